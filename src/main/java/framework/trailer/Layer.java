package framework.trailer;

import framework.animation.Playerr;
import framework.map.sprite.Block;
import framework.util.Point;
import framework.util.Rectangle;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * One actor of a scene: a sprite whose anchor moves in a straight line between key points and
 * which plays the action of the last key reached. With a map the movie inserts it among the
 * map's sprites (layer 0 bottom, 1 normal, 2 top); otherwise the movie paints it itself.
 */
public class Layer extends Block {

    public int layer;
    private Movie movie;
    private String path;
    private Playerr ag;
    private short[] keyFrame;
    private short[] keyX;
    private short[] keyY;
    private short[] keyAction;

    public Layer(int id, Movie movie) {
        this.id = id;
        this.movie = movie;
    }

    /**
     * Reads byte layer, UTF sprite name (/rpg/sprite/), short keyCount and per key short frame,
     * short x, short y, short action, in rising frame order.
     */
    public void read(DataInputStream din) throws IOException {
        layer = din.readByte();
        path = "/rpg/sprite/" + din.readUTF();
        int sum = din.readShort();
        keyFrame = new short[sum];
        keyX = new short[sum];
        keyY = new short[sum];
        keyAction = new short[sum];
        for (int i = 0; i < sum; i++) {
            keyFrame[i] = din.readShort();
            keyX[i] = din.readShort();
            keyY[i] = din.readShort();
            keyAction[i] = din.readShort();
        }
        ag = new Playerr(path);
        // locate needs ag and the keys, so it runs last. The block then has a position before the
        // first paint.
        locate();
    }

    /**
     * Moves the block to the anchor of the current movie frame and sizes it to the sprite's
     * current frame, so map culling and depth sorting see where it is drawn.
     */
    private Point locate() {
        Point p = track(keyFrame, keyX, keyY, movie.currFrame);
        // The sprite frame's rectangle is offset from the anchor: anchor x 100 with r.x -16 puts
        // the block at x 84.
        Rectangle r = ag.getCurrFrame().getRectangle();
        x = p.x + r.x;
        y = p.y + r.y;
        width = r.width;
        height = r.height;
        return p;
    }

    public boolean inScreen(int mapx, int mapy, int scrWidth, int scrHeight) {
        // The anchor moves every frame, so the block is placed again before the bounds test.
        locate();
        return super.inScreen(mapx, mapy, scrWidth, scrHeight);
    }

    public void paint(Graphics g, int offx, int offy) {
        int k = 0;
        // k ends on the last key whose frame is at or before currFrame. Before the first key it
        // stays 0.
        while (k + 1 < keyFrame.length && keyFrame[k + 1] <= movie.currFrame) {
            k++;
        }
        ag.playAction(keyAction[k], -1);
        // Runs after playAction, so the box is taken from the frame of the action just set.
        Point p = locate();
        ag.paint(g, p.x - offx, p.y - offy);
    }

    public void clear() {
        if (ag != null) {
            ag.clear();
            ag = null;
        }
    }

    public void reload() {
        if (ag == null) {
            ag = new Playerr(path);
        }
    }

    /**
     * The point at frame on a track of key points: straight lines between keys, held before the
     * first key and after the last.
     */
    static Point track(short[] keyFrame, short[] keyX, short[] keyY, int frame) {
        int last = keyFrame.length - 1;
        // Needs at least one key; an empty track throws ArrayIndexOutOfBoundsException here.
        if (frame <= keyFrame[0]) {
            return new Point(keyX[0], keyY[0]);
        }
        if (frame >= keyFrame[last]) {
            return new Point(keyX[last], keyY[last]);
        }
        int k = 0;
        // Stops because frame is below keyFrame[last] here. With rising key frames, span is never
        // 0.
        while (keyFrame[k + 1] <= frame) {
            k++;
        }
        int span = keyFrame[k + 1] - keyFrame[k];
        int t = frame - keyFrame[k];
        // Integer division truncates: x 0 to 5 over 10 frames gives 1 at frame 3. x 100 to 0 over
        // 10 frames gives 70 at frame 3.
        return new Point(keyX[k] + (keyX[k + 1] - keyX[k]) * t / span,
                keyY[k] + (keyY[k + 1] - keyY[k]) * t / span);
    }
}
