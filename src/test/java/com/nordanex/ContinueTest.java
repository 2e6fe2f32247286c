/*
 * Checks the 继续游戏 screen. A save in slot one brings back the map, place, level, money, box states,
 * items, task and script value as they were saved, and later changes are lost. The empty autosave
 * row reports 无记录 until a station trip writes it, after which it loads to the world map. With the
 * loop stopped, it also checks that loading an empty slot or failing a save leaves the slot empty
 * and no record store open.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Actor.PropState;

import framework.Global;
import framework.SimpleGame;
import framework.cover.CoverManager;
import framework.script.ScFuncLib;

import java.io.File;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotOpenException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContinueTest {

    /** From the map: 天书, 系统设置, 回主菜单, 是; then 继续游戏 on the title. */
    static void toContinue(GameHost host) throws InterruptedException {
        host.gameMenu();
        host.tap(320, 222);
        host.tap(320, 222);
        host.tap(235, 222);
        host.until("the title", () -> SimpleGame.instance.currSubSys == SimpleGame.instance.cover);
        host.tap(320, 180); // the cursor is on 继续游戏
        assertEquals(CoverManager.MENU_CONTINUE, CoverManager.menu_state);
    }

    /** Fails if the game left the store open: each open takes its own close. */
    static void assertClosed(String store) throws Exception {
        RecordStore rs = RecordStore.openRecordStore(store, false);
        rs.closeRecordStore();
        try {
            rs.closeRecordStore();
            fail(store + " left open");
        } catch (RecordStoreNotOpenException e) {
            // closed
        }
    }

    @Test
    public void aSlotBringsBackTheSavedGameAndTheAutosaveTheWorldMap() throws Exception {
        GameHost host = new GameHost();
        SimpleGame game = SimpleGame.instance;
        host.newGame();
        host.elderGift(); // the sword, task 1, and the script value gotSword
        // The position is read after walking, so restoring it shows the save kept the hero's
        // place.
        host.walk(GameHost.RIGHT, "the start's column", () -> Global.walkHero.x >= 312);
        int x = Global.walkHero.x, y = Global.walkHero.y;
        host.save(85);

        // The money is taken after saving, so the loaded game must show 0 money and that box
        // closed again.
        host.takeMoney();
        assertEquals(1500, Global.money);
        toContinue(host);
        // The first tap marks the autosave row and the second tries to load it; no station has
        // been used yet, so it is empty.
        host.tap(320, 245); // 自动存档: chosen
        host.tap(320, 245); // empty
        host.until("无记录", () -> GameHost.notice().equals("无记录"));
        host.tap(320, 100);
        host.tap(320, 180);
        host.tap(320, 85); // 存档一, chosen already: loads
        host.until("the saved map", () -> game.currSubSys == game.mm && SimpleGame.loadingProgress >= 100);
        assertEquals("Map_01.map", game.mm.map.mapName);
        assertEquals("the saved place", x, Global.walkHero.x);
        assertEquals(y, Global.walkHero.y);
        assertEquals(1, Global.walkHero.LEVEL);
        assertEquals("money as saved", 0, Global.money);
        assertFalse("the money box closed again", Global.boxList[1].isOpen);
        assertEquals("the sword", 1, PropState.propnum[37]);
        assertEquals(1, game.masterinfo.getTask());
        assertEquals("the script value", 1, ScFuncLib.getConst("gotSword").getValue());

        // Taking the station to the world map writes the autosave, and its notice is tapped away
        // before choosing the current entry.
        host.toWorldMap();
        host.tapUntil("the autosave's notice to close", () -> !Global.notifing);
        host.tap(60, 50); // 禹峪山, the current entry: back there
        host.until("the map", () -> game.currSubSys == game.mm && SimpleGame.loadingProgress >= 100);
        toContinue(host);
        host.tap(320, 245);
        host.tap(320, 245); // the autosave
        host.until("the world map", () -> game.currSubSys == game.mapinfo);
        assertSame(game.mapinfo, game.currSubSys);

        host.stopLoop();
        // The loop is stopped, so loading and saving run on this thread without the game racing
        // them.
        game.save.loadGame(1); // the empty slot: nothing to load
        assertFalse(Global.rmsExists(1, "rpg_1"));
        assertClosed("rpg_1");
        File tmp = new File(host.activity.getFilesDir(), "rms/tmp_rs_7270675f31"); // rpg_1's, in hex
        // A directory where the store's temporary file would go makes the write fail, so saveGame
        // must leave slot 1 empty and its store closed.
        assertTrue(tmp.mkdirs()); // a directory in its way: the write fails
        game.save.saveGame(1);
        tmp.delete();
        assertFalse("the slot is still empty", Global.rmsExists[1]);
        assertClosed("rpg_1");
        // Slot 0 still holds the earlier save, and its store must also have been closed.
        assertTrue(Global.rmsExists(0, "rpg_0"));
        assertClosed("rpg_0");
    }
}
