package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import javax.microedition.lcdui.game.Sprite;

/**
 * MIDP Graphics over an Android canvas (the public canvas field; nothing is drawn while it is
 * null). It keeps the MIDP state itself: opaque colour, font, translation and clip, and resolves
 * anchors and Sprite transforms as MIDP defines them. Shapes are drawn without anti-aliasing so
 * pixels come out exact.
 */
public class Graphics {
    public static final int HCENTER = 1;
    public static final int VCENTER = 2;
    public static final int LEFT = 4;
    public static final int RIGHT = 8;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int BASELINE = 64;

    /** Transform the game passes for a plain horizontal mirror (Playerr.paintFlipX). */
    private static final int MIRROR_20 = 20;
    /** A clip this large never clips: the default over a screen canvas of unknown size. */
    private static final int FAR = 1 << 24;
    /**
     * Per MIDP transform 0..7: {a, b, c, d, e, f} with x' = a*x + b*y + c, y' = d*x + e*y + f for
     * a point of a w x h region, where c and f name a size: 0 none, 1 w, 2 h.
     */
    private static final int[][] TRANSFORMS = {
        {1, 0, 0, 0, 1, 0}, {1, 0, 0, 0, -1, 2}, {-1, 0, 1, 0, 1, 0}, {-1, 0, 1, 0, -1, 2},
        {0, 1, 0, 1, 0, 0}, {0, -1, 2, 1, 0, 0}, {0, 1, 0, -1, 0, 1}, {0, -1, 2, -1, 0, 1}};

    public android.graphics.Canvas canvas;
    /** Carries the current colour (always opaque); ShanZhaiView also blits with it. */
    public Paint fillPaint = newPaint();
    /**
     * A separate paint, so font settings never reach shapes drawn with fillPaint.
     */
    private final Paint textPaint = newPaint();
    /**
     * Never given a colour, so bitmaps draw untinted.
     */
    private final Paint imagePaint = newPaint();
    private final RectF oval = new RectF();
    /** The clip in canvas coordinates (translation applied). */
    private final Rect clip = new Rect();
    /**
     * Added to every coordinate passed in. The clip is stored already translated.
     */
    private int tx, ty;
    private int color = 0xFF000000;
    private Font font = Font.getDefaultFont();

    public Graphics(android.graphics.Canvas canvas) {
        this.canvas = canvas;
        // The canvas size is unknown here, so the clip is made wide enough never to cut.
        clip.set(-FAR, -FAR, FAR, FAR);
    }

