package cool.likecrazy.at;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.facebook.AccessToken;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.AwsStandIn;
import backend.BackendServer;
import cool.likecrazy.at.activitys.BaseActivity;

/**
 * Runs the app against the backend stand-in, started in-process on a free port, and the S3 and
 * Cognito stand-in.
 * Other users' actions are played by posting to the server directly.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {

    protected static AwsStandIn aws;
    protected BackendServer server;

    /** Before the sandbox's first Application makes the app's S3 client and opens any HTTPS connection. */
    @BeforeClass
    public static void startAws() {
        aws = AwsStandIn.setUp();
    }

    @Before
    public void startBackend() {
        server = BackendServer.start(0);
        Constants.api_url_v3 = server.baseUrl();
        BaseActivity.isAppInFg = false;
        BaseActivity.isScrInFg = false;
        BaseActivity.isChangeScrFg = false;
        // Static state a new process starts with and Appc.onCreate does not reload.
        Appc.isCreateFutureTrip = true;
        Appc.newMessageCnt = 0;
        AccessToken.setCurrentAccessToken(null);
    }

    @After
    public void stopBackend() {
        // The request queue is static: answers still on their way must not reach the next test.
        if (Appc.mRequestQueue != null) {
            Appc.mRequestQueue.cancelAll(request -> true);
        }
        server.stop();
    }

    /** Sends a request to the stand-in as another device would and returns its answer. */
    protected JSONObject call(String method, String path, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
             Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.hasNext() ? s.next() : "{}");
        }
    }

    /** Signs a user up (or in) with the backend and returns the user id. */
    protected int signUp(long facebookId, String name) throws Exception {
        return call("POST", "login", new JSONObject().put("user_facebook_id", String.valueOf(facebookId))
                .put("user_name", name)).getInt("user_id");
    }

    /** Signs a user up and stores them as the app's user, as LoginActivity does. */
    protected int signIn(long facebookId, String name) throws Exception {
        int id = signUp(facebookId, name);
        Appc.putMyId(RuntimeEnvironment.getApplication(), id, facebookId, name, 1, "", "");
        return id;
    }

    /** Taps the first link in a text, as a person would, and opens the screen the manifest picks for it. */
    protected static Activity tapLink(Activity host, TextView text) throws Exception {
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Intent link = shadowOf(host).getNextStartedActivity();
        String screen = host.getPackageManager().resolveActivity(link, 0).activityInfo.name;
        return Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), link).setup().get();
    }

    /** Runs the main looper until the condition holds (Volley answers arrive on it), 10 s at most. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
