/*
 * Tests how a MIDP Display drives a Canvas on the Android back end. Each test gets a new
 * AndroidSystem, a MIDlet from RecordingCanvas.midlet(), that MIDlet's Display and a
 * RecordingCanvas. frame reads a pixel of the frame bitmap held in system.buff. The tests check
 * that repaint draws at once and only for the current canvas, that each paint starts with fresh
 * graphics state, that exceptions and nested repaints stay contained, and when show and hide
 * notifications arrive.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;

import com.nordanex.GameRunner;
import com.nordanex.achieve.AndroidSystem;

import java.util.List;

import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DisplayTest {
    private static final int RED = 0xFFFF0000;

    private final AndroidSystem system = new AndroidSystem();
    private final MIDlet midlet = RecordingCanvas.midlet();
    private final Display display = Display.getDisplay(midlet);
    private final RecordingCanvas canvas = new RecordingCanvas();

    private int frame(int x, int y) {
        return system.buff.bitmap.getPixel(x, y);
    }

    private static void fillRed(Graphics g) {
        g.setColor(RED);
        g.fillRect(0, 0, 1, 1);
    }

    @Test
    public void repaintPaintsTheFrameAtOnceOnlyForTheCurrentCanvas() {
        RecordingCanvas other = new RecordingCanvas();
        other.painter = DisplayTest::fillRed;
        display.setCurrent(canvas);
        other.repaint();
        // other is not the current canvas, so its repaint leaves the frame at opaque black.
        assertEquals(0xFF000000, frame(0, 0));
        canvas.painter = DisplayTest::fillRed;
        canvas.repaint();
        // The red is read right after repaint returns, so the paint happens within the call.
        assertEquals(RED, frame(0, 0));
    }

    @Test
    public void everyPaintStartsWithTheGraphicsStateReset() {
        canvas.painter = g -> {
            fillRed(g);
            g.translate(5, 5);
            // If this translate and empty clip carried over, the second paint's fill would land
            // nowhere and the frame would stay black.
            g.setClip(0, 0, 0, 0);
        };
        display.setCurrent(canvas);
        canvas.repaint();
        // Erasing between the two paints means any red read afterwards must come from the second
        // paint.
        system.buff.bitmap.eraseColor(0xFF000000);
        canvas.repaint();
        assertEquals(RED, frame(0, 0));
    }

    @Test
    public void anExceptionInPaintStaysInsideRepaint() {
        canvas.painter = g -> {
            throw new IllegalStateException("thrown by paint");
        };
        display.setCurrent(canvas);
        canvas.repaint();
        // The exception thrown by the first paint does not reach the test, and the Display still
        // paints on the next repaint.
        canvas.painter = DisplayTest::fillRed;
        canvas.repaint();
        assertEquals(RED, frame(0, 0));
    }

    @Test
    public void repaintFromInsidePaintDoesNotRecurse() {
        canvas.painter = g -> canvas.repaint();
        display.setCurrent(canvas);
        canvas.repaint();
        // The repaint called inside paint adds no second "paint" entry to the log.
        assertEquals(List.of("paint"), canvas.log);
    }

    @Test
    public void setCurrentNotifiesOnlyWhileTheDisplayIsShown() {
        RecordingCanvas next = new RecordingCanvas();
        display.setCurrent(canvas);
        // setCurrent(canvas) before showNotify logs nothing; after it, canvas logs show and paint,
        // and replacing it logs hide. next then logs show and paint, and hideNotify logs hide.
        midlet.getMidletAccess().getDisplayAccess().showNotify();
        display.setCurrent(next);
        midlet.getMidletAccess().getDisplayAccess().hideNotify();
        assertEquals(List.of("show", "paint", "hide"), canvas.log);
        assertEquals(List.of("show", "paint", "hide"), next.log);
    }
}
