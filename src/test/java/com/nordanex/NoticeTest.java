/*
 * Walks onto a map event whose first notice blocks until touched and whose second closes by
 * itself. It then walks away and back past the event to check that the event runs only once.
 */
package com.nordanex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import framework.Global;
import framework.notifier.Notify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NoticeTest {

    @Test
    public void aBlockingNoticeWaitsForATouchAndTheNextGoesByItselfOnce() throws Exception {
        GameHost host = new GameHost();
        host.newGame();
        host.walk(GameHost.RIGHT, "the map event's notice", () -> Global.currNotify != null);
        assertTrue(GameHost.notice(), GameHost.notice().startsWith("前方有宝箱"));
        // After 1.5 seconds the first notice must still show, so it waits for a touch, not a
        // timer.
        host.waitFor(1500);
        assertTrue("a blocking notice stays", Global.notifing && GameHost.notice().startsWith("前方有宝箱"));

        host.tap(320, 100);
        host.until("the next notice", () -> GameHost.notice().startsWith("左下摇杆"));
        // The follow-up notice is not blocking, which is why it closes without a touch.
        assertFalse(Notify.blocking);
        host.until("it to close by itself", () -> !Global.notifing);

        // Going west of x 340 and east past x 400 crosses the event's spot again, and no notice
        // may appear.
        host.walk(GameHost.LEFT, "the hero back west", () -> Global.walkHero.x < 340);
        host.walk(GameHost.RIGHT, "the hero past the event again", () -> Global.walkHero.x > 400);
        assertFalse("the map event ran once", Global.notifing);
    }
}
