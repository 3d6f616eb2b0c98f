package cool.likecrazy.at;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.Profile;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.Date;

import backend.AwsStandIn;
import backend.BackendServer;
import cool.likecrazy.at.activitys.IntroActivity;

/**
 * The README's start command (mvn -B test -Dtest=StartProgram): starts the backend stand-in on this
 * machine (port from at.port, default 8080) with the S3 and Cognito stand-in, then the app's launcher under Robolectric, its host here,
 * and follows each screen the app opens, saving a PNG of each under target/screens/.
 * Given a Facebook user (at.facebook_id, at.facebook_name), it first sets the AccessToken and Profile
 * Facebook's login would have left, so LoginActivity signs in with the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

    /** Before the app's Application makes its S3 client. */
    @BeforeClass
    public static void startAws() {
        AwsStandIn.setUp();
    }

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(Integer.parseInt(System.getProperty("at.port", "8080")));
        Constants.api_url_v3 = server.baseUrl();
        String facebookId = System.getProperty("at.facebook_id");
        if (facebookId != null) {
            AccessToken.setCurrentAccessToken(new AccessToken("token", RuntimeEnvironment.getApplication()
                    .getString(R.string.facebook_app_id), facebookId, Collections.<String>emptyList(),
                    null, null, new Date(System.currentTimeMillis() + 3600_000), null));
            Profile.setCurrentProfile(new Profile(facebookId, null, null, null,
                    System.getProperty("at.facebook_name", ""), null));
        }
        Class<? extends Activity> screen = IntroActivity.class;
        Intent intent = new Intent();
        for (int shown = 0; screen != null && shown < 10; shown++) {
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            save(activity);
            intent = shadowOf(activity).getNextStartedActivity();
            screen = intent == null ? null
                    : Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        }
        server.stop();
    }

    private static void save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screen " + activity.getClass().getSimpleName() + " -> " + out.getAbsolutePath());
    }
}
