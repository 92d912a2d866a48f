/*
 * Drives DrugActivity, Gatya2Activity and GatyaActivity under Robolectric against the app's shared
 * preferences, then checks what each screen shows and what it writes back. Most tests seed
 * preferences through owns(), build the screen with setup(), read its views through entries() or
 * rows(), and check the stored in-use keys with assertInUse(). Several tests then build
 * MainActivity to confirm that the game shows the same choices. The noon rule fixes the local time
 * for every test. The GatyaActivity tests pause the Choreographer and step it with frames(), so
 * tearDown has to unpause it.
 */
package air.com.inline.android.Hair;

import static air.com.inline.android.Hair.Screens.image;
import static air.com.inline.android.Hair.Screens.quota;
import static air.com.inline.android.Hair.Screens.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

// Drug selection, the gacha list and the new-drug screen.
@RunWith(RobolectricTestRunner.class)
public class DrugGatyaTest {
    /**
     * Pins the local clock to 12:00 through Screens.localTime, so any code that reads the local
     * time sees the same hour on every run.
     */
    @Rule
    public final TestRule noon = Screens.localTime(12, 0);

    @After
    public void tearDown() {
        // The paused flag is set through a static call. If it stayed set after the GatyaActivity
        // tests, frames would no longer be posted on their own in the tests that run afterwards.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void newUserPicksADrugAndTheGameShowsIt() {
        owns(1, "drug1", "drug1", "drug2");       // first play stored drug1; drug2 just earned
        // Setting iinddrug1 to 1 keeps drug1's badge still below. drug2 has no such key, so its
        // badge blinks until clicking it stores iinddrug2 = 1.
        Screens.prefs().edit().putInt("iinddrug1", 1).commit();
        Activity drug = Robolectric.buildActivity(DrugActivity.class).setup().get();

        List<View[]> page = entries(drug);
        // The first page holds 33 entries, and the second holds the remaining 3.
        assertEquals(33, page.size());
        assertEquals(R.drawable.drug1, bitmapRes(page.get(0)[1]));
        assertEquals(R.drawable.drugname1, resId(page.get(0)[4].getBackground()));
        assertEquals(R.drawable.i2, bitmapRes(page.get(1)[1]));
        assertEquals(View.INVISIBLE, page.get(2)[0].getVisibility());   // drug3 keeps its place empty
        assertFalse(blinks(page.get(0)[3]));
        assertTrue(blinks(page.get(1)[3]));
        // Only the in-use drug shows its check mark: drug1 is in sudk1 and drug2 is not.
        assertEquals(View.VISIBLE, page.get(0)[2].getVisibility());
        assertEquals(View.GONE, page.get(1)[2].getVisibility());

        page.get(0)[1].performClick();                                  // the last drug in use
        // Clicking the drug already in use opens dialog 6 instead of changing anything, and
        // confirming it leaves sudk1 as drug1.
        assertEquals(Integer.valueOf(6), shadowOf(drug).getLastShownDialogId());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgYes).performClick();
        assertInUse("drug1", "nothing", "nothing");

        page.get(1)[1].performClick();                                  // one slot: drug2 replaces drug1
        assertFalse(blinks(page.get(1)[3]));
        assertEquals(1, Screens.prefs().getInt("iinddrug2", 0));
        assertInUse("drug2", "nothing", "nothing");
        // The unused second slot shows R.drawable.toumei while it holds "nothing".
        assertEquals(R.drawable.i2, image(drug, R.id.imgUseDrug1));
        assertEquals(R.drawable.toumei, image(drug, R.id.imgUseDrug2));
        assertEquals(View.GONE, page.get(0)[2].getVisibility());
        assertEquals(View.VISIBLE, page.get(1)[2].getVisibility());

        drug.findViewById(R.id.btnRight).performClick();                // page two: drug34 on
        // The second page holds only the 3 drugs that follow the first 33.
        assertEquals(3, entries(drug).size());

