package com.dravoria.numbercoloring.pixelart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;
import java.io.File;
import java.net.Socket;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Runs the promotion stand-in, stubs/promo, where the promo_url setting points. */
public class PromotionTest extends AppTestBase {
    /**
     * Static so that one server process serves every test in the class.
     */
    static Process server;

    @BeforeClass
    public static void startPromotionServer() throws Exception {
        // Server output and errors go to target/promo-server.log.
        server = new ProcessBuilder("python3", "-m", "http.server", "8000", "--bind", "127.0.0.1", "--directory", "stubs/promo")
                .redirectOutput(new File("target/promo-server.log")).redirectErrorStream(true).start();
        // Tries to connect up to 100 times 100 ms apart, about ten seconds, and returns at the
        // first connection.
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket("127.0.0.1", 8000)) {
                return;
            } catch (Exception notYet) {
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopPromotionServer() {
        server.destroy();
    }

    /**
     * The exit dialog is built after a network response, so this sleeps 50 ms of real time and
     * then runs the main looper's posted work, up to 100 rounds (about five seconds), before
     * requiring the dialog.
     */
    private void awaitPromotion() throws InterruptedException {
        for (int i = 0; i < 100 && activity.exitDialog == null; i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertNotNull(activity.exitDialog);
    }

    private void click(int id) {
        activity.exitDialog.findViewById(id).performClick();
        idle(0);
    }

    @Test
    public void theExitDialogOffersThePromotedApp() throws InterruptedException {
        // Two plays keep the rate dialog from opening at start.
        prefs("APP").edit().putInt("PLAY_COUNT", 2).commit();
        start();
        awaitPromotion();
        openPicture(0, 0);
        // Back from the paint screen shows the exit dialog and logs cross_dialog_show_main.
        activity.onBackPressed();
        assertTrue(activity.exitDialog.isShowing());
        assertTrue(activity.analytics.events.contains("cross_dialog_show_main"));
        // This button closes the dialog, records choice type 1 and opens the store page of the
        // promoted package.
        click(101);
        assertFalse(activity.exitDialog.isShowing());
        assertEquals(1, activity.getChoiceType());
        assertTrue(activity.analytics.events.contains("cross_dialog_click_yes"));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(PixelArtState.storeUrlPrefix + "com.dravoria.numbercoloring.pixelart.studio", store.getDataString());
    }

    @Test
    public void aNewCampaignLetsTheDialogComeAgainAndExitEndsTheApp() throws InterruptedException {
        // Stored values from an earlier campaign: code 7, choice type 1, one refusal.
        prefs("GAME").edit().putInt("CODE", 7).putInt("CHOICE_TYPE", 1).putInt("NO_COUNT", 1).commit();
        start();
        awaitPromotion();
        // The served campaign replaces code 7 with 1 and resets the refusal count to 0, so the
        // dialog can show again.
        assertEquals(1, activity.getCode());
        assertEquals(0, activity.getNoCount());
        activity.onBackPressed();
        assertTrue(activity.exitDialog.isShowing());
        assertTrue(activity.analytics.events.contains("cross_dialog_show_exit"));
        // This button counts one refusal and closes the app.
        click(100);
        assertEquals(1, activity.getNoCount());
        assertTrue(activity.isFinishing());
        assertTrue(activity.analytics.events.contains("cross_dialog_click_no"));
    }

    @Test
    public void offlineTheAppSaysSoBuildsNoExitDialogAndOffersRatingLater() throws InterruptedException {
        prefs("APP").edit().putInt("PLAY_COUNT", 2).commit();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app offline: a no_internet toast shows and no exit
        // dialog is built.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        TextView text = ShadowToast.getLatestToast().getView().findViewById(R.id.text);
        assertEquals(activity.getString(R.string.no_internet), text.getText().toString());
        assertFalse(activity.rateDialog.isShowing());
        openPicture(0, 0);
        // Real time and then activity.delayLong on the looper pass before the rate dialog is
        // offered.
        Thread.sleep(500);
        idle(activity.delayLong);
        assertTrue(activity.rateDialog.isShowing());
        assertNull(activity.exitDialog);
        activity.rateDialog.dismiss();
        activity.onBackPressed();
        // One Back leaves the paint screen; the second closes the app from the main grid.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
