/*
 * Robolectric tests of where the app goes at start-up. Each test builds an activity with setup(),
 * reads the next Intent its shadow records, and asserts which screen follows. The BackendTest base
 * supplies the server-backed helpers signIn, waitFor and server.row. The cases are a fresh install
 * sent to login, a new Facebook sign-up that lands on the tab screen and then trip creation, a
 * shared story link routed through the tab screen to the story detail, and a stored id the backend
 * does not know, which logs the user out.
 */
package cool.likecrazy.at.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.facebook.AccessToken;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.BackendTest;
import cool.likecrazy.at.Constants;
import cool.likecrazy.at.objects.Story;

public class LaunchTest extends BackendTest {

    @Test
    public void freshInstallShowsLogin() {
        // No one is signed in, and setup() drives the activity through create, start and resume,
        // so whatever IntroActivity launches is already recorded by the shadow.
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // The test only needs Appc.godic to be set as a side effect of start-up.
        assertNotNull(Appc.godic);
    }

    @Test
    public void newFacebookUserSignsUpAndStartsWithATrip() throws Exception {
        // The expiry is one hour ahead (3600_000 ms), so the token counts as current. Its user id
        // 555 is the Facebook id expected in the users row below. The app id comes from resources
        // so it matches the app's own setting.
        AccessToken.setCurrentAccessToken(new AccessToken("token", RuntimeEnvironment.getApplication()
                .getString(cool.likecrazy.at.R.string.facebook_app_id), "555", Collections.<String>emptyList(),
                null, null, new Date(System.currentTimeMillis() + 3600_000), null));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Login runs asynchronously against the test backend, so the test waits for the activity
        // to finish before reading the next started Intent.
        waitFor(() -> login.isFinishing());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("signup", main.getStringExtra("isSign"));
        // Appc.my_user_id now holds the id that sign-up assigned, and it keys the stored row.
        int id = Appc.my_user_id;
        assertEquals(555L, server.row("users", id).getLong("user_facebook_id"));

        // With isSign set to signup, the tab screen is expected to go straight on to
        // CreateTripActivity.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
        Intent create = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CreateTripActivity.class.getName(), create.getComponent().getClassName());
    }

    @Test
    public void sharedStoryLinkOpensTheStory() throws Exception {
        signIn(7, "Mina");
        // Gson fills only the fields the share text needs; story_id 42 must come back as the
        // detail extra.
        Story story = new Gson().fromJson("{story_id:42,user_name:'Mina',city_name:'Seoul'}", Story.class);
        // getShareString returns newline-separated lines. The last line is taken as the link and
        // handed to IntroActivity as VIEW data, as if it were opened from outside the app.
        String[] shared = Constants.getShareString(RuntimeEnvironment.getApplication(), story, "storyshare").split("\n");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(shared[shared.length - 1]));
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, link).setup().get();
        Intent main = shadowOf(intro).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(42, detail.getIntExtra("story_id", 0));
    }

    @Test
    public void unknownUserIsLoggedOut() throws Exception {
        // Id 9999 is stored locally but never created on the test server, so the signin start
        // finds no such user.
        Appc.putMyId(RuntimeEnvironment.getApplication(), 9999, 9L, "Gone", 1, "", "");
        Intent start = new Intent().putExtra("isSign", "signin");
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, start).setup().get();
        waitFor(tabs::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
        // After logout my_user_id is -999 and the Facebook token is cleared.
        assertEquals(-999, Appc.my_user_id);
        assertEquals(null, AccessToken.getCurrentAccessToken());
    }
}
