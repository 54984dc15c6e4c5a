/*
 * Robolectric tests of signing in: which screen Get Started opens, the first-run agreement, the
 * login form's checks, the one-time code round trip with the local server, and entering or editing
 * the user's name. State is set through Methods before a screen starts, and results are read from
 * the next started activity, field errors, toasts and the latest dialog. The code is read from the
 * file the server writes for each number, so the test can enter both a wrong code and the right
 * one.
 */
package bravofen.aur.jeeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import bravofen.aur.jeeto.Activity.DashboardActivity;
import bravofen.aur.jeeto.Activity.EnterUserDetailsActivity;
import bravofen.aur.jeeto.Activity.LoginActivity;
import bravofen.aur.jeeto.Activity.SplashActivity;
import bravofen.aur.jeeto.Activity.VerifyOtpActivity;
import bravofen.aur.jeeto.Activity.WalletActivity;
import bravofen.aur.jeeto.Class.AppController;
import bravofen.aur.jeeto.Class.Methods;

/** Jobs 2 to 5: Get Started, login, the one-time code and the user's details. */
public class SignInTest extends AppTest {

    /**
     * Returns the class name of the screen Get Started opened, or null when it opened none.
     */
    private static String getStarted() {
        SplashActivity splash = start(SplashActivity.class);
        click(splash, R.id.btnGetStart);
        return next(splash);
    }

    private static void login(LoginActivity login, String number, String email) {
        ((EditText) login.findViewById(R.id.etNumber)).setText(number);
        ((EditText) login.findViewById(R.id.etEmail)).setText(email);
        click(login, R.id.btnVerifyDetails);
    }

    /**
     * Null when the field shows no error.
     */
    private static String error(Activity activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    /** The last code that the server's SMS stand-in sent to the number. */
    private static String smsCode(String number) throws Exception {
        // Each line is the number, a tab, then the code; later lines overwrite earlier ones so the
        // last code sent wins, and null means none was sent to that number.
        String code = null;
        for (String line : Files.readAllLines(Paths.get("target/sms-outbox.txt"))) {
            if (line.startsWith(number + "\t")) {
                code = line.substring(number.length() + 1);
            }
        }
        return code;
    }

    @Test
    public void getStartedRoutesByFirstRunAndStoredUser() {
        // With the first-run flag off no agreement appears, so the stored number and name alone
        // choose the screen: neither gives Login, a number alone gives the details screen, both
        // give the Dashboard.
        Methods.editorBoolean("isAppOpenFirstTime", false);
        assertEquals(LoginActivity.class.getName(), getStarted());
        Methods.editorString("number", "9876543210");
        assertEquals(EnterUserDetailsActivity.class.getName(), getStarted());
        Methods.editorString("name", "Asha");
        assertEquals(DashboardActivity.class.getName(), getStarted());
    }

    @Test
    public void getStartedOfflineShowsTheNoInternetDialog() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline, so Get Started opens no screen.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(getStarted());
        assertEquals("No Internet", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void firstRunAgreementNeedsTheTickAndDeclineCloses() {
        SplashActivity splash = start(SplashActivity.class);
        click(splash, R.id.btnGetStart);
        Dialog agreement = ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.btnAgree).performClick();
        assertEquals("Agree Terms & Condition to continue.", ShadowToast.getTextOfLatestToast());
        // Without the tick, Agree only shows a toast and starts nothing.
        assertNull(next(splash));

        ((CheckBox) agreement.findViewById(R.id.chkAgree)).setChecked(true);
        agreement.findViewById(R.id.btnAgree).performClick();
        assertEquals(LoginActivity.class.getName(), next(splash));
        // Agreeing clears the first-run flag, so the agreement is not shown again.
        assertFalse(Methods.getIsAppOpenFirstTime());

        SplashActivity again = start(SplashActivity.class);
        // Turning the flag back on makes Get Started show the agreement again; declining it
        // finishes the splash screen.
        Methods.editorBoolean("isAppOpenFirstTime", true);
        click(again, R.id.btnGetStart);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDecline).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void loginChecksFieldsAndRefusalShowsTheServersMessage() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        // Each call overwrites both fields, so each check sees one bad field with the other valid.
        login(login, "", "a@b.co");
        assertEquals("Please enter mobile", error(login, R.id.etNumber));
        login(login, "98765", "a@b.co");
        assertEquals("Enter a valid mobile", error(login, R.id.etNumber));
        login(login, "9876543210", "");
        assertEquals("Please enter email address", error(login, R.id.etEmail));
        login(login, "9876543210", "not-an-email");
        assertEquals("Enter a valid email", error(login, R.id.etEmail));

        // Ten characters pass the screen's check; the server refuses what is not a number.
        login(login, "98765abcde", "a@b.co");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // The refusal arrives on another thread, so the test waits for its toast; no screen is
        // started.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertNull(next(login));
    }

