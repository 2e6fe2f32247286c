package framework.util;

/**
 * A mutable rectangle in pixels: top-left corner and size.
 */
public class Rectangle {

    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * Every field starts at 0.
     */
    public Rectangle() {
    }

    /**
     * Width and height are stored as given, with no check.
     */
    public Rectangle(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Left and top edges are inside, right and bottom edges are not (see Tool.inside).
     */
    public boolean inside(int x, int y) {
        return Tool.inside(x, y, this);
    }
}
