package framework.trailer;

import framework.util.Point;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A camera moving along a track of key points, in a straight line from one key to the next;
 * before the first key and after the last it stays on that key.
 */
public class TrailerCamera extends Camera {

    private short[] keyFrame;
    private short[] keyX;
    private short[] keyY;

    /**
     * The common camera part, then short keyCount and per key short frame, short x, short y,
     * in rising frame order.
     */
    public void read(DataInputStream din, Movie movie) throws IOException {
        super.read(din, movie);
        // The count is a signed short. The track goes through Layer.track, so it needs at least
        // one key and rising frames.
        int sum = din.readShort();
        keyFrame = new short[sum];
        keyX = new short[sum];
        keyY = new short[sum];
        for (int i = 0; i < sum; i++) {
            keyFrame[i] = din.readShort();
            keyX[i] = din.readShort();
            keyY[i] = din.readShort();
        }
    }

    public Point getLoc(int frame) {
        // A new Point each call, interpolated the same way as a Layer's anchor.
        return Layer.track(keyFrame, keyX, keyY, frame);
    }
}
