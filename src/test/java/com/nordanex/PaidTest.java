/*
 * With payment on, checks that the level-doubling entry grants level 2 and 20000 money and saves
 * to slot 0. It then checks that the VIP request adds a hundred levels and saves again.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.cmgame.billing.api.GameInterface;

import framework.Global;
import framework.SimpleGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PaidTest {

    /**
     * setPaid is static, so it is reset after each test to keep a paid state out of later tests in
     * the same process.
     */
    @After
    public void unpaid() {
        GameInterface.setPaid(false);
    }

    @Test
    public void paidTheLevelDoublingGivesWhatSuccessSays() throws Exception {
        GameHost host = new GameHost();
        host.newGame();
        GameInterface.setPaid(true);
        host.book();
        host.tap(320, 128);
        host.tap(320, 128); // 等级翻倍
        host.until("the answer", () -> Global.walkHero.LEVEL == 2);
        assertEquals(20000, Global.money);
        assertTrue("saved to slot 0", Global.rmsExists[0]);

        // The VIP request is sent directly instead of through the death screen.
        SimpleGame.instance.mm.send_Set(5); // VIP, as the death screen's 是 asks it
        host.until("the VIP's hundred levels", () -> Global.walkHero.LEVEL == 102);
        // Level 102 is level 2 plus the VIP's hundred, read back from rpg_0's record.
        assertEquals("saved with them", Global.rmsDate[0] + " 102级", SaveTest.record("rpg_0"));
    }
}
