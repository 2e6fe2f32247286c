/*
 * AndroidSystem maps Android touches from a 1280x800 screen into the 640x360 game frame and
 * forwards them to a RecordingCanvas, whose log records each call. The tests check the letterbox
 * rectangle, scaling, clamping, and per-finger ids and counts.
 */
package com.nordanex.achieve;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.MotionEvent;

import com.nordanex.GameRunner;
import com.nordanex.ShanZhaiActivity;

import java.util.List;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.RecordingCanvas;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TouchTest {
    private final AndroidSystem system = new AndroidSystem();
    private final RecordingCanvas canvas = new RecordingCanvas();

    @Before
    public void showCanvasOnA1280x800Screen() {
        // The screen is set before the canvas is shown, and the current MIDlet must be assigned
        // before Display.getDisplay looks it up.
        system.setScreen(1280, 800);
        ShanZhaiActivity.currMIDlet = RecordingCanvas.midlet();
        Display.getDisplay(ShanZhaiActivity.currMIDlet).setCurrent(canvas);
    }

    /** pointers: (id, x, y) for each pointer of the event; index: the pointer the action is about. */
    private void touch(int action, int index, float... pointers) {
        // Each pointer takes three values: id, then x, then y.
        int n = pointers.length / 3;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = (int) pointers[3 * i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = pointers[3 * i + 1];
            coords[i].y = pointers[3 * i + 2];
        }
        // The pointer index goes into the action's index bits; plain DOWN, UP and MOVE pass 0.
        MotionEvent ev = MotionEvent.obtain(0, 0, action | index << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
        system.checkPointEvent(ev);
        // Recycled once checkPointEvent returns, so the system must not keep the event.
        ev.recycle();
    }

    @Test
    public void setScreenLetterboxesTheGameFrame() {
        // At 1280x800 the scale is 2, the smaller of 1280/640 and 800/360, so the frame is
        // 1280x720 with 40 above and below. At 1920x800 the height limits the scale to 800/360,
        // making the frame about 1422 wide and 249 from the left.
        assertEquals(new Rect(0, 40, 1280, 760), system.screen);
        system.setScreen(1920, 800);
        assertEquals(new Rect(249, 0, 1671, 800), system.screen);
    }

    @Test
    public void tapIsMappedToGameSpaceAndClampedToIt() {
        // 640,400 less the 40 top border, halved, is 320,180; 1279,799 maps past 639,359 and is
        // clamped to it.
        touch(MotionEvent.ACTION_DOWN, 0, 0, 640, 400);
        touch(MotionEvent.ACTION_UP, 0, 0, 1279, 799);
        assertEquals(List.of("pressed 320,180 id 0 count 1 up -1", "released 639,359 id 0 count 1 up 0"),
                canvas.log);
        assertEquals(-1, system.Up_nowptrId);
        assertEquals(0, system.pointerCount);
    }

    @Test
    public void eachFingerKeepsItsIdAndTheCountCoversTheHighestIdDown() {
        touch(MotionEvent.ACTION_DOWN, 0, 0, 100, 100);
        touch(MotionEvent.ACTION_POINTER_DOWN, 1, 0, 100, 100, 1, 200, 200);
        touch(MotionEvent.ACTION_POINTER_UP, 0, 0, 100, 100, 1, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 0, 1, 300, 200);
        touch(MotionEvent.ACTION_UP, 0, 1, 300, 200);
        // 100,100 becomes 50,30 and 200,200 becomes 100,80; after finger 0 lifts, the count stays
        // 2 because finger 1 is still down.
        assertEquals(List.of("pressed 50,30 id 0 count 1 up -1", "pressed 100,80 id 1 count 2 up -1",
                "released 50,30 id 0 count 2 up 0", "dragged 150,80 id 1 count 2 up -1", "move 1",
                "released 150,80 id 1 count 2 up 1"), canvas.log);
        assertEquals(0, system.pointerCount);
    }
}
