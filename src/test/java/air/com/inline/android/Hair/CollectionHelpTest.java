/*
 * Robolectric tests that drive the category menu, the collection screen and the help screen
 * through their buttons. They check visibility, drawables, digit rows, dialogs, started intents
 * and stored preferences. Each test writes the values it needs through Screens.prefs() before
 * building its activity, because the screens read them during setup. The helpers at the end walk
 * the collection layout into {button, badge} pairs and read digit images back as text, so counts
 * compare as strings.
 */
package air.com.inline.android.Hair;

import static air.com.inline.android.Hair.Screens.background;
import static air.com.inline.android.Hair.Screens.image;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

// The collection screens and help.
@RunWith(RobolectricTestRunner.class)
public class CollectionHelpTest {
    @Rule
    public final TestRule noon = Screens.localTime(12, 0);

    @Before
    public void setUp() {
        Screens.firstPlayDone();
    }

    @Test
    public void categoryScreenOpensTheCollection() throws Exception {
        // The stored background name picks the drawable on frmBack, checked next as background2.
        Screens.prefs().edit().putString("isbi", "background2").commit();
        Activity menu = Robolectric.buildActivity(MemoryCategoryActivity.class).setup().get();
        assertEquals(R.drawable.background2, background(menu, R.id.frmBack));
        // With only the state from setUp, category 1 is the only visible button.
        assertShown(menu, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE);
        menu.findViewById(R.id.btnCategory1).performClick();
        // peek leaves the intent queued, so Screens.follow can still start it. opened uses
        // getNextStartedActivity instead, which removes it.
        Intent next = shadowOf(menu).peekNextStartedActivity();
        assertEquals("1", next.getStringExtra("categoryNum"));
        assertTrue(Screens.follow(menu).get() instanceof MemoryActivity);
        menu.findViewById(R.id.btnBack).performClick();
        // Back finishes the menu with RESULT_OK.
        assertTrue(menu.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(menu).getResultCode());
    }

    @Test
    public void categoriesFollowTheSlotCountAndTheStoredEvent() {
        // Two slots and no event show categories 1 and 2 on the plain back drawable.
        Activity menu = open(2, null);
        assertEquals(R.drawable.back, background(menu, R.id.frmBack));
        assertShown(menu, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE);
        assertShown(open(3, null), View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, View.GONE);
        // With event1 and one slot, category 4 appears beside category 1. With event2 and three
        // slots, all five show.
        menu = open(1, "event1");
        assertShown(menu, View.VISIBLE, View.GONE, View.GONE, View.VISIBLE, View.GONE);
        // Each visible button starts MemoryActivity with its own number as the categoryNum extra.
        assertEquals("4", opened(menu, R.id.btnCategory4));
        menu = open(3, "event2");
        assertShown(menu, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.VISIBLE);
        assertEquals("2", opened(menu, R.id.btnCategory2));
        assertEquals("3", opened(menu, R.id.btnCategory3));
        assertEquals("5", opened(menu, R.id.btnCategory5));
    }

