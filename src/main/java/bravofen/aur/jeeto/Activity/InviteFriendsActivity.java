/*
 * Opens a system chooser that sends the invite text from string resources, as plain text, to any
 * app that accepts ACTION_SEND.
 */
package bravofen.aur.jeeto.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import bravofen.aur.jeeto.Class.Methods;
import bravofen.aur.jeeto.R;

/**
 * Shares the app's invite text through the apps that can send it.
 */
public class InviteFriendsActivity extends AppCompatActivity {

    private Activity activity;
    private Button btnShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friends);

        activity = this;
        Methods.toolbar(activity, getResources().getString(R.string.inviteFriends));

        btnShare = findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Methods.bounceClick(btnShare);
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.inviteText));
                // createChooser makes the user pick an app each time instead of using a remembered
                // default, and titles the chooser with this screen's name.
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.inviteFriends)));
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Plays the right-slide transition on leaving, the reverse of the left slide used to enter
        // screens.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
