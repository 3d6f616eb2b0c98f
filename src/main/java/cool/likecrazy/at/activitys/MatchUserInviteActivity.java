/*
 * Runs a screen where the user picks matched users and invites them to a story, paying coins per
 * invitee. onCreate reads the "story" extra, adds the user-list fragment, sets the title and wires
 * the invite button. setVisibleInviteBtn keeps the selection in inviteUser and the counter choice.
 * A tap on the button starts a chain of requests, each tagged and answered through
 * VolleyJsonReturn or VolleyErrorReturn: "inviteitem" fetches the price and balance, showInviteDlg
 * offers to spend coins via "usecoinsforinvite", and its success calls Invite, which sends
 * "invite". Eight broadcast receivers close the screen when any matching action arrives.
 */
package cool.likecrazy.at.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.MatchInviteUserListFragment;
import cool.likecrazy.at.objects.Invite;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.ui.AtDialog;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.ui.UseCoinDlg;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchUserInviteActivity extends BaseActivity implements MatchInviteUserListFragment.OnFragmentInteractionListener, VolleyResponseInterface {
    /**
     * Count of currently selected users, raised and lowered by setVisibleInviteBtn, whose sign
     * decides whether the invite button shows.
     */
    public int choice = 0;
    public Story mStory;
    RelativeLayout match_user_btn_invite;
    Toolbar toolbar;
    VolleyRequest vrInviteItem;
    TextView action_bar_title;
    ImageView toolbar_nav_back;
    AtDialog pbdlg;
    Tracker t;
    /**
     * Users chosen for invitation; its size is the quantity charged for and its contents form the
     * invite request body.
     */
    ArrayList<Invite> inviteUser = new ArrayList<>();
    ConnectivityManager cManager;
    NetworkInfo mobile, wifi;
    /**
     * Each of the eight receivers below finishes this screen on one action; each is registered in
     * onCreate with a filter for that same action.
     */
    private BroadcastReceiver RefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("REFRESH")) {
                finish();
            }
        }
    };
    private BroadcastReceiver CreateTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_CREATE")) {
                finish();
            }
        }
    };
    private BroadcastReceiver EditTripReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_EDIT")) {
                finish();
            }
        }
    };
    private BroadcastReceiver DeleteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("TRIP_DELETE")) {
                finish();
            }
        }
    };
    private BroadcastReceiver CreateStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_CREATE")) {
                finish();
            }
        }
    };
    private BroadcastReceiver EditStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_EDIT")) {
                finish();
            }
        }
    };
    private BroadcastReceiver DeleteStoryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("STORY_DELETE")) {
                finish();
            }
        }
    };
    private BroadcastReceiver InviteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("INVITE")) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);   //進入及退出動畫
        setContentView(R.layout.activity_match_user_invite);

        pbdlg = new AtDialog(this);
        // mStory must not be null, since the title, fragment and request paths all read from it; a
        // missing "story" extra makes the title line throw.
        mStory = getIntent().getParcelableExtra("story");

        // On recreation the fragment manager restores the fragment itself, so adding it again here
        // would stack a second list over the first.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, MatchInviteUserListFragment.newInstance(mStory))
                    .commit();
        }

        // Must run before the title is set, because it is what looks up action_bar_title.
        init_actionBar();
        action_bar_title.setText(getString(R.string.match_user_invite_title, mStory.getCity_name()));
        init();

        //Broadcast 註冊
        registerReceiver(CreateTripReceiver, new IntentFilter("TRIP_CREATE"));
        // Each receiver registered here is unregistered in onDestroy; both places must stay in
        // step, as unregistering one that was never registered throws IllegalArgumentException.
        registerReceiver(EditTripReceiver, new IntentFilter("TRIP_EDIT"));
        registerReceiver(DeleteReceiver, new IntentFilter("TRIP_DELETE"));
        registerReceiver(RefreshReceiver, new IntentFilter("REFRESH"));
        registerReceiver(DeleteStoryReceiver, new IntentFilter("STORY_DELETE"));
        registerReceiver(CreateStoryReceiver, new IntentFilter("STORY_CREATE"));
        registerReceiver(EditStoryReceiver, new IntentFilter("STORY_EDIT"));
        registerReceiver(InviteReceiver, new IntentFilter("INVITE"));

        // Records a screen view for this list once per creation.
        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.setScreenName("android_chatinvite_user_list");
        t.send(new HitBuilders.AppViewBuilder().build());

    }

    void init() {
        match_user_btn_invite = (RelativeLayout) findViewById(R.id.match_user_btn_invite);
        match_user_btn_invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //取得點數
                vrInviteItem = new VolleyRequest(true, "user/" + Appc.my_user_id + "/item/" + 1, "inviteitem", 0, 0, 0);
                // Asks for item 1 under user/<my_user_id>/item/1; the reply comes back through
                // VolleyJsonReturn with tag "inviteitem" and builds the coin dialog.
                vrInviteItem.addListener(MatchUserInviteActivity.this);
                vrInviteItem.JsonRequest();
                // Stays up until the "inviteitem" reply or error is handled, both of which dismiss
                // it.
                pbdlg.show();

                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                t.send(new HitBuilders.EventBuilder()
                        .setCategory("android_chatinvite_user_list")
                        .setAction("chatinvite")
                        .setLabel(Appc.my_gender).build());
            }
        });

    }

    /**
     * Routes each reply by its request tag; the three tags are checked separately, so a reply with
     * an unknown tag does nothing.
     */
    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        //邀請
        if ("invite".equals(tag)) {
            BroadCastUtils.broadCastInvite(this);
            // Closes the progress shown when coins were spent, ending the chain.
            if (isProgress()) setOnProgress(false);
        }

        //取得點數內容
        if ("inviteitem".equals(tag)) {
            //開啟 UseCoinDlg 展示點數內容
            showInviteDlg(json);
            if (isProgress()) setOnProgress(false);
        }

        //使用點數後
        if ("usecoinsforinvite".equals(tag)) {
            // Coins were charged, so the invite is sent now; the progress dialog is left open
            // until the "invite" reply or error arrives.
            Invite();
        }

    }

    /**
     * Whatever the tag, a failure shows the same no-connection alert and then hides any progress
     * dialog, so the chain stops at the failed step.
     */
    @Override
    public void VolleyErrorReturn(String tag, int statusCode, String message) {
        if (!Appc.CheckConnection(this)) {
        }
        if ("invite".equals(tag)) {
            Logger.e(message);
            CustomAlert dlg = new CustomAlert(this, getString(R.string.no_con));
            dlg.show();
        }
        if ("inviteitem".equals(tag)){
            CustomAlert dlg = new CustomAlert(this, getString(R.string.no_con));
            dlg.show();
        }

        if ("usecoinsforinvite".equals(tag)){
            CustomAlert dlg = new CustomAlert(this, getString(R.string.no_con));
            dlg.show();
        }


        if (isProgress()) setOnProgress(false);
    }

    public int getChoice() {
        return choice;
    }

    public void setChoice(int choice) {
        this.choice = choice;
    }

    /**
     * Example: checking users A and B gives choice 2 and shows the button; unchecking both brings
     * choice to 0 and hides it. A negative count also hides the button.
     */
    public void setVisibleInviteBtn(boolean checked, Invite match) {
        if (checked) {
            choice++;
            inviteUser.add(match);
        } else {
            choice--;
            inviteUser.remove(match);
        }
        Logger.e("inviteUser Size == " + inviteUser.size());
        if (choice == 0) {
            match_user_btn_invite.setVisibility(View.GONE);
        } else if (choice > 0) {
            match_user_btn_invite.setVisibility(View.VISIBLE);
        } else if (choice < 0) {
            match_user_btn_invite.setVisibility(View.GONE);
        }
    }

    //顯示點數彈跳視窗
    public void showInviteDlg(JSONObject json) {

        // Needs coin_balance, item_id, item_description and item_price in the reply; if one is
        // missing the JSONException is only logged and no dialog appears.
        try {

            final int coin_balance = json.getInt("coin_balance");
            // Keeps the fetched balance in the app-wide Appc.coin_balance.
            Appc.coin_balance = coin_balance;
            final int item_id = json.getInt("item_id");
            final String item_description = json.getString("item_description");
            final int item_price = json.getInt("item_price");

            // The charge body is built from the selection size at the moment the dialog opens and
            // is reused unchanged when the user confirms.
            final JSONObject jsonObject = forUseCoinForInvite(inviteUser.size(), item_price, item_description);

            final UseCoinDlg useCoinDlg;
            useCoinDlg = new UseCoinDlg(this, coin_balance, item_id, item_description, item_price, inviteUser.size());
            useCoinDlg.btn_user_coin_btn_use.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only item 1 is handled; for any other id the use button does nothing and the
                    // dialog stays open, as the cancel call sits inside case 1.
                    switch (item_id) {
                        case 1: {
                            // Example: price 10 with 3 selected users needs 30; a balance of 25
                            // opens the coin market with type 1, while a balance of 30 or more
                            // charges the coins.
                            int need_coin_balance = item_price * inviteUser.size();
                            if (coin_balance < need_coin_balance) {
                                Intent i = new Intent(MatchUserInviteActivity.this, CoinMarketActivity.class);
                                i.putExtra("type", 1);
                                startActivity(i);

                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                t.enableAdvertisingIdCollection(true);
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("android_chatinvite_user_list")
                                        .setAction("chatinvite_empty")
                                        .setLabel(Appc.my_gender).build());

                            } else if (coin_balance >= need_coin_balance) {

                                // Shown before the request so it stays up through both the charge
                                // and the following invite request.
                                setOnProgress(true);
                                // Charges under user/<my_user_id>/item/<item_id> with the body
                                // built from the quantity, price and description; success leads to
                                // Invite.
                                VolleyRequest vrUseCoinsForInvite = new VolleyRequest(true, "user/" + Appc.my_user_id + "/item/" + item_id, "usecoinsforinvite", 1, 0, 0);
                                vrUseCoinsForInvite.addListener(MatchUserInviteActivity.this);
                                vrUseCoinsForInvite.setJsonPostBody(jsonObject);
                                vrUseCoinsForInvite.JsonRequest();

                                t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                t.enableAdvertisingIdCollection(true);
                                t.send(new HitBuilders.EventBuilder()
                                        .setCategory("android_chatinvite_user_list")
                                        .setAction("chatinvite_ok")
                                        .setLabel(Appc.my_gender).build());
                            }
                            // Closes the coin dialog whether the user was sent to the market or
                            // the charge was sent.
                            useCoinDlg.cancel();
                        }
                        break;
                    }
                }
            });

            // Cancelling only logs an event and closes the dialog; no request is made and the
            // selection is kept.
            useCoinDlg.btn_user_coin_btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                    t.enableAdvertisingIdCollection(true);
                    t.send(new HitBuilders.EventBuilder()
                            .setCategory("android_chatinvite_user_list")
                            .setAction("chatinvite_cancel")
                            .setLabel(Appc.my_gender).build());
                    useCoinDlg.cancel();
                }
            });

            useCoinDlg.show();

        } catch (JSONException e) {
            Logger.e(e.toString());
        }

    }

    /**
     * Posts the selected users to trip/<trip_id>/story/<story_id>/event/invite; its reply arrives
     * with tag "invite".
     */
    public void Invite() {

        JSONObject pack = forInvite(inviteUser);
        VolleyRequest vrInvite = new VolleyRequest(true, "trip/" + mStory.getTrip_id() + "/story/" + mStory.getStory_id() + "/event/invite", "invite", 1, 0, 0);
        vrInvite.addListener(this);
        vrInvite.setJsonPostBody(pack);
        vrInvite.JsonRequest();
    }

    /**
     * Example: selected users with ids 5 and 9 give {"city_id":<story
     * city>,"user":[{"user_id":5},{"user_id":9}]}; an empty list gives an empty "user" array.
     */
    public JSONObject forInvite(ArrayList<Invite> arrayList) {

        JSONObject jsonObject = null;
        // If building the array throws, the exception is logged and null is returned, because the
        // result object is created only after the loop.
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < arrayList.size(); i++) {
                JSONObject jsnObj = new JSONObject().put("user_id", arrayList.get(i).getUser_id());
                jsonArray.put(jsnObj);
            }

            jsonObject = new JSONObject();
            jsonObject.put("city_id", mStory.getCity_id());
            jsonObject.put("user", jsonArray);

            Logger.e(jsonObject.toString());
        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return jsonObject;
    }

    /**
     * Example: 3 users at price 10 give
     * {"transaction_quantity":3,"item_price":10,"item_description":...}; the server receives the
     * quantity and unit price, not a total.
     */
    public JSONObject forUseCoinForInvite(int transaction_quantity, int item_price, String item_description) {


        JSONObject jsonObject = null;
        try {

            jsonObject = new JSONObject();
            jsonObject.put("transaction_quantity", transaction_quantity);
            jsonObject.put("item_price", item_price);
            jsonObject.put("item_description", item_description);

        } catch (JSONException e) {
            Logger.e(e.toString());
        }
        return jsonObject;
    }

    /**
     * Turns off the default title and home icons so that only the toolbar layout's own title text
     * and back icon show.
     */
    public void init_actionBar() {
        //toolbar actionbar
        toolbar = (Toolbar) findViewById(R.id.toolBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);

        action_bar_title = (TextView) toolbar.findViewById(R.id.action_bar_title);
        toolbar_nav_back = (ImageView) toolbar.findViewById(R.id.toolbar_nav_back);

        toolbar_nav_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing first and then overriding the transition plays the reverse slide when
                // this screen closes.
                finish();
                overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);   //進入及退出動畫
            }
        });
    }

    /**
     * Returns true without inflating a menu, so the toolbar shows no menu items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        // The homeAsUp branch only sets the transition and does not finish; only android.R.id.home
        // closes the screen.
        if (id == R.id.homeAsUp) {
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);   //進入及退出動畫
            return true;
        } else if (id == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);   //進入及退出動畫
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    /**
     * Wraps the shared AtDialog used as the progress indicator across every request in this
     * screen.
     */
    public void setOnProgress(boolean isShow) {
        if (isShow) {
            pbdlg.show();
        } else {
            pbdlg.dismiss();
        }
    }

    /**
     * Lets reply handlers dismiss the progress dialog only when it is showing.
     */
    public boolean isProgress() {
        return pbdlg.isShowing();
    }

    @Override
    public void onBackPressed() {
        // The transition is set after super so the reverse slide is used when leaving.
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
        finish();
    }

    @Override
    public void onDestroy() {
        // Unregisters all eight receivers added in onCreate so none fires on, or leaks, the
        // destroyed activity.
        super.onDestroy();
        unregisterReceiver(RefreshReceiver);
        unregisterReceiver(EditTripReceiver);
        unregisterReceiver(CreateTripReceiver);
        unregisterReceiver(DeleteReceiver);
        unregisterReceiver(CreateStoryReceiver);
        unregisterReceiver(DeleteStoryReceiver);
        unregisterReceiver(EditStoryReceiver);
        unregisterReceiver(InviteReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
