package cool.likecrazy.at.activitys;

import cool.likecrazy.at.ui.DialogUtils;

/**
 * The event chat under its older name (opened by LoungeCardAdapter): the same screen as
 * EventDetailActivity, leaving through SelectLoungeExitDialog.
 */
public class LoungeActivity extends EventDetailActivity {

    @Override
    void exit() {
        DialogUtils.SelectLoungeExitDialog(this, trip_id, story_id, city_name);
    }
}
