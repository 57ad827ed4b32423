package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.sydato.android.persistence.Persistence;

/**
 * Shows one photo of an album, by its position among the album's stored photos.
 */
public class GalleryActivity extends AppCompatActivity {

    private static final String EXTRA_INDEX = "index";
    private static final String EXTRA_ALBUM_ID = "albumId";
    private static final String EXTRA_GUIDE_ID = "guideId";

    public static void start(int index, long albumId, int guideId, Context context) {
        context.startActivity(new Intent(context, GalleryActivity.class).putExtra(EXTRA_INDEX, index)
                .putExtra(EXTRA_ALBUM_ID, albumId).putExtra(EXTRA_GUIDE_ID, guideId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ImageView photo = new ImageView(this);
        setContentView(photo);
        final Intent intent = getIntent();
        Picasso.with(this).load(Persistence.ALBUM_PERSISTENCE.get(intent.getIntExtra(EXTRA_GUIDE_ID, 0))
                .getPhotos(intent.getLongExtra(EXTRA_ALBUM_ID, 0)).get(intent.getIntExtra(EXTRA_INDEX, 0)).getUrl())
                .into(photo);
    }
}
