package cool.likecrazy.at.activitys;

/**
 * A travel deal's page (deal_id, url), opened from a trip card's deal, from notification type
 * 506 and from links in the deal sender's chat messages (serentripdeallink://): the web notice
 * screen on the deal's address.
 */
public class DealWebActivity extends NotiViewActivity {
}
