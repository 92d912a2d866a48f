package air.com.inline.android.Hair;

import static air.com.inline.android.Hair.Screens.follow;
import static air.com.inline.android.Hair.Screens.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import air.com.inline.android.Hair.util.HairDto;

// The start: launches Ucmain in Robolectric as a user would and follows each screen it opens,
// printing every screen it reaches (mvn -q test -Dtest=StartApp, see README).
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Intent asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();   // App.onCreate
        System.out.println("permission request: " + Arrays.toString(asked.getStringArrayExtra("KEY_INPUT_PERMISSIONS")));
        Activity screen = Robolectric.buildActivity(Ucmain.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        print(screen);
        idle(Duration.ZERO);                                  // UC SDK initialised -> WelcomeActivity
        screen = print(follow(screen).get());
        idle(Duration.ZERO);                                  // the splash ad is ready and shows
        System.out.println("  splash ad showing: "
                + (screen.findViewById(R.id.game_splash_holder).getVisibility() != View.VISIBLE));
        idle(Duration.ofSeconds(3));                          // the splash ad closes -> TopActivity
        screen = print(follow(screen).get());
        screen.findViewById(R.id.lnrTopScreen).performClick();
        screen = print(follow(screen).get());                 // first play: the opening chapter
        screen.findViewById(R.id.lnrOpening).performClick();
        ActivityController<? extends Activity> game = follow(screen);
        screen = print(game.get());                           // the game
        for (int i = 0; i < 5; i++) {
            Screens.runFor(1000);
        }
        int showing = 0;
        for (int id : HairDto.getHairIdList()) {
            if (((ImageView) screen.findViewById(id)).getDrawable() != null) showing++;
        }
        System.out.println("  hair slots: " + HairDto.getHairIdList().size() + ", hairs showing: " + showing);
        game.pause();                                         // leaving the game stops its threads
    }

    private static Activity print(Activity screen) {
        System.out.println("screen: " + screen.getClass().getSimpleName());
        return screen;
    }
}
