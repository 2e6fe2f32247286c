package javax.microedition.lcdui;

/**
 * MIDP Canvas. repaint() paints at once, on the calling thread, into the game frame
 * (AndroidSystem.buff) when this is the current Displayable, then shows the frame; the
 * notifications and pointer events come from the Display.
 */
public abstract class Canvas extends Displayable {
    protected abstract void paint(Graphics g);

    /**
     * Paints now on the calling thread; Display drops a call made from inside paint.
     */
    public final void repaint() {
        Display.display.repaint(this);
    }

    /** repaint() has already painted, so nothing is pending. */
    public final void serviceRepaints() {
    }

    /** The game screen is always the whole screen. */
    public void setFullScreenMode(boolean mode) {
    }

    /**
     * Display calls this when the Canvas becomes visible while the screen is shown.
     */
    protected void showNotify() {
    }

    protected void hideNotify() {
    }

    /**
     * Pointer handlers do nothing unless a subclass overrides them.
     */
    protected void pointerPressed(int x, int y) {
    }

    protected void pointerReleased(int x, int y) {
    }

    protected void pointerDragged(int x, int y) {
    }
}
