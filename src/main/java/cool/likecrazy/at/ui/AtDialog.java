/*
 * Shows a non-cancelable loading dialog with a transparent window and plays a flip animation on
 * its image while shown, with an automatic close after 70 seconds. show starts the animator and
 * two Timers: one repeats every 500 ms and flips img_cnt on the UI thread, and the other calls
 * dismiss once. dismiss cancels the animator and both timers.
 */
package cool.likecrazy.at.ui;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.ImageView;

import cool.likecrazy.at.R;

import java.util.Timer;
import java.util.TimerTask;

public class AtDialog extends ProgressDialog {
	Context mContext;
	ImageView la;
	boolean img_cnt = true;
	Animation anim;
	TimerTask mTask;
	Timer mTimer;
	AnimatorSet set;

    TimerTask finishTask;
    Timer finishTimer;

	/**
	 * The context is cast to Activity in show to reach its UI thread, so it must be an Activity.
	 */
	public AtDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setContentView(R.layout.layout_at_dialog);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		
		la = (ImageView) findViewById(R.id.loading_img1);

        //Animator
        set = (AnimatorSet) AnimatorInflater.loadAnimator(mContext, R.animator.flip);
        set.setTarget(la);

        }

	@Override
	public void show() {
		// super.show() runs onCreate on the first show, which inflates set before it is started.
		super.show();
        set.start();
		
		 mTask = new TimerTask() {
			@Override
			public void run() {
				((Activity)mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
                        if (img_cnt) {

                            la.setImageResource(R.drawable.loading_icon_1);
                            img_cnt = false;
                        } else {
                            la.setImageResource(R.drawable.loading_icon_1);
                            img_cnt = true;
                        }
					}
				});

			}
		};
		mTimer = new Timer();
		mTimer.schedule(mTask, 500, 500);

        finishTask = new TimerTask() {
            @Override
            public void run() {

                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        };

        finishTimer = new Timer();
        // 70000 ms is 70 seconds; a dismiss before then cancels this timer, so it never fires.
        finishTimer.schedule(finishTask,70000);
	}
	@Override
	public void dismiss() {
		// A dismiss before any show finds set or the timers null; the exception is swallowed.
		try {
			super.dismiss();
            set.cancel();
			mTimer.cancel();
			finishTimer.cancel();

		} catch (Exception e) {
			
		}
	}

	/**
	 * Left empty so the back key does not close the dialog.
	 */
	@Override
    public void onBackPressed() {
		
    }
}
