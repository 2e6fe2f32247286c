package framework;

import javax.microedition.lcdui.Graphics;

/**
 * The game as the platform canvas sees it: its life cycle, one logic step, painting, and the key
 * and pointer events the canvas forwards.
 */
public interface Engine {

    /**
     * Gives the engine the platform it uses to request repaints and to quit.
     */
    void setPlatform(Platform platform);

    void init();

    void logic();

    void paint(Graphics g);

    void pause();

    void resume();

    void keyPressed(int key);

    void keyReleased(int key);

    void pointerPressed(int x, int y);

    void pointerReleased(int x, int y);

    void pointerDragged(int x, int y);
}
