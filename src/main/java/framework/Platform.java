package framework;

/**
 * What the engine asks of the device canvas that runs it: redraw now, and quit.
 */
public interface Platform {

    void repaint();

    /**
     * Unlike repaint, this is meant to finish pending repaints before it returns, not just queue
     * them.
     */
    void serviceRepaints();

    void exit();
}
