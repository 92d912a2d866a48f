/*
 * Drives MainActivity under Robolectric from seeded save data. Each test writes keys into the
 * shared preferences, opens the game with open(), then moves time on with Screens.runUntil, runFor
 * or idle and checks drawables, preferences, dialogs and started screens. The running flag follows
 * open, pause and resume, so tearDown pauses the game only when a test left it resumed. Hair slots
 * are written with slots(), and drag, release and pluck feed raw motion events to a hair view.
 */
package air.com.inline.android.Hair;

import static air.com.inline.android.Hair.Screens.background;
import static air.com.inline.android.Hair.Screens.image;
import static air.com.inline.android.Hair.Screens.played;
import static air.com.inline.android.Hair.Screens.prefs;
import static air.com.inline.android.Hair.Screens.runFor;
import static air.com.inline.android.Hair.Screens.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import air.com.inline.android.Hair.util.HairDto;

// The game screen: resume and catch-up, the cycle, shampoo, golden and auto-shampoo hours, pause.
// Plucking, level, new drugs and items, collections, tutorials, events, the reward button.
@RunWith(RobolectricTestRunner.class)
public class MainGameTest {
    /**
     * One minute in milliseconds, used with ago() to date the saved times.
     */
    private static final long MINUTE = 60000L;
    /**
     * The local clock reads 12:00 during each test unless the test moves it with
     * Screens.setLocalTime.
     */
    @Rule
    public final TestRule noon = Screens.localTime(12, 0);
    /**
     * Set by open() and reused by the tests that pause and resume the same screen.
     */
    private ActivityController<MainActivity> game;
    /**
     * True between open() or a resume and pause(); tearDown reads it so that a screen already
     * paused is not paused again.
     */
    private boolean running;

    /**
     * Each test starts from the save data after the first play, with drug1 in the single drug
     * slot.
     */
    @Before
    public void setUp() {
        Screens.firstPlayDone();
    }

    @After
    public void tearDown() {
        // Pauses a screen that a test left resumed, so that each test ends with its activity
        // paused.
        if (running) game.pause();
    }

    private MainActivity open() {
        // setup() runs create, start and resume, so the game's resume work, including the
        // catch-up, has already run when this returns.
        game = Robolectric.buildActivity(MainActivity.class).setup();
        running = true;
        return game.get();
    }

    private void pause() {
        game.pause();
        running = false;
    }

