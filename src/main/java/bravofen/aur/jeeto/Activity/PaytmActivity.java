/*
 * Fills the receipt's text views from string extras of the launching intent: mobile, date and
 * time, transaction id, amount and points left. A missing extra comes back as null, which TextView
 * shows as empty, so that field stays blank.
 */
package bravofen.aur.jeeto.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import bravofen.aur.jeeto.Class.Methods;
import bravofen.aur.jeeto.R;

/**
 * The receipt of a Paytm withdrawal.
 */
public class PaytmActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paytm);

        Methods.toolbar(this, getResources().getString(R.string.paytm));

        ((TextView) findViewById(R.id.tvMobile)).setText(getIntent().getStringExtra("mobile"));
        ((TextView) findViewById(R.id.tvDateTime)).setText(getIntent().getStringExtra("dateTime"));
        ((TextView) findViewById(R.id.tvTransactionId)).setText(getIntent().getStringExtra("transactionId"));
        ((TextView) findViewById(R.id.tvAmount)).setText(getIntent().getStringExtra("amount"));
        ((TextView) findViewById(R.id.tvPointsLeft)).setText(getIntent().getStringExtra("pointsLeft"));
    }

    @Override
    public void onBackPressed() {
        // The right slide reverses the left slide that opened this screen.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}
