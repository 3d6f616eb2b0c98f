/*
 * Prompts the user to share a story as plain text. The constructor builds the share text from the
 * story and inflates the layout. onCreate loads the story owner's profile picture and wires two
 * buttons: close only dismisses, while share opens a system chooser for ACTION_SEND, turns on
 * delay progress in the hosting activity, sends an analytics event and dismisses. The context must
 * be the hosting activity, because it starts the chooser and is compared against four activity
 * classes.
 */
package cool.likecrazy.at.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.Constants;
import cool.likecrazy.at.R;
import cool.likecrazy.at.activitys.DetailActivity;
import cool.likecrazy.at.activitys.MainTabActivity;
import cool.likecrazy.at.activitys.StoryListMatchActivity;
import cool.likecrazy.at.activitys.StoryListTripActivity;
import cool.likecrazy.at.objects.Story;

public class CustomChatShareDlg extends Dialog{
	long user_facebook_id;
    TextView title;
    Context mContext;
    ImageView close;
    CircleProfileImageView img_user_pic;
    ProgressBar profile_progress_bar;
    RelativeLayout share;
    String shareString;
    Tracker t;
	public CustomChatShareDlg(Context context, Story story) {
		super(context);
		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		getWindow().setGravity(Gravity.CENTER);
        // Only the close and share buttons end the dialog; the back key and outside taps do not.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        mContext = context;
		user_facebook_id = story.getUser_facebook_id();
		// Computed once from the story here; later changes to the story do not reach the shared
		// text.
		shareString = Constants.getShareString(mContext,story,"chatbuttonshare");

        View layout = inflater.inflate(R.layout.layout_chatbuttonshare_dlg, null);
		
		img_user_pic = (CircleProfileImageView) layout.findViewById(R.id.img_user_pic);
		profile_progress_bar = (ProgressBar) layout.findViewById(R.id.profile_progress_bar);
		title = (TextView) layout.findViewById(R.id.title);
        // ORs in the fake-bold flag so the existing paint flags are kept.
        title.setPaintFlags(title.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        close = (ImageView) layout.findViewById(R.id.close);
        share = (RelativeLayout) layout.findViewById(R.id.share);
        setContentView(layout);

	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Loads asynchronously; the progress bar stays visible until the bitmap arrives.
        getUserProfileImage(user_facebook_id, img_user_pic, profile_progress_bar);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();

                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareString);

                String title = mContext.getResources().getString(R.string.chatbuttonshare_button);
                Intent chooser = Intent.createChooser(sendIntent, title);

                // Verify the sender has a receiver to hand it to.
                if (sendIntent.resolveActivity(mContext.getPackageManager()) != null) {
                    // Without any app to receive the text, the chooser is skipped, but the
                    // tracking and dismiss below still run.
                    mContext.startActivity(chooser);
                }
                // Advertising-ID collection is enabled on the shared app tracker before each send.
                t = Appc.getInstance().getTracker(
                        Appc.TrackerName.APP_TRACKER);
                t.enableAdvertisingIdCollection(true);
                // Default category, kept for MainTabActivity, StoryListMatchActivity and any other
                // host.
                String screenName = "android_story_list";

                // Compares exact classes, so a subclass of these activities gets no
                // setDelayProgress call and the default screen name.
                if(mContext.getClass() == MainTabActivity.class){
                    ((MainTabActivity)mContext).setDelayProgress(true);
                }else if(mContext.getClass() == StoryListMatchActivity.class){
                    ((StoryListMatchActivity)mContext).setDelayProgress(true);
                }else if(mContext.getClass() == StoryListTripActivity.class){
                    ((StoryListTripActivity)mContext).setDelayProgress(true);
                    screenName = "android_story_list_trip";
                }else if(mContext.getClass() == DetailActivity.class){
                    ((DetailActivity)mContext).setDelayProgress(true);
                    screenName = "android_story_detail";
                }

                // Category is the screen name, action is chatbuttonshare, and the label is the
                // user's gender from Appc.
                t.send(new HitBuilders.EventBuilder()
                        .setCategory(screenName)
                        .setAction("chatbuttonshare")
                        .setLabel(Appc.my_gender)
                        .build());
                dismiss();
            }
        });
    }

    /**
     * Requests a 120x120 profile picture for the id and lets Glide decode it for a 100x100 target.
     * The progress bar shows while loading or after a clear and is swapped for the image when it
     * is ready. On failure neither view changes, so the progress bar stays visible.
     */
    public void getUserProfileImage(long user_facebook_id, final CircleProfileImageView imgView, final ProgressBar profile_progress_bar){
        // Passing the string through Uri.parse and back by concatenation gives the same URL
        // string.
        String urlString = Uri.parse("https://graph.facebook.com/"+user_facebook_id+"/picture?width=120&height=120")+"";
        Glide.with(mContext)
                .load(urlString)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>(100, 100) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                        profile_progress_bar.setVisibility(View.VISIBLE);
                        imgView.setVisibility(View.GONE);

                    }
                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        super.onLoadCleared(placeholder);
                        profile_progress_bar.setVisibility(View.VISIBLE);
                        imgView.setVisibility(View.GONE);

                    }
                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);

                    }
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                        profile_progress_bar.setVisibility(View.GONE);
                        imgView.setVisibility(View.VISIBLE);
                        imgView.setImageBitmap(resource);
                    }
                });
    }

}
