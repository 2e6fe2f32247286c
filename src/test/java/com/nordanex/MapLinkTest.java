/*
 * Walks through a map link into the cave and back, and after each load checks the map and that the
 * hero stands at the link's target, with 16 pixels of slack on the axis of travel.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Actor.XHero;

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
public class MapLinkTest {

    @Test
    public void walkingOntoALinkLoadsTheOtherMapAtItsTargetAndBack() throws Exception {
        GameHost host = new GameHost();
        host.newGame();
        MapManager mm = SimpleGame.instance.mm;
        XHero hero = Global.walkHero;
        assertEquals("a fire sprite for each link", 2, mm.map.jumpSprite.length);

        host.toCave();
        assertSame(mm, SimpleGame.instance.currSubSys);
        assertEquals("血魔洞", mm.map.mapPlace);
        // Here x may be 80 to 112 while y must be exactly 344; the return check below swaps which
        // axis is exact.
        assertTrue("placed at the link's target (96,344)", Math.abs(hero.x - 96) <= 16 && hero.y == 344);

        host.walk(GameHost.LEFT, "the way back", () -> mm.map.mapName.equals("Map_01.map"));
        // mapName changes before the load ends, so the position is checked only once progress
        // reaches 100.
        host.until("the first map loaded", () -> SimpleGame.loadingProgress >= 100);
        assertTrue("placed at the link's target (696,200)", hero.x == 696 && Math.abs(hero.y - 200) <= 16);
    }
}