    @Test
    public void signInWithTheCodeThenDetailsOpensTheDashboard() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        login(login, "9876543210", "asha@example.com");
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog repeats the number before anything is sent.
        assertTrue(((TextView) confirm.findViewById(R.id.tvDescription)).getText().toString().contains("9876543210"));
        confirm.findViewById(R.id.btnConfirm).performClick();
        // peek leaves the intent queued so getNextStartedActivity can take it on the next line.
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent verify = shadowOf(login).getNextStartedActivity();
        assertEquals(VerifyOtpActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("interstitial_placement", AppController.interstitial_Service);

        VerifyOtpActivity otp = start(VerifyOtpActivity.class, verify);
        click(otp, R.id.btnVerify);
        assertEquals("Please enter OTP", error(otp, R.id.etOtp));
        // The code reaches the user by SMS only: neither the reply nor the device holds it.
        assertFalse(Methods.sharedPreferences().contains("otp"));
        String code = smsCode("9876543210");
        ((EditText) otp.findViewById(R.id.etOtp)).setText(code.equals("000000") ? "000001" : "000000");
        click(otp, R.id.btnVerify);
        // The server makes the check, so the test waits for the toast to arrive.
        waitUntil(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(otp));
        ((EditText) otp.findViewById(R.id.etOtp)).setText(code);
        click(otp, R.id.btnVerify);
        waitUntil(() -> shadowOf(otp).peekNextStartedActivity() != null);
        assertEquals(EnterUserDetailsActivity.class.getName(), next(otp));
        assertEquals("9876543210", Methods.getNumber());
        assertEquals("asha@example.com", Methods.getEmail());
        // A successful check stores the number, the email and a non-empty MID.
        assertFalse(Methods.getMID().isEmpty());

        EnterUserDetailsActivity details = start(EnterUserDetailsActivity.class);
        click(details, R.id.btnSave);
        assertEquals("Please enter name", error(details, R.id.etName));
        ((EditText) details.findViewById(R.id.etName)).setText("Asha");
        click(details, R.id.btnSave);
        assertEquals(DashboardActivity.class.getName(), next(details));
        assertEquals("Asha", Methods.getName());
    }

    @Test
    public void editingDetailsFromTheWalletReturnsToItWithTheNewName() {
        Methods.editorString("name", "Asha");
        // The controller is kept so the wallet can be paused and resumed later.
        ActivityController<WalletActivity> walletScreen = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallet = walletScreen.get();
        click(wallet, R.id.btnEdit);
        Intent edit = shadowOf(wallet).getNextStartedActivity();
        assertEquals(EnterUserDetailsActivity.class.getName(), edit.getComponent().getClassName());

        EnterUserDetailsActivity details = start(EnterUserDetailsActivity.class, edit);
        ((EditText) details.findViewById(R.id.etName)).setText("Asha Rao");
        click(details, R.id.btnSave);
        // Opened from the wallet, saving finishes the details screen and starts nothing, where the
        // sign-in path opens the Dashboard.
        assertNull(next(details));
        assertTrue(details.isFinishing());

        // Pausing and resuming the wallet is what makes it show the saved name.
        walletScreen.pause().resume();
        assertEquals("Asha Rao", ((TextView) wallet.findViewById(R.id.tvName)).getText().toString());
    }
}