        // MainActivity reads the same preferences. pause() sits in finally so the game's pause
        // path runs even when an assertion fails.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            assertEquals(R.drawable.i2, image(game.get(), R.id.imgDrugBtn1));
            assertEquals(View.GONE, game.get().findViewById(R.id.frmDrug2).getVisibility());
        } finally {
            game.pause();
        }
    }

    @Test
    public void drugButtonsKeepTheirImagesAfterTheScreenIsLeftAndResumed() {
        owns(1, "drug1", "drug1");
        ActivityController<DrugActivity> drug = Robolectric.buildActivity(DrugActivity.class).setup();
        // After a pause and resume, the list must still carry the drug bitmap and the
        // check_btn_state background.
        drug.pause().resume();
        View button = entries(drug.get()).get(0)[1];
        assertEquals(R.drawable.drug1, bitmapRes(button));
        assertEquals(R.drawable.check_btn_state, resId(button.getBackground()));
    }

    @Test
    public void slotCountLimitsTheDrugsInUse() {
        // Two slots. drug34 is owned but sits on the other page, which is reached below with
        // btnLeft.
        owns(2, "drug1", "drug1", "drug2", "drug3", "drug34");
        Activity drug = Robolectric.buildActivity(DrugActivity.class).setup().get();
        List<View[]> page = entries(drug);
        page.get(2)[1].performClick();                                  // two slots: drug3 beside drug1
        assertInUse("drug1", "drug3", "nothing");
        assertEquals(R.drawable.drug3, image(drug, R.id.imgUseDrug2));
        page.get(1)[1].performClick();                                  // a third is past the slot count
        // Dialog 7 refuses a drug beyond the slot count, and confirming it leaves the slots
        // unchanged.
        assertEquals(Integer.valueOf(7), shadowOf(drug).getLastShownDialogId());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgYes).performClick();
        assertInUse("drug1", "drug3", "nothing");
        page.get(0)[1].performClick();                                  // taken out of use
        // Removing slot one moves drug3 up into sudk1, so no gap is left in front.
        assertInUse("drug3", "nothing", "nothing");
        assertEquals(View.GONE, page.get(0)[2].getVisibility());

        // From the first page, btnLeft lands on the page whose first entry is drug34, so paging
        // wraps in that direction.
        drug.findViewById(R.id.btnLeft).performClick();
        page = entries(drug);
        assertEquals(R.drawable.drug34, bitmapRes(page.get(0)[1]));
        page.get(0)[1].performClick();
        assertInUse("drug3", "drug34", "nothing");
        assertEquals(View.VISIBLE, page.get(0)[2].getVisibility());
        drug.findViewById(R.id.btnRight).performClick();
        page = entries(drug);
        // Back on page one, drug3 at index 2 keeps its check, while drug1, no longer in use, shows
        // none.
        assertEquals(View.VISIBLE, page.get(2)[2].getVisibility());
        assertEquals(View.GONE, page.get(0)[2].getVisibility());

        Screens.prefs().edit().putInt("idkn", 3).commit();
        // A fresh DrugActivity picks up the new slot count of 3.
        drug = Robolectric.buildActivity(DrugActivity.class).setup().get();
        page = entries(drug);
        page.get(1)[1].performClick();                                  // three slots, kept in order
        // The slots come out in list order, drug2 ahead of drug3 and drug34, not in the order they
        // were clicked.
        assertInUse("drug2", "drug3", "drug34");
        assertEquals(R.drawable.drug34, image(drug, R.id.imgUseDrug3));
        page.get(0)[1].performClick();
        // All three slots are full, so drug1 gets dialog 7 and the slots stay as they were.
        assertEquals(Integer.valueOf(7), shadowOf(drug).getLastShownDialogId());
        assertInUse("drug2", "drug3", "drug34");

        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // The game's three drug buttons follow sudk1 to sudk3 in order.
            assertEquals(R.drawable.i2, image(game.get(), R.id.imgDrugBtn1));
            assertEquals(R.drawable.drug3, image(game.get(), R.id.imgDrugBtn2));
            assertEquals(R.drawable.drug34, image(game.get(), R.id.imgDrugBtn3));
        } finally {
            game.pause();
        }
    }

    @Test
    public void gachaListShowsTheNextDrugWithItsQuota() {
        owns(1, "drug1", "drug1");
        Screens.prefs().edit().putInt("ihenkind1", 5).commit();
        List<MediaPlayer> players = new ArrayList<>();                 // MediaPlayer.create needs media info
        // Registers bgm1's data source with a 1000 ms duration so the shadow can prepare it. The
        // listener collects every player built during setup and is cleared right after, so it
        // cannot catch players in later code.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://air.com.inline.android.Hair/"
                + R.raw.bgm1), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Activity gatya = Robolectric.buildActivity(Gatya2Activity.class).setup().get();
        ShadowMediaPlayer.setCreateListener(null);
        // At least one player created during setup must be bgm1, and it must already be playing.
        assertTrue(players.stream().anyMatch(p -> shadowOf(p).getSourceResId() == R.raw.bgm1 && p.isPlaying()));
        // The list stays hidden until the gacha is run.
        assertEquals(View.INVISIBLE, gatya.findViewById(R.id.lnrBrendList).getVisibility());

        gatya.findViewById(R.id.btnExecGatya).performClick();
        assertEquals(View.INVISIBLE, gatya.findViewById(R.id.btnExecGatya).getVisibility());
        // bun2 appears while an unowned drug remains to be listed; the last test shows bun3 once
        // every drug is owned.
        assertEquals(R.drawable.bun2, image(gatya, R.id.imgGatya2Bun));
        assertEquals(View.VISIBLE, gatya.findViewById(R.id.lnrBrendList).getVisibility());
        List<ViewGroup> rows = rows(gatya);
        assertEquals(1, rows.size());                                   // drug2 only: kind2 never held
        // A row's first child holds the drug image, here i2 for drug2.
        assertEquals(R.drawable.i2, resId(((ImageView) rows.get(0).getChildAt(0)).getDrawable()));
        assertEquals("  3/  3 style1", quota(rows.get(0), 2));          // 5 held, capped at 3
    }

    @Test
    public void gachaListRules() {
        // Three slots: one quota style not held is allowed, two are not.
        owns(3, "drug1", "drug1");
        SharedPreferences.Editor e = Screens.prefs().edit();
        // Owns every drug from 2 to 36 except drug10 and drug20, leaving those two as the only
        // candidates.
        for (int k = 2; k <= 36; k++) if (k != 10 && k != 20) e.putBoolean("bdufdrug" + k, true);
        // Style 9 is held 7 times and style 18 once; styles 17 and 19 stay unset.
        e.putInt("ihenkind9", 7).putInt("ihenkind18", 1).commit();
        Activity gatya = Robolectric.buildActivity(Gatya2Activity.class).setup().get();
        gatya.findViewById(R.id.btnExecGatya).performClick();
        List<ViewGroup> rows = rows(gatya);
        assertEquals(1, rows.size());                                   // drug20 misses kind19 and kind17
        assertEquals(R.drawable.drug10, resId(((ImageView) rows.get(0).getChildAt(0)).getDrawable()));
        assertEquals("  3/  3 style9", quota(rows.get(0), 2));
        // The second quota, nazo at 0 of 2, is the one unheld style that three slots allow.
        assertEquals("  0/  2 nazo", quota(rows.get(0), 4));

        // One slot: the same drug10 is not listed, so no row and the list stays hidden.
        Screens.prefs().edit().putInt("idkn", 1).commit();
        gatya = Robolectric.buildActivity(Gatya2Activity.class).setup().get();
        gatya.findViewById(R.id.btnExecGatya).performClick();
        assertEquals(0, rows(gatya).size());
        assertEquals(View.INVISIBLE, gatya.findViewById(R.id.lnrBrendList).getVisibility());

        // Every drug owned: bun3.
        Screens.prefs().edit().putBoolean("bdufdrug10", true).putBoolean("bdufdrug20", true).commit();
        gatya = Robolectric.buildActivity(Gatya2Activity.class).setup().get();
        gatya.findViewById(R.id.btnExecGatya).performClick();
        assertEquals(R.drawable.bun3, image(gatya, R.id.imgGatya2Bun));
    }

    @Test
    public void newDrugScreenAnimatesToItsDialogAndReturnsToTheGame() {
        ShadowChoreographer.setPaused(true);
        ActivityController<GatyaActivity> c = Robolectric.buildActivity(GatyaActivity.class,
                newDrug(R.drawable.i2, R.drawable.drugname2)).setup();
        // Five seconds of frames passes the roughly four-second chain, so the dialog is up by
        // then.
        frames(Duration.ofSeconds(5));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(R.drawable.i2, resId(((ImageView) dialog.findViewById(R.id.imgDrug)).getDrawable()));
        assertEquals(R.drawable.drugname2, resId(((ImageView) dialog.findViewById(R.id.imgDrugName)).getDrawable()));
        dialog.findViewById(R.id.btnDlgGet).performClick();
        // btnDlgGet finishes the screen with result 1 for the i2 image; the next test shows -1 for
        // drug3.
        assertTrue(c.get().isFinishing());
        assertEquals(1, shadowOf(c.get()).getResultCode());
    }

    @Test
    public void newDrugDialogWaitsForTheAnimationAndOtherDrugsReturnMinusOne() {
        ShadowChoreographer.setPaused(true);
        ActivityController<GatyaActivity> c = Robolectric.buildActivity(GatyaActivity.class,
                newDrug(R.drawable.drug3, R.drawable.drugname3)).setup();
        frames(Duration.ofMillis(3500));                                // the chain takes about 4 s
        // At 3.5 s no dialog has been shown yet, although imgGetItem is already visible.
        assertNull(shadowOf(c.get()).getLastShownDialogId());
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.imgGetItem).getVisibility());
        frames(Duration.ofMillis(1500));
        // Another 1.5 s, 5 s in all, brings up dialog 2.
        assertEquals(Integer.valueOf(2), shadowOf(c.get()).getLastShownDialogId());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgGet).performClick();
        assertEquals(-1, shadowOf(c.get()).getResultCode());
    }

    // Robolectric steps view animations on Choreographer frames. Unpaused, frames come at once, so
    // the chain runs inside setup() and the endless rotation (repeat -1 inside an AnimationSet)
    // never lets idle() return. Paused, one frame per idle: so idle one frame delay at a time.
    private static void frames(Duration d) {
        // Steps fixed frame delays until at least d has passed. For example, with a 15 ms delay, 5
        // s takes 334 idles, or 5010 ms, because the last step overshoots.
        Duration frame = ShadowChoreographer.getFrameDelay();
        for (Duration t = Duration.ZERO; t.compareTo(d) < 0; t = t.plus(frame)) Screens.idle(frame);
    }

    private static Intent newDrug(int image, int name) {
        // The resource ids travel as String extras. Later assertions compare the dialog's
        // drawables with these same ids.
        return new Intent().putExtra("newDrugImageId", String.valueOf(image))
                .putExtra("newDrugImageNameId", String.valueOf(name));
    }

    /**
     * Seeds everything in one commit: the slot count under idkn, the in-use drug under sudk1, and
     * a bduf<name> flag for each owned drug. sudk2 and sudk3 are not written, so they read as
     * "nothing" unless a screen stores them.
     */
    private static void owns(int slots, String inUse, String... drugs) {
        SharedPreferences.Editor e = Screens.prefs().edit().putBoolean("", true).putInt("idkn", slots)
                .putString("sudk1", inUse);
        for (String d : drugs) e.putBoolean("bduf" + d, true);
        e.commit();
    }

    private static void assertInUse(String... drugs) {
        // Expects exactly three arguments: fewer throws ArrayIndexOutOfBoundsException, and extras
        // are ignored. A missing key reads as "nothing", so an unset slot and one stored as
        // "nothing" look the same.
        for (int i = 0; i < 3; i++) {
            assertEquals(drugs[i], Screens.prefs().getString("sudk" + (i + 1), "nothing"));
        }
    }

    // The listed drugs in page order: {place, button, check mark, "new" badge, name}.
    private static List<View[]> entries(Activity a) {
        // The scroll view's single child holds one shelf per row.
        ViewGroup list = (ViewGroup) ((ViewGroup) a.findViewById(R.id.scrDrugList)).getChildAt(0);
        List<View[]> out = new ArrayList<>();
        for (int s = 0; s < list.getChildCount(); s++) {
            ViewGroup shelf = (ViewGroup) list.getChildAt(s);
            // Children of a shelf alternate between a place and its badge holder, so j steps by 2
            // and child j + 1 supplies the badge.
            for (int j = 0; j < shelf.getChildCount(); j += 2) {
                ViewGroup place = (ViewGroup) ((ViewGroup) shelf.getChildAt(j)).getChildAt(0);
                // Inside a place, child 0 is the button and child 1 is the area under it. That
                // area's child 1 wraps the check mark and its child 0 wraps the name.
                ViewGroup under = (ViewGroup) place.getChildAt(1);
                out.add(new View[] {place, place.getChildAt(0), ((ViewGroup) under.getChildAt(1)).getChildAt(0),
                        ((ViewGroup) shelf.getChildAt(j + 1)).getChildAt(0), ((ViewGroup) under.getChildAt(0)).getChildAt(0)});
            }
        }
        return out;
    }

    // The gacha rows (each row is followed by its bar).
    private static List<ViewGroup> rows(Activity a) {
        ViewGroup list = a.findViewById(R.id.lnrTrialList);
        List<ViewGroup> out = new ArrayList<>();
        // Even children are rows and odd ones are their bars, so i += 2 skips the bars. An empty
        // list gives an empty result.
        for (int i = 0; i < list.getChildCount(); i += 2) out.add((ViewGroup) list.getChildAt(i));
        return out;
    }

    private static boolean blinks(View v) {
        // An invisible badge counts as still, even if an animation is attached.
        return v.getVisibility() == View.VISIBLE && v.getAnimation() != null;
    }



    private static int bitmapRes(View button) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) button).getDrawable();
        // The shown bitmap was created from another bitmap, which was decoded from the resource,
        // so the resource id sits two shadows deep. A missing drawable gives 0.
        return d == null ? 0 : shadowOf(shadowOf(d.getBitmap()).getCreatedFromBitmap()).getCreatedFromResId();
    }
}
