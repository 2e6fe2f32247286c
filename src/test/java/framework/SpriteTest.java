/*
 * Checks that a loaded sprite's actions point at the action group's own frame objects, and that an
 * AnimatedItem draws for its play count and then stops. The @Before builds a GameHost and calls
 * stopLoop only once, guarded by a static flag. drawn paints the item on a fresh image and
 * compares one pixel before and after the paint. paintsDrawn repeats drawn until nothing is drawn,
 * then checks that the item stays gone.
 */
package framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.nordanex.GameHost;
import com.nordanex.GameRunner;

import framework.animation.ActionGroup;
import framework.animation.Playerr;
import framework.screen.AnimatedItem;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteTest {

    /**
     * Static because JUnit makes a new instance for each test, so an instance field would reset
     * and the host would be built again.
     */
    static boolean started;

    @Before
    public void stoppedGame() throws Exception {
        if (!started) {
            new GameHost().stopLoop();
            started = true;
        }
    }

    @Test
    public void actionFramesAreTheGroupsOwnFrames() {
        // Cover.bin: action 9 and 11 show frame 34, action 13 frame 38, action 5 frame 5
        ActionGroup ag = new Playerr("/rpg/sprite/Cover").ag;
        // assertSame tests identity, so an action that held a copy of the frame would fail even if
        // the copy were equal.
        assertSame(ag.frames[34], ag.actions[9].frames[0]);
        assertSame(ag.frames[34], ag.actions[11].frames[0]);
        assertSame(ag.frames[38], ag.actions[13].frames[0]);
        assertSame(ag.frames[5], ag.actions[5].frames[0]);
        // Cover's action 13 has no time list of its own, so its frame carries the default time of
        // 100.
        assertEquals(100, ag.actions[13].lastTime[0]);
    }

    /** Paints the item on a blank image and tells whether anything was drawn at its anchor. */
    static boolean drawn(AnimatedItem item) {
        Image img = Image.createImage(20, 20);
        int[] px = new int[2];
        // Reads the pixel at (10,8) into px[0] before the paint, then into px[1] after it; the
        // item is placed at 10,10, so this pixel lies just above the anchor.
        img.getRGB(px, 0, 1, 10, 8, 1, 1);
        item.paint(img.getGraphics(), 0, 0);
        img.getRGB(px, 1, 1, 10, 8, 1, 1);
        // A paint that leaves that one pixel unchanged counts as not drawn.
        return px[0] != px[1];
    }

    /** How many paints draw the item before it stops; fails if it is still drawn after 100. */
    static int paintsDrawn(int playTimes) {
        AnimatedItem item = new AnimatedItem(new Playerr("/rpg/sprite/U_ion"), 10, 10, 0, playTimes);
        int n = 0;
        while (drawn(item)) {
            n++;
            // Bounds the loop, so an item that never stops fails the test instead of hanging it.
            assertTrue("still drawn", n < 100);
        }
        // Five more paints must draw nothing, so the item stays finished and does not start over.
        for (int i = 0; i < 5; i++) {
            assertFalse("stays gone", drawn(item));
        }
        return n;
    }

    @Test
    public void animatedItemPlaysItsTimesThenStopsDrawing() {
        int once = paintsDrawn(1);
        assertTrue(once > 0);
        // Three plays must take exactly three times the paints of one play, so every play lasts
        // the same number of paints.
        assertEquals(3 * once, paintsDrawn(3));
    }
}
