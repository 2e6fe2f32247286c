/*
 * Talks to the elder and checks the portrait box by pixels. It also checks the choice and its two
 * answers, and that a notice wider than the choice is still drawn to its left edge. Confirming the
 * first answer makes the script give two HP potions. It then talks to the merchant, whose story
 * screen scrolls up and away before the hero replies with his own portrait.
 */
package com.nordanex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Actor.PropState;

import framework.Global;
import framework.SimpleGame;
import framework.notifier.InfoNotify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogueTest {

    @Test
    public void textBoxesWithPortraitsAChoiceTheScriptActsOnAndAStory() throws Exception {
        GameHost host = new GameHost();
        host.newGame();
        // The hero stops at x 200, in front of the elder, before firing to talk.
        host.walk(GameHost.LEFT, "the hero before the elder", () -> Global.walkHero.x == 200);
        host.fire();
        host.until("the elder's words", () -> Global.isTextBoxActive && Global.iscout == 2);
        assertEquals("a portrait box (ext 8 type 1)", 1, Global.dialog_type);
        int[] px = host.screen();
        // Indices are row * 640 + column: the portrait is sampled at (40, 270) and the text box at
        // (600, 340).
        assertEquals("the elder's portrait", 0xFF9A4FD0, px[270 * 640 + 40]);
        assertEquals("the text box", 0xFFE8DCC0, px[340 * 640 + 600]);

        // Waits until drawNum has reached the full length of the line before tapping on.
        host.until("the whole line", () -> SimpleGame.drawNum >= GameHost.text().length());
        host.tap(320, 100);
        host.until("the choice", () -> Global.isChoiceActive);
        assertArrayEquals(new String[] {"愿意", "不愿意"}, Global.choiceinfo);
        // A notice wider than the choice box is added. Its box colour found anywhere left of
        // choice_pos[0] shows the notice is not clipped to the choice's rows.
        Global.notify.addElement(new InfoNotify("G一条比选项还要宽得多的提示，左右两边都要完整地画出来", 5000, false));
        host.until("the notice's box drawn left of the choice's rows too", () -> {
            int[] shown = host.screen();
            for (int i = 0; i < shown.length; i++) {
                if (shown[i] == 0xFF1184B6 && i % 640 < Global.choice_pos[0]) {
                    return true;
                }
            }
            return false;
        });
        int potions = PropState.propnum[0];
        // No row is tapped: the tap confirms the answer already marked.
        host.tap(320, 150); // confirms the marked answer, the first
        host.until("the answer's reply", () -> Global.isTextBoxActive);
        assertTrue(GameHost.text(), GameHost.text().startsWith("好！"));
        host.closeAll();
        // The script's action for the first answer is two more potions in stock 0.
        assertEquals("the script acted on the answer", potions + 2, PropState.propnum[0]);

        host.pastNotice();
        host.walk(GameHost.RIGHT, "the hero before the merchant", () -> Global.walkHero.x == 696);
        host.fire();
        host.until("the merchant's words", () -> Global.isTextBoxActive);
        host.tapUntil("the story", () -> Global.isStoryScreenActive);
        assertTrue(GameHost.text(), GameHost.text().startsWith("血魔洞中妖气冲天"));
        int y = Global.storyY;
        // storyY falls as the story scrolls, so after half a second it must be smaller.
        host.waitFor(500);
        assertTrue("it scrolls up", Global.storyY < y);
        // The story takes long to scroll, so this wait gets 60 seconds instead of the default 20.
        host.until("the story to scroll away", 60000, () -> !Global.isStoryScreenActive);
        host.until("the hero's reply", () -> Global.isTextBoxActive);
        // textBoxNPC indexes npcList, so the speaker's iconFile names the portrait shown.
        assertEquals("the hero's own portrait", "F_00", Global.npcList[Global.textBoxNPC].iconFile);
        assertTrue(GameHost.text(), GameHost.text().startsWith("多谢提醒"));
    }
}
