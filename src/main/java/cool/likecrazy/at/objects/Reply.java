/*
 * Holds one comment and, through rereply, its nested answers as more Reply objects, forming a tree
 * that is parcelled recursively. writeToParcel writes the scalar fields, then the child list, then
 * type and parent id, and the Parcel constructor reads them in that order; writeTypedList and
 * createTypedArrayList visit every child with the same methods, so a whole thread moves in one
 * parcel. Constructors of growing length fill progressively more fields; the translation is set
 * only through its setter or a parcel.
 */
package cool.likecrazy.at.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Reply implements Parcelable{
    int reply_id;
    String reply_text;
    int user_id;
    long user_facebook_id;
    String user_name;
    String reply_create_time;
    /**
     * Starts empty so replies built without a child list still parcel one; constructors that take
     * a list store the caller's reference, which may be null.
     */
    ArrayList<Reply> rereply=new ArrayList<>();
    int super_id;
    int replyType;
    String reply_text_translation;

    /**
     * Reads must mirror writeToParcel field by field; the translation comes third, right after the
     * text, on both sides.
     */
    protected Reply(Parcel in) {
        reply_id = in.readInt();
        reply_text = in.readString();
        reply_text_translation = in.readString();
        user_id = in.readInt();
        user_facebook_id = in.readLong();
        user_name = in.readString();
        reply_create_time = in.readString();
        // Passing this class's own CREATOR makes each child go through this constructor again, so
        // the depth of the rebuilt tree is whatever was written.
        rereply = in.createTypedArrayList(CREATOR);
        replyType = in.readInt();
        super_id = in.readInt();
    }

    public String getReply_text_translation() {
        return reply_text_translation;
    }

    public void setReply_text_translation(String reply_text_translation) {
        this.reply_text_translation = reply_text_translation;
    }

    public static final Creator<Reply> CREATOR = new Creator<Reply>() {
        @Override
        public Reply createFromParcel(Parcel in) {
            return new Reply(in);
        }

        @Override
        public Reply[] newArray(int size) {
            return new Reply[size];
        }
    };

    public Reply() {
    }

    /**
     * Leaves the child list empty, type and parent id 0 and the translation null.
     */
    public Reply(int reply_id, String reply_text, int user_id, long user_facebook_id, String user_name, String reply_create_time) {
        this.reply_id = reply_id;
        this.reply_text = reply_text;
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.reply_create_time = reply_create_time;
    }

    public Reply(int reply_id, String reply_text, int user_id, long user_facebook_id, String user_name, String reply_create_time, ArrayList<Reply> rereply) {
        this.reply_id = reply_id;
        this.reply_text = reply_text;
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.reply_create_time = reply_create_time;
        this.rereply = rereply;
    }

    public Reply(int reply_id, String reply_text, int user_id, long user_facebook_id, String user_name, String reply_create_time, ArrayList<Reply> rereply, int replyType) {
        this.reply_id = reply_id;
        this.reply_text = reply_text;
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.reply_create_time = reply_create_time;
        this.rereply = rereply;
        this.replyType = replyType;
    }
    /**
     * Only constructor that sets super_id; the others leave it 0.
     */
    public Reply(int reply_id, String reply_text, int user_id, long user_facebook_id, String user_name, String reply_create_time, ArrayList<Reply> rereply, int replyType, int super_id) {
        this.reply_id = reply_id;
        this.reply_text = reply_text;
        this.user_id = user_id;
        this.user_facebook_id = user_facebook_id;
        this.user_name = user_name;
        this.reply_create_time = reply_create_time;
        this.rereply = rereply;
        this.replyType = replyType;
        this.super_id = super_id;
    }

    public int getSuper_id() {
        return super_id;
    }

    public void setSuper_id(int super_id) {
        this.super_id = super_id;
    }

    public int getReplyType() {
        return replyType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }


    /**
     * Returns the live list, so adding to it changes what this reply parcels.
     */
    public ArrayList<Reply> getRereply() {
        return rereply;
    }

    public void setRereply(ArrayList<Reply> rereply) {
        this.rereply = rereply;
    }

    public int getReply_id() {
        return reply_id;
    }

    public void setReply_id(int reply_id) {
        this.reply_id = reply_id;
    }

    public String getReply_text() {
        return reply_text;
    }

    public void setReply_text(String reply_text) {
        this.reply_text = reply_text;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public long getUser_facebook_id() {
        return user_facebook_id;
    }

    public void setUser_facebook_id(long user_facebook_id) {
        this.user_facebook_id = user_facebook_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getReply_create_time() {
        return reply_create_time;
    }

    public void setReply_create_time(String reply_create_time) {
        this.reply_create_time = reply_create_time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The child list sits between the create time and the type, so a reader must consume the whole
     * subtree before reading replyType; the flags argument is not used.
     */
    @Override
    public void writeToParcel( Parcel parcel, int i) {
        parcel.writeInt(reply_id);
        parcel.writeString(reply_text);
        parcel.writeString(reply_text_translation);
        parcel.writeInt(user_id);
        parcel.writeLong(user_facebook_id);
        parcel.writeString(user_name);
        parcel.writeString(reply_create_time);
        // Calls writeToParcel on every child, so the lists must form a tree: a reply reachable
        // from its own children would recurse without end.
        parcel.writeTypedList(rereply);
        parcel.writeInt(replyType);
        parcel.writeInt(super_id);

    }
}
