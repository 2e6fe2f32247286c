package framework.screen;

import framework.animation.Playerr;

import javax.microedition.lcdui.Graphics;

/**
 * A sprite animation shown over the map screen (script playUIAnimation). It plays its action the
 * given number of times (-1 for ever) and is no longer drawn once that ends.
 */
public class AnimatedItem extends UIItem {

    /** Name the script uses to find the item again; "" for none. */
    public String animId;
    public Playerr ag;

    public AnimatedItem(Playerr ag, int x, int y, int actionId, int playTimes) {
        this.ag = ag;
        this.x = x;
        this.y = y;
        ag.playAction(actionId, playTimes);
    }

    public void paint(Graphics g, int offx, int offy) {
        // Once the action ends nothing is drawn, but the item stays until it is removed.
        if (!ag.isEnd()) {
            ag.paint(g, x - offx, y - offy);
            // Advanced after drawing, so each paint shows the state from before this call's
            // advance.
            ag.playAction();
        }
    }

    public void clear() {
        ag.clear();
    }
}
