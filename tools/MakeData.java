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
 * the readers in src/main/java define (see ../shared/notes/assets.md). Run from the project
 * root: {@code java tools/MakeData.java}. Text data (rpg/setting.ini, scripts) are hand-written
 * files, not written here.
 *
 * Placeholder art: sprites use no images, only the format's own modules (solid rectangles, outlines
 * and words). UI sprites are painted with their anchor at the screen centre (320,180) of the
 * 640x360 screen, and their collision areas are touch rectangles relative to that centre.
 */
public class MakeData {

    /**
     * Every output path resolves under this relative root, so the working directory decides where
     * files land.
     */
    static final Path ROOT = Paths.get("src/main/assets");

    // Module types (framework.animation.Module)
    static final int IMG = 0, RECT = 2, RECT_FILL = 3, STR = 10;
    // J2ME Graphics anchors
    static final int HCENTER_TOP = 1 | 16;
    /**
     * An unused area slot: zero size at (-10000,-10000), far off any 640x360 screen, so no touch
     * or draw position lands on it.
     */
    static final int[] INERT = {0, -10000, -10000, 0, 0};

    // Colours
    static final int WHITE = 0xFFFFFFFF, BLACK = 0xFF000000, GOLD = 0xFFE0B040, YELLOW = 0xFFFFE040;
    static final int BTN_BLUE = 0xFF2F5D8C, BTN_RED = 0xFF8C2F2F, BTN_GREEN = 0xFF2E7D3A,
            BTN_GRAY = 0xFF505860, PANEL = 0xFF202840, PAPER = 0xFFE8DCC0, COOL = 0xFF303030;

    // ------------------------------------------------------------------ sprite model

    static class Frame {
        List<int[]> place = new ArrayList<>();   // {module, x, y}
        int[][] areas;                            // {type, x, y, w, h}

        /**
         * Every slot starts inert, so a frame can leave low area indexes unused.
         */
        Frame(int areaCount) {
            areas = new int[areaCount][];
            for (int i = 0; i < areaCount; i++) areas[i] = INERT.clone();
        }
        Frame put(int module, int x, int y) { place.add(new int[]{module, x, y}); return this; }
        Frame clear() { place.clear(); return this; }
        /**
         * An index past the end grows the array and fills the gap with inert slots:
         * Frame(3).area(5, ...) leaves 3 and 4 inert.
         */
        Frame area(int i, int type, int x, int y, int w, int h) {
            if (i >= areas.length) { int[][] a = new int[i + 1][]; System.arraycopy(areas, 0, a, 0, areas.length);
                for (int k = areas.length; k <= i; k++) a[k] = INERT.clone(); areas = a; }
            areas[i] = new int[]{type, x, y, w, h};
            return this;
        }
    }

    static class Sprite {
        final String name;
        List<Object[]> modules = new ArrayList<>();      // {type, argb, w, h, text}; IMG: {0, x, y, w, h, image}
        List<String> images = new ArrayList<>();         // names of /rpg/sprite/*.png the IMG modules cut
        Map<String, Integer> moduleIndex = new HashMap<>();
        List<Frame> frames = new ArrayList<>();
        List<int[]> actions = new ArrayList<>();         // frame indices, each shown 100 units
        Map<Integer, int[]> times = new HashMap<>();     // actions whose frames have other times

        Sprite(String name) { this.name = name; }

        /**
         * Modules with the same type, colour, size and text share one index, so repeating a fill
         * adds no new module.
         */
        int module(int type, int argb, int w, int h, String text) {
            String key = type + "/" + argb + "/" + w + "/" + h + "/" + text;
            Integer i = moduleIndex.get(key);
            if (i == null) { i = modules.size(); modules.add(new Object[]{type, argb, w, h, text}); moduleIndex.put(key, i); }
            return i;
        }
        int fill(int argb, int w, int h) { return module(RECT_FILL, argb, w, h, null); }
        int outline(int argb, int w, int h) { return module(RECT, argb, w, h, null); }
        int word(int argb, String s) { return module(STR, argb, 0, 0, s); }
        /** A module cut from image i at (0,0), w x h: the code swaps such images (weapon skins). */
        int cut(int i, int w, int h) { modules.add(new Object[]{IMG, 0, 0, w, h, i}); return modules.size() - 1; }
        Frame f(int i) { return frames.get(i); }
        /**
         * Missing lower actions are filled with {0} (frame 0), so action i can be set before the
         * ones below it. act(13, 38) on an empty sprite adds 13 such fillers.
         */
        void act(int i, int... frameIdx) { while (actions.size() <= i) actions.add(new int[]{0}); actions.set(i, frameIdx); }
        /** An action whose frames show for the given times (negative times are the actors' markers). */
        void act(int i, int[] frameIdx, int[] time) { act(i, frameIdx); times.put(i, time); }

