package cool.likecrazy.at.activitys;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cool.likecrazy.at.R;

/**
 * A user's Facebook page ("user_facebook_id" as a String, "user_name" as the title) in a web view.
 */
public class UserFbWebViewActivity extends BaseActivity {

    Toolbar toolbar;
    TextView action_bar_title;
    WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_fb_web_view);

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);
        action_bar_title.setText(getIntent().getStringExtra("user_name"));

        web_view = (WebView) findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl("https://www.facebook.com/" + getIntent().getStringExtra("user_facebook_id"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
