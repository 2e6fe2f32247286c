package framework;

import framework.storage.Saveable;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game (cover, map, menus, movie, ...). SimpleGame runs the current one: init
 * when it becomes current, logic and paint every tick, pointer events, clear when it is left.
 * Subsystems also take part in saving.
 */
public interface SubSys extends Saveable {

    void init();

    void logic();

    void paint(Graphics g);

    /**
     * Called when the screen is left. It should release what init set up, so that init can run
     * again later.
     */
    void clear();

    void pointerPressed(int x, int y);

    void pointerReleased(int x, int y);

    void pointerDragged(int x, int y);
}
