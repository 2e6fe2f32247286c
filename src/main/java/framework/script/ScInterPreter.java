/*
 * Loads, caches and runs the game's text scripts, one logic tick at a time, and sends each command
 * to flow and variable handling, to ScFuncLib or to the extension handler. scriptList is static
 * and shared: regScript adds to it, run walks a snapshot of it, and the end command, clearScript
 * and loadDefaultVars remove from it. Monitor scripts restart when they run out of commands, while
 * story scripts are dropped. Global.noneActiveScript is recomputed whenever the set of story
 * scripts may have changed. save and load keep only monitor scripts, identified by path, NPC id
 * and quick flag.
 */
package framework.script;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import framework.Global;
import framework.SimpleGame;
import framework.Sys;
import framework.animation.Playerr;
import framework.beans.Item;
import framework.beans.Mission;
import framework.map.MapManager;
import framework.map.sprite.Role;
import framework.script.bean.Calcable;
import framework.script.bean.Const;
import framework.storage.DataBase;
import framework.storage.Saveable;
import framework.util.Tool;

/**
 * 
 * 脚本解释器：读取/缓存脚本，每个逻辑帧执行已注册的脚本，调用ScFuncLib和扩展命令
 * 
 * 有剧情脚本(非监视脚本)运行时 Global.noneActiveScript 为false
 * 
 */
public class ScInterPreter implements Saveable {

    /**
     * Holds the registered scripts in the order run visits them each tick.
     */
    static Vector scriptList = new Vector();

    /**
     * Maps a path to its parsed command array. It is filled only when Sys.PRE_BUFSCRIPT is set;
     * otherwise every LoadScript reads and parses the file again.
     */
    private static Hashtable bufScript = new Hashtable();

    private SimpleGame game;

    private ExtendScInterface ext;

    public ScInterPreter(SimpleGame game) {
        this.game = game;
        // No story script counts as running until regScript or run recompute the flag.
        Global.noneActiveScript = true;
    }

    public void setExtendScInterface(ExtendScInterface e) {
        // Must be set before any script reaches an ext command, because exec calls it without a
        // check.
        ext = e;
    }

    /**
     * 读取脚本(不注册)；文件不存在时得到空脚本
     */
    public static Script LoadScript(String path, Role npc, boolean isQuick) {
        // A cached array is shared by every Script loaded from that path, while each call still
        // builds its own Script around it.
        Script.Cmd[] cmds = (Script.Cmd[]) bufScript.get(path);
        if (cmds == null) {
            String text = "";
            try {
                DataInputStream in = Tool.getDataInputStream(path);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                // Copies 1 KB at a time until read returns 0 or -1.
                for (int n; (n = in.read(b)) > 0;)
                    out.write(b, 0, n);
                in.close();
                // The bytes are decoded in one piece, so a multi-byte UTF-8 character split across
                // two 1 KB chunks still decodes correctly.
                text = new String(out.toByteArray(), "UTF-8");
            } catch (IOException e) {
                // The failure is only printed, and parsing goes on with whatever text was read
                // into the string before the error.
                System.out.println("err read script: " + path);
            }
            cmds = Script.parse(text);
            if (Sys.PRE_BUFSCRIPT)
                bufScript.put(path, cmds);
        }
        return new Script(path, npc, isQuick, cmds);
    }

    /**
     * 注册脚本；同一监视脚本(同名同NPC)只注册一次
     */
    public static void regScript(Script s) {
        // Only monitor scripts are checked, because the loop condition tests s.isMonitorScript
        // first, so a story script can be registered any number of times. A match needs an equal
        // name and the same npc reference, and two null npcs also match.
        for (int i = 0; s.isMonitorScript && i < scriptList.size(); i++) {
            Script o = (Script) scriptList.elementAt(i);
            if (o.isMonitorScript && o.name.equals(s.name) && o.npc == s.npc)
                return;
        }
        scriptList.addElement(s);
        // Registering a story script turns Global.noneActiveScript false at once, so the rest of
        // the game sees a story running before its first command executes.
        updateNoneActive();
    }

    /** 换地图时清除监视脚本 */
    public static void clearScript() {
        // Walks backwards so removeElementAt does not shift elements that have not been visited
        // yet. noneActiveScript is not recomputed because it depends only on story scripts, which
        // are kept.
        for (int i = scriptList.size() - 1; i >= 0; i--) {
            if (((Script) scriptList.elementAt(i)).isMonitorScript)
                scriptList.removeElementAt(i);
        }
    }

