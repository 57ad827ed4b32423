/*
 * Shows one photo album of a guide by fetching its photos from the photo API, storing them in
 * album persistence and then reloading the album view. `init` runs `initialize`, which builds the
 * view, starts a fetch through `refresh`, remembers a photo to open, creates the uploader and
 * registers three message listeners that `onDestroy` removes again. Each `refresh` rebuilds the
 * album from the fragment arguments and fires an asynchronous request. The request's
 * `GetPhotosCallback` saves the photos, reloads the view, opens the gallery at the pending photo
 * once, and reports an upload event when a flag asks for one.
 */
package com.sydato.android.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.sydato.android.R;
import com.sydato.android.app.activity.GalleryActivity;
import com.sydato.android.appguidedatabase.GuidePhoto;
import com.sydato.android.controller.PhotoUploader;
import com.sydato.android.controller.Sharer;
import com.sydato.android.controller.analytics.TrackerEvent;
import com.sydato.android.core.messaging.BroadcastMessageManager;
import com.sydato.android.core.messaging.MessageListener;
import com.sydato.android.core.messaging.MessageManager;
import com.sydato.android.model.Album;
import com.sydato.android.model.AlbumShareable;
import com.sydato.android.model.GetAlbumResponse;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.persistence.AlbumPersistence;
import com.sydato.android.persistence.Persistence;
import com.sydato.android.ui.view.album.AlbumView;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.Guide;
import com.sydato.android.util.UserLikeUtil;

import java.util.List;

import support_retrofit.Callback;
import support_retrofit.RetrofitError;
import support_retrofit.client.Response;

public class AlbumFragment extends GuideFragment implements AlbumView.Listener {

    /**
     * Null until `initialize` calls `refresh`; each `refresh` replaces it with a new instance
     * built from the arguments.
     */
    public Album album;

    private AlbumPersistence persistence;
    private AlbumView view;
    private PhotoUploader photoUploader;
    /**
     * Id of a photo to open in the gallery once a fetch returns it; null means nothing is pending.
     */
    private Long pendingPhotoSelection = null;
    /**
     * Set by `photoUploadedListener` so that the next successful fetch reports one upload event;
     * `trackPhotoUpload` then clears it.
     */
    private boolean trackPhotoUpload = false;
    private MessageManager messageManager;
    /**
     * Reloads the view from already stored photos without a network fetch; like the other two
     * listeners, it keeps its own flag and skips only its own first message.
     */
    private final MessageListener localUserLikeListener = new MessageListener() {

        boolean userLikeFirstOnMessage = true;

        @Override
        public void onMessage() {

            // Ignore the first call
            if (userLikeFirstOnMessage) {
                userLikeFirstOnMessage = false;
            }

            // Reload the photos if the user has liked a photo
            else if (view != null) {
                view.loadPhotos();
            }

        }

    };
    /**
     * Unlike the local listener, this one triggers a full `refresh` and so a new network fetch.
     */
    private final MessageListener remoteUserLikeListener = new MessageListener() {

        boolean userLikeFirstOnMessage = true;

        @Override
        public void onMessage() {

            // Ignore the first call
            if (userLikeFirstOnMessage) {
                userLikeFirstOnMessage = false;
            }

            // Refresh the photo album if the user likes
            // in another place
            else {
                refresh();
            }

        }

    };

    private final MessageListener photoUploadedListener = new MessageListener() {

        boolean photoUploadedFirstOnMessage = true;

        @Override
        public void onMessage() {

            // Ignore the first call
            if (photoUploadedFirstOnMessage) {
                photoUploadedFirstOnMessage = false;
            }

            // Otherwise, refresh the photo album
            else {
                // The flag is set before `refresh` so the callback of that very fetch sees it.
                setTrackPhotoUpload(true);
                refresh();
            }

        }
    };

    // AlbumView.Listener methods

    @Override
    public void onRefreshClicked(View v) {
        refresh();
    }

    // Public methods

    public boolean refresh() {
        // `loadAlbum` returns at once, before the photos arrive. The constant true lets
        // `onOptionsItemSelected` report the menu item as handled.
        album = loadAlbum();
        return true;
    }

