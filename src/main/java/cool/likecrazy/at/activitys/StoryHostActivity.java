package cool.likecrazy.at.activitys;
import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.facebook.AccessToken;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.igaworks.IgawCommon;
import com.tapjoy.Tapjoy;
import cool.likecrazy.at.Appc;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.Fragments.EventListFragment;
import cool.likecrazy.at.activitys.Fragments.FriendsListFragment;
import cool.likecrazy.at.activitys.Fragments.JoyListFragment;
import cool.likecrazy.at.activitys.Fragments.LoungeListFragment;
import cool.likecrazy.at.activitys.Fragments.SerenProfileFragment;
import cool.likecrazy.at.activitys.Fragments.StoryListWorldFragment;
import cool.likecrazy.at.adapter.MainSlidePagerAdapter;
import cool.likecrazy.at.async.AppUpdaterTask;
import cool.likecrazy.at.objects.Story;
import cool.likecrazy.at.ui.AtDelayDialog;
import cool.likecrazy.at.ui.AtDialog;
import cool.likecrazy.at.ui.AtMainViewPager;
import cool.likecrazy.at.ui.CustomAlert;
import cool.likecrazy.at.ui.CustomChatShareDlg;
import cool.likecrazy.at.ui.DialogUtils;
import cool.likecrazy.at.ui.UseCoinDlg;
import cool.likecrazy.at.utils.BroadCastUtils;
import cool.likecrazy.at.utils.JSON;
import cool.likecrazy.at.utils.Logger;
import cool.likecrazy.at.utils.SharedPreferenceUtil;
import cool.likecrazy.at.volley.VolleyRequest;
import cool.likecrazy.at.volley.VolleyResponseInterface;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screens that host story and trip cards: the cards send their requests with the host as
 * listener, so each host answers them here (likes, joins, coin joins, deletes) and re-broadcasts
 * the results to its fragments.
 */
public class StoryHostActivity extends BaseActivity {