    Graphics(Bitmap bitmap) {
        canvas = new android.graphics.Canvas(bitmap);
        // A bitmap's Graphics clips to the bitmap's bounds.
        clip.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    private static Paint newPaint() {
        Paint p = new Paint();
        p.setAntiAlias(false);
        // Filtering off keeps scaled and turned bitmaps pixel-exact.
        p.setFilterBitmap(false);
        p.setColor(0xFF000000);
        return p;
    }

    public void translate(int dx, int dy) {
        // Only later calls move; the clip stays where it is on the canvas, and getClipX/Y shift
        // instead.
        tx += dx;
        ty += dy;
    }

    /** MIDP ignores the high byte: the colour is always opaque. */
    public void setColor(int rgb) {
        // Example: 0x80FF0000 becomes 0xFFFF0000.
        color = 0xFF000000 | rgb;
        fillPaint.setColor(color);
    }

    public void setColor(int red, int green, int blue) {
        // One test catches any component below 0 or above 255.
        if (((red | green | blue) & ~0xFF) != 0) {
            throw new IllegalArgumentException("colour out of range");
        }
        setColor((red << 16) | (green << 8) | blue);
    }

    public void setGrayScale(int value) {
        setColor(value, value, value);
    }

    public int getColor() {
        // The high byte is stripped: 0xRRGGBB.
        return color & 0xFFFFFF;
    }

    public void setFont(Font f) {
        // null falls back to the default font.
        font = f == null ? Font.getDefaultFont() : f;
    }

    public Font getFont() {
        return font;
    }

    public void setClip(int x, int y, int width, int height) {
        // A negative width or height gives an empty clip, and then nothing draws.
        clip.set(x + tx, y + ty, x + tx + Math.max(width, 0), y + ty + Math.max(height, 0));
    }

    public void clipRect(int x, int y, int width, int height) {
        // Only narrows the clip. No overlap leaves Rect.intersect's clip unchanged, so it is
        // emptied here.
        if (width <= 0 || height <= 0 || !clip.intersect(x + tx, y + ty, x + tx + width, y + ty + height)) {
            clip.setEmpty();
        }
    }

    public int getClipX() {
        return clip.left - tx;
    }

    public int getClipY() {
        return clip.top - ty;
    }

    public int getClipWidth() {
        return clip.width();
    }

    public int getClipHeight() {
        return clip.height();
    }

    /** Clips the canvas for one drawing call; false when there is nothing to draw on. */
    private boolean begin() {
        if (canvas == null || clip.isEmpty()) {
            return false;
        }
        // Each begin() that returns true must be matched by canvas.restore(), or the clips pile
        // up.
        canvas.save();
        canvas.clipRect(clip);
        return true;
    }

    private Paint paint(Paint.Style style) {
        // fillPaint is shared, so every call sets the style it needs.
        fillPaint.setStyle(style);
        return fillPaint;
    }

    public void fillRect(int x, int y, int width, int height) {
        // A zero or negative size draws nothing.
        if (width > 0 && height > 0 && begin()) {
            canvas.drawRect(x + tx, y + ty, x + tx + width, y + ty + height, paint(Paint.Style.FILL));
            canvas.restore();
        }
    }

    /** Covers (width + 1) x (height + 1) pixels, as MIDP does. */
    public void drawRect(int x, int y, int width, int height) {
        // A width or height of 0 still draws a line; a negative one draws nothing.
        if (width < 0 || height < 0 || !begin()) {
            return;
        }
        // Example: drawRect(0, 0, 10, 5) covers 11x6 pixels. Four one-pixel filled strips land on
        // exact pixels where a stroke might not.
        int l = x + tx, t = y + ty, r = l + width + 1, b = t + height + 1;
        Paint p = paint(Paint.Style.FILL);
        canvas.drawRect(l, t, r, t + 1, p);
        canvas.drawRect(l, b - 1, r, b, p);
        canvas.drawRect(l, t, l + 1, b, p);
        canvas.drawRect(r - 1, t, r, b, p);
        canvas.restore();
    }

    /** Both end points are drawn (a hairline leaves out its last pixel). */
    public void drawLine(int x1, int y1, int x2, int y2) {
        if (begin()) {
            Paint p = paint(Paint.Style.STROKE);
            canvas.drawLine(x1 + tx, y1 + ty, x2 + tx, y2 + ty, p);
            // Adds the last pixel, which the line leaves out.
            canvas.drawPoint(x2 + tx, y2 + ty, p);
            canvas.restore();
        }
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        if (begin()) {
            oval.set(x + tx, y + ty, x + tx + width, y + ty + height);
            // MIDP arcs give a diameter and Android a radius: arcWidth 10 gives radius 5.
            canvas.drawRoundRect(oval, arcWidth / 2f, arcHeight / 2f, paint(Paint.Style.STROKE));
            canvas.restore();
        }
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        if (width > 0 && height > 0 && begin()) {
            oval.set(x + tx, y + ty, x + tx + width, y + ty + height);
            canvas.drawRoundRect(oval, arcWidth / 2f, arcHeight / 2f, paint(Paint.Style.FILL));
            canvas.restore();
        }
    }

    /** MIDP angles run counter-clockwise from 3 o'clock, Android's clockwise. */
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if (begin()) {
            oval.set(x + tx, y + ty, x + tx + width, y + ty + height);
            // Negating both angles keeps MIDP's counter-clockwise direction: 0 and 90 still draw
            // the upper right quarter.
            canvas.drawArc(oval, -startAngle, -arcAngle, false, paint(Paint.Style.STROKE));
            canvas.restore();
        }
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if (width > 0 && height > 0 && begin()) {
            oval.set(x + tx, y + ty, x + tx + width, y + ty + height);
            // useCenter true closes the arc into a pie slice.
            canvas.drawArc(oval, -startAngle, -arcAngle, true, paint(Paint.Style.FILL));
            canvas.restore();
        }
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        if (begin()) {
            Path path = new Path();
            path.moveTo(x1 + tx, y1 + ty);
            path.lineTo(x2 + tx, y2 + ty);
            path.lineTo(x3 + tx, y3 + ty);
            path.close();
            canvas.drawPath(path, paint(Paint.Style.FILL));
            canvas.restore();
        }
    }

    private static int left(int x, int width, int anchor) {
        // HCENTER wins over RIGHT. Halving truncates: width 7 centred at 10 starts at 7.
        return (anchor & HCENTER) != 0 ? x - width / 2 : (anchor & RIGHT) != 0 ? x - width : x;
    }

