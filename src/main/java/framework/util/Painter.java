/*
 * Static drawing helpers over an LCDUI Graphics: text with a one-pixel outline, a framed box tiled
 * from two border images, a rounded box, and clipped or transformed image drawing. The box border
 * images and the loaded flag are shared static state: the first drawBox call loads them, and later
 * calls reuse them. Every method draws straight onto the Graphics passed in, and most of them
 * leave the colour or clip they set in place for the caller.
 */
package framework.util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Painter {
    public static Image bar;
    public static Image corner;
    /**
     * Set once the border images have been requested, whether or not loading succeeded, so a
     * failed load is not retried.
     */
    public static boolean loaded;

    public static void drawString(Graphics g, String str, int x, int y, int anch) {
        g.drawString(str, x, y, anch);
    }

    public static void drawString(Graphics g, String str, int x, int y, int anch, int color) {
        // The colour stays set on g after the call returns.
        g.setColor(color);
        g.drawString(str, x, y, anch);
    }

    // Outlines the text with shadcolor on all eight neighbouring pixels
    public static void drawString(Graphics g, String str, int x, int y, int anch, int shadcolor, int drawcolor) {
        g.setColor(shadcolor);
        g.drawString(str, x - 1, y - 1, anch);
        g.drawString(str, x, y - 1, anch);
        g.drawString(str, x + 1, y - 1, anch);
        g.drawString(str, x - 1, y, anch);
        g.drawString(str, x + 1, y, anch);
        g.drawString(str, x - 1, y + 1, anch);
        g.drawString(str, x, y + 1, anch);
        g.drawString(str, x + 1, y + 1, anch);

        // Drawing the main colour last puts it over the eight offset copies, leaving only a
        // one-pixel rim in shadcolor.
        g.setColor(drawcolor);
        g.drawString(str, x, y, anch);
    }

    /**
     * Outlines a single character the same way as the outlined drawString.
     */
    public static void drawChar(Graphics g, char ch, int x, int y, int anch, int shadcolor, int drawcolor) {
        g.setColor(shadcolor);
        g.drawChar(ch, x - 1, y - 1, anch);
        g.drawChar(ch, x, y - 1, anch);
        g.drawChar(ch, x + 1, y - 1, anch);
        g.drawChar(ch, x - 1, y, anch);
        g.drawChar(ch, x + 1, y, anch);
        g.drawChar(ch, x - 1, y + 1, anch);
        g.drawChar(ch, x, y + 1, anch);
        g.drawChar(ch, x + 1, y + 1, anch);

        g.setColor(drawcolor);
        g.drawChar(ch, x, y, anch);
    }

    /**
     * Fills the rectangle with a fixed colour, then frames it with bar tiles along each edge and a
     * corner image rotated or mirrored into each corner.
     */
    public static void drawBox(Graphics g, int x, int y, int w, int h) {
        int xct;

        g.setColor(0x391511);
        g.fillRect(x, y, w, h);

        // Border images are loaded once; if loading failed only the plain box is drawn
        if (corner == null || bar == null) {
            // Once a load has been tried, a failed load leaves only the filled box on every later
            // call.
            if (loaded) {
                return;
            }
            corner = Tool.getImage("/rpg/add/border0.png");
            bar = Tool.getImage("/rpg/add/border1.png");
            loaded = true;
            if (corner == null || bar == null) {
                return;
            }
        }

        int barWidth = bar.getWidth();
        int barHeight = bar.getHeight();
        int cornerWidth = corner.getWidth();
        int cornerHeight = corner.getHeight();

        // Top edge bars start after the corner width and step by the bar width; with cornerWidth
        // 8, barWidth 4 and w 40 the limit is 32, so tiles start at 8, 12 … 28 and the last ends
        // at 32, where the right corner begins.
        for (xct = cornerWidth; xct < w - ((cornerWidth - barWidth) << 1); xct += barWidth) {
            g.drawImage(bar, x + xct, y, Graphics.LEFT | Graphics.TOP);
        }

        for (xct = cornerWidth; xct < w - ((cornerWidth - barWidth) << 1); xct += barWidth) {
            // Flipped vertically and bottom-anchored at y + h, so the bottom edge mirrors the top.
            g.drawRegion(bar, 0, 0, barWidth, barHeight, Sprite.TRANS_MIRROR_ROT180, x + xct, y + h, Graphics.LEFT | Graphics.BOTTOM);
        }

        // Side bars are rotated, so each tile is barWidth tall and the loop steps down by
        // barWidth.
        for (xct = cornerHeight; xct < h - ((cornerHeight - barWidth) << 1); xct += barWidth) {
            g.drawRegion(bar, 0, 0, barWidth, barHeight, Sprite.TRANS_ROT270, x, y + xct, Graphics.LEFT | Graphics.TOP);
        }

        for (xct = cornerHeight; xct < h - ((cornerHeight - barWidth) << 1); xct += barWidth) {
            g.drawRegion(bar, 0, 0, barWidth, barHeight, Sprite.TRANS_ROT90, x + w, y + xct, Graphics.RIGHT | Graphics.TOP);
        }

        // Corners are drawn last so they cover the ends of the bar runs.
        g.drawImage(corner, x, y, Graphics.LEFT | Graphics.TOP);
        g.drawRegion(corner, 0, 0, cornerWidth, cornerHeight, Sprite.TRANS_MIRROR, x + w, y, Graphics.RIGHT | Graphics.TOP);
        g.drawRegion(corner, 0, 0, cornerWidth, cornerHeight, Sprite.TRANS_MIRROR_ROT180, x, y + h, Graphics.LEFT | Graphics.BOTTOM);
        g.drawRegion(corner, 0, 0, cornerWidth, cornerHeight, Sprite.TRANS_ROT180, x + w, y + h, Graphics.RIGHT | Graphics.BOTTOM);
    }

    public static void drawRoundBox(Graphics g, int x, int y, int w, int h, int bacolor, int fillcolor) {
        g.setColor(bacolor);
        // The inner rectangle is inset by 2 on each side, so the outer colour shows as a 2-pixel
        // rim with 5-pixel rounded corners.
        g.fillRoundRect(x, y, w, h, 5, 5);
        g.setColor(fillcolor);
        g.fillRoundRect(x + 2, y + 2, w - 4, h - 4, 5, 5);
    }

    /**
     * Does nothing when image is null, and any exception from the draw is caught and reported with
     * id instead of being thrown.
     */
    public static void drawRegion(Graphics g, int id, Image image, int paintx, int painty, int regionX, int regionY, int regionWidth, int regionHeight, int trans) {
        if (image == null) {
            return;
        }

        try {
            g.drawRegion(image, regionX, regionY, regionWidth, regionHeight, trans, paintx, painty, Graphics.LEFT | Graphics.TOP);
        } catch (Exception e) {
            System.out.println("模块[" + id + "]有错误！");
        }
    }

    public static void drawRegion(Graphics g, Image image, int paintx, int painty, int regionX, int regionY, int regionWidth, int regionHeight, int trans) {
        g.drawRegion(image, regionX, regionY, regionWidth, regionHeight, trans, paintx, painty, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * addFlag is passed through as the anchor instead of the fixed top-left anchor.
     */
    public static void drawRegion(Graphics g, Image image, int paintx, int painty, int addFlag, int regionX, int regionY, int regionWidth, int regionHeight, int trans) {
        g.drawRegion(image, regionX, regionY, regionWidth, regionHeight, trans, paintx, painty, addFlag);
    }

    public static void drawRegion(Graphics g, Image image, int paintx, int painty, int regionX, int regionY, int trans) {
        // The region runs from (regionX, regionY) to the image's right and bottom edges.
        g.drawRegion(image, regionX, regionY, image.getWidth() - regionX, image.getHeight() - regionY, trans, paintx, painty, Graphics.LEFT | Graphics.TOP);
    }

    public static void drawPartImg(Graphics g, Image image, int clip_x, int clip_y, int dest_x, int dest_y, int clip_width, int clip_height, int anchor) {
        // The caller's clip is saved so it can be put back after drawing.
        int original_x = g.getClipX();
        int original_y = g.getClipY();
        int original_width = g.getClipWidth();
        int original_height = g.getClipHeight();
        // The clip is given in screen coordinates and the image is drawn with its own anchor, so
        // only the part inside the clip shows.
        g.setClip(clip_x, clip_y, clip_width, clip_height);   // 剪切图片显示
        g.drawImage(image, dest_x, dest_y, anchor);
        g.setClip(original_x, original_y, original_width, original_height);
    }

    public static void drawPartImg(Graphics g, Image image, int dest_x, int dest_y, int clip_x, int clip_y, int clip_width, int clip_height) {
        int original_x = g.getClipX();
        int original_y = g.getClipY();
        int original_width = g.getClipWidth();
        int original_height = g.getClipHeight();
        g.setClip(dest_x, dest_y, clip_width, clip_height);   // 剪切图片显示
        // Shifts the image so its source point (clip_x, clip_y) lands at (dest_x, dest_y); with
        // dest (10, 20) and clip (5, 5) the image is drawn at (5, 15).
        g.drawImage(image, dest_x - clip_x, dest_y - clip_y, 0);
        g.setClip(original_x, original_y, original_width, original_height);
    }
}
