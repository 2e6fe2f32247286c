package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * MIDP Font as an Android text Paint: SMALL, MEDIUM and LARGE are 16, 20 and 24 px on the
 * 640x360 game screen. Fonts are shared, one per style and size.
 */
public class Font {
    public static final int FACE_SYSTEM = 0;
    public static final int STYLE_PLAIN = 0;
    /**
     * MEDIUM is 0, so a size that is neither SMALL nor LARGE draws at the medium 20 px.
     */
    public static final int SIZE_MEDIUM = 0;
    public static final int SIZE_SMALL = 8;
    public static final int SIZE_LARGE = 16;

    private static final HashMap<Integer, Font> fonts = new HashMap<Integer, Font>();

    final Paint paint = new Paint();
    /** Font metrics: ascent is negative (above the baseline), descent positive. */
    final int ascent, descent;

    private Font(int style, int size) {
        paint.setAntiAlias(false);
        // Only the bold and italic bits reach Typeface; any other style bit is dropped.
        paint.setTypeface(Typeface.defaultFromStyle(style & (Typeface.BOLD | Typeface.ITALIC)));
        // Example: SIZE_SMALL draws at 16 px and SIZE_LARGE at 24. Anything else draws at 20.
        paint.setTextSize(size == SIZE_SMALL ? 16 : size == SIZE_LARGE ? 24 : 20);
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        ascent = fm.ascent;
        descent = fm.descent;
    }

    /** The face is not used: every face draws in the system typeface. */
    public static synchronized Font getFont(int face, int style, int size) {
        // Sizes stay below 256, so keys cannot collide: style 1 with SIZE_SMALL gives 264.
        Integer key = (style << 8) | size;
        Font f = fonts.get(key);
        if (f == null) {
            f = new Font(style, size);
            fonts.put(key, f);
        }
        return f;
    }

    public static Font getDefaultFont() {
        return getFont(FACE_SYSTEM, STYLE_PLAIN, SIZE_MEDIUM);
    }

    public int getHeight() {
        // Example: ascent -15 and descent 4 give a height of 19.
        return descent - ascent;
    }

    public int charWidth(char ch) {
        return stringWidth(String.valueOf(ch));
    }

    public int stringWidth(String str) {
        // Rounded per call, so the sum of charWidth values can differ from stringWidth of the
        // whole string.
        return Math.round(paint.measureText(str));
    }
}
