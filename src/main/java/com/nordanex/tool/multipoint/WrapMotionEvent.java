package com.nordanex.tool.multipoint;

import android.view.MotionEvent;

/**
 * Wraps a touch MotionEvent for the view's multi-touch handling.
 */
public class WrapMotionEvent {
    protected final MotionEvent event;

    protected WrapMotionEvent(MotionEvent event) {
        this.event = event;
    }

    /**
     * Always returns a new wrapper; it holds the given event itself, not a copy.
     */
    public static WrapMotionEvent wrap(MotionEvent event) {
        return new WrapMotionEvent(event);
    }

    public int getAction() {
        return event.getAction();
    }
}