        /** A solid box with its word centred: the look of every button. */
        Frame button(Frame fr, int x, int y, int w, int h, int argb, int textArgb, String text) {
            // The word carries the HCENTER_TOP anchor, so x + w / 2 centres it, and h / 2 - 9 puts
            // its top 9 px above the box's middle.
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

        /**
         * Counts written with writeByte must stay below 256, and every coordinate, size and index
         * must fit in a short, since both keep only the low bits.
         */
        byte[] bytes() throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(bo);
            d.writeByte(images.size());
            for (String image : images) d.writeUTF(image);
            d.writeShort(modules.size());
            for (Object[] m : modules) {
                int type = (Integer) m[0];
                d.writeByte(type);
                // An IMG module has no colour: it has x, y, w and h as shorts and an image-index
                // byte. continue skips the colour int that every other type writes.
                if (type == IMG) { for (int k = 1; k <= 4; k++) d.writeShort((Integer) m[k]); d.writeByte((Integer) m[5]); continue; }
                d.writeInt((Integer) m[1]);
                // A word carries its text and the HCENTER_TOP anchor where other modules carry a
                // size.
                if (type == STR) { d.writeUTF((String) m[4]); d.writeInt(HCENTER_TOP); }
                else { d.writeShort((Integer) m[2]); d.writeShort((Integer) m[3]); }
            }
            d.writeShort(frames.size());
            for (Frame fr : frames) {
                d.writeShort(fr.place.size());
                // Each placement is module, x and y as shorts, then a byte that is always 0 here.
                for (int[] p : fr.place) { d.writeShort(p[0]); d.writeShort(p[1]); d.writeShort(p[2]); d.writeByte(0); }
                // The area count is written as a byte, then five shorts per area: type, x, y, w,
                // h.
                d.writeByte(fr.areas.length);
                for (int[] a : fr.areas) for (int v : a) d.writeShort(v);
            }
            d.writeShort(actions.size());
            for (int i = 0; i < actions.size(); i++) {        // framework.animation.Action.read
                int[] a = actions.get(i), t = times.get(i);
                d.writeShort(a.length);
                // A frame with no time given shows for 100; a times entry must be at least as long
                // as its action's frame list.
                for (int k = 0; k < a.length; k++) { d.writeShort(a[k]); d.writeShort(t == null ? 100 : t[k]); }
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
        // i % frameCount lets the action count exceed the frame count; a frameCount of 0 would
        // throw ArithmeticException here.
        for (int i = 0; i < actionCount; i++) s.act(i, i % frameCount);
        return s;
    }

    // ------------------------------------------------------------------ sprites

    /** Cover: title menu (frames 26..32 + areas on 27), help/about (33), sound (34), load (38, 39). */
    static void cover() throws IOException {
        // 40 frames and 40 actions with 8 area slots each, so the load page's areas 0..7 need no
        // growing.
        Sprite s = placeholder("Cover", 40, 40, 8, 0xFF4060A0, 8);
        String[] words = {"新游戏", "继续游戏", "QQ游戏中心", "声音", "帮助", "关于", "退出"};
        for (int b = 26; b <= 32; b++) {
            Frame fr = s.f(b).clear();
            // 退出 (frame 32) is red, QQ游戏中心 (frame 28) gray, and the rest blue.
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
            // For slot i, label area i sits at y -110 + 80i and box area 3 + i at y -130 + 80i.
            // Slot 2's box spans -150..150 x 30..100 from the centre.
            c.put(s.fill(PAPER, 300, 70), -150, -130 + i * 80).area(3 + i, 0, -150, -130 + i * 80, 300, 70);
        }
        s.key(c, 6, -320, 130, 100, 50, BTN_GREEN, "确定");
        s.key(c, 7, 220, 130, 100, 50, BTN_RED, "返回");
        s.mark(s.f(39).clear(), 0, 0, 300, 70, YELLOW);   // slot highlight, drawn at a slot box's corner

        // SpriteTest checks these mappings: actions 9 and 11 share frame 34, and action 13 shows
        // frame 38 for 100.
        s.act(9, 34); s.act(10, 33); s.act(11, 34); s.act(12, 33); s.act(13, 38);
        s.write();
    }

    /** A bordered panel of the menus. */
    static Frame panel(Sprite s, Frame f, int x, int y, int w, int h) {
        // A gold box with the panel colour 2 px inside it, leaving a 2-px gold border.
        f.put(s.fill(GOLD, w, h), x, y).put(s.fill(PANEL, w - 4, h - 4), x + 2, y + 2);
        return f;
    }

    /** A plain button with its touch area whose word the code writes itself (FontImage). */
    static Frame pad(Sprite s, Frame f, int area, int[] r, int argb) {
        f.put(s.fill(argb, r[2], r[3]), r[0], r[1]);
        return f.area(area, 0, r[0], r[1], r[2], r[3]);
    }

    // U_01 places, relative to the screen centre: the bottom row's 确定 and 返回, the tabs.
    static final int[] OK = {140, 125, 75, 30}, BACK = {215, 125, 75, 30}, UP_KEY = {-60, 125, 60, 30}, DOWN_KEY = {0, 125, 60, 30};

    /**
     * Tab k sits at x = -290 + 110k (-290, -180, -70, 40) and is 100 wide, so the tabs stand 10
     * apart.
     */
    static int[] tab(int k) { return new int[]{-290 + k * 110, -160, 100, 32}; }

    /**
     * U_01: the menus (MasterInfo) and prompts. Frames 0..3 the hero panel's tabs (状态, 装备,
     * 技能, 任务; actions 2..5, 0 opening, 1 closing), 4 the shop (action 6), 7/8 the potion box
     * and its mark, 5/6/21 marks, 9 a skill-level star (action 14), 10 the selected cell (action
     * 21), 11 the selected skill row (action 22), 13/14 the game menu, 16 help, 17 the amount box,
     * 22 the skill upgrade box, 23/24 the save slots, 25 the yes/no box (action 20), 33 volume, 38
     * the raffle (and the 天书 list's touch areas), 39/45 the 天书 list (actions 26, 27), 47 a box's
     * contents. Areas are touch rectangles or places the code draws at, as MasterInfo reads them.
     */
    static void u01() throws IOException {
        // 48 frames and actions with 40 area slots each; the shop's area 34 is the highest used.
        Sprite s = placeholder("U_01", 48, 48, 40, 0xFF6080B0, 8);
        String[] tabs = {"状态", "装备", "技能", "任务"};
        // For each tab t, the area indexes the three other tabs take, in order. On 状态 (t = 0), 装备,
        // 技能 and 任务 are 17, 18 and 19.
        int[][] tabAreas = {{17, 18, 19}, {10, 11, 12}, {9, 10, 11}, {6, 7, 8}};
        for (int t = 0; t < 4; t++) {
            Frame f = panel(s, s.f(t).clear(), -300, -165, 600, 330);
            for (int k = 0, a = 0; k < 4; k++) {
                int[] r = tab(k);
                s.button(f, r[0], r[1], r[2], r[3], k == t ? BTN_GREEN : BTN_GRAY, WHITE, tabs[k]);
                // a advances only for the other tabs, so the current tab gets no touch area.
                if (k != t) f.area(tabAreas[t][a++], 0, r[0], r[1], r[2], r[3]);
            }
            f.put(s.fill(BTN_BLUE, OK[2], OK[3]), OK[0], OK[1]).put(s.fill(BTN_RED, BACK[2], BACK[3]), BACK[0], BACK[1]);
            // 功德 appears on every tab except 任务.
            if (t != 3) f.put(s.word(GOLD, "功德"), -265, 131);
        }
        // 状态: 0 HP/MP bars (24 apart), 1 EXP bar, 2 确定 (返回 beside), 3 money, 4/5 MP/HP potion,
        // 6 攻击 (暴击 below), 7 防御 (闪避 below), 8 经验, 9 生命 (法力 below), 10 the hero, 11/12
        // 等级, 13/14 补血/补蓝, 15/16 * #, 23 close.
        Frame f0 = s.f(0);
        f0.put(s.fill(BTN_GRAY, 120, 150), -280, -115);
        int[][] a0 = {{0, -80, -85, 200, 24}, {1, -80, -35, 200, 12}, {2, OK[0], OK[1], OK[2], OK[3]}, {3, -230, 125, 100, 30},
                {4, 80, 46, 40, 40}, {5, -80, 46, 40, 40}, {6, -140, -5, 56, 24}, {7, 20, -5, 56, 24}, {8, -140, -39, 56, 24},
                {9, -140, -87, 56, 24}, {10, -280, -115, 120, 150}, {11, -140, -115, 56, 24}, {12, -80, -115, 60, 24},
                {13, -140, 54, 56, 24}, {14, 20, 54, 56, 24}, {15, -40, 46, 14, 14}, {16, 120, 46, 14, 14}, {23, BACK[0], BACK[1], BACK[2], BACK[3]}};
        for (int[] a : a0) f0.area(a[0], 0, a[1], a[2], a[3], a[4]);
        // Gray bars lie under area 0 (at -85 and -61, 24 apart) and area 1 (at -35).
        f0.put(s.fill(BTN_GRAY, 200, 12), -80, -85).put(s.fill(BTN_GRAY, 200, 12), -80, -61).put(s.fill(BTN_GRAY, 200, 12), -80, -35);
        // 装备: 0 the 4-wide grid of 48-px cells, 1 worn slots, 2 the five groups (44 apart), 3 text,
        // 4/5 确定/返回, 7 money, 8 name, 9 counts, 13..17 groups, 18..29 cells, 30 yes, 31 back.
        Frame f1 = s.f(1);
        int[][] a1 = {{0, -150, -118, 48, 48}, {1, -205, -118, 40, 44}, {2, -280, -118, 70, 44}, {3, 50, -80, 240, 90},
                {4, OK[0], OK[1], OK[2], OK[3]}, {5, BACK[0], BACK[1], BACK[2], BACK[3]}, {7, -230, 125, 100, 30},
                {8, 50, -115, 240, 24}, {9, -104, -102, 48, 48}, {30, -140, 20, 110, 45}, {31, BACK[0], BACK[1], BACK[2], BACK[3]}};
        for (int[] a : a1) f1.area(a[0], 0, a[1], a[2], a[3], a[4]);
        // Group g sits at y -118 + 44g: -118, -74, -30, 14, 58.
        for (int g = 0; g < 5; g++) f1.area(13 + g, 0, -280, -118 + 44 * g, 115, 44);
        for (int g = 0; g < 4; g++) f1.put(s.fill(BTN_GRAY, 40, 40), -205, -116 + 44 * g);
        for (int c = 0; c < 12; c++) {
            // Cell c is in column c % 4 and row c / 4; c = 5 is at (-102, -70) and is area 23.
            int x = -150 + 48 * (c % 4), y = -118 + 48 * (c / 4);
            f1.put(s.outline(BTN_GRAY, 47, 47), x, y).area(18 + c, 0, x, y, 48, 48);
        }
        f1.put(s.outline(BTN_GRAY, 239, 119), 50, -110);
        // 技能: 0 icons (52 apart), 1 升级 keys, 2 level stars (20 apart), 3 scroll track, 4 text,
        // 5/6 确定/返回, 7 name, 8 money, 12..15 rows, 19/20 up/down.
        Frame f2 = s.f(2);
        int[][] a2 = {{0, -280, -118, 48, 52}, {1, -110, -114, 60, 52}, {2, -225, -100, 20, 52}, {3, -30, -118, 12, 208},
                {4, 10, -80, 270, 120}, {5, OK[0], OK[1], OK[2], OK[3]}, {6, BACK[0], BACK[1], BACK[2], BACK[3]},
                {7, 10, -118, 120, 30}, {8, -230, 125, 100, 30}};
        for (int[] a : a2) f2.area(a[0], 0, a[1], a[2], a[3], a[4]);
        // Row r has an 升级 key at x -110 and its own area 12 + r, both stepping 52 down.
        for (int r = 0; r < 4; r++) f2.put(s.fill(BTN_BLUE, 60, 40), -110, -114 + 52 * r).area(12 + r, 0, -280, -118 + 52 * r, 240, 52);
        f2.put(s.fill(BTN_GRAY, 12, 208), -30, -118);
        // Words are centred, so +30 is the middle of the 60-wide key.
        pad(s, f2, 19, UP_KEY, BTN_GRAY).put(s.word(WHITE, "上"), UP_KEY[0] + 30, UP_KEY[1] + 6);
        pad(s, f2, 20, DOWN_KEY, BTN_GRAY).put(s.word(WHITE, "下"), DOWN_KEY[0] + 30, DOWN_KEY[1] + 6);
        // 任务: 0/1 描述/目标, 2/3 确定/返回, 4/5 their texts, 9 close.
        Frame f3 = s.f(3);
        int[][] a3 = {{0, -280, -110, 60, 28}, {1, -280, 0, 60, 28}, {2, OK[0], OK[1], OK[2], OK[3]}, {3, BACK[0], BACK[1], BACK[2], BACK[3]},
                {4, -200, -110, 460, 90}, {5, -200, 0, 460, 60}, {9, BACK[0], BACK[1], BACK[2], BACK[3]}};
        for (int[] a : a3) f3.area(a[0], 0, a[1], a[2], a[3], a[4]);
        // Marks: 5 a worn slot, 6 the chosen row (a dot at its left), 21 a track's knob, 9 a star,
        // 10 the chosen cell, 11 the chosen skill row.
        s.mark(s.f(5).clear(), 0, 0, 40, 40, YELLOW);
        s.f(6).clear().put(s.fill(YELLOW, 8, 8), -10, 16);
        s.f(21).clear().put(s.fill(YELLOW, 12, 12), 0, 0);
        s.f(9).clear().put(s.fill(GOLD, 12, 12), 4, 20);
        s.mark(s.f(10).clear(), 0, 0, 48, 48, YELLOW);
        s.mark(s.f(11).clear(), -170, 0, 240, 52, YELLOW);
        // Shop: 0 the 6-wide grid (61 apart, 56 high), 1 track, 2 text, 3/4 确定/返回, 5 money, 6 name,
        // 7/11 购买/贩卖 (10/11 touch), 9 counts, 12..29 cells, 31/32 row up/down, 34 exit.
        Frame f4 = panel(s, s.f(4).clear(), -300, -165, 600, 330);
        int[][] a4 = {{0, -290, -118, 61, 56}, {1, 80, -118, 12, 168}, {2, 100, -90, 190, 110}, {3, OK[0], OK[1], OK[2], OK[3]},
                {4, BACK[0], BACK[1], BACK[2], BACK[3]}, {5, -230, 125, 100, 30}, {6, 100, -118, 190, 24}, {9, -232, -100, 61, 56},
                {34, BACK[0], BACK[1], BACK[2], BACK[3]}};
        for (int[] a : a4) f4.area(a[0], 0, a[1], a[2], a[3], a[4]);
        // Area 7 repeats area 10's rectangle on the same button.
        pad(s, f4, 10, tab(0), BTN_GRAY).area(7, 0, tab(0)[0], tab(0)[1], tab(0)[2], tab(0)[3]);
        pad(s, f4, 11, tab(1), BTN_GRAY);
        for (int c = 0; c < 18; c++) {
            // 18 cells in a 6 x 3 grid; c = 7 is at (-229, -62) and is area 19.
            int x = -290 + 61 * (c % 6), y = -118 + 56 * (c / 6);
            f4.put(s.outline(BTN_GRAY, 60, 55), x, y).area(12 + c, 0, x, y, 61, 56);
        }
        f4.put(s.fill(BTN_GRAY, 12, 168), 80, -118).put(s.outline(BTN_GRAY, 189, 109), 100, -90).put(s.word(GOLD, "功德"), -265, 131);
        f4.put(s.fill(BTN_BLUE, OK[2], OK[3]), OK[0], OK[1]).put(s.fill(BTN_RED, BACK[2], BACK[3]), BACK[0], BACK[1]);
        pad(s, f4, 31, UP_KEY, BTN_GRAY).put(s.word(WHITE, "上"), UP_KEY[0] + 30, UP_KEY[1] + 6);
        pad(s, f4, 32, DOWN_KEY, BTN_GRAY).put(s.word(WHITE, "下"), DOWN_KEY[0] + 30, DOWN_KEY[1] + 6);
        // The potion box (7): 0 title, 1/2 words on 3 消耗 and 4 设置, 5 the equip box's 是, 6 back; 8 marks 3 or 4.
        Frame f7 = panel(s, s.f(7).clear(), -160, -75, 320, 150);
        f7.area(0, 0, -145, -70, 290, 28).area(1, 0, -140, -30, 110, 40).area(2, 0, 30, -30, 110, 40).area(5, 0, -140, 20, 110, 45);
        pad(s, f7, 3, new int[]{-140, -30, 110, 40}, BTN_BLUE);
        pad(s, f7, 4, new int[]{30, -30, 110, 40}, BTN_BLUE);
        s.key(f7, 6, 30, 20, 110, 45, BTN_RED, "返回");
        s.mark(s.f(8).clear(), 0, 0, 110, 40, YELLOW);
        // The amount box (17): 0 title, 1 name, 2 amount, 3 price, 4/5 数量/价格, 6 -, 7 +, 8 buy, 9 back.
        Frame f17 = panel(s, s.f(17).clear(), -160, -90, 320, 180);
        int[][] a17 = {{0, -150, -85, 80, 28}, {1, -60, -82, 200, 24}, {2, -20, -45, 60, 28}, {3, -20, -10, 120, 28}, {4, -150, -45, 60, 28}, {5, -150, -10, 60, 28}};
        for (int[] a : a17) f17.area(a[0], 0, a[1], a[2], a[3], a[4]);
        s.key(f17, 6, 50, -45, 40, 28, BTN_GRAY, "-");
        s.key(f17, 7, 100, -45, 40, 28, BTN_GRAY, "+");
        s.key(f17, 8, -140, 35, 110, 45, BTN_GREEN, "确定");
        s.key(f17, 9, 30, 35, 110, 45, BTN_RED, "返回");
        // The skill upgrade box (22): 0 title, 1 question, 2 cost, 3 upgrade, 4 back.
        Frame f22 = panel(s, s.f(22).clear(), -160, -75, 320, 150);
        f22.area(0, 0, -150, -70, 80, 28).area(1, 0, -60, -65, 200, 40).area(2, 0, -60, -20, 200, 28);
        s.key(f22, 3, -140, 25, 110, 40, BTN_GREEN, "升级");
        s.key(f22, 4, 30, 25, 110, 40, BTN_RED, "返回");
        // The 天书 list (39 drawn, 38's areas touched): 39 0 rows (40 apart, drawn 15 higher), 1/2
        // the words 确定/返回; 38 4 确定, 5 返回, 6..11 the rows; 45 marks a row.
        int[] ok = {-150, 120, 90, 36}, back = {60, 120, 90, 36};
        Frame f39 = panel(s, s.f(39).clear(), -160, -165, 320, 330);
        // Zero-size areas only give the code a place to draw; nothing is touched there.
        f39.area(0, 0, -100, -95, 200, 40).area(1, 0, -133, 128, 0, 0).area(2, 0, 77, 128, 0, 0);
        f39.put(s.fill(BTN_GREEN, ok[2], ok[3]), ok[0], ok[1]).put(s.fill(BTN_RED, back[2], back[3]), back[0], back[1]);
        s.mark(s.f(45).clear(), -10, -6, 220, 36, YELLOW);
        // The raffle (38): the reel's window 12 of three 25-px rows (13), 1/2 the words 停止/返回.
        Frame f38 = panel(s, s.f(38).clear(), -160, -165, 320, 330);
        f38.put(s.word(GOLD, "五卷秘宝"), 0, -150).put(s.fill(PAPER, 200, 75), -100, -40);
        f38.put(s.fill(BTN_GREEN, ok[2], ok[3]), ok[0], ok[1]).put(s.fill(BTN_RED, back[2], back[3]), back[0], back[1]);
        f38.area(1, 0, -133, 128, 0, 0).area(2, 0, 77, 128, 0, 0).area(4, 0, ok[0], ok[1], ok[2], ok[3]).area(5, 0, back[0], back[1], back[2], back[3]);
        for (int i = 0; i < 6; i++) f38.area(6 + i, 0, -110, -110 + 40 * i, 220, 36);
        f38.area(12, 0, -100, -40, 200, 75).area(13, 0, -100, -40, 200, 25);
        // The game menu (14): 1..4 the entries' words (40 apart), 5/6 确定/返回 words, 7..10 the
        // entries, 12 back; 13 marks an entry.
        Frame f14 = panel(s, s.f(14).clear(), -160, -130, 320, 260);
        // Entry i (1..4) has its word point at y -90 + 40(i - 1) and its touch area 6 + i six px
        // above that.
        for (int i = 1; i <= 4; i++) f14.area(i, 0, -60, -90 + 40 * (i - 1), 0, 0).area(6 + i, 0, -110, -96 + 40 * (i - 1), 220, 36);
        f14.area(5, 0, -128, 91, 0, 0).area(6, 0, 82, 91, 0, 0);
        f14.put(s.fill(BTN_GREEN, 90, 36), -145, 84);
        pad(s, f14, 12, new int[]{65, 84, 90, 36}, BTN_RED);
        s.mark(s.f(13).clear(), -50, -6, 220, 36, YELLOW);
        // Volume (33): 0 word, 1 hint, 2 the on/off picture, 3 on, 4 off, 5 (and the gap) apply.
        Frame f33 = panel(s, s.f(33).clear(), -150, -85, 300, 170);
        f33.area(0, 0, -140, -80, 0, 0).area(1, 0, -140, -10, 280, 24).area(2, 0, -15, -50, 30, 30);
        s.key(f33, 3, -140, 25, 80, 40, BTN_GREEN, "开启");
        s.key(f33, 4, 60, 25, 80, 40, BTN_RED, "关闭");
        s.key(f33, 5, -55, 25, 110, 40, BTN_BLUE, "确定");
        // Help (16): 0 word, 1 the text, 2 the track, 3 up, 4 down, 5/6 close.
        Frame f16 = panel(s, s.f(16).clear(), -300, -170, 600, 340);
        f16.area(0, 0, -290, -165, 0, 0).area(1, 0, -280, -130, 500, 240).area(2, 0, 235, -80, 16, 150);
        f16.put(s.fill(BTN_GRAY, 16, 150), 235, -80);
        s.key(f16, 3, 225, -130, 40, 40, BTN_GRAY, "上");
        s.key(f16, 4, 225, 75, 40, 40, BTN_GRAY, "下");
        s.key(f16, 5, -290, 125, 100, 40, BTN_RED, "返回");
        s.key(f16, 6, 190, 125, 100, 40, BTN_RED, "返回");
        // The save slots (23): 0..2 the slots' names, 3..5 their rows (dates drawn on them), 7 back,
        // 8/9 choose slot 0/1; 24 marks a row.
        Frame f23 = panel(s, s.f(23).clear(), -220, -150, 440, 300);
        for (int i = 0; i < 3; i++) {
            // Slot 2 is gray and gets no choose area; only slots 0 and 1 get areas 8 and 9.
            f23.area(i, 0, -210, -95 + 80 * i, 0, 0).put(s.fill(i < 2 ? PAPER : BTN_GRAY, 300, 70), -130, -130 + 80 * i)
                    .area(3 + i, 0, -130, -130 + 80 * i, 300, 70);
            if (i < 2) f23.area(8 + i, 0, -130, -130 + 80 * i, 300, 70);
        }
        s.key(f23, 7, 110, 110, 100, 34, BTN_RED, "返回");
        s.mark(s.f(24).clear(), 0, 0, 300, 70, YELLOW);
        // The yes/no box (25).
        Frame p = s.f(25).clear();
        p.put(s.fill(PAPER, 320, 150), -160, -75);
        p.area(0, 0, -145, -65, 290, 70);                 // its question (drawn black)
        s.key(p, 1, -140, 20, 110, 45, BTN_GREEN, "是");
        s.key(p, 2, 30, 20, 110, 45, BTN_RED, "否");
        Frame b = s.f(47).clear();                        // box pickup prompt (Role.itemPrompt)
        b.put(s.fill(PANEL, 300, 140), -150, -70).put(s.fill(PAPER, 300, 30), -150, 40);
        b.area(0, 0, -150, 40, 300, 30).area(1, 0, -130, -60, 160, 30).area(2, 0, -130, -20, 160, 30)
                .area(3, 0, 30, -60, 80, 30).area(4, 0, 30, -20, 80, 30);
        // Actions 0 and 1 (opening and closing) show the 状态 frame, as action 2 does.
        s.act(0, 0); s.act(1, 0); s.act(2, 0); s.act(3, 1); s.act(4, 2); s.act(5, 3); s.act(6, 4);
        s.act(14, 9); s.act(20, 25); s.act(21, 10); s.act(22, 11); s.act(26, 39); s.act(27, 39);
        s.write();
    }

    /** JoyStick: map-play touch controls (frame 0), pressed / cool-down overlays (1..11), menu keys (18). */
    static void joyStick() throws IOException {
        // SKILL4, MENU and the other places are declared further down the class. main runs only
        // after all static initialisers have finished, so they are already set here.
        Sprite s = placeholder("JoyStick", 19, 1, 0, 0xFF808080, 4);
        Frame f0 = s.f(0).clear();
        // {area, screen rect, filled?, word}: the skill, menu and book keys are rings, so the HUD's
        // icons and words (U_00) show through; the pad areas 2,3,4,6,8 lie under the stick (Joy).
        Object[][] keys = {
                {0, SKILL4, false, null}, {1, SKILL1, false, null}, {2, new int[]{70, 200, 60, 40}, false, null},
                {3, new int[]{40, 200, 120, 120}, false, null}, {4, new int[]{40, 230, 40, 60}, false, null},
                {5, FIRE, true, "攻击"}, {6, new int[]{120, 230, 40, 60}, false, null}, {7, SKILL2, false, null},
                {8, new int[]{70, 284, 60, 36}, false, null}, {9, SKILL3, false, null},
                {10, MENU, false, null}, {11, BOOK, false, null}};
        for (Object[] k : keys) {
            int a = (Integer) k[0];
            int[] r = (int[]) k[1];
            // Screen rectangles become centre-relative: FIRE at (520, 250) is placed at (200, 70).
            int x = r[0] - 320, y = r[1] - 180, w = r[2], h = r[3];
            // Only FIRE is filled. Skill keys 0, 1, 7 and 9 and menu keys 10 and 11 get a white
            // ring, and the pad areas draw nothing.
            if ((Boolean) k[2]) s.button(f0, x, y, w, h, BTN_RED, WHITE, (String) k[3]);
            else if (a == 0 || a == 1 || a == 7 || a == 9 || a >= 10) s.mark(f0, x, y, w, h, WHITE);
            f0.area(a, 0, x, y, w, h);
            // Areas 0..2 use frames 1..3 and the rest their own index, so frame 0, the controls
            // themselves, is never overwritten.
            int frame = a < 3 ? a + 1 : a;                 // SimpleGame.touch: bazinowframe
            // Frames 1, 2, 7 and 9 belong to the skill keys (areas 0, 1, 7, 9) and get a cool-down
            // cover; the others get a pressed mark.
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

    /**
     * U_ion's 4-px square spans x -2..1 and y -4..-1 from the anchor, so it covers the pixel
     * SpriteTest reads two above the item.
     */
    static void effects() throws IOException {
        // U_ion: the intro's drifting particles (action 0).
        placeholder("U_ion", 1, 1, 0, 0xFF9FD8FF, 4).write();
        // A_00: effects; frame 134 area 0 = combo counter box (top right). Actions 15..24 and 47..56
        // are the combo digits (drawn right of one another), 25/57 the word beside them, 31..46 hit
        // sparks, 26 a dodge, 58 the level-up, 4 the red buff.
        Sprite a = placeholder("A_00", 135, 60, 1, 0xFFFFA030, 12);
        // A_00 has 135 frames and 60 actions, with action i showing frame i, so changing frames
        // 15..24 or 47..56 changes those actions.
        a.f(134).area(0, 0, 150, -150, 120, 40);
        for (int i = 0; i < 10; i++) {
            // Frames 15 + i and 47 + i show the digit i.
            a.f(15 + i).clear().put(a.word(YELLOW, "" + i), 8, -10);
            a.f(47 + i).clear().put(a.word(YELLOW, "" + i), 8, -10);
        }
        a.f(25).clear().put(a.word(YELLOW, "连击"), 290, -140);
        a.f(57).clear().put(a.word(YELLOW, "连击"), 290, -140);
        for (int i = 31; i <= 46; i++) a.f(i).clear().put(a.fill(WHITE, 8, 8), -4, -4).put(a.fill(YELLOW, 4, 4), -2, -2);
        a.f(26).clear().put(a.word(WHITE, "闪"), 0, -10);
        a.f(58).clear().put(a.word(GOLD, "升级"), 0, -20);
        // An outline of 639 x 359 at (-320, -180) rings the edge of the 640 x 360 screen.
        a.f(4).clear().put(a.outline(0xFFFF3030, 639, 359), -320, -180);
        a.write();
        // H_00: dialog boxes; every frame holds the text box as a type-4 area.
        Sprite d = placeholder("H_00", 16, 16, 1, PANEL, 8);
        // Every frame holds a paper box across the bottom, with area 0 of type 4 (the text box) 10
        // px inside it.
        for (int i = 0; i < 16; i++) d.f(i).clear().put(d.fill(PAPER, 620, 100), -310, 70).area(0, 4, -300, 80, 600, 80);
        d.write();
    }

    // ------------------------------------------------------------------ map play

    static final int HERO = 0xFF2F6FE8, ELDER = 0xFF9A4FD0, MERCHANT = 0xFFE08A2A, SMITH = 0xFF20A0A0;

    /** A body with padding modules up to count, so the code's module indexes exist. */
    static void padModules(Sprite s, int count) {
        // Padding goes straight into the list, bypassing moduleIndex, so later fills never reuse
        // it. If the list already holds count or more, nothing is added and the next cut lands
        // past count.
        for (int i = s.modules.size(); i < count; i++) s.modules.add(new Object[]{RECT_FILL, 0, 1, 1, null});
    }

    /**
     * A map role: a solid body standing on the anchor, its name above it and a white mark on the
     * side it faces. Frames 0..3 stand and 4..7 walk (lifted) facing down, up, left, right; actions
     * d and d+4 show them. Areas: 0 body (type 0), 1 hit anchor (type 2), 2 bubble anchor (type 3).
     */
    static Sprite role(String name, String word, int argb, int actionCount) {
        Sprite s = new Sprite(name);
        // These three modules come first (0 body, 1 mark, 2 label); the hero's padding counts on
        // that.
        int body = s.fill(argb, 24, 40), mark = s.fill(WHITE, 6, 6), label = s.word(WHITE, word);
        int[][] marks = {{-3, -8}, {-3, -40}, {-12, -24}, {6, -24}};
        for (int f = 0; f < 8; f++) {
            // Walk frames 4..7 lift the body and the mark by 3 px.
            int lift = f < 4 ? 0 : -3;
            s.frames.add(new Frame(3).put(body, -12, -40 + lift).put(mark, marks[f % 4][0], marks[f % 4][1] + lift)
                    .put(label, 0, -62).area(0, 0, -10, -36, 20, 36).area(1, 2, -12, -40, 24, 40).area(2, 3, 0, -64, 0, 0));
        }
        // Stand action d shows frame d; walk action d + 4 alternates frames d + 4 and d.
        for (int d = 0; d < 4; d++) { s.act(d, d); s.act(d + 4, d + 4, d); }
        // Actions from 8 up just stand, facing a % 4.
        for (int a = 8; a < actionCount; a++) s.act(a, a % 4);
        return s;
    }

    /** Where a strike reaches for a body w x h facing down, up, left, right: {x, y, w, h} from the anchor. */
    static int[][] reach(int w, int h) {
        // For a 24 x 40 body: down (-12,-10,24,30), up (-12,-60,24,30), left (-36,-40,30,40),
        // right (6,-40,30,40).
        return new int[][]{{-12, -10, 24, 30}, {-12, -h - 20, 24, 30}, {-w / 2 - 24, -h, 30, h}, {w / 2 - 6, -h, 30, h}};
    }

    /**
     * Strike frames 0..3 (a blade, module vBlade or hBlade of 6x22 or 22x6, and a type-1 area in
     * front) and hit frames 4..7 (body in the hit colour), added to s.
     */
    static int strikeFrames(Sprite s, int w, int h, int argb, int hitArgb, String word, int vBlade, int hBlade) {
        // Returns the first new frame's index: strikes are first..first+3 and hits
        // first+4..first+7.
        int first = s.frames.size(), body = s.fill(argb, w, h), hit = s.fill(hitArgb, w, h), label = s.word(WHITE, word);
        int[][] r = reach(w, h);
        for (int d = 0; d < 4; d++) {
            // The blade goes left of the body facing left (d = 2), right of it facing right, and
            // centred at -3 facing up or down. Its y is -4 facing down, above the head facing up,
            // and mid-body facing either side.
            Frame f = new Frame(4).put(body, -w / 2, -h).put(d < 2 ? vBlade : hBlade,
                    d == 2 ? -w / 2 - 22 : d == 3 ? w / 2 : -3, d == 0 ? -4 : d == 1 ? -h - 18 : -h / 2 - 6).put(label, 0, -h - 22);
            // Area 2, of type 1, is the strike's reach from reach(); areas 0 and 1 match the
            // standing frames.
            s.frames.add(f.area(0, 0, -10, -h + 4, 20, h - 4).area(1, 2, -w / 2, -h, w, h).area(2, 1, r[d][0], r[d][1], r[d][2], r[d][3]));
        }
        for (int d = 0; d < 4; d++)
            s.frames.add(new Frame(2).put(hit, -w / 2, -h).put(label, 0, -h - 22).area(0, 0, -10, -h + 4, 20, h - 4).area(1, 2, -w / 2, -h, w, h));
        return first;
    }

    /**
     * The hero: a role with 106 actions and 116 modules. Actions 8..31 are the six combo steps
     * (8+4k+d: wind-up, then the strike whose time is the combo marker -1, or -2 on step 4), 48..59
     * hit, 61 falling, 105 lying dead, 100/104 the choice panel and its cursor. The blade modules
     * 66..68, 107 and 115 cut the weapon skin j_0.png, which the code swaps for j_N.png.
     */
    static void hero() throws IOException {
        // 106 actions, so role() fills 8..105 with standing actions, which the code below replaces
        // in part.
        Sprite s = role("N_00", "天兵", HERO, 106);
        s.images.add("j_0");
        // role() made modules 0..2. Padding to 66 puts vBlade at 66 and hBlade at 67, and the
        // later padding puts the other cuts at 68, 107 and 115.
        padModules(s, 66);
        int vBlade = s.cut(0, 6, 22), hBlade = s.cut(0, 22, 6);
        s.cut(0, 6, 22);
        padModules(s, 107);
        s.cut(0, 6, 22);
        padModules(s, 115);
        s.cut(0, 6, 22);
        // role() made frames 0..7. The panel becomes 8, the cursor 9, the lying body 10, the
        // strikes 11..14 and the hits 15..18.
        Frame panel = new Frame(1);                              // drawn at the screen centre
        panel.put(s.fill(PAPER, 300, 96), -150, -48).area(0, 4, -130, -36, 260, 24);
        s.frames.add(panel);
        s.frames.add(s.mark(new Frame(0), -4, -2, 268, 28, BTN_BLUE));   // at the first row, moved 28 a row
        s.frames.add(new Frame(1).put(s.fill(HERO, 40, 16), -20, -16).area(0, 0, -20, -16, 40, 16));
        int strike = strikeFrames(s, 24, 40, HERO, 0xFFFF6060, "天兵", vBlade, hBlade);
        // Action 8 + 4k + d shows stand, strike, stand facing d. For example, k = 2, d = 3 is
        // action 19 with strike time -1; k = 4 uses -2 and k = 5 a plain 100.
        for (int k = 0; k < 6; k++)
            for (int d = 0; d < 4; d++)
                s.act(8 + 4 * k + d, new int[]{d, strike + d, d}, new int[]{100, k < 4 ? -1 : k == 4 ? -2 : 100, 100});
        // Hit actions 48..59 show hit frame a % 4 twice.
        for (int a = 48; a < 60; a++) s.act(a, strike + 4 + a % 4, strike + 4 + a % 4);
        // Action 61 falls from the down-facing hit frame to lying frame 10; action 105 lies on
        // frame 10.
        s.act(61, strike + 4, 10); s.act(100, 8); s.act(104, 9); s.act(105, 10, 10);
        s.write();
        // Written with speed 0, so the hero's table holds only zeros, walking included.
        motion("N_00", s, 0);
    }

    /**
     * A motion table (/rpg/mid): per action, the x and y step of each frame. Walking actions 4..7
     * step by speed toward down, up, left, right; everything else stands.
     */
    static void motion(String name, Sprite s, int speed) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bo);
        // The action count, then for each action two rows (x and y), each a frame count followed
        // by one int per frame.
        d.writeShort(s.actions.size());
        int[][] walk = {{0, speed}, {0, -speed}, {-speed, 0}, {speed, 0}};
        for (int a = 0; a < s.actions.size(); a++) {
            int n = s.actions.get(a).length;
            d.writeShort(2);
            for (int xy = 0; xy < 2; xy++) {
                d.writeShort(n);
                // Only actions 4..7 step. With speed 4, action 6 (left) moves x -4, y 0 per frame.
                for (int f = 0; f < n; f++) d.writeInt(a >= 4 && a < 8 ? walk[a - 4][xy] : 0);
            }
        }
        save("rpg/mid/" + name + ".mid", bo.toByteArray());
    }

    /**
     * An enemy (ids up to 27): 0..3 stand, 4..7 walk, 8..11 strike, 12..15 shoot (the middle
     * frame's time 0 fires from its type-4 area), 16..27 hit, 28..31 falling, 32..35 lying, 36 the
     * bullet, twelve frames long so that it flies twelve ticks.
     */
    static void enemy(String name, String word, int argb, int w, int h, int speed) throws IOException {
        Sprite s = new Sprite(name);
        int body = s.fill(argb, w, h), mark = s.fill(WHITE, 6, 6), label = s.word(WHITE, word);
        int[][] marks = {{-3, -8}, {-3, -h}, {-w / 2, -h / 2}, {w / 2 - 6, -h / 2}};
        // Frames 0..7 stand and walk. Area 2, of type 4 at mid-body, is where shots start.
        for (int f = 0; f < 8; f++) {
            int lift = f < 4 ? 0 : -3;
            s.frames.add(new Frame(4).put(body, -w / 2, -h + lift).put(mark, marks[f % 4][0], marks[f % 4][1] + lift)
                    .put(label, 0, -h - 22).area(0, 0, -10, -h + 4, 20, h - 4).area(1, 2, -w / 2, -h - 6, w, h + 6)
                    .area(2, 4, 0, -h / 2, 0, 0));
        }
        int strike = strikeFrames(s, w, h, argb, 0xFFF0C0C0, word, s.fill(YELLOW, 6, 22), s.fill(YELLOW, 22, 6));
        // With strikes at 8..11 and hits at 12..15, the lying frame is 16 and the bullet 17.
        int lying = s.frames.size();
        // The body on its side: h wide and 12 high.
        s.frames.add(new Frame(0).put(s.fill(0xFF402020, h, 12), -h / 2, -12));
        int bullet = s.frames.size();
        s.frames.add(new Frame(1).put(s.fill(0xFFFF40FF, 10, 10), -5, -5).area(0, 1, -7, -7, 14, 14));
        for (int d = 0; d < 4; d++) {
            s.act(d, d);
            s.act(d + 4, d + 4, d);
            // A strike action holds the strike frame for two of its four steps.
            s.act(8 + d, new int[]{d, strike + d, strike + d, d}, new int[]{100, 100, 100, 100});
            s.act(12 + d, new int[]{d, d, d}, new int[]{100, 0, 100});
            // Three hit sets, 16..19, 20..23 and 24..27, all alike.
            for (int k = 16; k < 28; k += 4) s.act(k + d, strike + 4 + d, strike + 4 + d);
            s.act(28 + d, strike + 4 + d, lying);
            s.act(32 + d, lying);
        }
        // Twelve bullet frames at the default time of 100 each.
        int[] flight = new int[12];
        java.util.Arrays.fill(flight, bullet);
        s.act(36, flight);
        s.write();
        motion(name, s, speed);
    }

    /** Skill sprites, by skill and tier (XHero.resname), their words and colours. */
    static final String[][] SKILL_FILES = {{"A_00_01", "A_00_02", "A_00_03"}, {"A_00_07", "A_00_08", "A_00_09"},
            {"A_00_04", "A_00_05", "A_00_06"}, {"A_00_10", "A_00_11"}};
    /**
     * Index i across these three arrays and SKILL_FILES is one skill; 诛仙 has only two tiers.
     */
    static final String[] SKILL_WORDS = {"百裂", "灭地", "善念", "诛仙"};
    static final int[] SKILL_COLOURS = {YELLOW, 0xFFC07030, 0xFF40D070, 0xFFB040F0};

    /**
     * The skill sprites: the hero casting (4 actions, one a direction, all alike): gathering, the
     * blast (rings, the skill's word, a type-1 area of reach 40+20*tier around him), fading. 灭地's
     * blast frame has the shake marker -7. 58 modules, as XHero swaps 53..57. Also skill_m.mid
     * (no motion) and N_jnzp.mid (the shake steps, a row per skill and tier).
     */
    static void skills() throws IOException {
        ByteArrayOutputStream bm = new ByteArrayOutputStream(), bj = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(bm), j = new DataOutputStream(bj);
        // skill_m.mid starts with the skill count and N_jnzp.mid with 12 rows: three per skill,
        // even for 诛仙's two tiers.
        m.writeShort(4);
        j.writeShort(12);
        for (int i = 0; i < 4; i++) {
            // The action count per skill: 4 per tier.
            m.writeShort(4 * SKILL_FILES[i].length);
            for (int t = 0; t < 3; t++) {
                j.writeShort(8);
                // Every shake row holds the same eight ints.
                ints(j, 0, 6, 0, -6, 6, 0, -6, 0);
            }
            for (int t = 0; t < SKILL_FILES[i].length; t++) {
                Sprite s = new Sprite(SKILL_FILES[i][t]);
                s.images.add("j_0");
                // Reach r = 40 + 20t gives 40, 60 and 80 by tier. The blast box is a 2r square
                // centred 20 above the anchor; for t = 1 it is (-60, -80, 120, 120).
                int c = SKILL_COLOURS[i], r = 40 + 20 * t, body = s.fill(HERO, 24, 40);
                // The body is module 0. Padding to 53 puts the blade at 53 and the four further
                // cuts at 54..57.
                padModules(s, 53);
                int blade = s.cut(0, 6, 22);
                for (int k = 0; k < 4; k++) s.cut(0, 6, 22);
                Frame gather = new Frame(2).put(body, -12, -40).put(s.fill(c, 10, 10), -5, -56);
                Frame blast = new Frame(3).put(body, -12, -40).put(blade, -3, -62);
                s.mark(blast, -r, -20 - r, 2 * r, 2 * r, c);
                s.mark(blast, -r / 2, -20 - r / 2, r, r, c);
                // Tier 1 adds ·二 and tier 2 adds ·三; tier 0 has no suffix.
                blast.put(s.word(c, SKILL_WORDS[i] + (t > 0 ? "·" + "二三".charAt(t - 1) : "")), 0, -40 - r - 20);
                Frame fade = new Frame(3).put(body, -12, -40);
                s.mark(fade, -r - 8, -28 - r, 2 * r + 16, 2 * r + 16, c);
                for (Frame f : new Frame[]{gather, blast, fade}) f.area(0, 0, -10, -36, 20, 36).area(1, 2, -12, -40, 24, 40);
                blast.area(2, 1, -r, -20 - r, 2 * r, 2 * r);
                fade.area(2, 1, -r, -20 - r, 2 * r, 2 * r);
                s.frames.add(gather); s.frames.add(blast); s.frames.add(fade);
                // All four directions show gather, blast, fade, fade; 灭地 (i = 1) puts -7 on the
                // blast frame.
                for (int d = 0; d < 4; d++) s.act(d, new int[]{0, 1, 2, 2}, new int[]{100, i == 1 ? -7 : 100, 100, 100});
                s.write();
                for (int a = 0; a < 4; a++) {
                    m.writeShort(2);
                    // Each action gets two rows of four zero shorts, so the caster does not move.
                    for (int xy = 0; xy < 2; xy++) { m.writeShort(4); for (int f = 0; f < 4; f++) m.writeShort(0); }
                }
            }
        }
        save("rpg/mid/skill_m.mid", bm.toByteArray());
        save("rpg/mid/N_jnzp.mid", bj.toByteArray());
    }

    /** A_19: the drops, 0 HP (red), 5 MP (blue), 10 money (gold), 15 EXP (green), and 20..23 their pick-up flashes. */
    static void drops() throws IOException {
        Sprite s = new Sprite("A_19");
        int[] colours = {0xFFE03030, 0xFF3060F0, GOLD, 0xFF40E060};
        String[] words = {"血", "灵", "钱", "经"};
        for (int k = 0; k < 4; k++) {
            s.frames.add(new Frame(1).put(s.fill(colours[k], 12, 12), -6, -26).area(0, 0, -8, -28, 16, 16));
            s.frames.add(new Frame(0).put(s.word(colours[k], "+" + words[k]), 0, -30));
        }
        // Drop k is action 5k (0, 5, 10, 15) on frame 2k, and its flash is action 20 + k on frame
        // 2k + 1. act fills the actions in between with frame 0.
        for (int k = 0; k < 4; k++) { s.act(k * 5, k * 2); s.act(20 + k, k * 2 + 1); }
        s.write();
    }

    /** A dialog portrait: a panel across the bottom, the speaker's colour and name at its left, text in the type-4 area. */
    static void portrait(String name, String word, int argb) throws IOException {
        Sprite s = new Sprite(name);
        Frame f = new Frame(1).put(s.fill(PAPER, 600, 104), -300, 68).put(s.fill(argb, 80, 80), -290, 80)
                .put(s.word(WHITE, word), -250, 110).area(0, 4, -196, 84, 480, 64);
        s.frames.add(f);
        // Actions 0 and 1 both show the one frame.
        s.act(0, 0); s.act(1, 0);
        s.write();
    }

    /** The loading screen: action 0 the page, frame 31 the empty bar and 32 the full bar at (211,306) 220x18. */
    static void loading() throws IOException {
        Sprite s = placeholder("U_Loading", 33, 1, 0, PANEL, 8);
        s.f(0).clear().put(s.fill(PANEL, 640, 360), -320, -180).put(s.word(WHITE, "加载中"), 0, 90);
        // (-109, 126) from the centre (320, 180) is (211, 306) on screen.
        s.f(31).clear().put(s.fill(BTN_GRAY, 220, 18), -109, 126);
        s.f(32).clear().put(s.fill(GOLD, 220, 18), -109, 126);
        s.write();
    }

    // HUD places (screen x, y, w, h): the joystick's buttons and the HUD's icons share them.
    static final int[] SKILL1 = {460, 296, 48, 48}, SKILL2 = {460, 236, 48, 48}, SKILL3 = {520, 190, 48, 48},
            SKILL4 = {580, 190, 48, 48}, FIRE = {520, 250, 110, 100}, MENU = {520, 4, 56, 32}, BOOK = {580, 4, 56, 32};

    /** U_00: the HUD. Areas 0 HP, 1 MP, 2 level, 3/4 menu words, 5 EXP, 6..9 skills, 10/11 potion x, 12..17 key marks. */
    static void hud() throws IOException {
        // 12 frames, 4 actions and 18 area slots, for areas 0..17.
        Sprite s = placeholder("U_00", 12, 4, 18, PANEL, 4);
        Frame f = s.f(0).clear();
        // Alpha 0xC0 leaves the strip partly see-through.
        f.put(s.fill(0xC0101010, 260, 52), -318, -178);
        f.put(s.word(WHITE, "HP"), -300, -175).put(s.word(WHITE, "MP"), -300, -159).put(s.word(WHITE, "Lv"), -30, -175);
        int[][] bars = {{0, -280, -172, 200, 12}, {1, -280, -156, 200, 12}, {5, -280, -140, 200, 6}, {2, -10, -175, 40, 18}};
        // Each row is {area, x, y, w, h}: a gray bar and the area share the same rectangle.
        for (int[] b : bars) f.put(s.fill(BTN_GRAY, b[3], b[4]), b[1], b[2]).area(b[0], 0, b[1], b[2], b[3], b[4]);
        int[][] at = {{3, MENU[0], MENU[1], MENU[2], MENU[3]}, {4, BOOK[0], BOOK[1], BOOK[2], BOOK[3]},
                {6, SKILL1[0], SKILL1[1], 48, 48}, {7, SKILL2[0], SKILL2[1], 48, 48}, {8, SKILL3[0], SKILL3[1], 48, 48},
                {9, SKILL4[0], SKILL4[1], 48, 48}, {10, 420, 0, 32, 32}, {11, 470, 0, 32, 32},
                {12, SKILL1[0], SKILL1[1], 14, 14}, {13, SKILL2[0], SKILL2[1], 14, 14}, {14, SKILL3[0], SKILL3[1], 14, 14},
                {15, SKILL4[0], SKILL4[1], 14, 14}, {16, 420, 190, 14, 14}, {17, 470, 190, 14, 14}};
        // Screen rectangles become centre-relative: the menu at (520, 4) becomes area 3 at (200,
        // -176).
        for (int[] a : at) f.area(a[0], 0, a[1] - 320, a[2] - 180, a[3], a[4]);
        // Boss bar, painted at (230,160): 10 its frame and word, 11 the red fill shown clipped to area 0 of 10.
        s.f(10).clear().put(s.fill(BTN_GRAY, 180, 14), 0, -104).put(s.word(WHITE, "首领"), 90, -126).area(0, 0, 2, -102, 176, 10);
        s.f(11).clear().put(s.fill(0xFFD03030, 176, 10), 2, -102);
        s.write();
        // u_04.png is 200 x 24, with red rows 0..11 and blue rows 12..23.
        write(cells(200, 12, false, 0xFFD03030, 0xFF3070E0), "rpg/sprite/u_04.png");   // HP bar its top half, MP its bottom
        png("rpg/sprite/ui_18.png", 200, 6, YELLOW, false);
    }

    /** icon_0: equipment 14..43 (frame i = id - 14); icon_1: items 0..13, skills 14..21, cool-down mask 22. */
    static void icons() throws IOException {
        Sprite e = new Sprite("icon_0");
        for (int i = 0; i < 30; i++) {
            // Groups are 0..6 apparel, 7..14 jewels, 15..21 shoes and 22..29 weapons, the same
            // split as the Equipment table.
            int g = i < 7 ? 0 : i < 15 ? 1 : i < 22 ? 2 : 3;
            // substring(0, 2) needs names of at least two characters, which holds for every entry.
            e.frames.add(new Frame(0).put(e.fill(EQUIP_COLOURS[g], 40, 40), 0, 0).put(e.word(WHITE, EQUIPMENT[i].substring(0, 2)), 20, 10));
            e.act(i, i);
        }
        e.write();
        Sprite s = new Sprite("icon_1");
        String[] words = {"百裂", "灭地", "善念", "诛仙", "静气", "凝神", "蓄力", "入微"};
        for (int i = 0; i < 23; i++) {
            Frame f = new Frame(0);
            // Items 0..3 are red, 4..7 blue and 8..13 brown; 14..21 are skills and 22 is the
            // cool-down mask.
            if (i < 14) f.put(s.fill(i < 4 ? 0xFFC03030 : i < 8 ? 0xFF3050C0 : 0xFF907020, 40, 40), 0, 0)
                    .put(s.word(WHITE, ((String) SUPPLY[i][0]).substring(0, 2)), 20, 10);
            else if (i < 22) f.put(s.fill(0xFF207070, 48, 48), 0, 0).put(s.word(WHITE, words[i - 14]), 24, 14);
            else f.put(s.fill(COOL, 48, 48), 0, 0);
            s.frames.add(f);
            s.act(i, i);
        }
        s.write();
    }

    static final int[] EQUIP_COLOURS = {0xFF806040, 0xFF905090, 0xFF508050, 0xFF607080};   // apparel, jewels, shoes, weapons

    /**
     * Bmap, the world map, drawn at the screen's top-left: frame 9 the land with the 13 entries as
     * areas (type 1 round, 3 square, XMap's order), 5/6 an open entry, 7 the cursor, 8 the title
     * (area 0 the place of the chosen entry's name), action 1 the mark on the current entry.
     */
    static void worldMap() throws IOException {
        Sprite s = placeholder("Bmap", 10, 2, 0, PANEL, 8);
        Frame land = s.f(9).clear().put(s.fill(0xFF2E4A2E, 640, 360), 0, 0).put(s.fill(0xFF2C5A7A, 640, 60), 0, 300);
        String[] places = {"禹峪山", "血魔洞", "蜀山金顶", "灵石岛", "天宫瑶池", "紫色云彩", "蟠桃园", "泰山", "破碎虚空", "五台山",
                "神秘宝藏", "峨眉山", "神魔殿"};
        for (int i = 0; i < 13; i++) {
            // Entries sit in a 5-wide grid, 120 across and 90 down; entry 7 is at (280, 120). Even
            // entries are type 1 and odd ones type 3.
            int x = 40 + (i % 5) * 120, y = 30 + (i / 5) * 90;
            land.put(s.outline(0xFF708070, 39, 39), x, y).put(s.word(0xFFB0C0B0, places[i]), x + 20, y + 44)
                    .area(i, i % 2 == 0 ? 1 : 3, x, y, 40, 40);
        }
        s.f(5).clear().put(s.fill(GOLD, 24, 24), -12, -12);
        s.f(6).clear().put(s.fill(GOLD, 24, 24), -12, -12).put(s.fill(0xFF2E4A2E, 8, 8), -4, -4);
        s.mark(s.f(7).clear(), -24, -24, 48, 48, WHITE);
        s.f(8).clear().put(s.word(WHITE, "大地图"), 0, 140).area(0, 0, -80, 116, 160, 24);
        s.f(1).clear().put(s.fill(0xFFE03030, 10, 10), -5, -32);
        s.act(1, 1);
        s.write();
    }

    /**
     * A scene (/rpg/scene/): short time, UTF map ("" = its own layers), the layers {level, sprite,
     * keys {frame, x, y, action}...}, the key frames (0 Dialog {frame, npcId, act, text}, 1 Effect
     * {frame, type, count, param1, param2}) and one camera per entry (1 trailer, 0 focus).
     */
    static void scene(String name, int time, String map, Object[][] layers, Object[][] keys, Object[][] cameras) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bo);
        d.writeShort(time);
        d.writeUTF(map);
        d.writeByte(layers.length);
        for (Object[] l : layers) {
            d.writeByte((Integer) l[0]);
            d.writeUTF((String) l[1]);
            int[] k = (int[]) l[2];
            // Each key takes four shorts, so the count is the array length / 4, and arrays must
            // hold whole keys.
            d.writeShort(k.length / 4);
            for (int v : k) d.writeShort(v);
        }
        d.writeByte(keys.length);
        for (Object[] k : keys) {
            d.writeByte((Integer) k[0]);
            d.writeShort((Integer) k[1]);
            // Dialog writes npcId as a short, act as a byte, then the text. Effect writes type as
            // a byte, count as a short, then two int params.
            if ((Integer) k[0] == 0) { d.writeShort((Integer) k[2]); d.writeByte((Integer) k[3]); d.writeUTF((String) k[4]); }
            else { d.writeByte((Integer) k[2]); d.writeShort((Integer) k[3]); ints(d, (Integer) k[4], (Integer) k[5]); }
        }
        d.writeByte(cameras.length);
        for (Object[] c : cameras) {
            int[] v = (int[]) c[1];
            d.writeByte((Integer) c[0]);
            // Every camera has five head values: two shorts, then three bytes.
            d.writeShort(v[0]); d.writeShort(v[1]); d.writeByte(v[2]); d.writeByte(v[3]); d.writeByte(v[4]);
            // A trailer camera writes its remaining values in threes; vision's 11 values give (11
            // - 5) / 3 = 2.
            if ((Integer) c[0] == 1) { d.writeShort((v.length - 5) / 3); for (int i = 5; i < v.length; i++) d.writeShort(v[i]); }
            else { d.writeShort(v[5]); d.writeShort(v[6]); }
        }
        save("rpg/scene/" + name + ".scene", bo.toByteArray());
    }