    public void setTrackPhotoUpload(boolean trackPhotoUpload) {
        this.trackPhotoUpload = trackPhotoUpload;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.upload) {
            return photoUploader.uploadPhoto(this);
        } else if (id == R.id.refresh) {
            return refresh();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Refresh always goes to the overflow menu; the upload action is added only when
        // `canUpload` allows it.
        MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.refresh, Menu.NONE, R.string.MENU_REFRESH), MenuItemCompat.SHOW_AS_ACTION_NEVER);

        if (canUpload()) {
            MenuItemCompat.setShowAsAction(menu.add(Menu.NONE, R.id.upload, Menu.NONE, R.string.ADD_PHOTO).setIcon(R.drawable.ic_action_add), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The uploader gets the first chance at the result; unclaimed request codes go to the
        // superclass.
        boolean handled = photoUploader.handleActivityResult(requestCode, resultCode, data, this);
        if (!handled) {
            // we haven't handled this call
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    // GuideFragment methods

    @Override
    protected Sharer.Shareable getShareable() {
        return new AlbumShareable(this);
    }

    @Override
    protected void init(Guide guide) {
        // `initialize` calls `getView()`, so it needs this fragment's layout to be inflated
        // already.
        initialize();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album, container, false);
    }

    // Private methods

    private void viewPhoto(int index) {
        // The callback can arrive after the fragment is detached, when there is no activity to
        // start the gallery from.
        if (getActivity() != null) {
            GalleryActivity.start(
                    index,
                    album.id,
                    getGuide().getGuideId(),
                    getActivity());
        }
    }

    private void initialize() {
        // Must be set before `refresh`, because the fetch callback writes the photos into it.
        persistence = Persistence.ALBUM_PERSISTENCE.get(getGuide().getGuideId());
        view = initView();
        refresh();
        // Uses the album that `refresh` has just set. A negative id means no preselection:
        // selectedPhotoId 42 becomes pending 42, and -1 becomes null.
        pendingPhotoSelection = album.selectedPhotoId >= 0 ? album.selectedPhotoId : null;
        // The uploader keeps this album instance; later refreshes replace the field but not the
        // uploader's copy.
        photoUploader = new PhotoUploader(getGuide(), album);
        setTitle();
        setHasOptionsMenu(true);
        // Keeps this fragment instance, with its listeners and uploader, across configuration
        // changes.
        setRetainInstance(true);
        registerToMessageManager();
        UserLikeUtil.syncDown(getActivity());
    }

    private boolean isUninitialized() {
        return album == null;
    }

    private Album loadAlbum() {
        // The album comes from the arguments every time, so `selectedPhotoId` always reflects the
        // arguments and not earlier fetches.
        Album album = Album.fromBundle(getArguments());
        long albumId = album.id;
        // The request is keyed by the guide's product identifier, while persistence and the
        // gallery use the guide id.
        String guideUuid = getGuide().getProductIdentifier();
        ApiUtil.newPhotoApi(getActivity()).getAlbum(guideUuid, albumId, new GetPhotosCallback());
        return album;
    }

    private AlbumView initView() {
        Album album = Album.fromBundle(getArguments());
        // Throws if the layout is not yet inflated, since `getView()` would be null.
        AlbumView view = (AlbumView) getView().findViewById(R.id.albumComponent);
        view.init(album, this);
        return view;
    }

    private void setTitle() {
        String title = getArguments().getString("title");
        // A missing or empty "title" argument leaves the action bar title unchanged.
        if (!TextUtils.isEmpty(title)) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(title);
        }
    }

    @Override
    public void onDestroy() {
        unregisterToMessageManager();
        super.onDestroy();
    }

    private void registerToMessageManager() {
        if (messageManager == null) {
            messageManager = new BroadcastMessageManager(getActivity());
        }
        messageManager.registerListener("USER_LIKE_LOCAL", localUserLikeListener);
        messageManager.registerListener("USER_LIKE", remoteUserLikeListener);
        messageManager.registerListener("PHOTO", photoUploadedListener);
    }

    private void unregisterToMessageManager() {
        // Expects `registerToMessageManager` to have created `messageManager`.
        messageManager.unregisterListener("USER_LIKE_LOCAL", localUserLikeListener);
        messageManager.unregisterListener("USER_LIKE", remoteUserLikeListener);
        messageManager.unregisterListener("PHOTO", photoUploadedListener);
    }

    private boolean canUpload() {
        // Only the string "true" in any letter case enables upload; a missing argument or any
        // other value gives false.
        return Boolean.parseBoolean(getArguments().getString("upload"));
    }

    private void trackPhotoUpload(GuidePhoto photo) {
        if (trackPhotoUpload) {
            // The flag is cleared before the dequeue, so one upload message yields at most one
            // tracking attempt.
            setTrackPhotoUpload(false);

            TrackerEvent event = AnalyticsTrackerUtil.dequeueTrackingEvent("PhotoUpload");
            if (event != null) {
                AnalyticsTrackerUtil.trackEvent(event.addProperty("photo_id", photo.getId()).addProperty("guide_id", getGuide().getGuideId()));
            }
        }
    }

    private class GetPhotosCallback implements Callback<GetAlbumResponse> {

        @Override
        public void success(GetAlbumResponse getAlbumResponse, Response response) {
            if (getAlbumResponse != null) {
                // `getIndices` maps photo ids to positions. For example, pending 42 with indices
                // {42→3} gives selection 3, and the gallery opens at index 3.
                Integer selection = getAlbumResponse.getIndices().get(pendingPhotoSelection);
                List<GuidePhoto> photos = getAlbumResponse.getPhotos();
                // Photos are stored under the album id before the view is told to reload.
                persistence.setPhotos(photos, album.id);
                if (view != null) {
                    view.loadPhotos();
                }

                if (selection != null) {
                    // Opened once; a later fetch leaves the gallery closed.
                    pendingPhotoSelection = null;
                    viewPhoto(selection);
                }

                // The first photo of the response is the one reported as uploaded. An empty list
                // skips tracking and leaves the flag set for a later fetch.
                if (!photos.isEmpty()) {
                    trackPhotoUpload(photos.get(0));
                }
            }
        }

        @Override
        public void failure(RetrofitError error) {
            // A failure only shows the view's error state; nothing retries the request.
            if (view != null) {
                view.showError();
            }
            error.printStackTrace();
        }

    }

}
