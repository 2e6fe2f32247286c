/*
 * Boots the game and follows CoverManager's static states from logo to intro to title menu,
 * skipping the intro with a tap in its corner zone. It then steps the title buttons forward and
 * back.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import cat.platform.j2me.MainLet;

import framework.SimpleGame;
import framework.cover.CoverManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleMenuTest {

    @Test
    public void startedGameGoesFromLogoThroughIntroToTitleMenu() throws Exception {
        GameHost host = new GameHost();
        assertSame("one engine, driven by the MIDlet", SimpleGame.instance, MainLet.instance.engine);
        assertEquals(CoverManager.GAME_LOGO, CoverManager.game_state);
        // The logo gives way to the intro with no input; only the intro is skipped by a tap.
        host.until("the intro", () -> CoverManager.game_state == CoverManager.GAME_CG);
        host.tap(610, 330); // the intro's skip zone
        host.until("the title menu", () -> CoverManager.game_state == CoverManager.GAME_MENU);
        assertEquals(CoverManager.BUTTON_NEW, CoverManager.frameIndex);
        host.tap(395, 330); // next
        assertEquals(CoverManager.BUTTON_CONTINUE, CoverManager.frameIndex);
        host.tap(250, 330); // previous
        assertEquals(CoverManager.BUTTON_NEW, CoverManager.frameIndex);
    }
}
