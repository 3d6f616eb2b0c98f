/*
 * Binds an outgoing chat reply: after the base binding, URLs in the text are linked under one
 * fixed custom scheme, the link colour is set to a fixed grey, and the reply time is formatted by
 * DateUtils.
 */
package cool.likecrazy.at.ui;

import android.graphics.Color;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.TextView;

import com.stfalcon.chatkit.messages.MessagesListAdapter;

import cool.likecrazy.at.R;
import cool.likecrazy.at.objects.EventReply;
import cool.likecrazy.at.utils.DateUtils;

public class CustomOutcomingMessageViewHolder  extends MessagesListAdapter.OutcomingMessageViewHolder<EventReply> {

    public TextView text;
    public TextView time;


    public CustomOutcomingMessageViewHolder(View view) {
        super(view);
        text = (TextView) view.findViewById(R.id.messageText);
        time = (TextView) view.findViewById(R.id.messageTime);
    }

    @Override
    public void onBind(EventReply message) {
        super.onBind(message);

        // Unlike incoming rows, there is no sender check here: every outgoing URL gets the same
        // scheme prefix.
        Linkify.addLinks(text, Patterns.WEB_URL, "serentripoutlink://");
        text.setLinkTextColor(Color.parseColor("#555555"));
        time.setText(DateUtils.eventMessageTime(message.getEvent_reply_create_time()));
    }
}
