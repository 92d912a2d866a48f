/*
 * Follows the app from launch through the splash, title and opening screens to exit, checking its
 * calls into the UC SDK, the ads SDK and the log. UCGameSdk.defaultSdk() lives for the whole JVM,
 * so @Before trims its receiver list to this test's App receiver and @After empties it. Screens
 * are checked through the started-activity queue: assertOpened pops the next intent, so each call
 * consumes one. Private fields are read by reflection through field(), and setSdkInitialised
 * clears the SDK's initialised flag to reach the refusal paths.
 */
package air.com.inline.android.Hair;

import static air.com.inline.android.Hair.Screens.follow;
import static air.com.inline.android.Hair.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import cn.sirius.nga.properties.NGABannerListener;
import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import com.yanzhenjie.permission.PermissionActivity;

// Launch, splash, title, opening, exit and the UC / ads SDK calls, followed as a user meets them.
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * The process's own pid, used with ShadowProcess.wasKilled to check that exit kills the app.
     */
    private static final int PID = android.os.Process.myPid();
    /**
     * Captured before any test pops the queue, while it still holds only App's permission request.
     */
    private Intent permissionRequest;

    // The UC stand-in is one object for the whole JVM: drop the receivers earlier tests' screens left
    // behind, keeping only the one this test's App.onCreate registered (the last App receiver).
    @Before
    public void keepOnlyThisAppsReceiver() throws Exception {
        // App.onCreate asks for its permissions: the one screen opened before any of the app's own.
        permissionRequest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // receivers() returns the SDK's own list by reference, so clearing it here changes whom
        // the SDK notifies.
        List<SDKEventReceiver> receivers = receivers();
        SDKEventReceiver mine = null;
        for (SDKEventReceiver r : receivers) {
            // The last receiver nested in App wins; if none is found, the list is left empty.
            if (r.getClass().getEnclosingClass() == App.class) mine = r;
        }
        receivers.clear();
        if (mine != null) receivers.add(mine);
    }

    @After
    public void dropReceivers() throws Exception {
        // Emptying the list after each test keeps this test's receivers from answering SDK events
        // in the next one.
        receivers().clear();
    }

    @Test
    public void appSetsUpUmengAsksItsPermissionsAndItsReceiverLogsUcInit() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // The UMConfigure tag must hold an init entry once the Application exists.
        assertTrue(logged("UMConfigure", "init"));
        assertEquals(PermissionActivity.class.getName(), permissionRequest.getComponent().getClassName());
        // Checks the exact permissions, in order, under KEY_INPUT_PERMISSIONS.
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.READ_PHONE_STATE), Arrays.asList(permissionRequest.getStringArrayExtra("KEY_INPUT_PERMISSIONS")));
        // The UC init message must be absent until Ucmain runs; its text is matched exactly as
        // logged.
        assertFalse(logged("ucsdk", "初始化成功"));
        launch();                                      // Ucmain initialises the UC SDK
        assertTrue(logged("ucsdk", "初始化成功"));
    }

    @Test
    public void launcherInitialisesUcSdkAndItsInitEventOpensWelcome() {
        Ucmain launcher = launch();                    // setup() runs the posted init event
        assertOpened(WelcomeActivity.class, launcher);
        // The launcher stays alive because later SDK events, such as exit, come back to it.
        assertFalse(launcher.isFinishing());
    }

    @Test
    public void launchBroughtToFrontFinishesAtOnce() {
        Ucmain again = Robolectric.buildActivity(Ucmain.class,
                launcherIntent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup().get();
        assertTrue(again.isFinishing());
        idle(Duration.ZERO);
        assertNull(shadowOf(again).getNextStartedActivity());   // no SDK init, no splash
    }

    @Test
    public void welcomeShowsSplashAdSwallowsBackAndHomeThenOpensTop() throws Exception {
        Activity welcome = follow(launch()).get();
        assertNotNull(welcome.findViewById(R.id.splash_container));      // SplashAdTemplate's view
        // the ad is ready and shows over the splash image
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.game_splash_holder).getVisibility());
        // Back and Home are each sent as a down and up pair; neither may finish the screen or
        // start another while the ad shows.
        press(welcome, KeyEvent.KEYCODE_BACK);
        press(welcome, KeyEvent.KEYCODE_HOME);
        assertFalse(welcome.isFinishing());
        assertNull(shadowOf(welcome).getNextStartedActivity());
        idle(Duration.ofSeconds(3));                                   // the ad closes
        assertTrue(welcome.isFinishing());
        assertOpened(TopActivity.class, welcome);
    }

    @Test
    public void welcomeAdErrorStillOpensTop() throws Exception {
        WelcomeActivity welcome = (WelcomeActivity) follow(launch()).get();
        // mAdListener is called directly, and an ad error must end the screen the same way a
        // closed ad does.
        welcome.mAdListener.onErrorAd(-1, "no ad");                  // the ads SDK reports a failure
        assertTrue(welcome.isFinishing());
        assertOpened(TopActivity.class, welcome);
    }

    @Test
    public void splashOpensTopAfterOneSecondAndIgnoresBack() throws Exception {
        // Back is pressed on the shown screen before onResume starts the one-second thread, so the
        // check cannot race it.
        ActivityController<SplashActivitymain> controller =
                Robolectric.buildActivity(SplashActivitymain.class).create().start().visible();
        SplashActivitymain splash = controller.get();
        press(splash, KeyEvent.KEYCODE_BACK);
        idle(Duration.ZERO);
        assertFalse(splash.isFinishing());
        controller.resume();
        // 1500 ms leaves half a second beyond the one-second wait for the thread to start
        // TopActivity.
        Screens.runFor(1500);
        assertTrue(splash.isFinishing());
        assertOpened(TopActivity.class, splash);
    }

    @Test
    public void topPlaysMusicWhileShownAndFirstTapClicksIntoOpening() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player created, and gives bgm0 a 60-second duration so the shadow can
        // prepare it.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                + RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.bgm0),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<TopActivity> controller = Robolectric.buildActivity(TopActivity.class).setup();
        TopActivity top = controller.get();
        // Setup makes exactly one player, and it is the looping bgm0.
        assertEquals(1, players.size());
        MediaPlayer bgm = players.get(0);
        assertTrue(bgm.isPlaying());
        assertTrue(bgm.isLooping());
        top.findViewById(R.id.lnrTopScreen).performClick();
        // The shadow of the screen's sound pool records that se0 was played on the tap.
        assertTrue(soundPool(top).wasResourcePlayed(R.raw.se0));
        assertOpened(OpeningChapterActivity.class, top);
        controller.pause();
        // Pausing Top must release the player into END, not merely pause it.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(bgm).getState());
    }

    @Test
    public void openingStoresTheFlagTopReadsAndLaterOnlyReturnsToGame() throws Exception {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        top.findViewById(R.id.lnrTopScreen).performClick();
        Activity opening = follow(top).get();                          // first play
        // Tapping the first showing of the opening finishes it and opens MainActivity.
        opening.findViewById(R.id.lnrOpening).performClick();
        assertTrue(opening.isFinishing());
        assertOpened(MainActivity.class, opening);
        TopActivity again = Robolectric.buildActivity(TopActivity.class).setup().get();
        // A new Top reads the flag the opening stored and skips straight to MainActivity.
        again.findViewById(R.id.lnrTopScreen).performClick();
        assertOpened(MainActivity.class, again);                       // the opening has been seen
        // Shown again later (the game opens it once the collection is complete): a tap goes back.
        Activity later = Robolectric.buildActivity(OpeningChapterActivity.class).setup().get();
        later.findViewById(R.id.lnrOpening).performClick();
        assertTrue(later.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(later).getResultCode());
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void topBackAsksUcSdkToExitAndTheExitEventEndsTheApp() {
        Ucmain launcher = launch();
        shadowOf(launcher).getNextStartedActivity();                   // WelcomeActivity
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        press(top, KeyEvent.KEYCODE_BACK);
        assertFalse(ShadowProcess.wasKilled(PID));                     // the SDK answers with an event
        // Running the posted exit event finishes the launcher, sends the user home and kills the
        // process.
        idle(Duration.ZERO);
        assertTrue(launcher.isFinishing());
        assertTrue(shadowOf(launcher).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(PID));
    }

    @Test
    public void topBackWithoutInitialisedSdkStillEndsTheApp() throws Exception {
        // With the SDK marked uninitialised, Top must end the app itself, with no event to wait
        // for.
        setSdkInitialised(false);
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        press(top, KeyEvent.KEYCODE_BACK);
        assertTrue(top.isFinishing());
        assertTrue(shadowOf(top).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(ShadowProcess.wasKilled(PID));
    }

    // One Back press is a DOWN and an UP event; only one of them may ask the UC SDK to exit.
    @Test
    public void oneBackPressAsksUcSdkToExitOnce() {
        launch();
        press(Robolectric.buildActivity(TopActivity.class).setup().get(), KeyEvent.KEYCODE_BACK);
        // Counts "exit" entries under the "=====test===" tag; two would mean both halves of the
        // press reached the SDK.
        assertEquals(1, ShadowLog.getLogsForTag("=====test===").stream().filter(l -> l.msg.equals("exit")).count());
    }

    @Test
    public void loginIsGuestAndPayIsRefusedWithoutContactingAnyAddress() {
        Ucmain launcher = launch();
        // create() alone is enough for SplashActivitymain's pay button to exist.
        SplashActivitymain splash = Robolectric.buildActivity(SplashActivitymain.class).create().get();
        List<URI> contacted = new ArrayList<>();
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {               // sees every socket / URL opened
            @Override
            public List<Proxy> select(URI uri) {
                contacted.add(uri);
                // NO_PROXY lets any connection go ahead directly; only the recorded URI matters.
                return List.of(Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
            }
        });
        try {
            launcher.login();
            idle(Duration.ZERO);
            // login() answers with an offline-login toast, compared as the exact text shown.
            assertEquals(">> 离线登录成功", ShadowToast.getTextOfLatestToast());
            Button pay = launcher.findViewById(R.id.btnPay);
            assertEquals("Pay", pay.getText().toString());
            pay.performClick();                                          // android:onClick="doPay"
            // The second pay path uses the splash screen's own button.
            splash.findViewById(R.id.btnPay).performClick();
            idle(Duration.ZERO);
        } finally {
            // Restored in finally, so a failing assertion cannot leave this selector in place for
            // other tests.
            ProxySelector.setDefault(saved);
        }
        // Each of the two pay attempts must log "pay exit" under alisdk.
        assertEquals(2, ShadowLog.getLogsForTag("alisdk").stream().filter(l -> l.msg.equals("pay exit")).count());
        // The URI list is the failure message, so a failure names what was contacted.
        assertTrue(contacted.toString(), contacted.isEmpty());
    }

    @Test
    public void sdkCallsBeforeInitAreRefusedAndCaught() throws Exception {
        Ucmain launcher = launch();
        // Toasts shown before this point are counted out.
        int toasts = ShadowToast.shownToastCount();
        setSdkInitialised(false);
        launcher.login();
        // A null View is passed because doPay is called directly, not from a click.
        launcher.doPay(null);
        Robolectric.buildActivity(SplashActivitymain.class).create().get().doPay(null);
        idle(Duration.ZERO);
        assertEquals(toasts, ShadowToast.shownToastCount());           // no login answer
        // Both pay calls must log AliNotInitException under "pay", caught rather than thrown out
        // of the test.
        assertEquals(2, ShadowLog.getLogsForTag("pay").stream()
                .filter(l -> l.msg.contains("AliNotInitException")).count());
        assertTrue(ShadowLog.getLogsForTag("alisdk").isEmpty());       // no pay answer
    }

    @Test
    public void bannerShowsOnceReadyAndAClosedBannerIsReplaced() throws Exception {
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        View banner = (View) field(shop, "mBannerView");               // setup() ran the load answer
        // A banner with a parent and VISIBLE has been placed in its own window and loaded.
        assertNotNull(banner.getParent());                             // its own window
        assertEquals(View.VISIBLE, banner.getVisibility());
        ((NGABannerListener) field(shop, "mAdListener")).onCloseAd();   // the SDK: the user closed it
        View next = (View) field(shop, "mBannerView");
        // Closing replaces mBannerView with a new view, which stays GONE until its load answer
        // runs.
        assertNotSame(banner, next);
        assertEquals(View.GONE, next.getVisibility());                 // hidden while loading
        idle(Duration.ZERO);
        // Posted work removes the old banner's window and shows the new banner.
        assertNull(banner.getParent());
        assertNotNull(next.getParent());
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    @Test
    public void eachBannerScreenTakesItsBannerWindowAwayWhenDestroyed() throws Exception {
        ShadowChoreographer.setPaused(true);                           // GatyaActivity's endless rotation
        try {
            for (ActivityController<? extends Activity> screen : Arrays.asList(
                    Robolectric.buildActivity(MainActivity.class), Robolectric.buildActivity(DrugActivity.class),
                    Robolectric.buildActivity(Gatya2Activity.class), Robolectric.buildActivity(GatyaActivity.class,
                            new Intent().putExtra("newDrugImageId", String.valueOf(R.drawable.drug3))
                                    .putExtra("newDrugImageNameId", String.valueOf(R.drawable.drugname3))),
                    Robolectric.buildActivity(ShopActivity.class), Robolectric.buildActivity(HelpActivity.class),
                    Robolectric.buildActivity(MemoryCategoryActivity.class),
                    Robolectric.buildActivity(MemoryActivity.class, new Intent().putExtra("categoryNum", "1")))) {
                // Each screen is set up and then destroyed. After posted work runs, its banner
                // must have no parent, and the class name in the message shows which screen
                // failed.
                View banner = (View) field(screen.setup().get(), "mBannerView");
                assertNotNull(banner.getParent());
                screen.pause().stop().destroy();
                idle(Duration.ZERO);
                assertNull(screen.get().getClass().getSimpleName(), banner.getParent());
            }
        } finally {
            ShadowChoreographer.setPaused(false);
        }
    }

    private static Intent launcherIntent() {
        // ACTION_MAIN with CATEGORY_LAUNCHER; launchBroughtToFrontFinishesAtOnce adds a flag to
        // it.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static Ucmain launch() {
        return Robolectric.buildActivity(Ucmain.class, launcherIntent()).setup().get();
    }

    private static void press(Activity screen, int keyCode) {
        // Both events share one timestamp and a repeat count of 0, making a single short press
        // that goes through the activity's key handling.
        long now = SystemClock.uptimeMillis();
        screen.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        screen.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
    }

    private static void assertOpened(Class<? extends Activity> expected, Activity from) {
        // Pops the next started intent, so a second call sees the one after it; the failure
        // message names the screen that opened nothing.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getClass().getSimpleName() + " opened nothing", next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
    }

    private static boolean logged(String tag, String text) {
        // Matches a substring against every entry under the tag.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(text));
    }

    private static ShadowSoundPool soundPool(Activity screen) throws Exception {
        // Takes two reflective hops: the screen's sm field, then that object's soundPool field.
        return shadowOf((android.media.SoundPool) field(field(screen, "sm"), "soundPool"));
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @SuppressWarnings("unchecked")
    private static List<SDKEventReceiver> receivers() throws Exception {
        return (List<SDKEventReceiver>) field(UCGameSdk.defaultSdk(), "receivers");
    }

    private static void setSdkInitialised(boolean value) throws Exception {
        // Writes the initialised field directly on the default instance.
        Field f = UCGameSdk.class.getDeclaredField("initialised");
        f.setAccessible(true);
        f.setBoolean(UCGameSdk.defaultSdk(), value);
    }
}
