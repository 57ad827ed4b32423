package com.sydato.android.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.android.appguidedatabase.GuidePhoto;
import com.sydato.android.core.messaging.BroadcastMessageManager;
import com.sydato.android.core.messaging.MessageListener;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.SavePhotoUtil;
import com.sydato.android.util.UserLikeUtil;

import java.io.File;

/**
 * Shows one photo of an album, by its position among the album's stored photos, with actions to
 * like or unlike it (signed in only) and to save it to the device's pictures.
 */
public class GalleryActivity extends AppCompatActivity {

    private static final String EXTRA_INDEX = "index";
    private static final String EXTRA_ALBUM_ID = "albumId";
    private static final String EXTRA_GUIDE_ID = "guideId";

    private ImageView photo;
    private GuidePhoto shown;
    private BroadcastMessageManager messageManager;
    /** The like action's word follows the likes kept. */
    private final MessageListener likeListener = new MessageListener() {
        @Override
        public void onMessage() {
            supportInvalidateOptionsMenu();
        }
    };

    public static void start(int index, long albumId, int guideId, Context context) {
        context.startActivity(new Intent(context, GalleryActivity.class).putExtra(EXTRA_INDEX, index)
                .putExtra(EXTRA_ALBUM_ID, albumId).putExtra(EXTRA_GUIDE_ID, guideId));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photo = new ImageView(this);
        setContentView(photo);
        final Intent intent = getIntent();
        shown = Persistence.ALBUM_PERSISTENCE.get(intent.getIntExtra(EXTRA_GUIDE_ID, 0))
                .getPhotos(intent.getLongExtra(EXTRA_ALBUM_ID, 0)).get(intent.getIntExtra(EXTRA_INDEX, 0));
        Picasso.with(this).load(shown.getUrl()).into(photo);
        messageManager = new BroadcastMessageManager(this);
        messageManager.registerListener("USER_LIKE_LOCAL", likeListener);
    }

    @Override
    protected void onDestroy() {
        messageManager.unregisterListener("USER_LIKE_LOCAL", likeListener);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (SessionState.getInstance(this).getData() != null) {
            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.like, Menu.NONE,
                    UserLikeUtil.isLiked(this, shown.getId()) ? R.string.UNLIKE : R.string.LIKE), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.save, Menu.NONE, R.string.SAVE), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.like) {
            UserLikeUtil.setLike(this, shown.getId(), !UserLikeUtil.isLiked(this, shown.getId()));
            return true;
        } else if (item.getItemId() == R.id.save) {
            // Only a loaded photo has a bitmap to save.
            if (photo.getDrawable() instanceof BitmapDrawable) {
                SavePhotoUtil.saveToSdCard(this, ((BitmapDrawable) photo.getDrawable()).getBitmap(),
                        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                                getString(R.string.DOWNLOAD_PHOTO_FOLDER)).getPath(), String.valueOf(shown.getId()));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
