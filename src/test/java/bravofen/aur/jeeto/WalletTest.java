/*
 * Robolectric tests of the dashboard, the wallet screen, redeeming points through the Paytm SDK,
 * and that screens holding ads start. A helper stores a signed-in user's number, email and points
 * and posts the same points to the server, so both start equal. The redeem tests go from choosing
 * an amount and being refused, through an unpaid answer that leaves the points alone, to a paid
 * one that deducts them and starts the receipt screen; that receipt's intent is then fed into
 * PaytmActivity to check what it shows.
 */
package bravofen.aur.jeeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.paytm.pgsdk.PaytmPGService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bravofen.aur.jeeto.Activity.DashboardActivity;
import bravofen.aur.jeeto.Activity.LuckySpinnerActivity;
import bravofen.aur.jeeto.Activity.PaytmActivity;
import bravofen.aur.jeeto.Activity.RedeemActivity;
import bravofen.aur.jeeto.Activity.ScratchCardActivity;
import bravofen.aur.jeeto.Activity.SplashActivity;
import bravofen.aur.jeeto.Activity.VideoStatusActivity;
import bravofen.aur.jeeto.Activity.WalletActivity;
import bravofen.aur.jeeto.Class.Methods;

/** Jobs 6 and 18 to 20: the dashboard, the wallet, redeeming through Paytm and the ads. */
public class WalletTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogTitle() {
        // Both the help and the refusal dialogs carry their title in tvTitle, so the latest dialog
        // tells which one opened.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString();
    }

    /** A signed-in user whose balance the server holds too. */
    private static void user(String points) throws Exception {
        Methods.editorString("number", "9123456780");
        Methods.editorString("email", "ravi@example.com");
        Methods.editorString("point", points);
        // execute() runs the call on this thread, so the server holds the balance before any
        // screen starts.
        SplashActivity.apiInterface.postPointApi(SplashActivity.pointApi, "9123456780", points).execute();
    }

    @Test
    public void dashboardShowsThePointsAndOpensEachPart() {
        // Only the stored value is set; the toolbar shows it as stored.
        Methods.editorString("point", "42");
        DashboardActivity dashboard = start(DashboardActivity.class);
        assertEquals("42", text(dashboard, R.id.tvToolbarPoint));
        click(dashboard, R.id.btnVideoStatus);
        assertEquals(VideoStatusActivity.class.getName(), next(dashboard));
        click(dashboard, R.id.btnLuckySpinner);
        assertEquals(LuckySpinnerActivity.class.getName(), next(dashboard));
        click(dashboard, R.id.btnScratchCard);
        assertEquals(ScratchCardActivity.class.getName(), next(dashboard));
        click(dashboard, R.id.btnWallet);
        assertEquals(WalletActivity.class.getName(), next(dashboard));
    }

    @Test
    public void walletShowsTheProfileAndCountsAndOpensWithdraw() throws Exception {
        user("1234");
        Methods.editorString("name", "Ravi");
        Methods.editorString("spinCount", "3");
        WalletActivity wallet = start(WalletActivity.class);
        assertEquals("Ravi", text(wallet, R.id.tvName));
        assertEquals("9123456780", text(wallet, R.id.tvNumber));
        assertEquals("1234", text(wallet, R.id.tvPoint));
        assertEquals("3", text(wallet, R.id.tvSpinCount));
        // No video has been watched in this test, so the count reads 0.
        assertEquals("0", text(wallet, R.id.tvVideoCount));
        click(wallet, R.id.btnWithdraw);
        assertEquals(RedeemActivity.class.getName(), next(wallet));
    }

    @Test
    public void redeemHighlightsTheAmountAndRefusesTooFewPoints() throws Exception {
        user("1499");
        RedeemActivity redeem = start(RedeemActivity.class);
        TextView tv300 = redeem.findViewById(R.id.tv300), tv500 = redeem.findViewById(R.id.tv500);
        // The resource id the blue bitmap was decoded from, so backgrounds are compared by source
        // rather than by drawable instance.
        int blue = shadowOf(((BitmapDrawable) redeem.getDrawable(R.drawable.ic_button_blue)).getBitmap()).getCreatedFromResId();
        // 300 starts selected, drawn in the dark primary colour.
        assertEquals(redeem.getColor(R.color.colorPrimaryDark), tv300.getCurrentTextColor());
        // Choosing 500 moves the highlight: 500 turns dark with the blue background, and 300 turns
        // black.
        click(redeem, R.id.tv500);
        assertEquals(redeem.getColor(R.color.colorPrimaryDark), tv500.getCurrentTextColor());
        assertEquals(redeem.getColor(R.color.black), tv300.getCurrentTextColor());
        assertEquals(blue, shadowOf(((BitmapDrawable) tv500.getBackground()).getBitmap()).getCreatedFromResId());

        click(redeem, R.id.tvHelp);
        assertEquals("Help", dialogTitle());
        // This option only toasts.
        click(redeem, R.id.imgPaypal);
        assertEquals("Coming soon.", ShadowToast.getTextOfLatestToast());

        click(redeem, R.id.tv300);
        // 300 costs 1500 points, as the paid test's drop from 2000 to 500 shows, so 1499 is one
        // short and a refusal dialog opens.
        click(redeem, R.id.btnRedeem);
        assertEquals("Insufficient Points", dialogTitle());
    }

    @Test
    public void anUnpaidTransactionChangesNothingAndAPaidOneDeductsAndShowsTheReceipt() throws Exception {
        user("2000");
        RedeemActivity redeem = start(RedeemActivity.class);
        click(redeem, R.id.btnRedeem);
        // The server's checksum comes back, then Paytm answers unpaid.
        Thread.sleep(1000);
        // Runs the main-looper tasks the background answers posted, where the unpaid result is
        // handled.
        shadowOf(Looper.getMainLooper()).idle();
        // Unpaid: no receipt starts and the points stay 2000.
        assertNull(next(redeem));
        assertEquals("2000", Methods.getPoints());

        // With this id set, the next redeem comes back paid, and the receipt shows the id.
        PaytmPGService.nextSuccessTxnId = "TXN42";
        click(redeem, R.id.btnRedeem);
        // Polls with peek, which leaves the intent queued for the read below.
        waitUntil(() -> shadowOf(redeem).peekNextStartedActivity() != null);
        Intent receipt = shadowOf(redeem).getNextStartedActivity();
        assertEquals(PaytmActivity.class.getName(), receipt.getComponent().getClassName());
        // Paying 300 takes 1500 points: 2000 leaves 500.
        assertEquals("500", Methods.getPoints());

        // The receipt screen, started from the intent the redeem screen built, shows the number,
        // transaction id, amount and points left.
        PaytmActivity paytm = start(PaytmActivity.class, receipt);
        assertEquals("9123456780", text(paytm, R.id.tvMobile));
        assertEquals("TXN42", text(paytm, R.id.tvTransactionId));
        assertEquals("300", text(paytm, R.id.tvAmount));
        assertEquals("500", text(paytm, R.id.tvPointsLeft));
    }

    @Test
    public void screensAskForTheirAdsWithoutBreaking() {
        RelativeLayout banner = start(WalletActivity.class).findViewById(R.id.rlFacebookNativeBanner);
        // The wallet's banner slot holds an AdView as its first child.
        assertTrue(banner.getChildAt(0) instanceof AdView);
        // These screens only need to start; no ad ever loads and no ad listener is called back
        // here.
        start(RedeemActivity.class);
        start(VideoStatusActivity.class);
    }
}
