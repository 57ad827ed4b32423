package com.sydato.android.ui.view.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.sydato.android.R;
import com.sydato.android.app.activity.GalleryActivity;
import com.sydato.android.appguidedatabase.GuidePhoto;
import com.sydato.android.model.Album;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.util.UserLikeUtil;

/**
 * An album's stored photos in a grid, those the user likes framed (a tap opens the photo in the
 * gallery), or an error with a refresh button. Its children come from the layout: "grid", and
 * "error" holding "refresh".
 */
public class AlbumView extends FrameLayout {

    public interface Listener {
        void onRefreshClicked(View v);
    }

    private Album album;
    private GridView grid;
    private View error;

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(final Album album, final Listener listener) {
        this.album = album;
        grid = (GridView) findViewById(R.id.grid);
        error = findViewById(R.id.error);
        findViewById(R.id.refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRefreshClicked(v);
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                GalleryActivity.start(position, album.id, album.guideId, getContext());
            }
        });
    }

    /**
     * Shows the album's photos as stored.
     */
    public void loadPhotos() {
        grid.setAdapter(new ArrayAdapter<GuidePhoto>(getContext(), 0,
                Persistence.ALBUM_PERSISTENCE.get(album.guideId).getPhotos(album.id)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(getContext());
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    image.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelSize(R.dimen.album_photo_size)));
                }
                // A photo the user likes is framed in the base colour.
                final boolean liked = UserLikeUtil.isLiked(getContext(), getItem(position).getId());
                final int frame = liked ? getResources().getDimensionPixelSize(R.dimen.album_liked_frame) : 0;
                image.setPadding(frame, frame, frame, frame);
                image.setBackgroundResource(liked ? R.color.base : 0);
                Picasso.with(getContext()).load(getItem(position).getUrl()).placeholder(R.drawable.img_placeholder).into(image);
                return image;
            }
        });
        grid.setVisibility(VISIBLE);
        error.setVisibility(GONE);
    }

    public void showError() {
        grid.setVisibility(GONE);
        error.setVisibility(VISIBLE);
    }
}
