/*
 * Starts a new game and walks the hero down into two scripted scenes in turn: the first plays on
 * the map the hero stands on, the second on its own layers. Each time it waits through the scene's
 * effects and words, then checks that play returns to the map manager on Map_00.map.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import framework.Global;
import framework.SimpleGame;
import framework.map.perspective.PMap;
import framework.trailer.Movie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SceneTest {

    @Test
    public void aSceneOnTheMapAndOneOnItsOwnLayersPlayHoldForTheirWordsAndReturn() throws Exception {
        GameHost host = new GameHost();
        SimpleGame game = SimpleGame.instance;
        Movie movie = game.movie;
        host.newGame();
        host.walk(GameHost.DOWN, "幻境's scene", () -> game.currSubSys == movie);
        PMap map = game.mm.map;
        assertEquals("Map_00.map", map.mapName);
        assertEquals(Movie.WITH_MAP, movie.mode);
        assertSame("played on the map where it is", map, movie.map);
        host.until("the shake", () -> SimpleGame.shockRemain > 0);
        host.until("the fairy's words", () -> Global.isTextBoxActive);
        // The frame is read once the words are up; 500 ms later it must be the same, so the
        // scene's clock is stopped while the text box shows.
        int frame = movie.currFrame;
        host.waitFor(500);
        assertEquals("held while the words are up", frame, movie.currFrame);
        host.tapUntil("the end", () -> game.currSubSys == game.mm);
        assertSame("back where it was", map, game.mm.map);

        host.walk(GameHost.DOWN, "the vision", () -> game.currSubSys == movie);
        assertEquals(Movie.NONE_MAP, movie.mode);
        // Read before the words appear, so a larger x afterwards shows the camera moved during the
        // scene.
        int x = movie.getCameraLoc().x;
        host.until("the words", () -> Global.isTextBoxActive);
        assertTrue("the camera moves", movie.getCameraLoc().x > x);
        host.tap(320, 100);
        host.until("the flash", () -> SimpleGame.splashRemain > 0);
        host.until("the end", () -> game.currSubSys == game.mm);
        assertEquals("Map_00.map", game.mm.map.mapName);
    }
}