    /**
     * The scenes: "vision" on its own layers (the sky S_01, the hero, the fairy S_00 walking up to
     * him, a dialogue, a flash, the camera panning) and "garden" on Map_00 (the fairy walking
     * up to the hero, a shake, a dialogue, a still camera).
     */
    static void scenes() throws IOException {
        role("S_00", "仙子", 0xFFF080C0, 8).write();
        Sprite sky = new Sprite("S_01");
        sky.frames.add(new Frame(0).put(sky.fill(0xFF101840, 800, 400), -400, -200).put(sky.fill(0xFFF0F0C0, 40, 40), 120, -150)
                .put(sky.fill(0xFF3A5A3A, 800, 100), -400, 100));
        sky.act(0, 0);
        sky.write();
        // In vision, S_00 enters at x 640 walking left (action 6), reaches 400 by key 30 and
        // stands facing left (action 2) at 31. The dialogue comes at 32 and the effect at 45,
        // within the scene's 60.
        scene("vision", 60, "", new Object[][]{
                {0, "S_01", new int[]{0, 320, 180, 0}},
                {1, "N_00", new int[]{0, 280, 210, 3}},
                {1, "S_00", new int[]{0, 640, 210, 6, 30, 400, 210, 6, 31, 400, 210, 2}}},
                new Object[][]{{0, 32, 0, 0, "D仙子：少侠，这里是幻境，你所见的都是过去。"}, {1, 45, 1, 6, 0xFFFFFF, 0x000000}},
                new Object[][]{{1, new int[]{0, 60, 12, 100, 100, 0, 320, 180, 60, 400, 180}}});
        // In garden, S_00 walks up (action 5) from y 300 to 140 and stands facing up (action 1).
        // The effect comes at 10 and the dialogue at 22.
        scene("garden", 40, "Map_00", new Object[][]{
                {1, "S_00", new int[]{0, 320, 300, 5, 20, 320, 140, 5, 21, 320, 140, 1}}},
                new Object[][]{{1, 10, 0, 8, 0, 0}, {0, 22, 0, 0, "D仙子：欢迎来到幻境。"}},
                new Object[][]{{0, new int[]{0, 40, 12, 100, 100, 320, 180}}});
    }

