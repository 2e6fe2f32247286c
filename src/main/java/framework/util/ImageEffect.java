package framework.util;

import framework.Sys;

import javax.microedition.lcdui.Image;

/**
 * Derived images: translucent copies and flat drop shadows.
 */
public class ImageEffect {

    /**
     * A copy of img whose every pixel's alpha is scaled by alf / 255, so 196 leaves about 77%.
     */
    public static Image alfImage(Image img, int alf) {
        int w = img.getWidth();
        int h = img.getHeight();
        int[] rgb = new int[w * h];
        img.getRGB(rgb, 0, w, 0, 0, w, h);
        for (int i = 0; i < rgb.length; i++) {
            // Example: alpha 255 with alf 196 gives 196, and alpha 128 gives 98.
            int a = (rgb[i] >>> 24) * alf / 255;
            // The RGB bits are kept; only alpha changes.
            rgb[i] = (a << 24) | (rgb[i] & 0xFFFFFF);
        }
        return Image.createRGBImage(rgb, w, h, true);
    }

    /**
     * The shadow of img drawn with the given Sprite transform: its outline filled with
     * Sys.Shadow_GrayLevel and scaled to xPer % of the width and yPer % of the height; blur softens
     * the edge by averaging each pixel's alpha with its neighbours.
     */
    public static Image createShade(Image img, int transform, int xPer, int yPer, boolean blur) {
        Image src = Image.createImage(img, 0, 0, img.getWidth(), img.getHeight(), transform);
        // Scaled after turning, so the percentages apply to the turned size: 40x20 at 50% and 25%
        // gives 20x5.
        src = Tool.zoomImage(src, src.getWidth() * xPer / 100, src.getHeight() * yPer / 100);
        int w = src.getWidth();
        int h = src.getHeight();
        int[] rgb = new int[w * h];
        src.getRGB(rgb, 0, w, 0, 0, w, h);
        // Alpha is kept apart from rgb so the blur reads neighbours that have not yet been
        // overwritten.
        int[] alpha = new int[w * h];
        for (int i = 0; i < rgb.length; i++) {
            // Any visible pixel, even a faint one, gets the full shadow alpha.
            alpha[i] = (rgb[i] >>> 24) == 0 ? 0 : Sys.Shadow_GrayLevel >>> 24;
        }
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = alpha[y * w + x];
                if (blur) {
                    int sum = 0, n = 0;
                    // A 3x3 window clipped at the image edges: a corner averages 4 pixels and an
                    // edge 6.
                    for (int yy = Math.max(0, y - 1); yy <= Math.min(h - 1, y + 1); yy++) {
                        for (int xx = Math.max(0, x - 1); xx <= Math.min(w - 1, x + 1); xx++) {
                            sum += alpha[yy * w + xx];
                            n++;
                        }
                    }
                    a = sum / n;
                }
                // The colour comes from the low 24 bits of Sys.Shadow_GrayLevel. Only the alpha
                // varies.
                rgb[y * w + x] = (a << 24) | (Sys.Shadow_GrayLevel & 0xFFFFFF);
            }
        }
        return Image.createRGBImage(rgb, w, h, true);
    }
}
