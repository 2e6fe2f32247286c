package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Actor.XEnemy;
import Actor.XHero;

import framework.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttackTest {

    @Test
    public void holdingTheAttackCornerRunsTheComboAndEachHitTakesHpByTheFormula() throws Exception {
        GameHost host = new GameHost();
        host.newGame();
        host.toCave();
        XHero hero = Global.walkHero;
        XEnemy soldier = GameHost.enemy(13);
        assertEquals("妖兵", soldier.name);
        int before = soldier.HP[0], base = (hero.ATT - soldier.DEF) * soldier.HartLess / 100;
        host.attack("a hit on the soldier", () -> soldier.HP[0] < before);
        int[] shown = new int[6];
        host.until("a floating number and a spark for each hit", () -> {
            int sum = 0;
            boolean spark = false;
            for (int i = 0; i < 6; i++) {
                shown[i] = soldier.hitnum[i][0] == 1 ? soldier.hitnum[i][2] : 0;
                sum += shown[i];
                spark |= soldier.ag.effData[i][7] > 0 && soldier.ag.effData[i][1] >= 31;
            }
            return sum == before - soldier.HP[0] && spark;
        });
        for (int hit : shown) {
            assertTrue(hit + " from base " + base, hit == 0 || hit >= base + 1 && hit <= 2 * (base + 20));
        }
        assertTrue("the combo counter", Global.CAROM_STATE != -1 && Global.CAROM_NUM >= 1);
    }
}
