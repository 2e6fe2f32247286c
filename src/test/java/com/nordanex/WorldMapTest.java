package com.nordanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import framework.Global;
import framework.SimpleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WorldMapTest {

    @Test
    public void theStationOpensEntriesAndASecondTapOnOneTravelsThere() throws Exception {
        GameHost host = new GameHost();
        SimpleGame game = SimpleGame.instance;
        host.newGame();
        host.toWorldMap();
        // 13 entries, of which only the first two are open on a new game.
        assertArrayEquals(new int[] {1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}, Global.ismapopen);
        assertEquals(0, Global.curopenmap);
        host.tapUntil("the notice to close", () -> !Global.notifing);
        // A tap on a shut entry leaves the selection at 0 and the world map up.
        host.tap(300, 50); // 蜀山金顶 is shut
        assertSame(game.mapinfo, game.currSubSys);
        assertEquals(0, Global.curmap);

        // The first tap on an open entry only selects it; a second tap on the same one travels.
        host.tap(180, 50); // 血魔洞: chosen
        assertEquals(1, Global.curmap);
        assertSame(game.mapinfo, game.currSubSys);
        host.tap(180, 50); // travels
        // This also waits for loading to reach 100, since switching to map play does not mean the
        // map is loaded.
        host.until("the cave", () -> game.currSubSys == game.mm && SimpleGame.loadingProgress >= 100);
        assertEquals("Map_12.map", game.mm.map.mapName);
        assertEquals(176, Global.walkHero.x);
        assertEquals(544, Global.walkHero.y);
    }
}
