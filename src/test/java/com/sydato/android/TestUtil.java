package com.sydato.android;

import android.content.Context;

import com.sydato.server.ApiServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

public class TestUtil {

    /** Starts the server stand-in, freshly seeded, at the app's api_base_url. */
    public static void startServer() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        ApiServer.start(context.getString(R.string.api_base_url));
    }

    /** Writes a downloaded guide's folder with this guide.json, as a download leaves it. */
    public static File writeGuide(String productIdentifier, String guideJson) throws Exception {
        final File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "guides/" + productIdentifier);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "guide.json"))) {
            out.write(guideJson.getBytes("UTF-8"));
        }
        return folder;
    }

    /** Runs the main looper until the condition holds, as background requests report back. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }
}
