/*
 * Static operations that scripts invoke. They look up constants, local and temporary variables,
 * items and missions, and they prepare text by expanding [name] references into values, stripping
 * colour marks and wrapping lines into Global.textMsg with Global.colorArray and Global.colorLoc.
 * They also change game state through Global, SimpleGame statics and the SimpleGame, MapManager
 * and PMap objects passed in. Message commands run text through parseParamInMsg, then getMsgColor,
 * before raising the Global flag that shows the box, choice, list or story.
 */
package framework.script;

import Actor.XEnemy;

import framework.Global;
import framework.SimpleGame;
import framework.Sys;
import framework.animation.Playerr;
import framework.beans.EnemyTemplate;
import framework.beans.Item;
import framework.beans.Mission;
import framework.entity.Entity;
import framework.map.MapManager;
import framework.map.event.Event;
import framework.map.perspective.PMap;
import framework.map.sprite.AnimatedBlock;
import framework.map.sprite.Role;
import framework.notifier.InfoNotify;
import framework.screen.AnimatedItem;
import framework.script.bean.Calcable;
import framework.script.bean.Const;
import framework.script.bean.Msg;
import framework.subsystems.GameEnd;
import framework.trailer.Movie;
import framework.util.Tool;

/**
 * 
 * 脚本函数实现，供ScInterPreter调用
 * 
 * 例如显示对话框、读取NPC、重设主目标等操作
 * 
 */
public class ScFuncLib {

    /**
     * The constant must already exist in Global.sconst, because getConst gives null for an unknown
     * name and that result is dereferenced below.
     */
    public static void setConst(String varName, int val) {
        Const c = getConst(varName);
        c.setValue(val);
    }

    /**
     * 检查背包内物品
     * 
     * @param item :
     *                物品名
     * @return
     */
    public static Item getItem(String item) {
        // Linear scan that skips empty slots and returns the first item whose name matches, or
        // null when none does.
        for (int i = 0; i < Global.itemList.length; i++) {
            if (Global.itemList[i] != null) {
                if (Global.itemList[i].name.equals(item))
                    return Global.itemList[i];
            }
        }
        return null;
    }

    public static Mission getMission(String pName) {
        for (int i = 0; i < Global.missions.length; i++) {
            // Every slot is dereferenced, so the array must hold no null entries; the first
            // matching name wins.
            if (Global.missions[i].name.equals(pName))
                return Global.missions[i];
        }
        return null;
    }

    public static Mission getMission(int id) {
        // Only the upper bound is checked: an id at or past the length gives null.
        return id < Global.missions.length ? Global.missions[id] : null;
    }


    /**
     * 获取脚本内定义的常量
     * 
     * @param varName :
     *                常量名
     * @return
     */
    public static Const getConst(String varName) {
        // Map lookup by name, cast to Const; null when there is no entry.
        return (Const) Global.sconst.get(varName);
    }

    /**
     * 获取局部变量或临时变量
     * 
     * @param script
     * @param varName
     * @return
     */
    protected static Const getVar(Script script, String varName) {
        // A constant hides a local or temporary variable of the same name, since constants are
        // looked up first.
        Const cnst = getConst(varName); // get const firstly
        if (cnst == null)
            cnst = getLocalVar(script, varName);
        return cnst;

    }

    /**
     * 获取局部变量
     * 
     * @param script
     * @param varName
     * @return
     */
    protected static Const getLocalVar(Script script, String varName) {
        // Local variables are searched before temporary ones, so a local wins when both share a
        // name. Returns null if neither list has it.
        for (int i = 0; i < script.localVar.size(); i++) {
            if (((Const) script.localVar.elementAt(i)).name
                    .equals(varName))
                return (Const) script.localVar.elementAt(i);
        }
        for (int i = 0; i < script.tempVar.size(); i++) {
            if (((Const) script.tempVar.elementAt(i)).name
                    .equals(varName))
                return (Const) script.tempVar.elementAt(i);
        }
        return null;
    }

    public static Calcable getCalcable(Script script, String name) {
        // Falls back to an item of that name when no constant or variable matches; both Const and
        // Item serve as Calcable here.
        Calcable calc = getVar(script, name);
        if (calc == null) {
            calc = getItem(name);
        }
        return calc;
    }

    public static void enterShop(SimpleGame main, int shopid, int[] items) {
        // The notice is built with blocking true, so its time is set never to expire.
        Global.notify
                .addElement(new InfoNotify("进入商店！", true));
    }

