package org.microemu;

/**
 * The host's handle on the Display: the Activity's onResume/onPause show and hide it, and
 * AndroidSystem delivers touches through it (game coordinates) to the current Canvas.
 */
public interface DisplayAccess {
    void showNotify();

    void hideNotify();

    /**
     * Press, release and drag arrive already in game coordinates, not view pixels.
     */
    void pointerPressed(int x, int y);

    void pointerReleased(int x, int y);

    void pointerDragged(int x, int y);
}
