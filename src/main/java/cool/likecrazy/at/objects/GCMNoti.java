/*
 * Holds a notice for one user as two text lines and a URL string. A constructor fills all four
 * fields, each field has a getter and setter, and toString quotes the three strings.
 */
package cool.likecrazy.at.objects;

public class GCMNoti {
	int user_id;
	String notice_firstline;
	String notice_secondline;
	/**
	 * Kept as a plain string; nothing here checks that it is a valid URL.
	 */
	String notice_url;

	public GCMNoti(int user_id, String notice_firstline, String notice_secondline, String notice_url) {
		// The explicit super() only runs Object's constructor and changes nothing.
		super();
		this.user_id = user_id;
		this.notice_firstline = notice_firstline;
		this.notice_secondline = notice_secondline;
		this.notice_url = notice_url;
	}

	@Override
	public String toString() {
		return "GCMNoti{" +
				"user_id=" + user_id +
				", notice_firstline='" + notice_firstline + '\'' +
				", notice_secondline='" + notice_secondline + '\'' +
				", notice_url='" + notice_url + '\'' +
				'}';
	}

	public int getUser_id() {
		return user_id;
	}

	public void setUser_id(int user_id) {
		this.user_id = user_id;
	}

	public String getNotice_firstline() {
		return notice_firstline;
	}

	public void setNotice_firstline(String notice_firstline) {
		this.notice_firstline = notice_firstline;
	}

	public String getNotice_secondline() {
		return notice_secondline;
	}

	public void setNotice_secondline(String notice_secondline) {
		this.notice_secondline = notice_secondline;
	}

	public String getNotice_url() {
		return notice_url;
	}

	public void setNotice_url(String notice_url) {
		this.notice_url = notice_url;
	}


}
