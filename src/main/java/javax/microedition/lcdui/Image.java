package javax.microedition.lcdui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.nordanex.achieve.AndroidSystem;

import java.io.IOException;
import java.io.InputStream;

/**
 * MIDP Image over an ARGB_8888 bitmap, drawn 1:1 (no density scaling). Images made by
 * createImage(w, h) are mutable and start opaque white; the others are immutable.
 */
public class Image {
    /** The pixels; a 1x1 transparent bitmap for a 0x0 image. */
    public Bitmap bitmap;
    private final int width, height;
    private final boolean mutable;

    private Image(Bitmap bitmap, int width, int height, boolean mutable) {
        // DENSITY_NONE stops Android from scaling the bitmap by screen density when it is drawn,
        // so one image pixel stays one screen pixel.
        bitmap.setDensity(Bitmap.DENSITY_NONE);
        this.bitmap = bitmap;
        this.width = width;
        this.height = height;
        this.mutable = mutable;
    }

    private Image(Bitmap bitmap, boolean mutable) {
        this(bitmap, bitmap.getWidth(), bitmap.getHeight(), mutable);
    }

    /** A size of 0 or less gives an empty 0x0 image that draws nothing. */
    public static Image createImage(int width, int height) {
        if (width <= 0 || height <= 0) {
            // Android cannot make a 0x0 bitmap, so a 1x1 transparent one stands in while getWidth
            // and getHeight report 0.
            return new Image(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 0, 0, true);
        }
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A new bitmap starts transparent, but a MIDP mutable image starts white.
        b.eraseColor(0xFFFFFFFF);
        return new Image(b, true);
    }

    /** Loads a PNG from the app's assets; the leading "/" of a J2ME resource path is dropped. */
    public static Image createImage(String name) throws IOException {
        Context context = AndroidSystem.getContext();
        if (context == null) {
            throw new IOException("no assets to load " + name);
        }
        // Asset paths are relative, so "/icon.png" is opened as "icon.png".
        InputStream in = context.getAssets().open(name.startsWith("/") ? name.substring(1) : name);
        try {
            Bitmap b = BitmapFactory.decodeStream(in, null, options());
            // decodeStream returns null rather than throwing when the data is not an image it can
            // read.
            if (b == null) {
                throw new IOException("cannot decode " + name);
            }
            return new Image(b, false);
        } finally {
            in.close();
        }
    }

    public static Image createImage(byte[] imageData, int imageOffset, int imageLength) {
        Bitmap b = BitmapFactory.decodeByteArray(imageData, imageOffset, imageLength, options());
        if (b == null) {
            throw new IllegalArgumentException("cannot decode image data");
        }
        return new Image(b, false);
    }

    /** A copy of a region of image, turned by a Sprite transform. */
    public static Image createImage(Image image, int x, int y, int width, int height, int transform) {
        android.graphics.Matrix m = Graphics.transform(image, x, y, width, height, transform);
        // Transforms 4 and up, like TRANS_ROT90 and TRANS_ROT270, swap the sides: a 10x20 region
        // gives a 20x10 image.
        Bitmap b = transform >= 4 ? Bitmap.createBitmap(height, width, Bitmap.Config.ARGB_8888)
                : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.setDensity(Bitmap.DENSITY_NONE);
        android.graphics.Canvas c = new android.graphics.Canvas(b);
        c.concat(m);
        c.drawBitmap(image.bitmap, 0, 0, null);
        return new Image(b, false);
    }

    /** rgb holds unpremultiplied ARGB; without processAlpha every pixel is opaque. */
    public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
        int[] pixels = rgb;
        if (!processAlpha) {
            pixels = new int[width * height];
            for (int i = 0; i < pixels.length; i++) {
                // Forces alpha to 255, e.g. 0x00123456 becomes 0xFF123456; rgb must hold at least
                // width*height values.
                pixels[i] = rgb[i] | 0xFF000000;
            }
        }
        return new Image(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), false);
    }

    private static BitmapFactory.Options options() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Keeps the file's own pixel size instead of scaling it to the screen density.
        o.inScaled = false;
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return o;
    }

    /** A new Graphics with the default state on every call. */
    public Graphics getGraphics() {
        // Only images from createImage(width, height) are mutable.
        if (!mutable) {
            throw new IllegalStateException("immutable image");
        }
        return new ImageGraphics(this);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Unpremultiplied ARGB pixels. */
    public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
        bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
    }
}
