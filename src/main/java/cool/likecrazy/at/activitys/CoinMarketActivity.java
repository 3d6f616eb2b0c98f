/*
 * Shows the user's coin balance and the coin packs, and credits a pack only after the store
 * reports it paid. onCreate starts two independent loads, so the balance and the pack list can
 * arrive in either order. Each pack in the list becomes one button. A tap hands the pack's store
 * product id to StoreBilling. Only a paid result leads to a post of the pack's purchase_id to the
 * user's purchase endpoint. The "coin" load and the "purchase_credit" answer both carry
 * coin_balance, which updates the screen and the app-wide Appc.coin_balance.
 */
package cool.likecrazy.at.activitys;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;

import billing.StoreBilling;
import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.objects.PurchaseItem;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coin store: my coin balance and the coin packs. A pack is bought through the store's
 * billing service; only a paid purchase is credited by the server. Extra type 1 means coins ran
 * short.
 */
public class CoinMarketActivity extends BaseActivity {

    /**
     * Only 1 changes anything: it shows the notice line. Any other value, including 0 from a
     * missing extra, hides it.
     */
    int type;
    Toolbar toolbar;
    TextView action_bar_title;
    TextView txt_coin_market_notice;
    TextView txt_coin_balance;
    LinearLayout purchase_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coin_market);

        type = getIntent().getIntExtra("type", 0);

        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);
        action_bar_title.setText(R.string.coin_market_title);

        txt_coin_market_notice = (TextView) findViewById(R.id.txt_coin_market_notice);
        txt_coin_market_notice.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        txt_coin_balance = (TextView) findViewById(R.id.txt_coin_balance);
        purchase_list = (LinearLayout) findViewById(R.id.purchase_list);

        // Balance request; its answer comes back to VolleyJsonReturn under the tag "coin".
        VolleyRequest vrCoin = new VolleyRequest(true, "user/" + Appc.my_user_id + "/item/1", "coin", 0, 0, 0);
        vrCoin.addListener(this);
        vrCoin.JsonRequest();

        // Pack list request, answered under the tag "purchase". Buttons exist only once this
        // answer arrives, so the list stays empty if it fails.
        VolleyRequest vrPurchase = new VolleyRequest(true, "purchase", "purchase", 0, 0, 0);
        vrPurchase.addListener(this);
        vrPurchase.JsonRequest();
    }

    /**
     * Also writes Appc.coin_balance, so other screens that read it see the value the server last
     * returned.
     */
    void setCoinBalance(int coin_balance) {
        Appc.coin_balance = coin_balance;
        txt_coin_balance.setText(getString(R.string.use_join_chat_my_coin, Integer.toString(coin_balance)));
    }

    /**
     * item is final so the anonymous listener can still read its purchase_id when the store flow
     * reports back later.
     */
    void buy(final PurchaseItem item) {
        StoreBilling.purchase(this, item.getAndroid_purchase_id(), new StoreBilling.PurchaseListener() {
            @Override
            public void onPurchaseResult(String product_id, boolean paid) {
                // An unpaid result shows an alert and sends nothing to the server.
                if (!paid) {
                    CustomAlert dlg = new CustomAlert(CoinMarketActivity.this, getString(R.string.coin_market_purchase_failed));
                    dlg.show();
                    return;
                }
                try {
                    JSONObject body = new JSONObject();
                    body.put("purchase_id", item.getPurchase_id());
                    // The body carries the server's purchase_id, not the store product id. The tag
                    // "purchase_credit" makes the answer update the balance the same way the first
                    // load does.
                    VolleyRequest vrCredit = new VolleyRequest(true, "user/" + Appc.my_user_id + "/purchase", "purchase_credit", 1, 0, 0);
                    vrCredit.setJsonPostBody(body);
                    vrCredit.addListener(CoinMarketActivity.this);
                    vrCredit.JsonRequest();
                } catch (JSONException e) {
                    // A failure while building the body is only logged.
                    Logger.exception(e.toString());
                }
            }
        });
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        super.VolleyJsonReturn(tag, json);
        try {
            // Both answers carry coin_balance, so one path handles the first load and the credit
            // after a purchase.
            if ("coin".equals(tag) || "purchase_credit".equals(tag)) {
                setCoinBalance(json.getInt("coin_balance"));
            }
            if ("purchase".equals(tag)) {
                Gson gson = new Gson();
                JSONArray jsonArray = json.getJSONArray("purchase");
                // Each entry becomes a button labelled with its title over its description. The
                // buttons are appended to purchase_list in array order.
                for (int x = 0; x < jsonArray.length(); x++) {
                    final PurchaseItem item = gson.fromJson(jsonArray.getJSONObject(x).toString(), PurchaseItem.class);
                    Button button = new Button(this);
                    button.setText(item.getAndroid_purchase_title() + "\n" + item.getAndroid_purchase_description());
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            buy(item);
                        }
                    });
                    purchase_list.addView(button);
                }
            }
        } catch (JSONException e) {
            // A missing key stops the rest of this answer. Buttons built before the bad entry stay
            // on screen.
            Logger.exception(e.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
