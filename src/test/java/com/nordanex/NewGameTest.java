/*
 * Writes a save into store rpg_2 before the game starts, so the title menu finds one, then checks
 * that 新游戏 asks before overwriting it. Answering 否 keeps the main menu; answering 是 starts Map_01
 * with the hero at (320, 344), level 1, and full HP and MP.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import framework.Global;
import framework.SimpleGame;
import framework.cover.CoverManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewGameTest {

    @Test
    public void newGameAsksBeforeOverwritingASaveThenStartsOnTheFirstMap() throws Exception {
        // The record is two UTF strings, a date and a level text, the shape SaveTest.record reads
        // back.
        ByteArrayOutputStream save = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(save);
        d.writeUTF("2026-12-12");
        d.writeUTF("5级");
        RecordStore.openRecordStore("rpg_2", true).addRecord(save.toByteArray(), 0, save.size());
        // GameHost is made only after the record exists, so the title sees the save from its
        // start.
        GameHost host = new GameHost();
        SimpleGame game = SimpleGame.instance;
        host.toTitleMenu();
        assertEquals("a save puts the cursor on 继续游戏", CoverManager.BUTTON_CONTINUE, CoverManager.frameIndex);
        host.tap(250, 330);

        host.tap(320, 180);
        // isReplay stays true while the overwrite prompt is up and false once it is answered.
        assertTrue("the overwrite prompt", game.cover.isReplay);
        host.tap(405, 222); // 否
        assertFalse(game.cover.isReplay);
        assertSame(game.cover, game.currSubSys);
        assertEquals(CoverManager.MENU_MAIN, CoverManager.menu_state);

        host.tap(320, 180);
        host.tap(235, 222); // 是
        // Waiting also for noneActiveScript lets the init script finish, since it sets the level
        // and stats checked next.
        host.until("the first map", () -> game.currSubSys == game.mm && SimpleGame.loadingProgress >= 100
                && Global.noneActiveScript);
        assertEquals("Map_01.map", game.mm.map.mapName);
        assertEquals(320, Global.walkHero.x);
        assertEquals(344, Global.walkHero.y);
        assertEquals("the init script's ext 16", 1, Global.walkHero.LEVEL);
        assertTrue(Global.walkHero.HP[0] > 0 && Global.walkHero.HP[0] == Global.walkHero.HP[1]);
        assertTrue(Global.walkHero.MP[0] > 0 && Global.walkHero.MP[0] == Global.walkHero.MP[1]);
    }
}
