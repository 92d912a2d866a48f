package air.com.inline.android.Hair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import air.com.inline.android.Hair.util.SoundManager;

// Shared by the tests and the start: the save data, the main looper's clock, following screens.
final class Screens {
    static final String PREF = "pref_bald_paradise_for_saitou_status";

    private Screens() {
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    // The save data after the first play: the opening seen, one drug slot, drug1 owned and in use.
    static void firstPlayDone() {
        prefs().edit().putBoolean("", true).putInt("idkn", 1).putBoolean("bduf" + "drug1", true)
                .putString("sudk1", "drug1").commit();
    }

    // Runs what is due on the main looper after the given time has passed.
    static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    // Lets the app's own threads run for the given real time, running what they post as it comes.
    static void runFor(long millis) throws InterruptedException {
        runUntil(() -> false, millis);
    }

    // The same, but stops as soon as done holds (or the time is up).
    static void runUntil(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            Thread.sleep(20);
            idle(Duration.ZERO);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    // Opens the screen that the given screen started last, as Android would.
    static ActivityController<? extends Activity> follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup();
    }

    // The resource a drawable was made from, 0 for none.
    static int resId(Drawable drawable) {
        return drawable == null ? 0 : shadowOf(drawable).getCreatedFromResId();
    }

    // The image and the background resource of a screen's view.
    static int image(Activity screen, int id) {
        return resId(((ImageView) screen.findViewById(id)).getDrawable());
    }

    static int background(Activity screen, int id) {
        return resId(screen.findViewById(id).getBackground());
    }

    // Whether the screen's SoundManager (field sm) has played the given sound.
    static boolean played(Activity screen, int rawId) throws ReflectiveOperationException {
        Field sm = screen.getClass().getDeclaredField("sm");
        sm.setAccessible(true);
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        return shadowOf((SoundPool) pool.get(sm.get(screen))).wasResourcePlayed(rawId);
    }

    // A resource's name, e.g. "no5".
    static String name(int id) {
        return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
    }

    // A quota as shown in a row of the gacha list or the shop: "held/needed image", digits left to
    // right, blank places as spaces.
    static String quota(ViewGroup row, int index) {
        ViewGroup box = (ViewGroup) row.getChildAt(index);
        ViewGroup count = (ViewGroup) box.getChildAt(0);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count.getChildCount(); i++) {
            String name = name(resId(((ImageView) count.getChildAt(i)).getDrawable()));
            sb.append(name.equals("sura") ? "/" : name.equals("toumei") ? " " : name.replace("no", ""));
        }
        return sb + " " + name(resId(((ImageView) box.getChildAt(1)).getDrawable()));
    }

    // A rule: the local clock reads h:m during each test, and the time zone is put back after it.
    static TestRule localTime(int hour, int minute) {
        return new ExternalResource() {
            private TimeZone saved;

            @Override
            protected void before() {
                saved = TimeZone.getDefault();
                setLocalTime(hour, minute);
            }

            @Override
            protected void after() {
                TimeZone.setDefault(saved);
            }
        };
    }

    // Moves the local clock to the given time of day by choosing the default time zone.
    static void setLocalTime(int hour, int minute) {
        long utcMinutes = System.currentTimeMillis() / 60000 % 1440;
        long offset = ((hour * 60 + minute - utcMinutes) % 1440 + 1440) % 1440;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", offset / 60, offset % 60)));
    }
}
