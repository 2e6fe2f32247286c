/*
 * Tests the MIDP Graphics and Image back end on a new 40x40 image dst and its Graphics g for each
 * test. px reads the raw bitmap, while rgb reads through getRGB the way the game does. solid makes
 * a filled image. assertBox checks the red corners of a box and the white pixels just outside it,
 * then erases dst to white, so several boxes can be checked in one test.
 */
package javax.microedition.lcdui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordanex.GameRunner;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GraphicsTest {
    private static final int RED = 0xFFFF0000, GREEN = 0xFF00FF00, WHITE = 0xFFFFFFFF;

    private final Image dst = Image.createImage(40, 40);
    private final Graphics g = dst.getGraphics();

    private int px(int x, int y) {
        return dst.bitmap.getPixel(x, y);
    }

    /** All of dst through getRGB, the way the game reads pixels back. */
    private int[] rgb() {
        int[] px = new int[1600];
        // The scan length of 40 makes the pixel at x,y land at index y * 40 + x.
        dst.getRGB(px, 0, 40, 0, 0, 40, 40);
        return px;
    }

    private static Image solid(int w, int h, int argb) {
        Image img = Image.createImage(w, h);
        img.bitmap.eraseColor(argb);
        return img;
    }

    /** The w x h box at l,t is red and the pixels just outside it are not. */
    private void assertBox(int l, int t, int w, int h) {
        assertEquals(RED, px(l, t));
        assertEquals(RED, px(l + w - 1, t + h - 1));
        assertEquals(WHITE, px(l - 1, t));
        assertEquals(WHITE, px(l, t - 1));
        assertEquals(WHITE, px(l + w, t + h - 1));
        assertEquals(WHITE, px(l + w - 1, t + h));
        // The erase lets the next assertBox in the same test see only its own drawing.
        dst.bitmap.eraseColor(WHITE);
    }

    @Test
    public void setClipReplacesTheClipAndClipRectIntersectsIt() {
        g.setClip(0, 0, 10, 10);
        // The clip 0..9 intersected with 5..14 leaves 5..9, so with the default colour black,
        // (5,5) is filled and (4,4) and (10,10) stay white.
        g.clipRect(5, 5, 10, 10);
        g.fillRect(0, 0, 20, 20);
        assertEquals(WHITE, px(4, 4));
        assertEquals(0xFF000000, px(5, 5));
        assertEquals(WHITE, px(10, 10));
        // The new clip replaces the old one; intersected with 5..9 it would be empty, and (12,12)
        // would stay white.
        g.setClip(12, 12, 4, 4);
        g.fillRect(0, 0, 20, 20);
        assertEquals(0xFF000000, px(12, 12));
    }

    @Test
    public void clipReadBackRestoresItUnderTranslation() {
        g.translate(3, 4);
        g.setClip(1, 1, 5, 5);
        // The clip reads back in translated coordinates (1,1,5,5), so setting it again after
        // clipRect restores device box 4..8 by 5..9.
        int x = g.getClipX(), y = g.getClipY(), w = g.getClipWidth(), h = g.getClipHeight();
        g.clipRect(0, 0, 1, 1);
        g.setClip(x, y, w, h);
        g.setColor(RED);
        g.fillRect(-10, -10, 40, 40);
        assertBox(4, 5, 5, 5);
    }

    @Test
    public void setColorIgnoresTheAlphaByte() {
        // The alpha byte is 00, yet the fill is opaque red, so setColor drops the alpha byte.
        g.setColor(0x00FF0000);
        g.fillRect(0, 0, 1, 1);
        assertEquals(RED, px(0, 0));
    }

    @Test
    public void translateIsCumulative() {
        // The offsets add up: 3,0 plus 0,4 gives 3,4.
        g.translate(3, 0);
        g.translate(0, 4);
        g.setColor(RED);
        g.fillRect(0, 0, 1, 1);
        assertBox(3, 4, 1, 1);
    }

    @Test
    public void anchorsPlaceImagesAsMidpSays() {
        Image img = solid(4, 2, RED);
        // A 4x2 image centred on 10,10 starts at 10-2 = 8, 10-1 = 9; with RIGHT|BOTTOM it starts
        // at 10-4 = 6, 10-2 = 8; anchor 0 acts as TOP|LEFT.
        g.drawImage(img, 10, 10, Graphics.HCENTER | Graphics.VCENTER);
        assertBox(8, 9, 4, 2);
        g.drawImage(img, 10, 10, Graphics.RIGHT | Graphics.BOTTOM);
        assertBox(6, 8, 4, 2);
        g.drawImage(img, 10, 10, 0);
        assertBox(10, 10, 4, 2);
    }

    @Test
    public void mirrorAndTheGamesTransform20FlipHorizontally() {
        Image src = Image.createRGBImage(new int[] {RED, GREEN}, 2, 1, true);
        // Transform 2 is MIDP's TRANS_MIRROR; the game's value 20 must mirror in the same way.
        for (int transform : new int[] {2, 20}) {
            g.drawRegion(src, 0, 0, 2, 1, transform, 0, 0, 0);
            assertEquals(GREEN, px(0, 0));
            assertEquals(RED, px(1, 0));
        }
    }

    @Test
    public void rot90TurnsClockwiseAndSwapsTheBoxForTheAnchor() {
        Image src = solid(4, 2, RED);
        src.bitmap.setPixel(0, 0, GREEN);
        // Transform 5 is TRANS_ROT90; the 4x2 region becomes 2x4, so RIGHT|BOTTOM at 10,10 covers
        // x 8..9 and y 6..9. Turned clockwise, the green top-left pixel lands at the top right,
        // (9,6).
        g.drawRegion(src, 0, 0, 4, 2, 5, 10, 10, Graphics.RIGHT | Graphics.BOTTOM);
        assertEquals(GREEN, px(9, 6));
        // Repaints the green pixel red, so assertBox sees a solid box.
        dst.bitmap.setPixel(9, 6, RED);
        assertBox(8, 6, 2, 4);
    }

    @Test(expected = IllegalArgumentException.class)
    public void drawRegionOutsideTheSourceThrows() {
        // A region starting at x 1 with width 4 runs past the 4-pixel-wide source.
        g.drawRegion(solid(4, 2, RED), 1, 0, 4, 2, 0, 0, 0, 0);
    }

    @Test
    public void topLeftTextStaysInsideItsFontBoxAndCjkDraws() {
        Font f = g.getFont();
        // Every non-white pixel must lie inside the box stringWidth by getHeight at 5,5, and more
        // than 50 inked pixels show the CJK glyph was really drawn.
        int w = f.stringWidth("爱"), h = f.getHeight(), ink = 0;
        g.drawString("爱", 5, 5, 0);
        int[] px = rgb();
        for (int i = 0; i < px.length; i++) {
            int x = i % 40, y = i / 40;
            if (px[i] != WHITE) {
                ink++;
                assertTrue(x + "," + y, x >= 5 && x < 5 + w && y >= 5 && y < 5 + h);
            }
        }
        assertTrue(ink > 50);
    }

    @Test
    public void newImageIsOpaqueWhite() {
        for (int p : rgb()) {
            assertEquals(WHITE, p);
        }
    }

    @Test
    public void rgbImageKeepsTheColourKeyTransparent() {
        // The fully transparent first pixel leaves dst white, while the opaque one draws green.
        g.drawImage(Image.createRGBImage(new int[] {0x00000000, GREEN}, 2, 1, true), 0, 0, 0);
        assertEquals(WHITE, px(0, 0));
        assertEquals(GREEN, px(1, 0));
    }

    @Test
    public void magentaFillReadsBackExactly() {
        g.setColor(0xFFFF00FF);
        g.fillRect(0, 0, 1, 1);
        // Magenta comes back through getRGB with no change to its value.
        assertEquals(0xFFFF00FF, rgb()[0]);
    }

    @Test(expected = IOException.class)
    public void missingAssetThrowsIOException() throws IOException {
        Image.createImage("/rpg/img/no_such.png");
    }
}
