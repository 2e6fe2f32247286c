package javax.microedition.media;

/**
 * MIDP Player: UNREALIZED, realize() to REALIZED, prefetch() to PREFETCHED, start() to STARTED,
 * stop() (or the end of the last loop) back to PREFETCHED, close() to CLOSED.
 */
public interface Player {
    /**
     * The states rise in the order a player passes through them, so code compares them with < and
     * >=.
     */
    int CLOSED = 0;
    int UNREALIZED = 100;
    int REALIZED = 200;
    int PREFETCHED = 300;
    int STARTED = 400;

    void realize() throws MediaException;

    void prefetch() throws MediaException;

    /** -1 loops for ever; otherwise the sound plays count times. */
    void setLoopCount(int count);

    void start() throws MediaException;

    void stop() throws MediaException;

    void close();

    int getState();
}
