package com.nordanex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.KeyEvent;

import cat.platform.j2me.MyGameCanvas;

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
        host.waitFor(300);
        assertTrue("still paused until touched", MyGameCanvas.pause);
        host.tap(320, 100);
        assertFalse(MyGameCanvas.pause);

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
    }
}
