/*
 * Turns script text into a fixed array of parsed commands and keeps one run of it: the position in
 * that array, the current command, a wait counter, an awaited role and two variable lists. parse
 * resolves if/else/endif and label/goto into jump indices at load time. getIntValue and
 * getStrValue read arguments of cur, so cur must be set first; names are resolved through
 * ScFuncLib.getCalcable on each read.
 */
package framework.script;

import java.util.Hashtable;
import java.util.Vector;

import framework.map.sprite.Role;
import framework.script.bean.Calcable;

/**
 * 
 * 一个运行中的脚本：共享的已解析命令、执行位置、主目标NPC和变量
 * 
 * 每条命令有独立编号的整数参数表和字符串参数表，getIntValue/getStrValue读取当前命令的参数
 * 
 */
public class Script {

    /**
     * A command's cmp is an index into this array, so the order matters: "<=" is stored as 4.
     */
    static final String[] OPS = {"==", "!=", "<", ">", "<=", ">="};

    /** One parsed line: name, int/name arguments, string arguments, comparison and jump target. */
    static class Cmd {
        String name;
        int[] ints;
        String[] refs; // names in the int list (null = literal)
        String[] strs;
        /**
         * Stays -1 when the line has no comparison operator.
         */
        int cmp = -1;
        /**
         * Set by parse: for an if, the index after its else or the index of its endif; for an
         * else, its endif; for a goto, its label's index.
         */
        int jump;
    }

    public boolean isMonitorScript;

    Vector localVar = new Vector();

    Vector tempVar = new Vector();

    String name;
    Role npc;
    boolean isQuick;
    Cmd[] cmds;
    int pc;
    Cmd cur;
    int wait;
    Role waitRole;

    Script(String name, Role npc, boolean isQuick, Cmd[] cmds) {
        this.name = name;
        this.npc = npc;
        this.isQuick = isQuick;
        this.cmds = cmds;
    }

    /**
     * 当前命令的第i个整数参数；名字取变量或物品的值，self为主目标NPC编号
     */
    public int getIntValue(int i) {
        // A missing argument reads as 0 rather than failing.
        if (i >= cur.ints.length)
            return 0;
        String ref = cur.refs[i];
        if (ref == null)
            return cur.ints[i];
        if (ref.equals("self"))
            return npc == null ? -1 : npc.id;
        Calcable c = ScFuncLib.getCalcable(this, ref);
        // A name with no Calcable reads as 0.
        return c == null ? 0 : c.getValue();
    }

    /**
     * 当前命令的第i个字符串参数
     */
    public String getStrValue(int i) {
        return i < cur.strs.length ? cur.strs[i] : "";
    }

    String getName(int i) {
        return cur.refs[i];
    }

    /** A monitor starts again from the top; its locals are kept. */
    void restart() {
        pc = 0;
        // Only the temporary list is emptied; localVar survives the restart.
        tempVar.removeAllElements();
    }

    /** Counts down wait ticks, or holds while the awaited role walks. */
    boolean waiting() {
        if (wait > 0) {
            wait--;
            return true;
        }
        // Holds as long as the awaited role still has a path or is not standing.
        if (waitRole != null && (waitRole.inPath() || !waitRole.isStand()))
            return true;
        waitRole = null;
        return false;
    }

    /**
     * 解析脚本文本：每行一条命令，resolve if/else/endif 与 label/goto 的跳转
     */
    static Cmd[] parse(String text) {
        Vector list = new Vector();
        Vector blocks = new Vector();
        Hashtable labels = new Hashtable();
        // A trailing carriage return is at most a space in value, so parseLine skips it as
        // whitespace.
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            Cmd c = parseLine(lines[i]);
            // Blank and comment-only lines take no index, so at is the command's index in the
            // final array.
            if (c == null)
                continue;
            int at = list.size();
            if (c.name.equals("if")) {
                blocks.addElement(c);
            } else if (c.name.equals("else") || c.name.equals("endif")) {
                // An else or endif needs an open if on the stack, else lastElement throws.
                Cmd open = (Cmd) blocks.lastElement();
                blocks.removeElementAt(blocks.size() - 1);
                // Example: if at 0, else at 3, endif at 6 gives the if jump 4 and the else jump 6.
                open.jump = c.name.equals("else") ? at + 1 : at;
                if (c.name.equals("else"))
                    blocks.addElement(c);
            } else if (c.name.equals("label")) {
                labels.put(c.refs[0], new Integer(at));
            }
            list.addElement(c);
        }
        Cmd[] cmds = new Cmd[list.size()];
        list.copyInto(cmds);
        for (int i = 0; i < cmds.length; i++) {
            // Runs after all lines are read so forward gotos resolve; a goto to an undefined label
            // throws here.
            if (cmds[i].name.equals("goto"))
                cmds[i].jump = ((Integer) labels.get(cmds[i].refs[0])).intValue();
        }
        return cmds;
    }

    private static Cmd parseLine(String line) {
        Vector ints = new Vector(), strs = new Vector();
        Cmd c = new Cmd();
        int i = 0, n = line.length();
        while (true) {
            while (i < n && line.charAt(i) <= ' ')
                i++;
            // A '#' or "//" starts a comment only at the beginning of a token.
            if (i >= n || line.charAt(i) == '#' || line.startsWith("//", i))
                break;
            if (line.charAt(i) == '"') {
                StringBuffer sb = new StringBuffer();
                for (i++; i < n && line.charAt(i) != '"'; i++) {
                    char ch = line.charAt(i);
                    // An escaped 'n' becomes a newline; any other escaped character is kept as is,
                    // so \" yields a quote.
                    if (ch == '\\' && i + 1 < n) {
                        ch = line.charAt(++i);
                        if (ch == 'n')
                            ch = '\n';
                    }
                    sb.append(ch);
                }
                // Steps past the closing quote; an unclosed string simply ends with the line.
                i++;
                strs.addElement(sb.toString());
                continue;
            }
            int start = i;
            while (i < n && line.charAt(i) > ' ')
                i++;
            String t = line.substring(start, i);
            if (c.name == null)
                c.name = t.toLowerCase();
            else if (indexOf(OPS, t) >= 0)
                c.cmp = indexOf(OPS, t);
            else
                ints.addElement(t);
        }
        // A line with no bare token is dropped, even if it held quoted strings.
        if (c.name == null)
            return null;
        c.ints = new int[ints.size()];
        c.refs = new String[ints.size()];
        for (int k = 0; k < c.ints.length; k++) {
            String t = (String) ints.elementAt(k);
            try {
                // Hex is parsed as long then cast, so 0xFFFFFFFF becomes -1; a decimal out of int
                // range throws and becomes a name.
                if (t.equals("true") || t.equals("false"))
                    c.ints[k] = t.equals("true") ? 1 : 0;
                else if (t.startsWith("0x"))
                    c.ints[k] = (int) Long.parseLong(t.substring(2), 16);
                else
                    c.ints[k] = Integer.parseInt(t);
            } catch (NumberFormatException e) {
                // Non-numeric tokens are kept as names while their int stays 0.
                c.refs[k] = t;
            }
        }
        c.strs = new String[strs.size()];
        strs.copyInto(c.strs);
        return c;
    }

    private static int indexOf(String[] a, String s) {
        for (int i = 0; i < a.length; i++)
            if (a[i].equals(s))
                return i;
        return -1;
    }
}
