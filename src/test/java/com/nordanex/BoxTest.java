/*
 * Opens the first two boxes on the path by walking to their tiles and firing. It checks that each
 * gives its own contents (three 回灵丹, then 1500 money), shows them, and marks itself open so a
 * second fire gives nothing. With the loop stopped, it then calls getItem directly to show that
 * near the caps a box gives and shows only what fits, and that an equipment box shows the
 * equipment's name.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Actor.PropState;
import Actor.XHero;

import framework.Global;
import framework.beans.Box;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoxTest {

    @Test
    public void eachBoxGivesItsOwnContentsOnceAndStaysOpen() throws Exception {
        GameHost host = new GameHost();
        host.newGame();
        XHero hero = Global.walkHero;
        int potions = PropState.propnum[4];
        host.pastNotice();

        // Tile column 26 is where the fire zone reaches the first box; the money box is at column
        // 34.
        host.walk(GameHost.RIGHT, "the first box", () -> hero.xTile == 26);
        host.fire();
        assertTrue("its contents shown", Box.flag);
        assertEquals("3 回灵丹", potions + 3, PropState.propnum[4]);
        assertEquals(3, Box.itemNum);
        assertEquals("no money in it", 0, Global.money);
        // A tap closes the contents shown, and only then is the box checked as open.
        host.tap(320, 100);
        assertFalse(Box.flag);
        assertTrue(Global.boxList[0].isOpen);
        host.fire();
        assertFalse("an open box gives nothing more", Box.flag);
        assertEquals(potions + 3, PropState.propnum[4]);

        host.walk(GameHost.RIGHT, "the second box", () -> hero.xTile == 34);
        host.fire();
        assertTrue(Box.flag);
        assertEquals(1500, Box.itemMoney);
        assertEquals("its own money", 1500, Global.money);
        assertEquals(potions + 3, PropState.propnum[4]);
        host.tap(320, 100);
        assertTrue(Global.boxList[1].isOpen);

        // Near the caps a box gives, and shows, what fits; equipment shows its own name.
        host.stopLoop();
        // With 98 in stock and a cap of 99, one potion fits, so itemNum shows 1 instead of the
        // box's 3.
        PropState.propnum[4] = 98;
        Global.boxList[0].getItem();
        assertEquals(99, PropState.propnum[4]);
        assertEquals("one fits", 1, Box.itemNum);
        // 9999000 + 1500 would pass 9999999, so only 999 is added, and itemMoney shows 999.
        Global.money = 9999000;
        Global.boxList[1].getItem();
        assertEquals(9999999, Global.money);
        assertEquals("999 fit", 999, Box.itemMoney);
        // The asserts below follow prop 37 and the name 青锋剑 derived from equipid, so the count
        // moves from 98 to the cap of 99.
        Box sword = new Box(2);
        sword.equipid = 23; // 青锋剑, prop 37
        sword.propid = 99;
        sword.num = 3;
        PropState.propnum[37] = 98;
        sword.getItem();
        assertEquals(99, PropState.propnum[37]);
        assertEquals(1, Box.itemNum);
        assertEquals("青锋剑", Box.itemName);
    }
}