    public static void clearBufScript() {
        // Scripts already loaded keep the arrays they hold.
        bufScript.clear();
    }

    /** 新游戏/读档：清除所有脚本并建立默认变量 */
    public void loadDefaultVars() {
        // Removes story scripts as well, so updateNoneActive below sets the flag true.
        scriptList.removeAllElements();
        ensureDefaults();
        updateNoneActive();
    }

    private static void ensureDefaults() {
        // Treats SysVars.vars followed by ScGlobalVars.vars as one index range. For example, if
        // SysVars had 2 names, i = 2 would give ScGlobalVars.vars[0], "result". A name already in
        // Global.sconst keeps its value; a missing one is created with value 0.
        for (int i = 0; i < SysVars.vars.length + ScGlobalVars.vars.length; i++) {
            String name = i < SysVars.vars.length ? SysVars.vars[i]
                    : ScGlobalVars.vars[i - SysVars.vars.length];
            if (Global.sconst.get(name) == null)
                Global.sconst.put(name, new Const(name, 0));
        }
    }

    private static void updateNoneActive() {
        // True for an empty list and whenever every registered script is a monitor script.
        boolean none = true;
        for (int i = 0; i < scriptList.size(); i++)
            if (!((Script) scriptList.elementAt(i)).isMonitorScript)
                none = false;
        Global.noneActiveScript = none;
    }

    /** Box, menu, camera or particle text holding the scripts. */
    private boolean blocked() {
        // run checks this before every command, so a command that opens a box or starts a camera
        // move stops its script, and all later ones, for the rest of the tick.
        return Global.isTextBoxActive || Global.isListBoxActive || Global.isChoiceActive
                || Global.isStoryScreenActive || game.currSubSys != game.mm
                || Global.focusMoveX != 0 || Global.focusMoveY != 0 || Global.islizi == 1;
    }

    /**
     * 每个逻辑帧调用：快速脚本执行到需要等待为止，其它脚本每帧一条；监视脚本结束后从头循环
     */
    public void run() {
        // While the camera is still moving on the map subsystem, the whole tick goes to it and no
        // script runs.
        if (game.currSubSys == game.mm && stepCamera())
            return;
        // Takes a snapshot so that scripts added or removed by commands do not disturb the loop. A
        // script registered during this pass starts on a later tick.
        Object[] list = new Object[scriptList.size()];
        scriptList.copyInto(list);
        for (int k = 0; k < list.length && !blocked(); k++) {
            Script s = (Script) list[k];
            // A quick script starts its counter at -1, which decrementing never brings back to 0
            // in practice, so it runs until it waits, ends, blocks or is removed; other scripts
            // get one command. The contains test stops a script that one of its own commands
            // removed, for example end.
            for (int n = s.isQuick ? -1 : 1; n != 0 && scriptList.contains(s) && !blocked()
                    && !s.waiting(); n--) {
                // Running past the last command restarts a monitor script and drops a story
                // script. The break leaves a restarted monitor to continue on the next tick.
                if (s.pc >= s.cmds.length) {
                    if (s.isMonitorScript)
                        s.restart();
                    else
                        scriptList.removeElement(s);
                    break;
                }
                // The program counter moves on before exec, so a jump set by if, else or goto
                // overrides it, while every other command continues with the next one.
                s.cur = s.cmds[s.pc++];
                exec(s, s.cur);
                // A pending notify message ends this script's turn even for a quick script; later
                // scripts in the snapshot still run if nothing blocks them.
                if (!Global.notify.isEmpty())
                    break;
            }
        }
        // Recomputed after the pass because commands may have ended or removed story scripts.
        updateNoneActive();
    }

    /** Scrolls the view by Sys.cameraMoveStep toward Global.focusMoveX/Y. */
    private boolean stepCamera() {
        // Each axis moves by at most cameraMoveStep per tick. For example, with a step of 8 and
        // focusMoveX 20, the view moves 8, 8 and then 4 over three ticks, leaving focusMoveX at 0.
        int dx = Math.max(-Sys.cameraMoveStep, Math.min(Sys.cameraMoveStep, Global.focusMoveX));
        int dy = Math.max(-Sys.cameraMoveStep, Math.min(Sys.cameraMoveStep, Global.focusMoveY));
        if (dx == 0 && dy == 0)
            return false;
        game.mm.map.viewX += dx;
        game.mm.map.viewY += dy;
        Global.focusMoveX -= dx;
        Global.focusMoveY -= dy;
        game.mm.map.adjustViewPort();
        // Tells run to skip scripts this tick; blocked() also stays true until both remainders
        // reach 0.
        return true;
    }

