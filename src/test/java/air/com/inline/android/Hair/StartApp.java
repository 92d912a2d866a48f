package air.com.inline.android.Hair;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import air.com.inline.android.Hair.util.HairDto;

// The start: launches Ucmain in Robolectric as a user would and follows each screen it opens,
// printing every screen it reaches (mvn -q test -Dtest=StartApp, see README).
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(Ucmain.class, launcher()).setup().get();
        print(screen);
        idle(Duration.ZERO);                         // UC SDK init succeeded -> WelcomeActivity
        screen = follow(screen);
        idle(Duration.ZERO);                         // splash ad ready and shown
        System.out.println("  splash ad showing: "
                + (screen.findViewById(R.id.game_splash_holder).getVisibility() != View.VISIBLE));
        idle(Duration.ofSeconds(3));                 // the splash ad closes -> TopActivity
        screen = follow(screen);
        screen.findViewById(R.id.lnrTopScreen).performClick();
        screen = follow(screen);                     // first play: the opening chapter
        screen.findViewById(R.id.lnrOpening).performClick();
        ActivityController<? extends Activity> game = open(screen);    // the game
        screen = game.get();
        for (int i = 0; i < 5; i++) {
            Thread.sleep(1000);
            idle(Duration.ZERO);
        }
        int grown = 0;
        for (int id : HairDto.getHairIdList()) {
            if (((ImageView) screen.findViewById(id)).getDrawable() != null) grown++;
        }
        System.out.println("  hair slots: " + HairDto.getHairIdList().size() + ", hairs showing: " + grown);
        game.pause();                                // leaving the game stops its threads
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    private static void idle(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static Activity follow(Activity from) throws Exception {
        return open(from).get();
    }

    private static ActivityController<? extends Activity> open(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError(from.getClass().getSimpleName() + " opened no screen");
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, next).setup();
        print(screen.get());
        return screen;
    }

    private static void print(Activity screen) {
        System.out.println("screen: " + screen.getClass().getSimpleName());
    }
}
