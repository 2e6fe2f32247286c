package framework.util;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Label and number text for the menus and the HUD, drawn with the current font, one character
 * per cell, white with a black outline.
 */
public class FontImage {

    /**
     * Draws s in cells cellW wide and cellH high. align 0 puts the first cell at x, 1 ends the last
     * cell at x, 2 centres the text in the box x..x+boxW (on x when boxW is 0). With boxH > 0 the
     * cells are centred vertically in y..y+boxH, otherwise their top is y. style and colour pick
     * the look of the original glyph sheets and are not used by the font drawing.
     */
    public static void drawString(Graphics g, String s, int x, int y, int cellW, int cellH,
            int style, int colour, int align, int boxW, int boxH) {
        // Every char takes one full cell whatever its glyph width: 5 chars in 12 px cells take 60.
        int w = s.length() * cellW;
        if (align == 1) {
            x -= w;
        } else if (align == 2) {
            // Example: boxW 100 and w 60 move x right by 20. boxW 0 moves it left by 30, centring
            // on x.
            x += (boxW - w) >> 1;
        }
        if (boxH > 0) {
            y += (boxH - cellH) >> 1;
        }
        Font font = g.getFont();
        // The font's line height is centred in the cell height.
        int top = y + ((cellH - font.getHeight()) >> 1);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Each glyph is centred in its own cell by its measured width.
            Painter.drawChar(g, c, x + i * cellW + ((cellW - font.charWidth(c)) >> 1), top,
                    Graphics.TOP | Graphics.LEFT, 0xFF000000, 0xFFFFFFFF);
        }
    }
}
