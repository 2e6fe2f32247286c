/*
 * Base for on-screen notices. Construction stamps the start time, setTime and isTimeout decide
 * when a notice expires, sendNotify makes it current in Global and notifyClose asks SimpleGame for
 * the next one. splitMsg turns a message into wrapped lines in info, plus the colorArray and
 * colorLoc tables that the default paint walks one character at a time. Subclasses either call
 * splitMsg in their constructors or override paint.
 */
package framework.notifier;

import framework.Global;
import framework.SimpleGame;
import framework.Sys;
import framework.script.ScFuncLib;
import framework.script.bean.Msg;
import framework.util.Painter;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

/**
 * 通知界面
 * 
 */
public abstract class Notify {

    public long notifyStartTime = 0;

    /**
     * Display time in milliseconds. setTime(-1) stores Integer.MAX_VALUE, so isTimeout stays false
     * for about 24 days.
     */
    private int time = 1000;

    /**
     * Static, so one value is shared by every notification, and the last constructor to set it
     * wins.
     */
    public static boolean blocking = true;

    public String[] info;

    // 文字颜色及其起始位置
    protected int[] colorArray;

    /**
     * Each entry is a character offset in the mark-free text where the colour at the same index of
     * colorArray begins.
     */
    protected int[] colorLoc;

    public Notify() {
        notifyStartTime = System.currentTimeMillis();
    }

    public void setTime(int time) {
        if (time == -1)
            this.time = Integer.MAX_VALUE;
        else
            this.time = time;
    }

    public boolean isTimeout() {
        return System.currentTimeMillis() - notifyStartTime > time;
    }

    public void sendNotify() {
        Global.currNotify = this;
    }

    /**
     * 绘制信息到显示区域
     * 
     */
    public void paint(Graphics g) {
        // The background box is sized from the first line only. A single line is centred, while
        // several lines start at one eighth of the screen width.
        int len = Sys.font.stringWidth(info[0]);
        int x;
        if (info.length == 1) {
            x = (Global.scrWidth - Sys.font.stringWidth(info[0])) >> 1;
        } else
            x = Global.scrWidth >> 3;
        int offx = x;
        int offy = (Global.scrHeight - (info.length) * Sys.fontHeight) >> 1;
        int drawedIndex = 0;
        // 背景框
        int left = x - 5;
        int top = offy - 5;
        int width = len + 10;
        int height = info.length * Sys.font.getHeight() + 10;
        Painter.drawRoundBox(g, left, top, width, height, 0x7AC8FF, 0x1184B6);

        // colorArray must hold at least one entry, because its first colour is set before any
        // character is drawn.
        g.setColor(colorArray[0]);
        for (int i = 0; i < info.length; i++) {
            for (int j = 0; j < info[i].length(); j++) {
                // set color
                for (int k = 0; k < colorLoc.length; k++) {
                    if (drawedIndex == colorLoc[k]) {
                        g.setColor(colorArray[k]);
                        break;
                    }
                }
                char c = info[i].charAt(j);
                g.drawChar(c, offx, offy,
                        Graphics.TOP | Graphics.LEFT);
                offx += g.getFont().charWidth(c);
                drawedIndex++;
            }
            offx = x;
            offy += Sys.fontHeight;
        }
    }

    protected void splitMsg(String param, int width) {
        // No script is passed, so each bracketed name has to resolve as a script constant through
        // getConst.
        param = ScFuncLib.parseParamInMsg(null, param);
        info = getMsgColor(param, width);
        boolean addColor = true;
        // If the first character is not one of Msg.LABELS, a 'D' is prefixed before the colour
        // tables are built a second time below. An empty message throws
        // StringIndexOutOfBoundsException at charAt(0).
        for (int i = 0; i < Msg.LABELS.length; i++) {
            if (param.charAt(0) == Msg.LABELS[i]) {
                addColor = false;
                break;
            }
        }
        if (addColor)
            param = new StringBuilder(String.valueOf('D'))
                    .append(param).toString();
        if (Sys.ENABLE_LOG)
            System.out.println(param);
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < param.length(); i++) {
            boolean remain = true;
            for (int j = 0; j < Msg.LABELS.length; j++) {
                if (param.charAt(i) == Msg.LABELS[j]) {
                    remain = false;
                    break;
                }
            }
            if (remain)
                buf.append(param.charAt(i));
        }
        int colorCount = 0;
        // This pass over the possibly prefixed text replaces the colorArray and colorLoc that
        // getMsgColor built, while info stays as wrapped from the unprefixed text.
        for (int i = 0; i < param.length(); i++) {
            char c = param.charAt(i);
            if (Msg.getColorId(c) != -1)
                colorCount++;
        }
        colorArray = new int[colorCount];
        colorLoc = new int[colorCount];
        colorCount = 0;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < param.length(); i++) {
            char c = param.charAt(i);
            int id = Msg.getColorId(c);
            if (id != -1) {
                colorArray[colorCount] = Msg.COLORS[id];
                colorLoc[colorCount] = i - colorCount;
                colorCount++;
            } else
                buffer.append(c);
        }
    }

    private String[] getMsgColor(String param, int width) {
        int colorCount = 0;
        for (int i = 0; i < param.length(); i++) {
            char c = param.charAt(i);
            if (Msg.getColorId(c) != -1)
                colorCount++;
        }
        colorArray = new int[colorCount];
        colorLoc = new int[colorCount];
        colorCount = 0;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < param.length(); i++) {
            char c = param.charAt(i);
            int id = Msg.getColorId(c);
            if (id != -1) {
                colorArray[colorCount] = Msg.COLORS[id];
                // Offsets skip the marks already seen. In a five-character text with marks at 0
                // and 3, the entries are 0 and 3-1 = 2, the positions in the three-character
                // stripped text where each colour starts.
                colorLoc[colorCount] = i - colorCount;
                colorCount++;
            } else {
                buffer.append(c);
            }
        }
        return Tool.cutString(Sys.font, buffer.toString(), width);
    }

    /**
     * 关闭面板
     * 
     */
    public void notifyClose() {
        SimpleGame.nextNotify();
    }

}
