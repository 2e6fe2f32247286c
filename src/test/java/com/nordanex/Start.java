/*
 * Turns each step into touches, keys, lifecycle calls or dialog clicks on a GameHost, lets the
 * main looper go idle after each step, and prints one line describing the game's state. That line
 * comes from screen, which tests the current subsystem in a fixed order and leaves the details to
 * menus, slots and reflective field reads; state adds any open notice.
 */
package com.nordanex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import Actor.PropState;
import Actor.XEnemy;
import Actor.XHero;

import framework.Global;
import framework.SimpleGame;
import framework.beans.Box;
import framework.cover.CoverManager;
import framework.map.MapManager;
import framework.map.sprite.Role;
import framework.subsystems.MasterInfo;
import framework.subsystems.XpropInfo;
import framework.trailer.Movie;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the game under Robolectric and plays the steps given in -Dsteps, separated by commas:
 * {@code wait MS}, {@code tap X Y}, {@code hold X Y MS}, {@code drag X1 Y1 X2 Y2}, {@code back},
 * {@code pause}, {@code resume}, {@code button yes|no} (the open dialog's buttons) and
 * {@code shot NAME}, which writes what ShanZhaiView shows to target/shots/NAME.png.
 * Coordinates are on the 640x360 screen. Run by the README's start command, not by the test run.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    /**
     * Set at the start of play; screen and shot read it, so they work only after play has created
     * it.
     */
    GameHost host;

    @Test
    public void play() throws Exception {
        host = new GameHost();
        // Without -Dsteps the run waits 3 s and takes one shot named start.
        for (String step : System.getProperty("steps", "wait 3000,shot start").split(",")) {
            // Extra spaces between words are absorbed by the regex; a missing argument throws
            // ArrayIndexOutOfBoundsException.
            String[] a = step.trim().split("\\s+");
            switch (a[0]) {
            case "wait":
                host.waitFor(Integer.parseInt(a[1]));
                break;
            case "tap":
                host.tap(num(a[1]), num(a[2]));
                break;
            case "hold":
                host.hold(num(a[1]), num(a[2]), Integer.parseInt(a[3]));
                break;
            case "drag":
                host.touch(MotionEvent.ACTION_DOWN, num(a[1]), num(a[2]));
                // Eight moves 40 ms apart step evenly from start to end: drag 0 0 80 40 moves to
                // 10,5, then 20,10, up to 80,40, before the finger lifts there.
                for (int i = 1; i <= 8; i++) {
                    host.waitFor(40);
                    host.touch(MotionEvent.ACTION_MOVE, num(a[1]) + (num(a[3]) - num(a[1])) * i / 8,
                            num(a[2]) + (num(a[4]) - num(a[2])) * i / 8);
                }
                host.touch(MotionEvent.ACTION_UP, num(a[3]), num(a[4]));
                break;
            case "back":
                // Sent as a down and an up pair, like a real key press.
                host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                host.activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "pause":
                host.controller.pause();
                break;
            case "resume":
                host.controller.resume();
                break;
            case "button":
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(a[1].equals("yes")
                        ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
                break;
            case "shot":
                shot(a[1]);
                break;
            default:
                // An unknown step ends the whole run, so no later step is played.
                throw new IllegalArgumentException("unknown step: " + step);
            }
            // Running queued main-thread work first lets the printed state include what the step
            // caused, such as a dialog it posted.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("step [" + step.trim() + "] -> " + state());
        }
    }

    static float num(String s) {
        // Coordinates may carry fractions, so 320.5 is accepted.
        return Float.parseFloat(s);
    }

    /** What the player is looking at, and any notice up. */
    String state() {
        return screen() + (Global.notifing && Global.currNotify != null ? " notice=\"" + GameHost.notice() + "\"" : "");
    }

    /** The current subsystem, the title's states, a scene, the menus, or map play. */
    String screen() {
        SimpleGame game = SimpleGame.instance;
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // These prefix parts come first so they show whatever the subsystem is: a finishing
        // activity, an open dialog's message, the music and the subsystem's class. A jifeiIndex of
        // 2 is printed as 003.
        String s = (host.activity.isFinishing() ? "finishing, " : "")
                + (dialog != null && dialog.isShowing() ? "dialog \"" + shadowOf((AlertDialog) dialog).getMessage() + "\", " : "")
                + "music " + GameHost.music() + ", "
                + game.currSubSys.getClass().getSimpleName()
                + (game.mm.jifeiIndex < 0 ? "" : " (billing request 00" + (game.mm.jifeiIndex + 1) + " asked)");
        // Checked before the subsystem tests, so while loading no other detail is read.
        if (SimpleGame.loadingProgress < 100) {
            return s + " loading " + SimpleGame.loadingProgress + "%";
        }
        if (game.currSubSys == game.masterinfo) {
            return s + menus(game.masterinfo);
        }
        if (game.currSubSys == game.movie) {
            // The frame is shown against movie.time, and a WITH_MAP scene also names the map it
            // plays on.
            return s + " scene frame " + game.movie.currFrame + "/" + game.movie.time
                    + (game.movie.mode == Movie.WITH_MAP ? " on " + game.movie.map.mapName : " on its own layers")
                    + (Global.isTextBoxActive ? " text=\"" + GameHost.text() + "\"" : "")
                    + (SimpleGame.shockRemain > 0 ? " shaking" : "") + (SimpleGame.splashRemain > 0 ? " flashing" : "");
        }
        if (game.currSubSys == game.gameEnd) {
            return s + " the cleared screen";
        }
        if (game.currSubSys == game.mapinfo) {
            // ismapopen lists each entry's open flag; curopenmap and curmap are shown as raw
            // indices.
            return s + " world map, open " + java.util.Arrays.toString(Global.ismapopen) + ", current entry " + Global.curopenmap
                    + ", selected entry " + Global.curmap + slots();
        }
        // Any subsystem not matched above and not the map manager is taken for the title screens;
        // the slot list is added only on the continue menu.
        if (game.currSubSys != game.mm) {
            return s + " game_state=" + CoverManager.game_state + " menu_state=" + CoverManager.menu_state
                    + " button=" + CoverManager.frameIndex
                    + (CoverManager.menu_state == CoverManager.MENU_CONTINUE ? slots() + ", selected slot " + field(game.cover, "selectedDb") : "");
        }
        // From here on, play is on a map.
        XHero hero = Global.walkHero;
        s += " map=" + game.mm.map.mapName + "(" + game.mm.map.mapPlace + ") hero tile=" + hero.xTile + "," + hero.yTile
                + " HP=" + hero.HP[0] + "/" + hero.HP[1] + " MP=" + hero.MP[0] + "/" + hero.MP[1] + " EXP="
                + Global.heroExp + "/" + hero.getmaxexp() + " Lv=" + hero.LEVEL + " money=" + Global.money
                + " state=" + MapManager.state + (game.mm.isjifei ? " (waiting for billing)" : "");
        String enemies = "";
        // Walks the role list from start through next; only XEnemy roles still above 0 HP are
        // listed, with current over maximum HP.
        for (Role r = game.mm.map.roleList.start; r != null; r = r.next) {
            if (r instanceof XEnemy && ((XEnemy) r).HP[0] > 0) {
                enemies += " " + r.name + " " + ((XEnemy) r).HP[0] + "/" + ((XEnemy) r).HP[1];
            }
        }
        if (!enemies.isEmpty()) {
            s += " enemies:" + enemies + (Global.isShowBossHp ? " (boss bar)" : "");
        }
        // -1 means no combo is running.
        if (Global.CAROM_STATE != -1) {
            s += " combo=" + Global.CAROM_NUM;
        }
        // Four skills, each reported only while its remaining cool-down is positive, as remaining
        // over total.
        for (int i = 0; i < 4; i++) {
            if (Global.coolingtime[i][0] > 0) {
                s += " skill" + (i + 1) + " cooling " + Global.coolingtime[i][0] + "/" + Global.coolingtime[i][1];
            }
        }
        for (int i = 0; i < MapManager.xpropInfoVec.size(); i++) {
            s += " side=" + ((XpropInfo) MapManager.xpropInfoVec.elementAt(i)).getShowInfo();
        }
        if (Global.isTextBoxActive) {
            s += " text=\"" + GameHost.text() + "\"";
        }
        if (Global.isChoiceActive) {
            s += " choice=" + String.join("|", Global.choiceinfo) + " at " + Global.choice_count;
        }
        if (Global.isStoryScreenActive) {
            s += " story=\"" + GameHost.text() + "\"";
        }
        if (Box.flag) {
            s += " box=\"" + Box.itemName + " x" + Box.itemNum + ", 功德 x" + Box.itemMoney + "\"";
        }
        return s;
    }

    /**
     * Labels indexed by MasterInfo's State_count, Buttonpos and gamemenuIndex; an index past their
     * length throws.
     */
    static final String[] TABS = {"状态", "装备", "技能", "任务"}, BOOK = {"保存游戏", "等级翻倍", "购买功德", "五卷秘宝", "十倍经验", "系统设置"},
            GAME_MENU = {"积分上传", "随身商店", "音量设置", "游戏帮助", "回主菜单"};

    /** The panel, tab or entry up in MasterInfo, and what it shows of the hero. */
    static String menus(MasterInfo mi) {
        XHero hero = Global.walkHero;
        String s = " level=" + mi.MenuLevel + " money=" + Global.money;
        // 0 is the hero panel, 1 the shop, 2 the book with its sub-screens, and any other value
        // the save screen.
        switch (Global.menuname) {
        case 0:
            s = " hero panel, tab " + TABS[mi.State_count] + s + " Lv=" + hero.LEVEL + " HP=" + hero.HP[0] + "/" + hero.HP[1]
                    + " MP=" + hero.MP[0] + "/" + hero.MP[1] + " EXP=" + Global.heroExp + " ATT=" + hero.ATT + " 暴击=" + hero.DOUBLE
                    + " DEF=" + hero.DEF + " 闪避=" + hero.EVA + " worn=" + java.util.Arrays.toString(PropState.EmployProp)
                    + " skin=j_" + Global.accouterId + " skills=" + java.util.Arrays.toString(Global.skilllevel)
                    + " auto=" + SimpleGame.instance.mm.hpiconid + "/" + SimpleGame.instance.mm.mpiconid + " task=" + mi.getTask();
            break;
        case 1:
            s = " shop, " + (mi.Buttonpos == 0 ? "buy" : "sell") + s;
            break;
        case 2:
            // At the book's top level the entry is named; deeper, a non-zero moment means 五卷秘宝,
            // and otherwise the settings list is up.
            s = mi.MenuLevel == 0 ? " 天书, entry " + BOOK[mi.Buttonpos] + s
                    : mi.moment != 0 ? " 五卷秘宝, moment " + mi.moment + s
                    : " 系统设置, entry " + GAME_MENU[mi.gamemenuIndex] + s + " sound=" + Global.enableSound;
            break;
        default:
            s = " save screen" + slots() + ", selected slot " + field(mi, "saveIndex") + s;
        }
        String items = "";
        for (int i = 0; i < PropState.propnum.length; i++) {
            if (PropState.propnum[i] > 0) {
                // Ids below 14 are props and the rest are equipment offset by 14, so id 14 is
                // Equipdatas[0], the 布衣 that ShopTest buys.
                items += " " + (i < 14 ? MasterInfo.Propdatas[i].name : MasterInfo.Equipdatas[i - 14].name) + "x" + PropState.propnum[i];
            }
        }
        return s + " items:" + items;
    }

    /** The save slots as the game last read or wrote them. */
    static String slots() {
        String s = " slots:";
        // One entry per save location, date then level, as the Global arrays hold them.
        for (int i = 0; i < Global.maxRMSLoc; i++) {
            s += " [" + Global.rmsDate[i] + " " + Global.rmsLvl[i] + "]";
        }
        return s;
    }

    /** A private field the screens keep their selection in. */
    static Object field(Object o, String name) {
        try {
            // getDeclaredField sees only the object's own class, not inherited fields, and any
            // failure yields ? instead of an exception.
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            return "?";
        }
    }

    void shot(String name) throws Exception {
        // host.screen() must supply 640x360 ARGB pixels row by row; the scan width of 640 lays
        // them out.
        BufferedImage img = new BufferedImage(640, 360, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, 640, 360, host.screen(), 0, 640);
        File file = new File("target/shots/" + name + ".png");
        // Creates target/shots on first use; a shot with the same name replaces the earlier file.
        file.getParentFile().mkdirs();
        ImageIO.write(img, "png", file);
        System.out.println("shot " + file);
    }
}
