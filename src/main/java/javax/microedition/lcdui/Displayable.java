package javax.microedition.lcdui;

import framework.Global;

/**
 * Something the Display can show. Its size is the game's fixed 640x360 screen, whatever the
 * device screen is.
 */
public abstract class Displayable {
    public int getWidth() {
        // Global.scrWidth, not the device screen width.
        return Global.scrWidth;
    }

    public int getHeight() {
        return Global.scrHeight;
    }
}
