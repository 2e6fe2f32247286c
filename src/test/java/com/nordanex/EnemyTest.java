package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Actor.XEnemy;
import Actor.XHero;

import framework.Global;
import framework.SimpleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EnemyTest {

    @Test
    public void enemiesOfTheMapsLevelComeAndHitABossSharesTheBarAndTheLastDeathRunsTheBindScript() throws Exception {
        GameHost host = new GameHost();
        host.newGame();
        host.toCave();
        XHero hero = Global.walkHero;
        XEnemy soldier = GameHost.enemy(13), boss = GameHost.enemy(15);
        assertEquals("Map_12's level in MapLv.bin", 5, soldier.LEVEL);
        assertEquals("(2*5+1000) * bloodrate 20%", 202, soldier.HP[1]);
        assertEquals(606, boss.HP[1]);
        assertTrue(SimpleGame.instance.mm.bossRoles.contains(boss));
        assertTrue("the boss bar", Global.isShowBossHp);

        int distance = Math.abs(soldier.x - hero.x);
        host.until("a soldier's hit", () -> hero.HP[0] < hero.HP[1]);
        assertTrue("it walked up", Math.abs(soldier.x - hero.x) < distance);

        host.attack("all enemies down", () -> Global.currNotify != null);
        assertEquals("the bind script", "血魔洞的妖魔已全部消灭！", GameHost.notice());
        assertEquals(1, Global.isalldead);
    }
}
