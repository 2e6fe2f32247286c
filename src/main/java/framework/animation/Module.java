/*
 * Describes one drawable piece of a frame: either a rectangular region of a shared source image,
 * or a vector shape or string with its own colour. read must run before painting, because it sets
 * the type and geometry and stores the ActionGroup whose image arrays supply img and, lazily,
 * alfImg. paint and paintAlf draw the piece at a given position according to its type. They differ
 * only in which image the image type uses, and only the image type passes on the rotation code.
 */
package framework.animation;

import framework.util.CatLog;
import framework.util.Painter;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Module{
    /**
     * Shape codes stored in type as read from the stream; each one decides both which fields read
     * consumes and how the painters draw.
     */
    protected static final int TYPE_IMG = 0;
    protected static final int TYPE_LINE = 1;
    protected static final int TYPE_RECT = 2;
    protected static final int TYPE_RECT_FILL = 3;
    protected static final int TYPE_TRI = 4;
    protected static final int TYPE_TRI_FILL = 5;
    protected static final int TYPE_ARC = 6;
    protected static final int TYPE_ARC_FILL = 7;
    protected static final int TYPE_R_RECT = 8;
    protected static final int TYPE_R_RECT_FILL = 9;
    protected static final int TYPE_STR = 10;
    
    protected int id;
    protected int type;
    protected byte level;
    /**
     * Opaque white by default; the image type reads no colour and keeps this value.
     */
    protected int color = 0xffffffff;
    /**
     * For the image type, the top-left of this module's region within the source image; other
     * types leave them at zero.
     */
    protected short x;
    protected short y;
    /**
     * Region size for images; for shapes, width and height are passed to the Graphics call as its
     * size, or serve as the second triangle vertex offset.
     */
    protected short width, height;
    protected Image[] regionImg = new Image[8];
    protected Image[] alfRegionImg = new Image[8];
    protected ActionGroup ag;
    /**
     * Position of this module's image in the group's imgSource and alfImgSource arrays.
     */
    protected byte index;
    public Image img;
    /**
     * Set on the first paintAlf of an image module, not by read.
     */
    public Image alfImg;

    /**
     * Extra pair read for five-value shapes: the third triangle vertex offset, the arc's start and
     * extent angles, or the rounded-corner arc width and height.
     */
    protected int attr3x;
    protected int attr3y;

    protected String str;
    protected int anchor;

    /**
     * Sets the colour, then draws by type at (locx, locy). Images go through Painter.drawRegion
     * with the module's source region and the rotation code. Shapes call the matching Graphics
     * primitive, with triangles placing their second and third vertices relative to (locx, locy).
     * An unknown type draws nothing, though the colour is still set.
     */
    public void paint(Graphics g, int locx, int locy, byte rotate){
        g.setColor(color);
        switch (type) {
            case TYPE_IMG:
                Painter.drawRegion(g, id, img, locx, locy, x, y, width, height,
                        rotate);
                break;
            case TYPE_LINE:
                g.drawLine(locx, locy, width, height);
                break;
            case TYPE_RECT:
                g.drawRect(locx, locy, width, height);
                break;
            case TYPE_RECT_FILL:
                g.fillRect(locx, locy, width, height);
                break;
            case TYPE_TRI:
                g.drawLine(locx, locy, width + locx, height + locy);
                g.drawLine(attr3x + locx, attr3y + locy, width + locx, height
                        + locy);
                g.drawLine(locx, locy, attr3x + locx, attr3y + locy);
                break;
            case TYPE_TRI_FILL:
                g.fillTriangle(locx, locy, width + locx, height + locy,
                        attr3x + locx, attr3y + locy);
                break;
            case TYPE_ARC:
                // MIDP arcs take a start angle and an extent in degrees, here attr3x and attr3y.
                g.drawArc(locx, locy, width, height, attr3x, attr3y);
                break;
            case TYPE_ARC_FILL:
                g.fillArc(locx, locy, width, height, attr3x, attr3y);
                break;
            case TYPE_R_RECT:
                // attr3x and attr3y are the corner arc width and height.
                g.drawRoundRect(locx, locy, width, height, attr3x, attr3y);
                break;
            case TYPE_R_RECT_FILL:
                g.fillRoundRect(locx, locy, width, height, attr3x, attr3y);
                break;
            case TYPE_STR:
                Painter.drawString(g, str, locx, locy, anchor);
                break;
        }
    }
    /**
     * Draws the same way as paint, except that image modules use the group's alternate image at
     * the same index. That image is fetched on first use and kept in alfImg, so ag must already
     * have been set by read.
     */
    protected void paintAlf(Graphics g,int locx ,int locy ,byte rotate)
    {
        g.setColor(color);
        switch (type) {
            case TYPE_IMG:
                if (alfImg == null) {
                    alfImg = ag.alfImgSource[index];
                }
                Painter.drawRegion(g, id, alfImg, locx, locy, x, y, width, height,
                        rotate);
                break;
            case TYPE_LINE:
                g.drawLine(locx, locy, width, height);
                break;
            case TYPE_RECT:
                g.drawRect(locx, locy, width, height);
                break;
            case TYPE_RECT_FILL:
                g.fillRect(locx, locy, width, height);
                break;
            case TYPE_TRI:
                g.drawLine(locx, locy, width + locx, height + locy);
                g.drawLine(attr3x + locx, attr3y + locy, width + locx, height
                        + locy);
                g.drawLine(locx, locy, attr3x + locx, attr3y + locy);
                break;
            case TYPE_TRI_FILL:
                g.fillTriangle(locx, locy, width + locx, height + locy,
                        attr3x + locx, attr3y + locy);
                break;
            case TYPE_ARC:
                g.drawArc(locx, locy, width, height, attr3x, attr3y);
                break;
            case TYPE_ARC_FILL:
                g.fillArc(locx, locy, width, height, attr3x, attr3y);
                break;
            case TYPE_R_RECT:
                g.drawRoundRect(locx, locy, width, height, attr3x, attr3y);
                break;
            case TYPE_R_RECT_FILL:
                g.fillRoundRect(locx, locy, width, height, attr3x, attr3y);
                break;
            case TYPE_STR:
                Painter.drawString(g, str, locx, locy, anchor);
                break;
        }
    }
    /**
     * Reads a type byte, then only the fields that type uses. Images read a source region as four
     * shorts and a byte index into data.imgSource. Every other type starts with an int colour:
     * line and rectangle types add two shorts; triangle, arc and rounded-rectangle types add four;
     * the string type adds a UTF string and an int anchor. An unknown type reads nothing further.
     * Exceptions are logged and swallowed, keeping the fields read so far.
     */
    protected void read(int id, DataInputStream din, ActionGroup data){
        // Stored before anything else is read, so paintAlf can later fetch from alfImgSource.
        ag = data;
        try {
            this.id = id;
            type = din.readByte();
            switch (type) {
                case TYPE_IMG:
                    x = din.readShort();
                    y = din.readShort();
                    width = din.readShort();
                    height = din.readShort();
                    index = din.readByte();
                    // img refers to the group's shared source image; x, y, width and height select
                    // this module's part of it.
                    img = data.imgSource[index];
                    break;
                case TYPE_LINE:
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    break;
                case TYPE_RECT:
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    break;
                case TYPE_RECT_FILL:
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    break;
                case TYPE_TRI:
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    attr3x = din.readShort();
                    attr3y = din.readShort();
                    break;
                case TYPE_TRI_FILL:
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    attr3x = din.readShort();
                    attr3y = din.readShort();
                    break;
                case TYPE_ARC:
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    attr3x = din.readShort();
                    attr3y = din.readShort();
                    break;
                case TYPE_ARC_FILL:
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    attr3x = din.readShort();
                    attr3y = din.readShort();
                    break;
                case TYPE_R_RECT:
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    attr3x = din.readShort();
                    attr3y = din.readShort();
                    break;
                case TYPE_R_RECT_FILL:
                    color = din.readInt();
                    width = din.readShort();
                    height = din.readShort();
                    attr3x = din.readShort();
                    attr3y = din.readShort();
                    break;
                case TYPE_STR:
                    color = din.readInt();
                    str = din.readUTF();
                    anchor = din.readInt();
                    break;
            }
        } catch (Exception e) {
            CatLog.printError(e);
        }
    }
}
