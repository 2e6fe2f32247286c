/*
 * Checks the cave's enemies. Their level and HP follow the map's level (a boss has three times a
 * soldier's HP, 606 against 202), and the boss appears in bossRoles and on the boss bar. Soldiers
 * walk up and hit, and the last death runs the bind script and its notice. With the loop stopped,
 * it drives movebullet by hand on two bullet slots to check flight past an invincible hero and a
 * bullet spent past its range.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Actor.XEnemy;
import Actor.XHero;

import framework.Global;
import framework.SimpleGame;
import framework.map.sprite.Role;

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

        // The distance is taken before waiting, so a smaller one after the hit shows the soldier
        // closed in.
        int distance = Math.abs(soldier.x - hero.x);
        host.until("a soldier's hit", () -> hero.HP[0] < hero.HP[1]);
        assertTrue("it walked up", Math.abs(soldier.x - hero.x) < distance);

        host.attack("all enemies down", () -> Global.currNotify != null);
        assertEquals("the bind script", "血魔洞的妖魔已全部消灭！", GameHost.notice());
        // isalldead is 1 once every enemy is down and the script has run.
        assertEquals(1, Global.isalldead);

        // Bullets fly on past an invincible hero, and one spent on him hits nothing.
        host.stopLoop();
        hero.setState((byte) 0);
        // Two slots of the soldier's first bullet group: one placed on the hero and one 200 pixels
        // to his right.
        int[] onHero = soldier.bullets[0][0], away = soldier.bullets[0][1];
        int x = hero.getPaintX(), y = hero.getBottomY() - 20;
        shoot(onHero, x, y);
        shoot(away, x + 200, y);
        // With 5 at index 12 the bullet moves 5 pixels a step, so x + 200 becomes x + 205 at index
        // 3.
        away[12] = 5;
        // The hero is invincible for this step, so the bullet on him does not stop the other from
        // moving.
        Global.isGod = true;
        soldier.movebullet(0, SimpleGame.instance.mm.map, Role.mu, soldier.ag);
        assertEquals("the other bullet flew on", x + 205, away[3]);
        Global.isGod = false;
        // The other slot is turned off so that only the bullet on the hero is moved in the second
        // step.
        away[0] = 0;
        onHero[1] = x - 700; // past its range of 640
        int hp = hero.HP[0];
        soldier.movebullet(0, SimpleGame.instance.mm.map, Role.mu, soldier.ag);
        assertEquals("spent, it is gone", 0, onHero[0]);
        assertEquals("and hits nothing", hp, hero.HP[0]);
    }

    /** An active bullet slot at (x, y), standing still, on its first frame. */
    static void shoot(int[] bullet, int x, int y) {
        bullet[0] = 1;
        bullet[1] = bullet[3] = x;
        bullet[2] = bullet[4] = y;
        bullet[6] = bullet[10] = bullet[12] = bullet[13] = 0;
        bullet[7] = 36;
    }
}
