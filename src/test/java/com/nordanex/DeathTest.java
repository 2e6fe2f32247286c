/*
 * Clears the cave so its bind script brings in a shooter, then waits for it to kill the hero. On
 * the death screen, 是 sends a billing request; while unpaid, the screen stays. 否 returns to the
 * title with the map state back to NORMAL. Whether the screen is shown is judged by counting white
 * pixels in its text area.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import framework.Global;
import framework.SimpleGame;
import framework.map.MapManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeathTest {

    @Test
    public void atZeroHpTheDeathScreenAsksToPayFirstAndUnpaidItStaysUntilNo() throws Exception {
        GameHost host = new GameHost();
        host.newGame();
        host.toCave();
        MapManager mm = SimpleGame.instance.mm;
        host.attack("the cave cleared", () -> Global.currNotify != null);
        // Notices are tapped away until the shooter, enemy id 1, is alive on the map.
        host.tapUntil("the shooter the bind script brings", () -> GameHost.enemy(1) != null && !Global.notifing);
        host.until("the hero's death", () -> MapManager.state == MapManager.DEAD);
        assertEquals(0, Global.walkHero.HP[0]);
        assertTrue("the death screen's words", words(host) > 100);

        // The press is held 300 ms so that the game's logic ticks see it; a shorter tap might fall
        // between them.
        host.hold(50, 330, 300); // 是
        assertEquals("billing request 006", 5, mm.jifeiIndex);
        // When the billing answer comes back unpaid, the hero stays dead, the screen stays up, and
        // isGod stays false.
        host.until("the answer, unpaid", () -> !mm.isjifei);
        assertEquals(MapManager.DEAD, MapManager.state);
        assertTrue("still shown", words(host) > 100);
        assertFalse(Global.isGod);

        host.hold(590, 330, 300); // 否
        host.until("the title", () -> SimpleGame.instance.currSubSys == SimpleGame.instance.cover);
        assertEquals(MapManager.NORMAL, MapManager.state);
    }

    /** White pixels of the death screen's lines. */
    static int words(GameHost host) {
        int[] px = host.screen();
        int n = 0;
        for (int i = 15 * 640; i < 130 * 640; i++) {
            n += px[i] == 0xFFFFFFFF ? 1 : 0;
        }
        return n;
    }
}
