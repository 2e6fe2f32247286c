/*
 * Casts the first and fourth skills from their HUD icons on a new game and checks MP cost,
 * cool-down and refusal, reading the hero's MP and Global's per-skill cool-down arrays.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Actor.XHero;

import framework.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkillTest {

    @Test
    public void aSkillSpendsMpAndCoolsDownAndIsRefusedWhileCoolingOrShortOfMp() throws Exception {
        GameHost host = new GameHost();
        host.newGame();
        XHero hero = Global.walkHero;
        assertEquals(250, hero.MP[0]);
        host.tap(484, 320); // 百裂
        assertEquals("40 MP spent", 210, hero.MP[0]);
        host.until("the cool-down", () -> Global.isSkillbegan[0]);
        int left = Global.coolingtime[0][0];
        host.waitFor(400);
        assertTrue("it counts down", Global.coolingtime[0][0] < left);
        // screen() is row-major and 640 wide, so this index is the pixel at x 490, y 298.
        assertEquals("the HUD masks the icon", 0xFF303030, host.screen()[298 * 640 + 490]);
        host.tap(484, 320);
        assertEquals("refused while cooling", 210, hero.MP[0]);

        host.tap(604, 214); // 诛仙, 200 MP
        // 210 less 诛仙's 200 leaves 10.
        assertEquals(10, hero.MP[0]);
        host.until("its cool-down to end", () -> Global.isSkillbegan[3]);
        // Waiting for the flag to rise and then fall covers the whole cool-down, during which the
        // potions bring MP back up from 10.
        host.until("its cool-down to end", () -> !Global.isSkillbegan[3]);
        int mp = hero.MP[0];
        assertTrue("the potions stop above half: " + mp, mp >= 125 && mp < 200);
        host.tap(604, 214);
        assertEquals("refused for MP", mp, hero.MP[0]);
        assertEquals(0, Global.coolingtime[3][0]);
    }
}
