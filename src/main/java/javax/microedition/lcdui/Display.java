package javax.microedition.lcdui;

import com.nordanex.achieve.AndroidSystem;

import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;

/**
 * The one screen of the process, shared by every MIDlet. Painting, notifications and pointer
 * events are serialized on this object. The Activity shows and hides it through its
 * DisplayAccess (onResume/onPause), which reach the current Canvas's showNotify/hideNotify.
 */
public class Display {
    /**
     * The only instance; the constructor is private.
     */
    static final Display display = new Display();

    private final DisplayAccess access = new Access();
    private Displayable current;
    /** True between DisplayAccess.showNotify and hideNotify. */
    private boolean shown;
    private boolean painting;

    private Display() {
    }

    public static Display getDisplay(MIDlet m) {
        // Every MIDlet gets the same access object, so all of them drive the one screen.
        m.getMidletAccess().setDisplayAccess(display.access);
        return display;
    }

    public Displayable getCurrent() {
        return current;
    }

    /** While the screen is shown, the old Displayable is hidden and the new one shown and painted. */
    public void setCurrent(Displayable d) {
        synchronized (this) {
            // null or the current Displayable changes nothing: no notifications and no repaint.
            if (d == null || d == current) {
                return;
            }
            Displayable old = current;
            current = d;
            // While the screen is hidden only current changes. Its showNotify comes later from
            // Access.showNotify.
            if (!shown) {
                return;
            }
            if (old instanceof Canvas) {
                ((Canvas) old).hideNotify();
            }
            if (d instanceof Canvas) {
                ((Canvas) d).showNotify();
            }
        }
        // Not reached while hidden, so a hidden screen is never painted.
        repaint(d);
    }

    /**
     * Paints d into the game frame if it is current, then hands the frame to the view. A paint
     * started from inside paint() is dropped; exceptions are logged, not thrown into the loop.
     */
    void repaint(Displayable d) {
        AndroidSystem system = AndroidSystem.instance;
        // Until the Android side exists there is no frame to paint into, and the call is dropped.
        if (system == null) {
            return;
        }
        synchronized (this) {
            // The lock is reentrant, so a repaint from inside paint on the same thread would get
            // in; painting stops it.
            if (d != current || painting || !(d instanceof Canvas)) {
                return;
            }
            painting = true;
            try {
                ((Canvas) d).paint(system.buff.getGraphics());
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally so a throwing paint does not block all later paints.
                painting = false;
            }
        }
        // The frame is shown outside the lock, after painting is done.
        system.flush();
    }

    private static final int PRESSED = 0, RELEASED = 1, DRAGGED = 2;

    private synchronized void pointer(int kind, int x, int y) {
        // Pointer events for a non-Canvas screen are dropped.
        if (!(current instanceof Canvas)) {
            return;
        }
        Canvas c = (Canvas) current;
        try {
            if (kind == PRESSED) {
                c.pointerPressed(x, y);
            } else if (kind == RELEASED) {
                c.pointerReleased(x, y);
            } else {
                c.pointerDragged(x, y);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private class Access implements DisplayAccess {
        public void showNotify() {
            synchronized (Display.this) {
                // A repeated show is ignored, so showNotify reaches the Canvas once per show.
                if (shown) {
                    return;
                }
                shown = true;
                if (current instanceof Canvas) {
                    ((Canvas) current).showNotify();
                }
            }
            // The current screen is painted as soon as it is shown.
            repaint(current);
        }

        public void hideNotify() {
            synchronized (Display.this) {
                if (!shown) {
                    return;
                }
                shown = false;
                if (current instanceof Canvas) {
                    ((Canvas) current).hideNotify();
                }
            }
        }

        public void pointerPressed(int x, int y) {
            pointer(PRESSED, x, y);
        }

        public void pointerReleased(int x, int y) {
            pointer(RELEASED, x, y);
        }

        public void pointerDragged(int x, int y) {
            pointer(DRAGGED, x, y);
        }
    }
}
