/*
 * Starts new games and walks down into 幻境. The left altar ends the game with 游戏结束！ on the title.
 * The right altar leads to the cleared screen, which stays until tapped and shows its yellow text.
 */
package com.nordanex;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import framework.Global;
import framework.SimpleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameEndTest {

    /** A new game, down to 幻境, past its scene, then to one of its altars. */
    static void toAltar(GameHost host, float[] side) throws InterruptedException {
        SimpleGame game = SimpleGame.instance;
        host.newGame();
        host.walk(GameHost.DOWN, "幻境's scene", () -> game.currSubSys == game.movie);
        host.tapUntil("its end", () -> game.currSubSys == game.mm);
        host.walk(side, "a side of 幻境", () -> Math.abs(Global.walkHero.x - 320) >= 240);
        host.walk(GameHost.DOWN, "the altar's words", () -> Global.isTextBoxActive);
        host.tap(320, 100);
    }

    @Test
    public void gameOverSaysSoAndGoesToTheTitleAndTheClearedScreenWaitsForATap() throws Exception {
        GameHost host = new GameHost();
        SimpleGame game = SimpleGame.instance;
        // The left altar leads back to the title with the 游戏结束！ notice, closed by the tap.
        toAltar(host, GameHost.LEFT);
        host.until("the title", () -> game.currSubSys == game.cover);
        host.until("游戏结束！", () -> GameHost.notice().equals("游戏结束！"));
        host.tap(320, 100);

        toAltar(host, GameHost.RIGHT);
        host.until("the cleared screen", () -> game.currSubSys == game.gameEnd);
        // Waiting half a second with no touch shows the cleared screen does not move on by itself.
        host.waitFor(500);
        assertSame("it waits", game.gameEnd, game.currSubSys);
        int[] px = host.screen();
        int yellow = 0;
        // Rows 120 through 179 are scanned for the yellow of the cleared message; more than 50
        // such pixels counts as drawn.
        for (int i = 120 * 640; i < 180 * 640; i++) {
            yellow += px[i] == 0xFFF6FF00 ? 1 : 0;
        }
        assertTrue("恭喜，游戏已通关 in yellow", yellow > 50);
        // One tap leaves the cleared screen for the title.
        host.tap(320, 300);
        host.until("the title", () -> game.currSubSys == game.cover);
    }
}
