/*
 * Holds a pixel position whose fields callers change directly or shift with translate.
 */
package framework.util;

/**
 * A mutable point in pixels.
 */
public class Point {

    public int x;
    public int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void translate(int dx, int dy) {
        x += dx;
        y += dy;
    }
}