    private Role role(Script s, int i) {
        // Int argument i is a role id in the current map's role list.
        return game.mm.map.roleList.getRole(s.getIntValue(i));
    }

    private static boolean bool(Script s, int i) {
        // Any nonzero int counts as true.
        return s.getIntValue(i) != 0;
    }

    /** Variable named by int arg 0; an unknown name becomes a temporary variable. */
    private static Calcable target(Script s) {
        Calcable c = ScFuncLib.getCalcable(s, s.getName(0));
        // A name that getCalcable cannot resolve gets a new Const with value 0, kept in the
        // script's tempVar, so the command still has something to write to.
        if (c == null) {
            c = new Const(s.getName(0), 0);
            s.tempVar.addElement(c);
        }
        return c;
    }

    private static Mission mission(Script s, int i) {
        // If the command has any string argument, string 0 names the mission whatever i is;
        // otherwise int argument i is its number.
        return s.cur.strs.length > 0 ? ScFuncLib.getMission(s.getStrValue(0))
                : ScFuncLib.getMission(s.getIntValue(i));
    }

    private void exec(Script s, Script.Cmd c) {
        MapManager mm = game.mm;
        int[] ints;
        switch (c.name) {
        // 流程与变量
        case "if":
            int a = s.getIntValue(0), b = s.getIntValue(1);
            // cmp 0 to 5 select ==, !=, <, >, <= and >=, and any other value tests a != 0 alone.
            // For example, cmp 2 with a = 3 and b = 5 holds, so execution falls through into the
            // body; a false test jumps to c.jump.
            boolean ok = c.cmp == 0 ? a == b : c.cmp == 1 ? a != b : c.cmp == 2 ? a < b
                    : c.cmp == 3 ? a > b : c.cmp == 4 ? a <= b : c.cmp == 5 ? a >= b : a != 0;
            if (!ok)
                s.pc = c.jump;
            break;
        case "else":
        // else and goto both jump to c.jump without a test.
        case "goto":
            s.pc = c.jump;
            break;
        case "endif":
        // Do nothing at run time.
        case "label":
            break;
        case "end":
            // Also removes a monitor script, which is then not restarted; run's contains test
            // stops executing it.
            scriptList.removeElement(s);
            break;
        case "wait":
            // Only stores the value; the waiting() test in run's loop holds the script from then
            // on.
            s.wait = s.getIntValue(0);
            break;
        case "waitwalk":
            s.waitRole = role(s, 0);
            break;
        case "var":
            // An existing local keeps its value, and int 1 is only the initial value. So a
            // restarted monitor script does not reset a local that is still present.
            if (ScFuncLib.getLocalVar(s, s.getName(0)) == null)
                s.localVar.addElement(new Const(s.getName(0), s.getIntValue(1)));
            break;
        case "global":
            // Works the same way, but in Global.sconst, which every script reads.
            if (Global.sconst.get(s.getName(0)) == null)
                Global.sconst.put(s.getName(0), new Const(s.getName(0), s.getIntValue(1)));
            break;
        case "set":
        case "add":
        case "sub":
        case "mul":
        case "div":
            Calcable v = target(s);
            int x = v.getValue(), y = s.getIntValue(1);
            // Int 1 is the operand. For example, add with 5 and 3 stores 8. div truncates toward
            // zero, so 7 gives 3 and -7 gives -3, and a zero operand throws ArithmeticException.
            v.setValue(c.name.equals("set") ? y : c.name.equals("add") ? x + y
                    : c.name.equals("sub") ? x - y : c.name.equals("mul") ? x * y : x / y);
            break;
        case "putmission":
            mission(s, 0).putMission();
            break;
        case "finishmission":
            mission(s, 0).finishMission();
            break;
        case "dropmission":
            mission(s, 0).dropMission();
            break;
        case "getmission":
            // Stores the mission's state in the variable named by argument 0.
            target(s).setValue(mission(s, 1).state);
            break;
        case "ext":
            // Sub-command 15 clears Global.choice_count before the handler runs.
            if (s.getIntValue(0) == 15)
                Global.choice_count = 0;
            ext.execute(s);
            break;
        // ScFuncLib
        case "setconst":
            // getIntValue and getStrValue index separate lists, so int 0 and string 0 are
            // different arguments.
            ScFuncLib.setConst(s.getStrValue(0), s.getIntValue(0));
            break;
        case "entershop":
            // Int 0 is passed on its own and the remaining ints are copied in order; Math.max
            // keeps the array size from going negative when the command has no ints.
            ints = new int[Math.max(0, c.ints.length - 1)];
            for (int i = 0; i < ints.length; i++)
                ints[i] = s.getIntValue(i + 1);
            ScFuncLib.enterShop(game, s.getIntValue(0), ints);
            break;
        case "showinfo":
            ScFuncLib.showInfo(s.getStrValue(0), bool(s, 0));
            break;
        case "setweather":
            ScFuncLib.setWeather(mm, s.getIntValue(0), s.getIntValue(1), s.getIntValue(2));
            break;
        case "showmsgbox":
            ScFuncLib.showMsgBox(s, s.getIntValue(0), s.getIntValue(1), s.getStrValue(0));
            break;
        case "showchoice":
            ScFuncLib.showChoice(s, s.getStrValue(0), s.getStrValue(1), s.getStrValue(2));
            break;
        case "showlistchoice":
            // String 0 is passed first, and the strings after it become the options. The select
            // variable is reset to 0 before the list is shown.
            String[] opts = new String[Math.max(0, c.strs.length - 1)];
            System.arraycopy(c.strs, 1, opts, 0, opts.length);
            ScFuncLib.setConst(ScGlobalVars.vars[2], 0);
            ScFuncLib.showListChoice(s, s.getStrValue(0), opts);
            break;
        case "showstory":
            ScFuncLib.showStory(game, s);
            break;
        case "lockhero":
            ScFuncLib.lockHero(bool(s, 0));
            break;
        case "loadmonitorscript":
            ScFuncLib.loadMonitorScript(s.getStrValue(0));
            break;
        case "loadevent":
            // A path without a leading "/" is taken relative to Sys.scriptRoot, so "a.txt" becomes
            // Sys.scriptRoot + "a.txt".
            String path = s.getStrValue(0);
            ScFuncLib.loadEvent(mm.map, s.getIntValue(0), s.getIntValue(1), s.getIntValue(2),
                    s.getIntValue(3), s.getIntValue(4), bool(s, 5),
                    path.startsWith("/") ? path : Sys.scriptRoot + path, s.getIntValue(6),
                    bool(s, 7));
            break;
        case "loadmap":
            ScFuncLib.loadMap(game, s.getStrValue(0), s.getIntValue(0), s.getIntValue(1));
            break;
        case "removealluiitems":
            ScFuncLib.removeAllUIItems();
            break;
        case "loadgame":
            ScFuncLib.loadGame(game, s.getIntValue(0));
            break;
        case "savegame":
            ScFuncLib.saveGame(game, s.getIntValue(0));
            break;
        case "setmainhero":
            ScFuncLib.setMainHero(mm, s.getIntValue(0), mm.entity);
            break;
        case "playmovie":
            ScFuncLib.playMovie(game, s.getStrValue(0));
            break;
        case "addteam":
            ScFuncLib.addTeam(game, s.getIntValue(0));
            break;
        case "removeteam":
            ScFuncLib.removeTeam(game, s.getIntValue(0));
            break;
        case "walknpc":
            ScFuncLib.walkNpc(role(s, 0), s.getIntValue(1), s.getIntValue(2));
            break;
        case "clearenemy":
            ScFuncLib.clearEnemy(game);
            break;
        case "loadenemyrange":
            ScFuncLib.loadEnemy(mm, s.getIntValue(0), s.getIntValue(1), s.getIntValue(2),
                    s.getIntValue(3));
            break;
        case "loadenemy":
            ScFuncLib.loadEnemy(mm.entity, mm, s.getIntValue(0), s.getIntValue(1),
                    s.getIntValue(2), s.getIntValue(3), mm.map);
            break;
        case "gameover":
            ScFuncLib.gameOver(game);
            break;
        case "gamefinish":
            ScFuncLib.gameFinish(game);
            break;
        case "shock":
            // With fewer than two ints the one-argument shock is called; otherwise the
            // two-argument one.
            if (c.ints.length < 2)
                ScFuncLib.shock(s.getIntValue(0));
            else
                ScFuncLib.shock(s.getIntValue(0), s.getIntValue(1));
            break;
        case "splash":
            ScFuncLib.splash(s.getIntValue(0), s.getIntValue(1), s.getIntValue(2));
            break;
        case "revive":
            ScFuncLib.revive(game);
            break;
        case "addbullet":
            ScFuncLib.addBullet(mm, s.getIntValue(0), s.getIntValue(1), s.getIntValue(2),
                    s.getIntValue(3), s.getIntValue(4), s.getIntValue(5), s.getIntValue(6),
                    s.getIntValue(7), s.getIntValue(8), bool(s, 9), bool(s, 10),
                    s.getStrValue(0).equals("") ? null
                            : new Playerr("/rpg/sprite/" + s.getStrValue(0)), s.getIntValue(11));
            break;
        case "blackscreen":
            ScFuncLib.blackScreen(game, bool(s, 0));
            break;
        case "shutdownmap":
            ScFuncLib.shutDownMap(game, bool(s, 0));
            break;
        case "addpickitems":
            // Each string argument is an item name resolved through getItem, so the array has one
            // entry per string.
            Item[] items = new Item[c.strs.length];
            for (int i = 0; i < items.length; i++)
                items[i] = ScFuncLib.getItem(c.strs[i]);
            ScFuncLib.addPickItems(s.getIntValue(0), s.getIntValue(1), items);
            break;
        case "stopallscripts":
            ScFuncLib.stopAllScripts();
            break;
        case "setscenesize":
            ScFuncLib.SetSceneSize(game, s.getIntValue(0), s.getIntValue(1), s.getIntValue(2),
                    s.getIntValue(3));
            break;
        case "shownpcemo":
            ScFuncLib.showNpcEmo(game, s.getIntValue(0), s.getIntValue(1));
            break;
        case "playsound":
            ScFuncLib.playSound(game, s.getStrValue(0), s.getIntValue(0));
            break;
        case "stopsound":
            ScFuncLib.stopSound(game);
            break;
        case "setmapspritevisible":
            ScFuncLib.setMapSpriteVisible(game, s.getIntValue(0), s.getIntValue(1), bool(s, 2));
            break;
        case "playanimation":
            ScFuncLib.playAnimation(game, s.getStrValue(0), s.getIntValue(0), s.getIntValue(1),
                    s.getIntValue(2), s.getIntValue(3), s.getIntValue(4));
            break;
        case "playuianimation":
            ScFuncLib.playUIAnimation(game, s.getStrValue(0), s.getStrValue(1), s.getIntValue(0),
                    s.getIntValue(1), s.getIntValue(2), s.getIntValue(3));
            break;
        case "movefocus":
            ScFuncLib.moveFocus(game, s.getIntValue(0), s.getIntValue(1));
            break;
        case "startgame":
            ScFuncLib.startGame(game);
            break;
        case "npcplayaction":
            ScFuncLib.NpcPlayAction(role(s, 0), s.getIntValue(1), s.getIntValue(2));
            break;
        case "setcameraloc":
            ScFuncLib.SetCameraLoc(game, s.getIntValue(0), s.getIntValue(1));
            break;
        default:
            // An unknown command is logged and skipped, and the script continues with the next
            // one.
            System.out.println("unknown script command: " + c.name + " in " + s.name);
        }
    }

