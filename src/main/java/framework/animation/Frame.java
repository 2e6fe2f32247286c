/*
 * Holds one animation frame: a list of module placements (module, offset, rotation) plus collision
 * boxes, all read from a binary stream by read. Painting either draws a cached image built once by
 * createFrameBuff or draws each placed module in order through Module.paint or Module.paintAlf,
 * optionally only modules whose level appears in a layer list. The flip-X painters mirror each
 * placement about the anchor, remap its rotation through xChange, and always draw modules
 * directly. getRectangle gives the union of module bounds used for the cache size and the debug
 * outline. The collision getters return boxes in frame coordinates, optionally as clones shifted
 * by a caller's offset.
 */
package framework.animation;

import framework.Global;
import framework.Sys;
import framework.util.CatLog;
import framework.util.Rectangle;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Frame{
    // maps each rotation to its counterpart when mirrored horizontally
    private final static byte[] xChange = { 
        2, 3, 0, 1, 5, 4, 7, 6
    };
    public int id;
    /**
     * Collision boxes in frame coordinates, relative to the anchor point that every painter adds
     * cx and cy to.
     */
    public CollisionArea[] collides;
    /**
     * Parallel arrays indexed by placement: locx[i], locy[i] and rotate[i] give where and how
     * modules[i] is drawn, and read gives all four the same length.
     */
    public short[] locx;
    public short[] locy;
    /**
     * Rotation codes: values below 4 keep the module's width horizontal, 4..7 swap width and
     * height (see getRectangle), and the flip painters index xChange with them, so they must stay
     * within 0..7 there.
     */
    public byte[] rotate;
    public Module modules[];
    /**
     * Cached pre-rendered frame; when non-null, the non-flipped painters draw it instead of the
     * modules, with its top-left at (buffOffx, buffOffy) relative to the anchor.
     */
    public Image buff;
    public Image alfBuff;
    public int buffOffx;
    public int buffOffy;

    /**
     * Reads a short placement count, then for each placement a short module id, short x, short y
     * and a rotation byte. The id indexes datas.modules, so the group's modules must be loaded
     * before its frames. A byte count of collision boxes follows, each as five shorts: type, x, y,
     * width, height. Any exception is logged and swallowed, leaving the arrays allocated but only
     * partly filled.
     */
    protected void read(int id, DataInputStream din, ActionGroup datas){
        try {
            this.id = id;
            int sum = din.readShort();
            locx = new short[sum];
            locy = new short[sum];
            rotate = new byte[sum];
            modules = new Module[sum];
            for (int i = 0; i < sum; i++) {
                int mid = din.readShort();
                Module m = datas.modules[mid];
                locx[i] = din.readShort();
                locy[i] = din.readShort();
                rotate[i] = din.readByte();
                modules[i] = m;
            }
            int colliSum = din.readByte();
            collides = new CollisionArea[colliSum];
            for (int i = 0; i < colliSum; i++) {
                CollisionArea colli = new CollisionArea();
                colli.type = din.readShort();
                colli.x = din.readShort();
                colli.y = din.readShort();
                colli.width = din.readShort();
                colli.height = din.readShort();
                collides[i] = colli;
            }
        } catch (Exception e) {
            CatLog.printError(e);
        }
    }
    /**
     * Pre-renders the frame into an image the size of getRectangle, so later paints cost one
     * drawImage. Modules are drawn shifted by (-rect.x, -rect.y) so the rectangle's top-left lands
     * on pixel (0,0). Example: with rect.x = -12, a module at locx -12 is drawn at column 0, and
     * buffOffx = -12 puts it back at cx - 12 when painting.
     */
    protected void createFrameBuff(){
        Rectangle rect = getRectangle();

        buff = Image.createImage(rect.width, rect.height);
        int[] rgb = new int[rect.width * rect.height];
        // magenta background is keyed out to transparent afterwards
        int color = 0xffff00ff;
        Graphics g = buff.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, rect.width, rect.height);

        paintFrameFromModule(buff.getGraphics(), -rect.x, -rect.y);
        buff.getRGB(rgb, 0, rect.width, 0, 0, rect.width, rect.height);
        // Only pixels exactly equal to the key colour become 0, fully transparent; a module pixel
        // that is itself opaque magenta is cleared as well.
        for (int i = 0; i < rgb.length; i++) {
            if (rgb[i] == color) {
                rgb[i] &= 0;
            }
        }

        // Rebuilds buff from the edited pixels with alpha processing on, because a mutable MIDP
        // image from createImage is always opaque.
        buff = Image.createRGBImage(rgb, rect.width, rect.height,
                true);
        // Kept so the painters can place the image back at the rectangle's origin relative to the
        // anchor.
        buffOffx = rect.x;
        buffOffy = rect.y;
    }

    /**
     * Anchors the frame at the screen centre (Global.halfScrW, Global.halfScrH); otherwise it
     * paints the same way as the three-argument paintFrame.
     */
    public void paintFrame(Graphics g){
        int cx = Global.halfScrW;
        int cy = Global.halfScrH;
        if (buff != null) {
            g.drawImage(buff, buffOffx + cx, buffOffy + cy, Graphics.TOP
                | Graphics.LEFT);
        } else {
            paintFrameFromModule(g, cx, cy);
        }
        // In debug builds, outlines each collision box in the colour CollisionArea.colors holds
        // for its type, then the module bounds in white.
        if (Sys.DEBUG_ON) {
            for (int i = 0; i < collides.length; i++) {
                CollisionArea c = collides[i];
                g.setColor(CollisionArea.colors[c.type]);
                g.drawRect(c.x + cx, c.y + cy, c.width, c.height);
            }
            Rectangle rect = getRectangle();
            g.setColor(0xffffff);
            g.drawRect(rect.x + cx, rect.y + cy, rect.width, rect.height);
        }
    }
    /**
     * Draws the frame with its anchor at (cx, cy). It uses the cached buff once createFrameBuff
     * has run, and otherwise draws each module at its placement offset.
     */
    public void paintFrame(Graphics g, int cx, int cy){
        if (buff != null) {
            g.drawImage(buff, buffOffx + cx, buffOffy + cy, Graphics.TOP
                    | Graphics.LEFT);
        } else {
            paintFrameFromModule(g, cx, cy);
        }
        if (Sys.DEBUG_ON) {
            for (int i = 0; i < collides.length; i++) {
                CollisionArea c = collides[i];
                g.setColor(CollisionArea.colors[c.type]);
                g.drawRect(c.x + cx, c.y + cy, c.width, c.height);
            }
            Rectangle rect = getRectangle();
            g.setColor(0xffffff);
            g.drawRect(rect.x + cx, rect.y + cy, rect.width, rect.height);
        }
    }
    /**
     * Without a cache, draws the modules through Module.paintAlf, which uses their alternate image
     * source. When buff exists, it draws the same cached image as paintFrame.
     */
    public void paintFrameAlf(Graphics g, int cx, int cy)
    {
        if (buff != null) {
            g.drawImage(buff, buffOffx + cx, buffOffy + cy, Graphics.TOP
                    | Graphics.LEFT);
        } else {
            paintFrameFromModuleAlf(g, cx, cy);
        }
        if (Sys.DEBUG_ON) {
            for (int i = 0; i < collides.length; i++) {
                CollisionArea c = collides[i];
                g.setColor(CollisionArea.colors[c.type]);
                g.drawRect(c.x + cx, c.y + cy, c.width, c.height);
            }
            Rectangle rect = getRectangle();
            g.setColor(0xffffff);
            g.drawRect(rect.x + cx, rect.y + cy, rect.width, rect.height);
        }
    }
    /**
     * Draws placements in array order, so later modules cover earlier ones.
     */
    private void paintFrameFromModule(Graphics g, int cx, int cy)
    {
        for (int i = 0; i < modules.length; i++) {
            modules[i].paint(g, locx[i] + cx, locy[i] + cy, rotate[i]);
        }
    }
    /**
     * Paints only modules whose level appears in layer, still in placement order rather than layer
     * order. The break stops a module from being drawn twice when layer lists its level more than
     * once, and an empty layer paints nothing.
     */
    private void paintFrameFromModule(Graphics g, int cx, int cy, int layer[])
    {
        for (int i = 0; i < modules.length; i++) {
            for (int j = 0; j < layer.length; j++) {
                if (modules[i].level == layer[j]) {
                    modules[i].paint(g, locx[i] + cx, locy[i] + cy, rotate[i]);
                    break;
                }
            }
        }
    }
    /**
     * Same order and offsets as paintFrameFromModule, drawn through paintAlf.
     */
    private void paintFrameFromModuleAlf(Graphics g, int cx, int cy)
    {
        for (int i = 0; i < modules.length; i++) {
            modules[i].paintAlf(g, locx[i] + cx, locy[i] + cy, rotate[i]);
        }
    }
    /**
     * Layer filter as in paintFrameFromModule(g, cx, cy, layer), drawn through paintAlf.
     */
    private void paintFrameFromModuleAlf(Graphics g, int cx, int cy, int layer[])
    {
        for (int i = 0; i < modules.length; i++) {
            for (int j = 0; j < layer.length; j++) {
                if (modules[i].level == layer[j]) {
                    modules[i].paintAlf(g, locx[i] + cx, locy[i] + cy, rotate[i]);
                    break;
                }
            }
        }
    }
    /**
     * Layer-filtered paint; when the cache exists it is drawn whole, so the filter only takes
     * effect while buff is null.
     */
    public void paintFrame(Graphics g, int cx, int cy, int layer[])
    {
        if (buff != null) {
            g.drawImage(buff, buffOffx + cx, buffOffy + cy,
                    Graphics.TOP | Graphics.LEFT);
        } else {
            paintFrameFromModule(g, cx, cy, layer);
        }
        if (Sys.DEBUG_ON) {
            for (int i = 0; i < collides.length; i++) {
                CollisionArea c = collides[i];
                g.setColor(CollisionArea.colors[c.type]);
                g.drawRect(c.x + cx, c.y + cy, c.width, c.height);
            }
            Rectangle rect = getRectangle();
            g.setColor(0xffffff);
            g.drawRect(rect.x + cx, rect.y + cy, rect.width, rect.height);
        }
    }
    /**
     * Layer-filtered paint through paintAlf; the cached buff, when present, is drawn whole as in
     * the other painters.
     */
    public void paintFrameAlf(Graphics g, int cx, int cy, int layer[])
    {
        if (buff != null) {
            g.drawImage(buff, buffOffx + cx, buffOffy + cy, Graphics.TOP
                    | Graphics.LEFT);
        } else {
            paintFrameFromModuleAlf(g, cx, cy, layer);
        }
        if (Sys.DEBUG_ON) {
            for (int i = 0; i < collides.length; i++) {
                CollisionArea c = collides[i];
                g.setColor(CollisionArea.colors[c.type]);
                g.drawRect(c.x + cx, c.y + cy, c.width, c.height);
            }
            Rectangle rect = getRectangle();
            g.setColor(0xffffff);
            g.drawRect(rect.x + cx, rect.y + cy, rect.width, rect.height);
        }
    }


    /**
     * Mirrors the frame about the vertical line x = cx, always drawing modules and ignoring buff.
     * Each module's left edge becomes cx - locx - w, where w is its on-screen width: m.width for
     * rotations 0..3 and m.height for 4..7. Example: with cx = 100, a module at locx 10 with width
     * 20 covers 110..130 unflipped; here it is drawn at 70 and covers 70..90. The rotation is
     * remapped through xChange so the module's own pixels are mirrored too.
     */
    public void paintFrameFlipX(Graphics g, int cx, int cy)
    {
        for (int i = 0; i < modules.length; i++) {
            Module m = modules[i];
            // xChange keeps each code within its group (0..3 maps into 0..3, and 4..7 into 4..7),
            // so the mapped value selects the same width/height axis as the original rotation.
            switch (xChange[rotate[i]]) {
            case 0:
            case 1:
            case 2:
            case 3:
                modules[i].paint(g, cx - locx[i] - m.width, locy[i] + cy,
                        xChange[rotate[i]]);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                modules[i].paint(g, cx - locx[i] - m.height, locy[i] + cy,
                        xChange[rotate[i]]);
                break;
            }
        }
        if (Sys.DEBUG_ON) {
            for (int i = 0; i < collides.length; i++) {
                CollisionArea c = collides[i];
                g.setColor(CollisionArea.colors[c.type]);
                // Collision boxes are mirrored the same way, by their own width.
                g.drawRect(cx - c.x - c.width, c.y + cy, c.width, c.height);
            }
            Rectangle rect = getRectangle();
            g.setColor(0xffffff);
            g.drawRect(rect.x + cx, rect.y + cy, rect.width, rect.height);
        }
    }
    /**
     * Layer-filtered flip: it scans layer for the module's level, paints on the first match, and
     * then leaves the layer loop.
     */
    public void paintFrameFlipX(Graphics g, int cx, int cy, int layer[])
    {
        for (int i = 0; i < modules.length; i++) {
            Module m = modules[i];
            for (int j = 0; j < layer.length; j++) {
                if (m.level != layer[j]) {
                continue;
                }

                switch (xChange[rotate[i]]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        modules[i].paint(g, cx - locx[i] - m.width, locy[i] + cy,
                                xChange[rotate[i]]);
                    break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        modules[i].paint(g, cx - locx[i] - m.height, locy[i] + cy,
                                xChange[rotate[i]]);
                    break;
                }
                // Stops scanning layer once the module has been painted, so duplicate levels in
                // layer do not repaint it.
                break;
            }
        }
        if (Sys.DEBUG_ON) {
            for (int i = 0; i < collides.length; i++) {
                CollisionArea c = collides[i];
                g.setColor(CollisionArea.colors[c.type]);
                g.drawRect(cx - c.x - c.width, c.y + cy, c.width, c.height);
            }
            Rectangle rect = getRectangle();
            g.setColor(0xffffff);
            g.drawRect(rect.x + cx, rect.y + cy, rect.width, rect.height);
        }
    }
    /**
     * Same mirroring as paintFrameFlipX, drawn through paintAlf.
     */
    public void paintFrameFlipXAlf(Graphics g, int cx, int cy) {
        for (int i = 0; i < modules.length; i++) {
            Module m = modules[i];
            switch (xChange[rotate[i]]) {
            case 0:
            case 1:
            case 2:
            case 3:
                modules[i].paintAlf(g, cx - locx[i] - m.width, locy[i] + cy,
                        xChange[rotate[i]]);
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                modules[i].paintAlf(g, cx - locx[i] - m.height, locy[i] + cy,
                        xChange[rotate[i]]);
                break;
            }
        }
        if (Sys.DEBUG_ON) {
            for (int i = 0; i < collides.length; i++) {
                CollisionArea c = collides[i];
                g.setColor(CollisionArea.colors[c.type]);
                g.drawRect(cx - c.x - c.width, c.y + cy, c.width, c.height);
            }
            Rectangle rect = getRectangle();
            g.setColor(0xffffff);
            g.drawRect(rect.x + cx, rect.y + cy, rect.width, rect.height);
        }
    }
    /**
     * Layer-filtered mirroring as in paintFrameFlipX(g, cx, cy, layer), drawn through paintAlf.
     */
    public void paintFrameFlipXAlf(Graphics g, int cx, int cy, int layer[]) {
        for (int i = 0; i < modules.length; i++) {
            Module m = modules[i];
            for (int j = 0; j < layer.length; j++) {
                if (m.level != layer[j]) {
                    continue;
                }

                switch (xChange[rotate[i]]) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        modules[i].paintAlf(g, cx - locx[i] - m.width, locy[i] + cy,
                                xChange[rotate[i]]);
                        break;
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        modules[i].paintAlf(g, cx - locx[i] - m.height, locy[i]
                                + cy, xChange[rotate[i]]);
                        break;
                }
                break;
            }
        }
        if (Sys.DEBUG_ON) {
            for (int i = 0; i < collides.length; i++) {
                CollisionArea c = collides[i];
                g.setColor(CollisionArea.colors[c.type]);
                g.drawRect(cx - c.x - c.width, c.y + cy, c.width, c.height);
            }
            Rectangle rect = getRectangle();
            g.setColor(0xffffff);
            g.drawRect(rect.x + cx, rect.y + cy, rect.width, rect.height);
        }
    }
    /**
     * Unions the placement bounds: each module spans width by height for rotations below 4, and
     * height by width otherwise. Example: one module at locx -5 with width 10 and rotate 0, plus
     * one at locx 3 with width 4, height 12 and rotate 5, give minx -5 and maxx max(5, 15) = 15,
     * so the width is 20. With no modules the sentinels stay unchanged and maxx - minx wraps to 1,
     * giving a 1x1 rectangle at Integer.MAX_VALUE.
     */
    public Rectangle getRectangle()
    {
        int minx = Integer.MAX_VALUE;
        int miny = Integer.MAX_VALUE;
        int maxx = Integer.MIN_VALUE;
        int maxy = Integer.MIN_VALUE;
        for (int i = 0; i < modules.length; i++) {
            Module m = modules[i];
            byte r = rotate[i];
            minx = Math.min(locx[i], minx);
            miny = Math.min(locy[i], miny);
            maxx = Math.max(locx[i] + (r < 4 ? m.width : m.height), maxx);
            maxy = Math.max(locy[i] + (r < 4 ? m.height : m.width), maxy);
        }
        return new Rectangle(minx, miny, maxx - minx, maxy - miny);
    }


    /**
     * Looks up by position in collides, unlike getCollisionAreas(int), which filters by type.
     */
    public CollisionArea getCollisionArea(int id){
        return collides[id];
    }

    /**
     * Returns the frame's own array rather than a copy made here, so changes by the caller reach
     * this frame.
     */
    public CollisionArea[] getCollisionAreas(){
        return collides;
    }

    /**
     * Copies the inclusive index range start..end. For example, start 2 and end 4 give
     * collides[2], [3] and [4]. end = start - 1 yields an empty array, and indices outside
     * collides throw.
     */
    public CollisionArea[] getCollisionAreas(int start, int end){
        CollisionArea[] area = new CollisionArea[end - start + 1];
        for (int i = start; i < area.length + start; i++) {
            area[i - start] = collides[i];
        }
        return area;
    }

    /**
     * Filters by type in two passes, counting first so the result is sized exactly. Order follows
     * collides, and no match gives an empty array.
     */
    public CollisionArea[] getCollisionAreas(int type){
        int sum = 0;
        for (int i = 0; i < collides.length; i++) {
            if (collides[i].type == type) {
                sum++;
            }
        }
        CollisionArea[] area = new CollisionArea[sum];
        sum = 0;
        for (int i = 0; i < collides.length; i++) {
            if (collides[i].type == type) {
                area[sum] = collides[i];
                sum++;
            }
        }
        return area;
    }

    /**
     * Adds (offx, offy) to the clone of each given area rather than to the entries of area, and
     * returns the clones in the same order.
     */
    public static CollisionArea[] reformCollisionAreas(CollisionArea[] area, int offx,
            int offy){
        CollisionArea[] newArea = new CollisionArea[area.length];
        for (int i = 0; i < area.length; i++) {
            newArea[i] = area[i].clone();
            newArea[i].x += offx;
            newArea[i].y += offy;
        }
        return newArea;
    }

    /**
     * Single-area form of reformCollisionAreas: clones area and shifts the clone by (offx, offy).
     */
    public static CollisionArea reformCollisionArea(CollisionArea area, int offx,
            int offy){
        CollisionArea newArea = area.clone();
        newArea.x += offx;
        newArea.y += offy;
        return newArea;
    }

    /**
     * Same as reformCollisionAreas applied to this frame's whole collides array.
     */
    public CollisionArea[] getReformedCollisionAreas(int offx, int offy){
        CollisionArea area[] = getCollisionAreas();
        CollisionArea[] newArea = new CollisionArea[area.length];
        for (int i = 0; i < area.length; i++) {
            newArea[i] = area[i].clone();
            newArea[i].x += offx;
            newArea[i].y += offy;
        }
        return newArea;
    }

    /**
     * Takes the inclusive range start..end as in getCollisionAreas(start, end), then returns
     * shifted clones of it.
     */
    public CollisionArea[] getReformedCollisionAreas(int start, int end, int offx,
            int offy){
        CollisionArea area[] = getCollisionAreas(start, end);
        CollisionArea[] newArea = new CollisionArea[area.length];
        for (int i = 0; i < area.length; i++) {
            newArea[i] = area[i].clone();
            newArea[i].x += offx;
            newArea[i].y += offy;
        }
        return newArea;
    }

    /**
     * Clones the box at position id in collides and shifts the clone by (offx, offy).
     */
    public CollisionArea getReformedCollisionArea(int id, int offx, int offy){
        CollisionArea area = getCollisionArea(id);
        CollisionArea newArea = area.clone();
        newArea.x += offx;
        newArea.y += offy;
        return newArea;
    }
}
