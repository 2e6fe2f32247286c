/*
 * Checks pause and exit on the title menu. After the activity pauses and resumes, the game stays
 * paused until a touch. A finger held down across a pause unpauses it when lifted. The back key
 * shows an exit dialog whose negative button keeps the activity running. The EXIT entry shows it
 * again, and its positive button finishes the activity, after which the application terminates
 * even though unbinding throws.
 */
package com.nordanex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cat.platform.j2me.MyGameCanvas;

import framework.SimpleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExitTest {

    @Test
    public void pauseWaitsForATouchAndExitAsksFirst() throws Exception {
        GameHost host = new GameHost();
        host.toTitleMenu();

        host.controller.pause();
        assertTrue(MyGameCanvas.pause);
        host.controller.resume();
        // Resuming the activity alone does not lift the game's pause.
        host.waitFor(300);
        assertTrue("still paused until touched", MyGameCanvas.pause);
        host.tap(320, 100);
        assertFalse(MyGameCanvas.pause);
        // The press goes down before the pause, so the release after the resume is the only touch
        // the paused game sees.
        host.touch(MotionEvent.ACTION_DOWN, 320, 100);
        host.controller.pause();
        host.controller.resume();
        host.touch(MotionEvent.ACTION_UP, 320, 100); // a finger held across the pause lifts
        assertFalse(MyGameCanvas.pause);
        assertFalse("the game goes on", SimpleGame.instance.isPaused());

        host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.until("the exit dialog", () -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.waitFor(200);
        assertFalse(host.activity.isFinishing());
        host.tap(320, 100); // resumes
        assertFalse(MyGameCanvas.pause);

        host.tap(250, 330); // from NEW back round to EXIT
        host.tap(320, 180);
        host.until("the exit dialog again", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.waitFor(200);
        assertTrue(host.activity.isFinishing());
        // as on a device, unbinding a connection never bound throws
        shadowOf(host.activity.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        // Termination runs with unbindService throwing, so the test fails if that exception leaves
        // onTerminate.
        host.activity.getApplication().onTerminate();
    }
}
