/*
 * Opens ShopActivity with seeded ownership flags and checks its two tabs, the check marks of worn
 * items and the quota rows of items not owned. It also checks that a choice saved under "isgi" or
 * "isbi" shows in MainActivity, MemoryCategoryActivity and HelpActivity. tapWord sends a touch
 * through the window at a tab's label, and assertTab checks both tab images and both list
 * visibilities together. Before each test, the noon rule sets the clock and firstPlayDone writes
 * the save data.
 */
package air.com.inline.android.Hair;

import static air.com.inline.android.Hair.Screens.background;
import static air.com.inline.android.Hair.Screens.image;
import static air.com.inline.android.Hair.Screens.played;
import static air.com.inline.android.Hair.Screens.quota;
import static air.com.inline.android.Hair.Screens.resId;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;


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

// The shop, glasses and backgrounds.
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * The local clock reads 12:00 during each test.
     */
    @Rule
    public final TestRule noon = Screens.localTime(12, 0);

    @Before
    public void setUp() {
        // The save data after the first play, before any item is owned or worn.
        Screens.firstPlayDone();
    }

    @Test
    public void wornGlassesAndBackgroundShowInTheGame() throws Exception {
        // Glasses1 and background1 are owned, and nothing is worn yet.
        Screens.prefs().edit().putBoolean("bigfglasses1", true).putBoolean("bigfbackground1", true).commit();
        Activity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        // The shop opens on tab 1: the glasses list is visible and the background list is gone.
        assertTab(shop, R.drawable.meganep1, R.drawable.haikei2, View.VISIBLE, View.GONE);
        // An owned item's button uses its _on image and hides its quota row, and with nothing worn
        // its check place shows the blank toumei image.
        assertEquals(R.drawable.glasses1_on, background(shop, R.id.btnGlasses1));
        assertEquals(View.GONE, shop.findViewById(R.id.lnrGlasses1).getVisibility());
        assertEquals(R.drawable.toumei, image(shop, R.id.imgUseGlasses1));

        // Tapping an owned pair of glasses plays se8, saves its name under "isgi" and shows dialog
        // 1. Its Yes button closes the dialog and leaves the check mark.
        shop.findViewById(R.id.btnGlasses1).performClick();
        assertTrue(played(shop, R.raw.se8));
        assertEquals("glasses1", Screens.prefs().getString("isgi", null));
        assertEquals(Integer.valueOf(1), shadowOf(shop).getLastShownDialogId());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgChangeItemYes).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.check, image(shop, R.id.imgUseGlasses1));

        // The tab is reached by a real touch on the label drawn over it, so the test fails if the
        // label stops the tap from switching tabs.
        tapWord(shop, R.id.imgTab2, "Backgrounds");
        assertTab(shop, R.drawable.meganep2, R.drawable.haikei1, View.GONE, View.VISIBLE);
        shop.findViewById(R.id.btnBackground1).performClick();
        assertEquals("background1", Screens.prefs().getString("isbi", null));
        // Backgrounds use dialog 2, and their choice is saved under "isbi".
        assertEquals(Integer.valueOf(2), shadowOf(shop).getLastShownDialogId());
        assertEquals(R.drawable.check, image(shop, R.id.imgUseBackground1));
        // A direct click on the tab image switches back to tab 1.
        shop.findViewById(R.id.imgTab1).performClick();
        assertTab(shop, R.drawable.meganep1, R.drawable.haikei2, View.VISIBLE, View.GONE);
        // Back finishes the shop.
        shop.findViewById(R.id.btnBack).performClick();
        assertTrue(shop.isFinishing());

        // A new game screen reads the saved choices; the finally block pauses it even when an
        // assertion fails.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            assertEquals(R.drawable.glasses1, image(game.get(), R.id.ImgGlasses));
            assertEquals(R.drawable.background1, background(game.get(), R.id.lnrCameraArea));
        } finally {
            game.pause();
        }
        // The memory and help screens draw the chosen background on frmBack.
        Activity memory = Robolectric.buildActivity(MemoryCategoryActivity.class).setup().get();
        assertEquals(R.drawable.background1, background(memory, R.id.frmBack));
        Activity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        assertEquals(R.drawable.background1, background(help, R.id.frmBack));
    }

    @Test
    public void tappingAnotherItemMovesTheCheckAndTheWornOneTakesItOff() {
        // Two pairs of glasses are owned, and glasses1 and background1 are worn.
        Screens.prefs().edit().putBoolean("bigfglasses1", true).putBoolean("bigfglasses2", true)
                .putBoolean("bigfbackground1", true).putString("isgi", "glasses1").putString("isbi", "background1")
                .commit();
        Activity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        assertEquals(R.drawable.check, image(shop, R.id.imgUseGlasses1));
        assertEquals(R.drawable.check, image(shop, R.id.imgUseBackground1));

        // Tapping another owned pair saves it and moves the check mark to it.
        shop.findViewById(R.id.btnGlasses2).performClick();
        assertEquals("glasses2", Screens.prefs().getString("isgi", null));
        assertEquals(R.drawable.toumei, image(shop, R.id.imgUseGlasses1));
        assertEquals(R.drawable.check, image(shop, R.id.imgUseGlasses2));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgChangeItemYes).performClick();

        shop.findViewById(R.id.btnGlasses2).performClick();                 // worn: taken off
        // Taking an item off saves "nothing", blanks its check and still shows the dialog.
        assertEquals("nothing", Screens.prefs().getString("isgi", null));
        assertEquals(R.drawable.toumei, image(shop, R.id.imgUseGlasses2));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDlgChangeItemYes).performClick();
        // The worn background is taken off the same way.
        shop.findViewById(R.id.btnBackground1).performClick();
        assertEquals("nothing", Screens.prefs().getString("isbi", null));
        assertEquals(R.drawable.toumei, image(shop, R.id.imgUseBackground1));

        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        try {
            assertEquals(R.drawable.toumei, image(game.get(), R.id.ImgGlasses));
            // With nothing worn, the game shows no glasses and the plain back background.
            assertEquals(R.drawable.back, background(game.get(), R.id.lnrCameraArea));
        } finally {
            game.pause();
        }
    }

    @Test
    public void itemsNotOwnedShowTheirQuotaAndLaterOnesWaitForAnEvent() {
        // Sets counts of 2 for kind5 and 9 for kind15.
        Screens.prefs().edit().putInt("ihenkind5", 2).putInt("ihenkind15", 9).commit();
        Activity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        assertEquals(R.drawable.glasses1_off, background(shop, R.id.btnGlasses1));
        assertEquals(View.VISIBLE, shop.findViewById(R.id.lnrGlasses1).getVisibility());
        // The quota format is "held/needed image", with three places per number and spaces for the
        // blank places.
        assertEquals("  2/  5 style5", quota((ViewGroup) shop.findViewById(R.id.lnrGlasses1), 0));
        assertEquals("  5/  5 style15", quota((ViewGroup) shop.findViewById(R.id.lnrGlasses2), 0));  // 9 held, capped at 5
        // Index 2 picks the third box in the row.
        assertEquals("  0/  3 nazo", quota((ViewGroup) shop.findViewById(R.id.lnrGlasses2), 2));
        assertEquals("  0/  1 nazo", quota((ViewGroup) shop.findViewById(R.id.lnrBackground3), 4));
        // the third quota's digits are drawn whole on a 320 dp wide screen
        Screens.idle(Duration.ZERO);
        // The last digit of the fifth box in lnrGlasses3's row must end inside the window's width.
        ViewGroup digits = (ViewGroup) ((ViewGroup) ((ViewGroup) shop.findViewById(R.id.lnrGlasses3)).getChildAt(4)).getChildAt(0);
        View last = digits.getChildAt(digits.getChildCount() - 1);
        int[] at = new int[2];
        last.getLocationInWindow(at);
        assertTrue(at[0] + last.getWidth() <= shop.getWindow().getDecorView().getWidth());
        shop.findViewById(R.id.btnGlasses2).performClick();                  // not owned: nothing
        // Tapping an item that is not owned shows no dialog and saves nothing.
        assertNull(shadowOf(shop).getLastShownDialogId());
        assertNull(Screens.prefs().getString("isgi", null));
        // The fourth glasses and fourth background rows stay hidden while "seid" is unset.
        assertEquals(View.GONE, ((View) shop.findViewById(R.id.btnGlasses4).getParent()).getVisibility());
        assertEquals(View.GONE, ((View) shop.findViewById(R.id.btnBackground4).getParent()).getVisibility());

        // After event1, a new shop shows both rows with their _off images and quotas.
        Screens.prefs().edit().putString("seid", "event1").commit();
        shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        assertEquals(View.VISIBLE, ((View) shop.findViewById(R.id.btnGlasses4).getParent()).getVisibility());
        assertEquals(R.drawable.glasses4_off, background(shop, R.id.btnGlasses4));
        assertEquals("  0/  3 nazo", quota((ViewGroup) shop.findViewById(R.id.lnrGlasses4), 0));
        assertEquals(View.VISIBLE, ((View) shop.findViewById(R.id.btnBackground4).getParent()).getVisibility());
        assertEquals("  0/  1 nazo", quota((ViewGroup) shop.findViewById(R.id.lnrBackground4), 2));
    }

    // A finger's tap on the word drawn over a tab, dispatched to the whole window.
    private static void tapWord(Activity shop, int tabId, String word) {
        Screens.idle(Duration.ZERO);                                         // laid out
        // The label is the tab's sibling at index 1; checking its text makes sure the tap aims at
        // the intended tab.
        TextView label = (TextView) ((ViewGroup) shop.findViewById(tabId).getParent()).getChildAt(1);
        assertEquals(word, label.getText().toString());
        int[] at = new int[2];
        label.getLocationInWindow(at);
        // The centre of the label in window coordinates, so the decor view routes the touch
        // through its normal hit test.
        float x = at[0] + label.getWidth() / 2f;
        float y = at[1] + label.getHeight() / 2f;
        View window = shop.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the tap posted before the caller checks the tabs.
        Screens.idle(Duration.ZERO);
    }

    /**
     * Checks both tab images and the visibility of both lists in one call, since a tab switch
     * changes all four together.
     */
    private static void assertTab(Activity shop, int tab1, int tab2, int list1, int list2) {
        assertEquals(tab1, image(shop, R.id.imgTab1));
        assertEquals(tab2, image(shop, R.id.imgTab2));
        assertEquals(list1, shop.findViewById(R.id.scrTab1).getVisibility());
        assertEquals(list2, shop.findViewById(R.id.scrTab2).getVisibility());
    }



}
