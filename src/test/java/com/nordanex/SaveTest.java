/*
 * Saves into the first two slots through the book, checks that Map_00's special place refuses a
 * save, and checks that reaching the station on the world map autosaves to the third slot. Slot i
 * is store rpg_i, whose first record begins with the date and level text that record reads back.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import framework.Global;
import framework.SimpleGame;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveTest {

    /** The date and level a slot's record starts with. */
    static String record(String store) throws Exception {
        // Opening with false does not create the store, so a missing slot fails here; RecordStore
        // ids start at 1, so record 1 is the first record.
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(
                RecordStore.openRecordStore(store, false).getRecord(1)));
        // A slot saved at level 1 gives its date followed by " 1级".
        return in.readUTF() + " " + in.readUTF();
    }

    @Test
    public void theSlotsAreWrittenASpecialPlaceRefusesAndTheStationAutosaves() throws Exception {
        GameHost host = new GameHost();
        SimpleGame game = SimpleGame.instance;
        host.newGame();
        host.book();
        host.tap(215, 318); // 确定 on 保存游戏
        assertEquals("the save screen", 3, Global.menuname);
        // The first slot is already chosen when the screen opens, so one tap asks; the second slot
        // takes two.
        host.tap(340, 85); // 存档一, chosen already: asks
        host.tap(235, 222); // 是
        assertEquals("存档成功", GameHost.notice());
        assertEquals(Global.rmsDate[0] + " 1级", record("rpg_0"));
        host.tap(320, 350);
        host.tap(340, 165); // 存档二: chosen
        host.tap(340, 165); // asks
        host.tap(235, 222);
        assertEquals(Global.rmsDate[1] + " 1级", record("rpg_1"));
        host.tap(320, 350);
        host.tap(480, 307);

        host.walk(GameHost.DOWN, "the special place's scene", () -> game.currSubSys == game.movie);
        host.tapUntil("its end", () -> game.currSubSys == game.mm);
        assertEquals("Map_00.map", game.mm.map.mapName);
        host.book();
        host.tap(215, 318);
        host.tap(340, 165);
        host.tap(235, 222);
        assertEquals("特殊场景不能保存", GameHost.notice());
        host.tap(320, 350);
        host.tap(405, 222); // 否
        host.tap(480, 307);

        // Leaving the special place loads Map_01 again, so the test waits for the load before
        // walking on.
        host.walk(GameHost.UP, "the way back", () -> game.mm.map.mapName.equals("Map_01.map"));
        host.until("it loaded", () -> SimpleGame.loadingProgress >= 100 && game.currSubSys == game.mm);
        host.walk(GameHost.UP, "the station's row", () -> Global.walkHero.y <= 480);
        host.toWorldMap();
        assertSame(game.mapinfo, game.currSubSys);
        // The autosave notice comes after the world map opens, so the test waits for it rather
        // than checking at once.
        host.until("自动保存成功", () -> GameHost.notice().equals("自动保存成功"));
        assertTrue(Global.rmsExists[2]);
        assertEquals(Global.rmsDate[2] + " 1级", record("rpg_2"));
    }
}
