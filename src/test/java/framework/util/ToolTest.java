package framework.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordanex.GameRunner;

import framework.SimpleGame;

import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolTest {

    @Test
    public void textHelpers() {
        // a separator of two characters leaves none of itself in the last piece
        assertArrayEquals(new String[] {"aa bb "}, Tool.cutToken(8, "aa--bb", 100, "--"));
        // 20 characters, 10 to a line of 105 pixels: two lines, no empty third
        assertEquals(2, Tool.cutString(10, "abcdefghijklmnopqrst", 105).length);
        assertEquals("-123,456", Tool.getNumStr(-123456));
        // neither emulator class nor the platform property is here
        assertEquals(Tool.NORMAL, Tool.testRunOnSimulator());
    }

    @Test
    public void shrinkingSamplesTheRowsItMapsLikeTheColumns() {
        // five shades of blue shrunk to three, once as a column and once as a row
        int[] px = {0xFF000020, 0xFF000040, 0xFF000060, 0xFF000080, 0xFF0000A0};
        int[] rows = new int[3], cols = new int[3];
        Tool.zoomImage(Image.createRGBImage(px, 1, 5, true), 1, 3).getRGB(rows, 0, 1, 0, 0, 1, 3);
        Tool.zoomImage(Image.createRGBImage(px, 5, 1, true), 3, 1).getRGB(cols, 0, 3, 0, 0, 3, 1);
        assertArrayEquals(cols, rows);
    }

    @Test
    public void bottomRightCornerTapIsInsideType2() {
        SimpleGame.pointerX = 610;
        SimpleGame.pointerY = 330;
        assertTrue(Tool.pointInRect(2));
    }
}