    /** BASELINE means nothing for an image; it is taken as BOTTOM. */
    private static int top(int y, int height, int anchor) {
        // VCENTER wins over BOTTOM and BASELINE.
        return (anchor & VCENTER) != 0 ? y - height / 2 : (anchor & (BOTTOM | BASELINE)) != 0 ? y - height : y;
    }

    public void drawString(String str, int x, int y, int anchor) {
        // An empty string returns before begin, so no save/restore is left open.
        if (str.length() == 0 || !begin()) {
            return;
        }
        Font f = font;
        int baseline;
        // Example with ascent -15, descent 4, height 19: TOP puts the baseline at y+15, VCENTER at
        // y+6 and BOTTOM at y-4.
        if ((anchor & BASELINE) != 0) {
            baseline = y;
        } else if ((anchor & BOTTOM) != 0) {
            baseline = y - f.descent;
        } else if ((anchor & VCENTER) != 0) {
            baseline = y - f.ascent - f.getHeight() / 2;
        } else {
            baseline = y - f.ascent;
        }
        // Font paints are shared, so the font paint is copied each call and only the copy gets the
        // colour.
        textPaint.set(f.paint);
        textPaint.setColor(color);
        canvas.drawText(str, left(x, f.stringWidth(str), anchor) + tx, baseline + ty, textPaint);
        canvas.restore();
    }

    public void drawSubstring(String str, int offset, int len, int x, int y, int anchor) {
        // An offset or length out of range throws StringIndexOutOfBoundsException from substring.
        drawString(str.substring(offset, offset + len), x, y, anchor);
    }

    public void drawChar(char character, int x, int y, int anchor) {
        drawString(String.valueOf(character), x, y, anchor);
    }

    /** Draws 1:1 at the anchored point; a null image draws nothing. */
    public void drawImage(Image img, int x, int y, int anchor) {
        if (img != null && begin()) {
            // Drawn at the image's own size.
            canvas.drawBitmap(img.bitmap, left(x, img.getWidth(), anchor) + tx,
                    top(y, img.getHeight(), anchor) + ty, imagePaint);
            canvas.restore();
        }
    }

    /**
     * Draws a region of src turned by a Sprite transform; the anchor applies to the turned box.
     * The code's transform 20 is a horizontal mirror.
     */
    public void drawRegion(Image src, int x_src, int y_src, int width, int height, int transform,
            int x_dest, int y_dest, int anchor) {
        if (src == null) {
            return;
        }
        // Swapped before transform() checks the range, which would reject 20.
        if (transform == MIRROR_20) {
            transform = Sprite.TRANS_MIRROR;
        }
        // Built before begin, so a bad region throws even when the clip is empty.
        Matrix m = transform(src, x_src, y_src, width, height, transform);
        // Transforms 4 to 7 swap the sides: a 30x10 region turned by 5 is 10 wide and 30 tall.
        int w = transform >= 4 ? height : width, h = transform >= 4 ? width : height;
        int l = left(x_dest, w, anchor) + tx, t = top(y_dest, h, anchor) + ty;
        if (begin()) {
            m.postTranslate(l, t);
            // Clipped to the destination box so only the region, not the rest of src, shows.
            canvas.clipRect(l, t, l + w, t + h);
            // The clip is set before concat so it stays in unturned canvas coordinates.
            canvas.concat(m);
            // The whole bitmap is drawn; the matrix and clip pick out the region.
            canvas.drawBitmap(src.bitmap, 0, 0, imagePaint);
            canvas.restore();
        }
    }

    /**
     * The matrix taking the region (x, y, width, height) of src, turned by a MIDP transform, to a
     * box whose top-left corner is 0,0.
     */
    static Matrix transform(Image src, int x, int y, int width, int height, int transform) {
        // Transforms outside 0..7 and regions outside src throw rather than draw.
        if (transform < 0 || transform > 7 || x < 0 || y < 0 || width < 0 || height < 0
                || x + width > src.getWidth() || y + height > src.getHeight()) {
            throw new IllegalArgumentException("bad region or transform " + transform);
        }
        int[] t = TRANSFORMS[transform];
        // c and f turn the size codes into pixel offsets.
        int c = t[2] == 1 ? width : t[2] == 2 ? height : 0;
        int f = t[5] == 1 ? width : t[5] == 2 ? height : 0;
        Matrix m = new Matrix();
        // c - a*x - b*y moves the region's corner to 0,0. Mirror (2) with x 16 and width 16 maps
        // source x 16 to 16 and x 32 to 0.
        m.setValues(new float[] {t[0], t[1], c - t[0] * x - t[1] * y,
                t[3], t[4], f - t[3] * x - t[4] * y, 0, 0, 1});
        return m;
    }
}
