package framework.map.perspective;

import framework.util.Painter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One tile cell of a map layer: the cell image, its index in the map's cell table, and the
 * Sprite transform it is drawn with.
 */
public class MapTile {

    public Image img;
    /** Index into the concatenated cells of the map's tile sheets. */
    public int no;
    /**
     * Sprite transform code passed to Painter.drawRegion. It stays 0 (Sprite.TRANS_NONE) until
     * setRotate changes it.
     */
    private byte rotate;

    public MapTile(Image img, int no) {
        this.img = img;
        this.no = no;
    }

    public void setRotate(byte rotate) {
        this.rotate = rotate;
    }

    /**
     * Draws the cell with its top-left corner at (x, y).
     */
    public void drawCell(Graphics g, int x, int y) {
        Painter.drawRegion(g, img, x, y, 0, 0, rotate);
    }
}
