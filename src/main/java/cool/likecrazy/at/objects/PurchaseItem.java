/*
 * Carries one purchasable item between Android components as a Parcelable: an id, a price and an
 * item type as ints, and a store product id, title and description as strings. writeToParcel
 * writes the six fields in declaration order and the Parcel constructor reads them back in that
 * same order, so the two lists must change together.
 */
package cool.likecrazy.at.objects;

import android.os.Parcel;
import android.os.Parcelable;

public class PurchaseItem implements Parcelable{
    int purchase_id;
    int purchase_price;
    String android_purchase_id;
    int android_purchase_type;
    String android_purchase_title;
    String android_purchase_description;

    /**
     * Leaves the ints at 0 and the strings null until setters fill them.
     */
    public PurchaseItem(){

    }

    protected PurchaseItem(Parcel in) {
        purchase_id = in.readInt();
        purchase_price = in.readInt();
        android_purchase_id = in.readString();
        android_purchase_type = in.readInt();
        android_purchase_title = in.readString();
        android_purchase_description = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild items when unparcelling them, one at a time or
     * as typed arrays.
     */
    public static final Creator<PurchaseItem> CREATOR = new Creator<PurchaseItem>() {
        @Override
        public PurchaseItem createFromParcel(Parcel in) {
            return new PurchaseItem(in);
        }

        @Override
        public PurchaseItem[] newArray(int size) {
            return new PurchaseItem[size];
        }
    };

    /**
     * 0 means no file descriptors among the fields.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Each write must keep the type and position of the matching read above; the flags argument is
     * not used.
     */
    @Override
    public void writeToParcel( Parcel parcel, int i) {
        parcel.writeInt(purchase_id);
        parcel.writeInt(purchase_price);
        parcel.writeString(android_purchase_id);
        parcel.writeInt(android_purchase_type);
        parcel.writeString(android_purchase_title);
        parcel.writeString(android_purchase_description);
    }



    public int getPurchase_id() {
        return purchase_id;
    }

    public void setPurchase_id(int purchase_id) {
        this.purchase_id = purchase_id;
    }

    public int getPurchase_price() {
        return purchase_price;
    }

    public void setPurchase_price(int purchase_price) {
        this.purchase_price = purchase_price;
    }

    public String getAndroid_purchase_id() {
        return android_purchase_id;
    }

    public void setAndroid_purchase_id(String android_purchase_id) {
        this.android_purchase_id = android_purchase_id;
    }

    public int getAndroid_purchase_type() {
        return android_purchase_type;
    }

    public void setAndroid_purchase_type(int android_purchase_type) {
        this.android_purchase_type = android_purchase_type;
    }

    public String getAndroid_purchase_title() {
        return android_purchase_title;
    }

    public void setAndroid_purchase_title(String android_purchase_title) {
        this.android_purchase_title = android_purchase_title;
    }

    public String getAndroid_purchase_description() {
        return android_purchase_description;
    }

    public void setAndroid_purchase_description(String android_purchase_description) {
        this.android_purchase_description = android_purchase_description;
    }
}
