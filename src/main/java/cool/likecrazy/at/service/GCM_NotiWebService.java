package cool.likecrazy.at.service;

/**
 * Tap target of a notice notification with a web address: clears it and reopens the app on the
 * notifications tab, which then opens the address GCM_Noti_Async or GCM_NEW_Async left in
 * Appc.App_Start_NOTI_URL.
 */
public class GCM_NotiWebService extends GCM_NotiService {

    @Override
    protected boolean keepsNoticeUrl() {
        return true;
    }
}
