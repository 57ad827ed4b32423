/*
 * Saves a bitmap as a JPEG file in a background task, then asks the media scanner to index it and
 * shows a toast for success or failure. saveToSdCard starts an AsyncTask whose background step
 * creates the folder, writes the name plus .jpeg at full quality and starts a SingleFileScanner;
 * the toast appears from onPostExecute on the main thread. The scanner connects, requests a scan
 * of that one path and disconnects when the scan of that path completes.
 */
package com.sydato.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.sydato.android.R;

import java.io.File;
import java.io.FileOutputStream;

public class SavePhotoUtil {

    public static File makeDirectory(String folderName) {
        File directory = new File(folderName);

        if (!directory.exists()) {
            // mkdir creates only the last level of the path, so the parent folders must already
            // exist.
            directory.mkdir();
        }
        return directory;
    }

    public static void saveToSdCard(Context context, Bitmap photo, String directoryName, String photoName) {
        new SavePhotoTask(context, photo, directoryName, photoName).execute();
    }

    private static class SavePhotoTask extends AsyncTask<Void, Void, Boolean> {

        Bitmap bitmap;
        String folderName;
        String fileName;
        Context context;

        private SavePhotoTask (Context context, Bitmap bitmap, String folderName, String fileName) {
            this.context = context;
            this.bitmap = bitmap;
            this.folderName = folderName;
            this.fileName = fileName;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            File directory = makeDirectory(folderName);
            // The extension is added here, so callers pass the name without one; an existing file
            // with that name is overwritten.
            File file = new File(directory, fileName + ".jpeg");

            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
                // Any write failure, including a missing folder, ends here with false, so no scan
                // starts and onPostExecute shows the error toast.
                return false;
            }

            SingleFileScanner client = SingleFileScanner.getInstance(file.getAbsolutePath(), context);

            client.scanFile();

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            if (success) {
                Toast.makeText(context, String.format(context.getString(R.string.DOWNLOAD_PHOTO_COMPLETED),
                        context.getString(R.string.DOWNLOAD_PHOTO_FOLDER)),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(context, R.string.DOWNLOAD_PHOTO_ERROR, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Outside code can build this only through getInstance, since the constructor is private;
     * getInstance sets the connection, without which scanFile does nothing.
     */
    public static class SingleFileScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection connection;
        private String absoluteFilePath;

        private SingleFileScanner(String absoluteFilePath) {
            this.absoluteFilePath = absoluteFilePath;

        }

        /**
         * Connecting is asynchronous, so the scan request is sent from onMediaScannerConnected
         * once the connection is up.
         */
        public void scanFile() {
            if (connection != null) {
                connection.connect();
            }
        }

        public void setScanner(MediaScannerConnection scanner) {
            connection = scanner;
        }

        @Override
        public void onMediaScannerConnected() {
            connection.scanFile(absoluteFilePath, null);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Callbacks for other paths are ignored, so the connection stays open until the scan
            // of this file reports back.
            if (path.equals(absoluteFilePath)) {
                if (connection.isConnected()) {
                    connection.disconnect();
                }
            }
        }

        public static SingleFileScanner getInstance(String absoluteFilePath, Context context) {

            // Client and connection each need the other: the connection takes the client as its
            // callback when it is built, and the client is given the connection afterwards.
            SingleFileScanner client = new SingleFileScanner(absoluteFilePath);

            MediaScannerConnection connection = new MediaScannerConnection(context, client);

            client.setScanner(connection);

            return client;
        }
    }

}
