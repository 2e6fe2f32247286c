package com.nordanex.achieve;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.Surface;

import Actor.Joy;

import cat.platform.j2me.MyGameCanvas;

import com.nordanex.ShanZhaiActivity;
import com.nordanex.ShanZhaiView;

import framework.Engine;
import framework.Global;
import framework.SimpleGame;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;

/**
 * The Android side of the port, one per process. It holds the 640x360 game frame (buff) and where
 * the view puts it on the screen (game onto screen, letterboxed), and turns screen touches into
 * game coordinates and pointer ids for the joystick and the current J2ME Canvas.
 */
public class AndroidSystem {
    /**
     * Set by each constructor call, so it points at the last AndroidSystem created.
     */
    public static AndroidSystem instance;
    public static int SCREEN_WIDTH, SCREEN_HEIGHT;
    public static boolean landScape;
    public static boolean showJoyStick;

    /** Pointer ids 0..3 are followed; the game keeps one key slot for each. */
    private static final int POINTERS = 4;

    public Image buff;
    public Rect game, screen;
    /** The screen shake the view last drew the frame with. */
    public int offx, offy;
    /** Pointers down (at least the highest id down + 1), and the id of the event being handled. */
    public int pointerCount, pointerId;
    public int Move_nowptrId;
    /** The id of the pointer whose release is being handled, -1 otherwise. */
    public int Up_nowptrId = -1;

    private ShanZhaiActivity activity;
    /** Bit i is set while pointer id i is down. */
    private int down;
    private final int[] lastX = new int[POINTERS], lastY = new int[POINTERS];

    public AndroidSystem() {
        instance = this;
        buff = Image.createImage(Global.scrWidth, Global.scrHeight);
        buff.bitmap.eraseColor(Color.BLACK);
        game = new Rect(0, 0, Global.scrWidth, Global.scrHeight);
        // Until setScreen is called the frame is mapped 1:1 at the top left.
        screen = new Rect(game);
    }

    public void setActivity(ShanZhaiActivity activity) {
        this.activity = activity;
    }

