/*
 * Labels a chat date header "Today", "Yesterday" or an English "MMM d, yyyy" string. The date is
 * compared with the device's current time using the default Calendar.
 */
package cool.likecrazy.at.ui;

import android.view.View;
import android.widget.TextView;

import com.stfalcon.chatkit.messages.MessagesListAdapter;

import cool.likecrazy.at.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CustomDateHeaderViewHolder extends MessagesListAdapter.DefaultDateHeaderViewHolder {
    protected TextView text;
    protected String dateFormat = null;
    public CustomDateHeaderViewHolder(View itemView) {
        super(itemView);
        text = (TextView) itemView.findViewById(R.id.messageText);

    }

    @Override
    public void onBind(Date date) {
        String value = "";
        try {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            Calendar today = Calendar.getInstance();
            // Relative labels apply only within the current year and month; any other date is
            // formatted in full.
            if ((today.get(Calendar.YEAR) == cal.get(Calendar.YEAR)) &&
                    (today.get(Calendar.MONTH) == cal.get(Calendar.MONTH))) {
                //Same Year And month
                if (today.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH)) {
                    // Same Day
                    value = "Today";
                } else if(today.get(Calendar.DAY_OF_MONTH)-cal.get(Calendar.DAY_OF_MONTH) == 1){
                    value = "Yesterday";
                }
                else {
                    SimpleDateFormat simpleForm = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                    value = simpleForm.format(cal.getTime());
                }
            }
            else {
                SimpleDateFormat simpleForm = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                value = simpleForm.format(cal.getTime());
            }

            text.setText(value);
        } catch (Exception e){
            e.toString();
            text.setText(value);
        }
    }
}
