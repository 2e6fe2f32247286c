/*
 * Runs the game's front end: a logo sequence, a scrolling intro with drifting particles, then a
 * main menu with save-slot loading, sound setting, help, about, a game-center prompt and exit. As
 * a SubSys it is set up by init, then driven each frame by logic and paint. logic moves the static
 * game_state and menu_state on pointer hits tested through Tool.pointInRect and resets all key
 * state at the end of each pass; paint draws whatever those two states select. Pointer positions
 * reach the hit tests through SimpleGame's static pointer fields, which pointerPressed sets and
 * pointerReleased clears. Starting or loading a game calls clear first, which nulls the cover
 * sprite and the menu images.
 */
package framework.cover;

import Actor.EnemyPrate;
import Actor.Magic;

import cat.platform.j2me.MainLet;

import cn.cmgame.billing.api.GameInterface;

import com.nordanex.ShanZhaiActivity;
import com.nordanex.achieve.AndroidSystem;

import framework.Global;
import framework.SimpleGame;
import framework.SubSys;
import framework.Sys;
import framework.animation.CollisionArea;
import framework.animation.Playerr;
import framework.script.ScFuncLib;
import framework.storage.DataBase;
import framework.util.FontImage;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class CoverManager implements SubSys
{
    /**
     * Values for game_state. The flow here is LOGO, then MUSIC, then CG, then MENU. GAME_MUSIC
     * lasts a single logic call, and paint has no case for it, so nothing is drawn during that
     * step.
     */
    public static final int	GAME_LOGO	= 0;
    public static final int	GAME_CG	    = 1;
    public static final int	GAME_MUSIC	= 2;
    public static final int	GAME_MENU	= 3;
    public static final int	GAME_RUN	= 4;
    public static final int	GAME_OVER	= 5;
    public static final int	GAME_WIN	= 6;

    /**
     * Values for menu_state, each selecting one screen in both logic and paint. MENU_EXIT is
     * handled only in logic, where it calls the activity's OnExit.
     */
    public static final int	MENU_MAIN	  = 0;
    public static final int	MENU_CONTINUE = 1;
    public static final int	MENU_QQ_3	  = 2;
    public static final int	MENU_SETTING  = 3;
    public static final int	MENU_HELP	  = 4;
    public static final int	MENU_ABOUT	  = 5;
    public static final int	MENU_EXIT	  = 6;

    /**
     * Frame numbers in the cover sprite. frameIndex holds one of them and drawMainButton paints
     * that frame, so the highlighted button is shown by choosing which frame to draw. The
     * wrap-around stepping in logic depends on these being consecutive, 26 to 32.
     */
    public static final int BUTTON_NEW      = 26;
    public static final int BUTTON_CONTINUE = 27;
    public static final int BUTTON_QQ_3     = 28;
    public static final int BUTTON_SETTING  = 29;
    public static final int BUTTON_HELP     = 30;
    public static final int BUTTON_ABOUT    = 31;
    public static final int BUTTON_EXIT     = 32;

    static final int chuMoNum = 2;

    /**
     * Warning on the game-center screen that going online will close the game. drawQQCenter wraps
     * it to the screen width less 20 pixels.
     */
    private static final String	qqStr	 = "进行联网操作将自动关闭游戏程序，是否继续?";
    private static final String	exitStr	 = "是否退出游戏？";

    /**
     * Number of paint calls each logo stays up. drawLogo counts logoCounter from 0 and switches
     * when it reaches this value, so each logo is shown for 21 frames.
     */
    private static int	        logoLimit	= 20;

    public SimpleGame game;

    /**
     * Static so that setState and code outside this instance see and change the same front-end
     * state.
     */
    public static int		  game_state = GAME_LOGO;

    /**
     * cover holds every menu frame and action. cg is the particle sprite used by drawLizieff
     * during the intro.
     */
    public Playerr			   cover, cg;
    /**
     * coverColl comes from frame 33 when help or about opens: index 0 is the text box and index 1
     * the scroll track. coverSave comes from frame 38 and holds the positions drawContinue uses
     * for labels and slot rows.
     */
    public CollisionArea[]	   coverColl, coverSave;
    public int                 button_97;
    /**
     * Scratch slots for drawMainMenu: [2] is an index into mainbutton_list, [0] the centre button,
     * [3] the previous one and [4] the next one.
     */
    public int[]               button_state        = new int[5];
    public Image[]			   logo;
    public Image               music, bg, recImg;
    Image                      test1, test2, moreGame;
    public int                 cundangIndex   = -1;
    /**
     * Upper bound on logo files to try. loadLogo overwrites it with the number actually found, and
     * because it is static a later call would try no more than that.
     */
    private static int	   	   logoSum     = 2;
    public static int		   menu_state  = MENU_MAIN;
    private int			   	   logoCounter = 0;
    /**
     * Set to 0 when sound is on and 1 when it is off, each time the settings screen opens.
     */
    private int			   	   musicIndex  = 1;
    public boolean			   queding		= false;
    public boolean			   quxiao		= false;
    public int                 anxiaX       = 0;
    public int                 anxiaY       = 0;
    /**
     * Keeps the game reference used for sound, drawLiziString and the map manager (game.mm).
     */
    public CoverManager(SimpleGame mainGame){game = mainGame;}
    /**
     * Index into logo of the logo being shown; drawLogo advances it.
     */
    private int		   currLogo;
    /**
     * Static, so the highlighted main-menu button survives across instances. After the intro it is
     * moved to BUTTON_CONTINUE when any of the three save slots exists.
     */
    public static int  frameIndex = BUTTON_NEW;
    public boolean     isdrawmenu;
    /**
     * Dialog sprite for the "new game overwrites the auto save" prompt. Its frame 25 supplies
     * masterinfoColl: area 0 is the text box, 1 confirms and 2 cancels. masterinfoRollY is the
     * vertical scroll offset of the prompt text.
     */
    public Playerr masterinfo;
    public CollisionArea[] masterinfoColl;
    public int masterinfoRollY;
    /**
     * True while the overwrite prompt is open. It then takes over all menu input in logic and is
     * drawn over the main menu in paint.
     */
    public boolean isReplay = false;
    /**
     * Cycle order used by drawMainMenu to find the buttons on either side of the centre one,
     * wrapping at both ends.
     */
    public int[] mainbutton_list = { BUTTON_NEW,BUTTON_CONTINUE, BUTTON_QQ_3,
            BUTTON_SETTING, BUTTON_HELP,BUTTON_ABOUT,BUTTON_EXIT};
    /**
     * Intro lines drawn by game.drawLiziString. Global.infocount indexes them, and once it passes
     * the last index drawCg switches to the main menu.
     */
    private String[] CgString  = {"这里是修真成仙的世界" , "仙修者与魔修者分庭抗争" ,
            "被天界授予“天兵”之名的天兵族中" , "一场惊天骗局悄然展开" , "我们是棋子，也是棋手"};

    /** 帮助界面内容 */
    private String[] help;
    /** 关于界面内容 */
    private String[] about;
    /**
     * First wrapped line shown in the help or about box. The scroll handlers keep it between 0 and
     * the array length minus 1, and leaving either screen resets it to 0.
     */
    private int helpLine;
    private int aboutLine;
    int MUSICY = 60;
    /**
     * Distance from the bottom of the screen to the hint line on the sound screen.
     */
    int  MUSICY2 = 85;
    /**
     * Slot labels. drawContinue draws the first maxRMSLoc - 1 of them in a loop and draws index 2
     * separately, 15 pixels further left.
     */
    private String[]			saveName	= { "存档一", "存档二", "自动存档" };
    private int titleY = 20;
    /**
     * Particle count for the intro. The four parallel arrays hold each particle's position and its
     * per-frame step on each axis.
     */
    private int liziNum = 20;
    private int lizi_x[] = new int[liziNum];
    private int lizi_y[] = new int[liziNum];
    private int lizi_xv[]= new int[liziNum];
    private int lizi_yv[]= new int[liziNum];
    /**
     * Splits the help text at "|" and wraps each piece to the width of coverColl[0] with
     * Tool.cutString, flattening everything into one array of display lines. coverColl must
     * already be taken from frame 33, which logic does just before the call.
     */
    public String[] readHelp()
    {
        String[] temp = Tool.split("游戏介绍：|"+
                "您将扮演一位失忆的复仇者，在紧张刺激的冒险中展开弑神杀魔的复仇之旅。||"+
                "操作方法：|"+
                "菜单键：确定和查看菜单界面|"+
                "天书键：返回和查看天书界面|"+
                "虚拟按键上、下、左、右键：控制主角移动|"+
                "攻击键：确定和释放普通攻击|"+
                "屏幕下方按键：释放技能||"+
                "战斗说明：|"+
                "屏幕左上角的红色条表示主角的生命，受到怪物攻击会减少，当为0时，游戏结束。在游戏中使用恢复血量药品可以恢复生命值。|"+
                "屏幕左上角的蓝色条表示主角的法力，释放技能时会减少，当法力不足时，将无法释放技能。在游戏中，使用恢复法力药品可以恢复法力值。|"+
                "菜单里的技能界面中可以提升技能等级，获得更加强大的破坏力。|"+
                "菜单里的任务界面中可以查看当前的剧情导向。|"+
                "连击数达到20时，本级别经验增加5%|"+
                "连击数达到50时，本级别经验增加20%|"+
                "连击数达到70时，本级别经验增加30%|"+
                "连击数达到100以上时，本级别经验增加40%||",
                "|");
        // A Vector collects the lines because the total count after wrapping is only known once
        // every piece is cut.
        Vector vec = new Vector();
        for (int i = 0; i < temp.length; i++)
        {
            String[] line = Tool.cutString(Sys.font, temp[i],
                    coverColl[0].width);
            for (int j = 0; j < line.length; j++)
            {
                vec.addElement(line[j]);
            }
        }
        // This local array shadows the field; the caller stores the result into help itself.
        String[] help = new String[vec.size()];
        vec.copyInto(help);
        return help;
    }

    /** 读取关于界面内容 */
    public String[] readAbout()
    {
        String[] temp = Tool
                .split(
                        "游戏版本1.0",
                        "|");
        Vector vec = new Vector();
        for (int i = 0; i < temp.length; i++)
        {
            String[] line = Tool.cutString(Sys.font, temp[i],
                    coverColl[0].width);
            for (int j = 0; j < line.length; j++)
            {
                vec.addElement(line[j]);
            }
        }
        String[] about = new String[vec.size()];
        vec.copyInto(about);
        return about;
    }

    /**
     * Loads the logos first, which may already move game_state to GAME_MUSIC. It then loads images
     * and sprites, caches three collision-area sets, restarts the menu music and loads the enemy
     * and magic data. The music and recImg images are loaded only if not already present.
     */
    @Override
    public void init()
    {
        loadLogo();
        moreGame = Tool.getImage("/moregame");
        bg = Tool.getImage("/rpg/img/cover.png");
        test1 = Tool.getImage("/rpg/img/U05.png");
        test2 = Tool.getImage("/rpg/img/U051.png");
        cg = new Playerr("/rpg/sprite/U_ion",false);
        cover = new Playerr("/rpg/sprite/Cover", false);
        masterinfo = new Playerr("/rpg/sprite/U_01");
        // The cached areas come from fixed cover frames. logic reads ca_MainMenu 0 and 1 as
        // previous and next and 2 as confirm, ca_Continue 3 to 5 as the slots and 7 as back, and
        // ca_Help 2 to 5 for both the help and about screens.
        ca_Help = cover.getFrame(33).getCollisionAreas();
        ca_MainMenu = cover.getFrame(27).getCollisionAreas();
        ca_Continue = cover.getFrame(38).getCollisionAreas();
        // The old sound is deleted before the menu track is created, so only one track is held.
        game.delSound();
        game.createSound(-1, "0.mid", 0);
        EnemyPrate.load();
        Magic.load();
        if (music == null)
            music = Tool.getImage("/rpg/sprite/u_muic.png");
        if (recImg == null)
            recImg = Tool.getImage("/rpg/add/imgRec.png");
        isdrawmenu = false;
    }

    public CollisionArea[] ca_Help;

    public CollisionArea[] ca_MainMenu;

    public CollisionArea[] ca_Continue;

    /**
     * Tries /logo_0.png up to logoSum - 1 in order. A missing first logo sends game_state to
     * GAME_MUSIC but keeps trying; any later gap stops the search. For example, with logo_0 and
     * logo_1 present the array has 2 images; with only logo_1 it has 1 image and the logo stage is
     * skipped.
     */
    private void loadLogo()
    {
        Vector logos = new Vector();
        for (int i = 0; i < logoSum; i++)
        {
            Image img = Tool.getImage("/logo_" + i + ".png");
            if (img == null)
            {
                if (i == 0)
                    game_state = GAME_MUSIC;
                else
                    break;
            }
            else
            {
                logos.addElement(img);
            }
        }
        // Shrinks logoSum to the number found, so drawLogo's bound matches the array length.
        logoSum = logos.size();
        logo = new Image[logoSum];
        logos.copyInto(logo);
        logos.removeAllElements();
    }

    /**
     * Per-frame input state machine. Each case reads hit areas for the current screen and changes
     * state. Key state is reset at the end so one press acts once.
     */
    @Override
    public void logic()
    {
        switch (game_state)
        {
            // The logo sequence advances from drawLogo, so there is nothing to do here.
            case GAME_LOGO:
                break;

            case GAME_CG:
                // A tap on area 1 skips the intro. It resets the intro counters the same way
                // drawCg does when the text runs out.
                if (Tool.pointInRect(1))
                {
                    game_state = GAME_MENU;
                    menu_state = MENU_MAIN;
                    Global.infocount  = 0;
                    Global.infoStage = 0;
                    Global.Stagetime = 0;
                    // Any existing slot selects Continue. No break is needed, since every match
                    // writes the same value.
                    for(int a = 0; a<3; a++)
                    {
                        if(Global.rmsExists[a])
                        {
                            frameIndex = BUTTON_CONTINUE;
                        }
                    }
                }
                break;
            // One-frame step that seeds the particles and loads the global binary data before the
            // intro starts drawing.
            case GAME_MUSIC:
                game_state = GAME_CG;
                setLizi();
                Global.loadBin();
                break;
            case GAME_MENU:
                // The open prompt takes all input. Confirm starts a new game and marks auto-save
                // slot 2 as empty; cancel only closes the prompt. Each branch resets keys itself,
                // because the return skips the reset at the bottom.
                if(isReplay) {
                    if(Tool.pointInRect(masterinfoColl, 1)){
                        startGame();
                        isReplay = false;
                        masterinfoColl = null;
                        Global.rmsExists[2] = false;
                        // This label is what drawContinue shows for the now-empty auto-save slot.
                        Global.rmsDate[2] = "无记录";
                        Global.resetAllKeyState();
                        return;
                    }
                    if(Tool.pointInRect(masterinfoColl, 2)) {
                              isReplay = false;
                             masterinfoColl = null;
                            Global.resetAllKeyState();
                    }
                    return;
                }
                switch (menu_state)
                {
                    case MENU_MAIN:
                        // Previous button. Landing on BUTTON_QQ_3 jumps back to CONTINUE, and
                        // going below NEW wraps to EXIT. For example 29 goes to 28 and then
                        // becomes 27, and 26 goes to 25 and then becomes 32.
                        if(Tool.pointInRect(ca_MainMenu,0)) {
                            frameIndex--;
                            if(frameIndex == BUTTON_CONTINUE + 1)
                                frameIndex = BUTTON_CONTINUE;
                            if(frameIndex < BUTTON_NEW)
                                frameIndex = BUTTON_EXIT;
                        }
                        // Next button, mirroring the step above: 27 goes to 28 and then becomes
                        // 29, and 32 goes to 33 and then becomes 26. Neither direction ever stops
                        // on BUTTON_QQ_3.
                        if(Tool.pointInRect(ca_MainMenu,1)) {
                            frameIndex++;
                            if(frameIndex == BUTTON_CONTINUE + 1)
                                frameIndex = BUTTON_SETTING;
                            if(frameIndex > BUTTON_EXIT)
                                frameIndex = BUTTON_NEW;
                        }
                        if (Tool.pointInRect(ca_MainMenu, 2))
                        {
                            switch (frameIndex)
                            {
                                case BUTTON_NEW:
                                    // With any save present, a new game first asks whether to
                                    // overwrite. Starting happens only after confirmation in the
                                    // isReplay branch above.
                                    if(Global.rmsExists[0]||Global.rmsExists[1]||Global.rmsExists[2]) {
                                        isReplay = true;
                                        masterinfoColl = null;
                                        masterinfoColl = masterinfo.getFrame(25).getCollisionAreas();
                                        // Restarting the scroll at 0 shows the prompt text from
                                        // its first line.
                                        masterinfoRollY = 0;
                                        Global.resetAllKeyState();
                                        return;
                                    }
                                    startGame();
                                    break;
                                // The continue screen uses frame 38's areas for drawing
                                // (coverSave). Input is tested against ca_Continue, which comes
                                // from the same frame.
                                case BUTTON_CONTINUE:
                                    menu_state = MENU_CONTINUE;
                                    cover.setAction(11);
                                    cover.setLoopCount(-1);
                                    coverSave = null;
                                    coverSave = cover.getFrame(38).getCollisionAreas();
                                    break;
                                case BUTTON_QQ_3:
                                    menu_state = MENU_QQ_3;
                                    break;
                                case BUTTON_SETTING:
                                    menu_state = MENU_SETTING;
                                    // Records the current sound setting when the screen opens; the
                                    // screen itself sets Global.enableSound on a choice.
                                    musicIndex = Global.enableSound ? 0: 1;
                                    cover.setAction(9);
                                    cover.setLoopCount(-1);
                                    break;
                                // coverColl must be set before readHelp, because the wrap width
                                // comes from coverColl[0]. drawHelp also needs both of its areas.
                                case BUTTON_HELP:
                                    menu_state = MENU_HELP;
                                    cover.setAction(10);
                                    cover.setLoopCount(-1);
                                    coverColl = null;
                                    coverColl = cover.getFrame(33)
                                            .getCollisionAreas();
                                    help = readHelp();
                                    break;
                                case BUTTON_ABOUT:
                                    menu_state = MENU_ABOUT;
                                    cover.setAction(10);
                                    cover.setLoopCount(-1);
                                    coverColl = null;
                                    coverColl = cover.getFrame(33)
                                            .getCollisionAreas();
                                    about = readAbout();
                                    break;
                                case BUTTON_EXIT:
                                    ShanZhaiActivity.getInstance().OnExit();
                                    menu_state = MENU_MAIN;
                                    break;
                            }

                        }

                        break;
                    case MENU_CONTINUE: // 继续游戏
                        caseScreen_Continue();
                        break;
                    case MENU_QQ_3: // QQ游戏中心
                        caseScreen_QQCenter();
                        break;
                    case MENU_SETTING: // 声音设置
                        // Area 0 turns sound on and starts playing, and area 1 turns it off and
                        // stops it. Either choice returns to the main menu.
                        if (Tool.pointInRect(0))
                        {
                            Global.enableSound = true;
                            game.playSound();
                            menu_state = MENU_MAIN;
                        }
                        else if (Tool.pointInRect(1))
                        {
                            Global.enableSound = false;
                            game.stopSound();
                            menu_state = MENU_MAIN;
                        }
                        break;
                    case MENU_HELP: // 帮助
                        caseScreen_Help();
                        break;
                    case MENU_ABOUT: // 关于
                        caseScreen_About();
                        break;
                     case MENU_EXIT:
                        ShanZhaiActivity.getInstance().OnExit();
                        break;
                }
                break;
        }
        // Clearing input every frame means a press that is not consumed this frame does not carry
        // over into the next one.
        Global.resetAllKeyState();
    }



    /**
     * Releases the front-end resources, sets the map manager to its default start, loads the SMS
     * record when one exists and then saves it either way, and loads the first map.
     */
    private void startGame()
    {
        clear();
        game.mm.initDefaultStart();
        if (Global.haveRecord(Global.smsRmsRoot))
        {

            Global.loadSms();
        }
        Global.saveSms();
        game.mm.loadDefaultMap();
    }

    /**
     * Slot 0 to 2 highlighted on the continue screen. The first tap on a slot selects it, and a
     * second tap on the same slot acts on it.
     */
    private int selectedDb;

    /**
     * Areas 3, 4 and 5 map to slots 0, 1 and 2. Example: with selectedDb 0, a tap on area 4 sets
     * it to 1; another tap on area 4 loads slot 1 if it exists, otherwise shows "无记录". Either
     * outcome resets the selection to 0 and returns to the main menu. Area 7 backs out.
     */
    private void caseScreen_Continue()
    {
        for (int i = 3; i < 6; i++)
        {
            if (Tool.pointInRect(ca_Continue, i))
            {
                if (selectedDb == i - 3)
                {
                    if (Global.rmsExists[selectedDb])
                    {
                        // Resources are released and the SMS record is loaded and saved before the
                        // slot is loaded, the same order startGame uses.
                        clear();
                        if (Global.haveRecord(Global.smsRmsRoot))
                        {
                            Global.loadSms();
                        }
                        Global.saveSms();
                        ScFuncLib.loadGame(game, selectedDb);
                    }
                    else
                    {
                        ScFuncLib.showInfo("无记录", true);
                    }
                    // 恢复初始选中
                    selectedDb = 0;
                    queding = false;
                    menu_state = MENU_MAIN;
                }
                else
                {
                    selectedDb = i - 3;
                }

            }
        }
        if (Tool.pointInRect(ca_Continue, 7, true))
        {
            selectedDb = 0;
            menu_state = MENU_MAIN;
            quxiao = false;
        }
    }
    /** 进入qq游戏中心 */
    private void caseScreen_QQCenter()
    {
        if (Tool.pointInRect(0))
        {
            try
            {
                game.stopSound();
                MainLet.instance.platformRequest(MainLet.instance.getAppProperty("GameCenterUrl"));
                SimpleGame.instance.stop();
            }
            catch (ConnectionNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        else if (Tool.pointInRect(1))
        {
            menu_state = MENU_MAIN;
        }
    }
    /** 帮助界面按键处理 */
    private void caseScreen_Help()
    {
        if (Tool.pointInRect(ca_Help, 4))
        {
            if (helpLine > 0)
                helpLine--;
        }
        else if (Tool.pointInRect(ca_Help, 5))
        {
            if (helpLine < help.length - 1)
                helpLine++;
        }
        else if (Tool.pointInRect(ca_Help, 2, true)
                || Tool.pointInRect(ca_Help, 3, true))
        {
            helpLine = 0;
            menu_state = MENU_MAIN;
        }
    }
    /** 关于界面按键处理 */
    private void caseScreen_About()
    {
        if (Tool.pointInRect(ca_Help, 4))
        {
            if (aboutLine > 0)
                aboutLine--;
        }
        else if (Tool.pointInRect(ca_Help, 5))
        {
            if (aboutLine < about.length - 1)
                aboutLine++;
        }
        else if (Tool.pointInRect(ca_Help, 2, true)
                || Tool.pointInRect(ca_Help, 3, true))
        {
            aboutLine = 0;
            menu_state = MENU_MAIN;
        }
    }

    /**
     * Exit confirmation: area 0 tells the system to destroy the app, and area 1 returns to the
     * main menu.
     */
    private void caseScreen_Exit()
    {
        if (Tool.pointInRect(0))
        {
            AndroidSystem.instance.notifyDestroyed();
        }
        else if (Tool.pointInRect(1))
        {
            menu_state = MENU_MAIN;
        }
    }

    /**
     * Draws only the logo, intro and menu states; any other game_state draws nothing here.
     */
    @Override
    public void paint(Graphics g)
    {
        switch (game_state)
        {
            case GAME_LOGO:
                drawLogo(g);
                break;
            case GAME_CG:
                drawCg(g);
                break;
            case GAME_MENU:
                switch (menu_state)
                {
                    case MENU_MAIN:
                        g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
                        drawMainButton(g);
                        // The overwrite prompt is drawn over the menu, centred on the screen.
                        // Collision areas are offsets from the screen centre, so halfScrW and
                        // halfScrH are added to every coordinate.
                        if(isReplay) {
                            String tmpString = null;
                            masterinfo.playAction(20, -1);
                            masterinfo.paint(g,Global.halfScrW,Global.halfScrH);
                            // The clip keeps the scrolling text inside the prompt's box; it is
                            // restored to the full screen straight after.
                            g.setClip(masterinfoColl[0].x + Global.halfScrW,
                                    masterinfoColl[0].y + Global.halfScrH,
                                    masterinfoColl[0].width,
                                    masterinfoColl[0].height);
                            g.setColor(0x000000);
                            tmpString = "重新开始游戏会覆盖原有“自动存档”是否继续！";
                            String[] tempString = Tool.cutString(Global.font, tmpString,masterinfoColl[0].width);
                            for (int j = 0; j < tempString.length; j++) {
                                g.drawString(tempString[j],
                                        masterinfoColl[0].x + Global.halfScrW,
                                        masterinfoColl[0].y + Global.halfScrH + (Global.fontHeight * j) - masterinfoRollY,0);
                            }
                            g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
                            // The text rises one pixel per paint. Once every line has passed (line
                            // count times font height), the offset jumps to minus the box height
                            // so the text enters again from the bottom. With 3 lines of 20 pixels
                            // and a 60-pixel box, the offset runs from 0 to 59, then restarts at
                            // -60.
                            masterinfoRollY++;
                            if(masterinfoRollY >= tempString.length*Global.fontHeight)
                                masterinfoRollY = -masterinfoColl[0].height;
                        }
                        // Drawn 80 pixels from the right edge at the top; pointerReleased treats
                        // the top-right 100 by 100 corner as this button.
                        g.drawImage(moreGame, Global.scrWidth - 80, 0, 0);
                        break;
                    case MENU_CONTINUE:
                        drawContinue(g);
                        break;
                    case MENU_QQ_3:
                        drawQQCenter(g);
                        break;
                    case MENU_SETTING:
                        drawMusic(g);
                        break;
                    case MENU_HELP:
                        drawHelp(g);
                        break;
                    case MENU_ABOUT:
                        drawAbout(g);
                        break;
                }

        }
    }

    /**
     * Draws the skip label in the bottom-right corner and the current intro lines. When
     * Global.infocount passes the last of the 5 lines it goes to the main menu with the same save
     * check logic uses. Particles are drawn last, so they appear over the text.
     */
    private void drawCg(Graphics g){
        g.setColor(0xffffff);
        g.drawString("跳过", Global.scrWidth, Global.scrHeight, Graphics.BOTTOM | Graphics.RIGHT);
        game.drawLiziString(g ,CgString,Global.infocount,15,50,Global.scrWidth,Global.scrHeight);
        if (Global.infocount>CgString.length-1){
            Global.infocount = 0;
            game_state = GAME_MENU;
            menu_state = CoverManager.MENU_MAIN;
            for(int b = 0; b<3; b++)
            {
                if(Global.rmsExists[b])
                {
                    frameIndex = BUTTON_CONTINUE;
                }
            }
        }
        drawLizieff(g);
    }

    /**
     * Paints the cg sprite at every particle position, advances its animation once for all of
     * them, then moves the particles for the next frame.
     */
    public void  drawLizieff(Graphics g)
    {
        for (int j=0;j<lizi_x.length;j++)
        {
            cg.paint(g, 0, lizi_x[j],
                    lizi_y[j]);

        }
        cg.playAction(0, -1);
        Lizimove();
    }

    /**
     * Reached only while game_state is GAME_LOGO, which loadLogo leaves unchanged only when logo_0
     * loaded, so logo has at least one image. The first logo sits on orange and the rest on white.
     * Each image reference is dropped as the sequence moves on, and after the last one the whole
     * array is dropped.
     */
    private void drawLogo(Graphics g){
        if (currLogo == 0)
            g.setColor(0xffff9000);
        else
            g.setColor(0xffffffff);
        g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
        g.drawImage(logo[currLogo], Global.halfScrW, Global.halfScrH,
                Graphics.HCENTER | Graphics.VCENTER);
        if (logoCounter < logoLimit)
        {
            logoCounter++;
        }
        else
        {
            logoCounter = 0;
            if (currLogo < logoSum - 1)
            {
                logo[currLogo] = null;
                currLogo++;
            }
            else
            {
                logo = null;
                game_state = GAME_MUSIC;
            }
        }
    }
    /**
     * Draws the sound screen panel, a hint line MUSICY2 pixels above the bottom, and the on and
     * off labels in the bottom corners.
     */
    private void drawMusic(Graphics g)
    {
        g.setColor(0xff000000);
        g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
        cover.paint(g, 11, Global.halfScrW, Global.halfScrH);
        cover.playAction(11, -1);
        g.setFont(Global.font);
        g.setColor(0xf6c34c);
        g.drawString("（非常建议您开启音乐）", Global.halfScrW, Global.scrHeight - MUSICY2,
                Graphics.HCENTER | Graphics.TOP);
        g.drawString("开启", 0, Global.scrHeight - 8, Graphics.LEFT
                | Graphics.BOTTOM);
        g.drawString("关闭", Global.scrWidth, Global.scrHeight
                - 8, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * The title is centred assuming 14 pixels per character. "QQ游戏榜单" has 6 characters, so it is
     * 84 pixels wide, and on a 480-pixel screen tx is (480 - 84) >> 1 = 198.
     */
    private void drawQQScore(Graphics g){
        g.setColor(0xe7e221);
        g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
        g.setColor(0x7cf7e7);
        g.fillRect(2, 2, Global.scrWidth - 4, Global.scrHeight - 4);
        String title = "QQ游戏榜单";
        int tw = title.length() * 14;
        int tx = (Global.scrWidth - tw) >> 1;
        int ty = 10;
        FontImage.drawString(g, title, tx, ty, 14, 14, 10, 0,
                0, 0, 0);
        FontImage.drawString(g, "QQ社区", 5, Global.scrHeight - 5 - 14, 14, 14,
                10, 0, 0, 0,
                0);
        FontImage.drawString(g, "返回", Global.scrWidth - 5, Global.scrHeight - 5
                - 14, 14, 14, 10, 0, 1,
                0, 0);
    }

    /**
     * Wraps the warning to 10 pixels from each side and draws the lines centred and stacked by
     * font height, with "是" and "否" labels in the bottom corners.
     */
    private void drawQQCenter(Graphics g){
        g.setColor(0x000000);
        g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
        g.setFont(Global.font);
        g.setColor(0xffffff);
        int w = Global.scrWidth - 10 - 10;
        String[] temp = Tool.cutString(Global.font, qqStr, w);
        int x = Global.halfScrW;
        int y = (Global.scrWidth - temp.length*Global.fontHeight) >> 1;
        for (int i = 0; i < temp.length; i++)
        {
            g.drawString(temp[i], x, i* Global.fontHeight + y,
                    Graphics.HCENTER | Graphics.TOP);
        }
        g.drawString("是", 5, Global.scrHeight - 5, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("否", Global.scrWidth - 5, Global.scrHeight - 5, Graphics.RIGHT
                | Graphics.BOTTOM);
    }

    /**
     * Draws the background, the three button effects at the centre and 120 pixels to each side,
     * then the frame numbered frameIndex, which shows the current selection. The last four images
     * use absolute screen coordinates, not centre-relative ones.
     */
    public void drawMainButton( Graphics g) {
        cover.playAction(0, -1);
        g.drawImage(bg, 0, 0, 0);

        cover.draweffect(cover.effData[0], Global.halfScrW,
                Global.halfScrH, g, cover);
        cover.draweffect(cover.effData[1], Global.halfScrW  - 120,
                Global.halfScrH, g, cover);
        cover.draweffect(cover.effData[2], Global.halfScrW  + 120,
                Global.halfScrH, g, cover);
        cover.getFrame(frameIndex).paintFrame(g);


                g.drawImage(test2,235,320,0);
            g.drawImage(test2,250,320,0);

            g.drawImage(test1,380,320,0);
            g.drawImage(test1,395,320,0);

    }

    public void logicMainButton() {
    }

    /**
     * Plays cover action 10 once. Until it ends, each call places the centre button on NEW, or on
     * CONTINUE when auto-save slot 2 exists, with its neighbours from mainbutton_list, and binds
     * the three to effect slots 0 to 2 using frame number + 1. Example: with slot 2 saved the
     * centre is 27, previous 26 and next 28; otherwise the centre is 26, previous wraps to 32 and
     * next is 27. After the intro it draws action 0 with those effects.
     */
    private void drawMainMenu(Graphics g)
    {

        if (!isdrawmenu)
        {
            cover.paint(g, 10, Global.halfScrW, Global.halfScrH);
            cover.playAction(10, 1);
            if (cover.isEnd())
            {
                isdrawmenu = true;
            }
            if (Global.rmsExists[2]) {
                button_state[2] = 1;
                button_state[0] = mainbutton_list[button_state[2]];
            } else {
                button_state[2] = 0;
                button_state[0] = mainbutton_list[button_state[2]];
            }
            if (button_state[2] - 1 < 0)
                button_state[3] = mainbutton_list[mainbutton_list.length - 1];
            else
                button_state[3] = mainbutton_list[button_state[2] - 1];
            if (button_state[2] == mainbutton_list.length - 1)
                button_state[4] = mainbutton_list[0];
            else
                button_state[4] = mainbutton_list[button_state[2] + 1];
            cover.setActorEffect(cover.effData, 0, button_state[0] + 1, 0, 0,
                    1, 0, 1, -1, 1, -1, cover, 0);
            cover.setActorEffect(cover.effData, 1, button_state[3] + 1, 0, 0,
                    1, 0, 1, -1, 1, -1, cover, 0);
            cover.setActorEffect(cover.effData, 2, button_state[4] + 1, 0, 0,
                    1, 0, 1, -1, 1, -1, cover, 0);
        }
        else
        {
            cover.playAction(0, -1);
            cover.paint(g, 0, Global.halfScrW, Global.halfScrH);
            cover.draweffect(cover.effData[0], Global.halfScrW,
                    Global.halfScrH, g, cover);
            cover.draweffect(cover.effData[1], Global.halfScrW  - 120,
                    Global.halfScrH, g, cover);
            cover.draweffect(cover.effData[2], Global.halfScrW  + 120,
                    Global.halfScrH, g, cover);
        }
    }

    /** 载入游戏菜单 */
    private void drawContinue(Graphics g)
    {
        cover.paint(g, 13, Global.halfScrW, Global.halfScrH);
        int i;
        for (i = 0; i < Global.maxRMSLoc - 1; i++)
        {
            FontImage.drawString(g, saveName[i], coverSave[i].x
                    + Global.halfScrW, coverSave[i].y + Global.halfScrH, 14, 14,
                    10, 0, 0,
                    0, 0);
        }
        FontImage.drawString(g, saveName[2], coverSave[2].x
                + Global.halfScrW - 15, coverSave[2].y + Global.halfScrH, 14, 14,
                10, 0, 0,
                0, 0);
        // 存档选项选中框
        cover.getFrame(39).paintFrame(g,
                coverSave[selectedDb + Global.maxRMSLoc].x + Global.halfScrW,
                coverSave[selectedDb + Global.maxRMSLoc].y + Global.halfScrH);
        // 存档日期与等级
        g.setFont(Global.font);
        g.setColor(0x000000);
        for (i = 0; i < Global.maxRMSLoc; i++)
        {
            if(!Global.rmsExists[i])
            {
                g.drawString(Global.rmsDate[i], Global.halfScrW,
                        coverSave[Global.maxRMSLoc+i].y + Global.halfScrH + 10,
                        Graphics.HCENTER | Graphics.TOP);
            }
            else
            {
                g.drawString(Global.rmsDate[i], Global.halfScrW,
                        coverSave[Global.maxRMSLoc+i].y + Global.halfScrH + 10,
                        Graphics.HCENTER| Graphics.TOP);
                g.drawString(Global.rmsLvl[i], Global.halfScrW,
                        coverSave[Global.maxRMSLoc+i].y + Global.halfScrH + Global.fontHeight + 10,
                        Graphics.HCENTER | Graphics.TOP);
            }
        }
    }
    /** 帮助菜单 */
    private void drawHelp(Graphics g)
    {
        cover.paint(g, 12, Global.halfScrW, Global.halfScrH);
        // 标题
        g.setFont(Global.font);
        g.setColor(0xffffffff);
        g.drawString("帮助", Global.halfScrW, titleY, Graphics.HCENTER | Graphics.TOP);
        // 内容
        g.setClip(coverColl[0].x + Global.halfScrW, coverColl[0].y + Global.halfScrH,
                coverColl[0].width, coverColl[0].height);
        for (int i = 0; i < help.length; i++)
        {
            g.drawString(help[i], coverColl[0].x + Global.halfScrW, coverColl[0].y
                    + Global.halfScrH
                    + i * Global.fontHeight
                    - helpLine * Global.fontHeight, 0);
        }
        g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
        // 滚动条
        g.setColor(0xffff00);
        g.fillArc(coverColl[1].x + Global.halfScrW, coverColl[1].y + Global.halfScrH
                        + ((coverColl[1].height * helpLine) / help.length),
                coverColl[1].width - 1, coverColl[1].width - 1, 0, 360);
    }
    /** 关于菜单 */
    private void drawAbout(Graphics g)
    {
        cover.paint(g, 12, Global.halfScrW, Global.halfScrH);
        // 标题
        g.setFont(Global.font);
        g.setColor(0xffffffff);
        g.drawString("关于", Global.halfScrW, titleY,
                Graphics.HCENTER | Graphics.TOP);
        // 内容
        g.setClip(coverColl[0].x + Global.halfScrW, coverColl[0].y + Global.halfScrH,
                coverColl[0].width, coverColl[0].height);
        for (int i = 0; i < about.length; i++)
        {
            g.drawString(about[i], coverColl[0].x + Global.halfScrW, coverColl[0].y
                    + Global.halfScrH
                    + i * Global.fontHeight
                    - aboutLine * Global.fontHeight, 0);
        }
        g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
        // 滚动条
        g.setColor(0xffff00);
        g.fillArc(coverColl[1].x + Global.halfScrW,
                coverColl[1].y + Global.halfScrH
                        + ((coverColl[1].height * aboutLine) / about.length),
                coverColl[1].width - 1, coverColl[1].width - 1, 0, 360);
    }

    /**
     * Draws the quit question just above the screen centre, with "是" and "否" in the bottom
     * corners.
     */
    private void drawExit(Graphics g)
    {
        g.setColor(0xffffff);
        g.drawString(exitStr, Global.halfScrW, Global.halfScrH - Global.fontHeight, Graphics.HCENTER | Graphics.TOP);
        g.drawString("是", 0, Global.scrHeight, Graphics.LEFT | Graphics.BOTTOM);
        g.drawString("否", Global.scrWidth, Global.scrHeight, Graphics.RIGHT | Graphics.BOTTOM);
    }

    /**
     * Lets other code jump the front end to any game_state; logic and paint act on it from the
     * next frame on.
     */
    public void setState(int state){
        game_state = state;
    }

    /**
     * Drops the logos, the cover sprite, the help and about areas and text, and the menu images.
     * startGame and the slot load call this before the map loads, so cover is null afterwards.
     */
    @Override
    public void clear(){
        logo = null;
        if(cover != null){
            cover.clear();
        }
        cover = null;
        if(coverColl != null){
            for (int i=0; i<coverColl.length; i++) {
                coverColl[i] = null;
            }
        }
        coverColl = null;
        music = null;
        help = null;
        about = null;
        recImg = null;
        bg = null;
        test1 = null;
        test2 = null;
    }

    /**
     * Each particle starts at a quarter of the screen width plus 14 pixels per index, at a random
     * y from 40 to scrHeight - 1. Its steps are 1 to 4 pixels on x and 1 to 8 on y. With halfScrW
     * 240, particle 0 starts at x 120 and particle 19 at 386.
     */
    public void setLizi() {
        for (int i=0;i<lizi_x.length;i++)
        {
            lizi_x[i]=((Global.halfScrW)>>1)+i*14;
            lizi_y[i]=Math.abs(Tool.getRandom())%(Global.scrHeight-40)+40;
            lizi_xv[i] =  Math.abs(Tool.getRandom())%4+1;
            lizi_yv[i] =  Math.abs(Tool.getRandom())%8+1;
        }
    }
    /**
     * Moves each particle up and left by its own steps. Once either coordinate goes below 0, it
     * returns to its starting x with a fresh random y, keeping its speeds.
     */
    public void Lizimove() {
        for (int i=0;i<lizi_x.length;i++)
        {
            lizi_x[i]=lizi_x[i]-lizi_xv[i];
            lizi_y[i]=lizi_y[i]-lizi_yv[i];
            if (lizi_x[i]<0||lizi_y[i]<0)
            {
                lizi_x[i]=((Global.halfScrW)>>1)+i*14;
                lizi_y[i]=Math.abs(Tool.getRandom())%(Global.scrHeight-40)+40;
            }
        }
    }
    @Override
    public void load(DataInputStream din) throws IOException {

    }
    @Override
    public void save(DataBase db) {

    }
    @Override
    public void pointerDragged(int sx, int sy) {

    }
    @Override
    public void pointerPressed(int sx, int sy) {
        SimpleGame.pointerX = sx;
        SimpleGame.pointerY = sy;
    }
    @Override
    public void pointerReleased(int sx, int sy) {
        // A release in the top-right 100x100 corner on the main menu, with no overwrite prompt
        // open, opens the more-games page; the image there is drawn 80 pixels from the right edge.
        if (game_state == GAME_MENU && menu_state ==MENU_MAIN && !isReplay && (sx > Global.scrWidth - 100 && sy < 100)) {
            GameInterface.viewMoreGames(ShanZhaiActivity.getInstance());
        }
        SimpleGame.pointerX = -1;
        SimpleGame.pointerY = -1;
    }

    public void pause() {

    }

    public void resume() {

    }
}
