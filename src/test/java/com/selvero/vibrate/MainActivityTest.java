/*
 * Robolectric tests that drive MainActivity as a user would and check what it shows and how it
 * vibrates. Each test gets a freshly set-up activity from startMainActivity and is torn down by
 * destroyMainActivity. Tests alternate real sleeps with draining the main looper (waitForTimers)
 * so the activity's timed work runs. They inject taps through the window or straight into the arc
 * view, then read rotation, scale, colours, animations started on Grad and the shadow vibrator's
 * state.
 */
package com.selvero.vibrate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Reassigned by startMainActivity before every test; the vibrator is the activity's system
     * service, inspected through its Robolectric shadow.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Vibrator vibrator;

    @Before
    public void startMainActivity() {
        // setup() takes the activity through create, start, resume and makes it visible, so views
        // are laid out and have the sizes the tap helpers use.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Runs whatever the activity posted to the main looper while starting.
        idle();
    }

    @After
    public void destroyMainActivity() {
        // Ends its timers, which would otherwise tick into the next test.
        if (!activity.isDestroyed()) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void startsWithActionBarHiddenAndRingsTurning() throws InterruptedException {
        assertFalse(activity.getSupportActionBar().isShowing());
        waitForTimers(350);
        float uno = view(R.id.oval_uno).getRotation();
        assertTrue(uno > 0);
        // The rotation must be an exact multiple of 3 degrees, hence the zero tolerance.
        assertEquals(0, uno % 3, 0);
        assertEquals(-uno, view(R.id.oval_dos).getRotation(), 0);
        assertEquals(-uno, view(R.id.oval_tres).getRotation(), 0);
    }

    @Test
    public void backgroundAndBarsStepThroughTheColoursOnEachTick() throws InterruptedException {
        // Five ticks: the fifth expects colorBackground2 again, so the cycle must wrap after
        // colorBackground5.
        int[] colours = {R.color.colorBackground2, R.color.colorBackground3, R.color.colorBackground4,
                R.color.colorBackground5, R.color.colorBackground2};
        for (int tick = 0; tick < colours.length; tick++) {
            // Each tick starts one more fade on Grad.
            for (int waited = 0; gradFades() < tick + 1 && waited < 4000; waited += 50) {
                waitForTimers(50);
            }
            assertEquals(tick + 1, gradFades());
            int colour = activity.getColor(colours[tick]);
            assertEquals(colour, ((ColorDrawable) view(R.id.Container).getBackground()).getColor());
            assertEquals(colour, activity.getWindow().getStatusBarColor());
            assertEquals(colour, activity.getWindow().getNavigationBarColor());
        }

        // Two ticks run before any frame: only the newer fade is left running.
        int fades = gradFades();
        // Sleeping without idling lets at least two ticks fall due; runOneTask then stops right
        // after the second new fade starts, before any frame can end the older one.
        Thread.sleep(6500);
        while (gradFades() < fades + 2) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(1, ValueAnimator.getCurrentAnimationsCount());
    }

    @Test
    public void tapOnOvalUnoSwitchesVibrationAndRotationTogether() throws InterruptedException {
        View uno = view(R.id.oval_uno);
        int[] at = new int[2];
        uno.getLocationInWindow(at);
        // Centre of oval_uno in window coordinates, the space activity.dispatchTouchEvent expects.
        float x = at[0] + uno.getWidth() / 2f;
        float y = at[1] + uno.getHeight() / 2f;
        tap(x, y);
        ShadowVibrator shadow = shadowOf(vibrator);
        assertTrue(shadow.isVibrating());
        assertArrayEquals(new long[] {300, 30, 300, 30, 300, 30, 300, 30, 300}, shadow.getPattern());
        // A repeat index of 0 makes Android replay the whole pattern from its start until
        // cancelled.
        assertEquals(0, shadow.getRepeat());

        tap(x, y);
        assertFalse(shadow.isVibrating());
        // The 150 ms wait lets a pending tick land before the rotation is sampled, so the 350 ms
        // comparison sees only ticks after the stop.
        waitForTimers(150);
        float rotation = uno.getRotation();
        waitForTimers(350);
        assertEquals(rotation, uno.getRotation(), 0);
    }

    @Test
    public void screenTapTogglesTheArcOnlyWhileRingsAreOn() {
        View arc = view(R.id.seekArcConten);
        // (5, 5) is near the top-left corner, a tap on the screen rather than on an oval; before
        // the rings are on it must leave the arc hidden.
        tap(5, 5);
        assertEquals(View.GONE, arc.getVisibility());
        view(R.id.oval_uno).performClick();
        tap(5, 5);
        assertEquals(View.VISIBLE, arc.getVisibility());
        tap(5, 5);
        assertEquals(View.GONE, arc.getVisibility());
    }

    @Test
    public void arcLevelSetsTextScaleAndPattern() throws InterruptedException {
        view(R.id.oval_uno).performClick();
        tap(5, 5);
        idle();
        View seekArc = view(R.id.seekArc);
        // Level 3 is 108 degrees clockwise from the top.
        touchArc(seekArc, 3);
        assertEquals("N I V E L  3", ((TextView) view(R.id.text_seek_arc_progress)).getText().toString());
        assertArrayEquals(new long[] {500, 80, 400, 70, 300, 60, 200, 120, 100}, shadowOf(vibrator).getPattern());
        waitForTimers(250);
        assertEquals(1.6f, view(R.id.oval_tres).getScaleX(), 0);

        touchArc(seekArc, 0);
        assertFalse(shadowOf(vibrator).isVibrating());
        // Expects no log entries tagged Vibrator from the level-0 path.
        assertTrue(ShadowLog.getLogsForTag("Vibrator").isEmpty());
        float rotation = view(R.id.oval_uno).getRotation();
        waitForTimers(350);
        assertNotEquals(rotation, view(R.id.oval_uno).getRotation(), 0);
        assertEquals(1.0f, view(R.id.oval_tres).getScaleX(), 0);

        // Letting go of the arc restarts the rotation that a tap on oval_uno stopped.
        view(R.id.oval_uno).performClick();
        waitForTimers(150);
        rotation = view(R.id.oval_uno).getRotation();
        // Progress is already 0, so SeekArc's trackTouch sees no change and fires no
        // onProgressChanged; only the start and stop tracking callbacks run, so the restart must
        // come from those.
        touchArc(seekArc, 0);
        waitForTimers(350);
        assertNotEquals(rotation, view(R.id.oval_uno).getRotation(), 0);
    }

    @Test
    public void pauseRestartsThePatternOnlyWhileRingsAreOnAndDestroyEndsTheTimers() throws InterruptedException {
        controller.pause();
        assertFalse(shadowOf(vibrator).isVibrating());
        controller.resume();
        view(R.id.oval_uno).performClick();
        // Cancelling by hand means isVibrating after pause can only be true if pause itself
        // started the pattern again.
        vibrator.cancel();
        controller.pause();
        assertTrue(shadowOf(vibrator).isVibrating());

        // Destroying it ends the rotation and colour timers.
        controller.stop().destroy();
        // The first wait flushes anything already posted, so the samples below are taken after the
        // last tick that could still run.
        waitForTimers(100);
        float rotation = view(R.id.oval_uno).getRotation();
        int fades = gradFades();
        waitForTimers(3300);
        assertEquals(rotation, view(R.id.oval_uno).getRotation(), 0);
        assertEquals(fades, gradFades());
    }

    private int gradFades() {
        // The count of animations the shadow recorded on Grad only grows, one per colour tick, so
        // tests compare it before and after waiting.
        return shadowOf(view(R.id.Grad)).getAnimations().size();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void tap(float x, float y) {
        // Arguments are downTime, eventTime, action, x, y and metaState; the window routes each
        // event to whatever view lies under (x, y).
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Touches the arc and lets go at the angle of a level out of 10, clockwise from its top. */
    private void touchArc(View seekArc, int level) {
        // Ten levels share 360 degrees, 36 each. For level 3 and a 300-pixel square arc: r = 100,
        // x = 150 + 100·sin 108° ≈ 245.1, y = 150 − 100·cos 108° ≈ 180.9, which SeekArc's atan2
        // turns back into 108 degrees.
        double angle = Math.toRadians(level * 36);
        float r = seekArc.getWidth() / 3f;
        float x = seekArc.getWidth() / 2f + r * (float) Math.sin(angle);
        float y = seekArc.getHeight() / 2f - r * (float) Math.cos(angle);
        // Sent straight to the arc in its own coordinates, skipping the parent views' hit testing.
        seekArc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        seekArc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    private void waitForTimers(long millis) throws InterruptedException {
        // A real sleep, then a drain of the main looper so everything that came due during it
        // runs.
        Thread.sleep(millis);
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
