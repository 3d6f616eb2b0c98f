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
 * to the main screen, which opens its target.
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
        startActivity(intent);
        finish();
    }
}