    /** The Activity, or else the Application; null when there is neither. */
    public static Context getContext() {
        AndroidSystem system = instance;
        if (system != null && system.activity != null) {
            return system.activity;
        }
        try {
            // With no Activity attached, the Application is read through ActivityThread by
            // reflection. Any failure there gives null.
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** The game frame, scaled as large as fits and centred on a w x h screen. */
    public void setScreen(int w, int h) {
        SCREEN_WIDTH = w;
        SCREEN_HEIGHT = h;
        landScape = w > h;
        // A 1280x800 screen gives s = min(2.0, 2.22) = 2. The frame becomes 1280x720 with 40 px
        // bars above and below.
        float s = Math.min((float) w / game.width(), (float) h / game.height());
        int dw = Math.round(game.width() * s), dh = Math.round(game.height() * s);
        screen.set((w - dw) / 2, (h - dh) / 2, (w - dw) / 2 + dw, (h - dh) / 2 + dh);
    }

    /** Hands the frame just painted into buff to the Activity's view, if its surface is there. */
    public void flush() {
        ShanZhaiActivity a = activity;
        ShanZhaiView view = a == null ? null : a.view;
        Surface surface = view == null ? null : view.mHolder.getSurface();
        // Without a valid surface the frame is not shown.
        if (surface != null && surface.isValid()) {
            view.repaint();
        }
    }

    /** Finishes the Activity; the process and the game loop live on. */
    public void notifyDestroyed() {
        final ShanZhaiActivity a = activity;
        if (a != null) {
            // finish() is posted to the UI thread, so this returns before the Activity has
            // finished.
            a.runOnUiThread(new Runnable() {
                public void run() {
                    a.finish();
                }
            });
        }
    }

    /**
     * Maps a touch to game coordinates and pointer ids, offers it to the joystick first and passes
     * what the joystick does not take (Joy returns true) to the current Canvas.
     */
    public void checkPointEvent(MotionEvent ev) {
        MIDlet midlet = ShanZhaiActivity.currMIDlet;
        if (midlet == null) {
            return;
        }
        Display display = Display.getDisplay(midlet);
        DisplayAccess access = midlet.getMidletAccess().getDisplayAccess();
        int index = ev.getActionIndex();
        int id = ev.getPointerId(index);
        // Touch handling holds the Display lock, so it does not run at the same time as other code
        // that locks that Display.
        synchronized (display) {
            switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // a new gesture: pointers still marked down lost their release
                releaseAll(access);
                // fall through
            case MotionEvent.ACTION_POINTER_DOWN:
                // Pointer ids of 4 and above are ignored on down, move and up alike.
                if (id < POINTERS) {
                    locate(ev, index, id);
                    down |= 1 << id;
                    count(ev);
                    pointerId = id;
                    Up_nowptrId = -1;
                    Joy joy = Global.joy;
                    // A true result from the joystick means it did not take the touch. While the
                    // joystick is hidden, touches go straight to the Canvas.
                    if (joy == null || !joyShown(display.getCurrent()) || joy.TouchDown(lastX[id], lastY[id], id)) {
                        access.pointerPressed(lastX[id], lastY[id]);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                count(ev);
                for (int i = 0; i < ev.getPointerCount(); i++) {
                    id = ev.getPointerId(i);
                    // Only pointers marked down whose game position changed are reported. Move and
                    // up events reach the joystick even while it is hidden.
                    if (id < POINTERS && (down & 1 << id) != 0 && locate(ev, i, id)) {
                        pointerId = Move_nowptrId = id;
                        Joy joy = Global.joy;
                        if (joy == null || joy.TouchMove(lastX[id], lastY[id], id)) {
                            access.pointerDragged(lastX[id], lastY[id]);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                if (id < POINTERS && (down & 1 << id) != 0) {
                    // The position is read before release, so the Canvas gets the final point of
                    // the pointer.
                    locate(ev, index, id);
                    count(ev);
                    release(id, access);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                releaseAll(access);
                break;
            default:
                break;
            }
        }
    }

    /** The joystick takes touches only while it is on the screen: the map, not paused. */
    private static boolean joyShown(Displayable current) {
        if (!(current instanceof MyGameCanvas) || MyGameCanvas.pause) {
            return false;
        }
        Engine engine = ((MyGameCanvas) current).engine;
        return engine instanceof SimpleGame && ((SimpleGame) engine).currSubSys == ((SimpleGame) engine).mm;
    }

    /** Stores the game coordinates of pointer index i (id); true if they changed. */
    private boolean locate(MotionEvent ev, int i, int id) {
        // The letterbox offset and screen shake are removed before scaling. With a 1920 px wide
        // screen, a touch at x 960 maps to 320, and points outside the frame are clamped to its
        // edge.
        int x = clamp((ev.getX(i) - screen.left - offx) * game.width() / screen.width(), game.width());
        int y = clamp((ev.getY(i) - screen.top - offy) * game.height() / screen.height(), game.height());
        boolean moved = x != lastX[id] || y != lastY[id];
        lastX[id] = x;
        lastY[id] = y;
        return moved;
    }

    private static int clamp(float v, int size) {
        return Math.max(0, Math.min(size - 1, (int) v));
    }

    private void count(MotionEvent ev) {
        // This is the larger of Android's pointer count and the highest down id + 1, capped at 4.
        // With ids 0 and 3 down it is 4.
        pointerCount = Math.min(POINTERS, Math.max(ev.getPointerCount(), 32 - Integer.numberOfLeadingZeros(down)));
    }

    private void release(int id, DisplayAccess access) {
        pointerId = Up_nowptrId = id;
        Joy joy = Global.joy;
        if (joy == null || joy.TouchUp(lastX[id], lastY[id], id)) {
            access.pointerReleased(lastX[id], lastY[id]);
        }
        // The bit is cleared only after the callbacks, so the pointer still counts as down while
        // they run.
        Up_nowptrId = -1;
        down &= ~(1 << id);
        // This count comes from the bits alone. Releasing id 2 with ids 0 and 2 down leaves 1.
        pointerCount = 32 - Integer.numberOfLeadingZeros(down);
    }

    private void releaseAll(DisplayAccess access) {
        for (int id = 0; id < POINTERS; id++) {
            if ((down & 1 << id) != 0) {
                release(id, access);
            }
        }
    }
}
