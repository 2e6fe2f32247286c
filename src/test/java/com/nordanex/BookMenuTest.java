/*
 * Works through the 天书 book by tapping at 640x360 screen points. It opens the save screen and
 * returns, switches sound off and on in the game menu, pages through help and comes back, and
 * answers 回主菜单 first with 否 and then with 是. After each step it checks the menu fields of
 * MasterInfo and which subsystem is current.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import framework.Global;
import framework.SimpleGame;
import framework.subsystems.MasterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookMenuTest {

    @Test
    public void theBooksEntriesOpenTheSaveScreenVolumeHelpAndTheWayBackToTheTitle() throws Exception {
        GameHost host = new GameHost();
        SimpleGame game = SimpleGame.instance;
        MasterInfo book = game.masterinfo;
        host.newGame();
        host.book();
        assertEquals(2, Global.menuname);
        host.tap(215, 318); // 确定 on 保存游戏
        assertEquals("the save screen", 3, Global.menuname);
        host.tap(480, 307); // its 返回
        assertSame(game.mm, game.currSubSys);

        host.gameMenu();
        assertEquals(1, book.gamemenuIndex);
        // Taps come in pairs on one row: as in GameHost.save, the first marks the row and the
        // second opens it.
        host.tap(320, 142);
        host.tap(320, 142); // 音量设置
        host.tap(420, 225); // 关闭
        host.tap(320, 225); // 确定
        // 关闭 and 确定 turn sound off; the same dialog with 开启 turns it back on.
        assertFalse(Global.enableSound);
        host.tap(320, 142);
        host.tap(320, 142);
        host.tap(240, 225); // 开启
        host.tap(320, 225);
        assertTrue(Global.enableSound);

        host.tap(320, 182);
        host.tap(320, 182); // 游戏帮助
        // Help is one menu level deeper; 返回 from it brings the level back to 1.
        assertEquals(2, book.MenuLevel);
        host.tap(565, 275); // 下
        host.tap(565, 275);
        host.tap(80, 325); // 返回
        assertEquals(1, book.MenuLevel);

        host.tap(320, 222);
        host.tap(320, 222); // 回主菜单
        host.tap(405, 222); // 否
        // Answering 否 leaves the book current, and each 返回 then backs out one level, down to level
        // 0 and then to the map.
        assertSame(book, game.currSubSys);
        host.tap(430, 282); // 返回: the list
        assertEquals(0, book.MenuLevel);
        host.tap(425, 318); // 返回: the map
        assertSame(game.mm, game.currSubSys);

        host.gameMenu();
        host.tap(320, 222);
        host.tap(320, 222);
        host.tap(235, 222); // 是
        // Answering 是 leaves the map for the title screen.
        assertSame("the title", game.cover, game.currSubSys);
    }
}
