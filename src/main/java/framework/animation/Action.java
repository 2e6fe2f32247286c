package framework.animation;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * An action is a sequence of the group's frames, each shown for lastTime units (negative values
 * are markers the actors test, see XHero and Actor).
 */
public class Action {

    /** References into the group's frame table, in play order; parallel to lastTime. */
    public Frame[] frames;
    /**
     * Same length as frames; lastTime[i] is how long frames[i] is shown.
     */
    public short[] lastTime;

    /**
     * Reads one action: a short frame count, then per frame a short index into the group's frame
     * table and a short duration. Frames must be read before actions.
     */
    protected void read(int id, DataInputStream din, ActionGroup ag) throws IOException {
        int sum = din.readShort();
        frames = new Frame[sum];
        lastTime = new short[sum];
        for (int i = 0; i < sum; i++) {
            // The stored index must lie within the group's frame table, which has to be filled
            // before actions are read.
            frames[i] = ag.frames[din.readShort()];
            lastTime[i] = din.readShort();
        }
    }

    public Frame getFrame(int i) {
        return frames[i];
    }
}
