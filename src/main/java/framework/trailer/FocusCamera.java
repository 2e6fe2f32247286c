package framework.trailer;

import framework.util.Point;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A camera that stays centred on one scene point.
 */
public class FocusCamera extends Camera {

    private int x;
    private int y;

    /**
     * The common camera part, then short x, short y.
     */
    public void read(DataInputStream din, Movie movie) throws IOException {
        super.read(din, movie);
        // Read after the common part, in the order the data holds.
        x = din.readShort();
        y = din.readShort();
    }

    /**
     * frame is ignored. A new Point comes back each call, so the caller may move it.
     */
    public Point getLoc(int frame) {
        return new Point(x, y);
    }
}
