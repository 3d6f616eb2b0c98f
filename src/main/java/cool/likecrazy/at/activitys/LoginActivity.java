package cool.likecrazy.at.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.LoginTutoFragment;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

/**
 * The four tutorial pages and the Facebook login. With a Facebook token the user signs in with the
 * backend (POST login), is stored with Appc.putMyId and goes on to the main screen, where a new
 * user starts by creating a trip.
 */
public class LoginActivity extends AppCompatActivity implements VolleyResponseInterface,
        LoginTutoFragment.OnFragmentInteractionListener {

    public CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ViewPager pager = (ViewPager) findViewById(R.id.login_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return LoginTutoFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return 4;
            }
        });

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                signIn(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                Logger.e(error.toString());
            }
        });

        findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList(
                        "public_profile", "email", "user_friends", "user_photos", "user_birthday", "user_location"));
            }
        });

        if (AccessToken.getCurrentAccessToken() != null) {
            signIn(AccessToken.getCurrentAccessToken());
        }
    }

    /** Finds or creates the user with this Facebook id on the backend. */
    public void signIn(AccessToken token) {
        Profile profile = Profile.getCurrentProfile();
        JSONObject body = new JSONObject();
        try {
            body.put("user_facebook_id", token.getUserId());
            body.put("user_name", profile != null ? profile.getName() : "");
            body.put("user_gender", "");
            body.put("user_email", "");
            body.put("user_locale", Locale.getDefault().toString());
            body.put("user_timezone", TimeZone.getDefault().getRawOffset() / 3600000.0);
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        VolleyRequest vrLogin = new VolleyRequest(true, "login", "login", 1, 0, 0);
        vrLogin.addListener(this);
        vrLogin.setJsonPostBody(body);
        vrLogin.JsonRequest();
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        try {
            AccessToken token = AccessToken.getCurrentAccessToken();
            Profile profile = Profile.getCurrentProfile();
            Appc.putMyId(getApplicationContext(), json.getInt("user_id"), Long.parseLong(token.getUserId()),
                    profile != null ? profile.getName() : "", json.getInt("user_trip_count"),
                    json.optString("user_gender"), json.optString("user_album_id"));

            Intent intent = new Intent(this, MainTabActivity.class);
            intent.putExtra("isSign", json.optBoolean("signup") ? "signup" : "signin");
            intent.putExtra("applinkhost", "");
            intent.putExtra("applinkid", "");
            startActivity(intent);
            finish();
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        Logger.e(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }
}
