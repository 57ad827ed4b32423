/*
 * Lets the user pick an image and uploads it into one album of one guide. uploadPhoto starts the
 * system picker from the fragment. The fragment must pass its results to handleActivityResult,
 * which uploads only a successful pick. upload reads the whole image into memory and sends it as
 * one body. On success it records the analytics event and notifies listeners of the PHOTO channel.
 */
package com.sydato.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.sydato.android.appguidedatabase.GuidePhoto;
import com.sydato.android.controller.analytics.TrackerEventBuilder;
import com.sydato.android.core.messaging.BroadcastMessageManager;
import com.sydato.android.model.Album;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.util.AnalyticsTrackerUtil;
import com.sydato.android.util.Guide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import support_retrofit.Callback;
import support_retrofit.RetrofitError;
import support_retrofit.client.Response;
import support_retrofit.mime.TypedByteArray;

/**
 * Adds a photo to an album: the user picks an image, and it is uploaded to the server. A finished
 * upload queues a "PhotoUpload" tracking event and sends a "PHOTO" message.
 */
public class PhotoUploader {

    /**
     * Request code that marks the picker's result among the fragment's other results.
     */
    private static final int REQUEST_PICK_PHOTO = 31;

    private final Guide guide;
    private final Album album;

    public PhotoUploader(Guide guide, Album album) {
        this.guide = guide;
        this.album = album;
    }

    public boolean uploadPhoto(Fragment fragment) {
        // Any content with an image MIME type can be picked; its uri comes back as the data of the
        // result intent.
        fragment.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_PHOTO);
        return true;
    }

    /**
     * @return whether the result was the picked photo's, which it then uploads
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data, Fragment fragment) {
        if (requestCode != REQUEST_PICK_PHOTO) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            upload(fragment, data);
        }
        // Returns true even when the pick was cancelled, so the caller treats the result as
        // handled.
        return true;
    }

    private void upload(Fragment fragment, Intent data) {
        // Made before the upload starts, and it keeps only the application context, so the
        // callback does not depend on the fragment's activity.
        final BroadcastMessageManager messages = new BroadcastMessageManager(fragment.getActivity());
        final ByteArrayOutputStream photo = new ByteArrayOutputStream();
        try (InputStream in = fragment.getActivity().getContentResolver().openInputStream(data.getData())) {
            final byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns no more bytes, so the whole photo ends
            // up in one byte array.
            for (int n; (n = in.read(buffer)) > 0; ) {
                photo.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // A read failure is only logged, and nothing is uploaded.
            e.printStackTrace();
            return;
        }
        ApiUtil.newPhotoApi(fragment.getActivity()).uploadPhoto(guide.getProductIdentifier(), album.id,
                new TypedByteArray("image/*", photo.toByteArray()), new Callback<GuidePhoto>() {
                    @Override
                    public void success(GuidePhoto guidePhoto, Response response) {
                        AnalyticsTrackerUtil.enqueueTrackingEvent(new TrackerEventBuilder()
                                .setEvent(AnalyticsTrackerUtil.EVENT_NAME_PHOTO_UPLOAD).build());
                        messages.sendMessage("PHOTO");
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        error.printStackTrace();
                    }
                });
    }
}
