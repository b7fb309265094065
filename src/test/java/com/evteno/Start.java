package com.evteno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.SoundPool;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Robolectric hosts the app here. Launches the manifest's launcher entry, then puts one
 * finger down and up at each point of -Dtouches="x,y x,y ..." (screen pixels) and prints the raw
 * sound that played, or none.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        Activity activity = launch().get();
        // With no property this splits into one empty string, which the next line skips.
        for (String point : System.getProperty("touches", "").trim().split("\\s+")) {
            if (point.isEmpty()) continue;
            // Each point must be written x,y with numbers, or parsing throws.
            String[] xy = point.split(",");
            System.out.println(point + ": " + touch(activity, Float.parseFloat(xy[0]), Float.parseFloat(xy[1])));
        }
    }

    /** Builds the activity that the launch intent names and brings it to resumed. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        // setup runs create, start, postCreate, resume and visible in that order.
        return built().setup();
    }

    /** The activity that the launch intent names, built and not yet created. */
    static ActivityController<? extends Activity> built() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent);
    }

    /** One finger down and up at (x, y); gives the name of the raw sound that played, or "none". */
    static String touch(Activity activity, float x, float y) throws IllegalAccessException {
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        return played(activity);
    }

    /** The raw sound that the activity's own pool played since the last call, or "none". */
    static String played(Activity activity) throws IllegalAccessException {
        // Read on each call, because resume swaps in a new pool.
        SoundPool pool = ReflectionHelpers.getField(activity, "soundPool");
        String name = "none";
        for (Field sound : R.raw.class.getFields()) {
            // If several sounds played, the name kept is the last one getFields lists, an order
            // Java does not fix.
            if (shadowOf(pool).wasResourcePlayed(sound.getInt(null))) name = sound.getName();
        }
        // Cleared so the next call reports only what played after this one.
        shadowOf(pool).clearPlayed();
        return name;
    }
}
