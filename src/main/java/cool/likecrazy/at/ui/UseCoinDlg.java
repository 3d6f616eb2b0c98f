/*
 * Asks the user to confirm spending coins on an item, filling the title, subtitle, cost and
 * balance texts according to item id. The required amount is item_price times user_count, though
 * for item 2 the texts show only item_price. If the balance is below the required amount, the
 * constructor opens CoinMarketActivity and cancels, and show returns without displaying anything.
 * A caller can therefore construct and show the dialog without checking the balance first.
 */
package cool.likecrazy.at.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.CoinMarketActivity;
import cool.likecrazy.at.objects.Story;

import org.json.JSONObject;

public class UseCoinDlg extends Dialog {

    Tracker t;
    Context mContext;
    Story mStory;
    int coin_balance;
    int item_id;
    int item_price;
    String item_description;
    JSONObject invites;
    int need_coin_balance;

    /**
     * These buttons are public and get no listeners in this class, so callers must attach the use
     * and cancel actions.
     */
    public LinearLayout btn_user_coin_btn_cancel, btn_user_coin_btn_use;
    BoldTextView txt_use_coin_title;
    TextView txt_user_coin_use , txt_use_coin_sub, txt_use_coin_n_coins, txt_use_coin_my_coins;


    public UseCoinDlg(Context context, int coin_balance, int item_id, String item_description, int item_price, int user_count) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        this.mContext = context;
        this.mStory = mStory;
        this.coin_balance = coin_balance;
        this.item_id = item_id;
        this.item_price = item_price;
        this.item_description = item_description;
        // For example, a price of 3 with 4 users needs 12 coins, so a balance of 10 sends the user
        // to the market.
        this.need_coin_balance = item_price * user_count;
        this.invites = invites;

        View convertView = inflater.inflate(R.layout.layout_use_coin_dlg, null);

        txt_use_coin_title = (BoldTextView) convertView.findViewById(R.id.txt_use_coin_title);
        txt_user_coin_use = (TextView) convertView.findViewById(R.id.txt_user_coin_use);
        txt_use_coin_sub = (TextView) convertView.findViewById(R.id.txt_use_coin_sub);
        txt_use_coin_n_coins = (TextView) convertView.findViewById(R.id.txt_use_coin_n_coins);
        txt_use_coin_my_coins = (TextView) convertView.findViewById(R.id.txt_use_coin_my_coins);


        btn_user_coin_btn_cancel = (LinearLayout) convertView.findViewById(R.id.btn_user_coin_btn_cancel);
        btn_user_coin_btn_use = (LinearLayout) convertView.findViewById(R.id.btn_user_coin_btn_use);

        // Item 1 shows the multiplied total; any id other than 1 or 2 keeps the layout's default
        // texts.
        if(item_id==1) {
            txt_use_coin_title.setText(R.string.use_match_user_invite_title);
            txt_use_coin_sub.setText(mContext.getResources().getString(R.string.use_match_user_invite_sub, Integer.toString(item_price * user_count)));
            txt_use_coin_n_coins.setText(Integer.toString(item_price * user_count));
            txt_use_coin_my_coins.setText(mContext.getResources().getString(R.string.use_match_user_invite_my_coin, Integer.toString(coin_balance)));
            txt_user_coin_use.setText(R.string.use_match_user_invite_btn);
        }
        else if(item_id==2) {
            txt_use_coin_title.setText(R.string.use_join_chat_title);
            txt_use_coin_sub.setText(mContext.getResources().getString(R.string.use_join_chat_sub, Integer.toString(item_price)));
            txt_use_coin_n_coins.setText(Integer.toString(item_price));
            txt_use_coin_my_coins.setText(mContext.getResources().getString(R.string.use_join_chat_my_coin, Integer.toString(coin_balance)));
            txt_user_coin_use.setText(R.string.use_join_chat_btn);
        }

        // If the balance is short, the constructor itself opens the coin market with type 1 and
        // cancels this dialog, which is then never shown.
        if(coin_balance<need_coin_balance) {
            Intent i = new Intent(mContext, CoinMarketActivity.class);
            // Type 1 is passed to the market activity as an intent extra.
            i.putExtra("type", 1);
            mContext.startActivity(i);
            cancel();
        }

        // Content is still set after cancel, so the views exist even on the short-balance path.
        setContentView(convertView);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void show() {
        // Repeats the constructor's balance check, so a short balance never displays the dialog.
        if(coin_balance<need_coin_balance) {
            return;
        }
        super.show();
    }

}
