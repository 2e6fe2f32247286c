package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Actor.XEnemy;
import Actor.XHero;

import framework.Global;

import java.util.function.BooleanSupplier;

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
        // Integer arithmetic: for example ATT 60, DEF 20 and HartLess 50 give (60 - 20) * 50 / 100
        // = 20.
        int before = soldier.HP[0], base = (hero.ATT - soldier.DEF) * soldier.HartLess / 100;
        int[] shown = new int[6];
        // A hit's number floats for eight frames and its spark is drawn for one or two: each number
        // is kept from the first time it shows, and each hit's spark known by the effect it set.
        // The hero's hits on every enemy turn the six slots round, so the numbers are checked as
        // they stand when the attack ends, before the rest of the combo reuses a slot.
        BooleanSupplier eachHitShown = () -> {
            int sum = 0;
            boolean spark = true;
            for (int i = 0; i < 6; i++) {
                // Flag 1 marks a number on show; its value is copied before the slot lapses.
                if (soldier.hitnum[i][0] == 1) {
                    shown[i] = soldier.hitnum[i][2];
                }
                sum += shown[i];
                // Every slot that held a number must have had a spark effect of 31 or more.
                spark &= shown[i] == 0 || soldier.ag.effData[i][1] >= 31;
            }
            // Together the kept numbers must account for every HP the soldier lost.
            return sum == before - soldier.HP[0] && spark;
        };
        host.attack("a hit on the soldier, with a floating number and a spark for each hit", () -> eachHitShown.getAsBoolean() && soldier.HP[0] < before);
        for (int hit : shown) {
            // A hit lies from base + 1 to 2 * (base + 20); base 20 gives 21 to 80. Zero is an
            // unused slot.
            assertTrue(hit + " from base " + base, hit == 0 || hit >= base + 1 && hit <= 2 * (base + 20));
        }
        assertTrue("the combo counter", Global.CAROM_STATE != -1 && Global.CAROM_NUM >= 1);
    }
}
