/*
 * Splits a string into lines that fit a pixel width and draws a window of those lines each frame,
 * in one of three modes: a fixed window that other code moves with setBeginLine or addBeginLine, a
 * scroll that advances on its own, or a typewriter print that pages one screen at a time. One
 * shared object is reached through getInstance. initAutoLines must run before drawObj, because
 * drawObj reads the font, the wrapped lines and the row count that it sets. In the two automatic
 * modes every drawObj call is one animation frame: it moves count, beginLine, currentLine and
 * currentIdx forward and sets isFinish when the text has been shown.
 */
package com.nortator.sms.QQ;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class AutoTextLineObj {
    public static AutoTextLineObj instance = null;

    // 关键字模式
    public static final int MODE_KEY = 0;
    // 自动滚动模式
    public static final int MODE_AUTO_ROLL = 1;
    // 自动打印模式
    public static final int MODE_AUTO_PRINT = 2;
    /**
     * These anchor values are sums of the MIDP Graphics flags, for example 20 = LEFT(4)|TOP(16)
     * and 65 = HCENTER(1)|BASELINE(64). drawObj passes its anchor straight to drawString.
     */
    public static final int LEFT_TOP = 20;
    public static final int HCENTER_TOP = 17;
    public static final int RIGHT_TOP = 24 ;
    public static final int LEFT_BOTTOM = 36;
    public static final int HCENTER_BOTTOM = 33;
    public static final int RIGHT_BOTTOM = 40;
    public static final int LEFT_BASELINE =   68;
    public static final int HCENTER_BASELINE =  65;
    public static final int RIGHT_BASELINE =  72;

    private int widthLine = 0;
    private int heightLine =0;
    private int autoMode  = 0;
    /**
     * Index into str of the line drawn at the top of the window, at offset y.
     */
    private int beginLine=0; // 开始显示的行
    private Font font;
    private int totalLine = 0;       // 总共显示的行
    private boolean isFinish = false;
    private String[] str;
    /**
     * Frame counter for the automatic modes: each drawObj call in those modes adds one to it. It
     * is reset to 0 when a scroll reaches the bottom or a printed line is finished, so the waits
     * of 40 and 10 frames count from that moment.
     */
    int count;
    /**
     * In print mode, lines before currentLine are drawn in full and the line at currentLine is
     * drawn only up to currentIdx characters.
     */
    private int currentLine ;  // 已经达到的行数
    private int currentIdx;    /*用于显示到哪个字上*/
    private int currentMaxRows = 0; //当前区域最多能放下的行数
    private AutoTextLineObj(){
        instance = this;
    }
    /**
     * The constructor stores itself in instance, so the first call builds the shared object and later
     * calls return that same one.
     */
    public static AutoTextLineObj getInstance(){
        if (instance  == null){
            return new  AutoTextLineObj();
         }
        return instance;
    }
    public void setWidthLine(int w){
        widthLine = w;
    }
    public int getWidthLine(){
        return  widthLine;
    }
    public void setHeightLine(int h){
        heightLine = h;
    }
    public int getHeightLine(){
        return  heightLine;
    }
    public void setCurrentMaxRows(int maxRows){
        currentMaxRows =maxRows;
    }
    public int getCurrentMaxRows(){
        return currentMaxRows;
    }
    public void setTotalLine(int line){
        totalLine = line;
    }
    public int getTotalLine(){
        return  totalLine;
    }
    public void setFont(Font f){
        font = f;
    }
    public Font getFont(){
        return  font;
    }
    public void setMode(int  m){
        autoMode = m;
    }
    public int getMode(){
        return  autoMode;
    }
    /**
     * Also restarts printing at the first character of the new top line.
     */
    public void setBeginLine(int lineNo){
        beginLine = lineNo;
        currentLine = beginLine;
        currentIdx = 0;
    }
    public int getBeginLine() {
        return beginLine;
    }
    /**
     * Moves both the window and the print line by the same amount but keeps currentIdx. This is
     * correct in print mode because currentIdx is already 0 once the screen's last line is
     * finished.
     */
    public void addBeginLine(int add){
        beginLine +=add;
        currentLine = beginLine;
    }
    public void setFinish(boolean f){
        isFinish  = f;
    }
    public boolean getIsFinish(){
        return  isFinish;
    }
    /**
     * Walks the text and adds up character widths in last. When the next character would go past
     * widthLine, or when a newline appears, the prefix so far becomes a line and the scan starts
     * again at index 0 of the rest of the text. The result depends on getWidthLine(), so the width
     * has to be set first, and a null text gives null.
     */
    public final  String [] splitLines(String text, Font f){
        if(text == null){
            return  null;
        }
        int last = 0;
        char ch = 0;
        int index = 0;
        Vector vector = new Vector();
        while(text.length() > index){
            // tab键替换为空格
            ch = text.charAt(index);
            switch(ch){
            // A tab is replaced in place by seven spaces without moving index, so the next pass
            // measures the first inserted space.
            case 0x0009:
                {
                StringBuffer sb = new StringBuffer(text);
                sb.deleteCharAt(index);
                sb.insert(index, "       ");
                text = sb.toString();
                break;
                }
            case '\n':
                // The newline itself is dropped and the width count starts again. A trailing
                // newline therefore produces a final empty line.
                vector.addElement(text.substring(0, index));
                text = text.substring(index +1);
                last = 0;
                index = 0;
                break;
            default:
                // Example: widthLine 30 and every character 12px wide. "abcde" is split as
                // follows: c would reach 36 > 30, so "ab" is emitted; then "cd"; then "e" is left
                // over. The character that did not fit begins the next line.
                if (f.charWidth(ch) + last > getWidthLine()) {
                        vector.addElement(text.substring(0, index));
                        text = text.substring(index);
                        last = 0;
                        index = 0;
                } else
                    {
                    last += f.charWidth(ch);
                    index++;
                    }
                break;
            }
        }
        // The rest of the text is always appended, so any non-null input gives at least one line,
        // and "" gives one empty line.
        vector.addElement(text);
        String[] retVal =  new String[vector.size()];
        vector.copyInto(retVal);
        return  retVal;
    }
    /**
     * Order matters here. The width must be set before splitLines() wraps the text, and the height
     * before the number of rows is derived. For example, a 100px window with a 16px font gives 6
     * rows.
     */
    public void initAutoLines(String textstr,Font f,int curWinWidth,int curWinHeight,int autoMode){
        setFont(f);
        setMode(autoMode);
        setFinish(false);
        setBeginLine(0);
        // The height is raised to at least one font line, so currentMaxRows is at least 1.
        if (curWinHeight < f.getHeight())
        {
            setHeightLine(f.getHeight());
        } else  {
            setHeightLine(curWinHeight);
        }
        // 宽度至少能放下一个汉字
        if (curWinWidth < f.charWidth('哎'))
        {
       setWidthLine(f.charWidth('哎'));
        } else{
            setWidthLine(curWinWidth);
        }
        setCurrentMaxRows(getHeightLine()/getFont().getHeight());
        str = this.splitLines(textstr,f);
        // With null text the earlier totalLine is kept and str becomes null.
        if (str != null) {
            setTotalLine(str.length);
        }
        count =0 ;
    }
    /**
     * In the automatic modes this must be called once per frame, because each call moves the
     * animation forward.
     */
    public void drawObj(Graphics g, int x,int y,int color, int anchor){
        g.setColor(color);
        g.setFont(font);

        switch (autoMode){
            case MODE_KEY:
                // Draws at most currentMaxRows lines from beginLine and stops early at the end of
                // the text. This mode never changes beginLine itself.
                for (int i = beginLine; i-beginLine < getCurrentMaxRows()&&i<str.length;i++){
                    g.drawString(str[i],x,y+font.getHeight()*(i-beginLine), anchor);
                }
                break;
            case MODE_AUTO_ROLL:
                count ++;
                if(!getIsFinish()){
                    //draw
                    for (int i = beginLine; i-beginLine < getCurrentMaxRows()&&i<str.length;i++){
                        g.drawString(str[i],x,y+font.getHeight()*(i-beginLine), anchor);
                    }
                    // 每25帧向下滚动一行
                    if (count%25 == 0 ){
                        if (beginLine < str.length - getCurrentMaxRows()) {
                            beginLine++;
                            if (beginLine == str.length - getCurrentMaxRows()) {
                                count = 0;
                            }
                        }
                    }
                    // 滚动到底后停留40帧结束
                    if (beginLine >= str.length - getCurrentMaxRows()){
                        if (count==40)
                            setFinish(true);
                    }
                }
                break;
            case MODE_AUTO_PRINT:
                // One more character appears every second frame. When a line is complete, count
                // goes back to 0 and the next line starts.
                count ++;
                if(!getIsFinish()){
                    //draw
                    for (int i = beginLine; i-beginLine < getCurrentMaxRows() && i < str.length; i++) {
                        //draw str[i]
                        if (i < currentLine) {
                            g.drawString(str[i], x, y + font.getHeight() * (i - beginLine), anchor);
                        }
                        // 在此行中打印字符(注意：一行一行的往下写，currentLine =1 时beginline =0)
                       if(i == currentLine) {
                            g.drawSubstring(str[i], 0 , currentIdx ,x, y + font.getHeight() * (i - beginLine), anchor);
                            if (count % 2 == 0) {
                                if (currentIdx != str[i].length())
                                    currentIdx++;
                                // The row guard keeps currentLine from moving past the last row of
                                // the current screen. An empty line moves on at its first step, since
                                // currentIdx already equals its length.
                                if(currentIdx ==str[i].length() && (currentLine - beginLine < getCurrentMaxRows())){
                                    currentLine = i+1;
                                    currentIdx = 0;
                                    count =0;
                                }
                            }
                        }
                    }
                    //一屏結束
                    if (currentLine - beginLine == getCurrentMaxRows()) {
                        if (count ==10){
                         //add beginline
                            addBeginLine(getCurrentMaxRows());
                            if (beginLine >= totalLine)
                            setFinish(true);
                        }
                    }else {
                        //只剩一页的情况
                        if (currentLine == getTotalLine()) {
                            if (count == 10) {
                                setFinish(true);
                            }
                        }
                    }
                }
                break;
        }
    }

}
