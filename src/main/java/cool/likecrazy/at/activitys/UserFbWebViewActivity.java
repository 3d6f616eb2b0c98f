package cool.likecrazy.at.activitys;

import android.os.Bundle;

/**
 * A user's Facebook page ("user_facebook_id" as a String, "user_name" as the title) on the web
 * notice screen.
 */
public class UserFbWebViewActivity extends NotiViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action_bar_title.setText(getIntent().getStringExtra("user_name"));
    }

    @Override
    protected String getUrl() {
        return "https://www.facebook.com/" + getIntent().getStringExtra("user_facebook_id");
    }
}
