/*
 * Starts a new game and checks the HUD by pixel colours, then walks the hero: up by the stick to
 * see the camera follow, and left until a rock holds him at x 200.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import Actor.XHero;

import com.nordanex.achieve.AndroidSystem;

import framework.Global;
import framework.SimpleGame;
import framework.map.perspective.PMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkTest {

    @Test
    public void theStickWalksTheHeroRockStopsHimTheCameraFollowsAndTheHudShows() throws Exception {
        GameHost host = new GameHost();
        host.newGame();
        XHero hero = Global.walkHero;
        PMap map = SimpleGame.instance.mm.map;

        // Pixels are row-major and 640 wide, so px[14 * 640 + 50] is x 50, y 14.
        int[] px = host.screen();
        assertEquals("HP bar", 0xFFD03030, px[14 * 640 + 50]);
        assertEquals("MP bar", 0xFF3070E0, px[30 * 640 + 50]);
        assertEquals("skill 百裂", 0xFF207070, px[336 * 640 + 466]);
        assertEquals("HP potion", 0xFFC03030, px[226 * 640 + 424]);
        assertEquals("MP potion", 0xFF3050C0, px[226 * 640 + 474]);

        // Saved before the walk, because walking up must lower it.
        int viewY = map.viewY;
        host.walk(GameHost.UP, "the hero to walk up", () -> hero.y <= 304);
        assertEquals(320, hero.x);
        assertTrue("the camera follows", map.viewY < viewY);

        AndroidSystem.showJoyStick = true; // the view's own stick handling takes the one finger too
        host.touch(MotionEvent.ACTION_DOWN, GameHost.LEFT[0], GameHost.LEFT[1]);
        // The finger stays down through the wait, so an x still at 200 after 600 ms shows the rock
        // stopped him, not the input.
        host.until("the hero at the rock west of the path", () -> hero.x == 200);
        host.waitFor(600);
        assertEquals("rock at tile 11 stops him", 200, hero.x);
        // Lifting the finger ends the hold so the stick is left released.
        host.touch(MotionEvent.ACTION_UP, GameHost.LEFT[0], GameHost.LEFT[1]);
    }
}
