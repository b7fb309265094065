/*
 * Drives the launcher activity through Robolectric to check its window setup, the lifetime of its
 * sound pool and which drum sound each touch plays. onMap turns map pixels into screen points,
 * which go in as touch events either through Start.touch (down, then up) or dispatched directly.
 * Start.played reads which raw resource the current pool played and clears that record, so each
 * assertion sees only the sound since the previous check.
 */
package com.evteno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Each job started through the launch intent, on the drumkit_map that ships: 3 x 3 cells of 80 px. */
@RunWith(RobolectricTestRunner.class)
public class EvteNoTest {

    @Test
    public void startsFullScreenWithTheKit() throws Exception {
        // Only create has run at this point, so the pool read next is the one onCreate made,
        // before onResume replaces it.
        ActivityController<? extends Activity> controller = Start.built().create();
        Object created = ReflectionHelpers.getField(controller.get(), "soundPool");
        Activity activity = controller.start().postCreate(null).resume().visible().get();

        assertTrue(activity instanceof EvteNo);
        assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
        assertTrue((activity.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
        assertTrue(shadowOf(activity).getContentView() instanceof ImageView);
        // The pool that onCreate loaded is released once onResume builds the next one.
        assertEquals(0, (int) ReflectionHelpers.getField(created, "mState"));
    }

    @Test
    public void aFingerPlaysTheDrumUnderItAndNothingOffTheDrums() throws Exception {
        Activity activity = Start.launch().get();
        String[] drums = {"kick", "snare", "hi_hat", "hi_hat_open", "ride", "crash",
                "high_tom", "medium_tom", "low_tom"};

        for (int cell = 0; cell < 9; cell++) {
            // Cells run row by row, with column cell % 3 and row cell / 3, and each point is at a
            // cell centre. For example, cell 5 gives map (200, 120), the middle of the right
            // column, which must play crash.
            float[] at = onMap(activity, 80 * (cell % 3) + 40, 80 * (cell / 3) + 40);
            assertEquals(drums[cell], Start.touch(activity, at[0], at[1]));
        }
        // Map (120, 5) lies inside the top middle cell's square, yet nothing is expected to play
        // there, so the drum does not fill its whole cell.
        float[] background = onMap(activity, 120, 5);
        assertEquals("none", Start.touch(activity, background[0], background[1]));
    }

    @Test
    public void aSecondFingerPlaysTheDrumUnderIt() throws Exception {
        Activity activity = Start.launch().get();
        float[] kick = onMap(activity, 40, 40);
        float[] ride = onMap(activity, 120, 120);
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, kick[0], kick[1], 0));
        assertEquals("kick", Start.played(activity));

        // The action holds pointer index 1 in its index bits, which marks the second finger, on
        // ride, as the one going down while kick stays held.
        activity.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN
                | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, kick, ride));
        assertEquals("ride", Start.played(activity));

        // Moving both held fingers is expected to play nothing.
        activity.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, kick, ride));
        assertEquals("none", Start.played(activity));
    }

    @Test
    public void touchesPlayAgainAfterPauseAndResume() throws Exception {
        ActivityController<? extends Activity> controller = Start.launch();
        Activity activity = controller.get();
        Object released = ReflectionHelpers.getField(activity, "soundPool");

        controller.pause().resume();

        // Pause and resume must leave a different pool object, and the following touch must still
        // play through it.
        assertNotSame(released, ReflectionHelpers.getField(activity, "soundPool"));
        float[] snare = onMap(activity, 120, 40);
        assertEquals("snare", Start.touch(activity, snare[0], snare[1]));
    }

    /** The screen point that the activity scales onto map pixel (x, y) of the 240 x 240 map. */
    private static float[] onMap(Activity activity, int x, int y) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // x is multiplied as an int before the float division; on a 480 px wide screen, map x 120
        // becomes 120 * 480 / 240 = 240.
        return new float[] {x * dm.widthPixels / 240f, y * dm.heightPixels / 240f};
    }

    private static MotionEvent twoFingers(int action, float[] first, float[] second) {
        PointerProperties[] ids = {new PointerProperties(), new PointerProperties()};
        PointerCoords[] points = {new PointerCoords(), new PointerCoords()};
        float[][] at = {first, second};
        for (int i = 0; i < 2; i++) {
            // Pointer ids 0 and 1 match the array positions, so pointer index 1 in the action
            // refers to the second point.
            ids[i].id = i;
            points[i].x = at[i][0];
            points[i].y = at[i][1];
        }
        // Two pointers, with no meta or button state, precision 1 on both axes, and zero device
        // id, edge flags, source and flags.
        return MotionEvent.obtain(0, 0, action, 2, ids, points, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
