/*
 * Follows the music from the title to the first map. The title plays piece 0, a vision's script
 * switches to piece 1, and both the title's and the in-game sound settings stop the music and
 * restart the current piece. It ends at a spot whose script stops the music.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;

import framework.Global;
import framework.SimpleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicTest {

    @Test
    public void theTitlesPieceTheMapsPieceAndTheSwitchesThatStopAndRestartThem() throws Exception {
        GameHost host = new GameHost();
        SimpleGame game = SimpleGame.instance;
        host.toTitleMenu();
        assertEquals("rpg/sound/0.mid", GameHost.music());
        // As in the other menus, the first tap on an entry chooses it and the second acts on it.
        host.tap(395, 330);
        host.tap(395, 330); // 声音
        host.tap(320, 180);
        host.tap(610, 330); // 关闭
        assertEquals("none", GameHost.music());
        host.tap(320, 180);
        host.tap(30, 330); // 开启
        // Turning sound back on restarts the title's piece rather than leaving silence.
        assertEquals("rpg/sound/0.mid", GameHost.music());
        host.tap(250, 330);
        host.tap(250, 330); // back to 新游戏

        host.newGame();
        host.walk(GameHost.DOWN, "幻境, whose script switches to its piece", () -> game.currSubSys == game.movie);
        assertEquals("rpg/sound/1.mid", GameHost.music());
        host.tapUntil("its scene's end", () -> game.currSubSys == game.mm);
        host.gameMenu();
        host.tap(320, 142);
        host.tap(320, 142); // 音量设置
        host.tap(420, 225); // 关闭
        host.tap(320, 225);
        assertEquals("none", GameHost.music());
        host.tap(320, 142);
        host.tap(320, 142);
        host.tap(240, 225); // 开启
        host.tap(320, 225);
        // In game, turning it back on restarts piece 1, the one the vision set, not the title's
        // piece 0.
        assertEquals("rpg/sound/1.mid", GameHost.music());
        host.tap(430, 282); // 返回
        host.tap(425, 318);

        // Three walks steer around the vision: west to x 280 or less, down to y 288 or more, then
        // east until a notice shows that the silence's script ran.
        host.walk(GameHost.LEFT, "the hero west of the vision", () -> Global.walkHero.x <= 280);
        host.walk(GameHost.DOWN, "the silence's row", () -> Global.walkHero.y >= 288);
        host.walk(GameHost.RIGHT, "the silence, whose script stops the music", () -> Global.notifing);
        assertEquals("none", GameHost.music());
    }
}
