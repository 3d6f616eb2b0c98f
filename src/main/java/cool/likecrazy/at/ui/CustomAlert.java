/*
 * Shows an untitled dialog, centred on screen, with the given message from layout_custom_alert,
 * and dismisses it by itself two seconds after it is first created.
 */
package cool.likecrazy.at.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cool.likecrazy.at.R;

public class CustomAlert extends Dialog {
    public CustomAlert(Context context , String Message) {
        super(context);
        // Window features must be requested before content is set, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        getWindow().setGravity(Gravity.CENTER);
        View layout = inflater.inflate(R.layout.layout_custom_alert, null);
        TextView txt = (TextView)layout.findViewById(R.id.message);
        txt.setText(Message);
        setContentView(layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Handler binds to the thread running onCreate, the UI thread, so dismiss runs there.
        // onCreate runs on the first show, so the two seconds count from then.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 2000);

    }

}
