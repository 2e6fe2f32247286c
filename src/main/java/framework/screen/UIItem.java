package framework.screen;

import javax.microedition.lcdui.Graphics;

/**
 * Something drawn over the map screen at a screen position (Global.uiItem).
 */
public abstract class UIItem {

    /**
     * Screen position. paint subtracts the caller's offset from it.
     */
    public int x;
    public int y;

    /**
     * Draws the item at (x - offx, y - offy).
     */
    public abstract void paint(Graphics g, int offx, int offy);
}
