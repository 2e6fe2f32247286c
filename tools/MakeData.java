import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

/**
 * Writes the game's binary data files and placeholder images under src/main/assets, in the layouts
 * the readers in src/main/java define (see /work/shared/notes/assets.md). Run from the project
 * root: {@code java tools/MakeData.java}. Text data (rpg/setting.ini, scripts) are hand-written
 * files, not written here.
 *
 * Placeholder art: sprites use no images, only the format's own modules (solid rectangles, outlines
 * and words). UI sprites are painted with their anchor at the screen centre (320,180) of the
 * 640x360 screen, and their collision areas are touch rectangles relative to that centre.
 */
public class MakeData {

    static final Path ROOT = Paths.get("src/main/assets");

    // Module types (framework.animation.Module)
    static final int RECT = 2, RECT_FILL = 3, STR = 10;
    // J2ME Graphics anchors
    static final int HCENTER_TOP = 1 | 16;
    static final int[] INERT = {0, -10000, -10000, 0, 0};

    // Colours
    static final int WHITE = 0xFFFFFFFF, BLACK = 0xFF000000, GOLD = 0xFFE0B040, YELLOW = 0xFFFFE040;
    static final int BTN_BLUE = 0xFF2F5D8C, BTN_RED = 0xFF8C2F2F, BTN_GREEN = 0xFF2E7D3A,
            BTN_GRAY = 0xFF505860, PANEL = 0xFF202840, PAPER = 0xFFE8DCC0, COOL = 0xFF303030;

    // ------------------------------------------------------------------ sprite model

    static class Frame {
        List<int[]> place = new ArrayList<>();   // {module, x, y}
        int[][] areas;                            // {type, x, y, w, h}

        Frame(int areaCount) {
            areas = new int[areaCount][];
            for (int i = 0; i < areaCount; i++) areas[i] = INERT.clone();
        }
        Frame put(int module, int x, int y) { place.add(new int[]{module, x, y}); return this; }
        Frame clear() { place.clear(); return this; }
        Frame area(int i, int type, int x, int y, int w, int h) {
            if (i >= areas.length) { int[][] a = new int[i + 1][]; System.arraycopy(areas, 0, a, 0, areas.length);
                for (int k = areas.length; k <= i; k++) a[k] = INERT.clone(); areas = a; }
            areas[i] = new int[]{type, x, y, w, h};
            return this;
        }
    }

    static class Sprite {
        final String name;
        List<Object[]> modules = new ArrayList<>();      // {type, argb, w, h, text}
        Map<String, Integer> moduleIndex = new HashMap<>();
        List<Frame> frames = new ArrayList<>();
        List<int[]> actions = new ArrayList<>();         // frame indices, each shown 100 units

        Sprite(String name) { this.name = name; }

        int module(int type, int argb, int w, int h, String text) {
            String key = type + "/" + argb + "/" + w + "/" + h + "/" + text;
            Integer i = moduleIndex.get(key);
            if (i == null) { i = modules.size(); modules.add(new Object[]{type, argb, w, h, text}); moduleIndex.put(key, i); }
            return i;
        }
        int fill(int argb, int w, int h) { return module(RECT_FILL, argb, w, h, null); }
        int outline(int argb, int w, int h) { return module(RECT, argb, w, h, null); }
        int word(int argb, String s) { return module(STR, argb, 0, 0, s); }
        Frame f(int i) { return frames.get(i); }
        void act(int i, int... frameIdx) { while (actions.size() <= i) actions.add(new int[]{0}); actions.set(i, frameIdx); }

        /** A solid box with its word centred: the look of every button. */
        Frame button(Frame fr, int x, int y, int w, int h, int argb, int textArgb, String text) {
            fr.put(fill(argb, w, h), x, y);
            if (text != null) fr.put(word(textArgb, text), x + w / 2, y + h / 2 - 9);
            return fr;
        }
        /** Button plus its touch area. */
        Frame key(Frame fr, int area, int x, int y, int w, int h, int argb, String text) {
            button(fr, x, y, w, h, argb, WHITE, text);
            return fr.area(area, 0, x, y, w, h);
        }
        /** A two-pixel outline (pressed / selected mark). */
        Frame mark(Frame fr, int x, int y, int w, int h, int argb) {
            fr.put(outline(argb, w - 1, h - 1), x, y);
            fr.put(outline(argb, w - 3, h - 3), x + 1, y + 1);
            return fr;
        }

