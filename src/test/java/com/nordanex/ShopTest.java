/*
 * Buys and sells in the shop reached from the game menu by tapping cells and buttons at fixed
 * points of the 640x360 screen, tracing the money through each trade. After takeMoney and the
 * first purchase the purse holds 1400, and each later figure follows from it.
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
public class ShopTest {

    @Test
    public void theShopSellsForMoneyAsksToBuyMoneyWhenShortAndBuysBackAtHalfPrice() throws Exception {
        GameHost host = new GameHost();
        host.newGame();
        host.takeMoney();
        host.gameMenu();
        host.tap(320, 102); // 随身商店, marked already
        MasterInfo shop = SimpleGame.instance.masterinfo;
        // 1 is the shop, the same value Start.menus labels as the shop.
        assertEquals(1, Global.menuname);

        host.tap(60, 90); // 回血丹, 50 each: the amount box
        host.tap(440, 149); // +
        host.tap(235, 237); // 确定
        assertEquals(12, PropState.propnum[0]);
        assertEquals(1400, Global.money);
        host.tap(235, 222);

        host.tap(182, 202); // 布衣 (14), 200: chosen
        host.tap(182, 202); // the amount box
        host.tap(235, 237);
        assertEquals(1, PropState.propnum[14]);
        // 1400 less 200 for 布衣 gives 1200.
        assertEquals(1200, Global.money);
        host.tap(235, 222);

        host.tap(243, 90); // 还魂丹, 600
        host.tap(243, 90);
        host.tap(440, 149);
        host.tap(440, 149); // 3: 1800, more than there is
        host.tap(235, 237);
        // Three 还魂丹 cost 1800 against 1200, so the purchase becomes billing request index 2, which
        // Start.screen prints as 003.
        assertEquals("billing request 003", 2, SimpleGame.instance.mm.jifeiIndex);
        host.waitFor(300);
        assertEquals("unpaid: nothing bought", 0, PropState.propnum[3]);
        assertEquals(1200, Global.money);

        host.tap(190, 36); // 贩卖: the stock, 回血丹 first
        assertEquals(1, shop.Buttonpos);
        host.tap(60, 90);
        host.tap(235, 237);
        assertEquals(11, PropState.propnum[0]);
        // Selling one 回血丹 adds 25 to the 1200.
        assertEquals("half of 50", 1225, Global.money);

        host.tap(235, 222);
        for (int id = 1; id < 20; id++) {
            // With ids 0 to 19 all held, the list runs past 18 cells, and the fourth cell still
            // holds id 3, 还魂丹.
            PropState.propnum[id] = 1; // 20 kinds in stock, more than the 18 cells
        }
        host.tap(190, 36); // 贩卖: the list again
        host.tap(243, 90); // the fourth cell, 还魂丹: chosen
        host.tap(243, 90);
        host.tap(235, 237);
        assertEquals("sold", 0, PropState.propnum[3]);
    }
}
