/*
 * Attacks in the cave until the hero levels up. It checks that the level-up refills MP, raises max
 * HP and shows its effect. The killed soldier's five orbs must all fly to the hero, adding money
 * and side texts of 功德x100 and 经验x45.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Actor.XEnemy;
import Actor.XHero;

import framework.Global;
import framework.map.MapManager;
import framework.subsystems.XpropInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DropTest {

    @Test
    public void aKilledEnemysOrbsFlyToTheHeroAndEnoughExpLevelsHimUp() throws Exception {
        GameHost host = new GameHost();
        host.newGame();
        host.toCave();
        XHero hero = Global.walkHero;
        XEnemy soldier = GameHost.enemy(13);
        // The skill spends MP, so that the refill on level-up can be seen.
        host.tap(484, 320); // 百裂, so that MP is short of full
        assertTrue(hero.MP[0] < hero.MP[1]);
        // Side texts leave the vector after a while, so every one seen at each poll is gathered
        // here for the check at the end.
        StringBuilder side = new StringBuilder();
        boolean[] refilled = new boolean[1];
        host.attack("a level up and its effect", () -> {
            for (int i = 0; i < MapManager.xpropInfoVec.size(); i++) {
                side.append(((XpropInfo) MapManager.xpropInfoVec.elementAt(i)).getShowInfo());
            }
            boolean effect = false;
            for (int i = 0; i < 6; i++) {
                effect |= hero.ag.effData[i][1] == 58; // set by the level-up, drawn for a frame or two
            }
            // The refill is kept as a sticky flag, since MP may be spent again before the effect
            // frame is seen.
            refilled[0] |= hero.LEVEL > 1 && hero.MP[0] == hero.MP[1];
            return hero.LEVEL > 1 && effect;
        });
        assertTrue("MP refilled", refilled[0]);
        // 505 is the hero's max HP before the level-up.
        assertTrue("more HP", hero.HP[1] > 505);

        assertEquals("1 HP, 1 MP, 1 money and 2 EXP orbs", 5, soldier.e_prop.length);
        // Each orb slot is set to null once it has reached the hero, so all five null means all
        // were collected.
        host.until("its orbs to fly to the hero", () -> {
            for (int i = 0; i < 5; i++) {
                if (soldier.e_prop[i] != null) {
                    return false;
                }
            }
            return true;
        });
        assertTrue(Global.money + " money", Global.money >= 100);
        assertTrue(side.toString(), side.indexOf("功德x100") >= 0 && side.indexOf("经验x45") >= 0);
    }
}
