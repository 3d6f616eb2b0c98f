/*
 * Parcelable holder for a deal: its type id, deal id, text and URL. The parcel holds two ints
 * followed by two strings, written and read in the same order.
 */
package cool.likecrazy.at.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class Deal implements Parcelable {
    int deal_type_id;
    int deal_id;
    String deal_text;
    String deal_url;


    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Written as type id, deal id, text, URL; Deal(Parcel) reads in the same order, so the two
        // methods must change together.
        parcel.writeInt(deal_type_id);
        parcel.writeInt(deal_id);
        parcel.writeString(deal_text);
        parcel.writeString(deal_url);
    }

    /**
     * Android finds this field by the name CREATOR when it unparcels Deal objects and arrays.
     */
    public static final Parcelable.Creator<Deal> CREATOR
            = new Parcelable.Creator<Deal>() {
        public Deal createFromParcel(Parcel in) {
            return new Deal(in);
        }

        public Deal[] newArray(int size) {
            return new Deal[size];
        }
    };


    protected Deal(Parcel in) {
        deal_type_id = in.readInt();
        deal_id = in.readInt();
        deal_text = in.readString();
        deal_url = in.readString();
    }

    /**
     * Leaves both ints at 0 and both strings null, for callers that use the setters afterwards.
     */
    public Deal() {

    }

    public int getDeal_type_id() {
        return deal_type_id;
    }

    public void setDeal_type_id(int deal_type_id) {
        this.deal_type_id = deal_type_id;
    }

    public int getDeal_id() {
        return deal_id;
    }

    public void setDeal_id(int deal_id) {
        this.deal_id = deal_id;
    }

    public String getDeal_text() {
        return deal_text;
    }

    public void setDeal_text(String deal_text) {
        this.deal_text = deal_text;
    }

    public String getDeal_url() {
        return deal_url;
    }

    public void setDeal_url(String deal_url) {
        this.deal_url = deal_url;
    }
}
