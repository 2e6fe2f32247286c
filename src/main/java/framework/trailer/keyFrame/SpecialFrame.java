package framework.trailer.keyFrame;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A scene key frame: something the movie does once when it reaches frame.
 */
public abstract class SpecialFrame {

    /**
     * The movie frame at which execute runs. Each subclass reads it first.
     */
    public int frame;

    public abstract void read(DataInputStream din) throws IOException;

    public abstract void execute();
}
