/*
 * Robolectric tests of the game screens against the local server, with points, spins and scratch
 * counts read back through Methods. Helpers read texts from screens and from the latest dialog,
 * press the spin button, wipe a scratch card with touch moves, and advance the looper's clock so
 * the 30-second waits end without real time passing. Tests that need a particular state seed the
 * stored counters with Methods.editorString before starting the screen.
 */
package bravofen.aur.jeeto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import bravofen.aur.jeeto.Activity.InviteFriendsActivity;
import bravofen.aur.jeeto.Activity.LuckySpinnerActivity;
import bravofen.aur.jeeto.Activity.ScratchBySpinActivity;
import bravofen.aur.jeeto.Activity.ScratchCardActivity;
import bravofen.aur.jeeto.Class.Methods;
import bravofen.aur.jeeto.Class.ScratchCard;

/** Jobs 13 to 17: the lucky spinner, the scratch cards, rewarded videos and invites. */
public class GameTest extends AppTest {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads from the dialog shown most recently, so it must follow the action that opened the
     * dialog.
     */
    private static String dialogText(int id) {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
    }

    private static void idleFor(int seconds) {
        // Advances the main looper's clock and runs what falls due, which is how the countdowns
        // below finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** A finger wiping three bands across the card. */
    private static void scratch(View card) {
        // Rows at 10%, 40% and 70% of the height fall in grid rows 2, 8 and 14, so the bands clear
        // rows 0–4, 6–10 and 12–16; the eleven x positions a tenth of the width apart land on
        // columns 0, 2, ..., 20 and clear every column. The first band clears 100 of 400 cells
        // (25%), so the card reveals during the second band and refuses the remaining moves.
        for (float y : new float[]{0.1f, 0.4f, 0.7f}) {
            for (int i = 0; i <= 10; i++) {
                long now = SystemClock.uptimeMillis();
                // Move events alone suffice, since ScratchCard acts on any touch action without a
                // preceding down.
                card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, card.getWidth() * i / 10f, card.getHeight() * y, 0));
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void spin(LuckySpinnerActivity spinner) {
        click(spinner, R.id.imgSpin);
        // Eight seconds of looper time lets the spin finish and its result dialog appear before
        // anything is read.
        idleFor(8);
    }

    @Test
    public void spinCreditsTheSectorCountsDownAndWaitsThirtySeconds() {
        LuckySpinnerActivity spinner = start(LuckySpinnerActivity.class);
        spin(spinner);
        // Stripping every non-digit leaves the number the dialog reports; as points start at 0,
        // the stored total must equal it.
        String won = dialogText(R.id.tvDescription).replaceAll("\\D", "");
        int points = Integer.parseInt(won);
        assertTrue(points >= 1 && points <= 12);
        assertEquals(won, Methods.getPoints());
        assertEquals(won, text(spinner, R.id.tvToolbarPoint));
        // One spin uses one stored spin and adds one to the spin count.
        assertEquals("9", Methods.getSpin());
        assertEquals("1", Methods.getSpinCount());
        assertEquals("Spin Left : 9", text(spinner, R.id.tvSpinLeft));
        assertNotEquals("Time Left : 00", text(spinner, R.id.tvTimeLeft));

        // A second press inside the wait shows the Wait dialog and leaves the spins as they were.
        click(spinner, R.id.imgSpin);
        assertEquals("Wait", dialogText(R.id.tvTitle));
        assertEquals("9", Methods.getSpin());

        // 31 seconds carries the clock past the 30-second wait, after which a spin is accepted and
        // uses another.
        idleFor(31);
        assertEquals("Time Left : 00", text(spinner, R.id.tvTimeLeft));
        spin(spinner);
        assertEquals("8", Methods.getSpin());
    }

    @Test
    public void outOfSpinsTheDialogRefillsThem() {
        // Stored before the screen starts, so it opens with no spins left.
        Methods.editorString("spin", "0");
        LuckySpinnerActivity spinner = start(LuckySpinnerActivity.class);
        click(spinner, R.id.imgSpin);
        // Watching refills the spins to Methods.SPIN but adds no points.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnWatch).performClick();
        assertEquals(Methods.SPIN, Methods.getSpin());
        assertEquals("Spin Left : " + Methods.SPIN, text(spinner, R.id.tvSpinLeft));
        assertEquals("0", Methods.getPoints());
    }

    @Test
    public void theSpinThatEndsTheSpinsToScratchCountGivesAScratchCard() {
        // One spin left before a scratch card, so the spin made here ends that count.
        Methods.editorString("scratchBySpin", "1");
        LuckySpinnerActivity spinner = start(LuckySpinnerActivity.class);
        spin(spinner);
        assertEquals("Congratulations", dialogText(R.id.tvTitle));
        assertTrue(dialogText(R.id.tvDescription).contains("free scratch card"));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertEquals(ScratchBySpinActivity.class.getName(), next(spinner));
    }

    @Test
    public void scratchBySpinCreditsItsCardOnceThenCloses() {
        Methods.editorString("scratchBySpin", "0");
        ScratchBySpinActivity screen = start(ScratchBySpinActivity.class);
        // Opened with the stored count at 0, the screen puts it back to Methods.SCRATCH_BY_SPIN.
        assertEquals(Methods.SCRATCH_BY_SPIN, Methods.getScratchBySpin());
        String card = text(screen, R.id.tvPoint).replace(" Pt", "");
        int value = Integer.parseInt(card);
        assertTrue(value >= 1 && value <= 20);

        View scratchCard = screen.findViewById(R.id.scratchCard);
        scratch(scratchCard);
        assertEquals(card, Methods.getPoints());
        // The card is revealed by then and ScratchCard refuses further touches, so the points do
        // not change.
        scratch(scratchCard);
        assertEquals(card, Methods.getPoints());

        // Dismissing the result dialog closes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void scratchCardPaysOncePerCardAndTheNextComesAfterTheTimer() {
        ScratchCardActivity screen = start(ScratchCardActivity.class);
        ScratchCard card = screen.findViewById(R.id.scratchCard);
        String first = text(screen, R.id.tvPoint).replace(" Pt", "");
        // A touch at (1,1) clears cells 0 to 2 each way, 9 of 400 cells or 2.25%, below the 30%
        // needed, so nothing is paid.
        card.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("0", Methods.getPoints());

        scratch(card);
        assertEquals(first, Methods.getPoints());
        // A paid card takes one from the stored scratches and adds one to the scratch count.
        assertEquals(String.valueOf(Integer.parseInt(Methods.SCRATCH) - 1), Methods.getScratch());
        assertEquals("1", Methods.getScratchCount());
        scratch(card);
        assertEquals(first, Methods.getPoints());
        // A time left other than 00 shows the timer to the next card is running.
        assertNotEquals("Time Left : 00", text(screen, R.id.tvTimeLeft));

        idleFor(31);
        assertEquals("Time Left : 00", text(screen, R.id.tvTimeLeft));
        // The value shown after the timer is the next card's, so the expected total is first plus
        // second.
        String second = text(screen, R.id.tvPoint).replace(" Pt", "");
        scratch(card);
        assertEquals(String.valueOf(Integer.parseInt(first) + Integer.parseInt(second)), Methods.getPoints());
    }

    @Test
    public void withNoScratchesLeftTheWatchVideoMessageRefillsThem() {
        // One scratch left, so the card scratched here uses the last one.
        Methods.editorString("scratch", "1");
        ScratchCardActivity screen = start(ScratchCardActivity.class);
        scratch(screen.findViewById(R.id.scratchCard));
        assertEquals("0", Methods.getScratch());
        assertTrue(shown(screen.findViewById(R.id.scratchCard)));

        // Opened again while the timer runs, the card still shows but a scratch pays nothing.
        String points = Methods.getPoints();
        screen = start(ScratchCardActivity.class);
        assertTrue(shown(screen.findViewById(R.id.scratchCard)));
        scratch(screen.findViewById(R.id.scratchCard));
        assertEquals("0", Methods.getScratch());
        assertEquals(points, Methods.getPoints());

        idleFor(31);
        // When the timer ends with none left, the card hides and the watch button and message take
        // its place.
        assertFalse(shown(screen.findViewById(R.id.scratchCard)));
        assertTrue(shown(screen.findViewById(R.id.btnWatch)));
        assertEquals("Please watch video ad to get more scratch.", text(screen, R.id.tvMessage));

        // Opening the screen again with none left shows the message straight away.
        screen = start(ScratchCardActivity.class);
        assertFalse(shown(screen.findViewById(R.id.scratchCard)));

        click(screen, R.id.btnWatch);
        assertEquals(Methods.SCRATCH, Methods.getScratch());
        assertTrue(shown(screen.findViewById(R.id.scratchCard)));
    }

    @Test
    public void aRewardedVideoAddsItsAmountToThePoints() {
        LuckySpinnerActivity spinner = start(LuckySpinnerActivity.class);
        // The lambda supplies the reward amount; the stored points and the toolbar both move by
        // it.
        spinner.onRewarded(() -> 25);
        assertEquals("25", Methods.getPoints());
        assertEquals("25", text(spinner, R.id.tvToolbarPoint));

        ScratchCardActivity screen = start(ScratchCardActivity.class);
        screen.onRewarded(() -> 5);
        // Points are stored, so the second screen shows 25 plus 5.
        assertEquals("30", text(screen, R.id.tvToolbarPoint));
    }

    @Test
    public void inviteFriendsSharesTheInviteText() {
        LuckySpinnerActivity spinner = start(LuckySpinnerActivity.class);
        click(spinner, R.id.llInviteFriend);
        Intent open = shadowOf(spinner).getNextStartedActivity();
        assertEquals(InviteFriendsActivity.class.getName(), open.getComponent().getClassName());

        InviteFriendsActivity invite = start(InviteFriendsActivity.class, open);
        click(invite, R.id.btnShare);
        Intent chooser = shadowOf(invite).getNextStartedActivity();
        // The share goes through a chooser; the intent it wraps in EXTRA_INTENT carries the invite
        // text.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(invite.getString(R.string.inviteText), send.getStringExtra(Intent.EXTRA_TEXT));
        // getNextStartedActivity removed the chooser, so null here means the share started nothing
        // else.
        assertNull(shadowOf(invite).getNextStartedActivity());
    }
}