        byte[] bytes() throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(bo);
            d.writeByte(0);                                   // image count: none, modules only
            d.writeShort(modules.size());
            for (Object[] m : modules) {
                int type = (Integer) m[0];
                d.writeByte(type);
                d.writeInt((Integer) m[1]);
                if (type == STR) { d.writeUTF((String) m[4]); d.writeInt(HCENTER_TOP); }
                else { d.writeShort((Integer) m[2]); d.writeShort((Integer) m[3]); }
            }
            d.writeShort(frames.size());
            for (Frame fr : frames) {
                d.writeShort(fr.place.size());
                for (int[] p : fr.place) { d.writeShort(p[0]); d.writeShort(p[1]); d.writeShort(p[2]); d.writeByte(0); }
                d.writeByte(fr.areas.length);
                for (int[] a : fr.areas) for (int v : a) d.writeShort(v);
            }
            d.writeShort(actions.size());
            for (int[] a : actions) {                         // framework.animation.Action.read
                d.writeShort(a.length);
                for (int fi : a) { d.writeShort(fi); d.writeShort(100); }
            }
            return bo.toByteArray();
        }
        void write() throws IOException { save("rpg/sprite/" + name + ".bin", bytes()); }
    }

    /**
     * Universal placeholder: every frame holds one size x size solid square standing on the anchor
     * and areaCount inert areas; action i shows frame i (modulo the frame count).
     */
    static Sprite placeholder(String name, int frameCount, int actionCount, int areaCount, int argb, int size) {
        Sprite s = new Sprite(name);
        int m = s.fill(argb, size, size);
        for (int i = 0; i < frameCount; i++) s.frames.add(new Frame(areaCount).put(m, -size / 2, -size));
        for (int i = 0; i < actionCount; i++) s.act(i, i % frameCount);
        return s;
    }

    // ------------------------------------------------------------------ sprites

    /** Cover: title menu (frames 26..32 + areas on 27), help/about (33), sound (34), load (38, 39). */
    static void cover() throws IOException {
        Sprite s = placeholder("Cover", 40, 40, 8, 0xFF4060A0, 8);
        String[] words = {"新游戏", "继续游戏", "QQ游戏中心", "声音", "帮助", "关于", "退出"};
        for (int b = 26; b <= 32; b++) {
            Frame fr = s.f(b).clear();
            int colour = b == 32 ? BTN_RED : b == 28 ? BTN_GRAY : BTN_BLUE;
            s.button(fr, -100, -40, 200, 80, colour, WHITE, words[b - 26]);   // confirm = the button itself
            fr.put(s.word(GOLD, "上一个"), -70, 120);                           // over U051.png (235..264, 320..344)
            fr.put(s.word(GOLD, "下一个"), 75, 120);                            // over U05.png  (380..409, 320..344)
        }
        s.f(27).area(0, 0, -105, 118, 70, 62)      // prev    -> screen 215..285 x 298..360
                .area(1, 0, 40, 118, 70, 62)       // next    -> screen 360..430 x 298..360
                .area(2, 0, -100, -40, 200, 80);   // confirm -> screen 220..420 x 140..220

        // Help / About page (painted by action 12): 0 text, 1 scrollbar, 2/3 back, 4 up, 5 down.
        Frame h = s.f(33).clear();
        h.put(s.fill(PANEL, 560, 270), -280, -150);
        h.area(0, 0, -260, -135, 470, 240);
        h.put(s.fill(BTN_GRAY, 16, 150), 225, -90).area(1, 0, 225, -90, 16, 150);
        s.key(h, 4, 213, -145, 40, 40, BTN_BLUE, "上");
        s.key(h, 5, 213, 70, 40, 40, BTN_BLUE, "下");
        s.key(h, 2, -320, 130, 100, 50, BTN_RED, "返回");
        s.key(h, 3, 220, 130, 100, 50, BTN_RED, "返回");

        // Sound page (action 11): the code taps the bottom 60x60 corners and writes 开启/关闭 there.
        Frame m = s.f(34).clear();
        s.button(m, -200, -120, 400, 160, PANEL, WHITE, "声音设置");
        m.put(s.fill(BTN_GREEN, 60, 60), -320, 120);
        m.put(s.fill(BTN_RED, 60, 60), 260, 120);

        // Load page (action 13): 0..2 slot labels, 3..5 slot boxes, 6 confirm, 7 back.
        Frame c = s.f(38).clear();
        c.put(s.fill(PANEL, 600, 270), -300, -150);
        for (int i = 0; i < 3; i++) {
            c.area(i, 0, -285, -110 + i * 80, 110, 30);
            c.put(s.fill(PAPER, 300, 70), -150, -130 + i * 80).area(3 + i, 0, -150, -130 + i * 80, 300, 70);
        }
        s.key(c, 6, -320, 130, 100, 50, BTN_GREEN, "确定");
        s.key(c, 7, 220, 130, 100, 50, BTN_RED, "返回");
        s.mark(s.f(39).clear(), 0, 0, 300, 70, YELLOW);   // slot highlight, drawn at a slot box's corner

        s.act(9, 34); s.act(10, 33); s.act(11, 34); s.act(12, 33); s.act(13, 38);
        s.write();
    }

    /** U_01: master-info UI; frame 25 is the new-game overwrite prompt (action 20). */
    static void u01() throws IOException {
        Sprite s = placeholder("U_01", 48, 48, 40, 0xFF6080B0, 8);
        Frame p = s.f(25).clear();
        p.put(s.fill(PAPER, 320, 150), -160, -75);
        p.area(0, 0, -145, -65, 290, 70);                 // warning text (drawn black)
        s.key(p, 1, -140, 20, 110, 45, BTN_GREEN, "是");
        s.key(p, 2, 30, 20, 110, 45, BTN_RED, "否");
        Frame q = s.f(38).clear();                        // yes/no pair read at start (areas 1, 2)
        q.put(s.fill(PAPER, 320, 150), -160, -75).area(0, 0, -145, -65, 290, 70);
        s.key(q, 1, -140, 20, 110, 45, BTN_GREEN, "是");
        s.key(q, 2, 30, 20, 110, 45, BTN_RED, "否");
        Frame b = s.f(47).clear();                        // box pickup prompt (Role.itemPrompt)
        b.put(s.fill(PANEL, 300, 140), -150, -70);
        b.area(0, 0, -150, 40, 300, 30).area(1, 0, -130, -60, 160, 30).area(2, 0, -130, -20, 160, 30)
                .area(3, 0, 30, -60, 80, 30).area(4, 0, 30, -20, 80, 30);
        s.act(20, 25);
        s.write();
    }

    /** JoyStick: map-play touch controls (frame 0), pressed / cool-down overlays (1..11), menu keys (18). */
    static void joyStick() throws IOException {
        Sprite s = placeholder("JoyStick", 19, 1, 0, 0xFF808080, 4);
        Frame f0 = s.f(0).clear();
        // {area, x, y, w, h, colour, word}; word null = covered by the stick images (Joy)
        Object[][] keys = {
                {0, 260, -10, 56, 56, BTN_BLUE, "技4"}, {1, 120, 120, 56, 56, BTN_BLUE, "技1"},
                {2, -250, 16, 60, 40, 0, null}, {3, -280, 20, 120, 120, 0, null},
                {4, -280, 50, 40, 60, 0, null}, {5, 200, 70, 110, 100, BTN_RED, "攻击"},
                {6, -200, 50, 40, 60, 0, null}, {7, 130, 50, 56, 56, BTN_BLUE, "技2"},
                {8, -250, 104, 60, 36, 0, null}, {9, 200, 0, 56, 56, BTN_BLUE, "技3"},
                {10, 200, -180, 56, 40, BTN_GRAY, "菜单"}, {11, 260, -180, 56, 40, BTN_GRAY, "系统"}};
        for (Object[] k : keys) {
            int a = (Integer) k[0], x = (Integer) k[1], y = (Integer) k[2], w = (Integer) k[3], h = (Integer) k[4];
            if (k[6] != null) s.button(f0, x, y, w, h, (Integer) k[5], WHITE, (String) k[6]);
            f0.area(a, 0, x, y, w, h);
            int frame = a < 3 ? a + 1 : a;                 // SimpleGame.touch: bazinowframe
            boolean coolDown = frame == 1 || frame == 2 || frame == 7 || frame == 9;
            if (a == 3) continue;                          // area 3 is never pressed
            if (coolDown) s.f(frame).clear().put(s.fill(COOL, w, h), x, y);   // skill cool-down cover
            else s.mark(s.f(frame).clear(), x, y, w, h, YELLOW);              // pressed mark
        }
        // Frame 18: menu keys: 0 up, 1 right, 2 down, 3 left, 4 confirm (-6), 5 back (-7).
        Frame m = s.f(18).clear();
        s.key(m, 0, -270, 40, 50, 40, BTN_GRAY, "上");
        s.key(m, 1, -220, 80, 50, 40, BTN_GRAY, "右");
        s.key(m, 2, -270, 120, 50, 40, BTN_GRAY, "下");
        s.key(m, 3, -320, 80, 50, 40, BTN_GRAY, "左");
        s.key(m, 4, 160, 140, 80, 40, BTN_GREEN, "确定");
        s.key(m, 5, 240, 140, 80, 40, BTN_RED, "返回");
        s.write();
    }

    static void effects() throws IOException {
        // U_ion: the intro's drifting particles (action 0).
        placeholder("U_ion", 1, 1, 0, 0xFF9FD8FF, 4).write();
        // A_00: effects; frame 134 area 0 = combo counter box (top right).
        Sprite a = placeholder("A_00", 135, 60, 1, 0xFFFFA030, 12);
        a.f(134).area(0, 0, 150, -150, 120, 40);
        a.write();
        // H_00: dialog boxes; every frame holds the text box as a type-4 area.
        Sprite d = placeholder("H_00", 16, 16, 1, PANEL, 8);
        for (int i = 0; i < 16; i++) d.f(i).clear().put(d.fill(PANEL, 620, 100), -310, 70).area(0, 4, -300, 80, 600, 80);
        d.write();
    }

    // ------------------------------------------------------------------ definition tables

    interface Rows { void row(DataOutputStream d, int i) throws IOException; }

    /** Tables read with a UTF header and an int row count (Global.loadItem/Mission/Npc/Enemy). */
    static void utfTable(String name, int n, Rows r) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bo);
        d.writeUTF(name);
        d.writeInt(n);
        for (int i = 0; i < n; i++) r.row(d, i);
        save("rpg/def/" + name + ".bin", bo.toByteArray());
    }

    /** Tables read with column-type bytes (0 byte, 1 short, 2 int, 3 string) and an int row count. */
    static void typedTable(String name, String types, int n, Rows r) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bo);
        d.writeInt(types.length());
        for (char c : types.toCharArray()) d.writeByte(c - '0');
        d.writeInt(n);
        for (int i = 0; i < n; i++) r.row(d, i);
        save("rpg/def/" + name + ".bin", bo.toByteArray());
    }

    static void ints(DataOutputStream d, int... v) throws IOException { for (int x : v) d.writeInt(x); }

    static void defs() throws IOException {
        String[] items = {"回血丹", "回灵丹", "钥匙", "信物"};
        utfTable("Item", items.length, (d, i) -> d.writeUTF(items[i]));
        utfTable("Mission", 8, (d, i) -> { ints(d, i, i == 0 ? 0 : 1); d.writeUTF("任务" + i); d.writeUTF("任务说明" + i); });
        // Npc rows: name, map sprite (aniFile), portrait sprite (iconFile); row 0 is the hero.
        String[][] npcs = {{"天兵", "N_00", "N_00"}, {"村民", "N_00", ""}};
        utfTable("Npc", npcs.length, (d, i) -> { for (String s : npcs[i]) d.writeUTF(s); });
        utfTable("Enemy", 1, (d, i) -> { d.writeUTF("妖兵"); d.writeUTF("小妖"); ints(d, 0, 1, 10); d.writeUTF("0"); d.writeUTF("E_00"); });
        save("rpg/def/Treasure.bin", new byte[8]);        // int header length 0, int box count 0
        typedTable("MapLv", "232", 1, (d, i) -> { d.writeInt(0); d.writeUTF("map01"); d.writeInt(1); });
        String[] skills = {"天雷", "火焰", "冰封", "神兵", "天雷·二", "火焰·二", "冰封·二", "神兵·二"};
        int[] cool = {32, 64, 64, 128};
        typedTable("Magic", "23222223", 8, (d, i) -> {
            d.writeInt(i); d.writeUTF(skills[i]); ints(d, 10, 100, 100, 100, cool[i % 4]); d.writeUTF(skills[i] + "：攻击技能"); });
        typedTable("EnemyPrate", "23222222222", 1, (d, i) -> { d.writeInt(i); d.writeUTF("妖兵"); ints(d, 100, 100, 100, 0, 4, 10, 10, 10, 100); });
        // Supply: prop ids 0..13 used; 100 rows because a box with propid 99 reads row 99.
        typedTable("Supply", "2332222222222", 100, (d, i) -> {
            boolean hp = i % 8 < 4, used = i < 14;
            d.writeInt(i); d.writeUTF(used ? (hp ? "回血丹" : "回灵丹") + (i % 4 + 1) : "无");
            d.writeUTF(used ? (hp ? "恢复生命" : "恢复法力") : "无");
            ints(d, i, used && hp ? 100 : 0, used && !hp ? 50 : 0, 0, 0, 0, 0, 0, used ? 50 : 0, 5); });
        // Equipment: prop ids 14..43 (index = id - 14); color indexes charcolor 0..8.
        typedTable("Equipment", "2332222222222", 30, (d, i) -> {
            d.writeInt(i); d.writeUTF("装备" + i); d.writeUTF("装备说明" + i);
            ints(d, i / 8 + 1, i % 9, 100 + i * 10, 50 + i * 5, 1, 10, 5, 5, 1, 1); });
        typedTable("MissionGuild", "233", 8, (d, i) -> { d.writeInt(i); d.writeUTF("任务" + i); d.writeUTF("目标" + i); });
    }

    // ------------------------------------------------------------------ images, sound

    static void png(String path, int w, int h, int argb, boolean disc) throws IOException {
        png(path, w, h, argb, disc, null);
    }

    /** A solid rectangle or disc; a button image gets its word in white. */
    static void png(String path, int w, int h, int argb, boolean disc, String word) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(argb, true));
        if (disc) { g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); g.fillOval(0, 0, w, h); }
        else g.fillRect(0, 0, w, h);
        if (word != null) {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
            g.drawString(word, (w - g.getFontMetrics().stringWidth(word)) / 2, (h + g.getFontMetrics().getAscent()) / 2 - 2);
        }
        g.dispose();
        File f = ROOT.resolve(path).toFile();
        f.getParentFile().mkdirs();
        ImageIO.write(img, "png", f);
        System.out.println(path + " " + w + "x" + h);
    }

    static void images() throws IOException {
        png("logo_0.png", 240, 120, 0xFF1A2A6C, false);          // shown on orange
        png("logo_1.png", 240, 120, 0xFF8C1C1C, false);          // shown on white
        png("moregame.png", 80, 40, 0xFF7A3FA0, false, "MORE"); // top right of the title
        png("rpg/img/cover.png", 640, 360, 0xFF1C2433, false);   // title background
        png("rpg/img/U051.png", 14, 24, GOLD, false);            // prev arrow, drawn at 235 and 250, y 320
        png("rpg/img/U05.png", 14, 24, GOLD, false);             // next arrow, drawn at 380 and 395, y 320
        png("rpg/sprite/UI_xunijianpan3.png", 120, 120, 0xFF3C4650, true);  // stick base
        png("rpg/sprite/UI_xunijianpan5.png", 60, 60, 0xFFB8C4D0, true);    // stick knob
        png("rpg/sprite/u_muic.png", 60, 30, BTN_GREEN, false);
        png("rpg/add/imgRec.png", 32, 32, 0xFF7A3FA0, false);
    }

    /** A one-track standard MIDI file: three notes, then end of track. */
    static void midi() throws IOException {
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        int[] notes = {60, 64, 67};
        t.write(new byte[]{0, (byte) 0xC0, 0});                               // program 0
        for (int n : notes) t.write(new byte[]{0, (byte) 0x90, (byte) n, 80, 0x60, (byte) 0x80, (byte) n, 0});
        t.write(new byte[]{0, (byte) 0xFF, 0x2F, 0});
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bo);
        d.writeBytes("MThd"); d.writeInt(6); d.writeShort(0); d.writeShort(1); d.writeShort(96);
        d.writeBytes("MTrk"); d.writeInt(t.size()); d.write(t.toByteArray());
        save("rpg/sound/0.mid", bo.toByteArray());
    }

    static void save(String path, byte[] data) throws IOException {
        Path p = ROOT.resolve(path);
        Files.createDirectories(p.getParent());
        Files.write(p, data);
        System.out.println(path + " " + data.length);
    }

    public static void main(String[] args) throws IOException {
        cover();
        u01();
        joyStick();
        effects();
        defs();
        images();
        midi();
    }
}
