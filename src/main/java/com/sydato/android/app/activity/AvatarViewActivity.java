package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.sydato.android.activity.ObservableActivity;
import com.sydato.android.util.AccountUtil;

/**
 * A user's avatar on a screen of its own, under their name.
 */
public class AvatarViewActivity extends ObservableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String name = getIntent().getStringExtra("name");
        setTitle(name);
        final ImageView image = new ImageView(this);
        setContentView(image);
        AccountUtil.setAvatar(this, image, getIntent().getStringExtra("avatarUrl"), getIntent().getStringExtra("firstName"));
    }

    /**
     * Opens the avatar's screen.
     */
    public static class AvatarClickListener implements View.OnClickListener {

        private final Context context;
        private final String avatarUrl;
        private final String name;
        private final String firstName;

        public AvatarClickListener(Context context, String avatarUrl, String name, String firstName) {
            this.context = context;
            this.avatarUrl = avatarUrl;
            this.name = name;
            this.firstName = firstName;
        }

        @Override
        public void onClick(View v) {
            context.startActivity(new Intent(context, AvatarViewActivity.class)
                    .putExtra("avatarUrl", avatarUrl).putExtra("name", name).putExtra("firstName", firstName));
        }
    }
}
