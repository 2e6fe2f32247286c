package framework.util;

import static org.junit.Assert.assertEquals;

import com.nordanex.GameRunner;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PainterTest {
    private static final int RED = 0xFFFF0000, BLUE = 0xFF0000FF, WHITE = 0xFFFFFFFF;

    private final Image dst = Image.createImage(40, 40);
    private final Graphics g = dst.getGraphics();

    private int px(int x, int y) {
        return dst.bitmap.getPixel(x, y);
    }

    @Test
    public void imgFontDrawsTheGlyphAtEveryVerticalAnchor() {
        // 2x2 glyphs, two to a row: 'a' red above 'c' blue
        Image img = Image.createImage(4, 4);
        img.bitmap.eraseColor(RED);
        Graphics ig = img.getGraphics();
        ig.setColor(BLUE);
        ig.fillRect(0, 2, 4, 2);
        ImgFont font = new ImgFont(new char[] {'a', 'b', 'c', 'd'}, 2, 2, img);
        font.drawString(g, "c", 10, 10, Graphics.LEFT | Graphics.VCENTER);
        assertEquals(BLUE, px(10, 9));
        assertEquals(BLUE, px(10, 10));
        font.drawChar(g, 'c', 20, 10, Graphics.LEFT, Graphics.BOTTOM);
        assertEquals(BLUE, px(20, 8));
        assertEquals(BLUE, px(20, 9));
    }

    @Test
    public void regionFromAnOffsetRunsToTheImageEdge() {
        Image img = Image.createImage(10, 10);
        img.bitmap.eraseColor(RED);
        Painter.drawRegion(g, img, 0, 0, 2, 2, 0);
        assertEquals(RED, px(7, 7));
        assertEquals(WHITE, px(8, 8));
    }
}
