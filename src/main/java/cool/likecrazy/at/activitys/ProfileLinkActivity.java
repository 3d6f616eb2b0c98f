package cool.likecrazy.at.activitys;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;

/**
 * A user's homepage or Instagram page ("url") in a web view; "screen_name" names the screen for
 * analytics.
 */
public class ProfileLinkActivity extends BaseActivity {

    Toolbar toolbar;
    TextView action_bar_title;
    WebView web_view;
    Tracker t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_link);

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);

        String url = getIntent().getStringExtra("url");
        action_bar_title.setText(url);
        web_view = (WebView) findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        web_view.setWebViewClient(new WebViewClient());
        web_view.loadUrl(url);

        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName(getIntent().getStringExtra("screen_name"));
        t.send(new HitBuilders.AppViewBuilder().build());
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