    public static void parseBoxMsg(Script script, String param, int limit) {
        // Brackets are expanded before colour marks are stripped, so any substituted value is
        // wrapped along with the text around it.
        Global.textMsg = getMsgColor(parseParamInMsg(script, param), limit);
        for (int i = 0; i < Global.textMsg.length; i++) {
            if (Sys.ENABLE_LOG)
                System.out.println(Global.textMsg[i]);
        }
    }

    public static String[] getMsgColor(String param, int width) {
        // Two passes: the first counts colour marks to size the global tables, and the second
        // fills them and collects the remaining characters.
        int colorCount = 0;
        for (int i = 0; i < param.length(); i++) {
            char c = param.charAt(i);
            if (Msg.getColorId(c) != -1)
                colorCount++;
        }
        Global.colorArray = new int[colorCount];
        Global.colorLoc = new int[colorCount];
        colorCount = 0;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < param.length(); i++) {
            char c = param.charAt(i);
            int id = Msg.getColorId(c);
            if (id != -1) {
                Global.colorArray[colorCount] = Msg.COLORS[id];
                // Subtracting the marks seen so far turns a position in the marked text into one
                // in the stripped text. Marks at 0 and 3 of a five-character string give offsets 0
                // and 2.
                Global.colorLoc[colorCount] = i - colorCount;
                colorCount++;
            } else {
                buffer.append(c);
            }
        }
        // Offsets refer to the unwrapped text, so a drawer has to count characters across the
        // wrapped lines, as Notify.paint does.
        return Tool.cutString(Sys.font, buffer.toString(), width);
    }

    /**
     * 解析对话内[]语法
     */
    public static String parseParamInMsg(Script script, String param) {
        // Text without '[' is returned unchanged.
        if (param.indexOf('[') != -1) {
            String result;
            StringBuffer buffer = new StringBuffer();
            int start = param.indexOf('[');
            int end = 0;
            buffer.append(param.substring(0, start));
            // Walks on from the first '['. Each ']' appends the integer value of the name since
            // the last '[', and each later '[' appends the plain text since the last ']'. For
            // a[x]b[y]c this builds a, x's value, b and y's value, and the tail adds c.
            for (int i = start + 1; i < param.length(); i++) {
                if (param.charAt(i) == ']') {
                    end = i;
                    String content = param.substring(start + 1, end);
                    result = "";
                    Const cnst = getVar(script, content);
                    // Every bracketed name must resolve through getVar, otherwise cnst is null
                    // here.
                    int value = cnst.getValue();
                    result += value;
                    buffer.append(result);
                }
                if (param.charAt(i) == '[') {
                    start = i;
                    String content = param.substring(end + 1, start);
                    result = content;
                    buffer.append(result);
                }
            }
            // Adds whatever follows the last ']', or from a last '[' with no closing ']' on, as
            // written.
            buffer.append(param.substring(Math.max(param.lastIndexOf(']') + 1, param.lastIndexOf('['))));
            // For a[x]b[c the tail is [c, since the last '[' lies after the last ']', giving a,
            // x's value, b, [c.
            param = buffer.toString();
        }
        return param;
    }

    public static void showInfo(String info, boolean blocking) {
        // Appended after any notices already in Global.notify.
        Global.notify.addElement(new InfoNotify(info, blocking));
    }

    public static void setWeather(MapManager mm, int type, int level, int fog) {
        mm.setEffect(type, level, fog);
    }

    /**
     * 显示对话框
     * 
     * @param script
     * @param npcId
     *                说话的NPC编号
     * @param face
     *                头像
     * @param param
     *                显示文字
     */
    public static void showMsgBox(Script script, int npcId, int face,
            String param) {
        // npcList[npcId] is read for any id of 0 or more, so such an id must index a loaded NPC;
        // text is parsed only in that case.
        Global.textBoxNPC = npcId;
        if (npcId > -1) {
            if (Global.npcList[npcId].iconFile.equals(""))
                parseBoxMsg(script, param, SimpleGame.txtW);
            else
                parseBoxMsg(script, param, SimpleGame.txtW);
        }
        Global.isTextBoxActive = true;
        SimpleGame.drawNum = 0;
        Global.resetAllKeyState();
    }

    /**
     * 显示选择框
     * 
     * @param script
     * @param param
     *                选择内容
     * @param label1
     *                选项1描述
     * @param label2
     *                选项2描述
     */
    public static void showChoice(Script script, String param, String label1,
            String label2) {
        // The question text goes to Global.textMsg as for a message box, while the two labels are
        // stored as they are, without wrapping.
        parseBoxMsg(script, param, SimpleGame.txtW);
        Global.choiceSelect1 = label1;
        Global.choiceSelect2 = label2;
        Global.isChoiceActive = true;
        SimpleGame.drawNum = 0;
    }

    /**
     * 显示列表选择框
     * 
     * @param script
     * @param param
     *                选择内容
     * @param choice
     *                各选项描述
     */
    public static void showListChoice(Script script, String param,
            String[] choice) {
        // Same 'D' prefix rule as Notify.splitMsg: it is added unless the first character is one
        // of Msg.LABELS. An empty param throws at charAt(0).
        boolean addColor = true;
        for (int i = 0; i < Msg.LABELS.length; i++) {
            if (param.charAt(0) == Msg.LABELS[i]) {
                addColor = false;
                break;
            }
        }
        // Wrap width is three quarters of the screen less 50, for example 180-50 = 130 pixels on a
        // 240-pixel screen.
        parseBoxMsg(
                script,
                addColor ? new StringBuilder(String
                        .valueOf('D')).append(param).toString()
                        : param, (Global.scrWidth >> 2) * 3 - 50);
        Global.listBoxMsg = choice;
        Global.isListBoxActive = true;
    }

    /**
     * 显示故事画面
     * 
     * @param script
     */
    public static void showStory(SimpleGame game, Script script) {
        // An empty animation name leaves game.storyScreen as it was; any other name loads a
        // Playerr from /rpg/sprite/.
        String ani = script.getStrValue(0);
        if (!ani.equals(""))
            game.storyScreen = new Playerr("/rpg/sprite/" + ani);
        String text = script.getStrValue(1);
        parseBoxMsg(script, text, SimpleGame.storyWidth);
        Global.isStoryScreenActive = true;
        // The story text starts at x 20, on the screen's bottom edge.
        Global.storyX = 20;
        Global.storyY = Global.scrHeight;

    }

    /**
     * 锁定人物操作
     * 
     * @param lock
     *                true锁定 false不锁定
     */
    public static void lockHero(boolean lock) {
        Global.walkHero.locked = lock;
    }

    /**
     * 读取监视脚本
     * 
     * @param script
     *                脚本文件名
     */
    public static void loadMonitorScript(String script) {
        Script sc = ScInterPreter.LoadScript("/rpg/script/" + script,
                Global.walkHero, false);
        // Marked as a monitor script before it is registered with the interpreter.
        sc.isMonitorScript = true;
        ScInterPreter.regScript(sc);
    }

    /**
     * 载入事件
     * 
     * @param map
     *                pmap实例
     * @param x
     *                起始点x坐标
     * @param y
     *                起始点y坐标
     * @param width
     *                宽度
     * @param height
     *                高度
     * @param loadMode
     *                事件类型
     * @param passable
     *                是否可通过
     * @param scriptName
     *                执行脚本
     * @param npcNo
     *                主目标编号
     * @param isQuick
     *                是否快速事件
     */
    public static void loadEvent(PMap map, int x, int y, int width, int height,
            int loadMode, boolean passable, String scriptName, int npcNo,
            boolean isQuick) {

        Role role = map.roleList.getRole(npcNo);

        // LoadScript's return value is not kept; the event holds only scriptName.
        ScInterPreter.LoadScript(scriptName, role, isQuick);

        if (Sys.ENABLE_LOG)
            System.out.println("find role " + role.id);
        Event evt = new Event(passable, role);
        evt.scriptName = scriptName;
        evt.setLocation(map, x, y, width, height);
        evt.setQuick(isQuick);
        evt.setEventStyle(map.mm, loadMode);

        // The event joins map.evtList only after its location, quick flag and style are set.
        map.evtList.addElement(evt);
    }

    public static void loadMap(SimpleGame main, String mapName, int tox, int toy) {
        // Loading happens only when Hero_state is 4 or less, and running scripts are cleared
        // first.
        if (Global.walkHero.Hero_state <= 4) {
            ScInterPreter.clearScript();
            main.mm.map.loadMap(mapName, tox, toy, false, true);
        }
    }

    public static void removeAllUIItems() {
        // Always takes the first element, so each item is cleared and removed until the vector is
        // empty.
        while (Global.uiItem.size() > 0) {
            AnimatedItem item = (AnimatedItem) Global.uiItem.elementAt(0);
            item.clear();
            Global.uiItem.removeElement(item);
        }
    }

    /**
     * 调用游戏读档报告
     * 
     * @param game
     * @param loc
     *                读档位置
     */
    public static void loadGame(SimpleGame game, int loc) {
        game.save.loadGame(loc);
        // when get end game rms
        if (loc == Global.maxRMSLoc - 1) {
            game.setCurrSys(game.mapinfo, -1, true, true, false);
        } else if (game.mm.equals(game.lastSubSys))
            game.setCurrSys(game.mm, -1, false, false, false);
        else
            game.setCurrSys(game.mm, -1, false, false, false);

    }

    /**
     * 调用游戏存档报告
     * 
     * @param game
     * @param loc
     *                存档位置
     */
    public static void saveGame(SimpleGame game, int loc) {
        // loc -1 writes into every slot whose rmsExists entry is false, not only the first free
        // one.
        if (loc == -1) {
            for (int i = 0; i < Global.rmsExists.length; i++) {
                if (!Global.rmsExists[i])
                    game.save.saveGame(i);
            }
        } else {
            game.save.saveGame(loc);
        }
    }

    /**
     * 重设主目标人物
     * 
     * @param mm
     * @param no
     * @param entity
     */
    public static void setMainHero(MapManager mm, int no, Entity entity) {
        mm.setMainHeroId(no);

    }

    public static Movie playMovie(SimpleGame main, String mvname) {
        // The same main.movie object is read, started and returned on each call.
        main.movie.read(mvname);
        main.movie.start();
        return main.movie;
    }

    public static void addTeam(SimpleGame main, int hid) {
        if (Sys.ENABLE_LOG)
            System.out.println("尚未编写");
    }

    public static void removeTeam(SimpleGame main, int hid) {
        if (Sys.ENABLE_LOG)
            System.out.println("尚未编写");
    }

    public static void walkNpc(Role role, int tox, int toy) {
        role.walkTo(tox, toy);
    }

    public static void clearEnemy(SimpleGame game) {
        // Roles of type 3 are hidden, disabled, stripped of AI and removed from roleList while the
        // list is being walked.
        for (Role role = game.mm.map.roleList.start; role != null; role = role.next) {
            // 3: 敌人
            if (role.type == 3) {
                role.setVisible(false);
                role.enable = false;
                role.AIable = false;
                game.mm.map.roleList.remove(role);
            }
        }
    }

    public static void loadEnemy(MapManager mm, int start, int end, int varLv,
            int mode) {

    }

    public static void loadEnemy(Entity entity, MapManager mm, int eid, int lv,
            int x, int y, PMap map) {
        EnemyTemplate et = Global.getEnemy(eid);
        // Stats come from the template for eid, the main hero of mm is passed in, and needSortSpr
        // is set once the enemy is in roleList.
        XEnemy xe = new XEnemy(mm, eid, lv, entity, mm.getMainHero(), map, et);

        xe.setLocation(x, y);
        mm.map.roleList.add(xe);
        mm.map.needSortSpr = true;

    }

    public static void gameOver(SimpleGame main) {
        // The game-over notice is queued before switching to the cover screen.
        Global.notify
                .addElement(new InfoNotify("游戏结束！", true));

        main.setCurrSys(main.cover, -1, true, true, true);
    }

    public static void gameFinish(SimpleGame main) {
        // A new GameEnd is built on each call.
        main.gameEnd = new GameEnd(main);
        main.setCurrSys(main.gameEnd, -1, true, false, false);
    }

    public static void shock(int count) {
        // Unlike the two-argument form, the count is not doubled and shockType is left as it was.
        SimpleGame.shockRemain = count;
    }

    public static void shock(int count, int type) {
        // The count is doubled: shock(3, t) leaves 6 in shockRemain.
        SimpleGame.shockRemain = count << 1;
        SimpleGame.shockType = (byte) type;
    }

    public static void splash(int count, int clr1, int clr2) {
        // Also doubled, so splash(2, ...) sets splashRemain to 4.
        SimpleGame.splashRemain = count << 1;
        SimpleGame.splashColor = clr1;
        SimpleGame.splashColor2 = clr2;
    }

    public static void revive(SimpleGame main) {
        if (Sys.ENABLE_LOG)
            System.out.println("尚未编写");
    }

    public static void addBullet(MapManager mm, int x, int y, int vx, int vy,
            int ax, int ay, int r, int f, int level, boolean autoKill,
            boolean blocking, Playerr ag, int playaction) {
    }

    public static void blackScreen(SimpleGame game, boolean visible) {
        game.blackScreen(visible);
    }

    public static void shutDownMap(SimpleGame game, boolean visible) {
        game.mm.map.shutDownMap = visible;
    }

    public static void addPickItems(int x, int y, Item[] items) {
    }

    public static void stopAllScripts() {
        ScInterPreter.scriptList.removeAllElements();
    }

    /**
     * 设置场景位置大小信息 (相对坐标)
     * 
     */
    public static void SetSceneSize(SimpleGame game, int x, int y, int x2,
            int y2) {
        // Arguments are percentages of the screen. Multiplying before dividing keeps precision, so
        // x 10 on a 240-pixel screen gives 24.
        game.x = Global.scrWidth * x / 100;
        game.y = Global.scrHeight * y / 100;
        game.x2 = Global.scrWidth * x2 / 100;
        game.y2 = Global.scrHeight * y2 / 100;

    }

    /**
     * 
     * 显示Npc表情
     * 
     */
    public static void showNpcEmo(SimpleGame game, int npcnum, int emoid) {
        // Negative emotion ids and missing roles are ignored.
        if (emoid > -1) {
            Role r = game.mm.map.roleList.getRole(npcnum);
            if (r != null)
                r.showEmo(emoid);
        }
    }

    public static void playSound(SimpleGame game, String file, int loopType) {
    }

    public static void stopSound(SimpleGame game) {
    }

    /**
     * set Background/Middle/Uppper Sprite visible
     * 
     * @param game
     * @param layerNo
     *                0 : Background
     *                <p>
     *                1 : Middle
     *                <p>
     *                2 : Upper
     * @param id
     *                sprite index in the layer
     * @param visible
     *                true : show, false : hide
     */
    public static void setMapSpriteVisible(SimpleGame game, int layerNo,
            int id, boolean visible) {
        // Any other layerNo does nothing, and id must be within the chosen array.
        switch (layerNo) {
            case 0:
                game.mm.map.mapSprite_bottom[id].setVisible(visible);
                break;
            case 1:
                game.mm.map.mapSprite[id].setVisible(visible);
                break;
            case 2:
                game.mm.map.mapSprite_top[id].setVisible(visible);
                break;
        }
    }

    public static AnimatedBlock playAnimation(SimpleGame game, String playerrId,
            int playTimes, int x, int y, int typeId, int playId) {
        AnimatedBlock animatedBlock = new AnimatedBlock(playerrId, playId,
                playTimes);
        animatedBlock.setLocation(x, y);
        // The new block is inserted into game.mm.map and also returned, so the caller can keep it.
        game.mm.map.insertSprite(animatedBlock, typeId);
        return animatedBlock;
    }

    public static AnimatedItem playUIAnimation(SimpleGame game,
            String playerrId, String animId, int playTimes, int x, int y,
            int playId) {
        Playerr ag = new Playerr("/rpg/sprite/" + playerrId);
        AnimatedItem uiItem;
        // An empty animId never reuses an item. A non-empty one that matches an existing item
        // moves that item, replays its action and returns it instead of adding a new one.
        for (int i = 0; i < Global.uiItem.size(); i++) {
            if (animId.equals(""))
                break;
            uiItem = (AnimatedItem) Global.uiItem.elementAt(i);
            if (animId.equals(uiItem.animId)) {
                uiItem.x = x;
                uiItem.y = y;
                uiItem.ag.playAction(playId, playTimes);
                return uiItem;
            }

        }

        uiItem = new AnimatedItem(ag, x, y, playId, playTimes);
        uiItem.animId = animId;
        Global.uiItem.addElement(uiItem);

        return uiItem;
    }

    public static void moveFocus(SimpleGame game, int x, int y) {
        // Focus offset is the point minus the screen centre, shifted by half a cell, minus the
        // view origin. With scrWidth 240, cell width 16 and viewX 100, x 300 gives 300-128-100 =
        // 72.
        Global.focusMoveX = x
                - ((Global.scrWidth + game.mm.map.getCellWidth()) >> 1)
                - game.mm.map.viewX;
        Global.focusMoveY = y
                - ((Global.scrHeight + game.mm.map.getCellHeight()) >> 1)
                - game.mm.map.viewY;
    }

    public static void startGame(SimpleGame game) {
        // The default start is set up before the default map is loaded.
        game.mm.initDefaultStart();
        game.mm.loadDefaultMap();
    }

    public static void NpcPlayAction(Role role, int playId, int param) {
        role.playActionForce(playId, param);
    }

    /**
     * 设置相机位置 (绝对坐标)
     * 
     */
    public static void SetCameraLoc(SimpleGame game, int x, int y) {
        // Centres the view on (x, y), using sceneWidth across and scrHeight down. x 500 with
        // sceneWidth 240 gives viewX 380, and adjustViewPort then runs on the new values.
        game.mm.map.viewX = x - (Global.sceneWidth >> 1);
        game.mm.map.viewY = y - (Global.scrHeight >> 1);
        game.mm.map.adjustViewPort();
    }
}