    @Test
    public void collectionShowsHeldStylesAndTheirDialog() {
        // kind1 is held 12 times and has no ihnd entry. kind2 is held once and has ihndkind2 set,
        // so only kind1's badge blinks.
        Screens.prefs().edit().putInt("ihenkind1", 12).putInt("ihenkind2", 1).putInt("ihndkind2", 1).commit();
        Activity memory = memory("1");
        List<View[]> styles = styles(memory);
        // Category 1 lists 33 styles on 11 shelves, three per shelf.
        assertEquals(33, styles.size());
        assertEquals(11, ((ViewGroup) memory.findViewById(R.id.lnrArea)).getChildCount());
        assertEquals(R.drawable.style1, bitmapRes(styles.get(0)[0]));
        assertTrue(blinks(styles.get(0)[1]));
        assertEquals(R.drawable.style2, bitmapRes(styles.get(1)[0]));
        assertFalse(blinks(styles.get(1)[1]));
        assertEquals(R.drawable.toumei, resId(((ImageView) styles.get(2)[0]).getDrawable()));
        // Two of 33 held is about 6.06, shown as 6 with the upper two places blank.
        assertEquals("  6", digits(memory, R.id.imgRate100, R.id.imgRate10, R.id.imgRate1));   // 2 of 33

        // A style that is not held opens no dialog.
        styles.get(2)[0].performClick();                                      // not held: no dialog
        assertNull(shadowOf(memory).getLastShownDialogId());
        styles.get(0)[0].performClick();
        assertFalse(blinks(styles.get(0)[1]));
        // Tapping a held style stops its badge and stores 1 under ihndkind1.
        assertEquals(1, Screens.prefs().getInt("ihndkind1", 0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(R.drawable.style1, resId(((ImageView) dialog.findViewById(R.id.imgHair)).getDrawable()));
        assertEquals(R.drawable.comment1, resId(((ImageView) dialog.findViewById(R.id.imgHairName)).getDrawable()));
        // The point row shows kind1's 1, and the count row shows 12 with three leading blanks.
        assertEquals("  1", digits(dialog, R.id.imgPoint100, R.id.imgPoint10, R.id.imgPoint1));
        assertEquals("   12", digits(dialog, R.id.imgNum10000, R.id.imgNum1000, R.id.imgNum100,
                R.id.imgNum10, R.id.imgNum1));
        dialog.findViewById(R.id.btnDlgYes).performClick();
        assertFalse(dialog.isShowing());
        // Robolectric's ShadowActivity.showDialog calls onPrepareDialog only when it creates the
        // dialog, so the style shown on a later tap can't be checked here (Android prepares each time).
        styles.get(1)[0].performClick();
        // A second held style reuses the same dialog object.
        assertTrue(dialog.isShowing());
        memory.findViewById(R.id.btnBack).performClick();
        assertTrue(memory.isFinishing());
    }

    @Test
    public void heldStylesKeepTheirImagesAfterTheScreenIsLeftAndResumed() {
        Screens.prefs().edit().putInt("ihenkind1", 1).commit();
        ActivityController<MemoryActivity> memory = Robolectric.buildActivity(MemoryActivity.class,
                new Intent().putExtra("categoryNum", "1")).setup();
        // Pausing and resuming must not drop the held style's bitmap or its check_btn_state
        // background.
        memory.pause().resume();
        View button = styles(memory.get()).get(0)[0];
        assertEquals(R.drawable.style1, bitmapRes(button));
        assertEquals(R.drawable.check_btn_state, resId(button.getBackground()));
    }

    @Test
    public void eventCategoriesListTheirStylesAndTheShare() {
        SharedPreferences.Editor e = Screens.prefs().edit();
        // Marks kinds 100 to 124 as held once each; these fill category 4.
        for (int k = 100; k <= 124; k++) e.putInt("ihenkind" + k, 1);
        e.commit();
        Activity memory = memory("4");
        // 25 styles take 9 shelves: eight full shelves and one with a single style.
        assertEquals(25, styles(memory).size());
        assertEquals(R.drawable.style124, bitmapRes(styles(memory).get(24)[0]));
        assertEquals(9, ((ViewGroup) memory.findViewById(R.id.lnrArea)).getChildCount());
        assertEquals("100", digits(memory, R.id.imgRate100, R.id.imgRate10, R.id.imgRate1));
        // Category 5 has 21 styles, and none of the kinds seeded above are among them, so its rate
        // is 0.
        memory = memory("5");
        assertEquals(21, styles(memory).size());
        assertEquals("  0", digits(memory, R.id.imgRate100, R.id.imgRate10, R.id.imgRate1));
    }

    @Test
    public void helpPagesShowTheirImageAndBackReturnsToTheList() {
        Screens.prefs().edit().putString("isbi", "background3").commit();
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(R.drawable.background3, background(help, R.id.frmBack));
        assertEquals(View.VISIBLE, help.findViewById(R.id.scrSelect).getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.scrHelp).getVisibility());
        // Each pair is a help button and the drawable expected on lnrHelp1 after it is tapped.
        int[][] pages = {{R.id.btnHelp1, R.drawable.hiku1}, {R.id.btnHelp2, R.drawable.hzai1},
                {R.id.btnHelp3, R.drawable.hsyan1}, {R.id.btnHelp5, R.drawable.hkami1},
                {R.id.btnHelp6, R.drawable.homoike1}, {R.id.btnHelp9, R.drawable.evant1},
                {R.id.hunhetishi, R.drawable.hunhetishi}};
        for (int[] page : pages) {
            help.findViewById(page[0]).performClick();
            assertEquals(page[1], background(help, R.id.lnrHelp1));
            assertEquals(View.VISIBLE, help.findViewById(R.id.scrHelp).getVisibility());
            assertEquals(View.GONE, help.findViewById(R.id.scrSelect).getVisibility());
            // Back from a page returns to the list without finishing. Only Back from the list
            // finishes, with RESULT_OK.
            help.findViewById(R.id.btnBack).performClick();
            assertEquals(View.GONE, help.findViewById(R.id.scrHelp).getVisibility());
            assertEquals(View.VISIBLE, help.findViewById(R.id.scrSelect).getVisibility());
            assertEquals(R.drawable.background3, background(help, R.id.frmBack));
            assertFalse(help.isFinishing());
        }
        help.findViewById(R.id.btnBack).performClick();
        assertTrue(help.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(help).getResultCode());
    }

    @Test
    public void recalculationAsksFirstAndRebuildsTheSaveData() {
        SharedPreferences.Editor e = Screens.prefs().edit();
        // Every kind 1 to 33 is held at least once, then kind1 is raised to 3 and kind5 to 5. iexp
        // and two flags get values the recalculation must overwrite.
        for (int k = 1; k <= 33; k++) e.putInt("ihenkind" + k, 1);          // category 1 complete
        e.putInt("ihenkind1", 3).putInt("ihenkind5", 5).putInt("iexp", 9999)
                .putBoolean("bdufdrug3", true).putBoolean("bigfbackground1", true).commit();
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();

        help.findViewById(R.id.btnHelp10).performClick();
        // btnHelp10 opens dialog 1 first. Choosing No leaves every stored value unchanged.
        assertEquals(Integer.valueOf(1), shadowOf(help).getLastShownDialogId());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgEndNo).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(9999, Screens.prefs().getInt("iexp", 0));
        assertEquals(1, Screens.prefs().getInt("idkn", 0));
        assertTrue(Screens.prefs().getBoolean("bdufdrug3", false));

        help.findViewById(R.id.btnHelp10).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgEndYes).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SharedPreferences p = Screens.prefs();
        // 33 kinds held once give 96 points; kind1's two extra copies add 2 and kind5's four extra
        // add 20, for 118.
        assertEquals(96 + 2 * 1 + 4 * 5, p.getInt("iexp", 0));               // EP 1..5 per style
        // Category 1 is complete and category 2 is not, so the slot count becomes 2.
        assertEquals(2, p.getInt("idkn", 0));
        assertTrue(p.getBoolean("bdufdrug1", false));
        assertTrue(p.getBoolean("bdufdrug2", false));                        // kind1 x3
        assertFalse(p.getBoolean("bdufdrug3", true));                        // kind2 x3 not met
        assertTrue(p.getBoolean("bigfglasses1", false));                     // kind5 x5
        assertFalse(p.getBoolean("bigfbackground1", true));                  // kind10 x5 not met
        // After Yes, the help list stays the visible panel.
        assertEquals(View.VISIBLE, help.findViewById(R.id.scrSelect).getVisibility());

        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            // MainActivity reads the rebuilt data: level digits show 5 and the second drug slot is
            // visible.
            assertEquals("  5", digits(game.get(), R.id.imgLevel100, R.id.imgLevel10, R.id.imgLevel1));
            assertEquals(View.VISIBLE, game.get().findViewById(R.id.frmDrug2).getVisibility());
        } finally {
            // pause runs whether or not the assertions pass.
            game.pause();
        }
    }

    private static Activity open(int slots, String event) {
        // Stores the slot count under idkn and sets or removes seid before the menu is built,
        // since the menu reads both during setup.
        SharedPreferences.Editor e = Screens.prefs().edit().putInt("idkn", slots);
        (event == null ? e.remove("seid") : e.putString("seid", event)).commit();
        return Robolectric.buildActivity(MemoryCategoryActivity.class).setup().get();
    }

    private static void assertShown(Activity menu, int... visibility) {
        int[] ids = {R.id.btnCategory1, R.id.btnCategory2, R.id.btnCategory3, R.id.btnCategory4, R.id.btnCategory5};
        for (int i = 0; i < ids.length; i++) {
            // The message names the category whose visibility differs.
            assertEquals("category " + (i + 1), visibility[i], menu.findViewById(ids[i]).getVisibility());
        }
    }

    private static String opened(Activity menu, int button) {
        menu.findViewById(button).performClick();
        // getNextStartedActivity removes the intent it returns, so back-to-back calls each check
        // only their own button's start.
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(MemoryActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("categoryNum");
    }

    private static Activity memory(String category) {
        return Robolectric.buildActivity(MemoryActivity.class, new Intent().putExtra("categoryNum", category))
                .setup().get();
    }

    // The styles in order: {button, "new" badge}.
    private static List<View[]> styles(Activity memory) {
        ViewGroup area = memory.findViewById(R.id.lnrArea);
        List<View[]> out = new ArrayList<>();
        for (int s = 0; s < area.getChildCount(); s++) {
            ViewGroup shelf = (ViewGroup) area.getChildAt(s);
            // Shelf children alternate: each even child holds the button two groups deep, and the
            // odd child after it holds the badge.
            for (int j = 0; j < shelf.getChildCount(); j += 2) {
                View button = ((ViewGroup) ((ViewGroup) shelf.getChildAt(j)).getChildAt(0)).getChildAt(0);
                out.add(new View[] {button, ((ViewGroup) shelf.getChildAt(j + 1)).getChildAt(0)});
            }
        }
        return out;
    }

    // Digits left to right, blank places as spaces.
    private static String digits(Object screen, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            // Works for dialogs and activities alike. Each drawable maps back to its resource
            // entry name, where toumei becomes a space and noN becomes the digit N.
            View v = screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id);
            String name = RuntimeEnvironment.getApplication().getResources()
                    .getResourceEntryName(resId(((ImageView) v).getDrawable()));
            sb.append(name.equals("toumei") ? " " : name.replace("no", ""));
        }
        return sb.toString();
    }

    private static boolean blinks(View v) {
        // A badge counts as blinking only while visible and carrying an animation.
        return v.getVisibility() == View.VISIBLE && v.getAnimation() != null;
    }

    private static int bitmapRes(View button) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) button).getDrawable();
        // Follows the shown bitmap back through the bitmap it was made from to that bitmap's
        // resource id; no drawable gives 0.
        return d == null ? 0 : shadowOf(shadowOf(d.getBitmap()).getCreatedFromBitmap()).getCreatedFromResId();
    }
}
