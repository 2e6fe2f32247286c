/*
 * Starts a new game on the map whose roles 1 and 2 are the elder and the merchant, and walks the
 * hero between them. It checks that firing talks only when someone is in reach, that the drama
 * event fires by itself on its area, and that each role's script yields its own words.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import Actor.XHero;

import framework.Global;
import framework.SimpleGame;
import framework.map.sprite.Role;
import framework.map.sprite.RoleList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TalkTest {

    @Test
    public void facingAnNpcAndFiringRunsItsScriptAndADramaEventFiresOnItsArea() throws Exception {
        GameHost host = new GameHost();
        host.newGame();
        XHero hero = Global.walkHero;
        RoleList roles = SimpleGame.instance.mm.map.roleList;
        Role elder = roles.getRole(1), merchant = roles.getRole(2);
        assertEquals("村长", elder.name);
        assertEquals("商人", merchant.name);
        assertNotEquals(elder.ag.ag, merchant.ag.ag);

        host.fire();
        assertFalse("nobody within reach", Global.isTextBoxActive);
        host.walk(GameHost.LEFT, "the hero before the elder", () -> hero.x == 200);
        host.fire();
        host.until("the elder's words", () -> Global.isTextBoxActive);
        assertTrue(GameHost.text(), GameHost.text().startsWith("少侠"));
        host.closeAll();

        host.pastNotice();
        host.walk(GameHost.RIGHT, "the hero before the merchant", () -> hero.x == 696);
        // Walking up from the merchant's spot reaches the event's area, which opens text without a
        // fire.
        host.walk(GameHost.UP, "the drama event", () -> Global.isTextBoxActive);
        assertTrue(GameHost.text(), GameHost.text().startsWith("好重的妖气"));
        assertEquals("the area of the drama event", 17, hero.yTile);
        host.closeAll();

        // Back down to y 344, then one step right to face the merchant: direction 3 is what the
        // hero reports after turning right.
        host.walk(GameHost.DOWN, "the hero back before the merchant", () -> hero.y == 344);
        host.walk(GameHost.RIGHT, "the hero facing the merchant", () -> hero.getDirect() == 3);
        host.fire();
        host.until("the merchant's words", () -> Global.isTextBoxActive);
        assertTrue(GameHost.text(), GameHost.text().startsWith("客官"));
    }
}
