/*
 * Graphics that draws into an Image's bitmap and runs each of these state-changing and
 * clip-reading calls inside a lock on the Graphics object itself. A thread's call cannot
 * interleave with another thread's call to one of these same methods, but a sequence of calls is
 * not made atomic.
 */
package javax.microedition.lcdui;

public class ImageGraphics extends Graphics {
    /**
     * Package-private, so only code in this package can create one.
     */
    ImageGraphics(Image image) {
        super(image.getBitmap());
    }

    public void translate(int dx, int dy) {
        synchronized (this) {
            super.translate(dx, dy);
        }
    }

    public void setColor(int RGB) {
        synchronized (this) {
            super.setColor(RGB);
        }
    }

    public void setColor(int red, int green, int blue) {
        synchronized (this) {
            super.setColor(red, green, blue);
        }
    }

    public void setGrayScale(int value) {
        synchronized (this) {
            super.setGrayScale(value);
        }
    }

    public int getClipX() {
        synchronized (this) {
            return super.getClipX();
        }
    }

    public int getClipY() {
        synchronized (this) {
            return super.getClipY();
        }
    }

    public void clipRect(int x, int y, int width, int height) {
        synchronized (this) {
            super.clipRect(x, y, width, height);
        }
    }

    /**
     * Runs under the same lock as clipRect and the clip getters, so a clip read does not overlap a
     * clip change.
     */
    public void setClip(int x, int y, int width, int height) {
        synchronized (this) {
            super.setClip(x, y, width, height);
        }
    }
}