    VolleyRequest vrJoin;
    public AtDialog pbdlg;
    public AtDelayDialog pbDelaydlg;
    Tracker t;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pbdlg = new AtDialog(this);
        pbDelaydlg = new AtDelayDialog(this);
    }

    /** The toolbar's back arrow closes the screen, with the same transition as the back key. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
    }

    public void setProgress(boolean show) {
        if (show)
            pbdlg.show();
        else
            pbdlg.dismiss();
    }

    public void setDelayProgress(boolean show) {
        if (show)
            pbDelaydlg.show();
        else
            pbDelaydlg.dismiss();
    }

    public boolean isProgressShowing() {
        return pbdlg.isShowing();
    }

    /**
     * The name the fragments, dialogs and adapters of the other hosts use; drives the same dialog
     * as setProgress.
     */
    public void setOnProgress(boolean show) {
        setProgress(show);
    }

    public boolean isProgress() {
        return isProgressShowing();
    }

    @Override
    public void VolleyJsonReturn(String tag, JSONObject json) {
        super.VolleyJsonReturn(tag, json);

        if (tag.contains("trip_like")) {

            try {
                JSONObject jsonObject = new JSONObject(tag);
                JSONObject tagObject = jsonObject.getJSONObject("trip_like");

                int story_id = tagObject.getInt("story_id");
                int like_count = tagObject.getInt("like_count");
                // After a like, the value passed on as liked comes from the response's like_id,
                // not from the tag.
                int liked = json.getInt("like_id");

                BroadCastUtils.broadCastLike(StoryHostActivity.this, story_id, liked, like_count);

            } catch (JSONException e1) {
                Logger.exception(e1.toString());
            }
        }
        if (tag.contains("trip_unlike")) {
            try {
                JSONObject jsonObject = new JSONObject(tag);
                JSONObject tagObject = jsonObject.getJSONObject("trip_unlike");
                int story_id = tagObject.getInt("story_id");
                int like_count = tagObject.getInt("like_count");
                // An unlike always reports 0 here. The error path instead restores the previous
                // value from the tag.
                int liked = 0;
                BroadCastUtils.broadCastLike(StoryHostActivity.this, story_id, liked, like_count);

            } catch (JSONException e1) {
                e1.toString();
            }
        }

        if (tag.contains("delete_trip")) {
            try {

                JSONObject jsonObject = new JSONObject(tag);
                JSONObject tagObject = jsonObject.getJSONObject("delete_trip");
                int trip_id = tagObject.getInt("trip_id");

                BroadCastUtils.broadCastTripDelete(StoryHostActivity.this, trip_id);
            } catch (JSONException e1) {
                e1.toString();
            }

        }
        if (tag.contains("delete_story")) {
            try {
                JSONObject jsonObject = new JSONObject(tag);
                JSONObject tagObject = jsonObject.getJSONObject("delete_story");
                int story_id = tagObject.getInt("story_id");
                int trip_id = tagObject.getInt("trip_id");

                BroadCastUtils.broadCastStoryDelete(StoryHostActivity.this, trip_id, story_id);
            } catch (JSONException e1) {
                e1.toString();
            }
        }
        if (tag.contains("event_item_join")) {
            try {

                JSONObject jsonObject = new JSONObject(tag);
                JSONObject tagObject = jsonObject.getJSONObject("event_item_join");
                String storyObject = tagObject.getString("story");
                Gson gson = new Gson();
                final Story feed = gson.fromJson(storyObject.toString(), Story.class);
                final int coin_balance = json.getInt("coin_balance");
                // The fresh balance is kept globally before the dialog shows, so later screens
                // read the server's value.
                Appc.coin_balance = coin_balance;
                final int item_id = json.getInt("item_id");
                final String item_description = json.getString("item_description");
                final int item_price = json.getInt("item_price");

                final UseCoinDlg useCoinDlg = new UseCoinDlg(this, coin_balance, item_id, item_description, item_price, 0);
                final JSONObject useCoinsForInvites = forEventJoinChat(1, item_price, item_description);

                useCoinDlg.btn_user_coin_btn_use.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only item id 2 acts on this click. For any other id the dialog stays
                        // open.
                        switch (item_id) {
                            case 2:
                                // Too few coins opens the coin market with type 1. Otherwise the
                                // purchase is posted to "user/<id>/item/<item_id>", e.g.
                                // "user/42/item/2".
                                if (coin_balance < item_price) {
                                    Intent i = new Intent(StoryHostActivity.this, CoinMarketActivity.class);
                                    i.putExtra("type", 1);
                                    startActivity(i);
                                    t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                    t.enableAdvertisingIdCollection(true);
                                    t.send(new HitBuilders.EventBuilder()
                                            .setCategory("android_story_list")
                                            .setAction("eventjoinchat_empty")
                                            .setLabel(Appc.my_gender)
                                            .build());
                                } else if (coin_balance >= item_price) {
                                    try {
                                        setProgress(true);
                                        String tag = JSON.createEventJoinChatJson(feed);
                                        VolleyRequest vrEventJoinChat = new VolleyRequest(true, "user/" + Appc.my_user_id + "/item/" + item_id, tag, 1, 0, 0);
                                        vrEventJoinChat.addListener(StoryHostActivity.this);
                                        vrEventJoinChat.setJsonPostBody(useCoinsForInvites);
                                        vrEventJoinChat.JsonRequest();

                                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                                        t.enableAdvertisingIdCollection(true);
                                        t.send(new HitBuilders.EventBuilder()
                                                .setCategory("android_story_list")
                                                .setAction("eventjoinchat_ok")
                                                .setLabel(Appc.my_gender)
                                                .build());
                                    } catch (Exception e) {
                                        Logger.exception(e.toString());
                                    }
                                }
                                // Runs on both paths of item 2, so the dialog closes whether the
                                // user bought the item or was sent to the coin market.
                                useCoinDlg.cancel();
                                break;
                        }
                    }
                });

                useCoinDlg.btn_user_coin_btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
                        t.enableAdvertisingIdCollection(true);
                        t.send(new HitBuilders.EventBuilder()
                                .setCategory("android_chatinvite_user_list")
                                .setAction("chatinvite_cancel")
                                .setLabel(Appc.my_gender)
                                .build());
                        useCoinDlg.cancel();
                    }
                });


                useCoinDlg.show();

                // The spinner hides once the dialog is up. The item-2 purchase turns it back on
                // while its request runs.
                setProgress(false);
            } catch (JSONException e1) {
                Logger.exception(e1.toString());
            }
        }


        if (tag.contains("event_chat_join")) {
            try {


                JSONObject jsonObject = new JSONObject(tag);
                JSONObject tagObject = jsonObject.getJSONObject("event_chat_join");
                String storyString = tagObject.getString("story");
                Gson gson = new Gson();
                final Story feed = gson.fromJson(storyString, Story.class);
                // Event_join
                Event_join(feed);

            } catch (Exception e1) {
                Logger.e(e1.toString());
            }

            setProgress(false);
        }

        if (tag.contains("event_join")) {
            try {
                JSONObject jsonObject = new JSONObject(tag);
                JSONObject tagObject = jsonObject.getJSONObject("event_join");
                int story_id = tagObject.getInt("story_id");
                tagObject.getInt("trip_id");

                BroadCastUtils.broadCastEventJoin(StoryHostActivity.this, story_id);
            } catch (JSONException e1) {
                Logger.exception(e1.toString());
            }
        }

        if (tag.contains("event_cancel")) {
            try {
                JSONObject jsonObject = new JSONObject(tag);
                JSONObject tagObject = jsonObject.getJSONObject("event_cancel");
                int story_id = tagObject.getInt("story_id");

                BroadCastUtils.broadCastEventCancel(StoryHostActivity.this, story_id);
            } catch (JSONException e1) {
                Logger.exception(e1.toString());
            }
        }
    }

    @Override
    public void VolleyErrorReturn(String tag, int code, String message) {
        // The no-connection alert appears for any failed request, whatever its tag.
        if (!Appc.CheckConnection(StoryHostActivity.this)) {
            CustomAlert dlg = new CustomAlert(StoryHostActivity.this, getString(R.string.no_con));
            dlg.show();
        }

        // A 403 signs the user out: the user id becomes -999, the stored id and the Facebook token
        // are cleared, and a logout broadcast follows.
        if (code == 403) {
            Appc.my_user_id = -999;
            Appc.putLogoutId(getApplicationContext());
            AccessToken.setCurrentAccessToken(null);
            BroadCastUtils.broadCastLOGOUT(StoryHostActivity.this);
        }
        if (tag.contains("event_item_join") || tag.contains("event_chat_join")) {
            setProgress(false);
        }
        if (tag.contains("trip_like")) {

            try {
                JSONObject jsonObject = new JSONObject(tag);
                JSONObject tagObject = jsonObject.getJSONObject("trip_like");
                int trip_id = tagObject.getInt("story_id");
                // On failure the like state saved in the tag is broadcast back, with the tag's
                // count (taken after the tap) put back by one, so the UI returns to its state
                // before the tap.
                int liked = tagObject.getInt("liked");
                int like_count = tagObject.getInt("like_count") - 1;
                BroadCastUtils.broadCastLike(StoryHostActivity.this, trip_id, liked, like_count);

            } catch (JSONException e) {
                Logger.exception(e.toString());
            }
        }
        if (tag.contains("trip_unlike")) {
            try {
                JSONObject jsonObject = new JSONObject(tag);
                JSONObject tagObject = jsonObject.getJSONObject("trip_unlike");
                int trip_id = tagObject.getInt("story_id");
                int liked = tagObject.getInt("liked");
                int like_count = tagObject.getInt("like_count") + 1;
                BroadCastUtils.broadCastLike(StoryHostActivity.this, trip_id, liked, like_count);

            } catch (JSONException e) {
                Logger.exception(e.toString());
            }

        }
        // Event_join broadcasts the join before its request is sent, so on failure this broadcasts
        // a cancel to undo it. The event_cancel branch below does the reverse and broadcasts a
        // join.
        if (tag.contains("event_join")) {
            try {
                JSONObject jsonObject = new JSONObject(tag);
                JSONObject tagObject = jsonObject.getJSONObject("event_join");
                int story_id = tagObject.getInt("story_id");

                BroadCastUtils.broadCastEventCancel(StoryHostActivity.this, story_id);
            } catch (JSONException e) {
                Logger.exception(e.toString());
            }
        }

        if (tag.contains("event_cancel")) {
            try {
                JSONObject jsonObject = new JSONObject(tag);
                JSONObject tagObject = jsonObject.getJSONObject("event_cancel");
                int story_id = tagObject.getInt("story_id");

                BroadCastUtils.broadCastEventJoin(StoryHostActivity.this, story_id);
            } catch (JSONException e) {
                Logger.exception(e.toString());
            }
        }


    }

    /**
     * Returns true only when the permission is already granted or the API level is below 23.
     * Otherwise it requests the permission and returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    public boolean checkSharePermission(int requestCode) {
        boolean granted = false;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(StoryHostActivity.this
                    , Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(StoryHostActivity.this
                        , Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                }
                ActivityCompat.requestPermissions(StoryHostActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        requestCode);
            } else {
                granted = true;
            }
        } else {
            granted = true;
        }
        return granted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request codes 11 and 12 are handled; results for any other code are ignored. An
        // empty result array counts as denied.
        switch (requestCode) {
            case 11:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DialogUtils.showPermissionSuccessDlg(StoryHostActivity.this);
                } else {
                    DialogUtils.showRationalDlg(StoryHostActivity.this);
                }
                break;
            case 12:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    DialogUtils.showPermissionSuccessDlg(StoryHostActivity.this);
                } else {
                    DialogUtils.showRationalDlg(StoryHostActivity.this);
                }
                break;
        }
    }

    /**
     * Builds the purchase body, e.g.
     * {"transaction_quantity":1,"item_price":30,"item_description":"..."}. Returns null if a put
     * throws.
     */
    public JSONObject forEventJoinChat(int transaction_quantity, int item_price, String item_description) {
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
     * Broadcasts the join first so lists update at once, then posts the request. If it fails, the
     * event_join branch of VolleyErrorReturn broadcasts a cancel. For trip 5, story 9 the path is
     * "trip/5/story/9/event/join".
     */
    public void Event_join(Story feed) {
        BroadCastUtils.broadCastEventJoin(StoryHostActivity.this, feed.getStory_id());

        // The tag holds trip and story ids, which the response and error handlers read back. The
        // body holds only the city id.
        String tag = JSON.createEventJoinJson(feed.getTrip_id(), feed.getStory_id());
        vrJoin = new VolleyRequest(true, "trip/" + feed.getTrip_id() + "/story/" + feed.getStory_id() + "/event/join", tag, 1, 0, 0);
        JSONObject jsonObject = JSON.createEventJoinJson(feed.getCity_id());
        vrJoin.setJsonPostBody(jsonObject);
        vrJoin.addListener(StoryHostActivity.this);
        vrJoin.JsonRequest();
        // Obtain the shared Tracker instance.
        t = Appc.getInstance().getTracker(Appc.TrackerName.APP_TRACKER);
        t.enableAdvertisingIdCollection(true);
        t.send(new HitBuilders.EventBuilder()
                .setCategory("android_story_list")
                .setAction("eventjoinchat")
                .build());

        // The share dialog shows as soon as the request is sent, without waiting for its result.
        CustomChatShareDlg dlg = new CustomChatShareDlg(this, feed);
        dlg.show();

    }
}