    /** A14: box closed (0) and open (1); fire: the map link mark. */
    static void mapSprites() throws IOException {
        Sprite b = new Sprite("A_14");
        b.frames.add(new Frame(1).put(b.fill(0xFF8A5A2A, 28, 20), -14, -20).put(b.fill(GOLD, 28, 4), -14, -14));
        b.frames.add(new Frame(1).put(b.fill(0xFF5A3A1A, 28, 20), -14, -20).put(b.fill(GOLD, 20, 8), -10, -28));
        b.act(0, 0); b.act(1, 1);
        b.write();
        Sprite f = new Sprite("fire");
        f.frames.add(new Frame(0).put(f.fill(0xFFFF7A20, 28, 28), -14, -14).put(f.word(WHITE, "出口"), 0, -8));
        f.act(0, 0);
        f.write();
    }

    /** t0.png: 16-px tiles 0 grass, 1 rock, 2 path, 3 water, 4 cave floor. */
    static final int GRASS = 0, ROCK = 1, PATH = 2, WATER = 3, CAVE = 4;

    static void tiles() throws IOException {
        BufferedImage img = cells(16, 16, true, 0xFF3E6B34, 0xFF6E6258, 0xFFB89C6A, 0xFF2C5A7A, 0xFF3A2E2E);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x30000000, true));
        for (int i = 0; i < 5; i++) g.drawRect(i * 16, 0, 15, 15);   // a faint grid, so walking shows
        g.dispose();
        write(img, "rpg/img/t0.png");
    }

    /** A map in PMap's layout: sheet t0, 16-px tiles, one tile layer, no sprite layers or backgrounds. */
    static class GameMap {
        final String name, place;
        final int w, h;
        final int[][] cell;
        List<int[]> enemies = new ArrayList<>();     // {enemyId, xTile, yTile}
        List<int[]> npcs = new ArrayList<>();        // {x, y, npcId, moveStyle, dir}
        List<Object[]> events = new ArrayList<>();   // {x, y, w, h, style, script, npcId}
        List<Object[]> links = new ArrayList<>();    // {x, y, w, h, map, toX, toY}

        GameMap(String name, String place, int w, int h, int ground) {
            this.name = name; this.place = place; this.w = w; this.h = h;
            // cell is indexed [x][y], and write goes column by column with x outer.
            cell = new int[w][h];
            // A rock ring around the edge with the ground inside; fill is inclusive at both ends.
            fill(0, 0, w - 1, h - 1, ROCK);
            fill(1, 1, w - 2, h - 2, ground);
        }
        GameMap fill(int x0, int y0, int x1, int y1, int tile) {
            for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) cell[x][y] = tile;
            return this;
        }
        GameMap npc(int x, int y, int id, int dir) { npcs.add(new int[]{x, y, id, 0, dir}); return this; }
        GameMap event(int x, int y, int w, int h, int style, String script, int npcId) {
            events.add(new Object[]{x, y, w, h, style, script, npcId}); return this;
        }
        /**
         * Links are 32 x 32 px; their place and target are in pixels, not tiles.
         */
        GameMap link(int x, int y, String map, int toX, int toY) { links.add(new Object[]{x, y, 32, 32, map, toX, toY}); return this; }

        void write() throws IOException {
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(bo);
            // One sheet, t0, then the place name, the 16 x 16 tile size, the map size in tiles and
            // one tile layer.
            d.writeByte(1); d.writeUTF("t0"); d.writeUTF(place);
            ints(d, 16, 16, w, h); d.writeByte(1);
            for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) d.writeInt(cell[x][y]);
            for (int i = 0; i < w * h; i++) d.writeByte(0);
            // Rock and water block (1); every other tile is passable.
            for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) d.writeByte(cell[x][y] == ROCK || cell[x][y] == WATER ? 1 : 0);
            // The enemy list follows its flag only when there are enemies.
            d.writeBoolean(!enemies.isEmpty());
            if (!enemies.isEmpty()) { d.writeInt(enemies.size()); for (int[] e : enemies) ints(d, e); }
            ints(d, 0, 0, 0);                                // sprite layers: bottom, normal, top
            d.writeInt(npcs.size());
            for (int[] n : npcs) { ints(d, n[0], n[1], n[2]); d.writeByte(n[3]); d.writeByte(n[4]); }
            d.writeInt(events.size());
            for (Object[] e : events) {
                for (int i = 0; i < 4; i++) d.writeShort((Integer) e[i]);
                // Every event is written with true before its script and false after its npcId.
                d.writeByte((Integer) e[4]); d.writeBoolean(true); d.writeUTF((String) e[5]);
                d.writeShort((Integer) e[6]); d.writeBoolean(false);
            }
            d.writeByte(links.size());
            for (Object[] l : links) {
                for (int i = 0; i < 4; i++) d.writeShort((Integer) l[i]);
                d.writeUTF((String) l[4]); d.writeShort((Integer) l[5]); d.writeShort((Integer) l[6]);
            }
            d.writeByte(0);                                  // background layers
            d.writeInt(BLACK);
            save("rpg/map/" + name + ".map", bo.toByteArray());
        }
    }

    /**
     * Map_01, the first map: a path east from the start (20,21), closed by rock at both ends where
     * the elder (1, west) and the merchant (2, east) stand, so walking into either end stops the
     * hero before them. On it a notice event (once) and the two boxes of Treasure.bin; from the
     * east end a path north passes a drama event to the link to Map_12, which has a link back.
     * North of the start, before rock, stands the smith (3), who offers a divine weapon. South of
     * the start a path leads to the link to Map_00, a special place where saving is refused, with a
     * link back; a branch west of it ends, before rock, at the station (a drama event to the world
     * map). In Map_00 an auto event plays its piece and the scene "garden" on the map, and map
     * events play the scene "vision", stop the music, and end the game (left) or clear it (right).
     * In Map_12, the cave, two soldiers (13) and their boss (15) wait east of the way in.
     */
    static void maps() throws IOException {
        GameMap m = new GameMap("Map_01", "禹峪山", 48, 48, GRASS);
        m.fill(12, 20, 43, 21, PATH).fill(42, 8, 43, 19, PATH).fill(10, 17, 11, 24, ROCK).fill(44, 17, 45, 24, ROCK)
                .fill(4, 4, 9, 9, WATER).fill(26, 26, 30, 30, ROCK);
        m.fill(19, 10, 21, 11, ROCK);
        // NPC positions are pixels: the elder at (184, 344) is in tile (11, 21).
        m.npc(184, 344, 1, 3).npc(712, 344, 2, 2).npc(320, 184, 3, 0);
        m.event(0, 0, 0, 0, 2, "talk_01", 1).event(0, 0, 0, 0, 2, "talk_02", 2).event(0, 0, 0, 0, 2, "talk_03", 3);
        // The notice at (352, 320) is tile (22, 20) on the path; drama_01 at (672, 256) is tile
        // (42, 16) on the north path.
        m.event(352, 320, 32, 32, 4, "notice_01", 0).event(672, 256, 32, 32, 0, "drama_01", 0);
        m.fill(19, 22, 20, 40, PATH).fill(15, 30, 18, 31, PATH).fill(14, 29, 14, 32, ROCK).event(240, 464, 16, 48, 0, "station", 0);
        // (672, 128) is tile (42, 8), the north end of the path at columns 42..43; (304, 608) is
        // tile (19, 38) on the south path.
        m.link(672, 128, "Map_12", 96, 344).link(304, 608, "Map_00", 320, 80).write();
        GameMap s0 = new GameMap("Map_00", "幻境", 40, 24, WATER);
        s0.fill(2, 2, 37, 21, PATH);
        s0.event(0, 0, 0, 0, 1, "illusion", 0).event(304, 176, 32, 32, 4, "vision", 0).event(304, 272, 32, 32, 4, "silence", 0)
                .event(32, 240, 96, 112, 4, "altar_dark", 0).event(512, 240, 96, 112, 4, "altar_light", 0);
        // Arrival back on Map_01 is at (320, 560), tile (20, 35) on the south path.
        s0.link(304, 16, "Map_01", 320, 560).write();
        GameMap b = new GameMap("Map_12", "血魔洞", 48, 48, CAVE);
        b.fill(2, 20, 46, 21, PATH);
        // Enemy positions are tiles, not pixels: (16, 21) lies on the path rows 20..21.
        b.enemies.add(new int[]{13, 16, 21});
        b.enemies.add(new int[]{13, 20, 20});
        b.enemies.add(new int[]{15, 26, 21});
        // The arrival at (696, 200) on Map_01 falls in tile (43, 12), on the north path.
        b.link(32, 320, "Map_01", 696, 200).write();
    }

    // ------------------------------------------------------------------ definition tables

    /** The items 0..13: name, text, {hpnum, mpnum, addhp, addmp, addatt, adddef, addlevel, price}. */
    static final Object[][] SUPPLY = {
            {"回血丹", "恢复100点生命", new int[]{100, 0, 0, 0, 0, 0, 0, 50}}, {"大回血丹", "恢复300点生命", new int[]{300, 0, 0, 0, 0, 0, 0, 150}},
            {"金创药", "恢复600点生命", new int[]{600, 0, 0, 0, 0, 0, 0, 300}}, {"还魂丹", "恢复1200点生命", new int[]{1200, 0, 0, 0, 0, 0, 0, 600}},
            {"回灵丹", "恢复50点法力", new int[]{0, 50, 0, 0, 0, 0, 0, 50}}, {"大回灵丹", "恢复150点法力", new int[]{0, 150, 0, 0, 0, 0, 0, 150}},
            {"清心散", "恢复300点法力", new int[]{0, 300, 0, 0, 0, 0, 0, 300}}, {"玉露丸", "恢复600点法力", new int[]{0, 600, 0, 0, 0, 0, 0, 600}},
            {"孔雀翎", "永久增加攻击5", new int[]{0, 0, 0, 0, 5, 0, 0, 1000}}, {"醉生梦死", "永久增加防御5", new int[]{0, 0, 0, 0, 0, 5, 0, 1000}},
            {"千年虫", "永久增加生命50", new int[]{0, 0, 50, 0, 0, 0, 0, 1000}}, {"天龙水", "永久增加法力30", new int[]{0, 0, 0, 30, 0, 0, 0, 1000}},
            {"地狱灵芝", "永久增加生命100", new int[]{0, 0, 100, 0, 0, 0, 0, 2000}}, {"六道轮回", "等级提升一级", new int[]{0, 0, 0, 0, 0, 0, 1, 5000}}};

    /** The equipment, prop ids 14..43. */
    static final String[] EQUIPMENT = {"布衣", "皮甲", "锁子甲", "玄铁甲", "云锦衣", "龙鳞甲", "紫金磐龙甲",
            "护身符", "玉佩", "灵珠", "如意", "金铃", "宝镜", "奇门遁甲", "乾坤圈",
            "草鞋", "布靴", "皮靴", "铁靴", "云靴", "风火靴", "平步青云靴",
            "铁剑", "青锋剑", "寒光剑", "赤霄剑", "紫电剑", "月神剑", "轩辕剑", "诛仙剑"};

    /** The enemies: name, text, bind script, sprite. */
    static final String[][] ENEMIES = {{"血魔分身", "射出血弹", "0", "E_01"}, {"妖兵", "洞中小妖", "cave_clear", "E_13"},
            {"血魔", "血魔洞之主", "cave_clear", "E_15"}};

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
        String[][] npcs = {{"天兵", "N_00", "F_00"}, {"村长", "N_01", "F_01"}, {"商人", "N_02", "F_02"}, {"铸剑师", "N_03", "F_03"}};
        utfTable("Npc", npcs.length, (d, i) -> { for (String s : npcs[i]) d.writeUTF(s); });
        // Enemy rows by id: 1 the shooter the cave's bind script brings, 13 the cave's soldiers, 15 its
        // boss (a boss id: the shared HP bar); other ids are soldiers too. Row: name, text, aiType,
        // level, exp, bindScript, sprite.
        utfTable("Enemy", 16, (d, i) -> {
            // Id 1 is the shooter and 15 the boss; every other id of the 16 is a soldier.
            String[] e = i == 1 ? ENEMIES[0] : i == 15 ? ENEMIES[2] : ENEMIES[1];
            // Every row gets aiType 0, level 1 and exp 10.
            d.writeUTF(e[0]); d.writeUTF(e[1]); ints(d, 0, 1, 10); d.writeUTF(e[2]); d.writeUTF(e[3]); });
        // Treasure: int header length 0, then boxes {id, map, tileX, tileY, equipid, propid, num, money}.
        Object[][] boxes = {{0, "Map_01", 26, 21, 99, 4, 3, 0}, {1, "Map_01", 34, 21, 99, 99, 0, 1500}};
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream t = new DataOutputStream(bo);
        // Box 0 gives 3 of prop 4. Box 1 gives 1500 money, and its propid 99 reads Supply row 99.
        ints(t, 0, boxes.length);
        for (Object[] b : boxes) { t.writeInt((Integer) b[0]); t.writeUTF((String) b[1]); for (int i = 2; i < 8; i++) t.writeInt((Integer) b[i]); }
        save("rpg/def/Treasure.bin", bo.toByteArray());
        // Column types 232 are an int id, the map name and an int 1 + 4i, so 1 for Map_01 and 5
        // for Map_12.
        typedTable("MapLv", "232", 2, (d, i) -> { d.writeInt(i); d.writeUTF(i == 0 ? "Map_01" : "Map_12"); d.writeInt(1 + i * 4); });
        // Magic: name, basicMP, amendMp, consumeMoney, amendHart, cool-down ticks, text; 0..3 cast, 4..7 passive.
        String[] skills = {"百裂", "灭地", "善念", "诛仙", "静气", "凝神", "蓄力", "入微"};
        int[][] magic = {{40, 200, 32}, {60, 300, 64}, {80, 250, 64}, {200, 400, 64}};
        typedTable("Magic", "23222223", 8, (d, i) -> {
            int[] m = magic[i % 4];
            // Cast skills write basicMP m[0], amendMp 100, consumeMoney 100, amendHart m[1] and
            // cool-down m[2]. Passive skills write 0 for the first and fourth and take their
            // cool-down from magic[i % 4].
            d.writeInt(i); d.writeUTF(skills[i]); ints(d, i < 4 ? m[0] : 0, 100, 100, i < 4 ? m[1] : 0, m[2]);
            d.writeUTF(skills[i] + (i < 4 ? "：攻击技能" : "：被动技能")); });
        // EnemyPrate by id: bloodrate, attrate, defrate, hartless, step, drops of HP, MP, money, EXP.
        typedTable("EnemyPrate", "23222222222", 16, (d, i) -> {
            d.writeInt(i); d.writeUTF(i == 1 ? ENEMIES[0][0] : i == 15 ? ENEMIES[2][0] : ENEMIES[1][0]);
            // Nine ints, matching the nine 2s that follow id and name in the column types.
            ints(d, i == 1 ? new int[]{50, 1000, 100, 100, 4, 0, 0, 0, 1} : i == 15 ? new int[]{60, 200, 100, 100, 4, 2, 2, 3, 4}
                    : new int[]{20, 150, 100, 100, 4, 1, 1, 1, 2}); });
        ByteArrayOutputStream bo2 = new ByteArrayOutputStream();
        DataOutputStream e = new DataOutputStream(bo2);
        e.writeShort(48);                                  // e_num: only sizes an array, one per id
        // 37 equals the enemy sprites' action count: actions 0..36 from enemy().
        for (int i = 0; i < 48; i++) e.writeShort(37);
        save("rpg/mid/e_num.mid", bo2.toByteArray());
        // Supply: the items 0..13 (name, text, then icon, hpnum, mpnum, addhp, addmp, addatt, adddef,
        // addlevel, price, CDtime); 100 rows because a box with propid 99 reads row 99.
        typedTable("Supply", "2332222222222", 100, (d, i) -> {
            // Rows past 13 are named 无 with zero values; only v[0..7] are read.
            Object[] r = i < SUPPLY.length ? SUPPLY[i] : new Object[]{"无", "无", new int[9]};
            int[] v = (int[]) r[2];
            d.writeInt(i); d.writeUTF((String) r[0]); d.writeUTF((String) r[1]);
            // The icon is the row's own index, and CDtime is 5 for every row.
            ints(d, i, v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], 5); });
        // Equipment: prop ids 14..43 (row = id - 14): apparel 14..20, jewels 21..28, shoes 29..35,
        // weapons 36..43 (skins j_0..7). Row: name, text, level, colour (charcolor), buy, sell,
        // limit level, HP, attack, defence, crit, evade.
        typedTable("Equipment", "2332222222222", 30, (d, i) -> {
            // g is the row's group and k its index within that group; row 24 is a weapon with k =
            // 2.
            int g = i < 7 ? 0 : i < 15 ? 1 : i < 22 ? 2 : 3, k = i - new int[]{0, 7, 15, 22}[g];
            d.writeInt(i); d.writeUTF(EQUIPMENT[i]); d.writeUTF(EQUIPMENT[i] + "：" + new String[]{"加生命与防御", "加暴击", "加闪避", "加攻击"}[g]);
            // For row 24: level 3, colour 3, buy 600, sell 300, limit level 6, attack 30,
            // everything else 0.
            ints(d, k + 1, new int[]{0, 1, 3, 5}[k % 4], 200 * (k + 1), 100 * (k + 1), k < 2 ? 1 : 3 * k, g == 0 ? 20 * (k + 1) : 0,
                    g == 3 ? 10 * (k + 1) : 0, g == 0 ? 5 * (k + 1) : 0, g == 1 ? 2 * (k + 1) : 0, g == 2 ? 2 * (k + 1) : 0); });
        String[][] tasks = {{"村外最近不太平。", "去路西边拜见村长"}, {"村长托你除去血魔洞中的妖魔。", "前往血魔洞，消灭妖兵和血魔"}};
        typedTable("MissionGuild", "233", tasks.length, (d, i) -> { d.writeInt(i); d.writeUTF(tasks[i][0]); d.writeUTF(tasks[i][1]); });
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
        // Only discs are antialiased; rectangles keep hard edges.
        if (disc) { g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON); g.fillOval(0, 0, w, h); }
        else g.fillRect(0, 0, w, h);
        if (word != null) {
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
            // The word is centred across by its width, and a baseline at (h + ascent) / 2 - 2 puts
            // it near the middle.
            g.drawString(word, (w - g.getFontMetrics().stringWidth(word)) / 2, (h + g.getFontMetrics().getAscent()) / 2 - 2);
        }
        g.dispose();
        write(img, path);
    }

    /** Solid cells of the given colours, side by side (across) or stacked, each w x h. */
    static BufferedImage cells(int w, int h, boolean across, int... colours) {
        // Across gives w x count wide and h high; otherwise the cells stack, w wide and h x count
        // high.
        BufferedImage img = new BufferedImage(across ? w * colours.length : w, across ? h : h * colours.length, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        for (int i = 0; i < colours.length; i++) {
            g.setColor(new Color(colours[i], true));
            g.fillRect(across ? i * w : 0, across ? 0 : i * h, w, h);
        }
        g.dispose();
        return img;
    }

    static void write(BufferedImage img, String path) throws IOException {
        File f = ROOT.resolve(path).toFile();
        // Folders are made first so that nested paths such as rpg/sprite can be written.
        f.getParentFile().mkdirs();
        ImageIO.write(img, "png", f);
        System.out.println(path + " " + img.getWidth() + "x" + img.getHeight());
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
        png("rpg/sprite/ui_23.png", 200, 12, YELLOW, false);     // the hero panel's EXP bar
        int[] skins = {0xFFD8D8E0, 0xFF40C0F0, 0xFF80F0FF, 0xFFF04040, 0xFFB060F0, 0xFFFFD700, 0xFFF08020, 0xFFFFFFFF};
        for (int i = 0; i < 8; i++) png("rpg/sprite/j_" + i + ".png", 24, 24, skins[i], false);   // weapon skins
        // u_muic.png is 60 x 30: green on the left half, red on the right.
        write(cells(30, 30, true, BTN_GREEN, BTN_RED), "rpg/sprite/u_muic.png");   // the volume page's on and off
        png("rpg/add/imgRec.png", 32, 32, 0xFF7A3FA0, false);
    }

    /** One-track standard MIDI files: three notes, then end of track. */
    static void midi() throws IOException {
        midi("rpg/sound/0.mid", 60, 64, 67);   // the title's piece
        midi("rpg/sound/1.mid", 57, 60, 64);   // 幻境's piece (ext 5 1)
    }

    static void midi(String path, int... notes) throws IOException {
        ByteArrayOutputStream t = new ByteArrayOutputStream();
        // Every event is a delta-time byte followed by the message; all deltas here are below 128,
        // so each fits in one byte.
        t.write(new byte[]{0, (byte) 0xC0, 0});                               // program 0
        // Note on at velocity 80, then note off after 0x60 = 96 ticks, one quarter note at the
        // header's 96 ticks per quarter.
        for (int n : notes) t.write(new byte[]{0, (byte) 0x90, (byte) n, 80, 0x60, (byte) 0x80, (byte) n, 0});
        // The end-of-track meta event.
        t.write(new byte[]{0, (byte) 0xFF, 0x2F, 0});
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(bo);
        // Header: length 6, format 0, one track, 96 ticks per quarter note.
        d.writeBytes("MThd"); d.writeInt(6); d.writeShort(0); d.writeShort(1); d.writeShort(96);
        // The track length is taken only after the whole body is built.
        d.writeBytes("MTrk"); d.writeInt(t.size()); d.write(t.toByteArray());
        save(path, bo.toByteArray());
    }

    static void save(String path, byte[] data) throws IOException {
        Path p = ROOT.resolve(path);
        // Creates folders as needed and overwrites any existing file.
        Files.createDirectories(p.getParent());
        Files.write(p, data);
        System.out.println(path + " " + data.length);
    }

    public static void main(String[] args) throws IOException {
        // Each step writes its own files; scenes() also writes the S_00 and S_01 sprites.
        cover();
        u01();
        joyStick();
        effects();
        hero();
        for (Object[] r : new Object[][]{{"N_01", "村长", ELDER}, {"N_02", "商人", MERCHANT}, {"N_03", "铸剑师", SMITH}}) role((String) r[0], (String) r[1], (Integer) r[2], 8).write();
        portrait("F_00", "天兵", HERO);
        portrait("F_01", "村长", ELDER);
        portrait("F_02", "商人", MERCHANT);
        portrait("F_03", "铸剑师", SMITH);
        skills();
        drops();
        enemy("E_01", "血魔分身", 0xFFB02050, 24, 40, 4);
        enemy("E_13", "妖兵", 0xFFD03A2A, 24, 40, 4);
        enemy("E_15", "血魔", 0xFF801010, 40, 56, 4);
        loading();
        hud();
        icons();
        mapSprites();
        worldMap();
        scenes();
        tiles();
        maps();
        defs();
        images();
        midi();
    }
}
