package com.sydato.android;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sydato.android.app.activity.guide.container.ContainerActivity;
import com.sydato.android.controller.urilauncher.UriLauncher;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiUtil;
import com.sydato.server.ApiServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

public class TestUtil {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the server stand-in, freshly seeded, at the app's api_base_url. */
    public static void startServer() throws Exception {
        ApiServer.start(app().getString(R.string.api_base_url));
    }

    /** Writes a downloaded guide's folder with this guide.json, as a download leaves it. */
    public static File writeGuide(String productIdentifier, String guideJson) throws Exception {
        final File folder = new File(app().getFilesDir(), "guides/" + productIdentifier);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, "guide.json"))) {
            out.write(guideJson.getBytes("UTF-8"));
        }
        return folder;
    }

    /** The seed's chat guide 101 (devcon-2027) downloaded: its guide.json and logo.png. */
    public static void writeSeedGuide() throws Exception {
        final JsonObject guide = JsonParser.parseReader(new InputStreamReader(TestUtil.class.getResourceAsStream("/seed.json"),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("guides").get(0).getAsJsonObject();
        for (String serverOnly : new String[]{"category_id", "min_app_version", "attendees"}) {
            guide.remove(serverOnly);
        }
        final File folder = writeGuide("devcon-2027", guide.toString());
        Files.copy(Paths.get("src/main/res/drawable/img_placeholder.png"), new File(folder, "logo.png").toPath());
    }

    public static AccountApi.Session login(String email, String password) {
        return ApiUtil.newApi(app()).login(new AccountApi.Credentials(email, password, null, null));
    }

    /** Fills an account form's email and password and submits it. */
    public static void submit(Activity form, String email, String password) {
        ((EditText) form.findViewById(R.id.email)).setText(email);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.submit).performClick();
    }

    /** A guide's container at this gb:// url, as UriLauncher opens it. */
    public static ContainerActivity openGuide(String url) {
        return Robolectric.buildActivity(ContainerActivity.class, UriLauncher.getIntent(url, app())).setup().get();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The analytics events sent so far, each without the device id. */
    public static List<String> analytics() {
        final List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            events.add(item.msg.replaceAll(",\"device_id\":\"[^\"]*\"|\"device_id\":\"[^\"]*\",?", ""));
        }
        return events;
    }

    /**
     * Runs the main looper until the condition holds, as background requests report back. The
     * looper clock moves with the wait, so delayed work on background loopers (Picasso's) runs too.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            ShadowLooper.idleMainLooper(i == 0 ? 0 : 50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("timed out", condition.call());
    }
}
