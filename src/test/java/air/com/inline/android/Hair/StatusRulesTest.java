/*
 * Checks the game-state rules under Robolectric by seeding shared preferences, building a
 * StatusDto whose Random always draws 0, and asserting its answers at fixed clock times. The
 * helpers at, plus and status build those inputs, and born reads back the style of a newly born
 * hair. Each test writes its preference keys before constructing a StatusDto and builds a fresh
 * one after changing a key. The last three tests leave StatusDto and check how HairDto draws, how
 * TouchMoveDto shifts a dragged view's margins and how Util.setNumberImg fills digit images.
 */
package air.com.inline.android.Hair;

import static air.com.inline.android.Hair.Screens.prefs;
import static air.com.inline.android.Hair.Screens.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import air.com.inline.android.Hair.util.Const;
import air.com.inline.android.Hair.util.HairDto;
import air.com.inline.android.Hair.util.StatusDto;
import air.com.inline.android.Hair.util.TouchMoveDto;
import air.com.inline.android.Hair.util.Util;

// The rules the game screen rests on: StatusDto, HairDto, TouchMoveDto and Util.setNumberImg.
@RunWith(RobolectricTestRunner.class)
public class StatusRulesTest {
    /**
     * The application context, used for the StatusDto, the plain views and the calls that take a
     * Context.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    // A Random whose every draw is 0: the first empty slot, and an event style whenever one may come.
    private static final Random FIRST = new Random() {
        // Only nextInt(int) is overridden, so any other Random method still draws real random
        // values.
        @Override
        public int nextInt(int bound) {
            return 0;
        }
    };

    /**
     * Gives a calendar at the given hour and minute on a fixed day, so times of day are the same
     * on every run.
     */
    private static Calendar at(int hour, int minute) {
        Calendar cal = Calendar.getInstance();
        cal.set(2026, Calendar.MARCH, 10, hour, minute, 0);
        // Calendar.set leaves the milliseconds taken from getInstance, so they are cleared here;
        // otherwise the boundary checks, such as 299 against 300 seconds after noon, could land on
        // the wrong side.
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Works on a clone so that a base time such as noon or morning can be reused across many
     * checks; a negative count goes back, as in plus(operate, -60).
     */
    private static Calendar plus(Calendar cal, int seconds) {
        Calendar later = (Calendar) cal.clone();
        later.add(Calendar.SECOND, seconds);
        return later;
    }

    /**
     * Writes "idkn" as 3 and fills all three "sudk" slots, padding the unused ones with "nothing".
     * For example, status("drug1", "drug5") writes sudk1=drug1, sudk2=drug5 and sudk3=nothing.
     */
    private StatusDto status(String... drugs) {
        prefs().edit().putInt("idkn", 3).commit();
        for (int i = 0; i < 3; i++) {
            prefs().edit().putString("sudk" + (i + 1), i < drugs.length ? drugs[i] : "nothing").commit();
        }
        return new StatusDto(ctx, FIRST);
    }

    /**
     * Index 0 is the hair just born when nothing was growing before, and with FIRST it takes the
     * first empty slot.
     */
    private static String born(StatusDto status) {
        status.bornHair(Calendar.getInstance());
        return status.getGrowHairList().get(0).getHairKind().toString();
    }

    @Test
    public void theDrugsInUseChooseTheNewHairsStyle() {
        assertEquals("kind5", born(status("drug5")));
        assertEquals("kind1", born(status("drug34")));            // (34 - 1) mod 33 + 1
        assertEquals("kind40", born(status("drug1", "drug5")));   // 34 + (1 + 5) mod 33
        assertEquals("kind70", born(status("drug1", "drug2", "drug33")));  // 67 + 36 mod 33
        // Written before the next status() call so that the new StatusDto sees it, and FIRST's
        // zero draw makes the event chance hit.
        prefs().edit().putString("seid", "event1").commit();
        assertEquals("kind100", born(status("drug5")));           // an event style, one hair in ten
    }

    @Test
    public void cleanDirtySurplusAndTheTimesOfDay() {
        StatusDto status = status("drug1", "drug2");
        Calendar noon = at(12, 0);
        // Every shampoo check below is measured from this saved noon time.
        status.saveLastShampooDate(ctx, noon);
        // The surplus window is under 300 seconds: 299 seconds after noon counts and 300 does not.
        assertTrue(status.isSurplusShampoo(plus(noon, 299)));
        assertFalse(status.isSurplusShampoo(plus(noon, 300)));
        // The hair turns dirty at exactly 21 minutes (1260 seconds): 1259 seconds is still clean.
        assertFalse(status.isDirty(plus(noon, 21 * 60 - 1)));
        assertTrue(status.isDirty(plus(noon, 21 * 60)));
        // This is 7:59 on the next day, long past 21 minutes, and the time is chosen to fall
        // inside the auto shampoo window.
        Calendar morning = plus(at(7, 59), 24 * 3600);
        assertFalse(status.isDirty(morning));                    // auto shampoo 6:00-8:00 counts as clean
        assertTrue(status.isDirty(plus(morning, 60)));
        // The window does not start until 6:00, so 5:59 is outside it.
        assertFalse(status.isAutoShampooTime(at(5, 59)));

        // The speedup window runs from 22:00 across midnight up to, but not including, 2:00.
        assertFalse(status.isSpeedupTime(at(21, 59)));
        assertTrue(status.isSpeedupTime(at(22, 0)));
        assertTrue(status.isSpeedupTime(at(1, 59)));
        assertFalse(status.isSpeedupTime(at(2, 0)));
        assertEquals(3, status.getSpeedupRate());
        // The counter returns 0, 1 and 2 in turn and then wraps back to 0.
        assertEquals(0, status.speedupImageCountup());
        assertEquals(1, status.speedupImageCountup());
        assertEquals(2, status.speedupImageCountup());
        assertEquals(0, status.speedupImageCountup());
    }

    @Test
    public void theTimeLeftAfterTheLastOperateDate() {
        Calendar operate = at(23, 0);
        // Both dates are stored as strings of epoch milliseconds, and the shampoo date is one
        // minute before the operate date at 23:00.
        prefs().edit().putString("slod", String.valueOf(operate.getTimeInMillis()))
                .putString("slsd", String.valueOf(plus(operate, -60).getTimeInMillis())).commit();
        StatusDto status = status("drug1");
        // 23:00 to 2:00 is 3 hours, that is 10,800,000 ms.
        assertEquals(3 * 3600 * 1000L, status.getSpeedupTime());        // until 2:00
        // 21 minutes of clean time less the 1 minute between the shampoo and the operate date
        // leaves 20 minutes.
        assertEquals(20 * 60 * 1000L, status.getFineTime());            // 21 minutes from the shampoo
        prefs().edit().putString("slod", String.valueOf(at(12, 0).getTimeInMillis())).commit();
        // An operate date at noon lies outside the speedup window, so no speedup time is left.
        assertEquals(0L, status("drug1").getSpeedupTime());
    }

    @Test
    public void catchUpBearsOneHairIn30SecondsAndLosesOneIn300() {
        StatusDto status = status("drug1");
        // 95 seconds gives 95 / 30 = 3 hairs, rounded down.
        status.bornGrowHair(95, Calendar.getInstance());
        List<HairDto> hairs = status.getGrowHairList();
        assertEquals(3, hairs.size());
        assertFalse(status.isMove(HairDto.getHairIdList().get(0)));    // born at 30 s, grown 65 s: not yet
        // 100000 seconds would give 3333 hairs, but the count stops at the number of hair slots.
        status.bornGrowHair(100000, Calendar.getInstance());
        assertEquals(HairDto.getHairIdList().size(), status.getGrowHairList().size());   // no more than the slots
        // 650 seconds loses 650 / 300 = 2 hairs, rounded down.
        status.lostHair(650, Calendar.getInstance(), ctx);
        assertEquals(HairDto.getHairIdList().size() - 2, status.getGrowHairList().size());
    }

    @Test
    public void levelsNeedTenTimesTheLevelAndThePluckCountsTheStyle() {
        // 29 experience and two grown hairs, each at length 900.
        prefs().edit().putInt("iexp", 29).putString("shai", "kind1:900,kind2:900").commit();
        StatusDto status = status("drug1");
        assertEquals(2, status.getLevel());                             // 10 for level 2, 20 more for 3
        LinearLayout bar = new LinearLayout(ctx);
        bar.setLayoutParams(new LinearLayout.LayoutParams(200, 10));
        // Level 2 runs from 10 to 30 experience, so 29 is 19 of its 20 points: 200 * 19 / 20 = 190
        // px.
        assertEquals(200 * 19 / 20, status.getEpbarWidth(bar));
        // Plucking the first hair brings experience to at least 30 and reaches level 3.
        assertTrue(status.isLevelUp(ctx, HairDto.getHairIdList().get(0)));
        assertEquals(3, status.getLevel());
        // Level 4 needs 30 more experience, so the second pluck does not level up.
        assertFalse(status.isLevelUp(ctx, HairDto.getHairIdList().get(1)));
        // The pluck counts its hair's style under "ihen" plus the style name.
        assertEquals(1, prefs().getInt("ihen" + "kind1", 0));
        assertEquals(0, status.getGrowHairList().size());
        // Both plucks are counted, and no grown hairs are left.
        assertEquals(2, status.getSumCnt());
    }

    @Test
    public void aDrugOrItemComesOnlyWhenAllItsQuotasAreMet() {
        StatusDto status = status("drug1");
        SharedPreferences prefs = prefs();
        // Drug10's quota needs kind9 plucked three times, kind8 twice and drugs 2 to 9 owned (the
        // "bduf" keys); only kind8 is short here.
        prefs.edit().putInt("ihen" + "kind9", 3).putInt("ihen" + "kind8", 1)
                .putBoolean("bduf" + "drug9", true).commit();
        for (int k = 2; k <= 8; k++) prefs.edit().putBoolean("bduf" + "drug" + k, true).commit();
        assertEquals(Const.Drug.Kind.nothing, status.getNewDrug(ctx));   // drug10 needs kind8 x2 too
        prefs.edit().putInt("ihen" + "kind8", 2).commit();
        assertEquals(Const.Drug.Kind.drug10, status.getNewDrug(ctx));
        assertEquals(Const.Drug.Kind.nothing, status.getNewDrug(ctx));   // owned now

        // With these counts two items become due, and each call hands out one of them, in the
        // order glasses1 then background1.
        prefs.edit().putInt("ihen" + "kind5", 5).putInt("ihen" + "kind10", 5).commit();
        assertEquals(Const.Item.Kind.glasses1, status.getNewItem(ctx));
        assertEquals(Const.Item.Kind.background1, status.getNewItem(ctx));
        assertEquals(Const.Item.Kind.nothing, status.getNewItem(ctx));
    }

    @Test
    public void onlyTheFirstPluckThatFillsTheOpenCategoryCompletesIt() {
        // The open category is 1, and each of kind1 to kind33 has been plucked once.
        prefs().edit().putInt("idkn", 1).commit();
        for (int k = 1; k <= 33; k++) prefs().edit().putInt("ihen" + "kind" + k, 1).commit();
        prefs().edit().putInt("ihen" + "kind40", 1).putInt("ihen" + "kind7", 2).commit();
        StatusDto status = new StatusDto(ctx, FIRST);
        assertFalse(status.checkComplete("kind7", ctx));     // not the first of its style
        assertFalse(status.checkComplete("kind40", ctx));    // not in the open category
        assertTrue(status.checkComplete("kind33", ctx));
        // Completing the category moves the count to 2, both in the StatusDto and in "idkn".
        assertEquals(2, status.getSetDrugKindNum());
        assertEquals(2, prefs().getInt("idkn", 0));
    }

    @Test
    public void aHairIsRedrawnOnlyWhenItChanges() {
        // One hair at length 290, below the 300 at which it becomes the long hair.
        prefs().edit().putString("shai", "kind3:290").commit();
        StatusDto status = status("drug1");
        HairDto hair = status.getHairMap().get(HairDto.getHairIdList().get(0));
        ImageView view = new ImageView(ctx);
        hair.draw(view);
        assertEquals(R.drawable.hair1, resId(view.getDrawable()));
        // The image is cleared so that the next draw shows whether it wrote anything.
        view.setImageDrawable(null);
        hair.draw(view);
        assertNull(view.getDrawable());                      // nothing changed
        hair.grow(1, 1);                                      // 300: the long hair
        hair.draw(view);
        assertEquals(R.drawable.hair2, resId(view.getDrawable()));
        hair.grow(11, 30);                                    // level 11 grows twice as fast: 900
        view.setImageDrawable(null);
        // The status change flag is set before the draw that must show the style3 image at length
        // 900.
        status.setChangeFlag();
        hair.draw(view);
        assertEquals(R.drawable.style3, resId(view.getDrawable()));
    }

    @Test
    public void aDraggedHairMovesAloneAndArrivesAtTheMouth() {
        // A real Activity is built so that the views have resources and display metrics for dp.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout row = new LinearLayout(screen);
        ImageView hair = new ImageView(screen);
        // The hair sits in a LinearLayout so that its layout params are margin params that
        // setMargin can change.
        row.addView(hair, new LinearLayout.LayoutParams(16, 48));
        float dp = screen.getResources().getDisplayMetrics().density;
        TouchMoveDto touch = new TouchMoveDto(hair, 100, 100);
        // A 5 dp sideways drag does not yet count as a move, while 6 dp downward does.
        assertFalse(touch.isMove(100 + 5 * dp, 100));
        assertTrue(touch.isMove(100, 100 + 6 * dp));
        // The drag moves 10 px to the right and 149 dp down, one dp short of arriving.
        touch.setMargin(110, 100 + 149 * dp);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) hair.getLayoutParams();
        assertEquals(10, mlp.leftMargin);
        assertEquals(-10, mlp.rightMargin);                   // the hairs beside it stay put
        // The top and bottom margins cancel, just as the left and right ones do, so the neighbours
        // keep their places.
        assertEquals(0, mlp.topMargin + mlp.bottomMargin);
        assertFalse(touch.checkArrive());
        touch.setMargin(110, 100 + 150 * dp);
        assertTrue(touch.checkArrive());
        // initMargin clears all four margins and the arrival along with them.
        touch.initMargin();
        assertEquals(0, mlp.leftMargin + mlp.topMargin + mlp.rightMargin + mlp.bottomMargin);
        assertFalse(touch.checkArrive());
    }

    @Test
    public void numbersShowOnesFirstWithBlankOrZeroFilledLeadingPlaces() {
        // Index 0 holds the ones digit, index 1 the tens and index 2 the hundreds.
        List<ImageView> digits = new ArrayList<ImageView>();
        for (int i = 0; i < 3; i++) digits.add(new ImageView(ctx));
        // With fill off, 0 shows no0 in the ones place and the blank toumei image in the tens
        // place.
        Util.setNumberImg(0, digits, false);
        assertEquals(R.drawable.no0, resId(digits.get(0).getDrawable()));
        assertEquals(R.drawable.toumei, resId(digits.get(1).getDrawable()));
        // With fill on, 7 still gets a zero in the hundreds place.
        Util.setNumberImg(7, digits, true);
        assertEquals(R.drawable.no0, resId(digits.get(2).getDrawable()));
        // For 305 the inner zero is drawn as no0 even with fill off, because a higher digit
        // follows it.
        Util.setNumberImg(305, digits, false);
        assertEquals(R.drawable.no5, resId(digits.get(0).getDrawable()));
        assertEquals(R.drawable.no0, resId(digits.get(1).getDrawable()));
        assertEquals(R.drawable.no3, resId(digits.get(2).getDrawable()));
    }
}
