/*
 * Links trip_id_a to user_id_b and trip_id_b, along with user_facebook_id_b, user_name_b and the
 * match creation time kept as a string. A constructor fills every field, each field has a getter
 * and setter, and toString prints all six.
 */
package cool.likecrazy.at.objects;

public class GCMTrip {
	int trip_id_a;
	int user_id_b;
	int trip_id_b;
	long user_facebook_id_b;
	String user_name_b;
	String match_create_time;

	public String getUser_name_b() {
		return user_name_b;
	}

	public void setUser_name_b(String user_name_b) {
		this.user_name_b = user_name_b;
	}

	public int getTrip_id_a() {
		return trip_id_a;
	}

	public void setTrip_id_a(int trip_id_a) {
		this.trip_id_a = trip_id_a;
	}

	public int getUser_id_b() {
		return user_id_b;
	}

	public void setUser_id_b(int user_id_b) {
		this.user_id_b = user_id_b;
	}

	public int getTrip_id_b() {
		return trip_id_b;
	}

	public void setTrip_id_b(int trip_id_b) {
		this.trip_id_b = trip_id_b;
	}

	/**
	 * This getter, the setter below and the constructor parameter spell the name "facebokk", so
	 * callers must use that spelling even though the field is user_facebook_id_b.
	 */
	public long getUser_facebokk_id_b() {
		return user_facebook_id_b;
	}

	public void setUser_facebokk_id_b(int user_facebokk_id_b) {
		this.user_facebook_id_b = user_facebokk_id_b;
	}

	public String getMatch_create_time() {
		return match_create_time;
	}

	public void setMatch_create_time(String match_create_time) {
		this.match_create_time = match_create_time;
	}

	public GCMTrip(int trip_id_a, int user_id_b, int trip_id_b, long user_facebokk_id_b, String user_name_b, String match_create_time) {
		this.trip_id_a = trip_id_a;
		this.user_id_b = user_id_b;
		this.trip_id_b = trip_id_b;
		this.user_facebook_id_b = user_facebokk_id_b;
		this.user_name_b = user_name_b;
		this.match_create_time = match_create_time;
	}

	@Override
	public String toString() {
		// Prints user_name_b without quotes, unlike match_create_time, and labels the long id
		// "user_facebokk_id_b".
		return "GCMTrip{" +
				"trip_id_a=" + trip_id_a +
				", user_id_b=" + user_id_b +
				", trip_id_b=" + trip_id_b +
				", user_facebokk_id_b=" + user_facebook_id_b +
				", user_name_b=" + user_name_b +
				", match_create_time='" + match_create_time + '\'' +
				'}';
	}

}
