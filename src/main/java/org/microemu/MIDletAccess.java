package org.microemu;

import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The host's handle on a MIDlet: starts it and gives the Display it has taken
 * (Display.getDisplay sets it).
 */
public abstract class MIDletAccess {
    /**
     * Null until something calls setDisplayAccess, as Display.getDisplay does; callers before that
     * get null.
     */
    private DisplayAccess displayAccess;

    public abstract void startApp() throws MIDletStateChangeException;

    public DisplayAccess getDisplayAccess() {
        return displayAccess;
    }

    public void setDisplayAccess(DisplayAccess access) {
        displayAccess = access;
    }
}
