/*
 * Tests the coin store and a trip card's deal link through the app's screens and the backend. In
 * the store test, StoreBilling.paid decides whether a purchase goes through: a click while unpaid
 * must leave the balance at 0, and a click while paid must credit 50 coins on screen and on the
 * server. In the deal test, a trip is posted, the profile list is laid out until the deal view
 * appears, and the started deal page is checked for the URL it loads.
 */
package cool.likecrazy.at.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import billing.StoreBilling;
import cool.likecrazy.at.BackendTest;
import cool.likecrazy.at.R;

public class CoinsWebTest extends BackendTest {

    /**
     * paid is static, so it is put back to false after every test; otherwise a later test would
     * start with purchases going through.
     */
    @After
    public void unpaid() {
        StoreBilling.paid = false;
    }

    /**
     * Measures and lays out at exactly 1080 by 20000 so that the RecyclerView binds its rows
     * without a window. It is called on every poll because rows only exist after a layout that
     * follows the data's arrival.
     */
    private static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
    }

    /**
     * Reads the last URL the shadow of web_view recorded as loaded.
     */
    private static String loadedUrl(android.app.Activity screen) {
        return shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl();
    }

    @Test
    public void theStoreCreditsOnlyAPaidPurchase() throws Exception {
        int me = signIn(2001, "Buyer");
        CoinMarketActivity store = Robolectric.buildActivity(CoinMarketActivity.class).setup().get();
        LinearLayout packs = (LinearLayout) store.findViewById(R.id.purchase_list);
        TextView balance = (TextView) store.findViewById(R.id.txt_coin_balance);
        // Waits for three packs and a zero balance, so both the pack list and the balance have
        // loaded before any click.
        waitFor(() -> packs.getChildCount() == 3 && balance.getText().toString().equals("My coins: 0"));
        assertTrue(((TextView) packs.getChildAt(0)).getText().toString().startsWith("50 coins"));

        // While paid is false, the click shows the failure message and the server balance stays 0.
        packs.getChildAt(0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TextView said = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals("The purchase did not go through.", said.getText().toString());
        assertEquals(0, server.row("users", me).getInt("coin_balance"));

        // With paid true, the same first pack credits 50 coins, shown as "My coins: 50" and stored
        // in coin_balance.
        StoreBilling.paid = true;
        packs.getChildAt(0).performClick();
        waitFor(() -> balance.getText().toString().equals("My coins: 50"));
        assertEquals(50, server.row("users", me).getInt("coin_balance"));
    }

    @Test
    public void aTripCardsDealOpensItsPage() throws Exception {
        int me = signIn(2002, "Traveller");
        // A future trip in city 1 gives the profile a trip card that carries a deal.
        call("POST", "trip", new JSONObject().put("user_id", me).put("city_id", 1)
                .put("trip_start_date", "2030-01-01").put("trip_end_date", "2030-01-05"));
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, new Intent()).setup().get();
        // Pager item 3 holds the trip list on the profile.
        RecyclerView trips = (RecyclerView) tabs.mPagerAdapter.getItem(3).getView().findViewById(R.id.user_trip_listView);
        waitFor(() -> {
            layout(trips);
            View deal = trips.findViewById(R.id.deal_layout_1);
            return deal != null && deal.getVisibility() == View.VISIBLE;
        });
        trips.findViewById(R.id.deal_layout_1).performClick();
        Intent page = shadowOf(tabs).getNextStartedActivity();
        // The card opens the page for deal 1, which loads the Seoul hotels address.
        assertEquals(1, page.getIntExtra("deal_id", 0));
        DealWebActivity deal = Robolectric.buildActivity(DealWebActivity.class, page).setup().get();
        assertEquals("http://deals.example/seoul/hotels", loadedUrl(deal));
    }
}
