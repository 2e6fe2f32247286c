/*
 * From the title menu, steps through the bottom buttons with the next arrow and taps the centre to
 * open the selected one. It checks that the settings screen switches sound and that the help
 * screen returns to the main menu.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import framework.Global;
import framework.cover.CoverManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleButtonsTest {

    @Test
    public void titleButtonsOpenHelpAndSetSound() throws Exception {
        GameHost host = new GameHost();
        host.toTitleMenu();
        host.tap(395, 330);
        host.tap(395, 330);
        assertEquals("the QQ button is stepped over", CoverManager.BUTTON_SETTING, CoverManager.frameIndex);
        host.tap(320, 180);
        assertEquals(CoverManager.MENU_SETTING, CoverManager.menu_state);
        // Choosing either side of the settings screen leaves it, so settings must be reopened
        // before the next choice.
        host.tap(610, 330); // off
        assertEquals(CoverManager.MENU_MAIN, CoverManager.menu_state);
        assertFalse(Global.enableSound);
        host.tap(320, 180);
        host.tap(30, 330); // on
        assertTrue(Global.enableSound);
        // One more next moves from settings to help.
        host.tap(395, 330);
        host.tap(320, 180);
        assertEquals(CoverManager.MENU_HELP, CoverManager.menu_state);
        host.tap(50, 335); // back
        assertEquals(CoverManager.MENU_MAIN, CoverManager.menu_state);
    }
}
