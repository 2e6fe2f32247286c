/*
 * Checks that the map drinks potions on its own. When MP falls below half, a 回灵丹 comes out of
 * stock with a side text, and this repeats only until MP is back at half or more. With the game
 * loop stopped, the test then calls MapManager.logic by hand. That shows the last potion of a
 * stock still restores in full, and that a shortcut pointing at an empty stock restores nothing.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;

import Actor.PropState;
import Actor.XHero;

import framework.Global;
import framework.SimpleGame;
import framework.map.MapManager;
import framework.subsystems.XpropInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AutoPotionTest {

    @Test
    public void belowHalfMpAPotionFromTheStockIsUsedByItself() throws Exception {
        GameHost host = new GameHost();
        host.newGame();
        XHero hero = Global.walkHero;
        int stock = PropState.propnum[4], hpStock = PropState.propnum[0];
        // The skill costs 200 of 250 MP, leaving 50, below the half mark of 125, so the first
        // potion should follow.
        host.tap(604, 214); // 诛仙, 200 of 250 MP
        assertEquals(50, hero.MP[0]);
        host.until("a potion and its side text", () -> !MapManager.xpropInfoVec.isEmpty());
        assertEquals(stock - 1, PropState.propnum[4]);
        assertEquals("回灵丹 restores 50", 100, hero.MP[0]);
        assertEquals("自动补药", ((XpropInfo) MapManager.xpropInfoVec.lastElement()).getShowInfo());
        // Two potions are expected: 50 + 50 = 100 is still below 125, so a second one brings MP to
        // 150. The extra second of waiting shows no third one is drunk.
        host.until("the stock to stop falling above half", () -> hero.MP[0] >= hero.MP[1] / 2);
        host.waitFor(1000);
        assertEquals(stock - 2, PropState.propnum[4]);
        assertEquals("HP is full: no HP potion", hpStock, PropState.propnum[0]);

        // The last potions restore in full; a shortcut with none left in stock restores nothing.
        host.stopLoop();
        MapManager mm = SimpleGame.instance.mm;
        int[] num = PropState.propnum;
        num[0] = 1;
        num[4] = 1;
        hero.HP[0] = 1;
        hero.MP[0] = 1;
        host.until("the last 回血丹 and 回灵丹 used", () -> {
            mm.logic();
            return num[0] == 0 && num[4] == 0;
        });
        assertEquals("回血丹 restores 100", 101, hero.HP[0]);
        assertEquals("回灵丹 restores 50", 51, hero.MP[0]);
        // Both shortcuts are cleared to -1 once their stock reaches zero.
        assertEquals(-1, mm.hpiconid);
        assertEquals(-1, mm.mpiconid);
        num[1] = 1;
        mm.hpiconid = 1;
        mm.mpiconid = 5; // 大回灵丹, none left, as after selling them all
        host.until("the 大回血丹 used", () -> {
            mm.logic();
            return num[1] == 0;
        });
        // MP stays at 51 because the MP shortcut points at a stock of none, while the HP one still
        // had a potion to use.
        assertEquals("no MP without a potion", 51, hero.MP[0]);
    }
}
