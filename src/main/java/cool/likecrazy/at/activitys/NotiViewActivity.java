package cool.likecrazy.at.activitys;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cool.likecrazy.at.R;

/**
 * A web notice (url), opened from notification types 500-505, from web-notice pushes and from
 * links tapped in stories, replies and chat messages (serentripoutlink://).
 */
public class NotiViewActivity extends BaseActivity {

    String url;
    Toolbar toolbar;
    TextView action_bar_title;
    WebView web_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_view);

        url = getUrl();

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);

        web_view = (WebView) findViewById(R.id.web_view);
        web_view.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen; the page title becomes the toolbar title.
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                action_bar_title.setText(view.getTitle());
            }
        });
        web_view.loadUrl(url);
    }

    /** The page to show: the "url" extra, else a tapped link's address less its in-app scheme. */
    protected String getUrl() {
        String url = getIntent().getStringExtra("url");
        if (url == null && getIntent().getData() != null) {
            url = getIntent().getDataString().substring(getIntent().getScheme().length() + "://".length());
        }
        return url;
    }

    @Override
    public void onBackPressed() {
        if (web_view.canGoBack()) {
            web_view.goBack();
        } else {
            super.onBackPressed();
        }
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
