package framework.trailer;

import framework.util.Point;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A scene camera, active from frame start to frame end inclusive. Its view is width x height
 * percent of the screen, centred on getLoc, and the movie runs at fps while it is active.
 */
public abstract class Camera {

    public int width;
    public int height;
    protected int start;
    protected int end;
    protected int fps;

    /**
     * Reads the common part: short start, short end, byte fps, byte width, byte height.
     */
    public void read(DataInputStream din, Movie movie) throws IOException {
        // start and end are signed shorts.
        start = din.readShort();
        end = din.readShort();
        // fps, width and height are signed bytes, so a stored value above 127 reads as negative.
        fps = din.readByte();
        width = din.readByte();
        height = din.readByte();
    }

    /**
     * A new Point holding the scene point the view is centred on at that frame.
     */
    public abstract Point getLoc(int frame);

    /**
     * Both ends count: start 10 and end 20 cover 11 frames.
     */
    public boolean inFrame(int frame) {
        return frame >= start && frame <= end;
    }

    /**
     * frame is not used; the rate is fixed over the whole span.
     */
    public int getFps(int frame) {
        return fps;
    }
}
