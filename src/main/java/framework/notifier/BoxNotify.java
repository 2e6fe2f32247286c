/*
 * Shows a centred rounded box that lists item names with their counts on the right, or one
 * placeholder line when the list is empty, then a red confirm prompt near the bottom edge. The
 * constructor copies both vectors into arrays and sets the timeout and the blocking flag, which
 * every Notify shares.
 */
package framework.notifier;

import framework.Global;
import framework.Sys;
import framework.util.Painter;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 框型通知界面
 * 
 */
public class BoxNotify extends Notify {

    private String[] names;

    private Integer[] sums;

    public BoxNotify(Vector names, Vector sums, int timeout, boolean blocking) {
        setTime(timeout);
        // blocking is static in Notify, so this sets the flag for every notification, not only
        // this one.
        BoxNotify.blocking = blocking;
        this.names = new String[names.size()];
        names.copyInto(this.names);
        this.sums = new Integer[sums.size()];
        sums.copyInto(this.sums);
    }

    public void hide() {

    }

    public void paint(Graphics g) {
        int len = names.length;
        if (len == 0) {
            len++;
        }
        // Box height is len+3 font rows. With fontHeight 16, scrHeight 320 and two names, height
        // is 80 and top is (320-80)>>1 = 120. bottom is taken before top moves, so it is 120+80-8
        // = 192.
        int top = (Global.scrHeight - (len + 3) * Sys.fontHeight) >> 1;
        int left = Global.scrWidth >> 3;
        int barLen = 10;
        int height = (len + 3) * Sys.fontHeight;
        int width = ((Global.scrWidth >> 2) * 3);
        int bottom = top + height - (Sys.fontHeight >> 1);
        g.setColor(0x7AC8FF);
        g.fillRoundRect(left, top, (Global.scrWidth >> 2) * 3, height, 5, 5);
        g.setColor(0x1184B6);
        g.fillRoundRect(left + 2, top + 2, (Global.scrWidth >> 2) * 3 - 4,
                height - 4, 5, 5);
        g.setColor(0xFFF9AF28);
        top += Sys.fontHeight >> 1;
        if (names.length == 0) {
            g.drawString("空空如也", Global.scrWidth >> 1, top,
                    Graphics.TOP | Graphics.HCENTER);
        } else
            for (int i = 0; i < len; i++) {
                // sums is read with the same i, so it needs at least as many entries as names.
                g.drawString(names[i], left + barLen, top, Graphics.TOP
                        | Graphics.LEFT);
                g.drawString("x" + sums[i].intValue(), left + width - barLen,
                        top, Graphics.TOP | Graphics.RIGHT);

                top += Sys.fontHeight;
            }
        g.setColor(0xFFFF0000); // 刷红
        Painter.drawString(g, "按攻击键确认", Global.scrWidth >> 1, bottom,
                Graphics.BASELINE | Graphics.HCENTER);

    }

}