    /** 存档只保存监视脚本(剧情脚本在存档时不会运行，自动事件读档时会重新触发) */
    public void save(DataBase db) {
        // Writes, per monitor script, its UTF name, a has-NPC flag, the NPC id or -1, and its
        // quick flag. The position inside the script is not stored.
        Vector m = new Vector();
        for (int i = 0; i < scriptList.size(); i++)
            if (((Script) scriptList.elementAt(i)).isMonitorScript)
                m.addElement(scriptList.elementAt(i));
        db.putInt(m.size());
        for (int i = 0; i < m.size(); i++) {
            Script s = (Script) m.elementAt(i);
            db.putUTF(s.name);
            db.putBool(s.npc != null);
            db.putInt(s.npc == null ? -1 : s.npc.id);
            db.putBool(s.isQuick);
        }
    }

    public void load(DataInputStream din) throws IOException {
        // Does not clear scriptList; regScript skips any monitor script already registered with
        // the same name and npc.
        ensureDefaults();
        for (int n = din.readInt(); n > 0; n--) {
            String path = din.readUTF();
            boolean hasNpc = din.readBoolean();
            int id = din.readInt();
            // Reads fields in the order save wrote them; the id is read even when there is no NPC.
            // With an NPC, the role is looked up in the map currently loaded.
            Script s = LoadScript(path, hasNpc ? game.mm.map.roleList.getRole(id) : null,
                    din.readBoolean());
            // Marked as a monitor script before registering, so regScript's duplicate check
            // applies and the next save writes it again.
            s.isMonitorScript = true;
            regScript(s);
        }
    }
}
