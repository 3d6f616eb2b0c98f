/*
 * Groups one user_id_a with a list of GCMTrip entries. toString renders the list through
 * ArrayList's own toString, which calls each GCMTrip's toString in turn.
 */
package cool.likecrazy.at.objects;

import java.util.ArrayList;

public class GCMMatch {
    int user_id_a;
    ArrayList<GCMTrip> trip;

    public int getUser_id_a() {
        return user_id_a;
    }

    public void setUser_id_a(int user_id_a) {
        this.user_id_a = user_id_a;
    }

    public ArrayList<GCMTrip> getTrip() {
        return trip;
    }

    public void setTrip(ArrayList<GCMTrip> trip) {
        this.trip = trip;
    }

    /**
     * Keeps the given list reference as is, so later changes to that list show through getTrip.
     */
    public GCMMatch(int user_id_a, ArrayList<GCMTrip> trip) {
        this.user_id_a = user_id_a;
        this.trip = trip;
    }

    @Override
    public String toString() {
        return "GCMMatch{" +
                "user_id_a=" + user_id_a +
                ", trip=" + trip +
                '}';
    }
}
