/*
 * Binds an incoming chat reply (EventReply) into a row. The base holder binds first; then this
 * sets the sender name, links web URLs under a custom scheme chosen by sender id, formats the
 * reply time and shows or hides a host marker from the sender's LoungeUser data.
 */
package cool.likecrazy.at.ui;

import android.graphics.Color;
import android.text.util.Linkify;
import android.util.Patterns;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.messages.MessagesListAdapter;

import cool.likecrazy.at.R;
import cool.likecrazy.at.objects.EventReply;
import cool.likecrazy.at.objects.LoungeUser;
import cool.likecrazy.at.utils.DateUtils;
import cool.likecrazy.at.utils.Logger;

public class CustomIncomingMessageViewHolder
        extends MessagesListAdapter.IncomingMessageViewHolder<EventReply> {

    public TextView text;
    public TextView username;

    public RelativeLayout host_circle;

    @Override
    public ImageLoader getImageLoader(){
        return super.getImageLoader();
    }

    public CustomIncomingMessageViewHolder(View view) {
        super(view);
        // userAvatar and time belong to the base holder; only the avatar is looked up again here,
        // while time is used as the base holder set it.
        userAvatar = (CircleImageView) view.findViewById(R.id.messageUserAvatar);
        text = (TextView) view.findViewById(R.id.messageText);
        username = (TextView) view.findViewById(R.id.username);
        host_circle = (RelativeLayout) view.findViewById(R.id.host_circle);
    }

    @Override
    public void onBind(EventReply message) {
        super.onBind(message);
        username.setText(message.getUser_name());

        // Sender id 17389 gets the first scheme and every other sender the second. Linkify puts
        // the scheme in front of each matched URL that lacks it, so a tap goes to whatever handles
        // that scheme rather than to the plain web address.
        if(message.getUser_id() == 17389){
            Linkify.addLinks(text, Patterns.WEB_URL, "serentripdeallink://");
        }else {
            Linkify.addLinks(text, Patterns.WEB_URL, "serentripoutlink://");
        }
        text.setLinkTextColor(Color.parseColor("#555555"));
        time.setText(DateUtils.eventMessageTime(message.getEvent_reply_create_time()));
        // If getUser is not a LoungeUser, or is null, the exception is only logged, and
        // host_circle keeps whatever visibility it had from the last row this recycled view
        // showed.
        try {
            LoungeUser user = (LoungeUser) message.getUser();
            if(user.isHost() == 1){
                host_circle.setVisibility(View.VISIBLE);
            }else{
                host_circle.setVisibility(View.GONE);
            }
        }catch (Exception e){
            Logger.e(e.toString());
        }


    }
}
