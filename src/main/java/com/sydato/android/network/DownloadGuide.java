/*
 * Runs as a Task. queue tells listeners the download started; execute streams the zip into a cache
 * folder named download-<guideId>, checks it with Guide.fromFolder, then renames it into the
 * guides directory under the guide's product identifier. Every failure is thrown as Cancelled and
 * ends in onError, while onSuccess makes the GuideSet reload and tells listeners. The listener
 * list is static, so each listener hears about every guide's download until it unregisters.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.model.ErrorResponse;
import com.sydato.android.util.Guide;
import com.sydato.android.util.GuideSet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Fetches a guide's zip from the server and unzips it into GuideSet.getGuidesDir/&lt;product
 * identifier&gt;/, then tells the GuideSet. Registered listeners hear of the start, the end and
 * errors on the main thread.
 */
public class DownloadGuide extends Task<Void> {

    public interface Listener {
        void onDownloadStarted(String url, long guideId);

        void onDownloadFinished(String url, long guideId);

        void onDownloadError(String url, long guideId, String error);
    }

    /**
     * Static and unsynchronized: shared by every download, and a listener stays here until
     * unregisterListener removes it.
     */
    private static final List<Listener> listeners = new ArrayList<>();

    private final Context context;
    private final String url;
    private final long guideId;

    public DownloadGuide(Context context, String url, long guideId) {
        this.context = context.getApplicationContext();
        this.url = url;
        this.guideId = guideId;
    }

    public static void registerListener(Listener listener) {
        listeners.add(listener);
    }

    public static void unregisterListener(Listener listener) {
        listeners.remove(listener);
    }

    @Override
    public void queue() {
        // Iterates a copy so a listener may unregister itself while being told.
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onDownloadStarted(url, guideId);
        }
        super.queue();
    }

    @Override
    protected Void execute() throws Cancelled {
        // Named only by guide id, so a second download of the same guide writes into the same
        // cache folder.
        final File unzipped = new File(context.getCacheDir(), "download-" + guideId);
        try (ZipInputStream zip = new ZipInputStream(BrowseRequest.newApi(context).download(url).getBody().in())) {
            unzipped.mkdirs();
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                try (OutputStream out = new FileOutputStream(new File(unzipped, entry.getName()))) {
                    final byte[] buffer = new byte[8192];
                    // read returns -1 at the end of the entry; each chunk of up to 8192 bytes is
                    // written as soon as it is read.
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        } catch (IOException e) {
            // Network and disk failures alike become Cancelled, carrying the exception's message.
            throw new Cancelled(e.getMessage());
        }
        // A null here means the unzipped files do not form a guide.
        final Guide guide = Guide.fromFolder(unzipped);
        if (guide == null) {
            throw new Cancelled("The download holds no guide");
        }
        // The destination name comes from the guide's own contents, not from guideId.
        final File folder = new File(GuideSet.getGuidesDir(context), guide.getProductIdentifier());
        folder.getParentFile().mkdirs();
        // renameTo reports failure by returning false rather than throwing, so its result is
        // checked.
        if (!unzipped.renameTo(folder)) {
            throw new Cancelled("The guide could not be saved");
        }
        return null;
    }

    @Override
    public void onSuccess(Void data) {
        // The GuideSet hears first, so listeners that read it already see the new guide.
        GuideSet.get().notifyUpdated();
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onDownloadFinished(url, guideId);
        }
    }

    @Override
    public void onError(ErrorResponse error) {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.onDownloadError(url, guideId, error.message);
        }
    }
}