    /**
     * Builds the "shai" value with one comma-separated entry per id in HairDto.getHairIdList().
     * The given "kind:number" strings come first and "nothing:0" fills the rest, and arguments
     * past the list's size are dropped. For example, with three ids, slots("kind1:900") gives
     * "kind1:900,nothing:0,nothing:0".
     */
    private static String slots(String... hairs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < HairDto.getHairIdList().size(); i++) {
            sb.append(i == 0 ? "" : ",").append(i < hairs.length ? hairs[i] : "nothing:0");
        }
        return sb.toString();
    }

    /**
     * A time stamp the given millis before now, as a decimal string, which is the form this test
     * stores under "slsd" and "slod".
     */
    private static String ago(long millis) {
        return String.valueOf(System.currentTimeMillis() - millis);
    }

    @Test
    public void resumeShowsTheSavedStateAndDirtTimeAwayLosesHairs() {
        // Seeds a count of 12 for kind1, 25 under "iexp", worn glasses and background, a "slsd"
        // time an hour back, a "slod" time 11 minutes back, and three hairs.
        prefs().edit().putInt("ihen" + "kind1", 12).putInt("iexp", 25)
                .putString("isgi", "glasses1").putString("isbi", "background1")
                .putString("slsd", ago(60 * MINUTE)).putString("slod", ago(11 * MINUTE))
                .putString("shai", slots("kind1:900", "kind2:900", "kind3:500")).commit();
        // Taken before open() and cut down to the whole second, so the check below accepts any
        // saved date from this second on.
        long resumed = System.currentTimeMillis() / 1000 * 1000;
        MainActivity main = open();
        // the hairs lost in the catch-up are saved under the resume's date, not the old one
        assertTrue(Long.parseLong(prefs().getString("slod", null)) >= resumed);

        // An hour since "slsd" gives the dirty head3; shampooCleansTheHead sees the same head
        // before its click.
        assertEquals(R.drawable.head3, background(main, R.id.lnrHead));
        // eleven dirty minutes: one fall in 300 s, so two of the three hairs fell, none grew or was born
        assertEquals(1, main.statusDto.getGrowHairList().size());
        // The count of 12 is drawn digit by digit: 2 in the ones place, 1 in the tens, and the
        // blank toumei image in the hundreds.
        assertEquals(R.drawable.no2, image(main, R.id.imgNum1));
        assertEquals(R.drawable.no1, image(main, R.id.imgNum10));
        assertEquals(R.drawable.toumei, image(main, R.id.imgNum100));
        // 25 EP: level 2 (10 EP), 15 of the 20 EP it needs
        assertEquals(R.drawable.no2, image(main, R.id.imgLevel1));
        View level = main.findViewById(R.id.lnrLevel);
        // The bar's width is lnrLevel's width times 15/20, using integer division; for example, a
        // bar 300 px wide gives 225 px.
        assertEquals(level.getLayoutParams().width * 15 / 20, main.findViewById(R.id.imgGetEp).getLayoutParams().width);
        assertEquals(R.drawable.glasses1, image(main, R.id.ImgGlasses));
        assertEquals(R.drawable.background1, background(main, R.id.lnrCameraArea));
    }

    @Test
    public void cleanTimeAwayGrowsAndBearsHairs() {
        // Both times are 305 s back, so no time away passes with a dirty head.
        prefs().edit().putString("slsd", ago(5 * MINUTE + 5000)).putString("slod", ago(5 * MINUTE + 5000))
                .putString("shai", slots("kind1:0")).commit();
        MainActivity main = open();

        // head1 is the clean head shown after the catch-up.
        assertEquals(R.drawable.head1, background(main, R.id.lnrHead));
        // 305 clean seconds: the hair grew up and one hair in 30 s was born, ten in all, each grown
        // since its birth; one that the live cycle's 1-in-30 roll bears has not grown yet
        assertTrue(main.statusDto.isMove(R.id.imgHair1));
        int grown = 0;
        for (HairDto hair : main.statusDto.getGrowHairList()) {
            assertEquals("kind1", hair.getHairKind().toString());
            // The growth field is read by reflection, and only hairs with growth above zero are
            // counted.
            if (ReflectionHelpers.<Integer>getField(hair, "growth") > 0) grown++;
        }
        assertEquals(11, grown);
    }

    @Test
    public void everySecondHairsGrowAreDrawnAndTheCleanHeadBlinks() throws Exception {
        // A hair at 880 is close to full, so it reaches the style1 image within the five-second
        // wait.
        prefs().edit().putString("shai", slots("kind1:880")).commit();
        MainActivity main = open();
        main.cycleCnt = 3;
        // Collects every head background seen across the polls, because one look at the end could
        // miss the brief blink frame head31.
        Set<Integer> heads = new HashSet<Integer>();
        runUntil(() -> {
            heads.add(background(main, R.id.lnrHead));
            return heads.contains(R.drawable.head31) && image(main, R.id.imgHair1) == R.drawable.style1;
        }, 5000);
        assertEquals(R.drawable.style1, image(main, R.id.imgHair1));
        assertTrue(heads.contains(R.drawable.head31));
        assertTrue(heads.contains(R.drawable.head1));
    }

    @Test
    public void shampooCleansTheHead() throws Exception {
        // A shampoo an hour back opens the game on the dirty head3.
        prefs().edit().putString("slsd", ago(60 * MINUTE)).commit();
        MainActivity main = open();
        assertEquals(R.drawable.head3, background(main, R.id.lnrHead));

        main.findViewById(R.id.btnShampoo).performClick();

        long shampoo = Long.parseLong(prefs().getString("slsd", "0"));
        // The click stores the shampoo time as now; two seconds allows for the time the test
        // itself takes.
        assertTrue(System.currentTimeMillis() - shampoo < 2000);
        // The bubble animation on ImgAwa must be running right after the click.
        assertTrue(((AnimationDrawable) main.findViewById(R.id.ImgAwa).getBackground()).isRunning());
        // The head turns back to head1 within three seconds of the click.
        runUntil(() -> background(main, R.id.lnrHead) == R.drawable.head1, 3000);
        assertEquals(R.drawable.head1, background(main, R.id.lnrHead));
    }

    @Test
    public void goldenHoursSpeedUpAndMorningShampoosByItself() throws Exception {
        // At 23:30, with a second drug slot holding drug2 and a dirty head, the speed-up panel
        // appears with the rate image no3.
        Screens.setLocalTime(23, 30);
        prefs().edit().putInt("idkn", 2).putString("sudk2", "drug2")
                .putString("slsd", ago(60 * MINUTE)).commit();
        MainActivity main = open();
        runUntil(() -> main.findViewById(R.id.lnrSpeedup).getVisibility() == View.VISIBLE, 3000);
        assertEquals(View.VISIBLE, main.findViewById(R.id.lnrSpeedup).getVisibility());
        assertEquals(R.drawable.no3, image(main, R.id.imgSpeedupRate1));
        // Paused before the clock moves, so the resume runs at 7:00.
        pause();

        Screens.setLocalTime(7, 0);
        game.resume();
        running = true;
        // In the morning the speed-up panel hides, the head shows clean head1 without any click,
        // and ImgShampooAuto is visible.
        runUntil(() -> main.findViewById(R.id.lnrSpeedup).getVisibility() == View.INVISIBLE, 3000);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.lnrSpeedup).getVisibility());
        assertEquals(R.drawable.head1, background(main, R.id.lnrHead));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ImgShampooAuto).getVisibility());
    }

    @Test
    public void pauseSavesTheHairsAndResumeShowsThemAgain() throws Exception {
        // One full hair and one at 400.
        prefs().edit().putString("shai", slots("kind1:900", "kind2:400")).commit();
        MainActivity main = open();
        // Gives the app's threads 300 ms of real time before the pause.
        runFor(300);
        pause();
        // Runs what the pause posted, so the saved slots and the cleared views are checked after
        // it.
        Screens.idle(Duration.ZERO);

        // "kind2:4" accepts any growth from 400 to 499, because the young hair may have grown
        // during the run.
        assertTrue(prefs().getString("shai", "").startsWith("kind1:900,kind2:4"));
        // While paused, the hair view has no drawable; image() reports 0 for that.
        assertEquals(0, image(main, R.id.imgHair1));
        game.resume();
        running = true;
        runUntil(() -> image(main, R.id.imgHair1) != 0, 3000);
        assertEquals(R.drawable.style1, image(main, R.id.imgHair1));
        assertEquals(R.drawable.hair2, image(main, R.id.imgHair2));
        // After the resume, the young hair is drawn as hair2 and does not move.
        assertFalse(main.statusDto.isMove(R.id.imgHair2));
    }

    //--------------------------------------------------------------
    // Plucking and progress
    //--------------------------------------------------------------
    private static void drag(View hair, float down) {
        // A press at (100, 100), then a move straight down by the given pixels; with no release,
        // the hair stays where it was dragged.
        hair.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        hair.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 100 + down, 0));
    }

    private static void release(View hair, float down) {
        // Lifts the finger at the dragged point, after the move's event time.
        hair.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 100 + down, 0));
    }

    private static void pluck(MainActivity main, int hairId) {
        // In these tests, 400 px down reaches the mouth; 50 px does not, as
        // aHairReleasedElsewhereOrOnADirtyHeadGoesBack shows.
        drag(main.findViewById(hairId), 400);
        release(main.findViewById(hairId), 400);
    }

    private void tutorialsSeen(int upTo) {
        // Marks tutorials 1 to upTo as seen, committing each key on its own.
        for (int i = 1; i <= upTo; i++) prefs().edit().putInt("itut" + i, 1).commit();
    }

    @Test
    public void aGrownHairDraggedIntoTheMouthIsEaten() throws Exception {
        // Sets "iexp" to 9, one short of the 10 that level 2 needs, so one eaten hair levels up;
        // hair2 at 500 is young.
        prefs().edit().putInt("iexp", 9).putString("shai", slots("kind1:900", "kind2:500")).commit();
        MainActivity main = open();
        View young = main.findViewById(R.id.imgHair2);
        drag(young, 400);
        // A young hair does not follow the drag: its top margin stays 0.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) young.getLayoutParams()).topMargin);
        release(young, 400);

        drag(main.findViewById(R.id.imgHair1), 400);
        // While a grown hair is held over the mouth, the head shows head21.
        assertEquals(R.drawable.head21, background(main, R.id.lnrHead));
        release(main.findViewById(R.id.imgHair1), 400);

        assertTrue(played(main, R.raw.se2));
        // Eating the hair raises kind1's count from 0 to 1, which the gained points and the total
        // digits both show.
        assertEquals(1, prefs().getInt("ihen" + "kind1", 0));
        assertEquals(R.drawable.no1, image(main, R.id.imgGetPoint1));
        assertEquals(R.drawable.no1, image(main, R.id.imgNum1));
        assertEquals(R.drawable.no2, image(main, R.id.imgLevel1));
        // The level-up dialog is the latest one shown.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgLevelupYes) != null);
        main.cycleCnt = 0;      // no blink during the eating frames' second
        runUntil(() -> prefs().getInt("itut3", 0) == 1, 3000);
        assertEquals(R.drawable.head1, background(main, R.id.lnrHead));
        // After the eating frames, the eaten hair's view is empty.
        assertNull(((ImageView) main.findViewById(R.id.imgHair1)).getDrawable());
        assertEquals(1, prefs().getInt("itut3", 0));
    }

    @Test
    public void aHairReleasedElsewhereOrOnADirtyHeadGoesBack() throws Exception {
        prefs().edit().putString("shai", slots("kind1:900")).commit();
        MainActivity main = open();
        View hair = main.findViewById(R.id.imgHair1);
        drag(hair, 50);
        // A 50 px drag moves the hair, but releasing it there puts its top margin back to 0.
        assertTrue(((ViewGroup.MarginLayoutParams) hair.getLayoutParams()).topMargin > 0);
        release(hair, 50);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) hair.getLayoutParams()).topMargin);
        pause();

        // The head is made dirty while paused, so the resume opens on head3.
        prefs().edit().putString("slsd", ago(60 * MINUTE)).commit();
        game.resume();
        running = true;
        drag(hair, 400);
        // On a dirty head, a hair held over the mouth shows head4 instead of head21. When
        // released, it goes back, the head returns to head3, and nothing is counted.
        assertEquals(R.drawable.head4, background(main, R.id.lnrHead));
        release(hair, 400);
        assertEquals(0, ((ViewGroup.MarginLayoutParams) hair.getLayoutParams()).topMargin);
        assertEquals(R.drawable.head3, background(main, R.id.lnrHead));
        assertEquals(0, prefs().getInt("ihen" + "kind1", 0));
    }

    @Test
    public void meetingADrugsQuotaOpensTheGachaAndTheI2DrugLeadsToTutorials6And7() throws Exception {
        tutorialsSeen(5);
        // Tutorials 1–5 are seen, and kind1's count is 2, so one more pluck opens the gacha for
        // drug2.
        prefs().edit().putInt("ihen" + "kind1", 2).putString("shai", slots("kind1:900")).commit();
        MainActivity main = open();
        pluck(main, R.id.imgHair1);

        // The gacha is started with the new drug's image and name resource ids passed as strings,
        // and drug2 is flagged under "bduf".
        Intent gatya = shadowOf(main).getNextStartedActivity();
        assertEquals(GatyaActivity.class.getName(), gatya.getComponent().getClassName());
        assertEquals(String.valueOf(R.drawable.i2), gatya.getStringExtra("newDrugImageId"));
        assertEquals(String.valueOf(R.drawable.drugname2), gatya.getStringExtra("newDrugImageNameId"));
        assertTrue(prefs().getBoolean("bduf" + "drug2", false));

        // Returning from the gacha with result code 1 leads to tutorial 6; pressing its OK marks
        // tutorial 7 at once.
        shadowOf(main).receiveResult(gatya, 1, null);
        runUntil(() -> prefs().getInt("itut6", 0) == 1, 3000);
        assertEquals(1, prefs().getInt("itut6", 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgTutoOk).performClick();
        assertEquals(1, prefs().getInt("itut7", 0));
    }

    @Test
    public void meetingAnItemsQuotaShowsItsDialog() {
        tutorialsSeen(6);
        // A count of 4 for kind5 is one short of the 5 that ShopTest shows for glasses1, so one
        // pluck unlocks glasses1 and shows its dialog.
        prefs().edit().putInt("ihen" + "kind5", 4).putString("shai", slots("kind5:900")).commit();
        MainActivity main = open();
        pluck(main, R.id.imgHair1);
        assertTrue(prefs().getBoolean("bigf" + "glasses1", false));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgGetYes) != null);
    }

    /**
     * Sets a count of 1 for each kind from `from` to `to` − 1 and places one full hair of `last`.
     * When `last` is kind number `to`, one pluck completes the range; for example, (1, 33,
     * "kind33") leaves only kind33 missing.
     */
    private void completeAllBut(int from, int to, String last) {
        SharedPreferences.Editor editor = prefs().edit();
        for (int k = from; k < to; k++) editor.putInt("ihen" + "kind" + k, 1);
        editor.putString("shai", slots(last + ":900")).commit();
    }

    @Test
    public void completingTheOpenCategoryAddsADrugSlotAndTheThirdShowsTheChapter() throws Exception {
        tutorialsSeen(6);
        completeAllBut(1, 33, "kind33");
        MainActivity main = open();
        // With one drug slot, the second slot's frame is gone.
        assertEquals(View.GONE, main.findViewById(R.id.frmDrug2).getVisibility());
        pluck(main, R.id.imgHair1);
        // Completing kinds 1–33 raises the slot count under "idkn" from 1 to 2, shows frmDrug2 and
        // opens the skill-up dialog.
        assertEquals(2, prefs().getInt("idkn", 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.frmDrug2).getVisibility());
        Dialog skillup = ShadowDialog.getLatestDialog();
        assertTrue(skillup.findViewById(R.id.btnDlgSkillupYes) != null);
        pause();

        // The next range is seeded while the game is paused, so it is in place before the resume.
        completeAllBut(34, 66, "kind66");
        game.resume();
        running = true;
        pluck(main, R.id.imgHair1);
        assertEquals(3, prefs().getInt("idkn", 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.frmDrug3).getVisibility());
        // The third slot brings a new dialog, not the one from the second.
        assertTrue(ShadowDialog.getLatestDialog() != skillup);
        pause();

        completeAllBut(67, 99, "kind99");
        game.resume();
        running = true;
        pluck(main, R.id.imgHair1);
        // Completing kinds 67–99 starts OpeningChapterActivity.
        assertEquals(OpeningChapterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorialsShowOnceEachAtTheirMoments() throws Exception {
        // A hair at 890 grows full during the wait, and tutorial 1 shows.
        prefs().edit().putString("shai", slots("kind1:890")).commit();
        MainActivity main = open();
        runUntil(() -> prefs().getInt("itut1", 0) == 1, 5000);
        assertEquals(1, prefs().getInt("itut1", 0));
        // Pressing OK on tutorial 1 marks tutorial 2 without any further step.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgTutoOk).performClick();
        assertEquals(1, prefs().getInt("itut2", 0));

        // Eating the hair leads to tutorial 3, and its OK leads to tutorial 4.
        pluck(main, R.id.imgHair1);
        runUntil(() -> prefs().getInt("itut3", 0) == 1, 3000);
        assertEquals(1, prefs().getInt("itut3", 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgTutoOk).performClick();
        assertEquals(1, prefs().getInt("itut4", 0));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgTutoOk).performClick();
        assertEquals(R.drawable.head1, background(main, R.id.lnrHead));
        // the head gets dirty two seconds later, and tutorial 5 follows a second after that
        runUntil(() -> prefs().getInt("itut5", 0) == 1, 6000);
        assertEquals(R.drawable.head3, background(main, R.id.lnrHead));
        assertEquals(1, prefs().getInt("itut5", 0));
    }

    @Test
    public void afterTutorial7EachResumeAnnouncesTheNextEvent() throws Exception {
        // With all seven tutorials seen, the first resume announces event1 with the level-up
        // dialog and sound se5, and the next resume announces event2.
        tutorialsSeen(7);
        MainActivity main = open();
        runUntil(() -> prefs().getString("seid", null) != null, 6000);
        assertEquals("event1", prefs().getString("seid", null));
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgLevelupYes) != null);
        assertTrue(played(main, R.raw.se5));
        pause();
        game.resume();
        running = true;
        runUntil(() -> "event2".equals(prefs().getString("seid", null)), 6000);
        assertEquals("event2", prefs().getString("seid", null));
        pause();
        game.resume();
        running = true;
        // The third resume runs for 3.3 s, and "seid" stays event2.
        runFor(3300);
        assertEquals("event2", prefs().getString("seid", null));
    }

    @Test
    public void theRewardButtonUnlocksAfterFiveMinutesGivesHairsAndCoolsDown() {
        tutorialsSeen(7);
        // Starts past both announcements, so no event dialog comes between the steps.
        prefs().edit().putString("seid", "event2").commit();
        MainActivity main = open();
        View reward = main.findViewById(R.id.jilishipin);
        // idle() moves the main looper's clock, not real time. Two seconds after opening, the
        // button is locked and shows bawang4.
        Screens.idle(Duration.ofSeconds(2));
        assertFalse(reward.isClickable());
        assertEquals(R.drawable.bawang4, background(main, R.id.jilishipin));
        // After five more minutes, the button is unlocked and shows bawang.
        Screens.idle(Duration.ofMinutes(5));
        assertTrue(reward.isClickable());
        assertEquals(R.drawable.bawang, background(main, R.id.jilishipin));

        reward.performClick();
        // The reward fills every hair slot and shows a dialog with the tutorial OK button.
        assertEquals(HairDto.getHairIdList().size(), main.statusDto.getGrowHairList().size());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgTutoOk) != null);
        Screens.idle(Duration.ofSeconds(2));
        // During the cooldown, each image holds for 60 s in this order. The button is locked for
        // all four and unlocks in the fifth minute.
        int[] cooldown = {R.drawable.bawang4, R.drawable.bawang1, R.drawable.bawang2, R.drawable.bawang3};
        for (int image : cooldown) {
            assertFalse(reward.isClickable());
            assertEquals(image, background(main, R.id.jilishipin));
            Screens.idle(Duration.ofSeconds(60));
        }
        Screens.idle(Duration.ofSeconds(60));
        assertTrue(reward.isClickable());
        assertEquals(R.drawable.bawang, background(main, R.id.jilishipin));
    }
}
