// Stand-in for ChatKit's MessagesListAdapter (com.stfalcon.chatkit): only the chat row holders
// that the app extends. They are RecyclerView view holders that bind a message's text and time,
// and for incoming messages the author's picture; a day header binds its date. The stand-in has
// no resources of its own, so the holders find the row's views by the app's id names
// messageText, messageTime and messageUserAvatar. Written from the app's calls only.
package com.stfalcon.chatkit.messages;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.stfalcon.chatkit.commons.ImageLoader;
import com.stfalcon.chatkit.commons.models.IMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MessagesListAdapter<MESSAGE extends IMessage> {

    /**
     * The view of the row with the app's id of that name, or null if the app or the row has none.
     */
    static View findViewByName(View itemView, String idName) {
        Context context = itemView.getContext();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        return id == 0 ? null : itemView.findViewById(id);
    }

    public abstract static class BaseMessageViewHolder<MESSAGE extends IMessage> extends RecyclerView.ViewHolder {
        private final ImageLoader imageLoader = new ImageLoader() {
            @Override
            public void loadImage(ImageView imageView, String url) {
                Glide.with(imageView.getContext()).load(url).into(imageView);
            }
        };

        protected TextView text;
        protected TextView time;

        public BaseMessageViewHolder(View itemView) {
            super(itemView);
            text = (TextView) findViewByName(itemView, "messageText");
            time = (TextView) findViewByName(itemView, "messageTime");
        }

        public ImageLoader getImageLoader() {
            return imageLoader;
        }

        public void onBind(MESSAGE message) {
            if (text != null) {
                text.setText(message.getText());
            }
            if (time != null) {
                time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(message.getCreatedAt()));
            }
        }
    }

    public static class IncomingMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {
        protected ImageView userAvatar;

        public IncomingMessageViewHolder(View itemView) {
            super(itemView);
            userAvatar = (ImageView) findViewByName(itemView, "messageUserAvatar");
        }

        @Override
        public void onBind(MESSAGE message) {
            super.onBind(message);
            if (userAvatar != null && getImageLoader() != null) {
                getImageLoader().loadImage(userAvatar, message.getUser().getAvatar());
            }
        }
    }

    public static class OutcomingMessageViewHolder<MESSAGE extends IMessage> extends BaseMessageViewHolder<MESSAGE> {

        public OutcomingMessageViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class DefaultDateHeaderViewHolder extends RecyclerView.ViewHolder {
        protected TextView text;

        public DefaultDateHeaderViewHolder(View itemView) {
            super(itemView);
            text = (TextView) findViewByName(itemView, "messageText");
        }

        public void onBind(Date date) {
            if (text != null) {
                text.setText(DateFormat.getDateInstance().format(date));
            }
        }
    }
}
