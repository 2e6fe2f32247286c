/*
 * Opens 五卷秘宝 from the book, waits for the reel at full speed, then stops it. Stopping must send a
 * billing request and, unpaid, leave the reel turning with money and every prop count unchanged,
 * before 返回 closes the menu.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;

import Actor.PropState;

import framework.Global;
import framework.SimpleGame;
import framework.subsystems.MasterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RaffleTest {

    @Test
    public void theReelTurnsAndStoppingItAsksToPayFirst() throws Exception {
        GameHost host = new GameHost();
        host.newGame();
        MasterInfo book = SimpleGame.instance.masterinfo;
        // The clone is needed because propnum is the live array; comparing it with itself would
        // always pass.
        int[] stock = PropState.propnum.clone();
        host.book();
        host.tap(320, 208);
        host.tap(320, 208); // 五卷秘宝
        host.until("the reel at full speed", () -> book.moment == 2);
        host.tap(215, 318); // 停止
        // Index 6 goes with request 007, one below the code as in PaidEntriesTest.
        assertEquals("billing request 007", 6, SimpleGame.instance.mm.jifeiIndex);
        host.waitFor(500);
        assertEquals("unpaid: it keeps turning", 2, book.moment);
        assertEquals(0, Global.money);
        // Comparing the toString forms lists both arrays in the failure message.
        assertEquals(java.util.Arrays.toString(stock), java.util.Arrays.toString(PropState.propnum));
        host.tap(425, 318); // 返回
        assertEquals(0, book.MenuLevel);
    }
}
