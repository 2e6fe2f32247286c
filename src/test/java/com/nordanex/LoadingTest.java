/*
 * Starts a new game from the title menu and samples the loading progress and the loading sprite on
 * each pass while the map loads. Afterwards it checks that some progress strictly between 0 and
 * 100 was seen, that the sprite existed, and that it is let go once play begins.
 */
package com.nordanex;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;

import framework.Global;
import framework.SimpleGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadingTest {

    @Test
    public void aMapChangeShowsTheLoadingScreenUpToTheEndThenPlay() throws Exception {
        GameHost host = new GameHost();
        SimpleGame game = SimpleGame.instance;
        host.toTitleMenu();
        host.touch(MotionEvent.ACTION_DOWN, 320, 180); // 新游戏
        boolean midway = false, drawn = false;
        // Runs until the map manager is current and progress has reached 100, sleeping 1 ms a pass
        // and failing after 20 seconds.
        for (long end = System.currentTimeMillis() + 20000; game.currSubSys != game.mm
                || SimpleGame.loadingProgress < 100; Thread.sleep(1)) {
            assertTrue("timed out loading", System.currentTimeMillis() < end);
            // The |= keeps a single sighting from any pass; a load that jumped from 0 straight to
            // 100 would leave midway false.
            midway |= SimpleGame.loadingProgress > 0 && SimpleGame.loadingProgress < 100;
            drawn |= Global.loading != null;
            // Idling the main looper each pass runs work posted to the main thread while this
            // thread waits.
            shadowOf(Looper.getMainLooper()).idle();
        }
        host.touch(MotionEvent.ACTION_UP, 320, 180);
        assertTrue("progress between 0 and 100 was shown", midway);
        assertTrue("the U_Loading sprite was drawn", drawn);
        assertSame(game.mm, game.currSubSys);
        host.until("the loading sprite to be let go", () -> Global.loading == null);
    }
}
