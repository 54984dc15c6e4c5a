/*
 * Shows the dashboard with the toolbar's point count and four buttons, all routed through one
 * click handler that opens the matching screen with a left slide. The toolbar is built again on
 * every resume, so the points it shows follow changes made elsewhere.
 */
package bravofen.aur.jeeto.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import bravofen.aur.jeeto.Class.Methods;
import bravofen.aur.jeeto.R;

/**
 * The hub after sign-in: the points in the toolbar and the way into each part of the app.
 */
public class DashboardActivity extends AppCompatActivity implements View.OnClickListener {

    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        activity = this;
        Methods.toolbar(activity, getResources().getString(R.string.dashboard));

        findViewById(R.id.btnVideoStatus).setOnClickListener(this);
        findViewById(R.id.btnLuckySpinner).setOnClickListener(this);
        findViewById(R.id.btnScratchCard).setOnClickListener(this);
        findViewById(R.id.btnWallet).setOnClickListener(this);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // The points change on the other screens.
        Methods.toolbar(activity, getResources().getString(R.string.dashboard));
    }

    @Override
    public void onClick(View view) {
        Methods.bounceClick(view);
        Class<?> screen;
        // Any id other than the first three falls through to the wallet. A new button given this
        // listener would therefore open the wallet until it gets its own case.
        switch (view.getId()) {
            case R.id.btnVideoStatus:
                screen = VideoStatusActivity.class;
                break;
            case R.id.btnLuckySpinner:
                screen = LuckySpinnerActivity.class;
                break;
            case R.id.btnScratchCard:
                screen = ScratchCardActivity.class;
                break;
            default:
                screen = WalletActivity.class;
                break;
        }
        startActivity(new Intent(activity, screen));
        // This has to come right after startActivity to replace the default transition for this
        // launch.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }
}
