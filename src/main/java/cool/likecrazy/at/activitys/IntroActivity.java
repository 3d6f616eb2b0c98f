package cool.likecrazy.at.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cool.likecrazy.at.Appc;
import cool.likecrazy.at.utils.Utils;

/**
 * The launcher. A stored user goes straight to the main screen, anyone else to the login screen.
 * An app link (http://{lang}travelapp.example/{story|trip|city|profile|Lounge}/{id}) is handed on
 * to the main screen, which opens its target; so are the tab and notice address of a tapped
 * notification.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String applinkhost = "";
        String applinkid = "";
        Uri data = getIntent().getData();
        if (data != null && !data.getPathSegments().isEmpty()) {
            applinkhost = data.getPathSegments().get(0);
            applinkid = Utils.getApplinkid(data.toString(), applinkhost);
        }

        Appc.getMyId(getApplicationContext());
        Intent intent = new Intent(this, Appc.my_user_id > 0 ? MainTabActivity.class : LoginActivity.class);
        intent.putExtra("isSign", "signin");
        intent.putExtra("applinkhost", applinkhost);
        intent.putExtra("applinkid", applinkid);
        // A notification tap relaunches the app with START_TYPE 1; the tapped notification's
        // service left the tab to open (-1 none) and a notice address in Appc, used once.
        if (getIntent().getIntExtra("START_TYPE", 0) == 1 && Appc.App_Start_Type != -1) {
            intent.putExtra("App_Start_Type", Appc.App_Start_Type);
            intent.putExtra("App_Start_NOTI_URL", Appc.App_Start_NOTI_URL);
            Appc.App_Start_Type = -1;
            Appc.App_Start_NOTI_URL = "";
        }
        startActivity(intent);
        finish();
    }
}
