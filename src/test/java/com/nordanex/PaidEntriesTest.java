/*
 * With payment unset, taps each paid entry in the book and then the smith's offer, checking the
 * billing index each one sets. It also checks that none gives its reward: level, money, the
 * multiplier, the smith and the weapon slot stay as they were.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Actor.PropState;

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
public class PaidEntriesTest {

    @Test
    public void eachPaidEntryAsksWithItsOwnCodeAndUnpaidGivesNothing() throws Exception {
        GameHost host = new GameHost();
        host.newGame();
        MapManager mm = SimpleGame.instance.mm;
        host.book();
        // Each pair is a y to tap and the jifeiIndex that entry must set; the request code in the
        // comment is one above the index, so index 1 goes with 002.
        int[][] entries = {{128, 1}, {168, 2}, {248, 3}}; // 等级翻倍 002, 购买功德 003, 十倍经验 004
        for (int[] e : entries) {
            host.tap(320, e[0]);
            host.tap(320, e[0]);
            assertEquals(e[1], mm.jifeiIndex);
            host.waitFor(300);
        }
        assertEquals(1, Global.walkHero.LEVEL);
        assertEquals(0, Global.money);
        assertFalse(Global.isMultiple);
        assertTrue("the game goes on", SimpleGame.instance.currSubSys == SimpleGame.instance.masterinfo);
        host.tap(425, 318);

        // The walk stops only when y equals 200 exactly.
        host.walk(GameHost.UP, "the hero before the smith", () -> Global.walkHero.y == 200);
        host.fire();
        host.tapUntil("the smith's offer", () -> Global.isChoiceActive);
        host.tap(320, 150); // 买下
        // Index 4 goes with request 005, again one below the code.
        host.until("billing request 005", () -> mm.jifeiIndex == 4);
        host.waitFor(300);
        assertTrue("unpaid: the smith stays", mm.map.roleList.getRole(3).isVisible());
        // After equipping in HeroPanelTest this slot holds 37; -1 here means the smith's item was
        // not given.
        assertEquals(-1, PropState.EmployProp[0]);
        assertEquals(0, Global.accouterId);
    }
}
