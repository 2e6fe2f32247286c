/*
 * Checks that a tap at the title screen's top-right corner opens a dialog only when the title menu
 * is up, not during the intro. It also checks that the dialog's positive button closes it and
 * leaves the cover subsystem current.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import framework.SimpleGame;
import framework.cover.CoverManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MoreGamesTest {

    @Test
    public void aReleaseInTheTitlesTopRightShowsWhereMoreGamesWouldOpen() throws Exception {
        GameHost host = new GameHost();
        host.until("the intro", () -> CoverManager.game_state == CoverManager.GAME_CG);
        host.tap(600, 30);
        // getLatestDialog returns null when no dialog has been shown, so the intro tap must have
        // opened none.
        assertNull("nothing from the intro", ShadowDialog.getLatestDialog());
        host.toTitleMenu();
        host.tap(600, 30);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("The billing SDK's more-games page would open here.", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait lets the dismissal be processed before isShowing is read.
        host.waitFor(200);
        assertFalse(dialog.isShowing());
        assertTrue(SimpleGame.instance.currSubSys == SimpleGame.instance.cover);
    }
}
