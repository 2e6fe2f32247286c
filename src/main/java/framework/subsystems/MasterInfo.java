/*
 * Runs the in-game composite menu: hero stats, the equipment and medicine bag, skill upgrades,
 * task text, a buy/sell shop, a system menu with a raffle, sound, help and exit, and a save-slot
 * screen. Global.menuname picks which of the four screens logic() and paint() drive. Within a
 * screen, MenuLevel, State_count, stage, moment and menustate pick the sub-state. Each key handler
 * hit-tests the touch point against collision areas taken from frames of one Playerr sprite and
 * changes those fields, and the draw methods read the same fields on the next paint. Item counts
 * live in the propnum table, indexed by a combined id in which ids below 14 are medicines and 14
 * to 35 are equipment. The item, equipment and task tables are static and are read once from
 * binary resources.
 */
package framework.subsystems;

import Actor.Magic;
import Actor.PropState;

import framework.Global;
import framework.SimpleGame;
import framework.SubSys;
import framework.Sys;
import framework.animation.CollisionArea;
import framework.animation.Playerr;
import framework.cover.CoverManager;
import framework.script.ScFuncLib;
import framework.storage.DataBase;
import framework.util.FontImage;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
	复合系统：
	1、观看主角帧动画，详细显示人物属性
	2、显示背包里道具
	3、使用道具，设置自动使用道具
	4、武器和装备穿戴和获得
	5、学习技能和提升
	6、移动和商店购买
	7、系统设置
	8、游戏的抽奖设置
	9、游戏的帮助
 */


public class MasterInfo implements SubSys, PropState{


	/**
	 * Owning game. It gives access to the map screen game.mm (HP/MP bar image, item icon sprites,
	 * auto-use ids, send_Set hooks) and to setCurrSys for switching to another subsystem.
	 */
	public SimpleGame game;
	/**
	 * Both load the same sprite. masterinfo supplies the background frames and every layout, while
	 * selectinfoAni plays the looping selection-cursor actions, so those cursors never replace the
	 * action masterinfo is playing.
	 */
	private Playerr masterinfo,selectinfoAni;     						//人物角色大图
	/**
	 * simColl is the layout of the screen now shown and is reassigned on every screen or tab
	 * change. simColl1 is the layout of the pop-up dialog (frame 17 for quantity, 25 for confirm)
	 * and is read by drawSecond and the shop dialogs.
	 */
	public CollisionArea[] simColl,simColl1;                     		//碰撞区域
	/**
	 * Hit areas cached once in init(); the number in each name is the sprite frame the areas come
	 * from, e.g. ca_System_25 holds frame 25's confirm/cancel buttons.
	 */
	private CollisionArea[] ca_0,ca_1,ca_2,ca_3,ca_4,ca_System;         //确定、返回区域
	private CollisionArea[] ca_1_7,ca_2_22,ca_System_14,ca_System_16,ca_System_17,ca_System_23,ca_System_25,ca_System_33;
	/**
	 * img_exp is loaded only when the stats screen is opened; musicImg is loaded each time the
	 * sound option is opened and holds two equal-width halves, on and off.
	 */
	private Image img_exp,musicImg;

	/**
	 * Maps State_count to the frame whose collision areas become simColl for that tab; the mapping
	 * is the identity for tabs 0 to 3.
	 */
	private int[] keyFrame = {0,1,2,3};									//帧动画
	/**
	 * Stage 0 plays the opening action once, stage 1 loops the current tab's action, and stage 2
	 * plays the closing action and hands control back to the map screen.
	 */
	private int stage=0;												//1、刚开始进入menu画面设置,2、确定之后的过程设置

	/**
	 * The meaning depends on the screen, but throughout, 0 is browsing, 1 is an item highlighted,
	 * 2 is a confirm or quantity dialog and 3 is a result dialog.
	 */
	public byte MenuLevel;        										//菜单级别(左侧主菜单=0，右侧对应级别由0=主界面和1=对应其他菜单)
	public byte Buttonpos;        										//整个游戏的菜单光标位置，一级菜单位置
	/**
	 * Tab numbers matching the values State_count takes: 0 stats, 1 equipment, 2 skills, 3 tasks.
	 */
	private final int actorState=0,actorTask=3;   						//四个主菜单选项
	public final int actorEquip=1,actorSkill=2;
	/**
	 * Selects which tab handler logic() runs and which tab paint() draws; changed only by the
	 * tab-switch areas of each tab.
	 */
	public int State_count=0;                    						//子菜单切换

	/*道具和装备*/
	private int board=0;                         		//显示是否为装备
	/**
	 * Equipment grid width: holditem entry i is drawn at column i % 4 and row i / 4, so entry 6
	 * lands at column 2 of row 1.
	 */
	private int equipColumn=4;                   		//每列个数
	/**
	 * Indexed by combined id minus 14, so id 20 reads Equipdatas[6].
	 */
	public  static EquipmentBean[] Equipdatas;    	//装备
	public  static int[] Equiptypes;              	//装备类型
	/**
	 * Combined-id boundaries. An id of 36 or above is a weapon, and its skin index is id minus 36.
	 */
	private int weaponId=36;                     		//武器 Id
	private int apparelId=14;                    		//装备Id
	private int jewelryId=21;                    		//饰品Id
	private int shoesId=29;                      		//鞋子Id
	private int druggery=0;                     		//药品类型
	/**
	 * One {start, end} id range per board value; getholdprop lists the ids in [start, end) that
	 * have a positive count. Row 0 runs from 36 to the end of propnum (weapons), row 1 is 14..20,
	 * row 2 is 29..35, row 3 is 21..28 and row 4 is 0..13 (medicines).
	 */
	public int holdprop[][]={{weaponId,propnum.length},{apparelId,jewelryId},{shoesId,weaponId},{jewelryId,shoesId},{druggery,apparelId}};           //五种道具先后顺序
	/**
	 * Ids of owned items in the current board category, rebuilt by getholdprop; showId indexes
	 * this array in the equipment tab.
	 */
	private Integer[] holditem;				   			//持有道具
	private Integer[] equipitem;			   			//装备物品
	private byte showId;								//当前选中项

	private CollisionArea[] areasColl;
	/**
	 * button_prop is the cursor row within the visible page (0 to gridnum-1) and button_show is
	 * the first visible skill, so the selected skill is their sum.
	 */
	private int button_prop=0,button_show=0;          						//技能选中位置/滚动偏移

	/*技能*/
	private int gridnum = 4;                 		//每页显示技能个数
	/**
	 * Running slot index into masterinfo.effData while getSkilleff places level icons; reset to 0
	 * when it finishes.
	 */
	private int effcount=0;                      	//升级图标(一级图标会变化)
	/**
	 * Pixel offset for scrolling description text. Each paint adds one, and once the text has
	 * fully scrolled past it wraps to minus the box height, so the text re-enters from the bottom.
	 */
	private int rollInfoY=0;              	 		//文字滚动

	/**
	 * Highlighted button in the medicine dialog: 0 uses the item, 1 sets it as the auto-use item.
	 */
	private int supplyIndex=0;                      //药品区域显示文字，确定按钮
	private int supplyMaxIndexNum=2;				//显示按钮个数
	/**
	 * The length of this array bounds skill scrolling in keymove and scales the skill-list marker
	 * in drawActorSkill.
	 */
	private String[] skillname={"百裂","灭地","善念","诛仙","静气","凝神","蓄力","入微"}; //八层技能名词


	/**
	 * Index into Taskdatas shown by drawActorTask; set from outside through setTask.
	 */
	private int taskid=0;                       //任务Id



	/*商店*/
	private byte isbuy = 0;                		//0-购买，1-贩卖
	/**
	 * Shop grid width. Cell i is drawn at column i % 6 and row i / 6.
	 */
	private byte Column = 6;               		//列数
	/**
	 * Ids below equipID are medicines drawn from icon1. Ids from equipID up to weapID are
	 * equipment drawn from icon0 at id minus 14.
	 */
	private byte equipID = 14;             		//装备id总数量
	private byte weapID = 36;              		//武器id总数量
	/**
	 * First grid row drawn; getrowstate keeps it at the selected row minus rownum, and never below
	 * 0.
	 */
	private byte showrow =0;               		//显示区域当前显示的行
	private byte showP = 0;                		//显示区域第一个显示行
	/**
	 * Number of touch cells checked per page, three rows of six.
	 */
	private byte showPNum = 18;            		//显示的每页显示Item个数
	/**
	 * The page shows rownum + 1 = 3 rows.
	 */
	private int rownum = 2;           			//每页显示的行数
	/**
	 * Total rows in the current list, at least 1; divides the scrollbar height to place the shop
	 * marker.
	 */
	private int pointsum = 0;                   //列表区域有几行
	/**
	 * Unit price, written while painting the highlighted item: full price when buying, half price
	 * when selling.
	 */
	private int cost;                           //价格
	/**
	 * Upper limit on buynum: 99 minus the number already owned, computed during paint.
	 */
	private int buymax;                         //最大购买数
	/**
	 * Colour of the highlighted item's name, reused by the quantity dialog.
	 */
	private int curcolor;                       //当前文字颜色
	private Integer[] propitem;                 //可贩卖物品
	private String propname;                    //当前物品名
	private int buynum = 1;               		//购买数
	/**
	 * Chooses the text in the shop result dialog and how keybuy reacts to its buttons.
	 */
	private int result = 0;                		//0-购买确定，1-购买/贩卖提示，3-贩卖确定
	/**
	 * Indexed by EquipmentBean.color to colour equipment names; index 8 is the plain white used
	 * for medicine names and prices.
	 */
	private int[] charcolor = {0xffffff, 0x05ff40, 0x034806, 0x06dff9 ,0x293be8 ,0xff00d8 ,0x7b0291,//7
			0x591313,0xffffff};		//颜色
	/**
	 * Number of sell cells that hold an item on the visible page, recomputed by keysell each
	 * frame.
	 */
	int Num;

	/*系统三*/
	private int menustate=0;                  //选中系统选项 （ 0-System_SetUp,1-System_LevelUp,2-System_Buy,
											   //3-System_Raffle,4-System_GetAward,5-System_SYSTEM_MENU）
	private String[] name = {"保存游戏","等级翻倍","购买功德","五卷秘宝","十倍经验","系统设置"};
	private String[] scoreStr={"完成任务得分：","主角等级得分：","技能升级得分：","游戏通关得分：","合计："};

	//系统奖励
	private String[] awardname = {                        //skillbook
			"月神剑 ","醉生梦死*20","六道轮回*10 ","千年虫*5 ","3万功德","1万功德",
			"六道轮回*3","紫金磐龙甲","千年虫*20","平步青云靴 ","1万功德","2万功德",
			"孔雀翎*20", "奇门遁甲","地狱灵芝*20","天龙水*20","2万功德","1万功德"};

	/**
	 * Pairs of {item id or -1, amount}; pair k belongs to awardname[k]. getacquirenum treats an id
	 * of -1 as a money prize, so pair 0 {41,1} gives one of item 41 and pair 4 {-1,30000} adds
	 * 30000 money.
	 */
	private int[] award = {41,1,9,20,13,10,10,5,-1,30000,-1,10000,
			13, 3, 20, 1, 10, 20,35,1,-1,10000,-1,20000,
			8,20,27,1,12,20, 11,20,-1,20000,-1,10000};    //-1 代表特殊道具
	/**
	 * Pair start offsets built by getAwardnum.
	 */
	private Integer[] Awarditem;			//奖励列表

	//drawable
	private int[] awardColor = {0xe20a19,0x1a0be0,0xe20a19,0x000000,0xe20a19,0xffffff,//1-6
			0x000000, 0xe20a19, 0x1a0be0, 0xe20a19, 0xffffff, 0x000000,//7-12
			0x1a0be0,0xe20a19,0x1a0be0,0x1a0be0,0x1a0be0,0xffffff};								   	//13-18
	
	/**
	 * runRaffle moves 1 (speeding up) to 2 (full speed) and 3 (slowing down) to 4 (waiting). 6 and
	 * 7 show confirm dialogs; 0 and 4 accept a new start.
	 */
	public int moment = 0;                    //抽奖画面： (0--进入游戏,1--不断抽奖，2--停止抽奖，3--出奖，4--等待，5--一直抽/停止/返回，6--第二层菜单)
	private String[] gameMenu = {"积分上传","随身商店","音量设置","游戏帮助","回主菜单"};
	/**
	 * Set when the stop button is pressed at full speed; cleared when leaving the raffle from the
	 * waiting state.
	 */
	public boolean isRaffleStop = false;	  //是否抽奖
	public final int raffleMoney = 40000;     //一次抽奖所需金钱

	/**
	 * Vertical offset of each of the 18 prize labels; runRaffle lowers them to scroll the strip
	 * upward and drawRaffle wraps a label once it passes the top.
	 */
	private int[] stepy = new int[18];   //awardColor列表的框
	/**
	 * Current scroll speed in pixels per frame during the speed-up and slow-down phases.
	 */
	private int stepcount = 0; 			 //滑动个数

	/**
	 * Indices of the prizes found inside the window by getRaffle; getacquirenum copies them out
	 * and empties it.
	 */
	private Vector vec1 = new Vector();
	private Integer[] acquire;			//获得物品
	/**
	 * Guard so getacquirenum runs once per getRaffle call.
	 */
	private boolean isGetAcquire = false;

	/*系统二：存档*/
	private int saveIndex;                //存档选中序号，0--存档一，1--存档二
	/**
	 * Selects which half of musicImg is drawn and which sound setting is applied on confirm.
	 */
	private int musicIndex;			//声音选项0：开启，1：关闭
	/**
	 * First help line shown; also positions the scroll knob in drawSubHelp.
	 */
	private int helpLine;

	//系统关闭存档
	private String[] saveName = {"存档一", "存档二", "自动存档"};
	/**
	 * Maps where saving is refused; isNotSave appends ".map" before comparing with the current
	 * map's name.
	 */
	private final String[] notSaveMapName = {"Map_00","Map_07","Map_11","Map_21","Map_24","Map_29"
			,"Map_30","Map_39","Map_58","Map_61","Map_65","Map_66"};

	/**
	 * Help text already wrapped to the help box width, built by readHelp and dropped when help
	 * closes.
	 */
	private String[] help;				//帮助文字
	/**
	 * True while the system menu's intro action plays; keySys ignores all input until drawSys
	 * clears it.
	 */
	private boolean isPlayAni;			//是否结束动画
	boolean queding=false;				//确定？

	/*系统一*/
	public int gamemenuIndex;          	//游戏菜单（0-积分，1-商店，2-音量，3-帮助，4-回主菜单）

	/**
	 * Loads the static tables only when they are still null, so every later instance shares the
	 * first load. Each loader prints and swallows its exception, and because the array is assigned
	 * before the rows are read, a partial read leaves a non-null array that no later instance
	 * reloads.
	 */
	public MasterInfo(SimpleGame game) {
		this.game = game;

		if (Propdatas==null) {
			Propload();
		}
		if (Equipdatas==null) {
			Equipload();
		}
		if (Taskdatas==null) {
			Taskload();
		}

	}

	/**
	 * Releases both sprites and the exp image. init() must run again before the next paint,
	 * because the draw methods dereference masterinfo and simColl.
	 */
	public void clear() {
		if (masterinfo!=null) {
			masterinfo.clear();
			masterinfo=null;
			simColl=null;
			simColl1=null;
		}
		if(selectinfoAni != null){
			selectinfoAni.clear();
			selectinfoAni=null;
		}
		img_exp=null;
	}

	/**
	 * Builds the sprites on first use, then picks simColl by Global.menuname: frame 0 for stats, 4
	 * for the shop, 39 for the system menu (also starting intro action 26 once) and 23 for saving.
	 * keySys and keyGameMenu call it again after changing menuname, to switch screens inside this
	 * subsystem. It resets Buttonpos and State_count but not MenuLevel, so callers set that
	 * themselves.
	 */
	public void init() {
		if (masterinfo == null) {
			masterinfo = new Playerr("/rpg/sprite/U_01");
		}
		if(selectinfoAni== null)
			selectinfoAni = new Playerr("/rpg/sprite/U_01");

		if (Global.menuname==0) {
			simColl = masterinfo.getFrame(0).getCollisionAreas();
			if (img_exp == null)
				img_exp = Tool.getImage("/rpg/sprite/ui_23.png");

		} else if (Global.menuname==1) {
			simColl = masterinfo.getFrame(4).getCollisionAreas();
			getEquipnum();
		} else if (Global.menuname == 2){
			isPlayAni = true;
			masterinfo.setAction(26);
			masterinfo.setLoopCount(1);
			simColl = masterinfo.getFrame(39).getCollisionAreas();
		}
		else if (Global.menuname == 3){
			simColl = masterinfo.getFrame(23).getCollisionAreas();
		}
		Buttonpos=0;
		State_count=0;

		// The ca_* arrays come from the current masterinfo and are recached on every init, so they
		// stay valid after clear() recreates the sprite.
		ca_0 = masterinfo.getFrame(0).getCollisionAreas();
		ca_1 = masterinfo.getFrame(1).getCollisionAreas();
		ca_2 = masterinfo.getFrame(2).getCollisionAreas();
		ca_3 = masterinfo.getFrame(3).getCollisionAreas();
		ca_1_7=masterinfo.getFrame(7).getCollisionAreas();
		ca_2_22=masterinfo.getFrame(22).getCollisionAreas();
		ca_System=masterinfo.getFrame(38).getCollisionAreas();
		ca_System_25=masterinfo.getFrame(25).getCollisionAreas(); 				 //确认框
		ca_System_14 = masterinfo.getFrame(14).getCollisionAreas();
		ca_System_33 = masterinfo.getFrame(33).getCollisionAreas();		//音乐选项
		ca_System_16 = masterinfo.getFrame(16).getCollisionAreas();		//帮助框
		ca_System_23 = masterinfo.getFrame(23).getCollisionAreas();		//存档
		ca_4 = masterinfo.getFrame(4).getCollisionAreas();			   		//购买系统
		ca_System_17 =masterinfo.getFrame(17).getCollisionAreas();

	}

	/**
	 * On the stats screen keyMain runs before the tab handler, so the close area is checked in the
	 * same frame as the tab's own areas. Key state is reset at the end so one touch acts only
	 * once.
	 */
	public void logic() {
		if(Global.menuname==0)
		{
			if (MenuLevel == 0)
				keyMain();
			switch (State_count) {
				case 0:
					keyState();
					break;
				case 1:
					keyEquip();
					break;
				case 2:
					keySkill();
					break;
				case 3:
					keyTask();
			}
		}else if(Global.menuname==1)
			keyBusin();     //保留购买系统
		else if(Global.menuname == 2)
			keySys();
		else if(Global.menuname ==3)
			keyStorage();

		Global.resetAllKeyState();
	}

	public void paint(Graphics g) {
		// The map screen is painted first, and the menu is drawn over it.
		game.mm.paint(g);
		g.setFont(Global.font);
		//存档系统判断是否需要显示键盘按钮
		if(Global.menuname==3){
			Global.ishuaJianPan=true;
		}else{
			Global.ishuaJianPan=false;
		}

		if(Global.menuname==0)
		{
			drawMastermain(g);
			if (stage == 1) {
				switch (State_count) {
					case 0:
						drawActorState(g);
						break;
					case 1:
						drawActorEquip(g);
						break;
					case 2:
						drawActorSkill(g);
						break;
					case 3:
						drawActorTask(g);
				}
			}
		}else if(Global.menuname==1)
			drawBusin(g);  //保留购买系统
		else if(Global.menuname == 2)
			drawSys(g);
		else if(Global.menuname == 3)
			drawStorage(g);
	}

	/**
	 * Area 23 of frame 0 starts the closing stage; drawMastermain then plays the closing action
	 * and switches back to the map.
	 */
	public void keyMain() {
		if (Tool.pointInRect(ca_0, 23, true)) {
			stage = 2;          //按确定 进入人物主界面
		}
	}

	//获取道具状态
	public void getPropstate(int id) {
		// Applies the permanent bonuses of a special medicine: addlevel goes straight onto LEVEL
		// and the rest into the buffer fields, which initHeroInfo folds into the hero's stats.
		Global.walkHero.LEVEL += Propdatas[id].addlevel;   //游戏中间金额、道具、等级
		Global.walkHero.HpBuf += Propdatas[id].addhp;        //加成血量精力、攻击防御
		Global.walkHero.MpBuf += Propdatas[id].addmp;
		Global.walkHero.AttBuf += Propdatas[id].addatt;
		Global.walkHero.DefBuf += Propdatas[id].adddef;
		Global.walkHero.initHeroInfo();
	}
	//获取装备状态
	public void getEquipstate(int id) {
		// id is an Equipdatas index (combined id minus 14). After adding the item's bonuses,
		// initHeroInfo recomputes the hero's stats.
		Global.walkHero.HpBuf += Equipdatas[id].addHp;              //加成装备参数
		Global.walkHero.AttBuf += Equipdatas[id].addatt;
		Global.walkHero.DefBuf += Equipdatas[id].adddef;
		Global.walkHero.DoubleBuf += Equipdatas[id].adddouble;
		Global.walkHero.EvaBuf += Equipdatas[id].addeva;
		Global.walkHero.initHeroInfo();
	}
	//卸载装备
	public void loseEquipstate(int id) {
		// Reverses getEquipstate without calling initHeroInfo; keyEquip always calls getEquipstate
		// right after, and that recomputes the stats.
		Global.walkHero.HpBuf -= Equipdatas[id].addHp;              //减去装备参数
		Global.walkHero.AttBuf -= Equipdatas[id].addatt;
		Global.walkHero.DefBuf -= Equipdatas[id].adddef;
		Global.walkHero.DoubleBuf -= Equipdatas[id].adddouble;
		Global.walkHero.EvaBuf -= Equipdatas[id].addeva;
	}

	//人物状态控制
	public void keyState() {
		// Areas 17 to 19 of frame 0 open tabs 1 to 3. Each switch reloads simColl first, because
		// getSkilleff and the draw methods position everything from it, then resets the category
		// and cursors and rebuilds the new tab's data.
		for(int i=1;i<=3;i++){
			if(Tool.pointInRect(ca_0, 16+i, true)){
				State_count=i;

				simColl=null;                   //重设simColl及其他属性
				simColl = masterinfo.getFrame(keyFrame[State_count]).getCollisionAreas();
				board=0;
				button_prop=0;
				button_show=0;
				if(State_count==2){               	//选择技能
					getSkilleff();                  //显示子动画
					rollInfoY=0;
					MenuLevel=0;					//返回技能学习界面
				}else if(State_count==0){          	//状态
					// Refills effect slot 0, which drawActorState draws as the hero figure.
					masterinfo.setActorEffect(masterinfo.effData, 0, 0, 0, 0, 0, 0, 1, -1, 1, -1, Global.walkHero.ag, 0);
				}
				else if(State_count==1) {   		//装备
					getholdprop(board);              //子动画
					rollInfoY=0;
				}else if(State_count==3){  			//任务
				 	rollInfoY=0;
				}
				break;
			}
		}
	}

	public void keyEquip() {
		// Areas 10 to 12 of the equipment layout jump to stats, skills and tasks. The method
		// returns right after, so the same touch cannot also select an item.
		for(int i=10;i<13;i++){
			if(Tool.pointInRect(ca_1, i, true)){
				if(i==10)State_count=0;
				else if(i==11)State_count=2;
				else if(i==12)State_count=3;
				simColl=null;
				simColl = masterinfo.getFrame(keyFrame[State_count]).getCollisionAreas(); //通过纯数字设置simColl
				board=0;
				button_prop=0;
				button_show=0;
				if(State_count==2){
					getSkilleff();
					rollInfoY=0;
					MenuLevel=0;					//返回技能学习界面
				}else if(State_count==0){
					masterinfo.setActorEffect(masterinfo.effData, 0, 0, 0, 0, 0, 0, 1, -1, 1, -1, Global.walkHero.ag, 0);
				}
				else if(State_count==1) {
					getholdprop(board);            //子动画
					rollInfoY=0;
				}else if(State_count==3){
					rollInfoY=0;
				}
				MenuLevel=0;
				showId=0;
				rollInfoY=0;   //文字

				return;
			}
		}

		//选择子菜单
		for(int i=13;i<=17;i++){
			if(Tool.pointInRect(ca_1, i, true)){
				board = i - 13;    //0--weapon,1--apparel,2--shoes,3--jewelry,4--drug
				// Rebuilding holditem and resetting showId to 0 keeps the selection inside the new
				// category's list.
				getholdprop(board);
				rollInfoY=0;
				Global.resetAllKeyState();
				MenuLevel=0;
				showId=0;
				rollInfoY=0;
				break;
			}
		}

		// First tap on grid cell 18+i highlights entry i.
		if (MenuLevel == 0) {
			for (byte i = 0; i < holditem.length; i++) {
				if (Tool.pointInRect(ca_1, i + 18, true)) {
					showId = i;
					MenuLevel = 1;
					rollInfoY = 0;
					break;
				}
			}
		} else if (MenuLevel == 1||MenuLevel==0) {
			for (byte i = 0; i < holditem.length; i++) {
				if (Tool.pointInRect(ca_1, i + 18, true)) {
					if(showId == i){
						if(holditem == null || holditem.length <= 0){
							ScFuncLib.showInfo("无道具", true);
							Global.resetAllKeyState();
							return;
						}
						areasColl=null;
						if(board<4){                                    //0-3装备
							// Equipment needs LEVEL at or above the item's limitlevel; e.g.
							// holditem entry 20 checks Equipdatas[6].limitlevel. Otherwise the
							// selection resets and the dialog stays closed.
							if(Global.walkHero.LEVEL >= Equipdatas[holditem[showId] - apparelId].limitlevel) {
								areasColl = masterinfo.getFrame(25).getCollisionAreas();
								MenuLevel = 2;
							}else{
								showId=0;
								ScFuncLib.showInfo("等级不够", true);
							}
							rollInfoY=0;                            //用于文字滚动
						}else{                                          //药品补血补篮
							// Medicines open the frame 7 dialog with the use button highlighted
							// first.
							areasColl=masterinfo.getFrame(7).getCollisionAreas();
							MenuLevel = 2;
							rollInfoY=0;
							supplyIndex=0;
						}
					}else{
						showId = i;   //改页面选中下标
						rollInfoY=0;    //文字区域滚动
						MenuLevel = 1;  //在选择确定框
					}
					break;
				}
			}
			if(Tool.pointInRect(ca_1, 31, true)){ 		//返回--退出确定框
				MenuLevel=0;
				showId=0;
				rollInfoY=0;
			}
			Global.resetAllKeyState();
		}else if(MenuLevel==2){
			// Areas 3 and 4 of frame 7 are the use and auto-use buttons. A first tap highlights a
			// button and a second tap on it acts.
			if(board>=4) {                          //设置自动补血补蓝
				for(int i=0;i<2;i++) {
					if(Tool.pointInRect(ca_1_7, 3+i, true)) {
						if(supplyIndex==i) {
							if (supplyIndex == 0) {         //药品消耗
								int propId = holditem[showId];
								// Ids 0 to 3 restore HP, 4 to 7 restore MP and 8 and above apply
								// permanent effects. One item is used and HP is clamped to the
								// maximum: HP 80 of 100 with hpnum 50 ends at 100. At full HP
								// nothing is used.
								if (propId < 4) {
									if (Global.walkHero.HP[0] < Global.walkHero.HP[1]) {   //1:总HP，0：当前HP
										if (propnum[propId] > 0)
											propnum[propId]--;
										Global.walkHero.HP[0] += Propdatas[propId].hpnum;
										if (Global.walkHero.HP[0] >= Global.walkHero.HP[1])
											Global.walkHero.HP[0] = Global.walkHero.HP[1];
										// Rebuilding the list after use removes a stack that
										// reached zero. showId then returns to 0 so it still
										// indexes the shorter list.
										getholdprop(board);   //update item num(down)
										MenuLevel = 1;  //--回药品选择页面
										areasColl = null;
										if (propnum[propId] <= 0)
											showId = 0;
										rollInfoY = 0;
									} else {
										MenuLevel = 1;  //--回药品选择页面
										areasColl = null;
										rollInfoY = 0;
										ScFuncLib.showInfo("无需补血", true);
									}
								} else if (propId >= 4 && propId < 8) {
									if (Global.walkHero.MP[0] < Global.walkHero.MP[1]) {
										if (propnum[propId] > 0)
											propnum[propId]--;
										Global.walkHero.MP[0] += Propdatas[propId].mpnum;
										if (Global.walkHero.MP[0] >= Global.walkHero.MP[1])
											Global.walkHero.MP[0] = Global.walkHero.MP[1];
										getholdprop(board);
										MenuLevel = 1;  //--回药品选择页面
										areasColl = null;
										if (propnum[propId] <= 0)
											showId = 0;
										rollInfoY = 0;
									} else {
										MenuLevel = 1;  //--回药品选择页面
										areasColl = null;
										rollInfoY = 0;
										ScFuncLib.showInfo("无需补蓝", true);
									}
								} else if (propId >= 8) {      //特殊道具使用
									// Item 13 is refused above level 9989, which keeps its level
									// gain within the 9999 cap checked in keySys.
									if (propId == 13 && Global.walkHero.LEVEL > 9989)
										ScFuncLib.showInfo("等级已满", true);
									else {
										if (propnum[propId] > 0)
											propnum[propId]--;
										getPropstate(propId);
										getholdprop(board);   //update item num
										MenuLevel = 1;
										areasColl = null;
										if (propnum[propId] <= 0)
											showId = 0;
										rollInfoY = 0;
										ScFuncLib.showInfo(Propdatas[propId].bewrite, true);
									}
								}
							} else if(supplyIndex==supplyMaxIndexNum-1){         //设置自动补血
								int propId = holditem[showId];
								if(propId<4) {
									game.mm.hpiconid = propId;
									MenuLevel = 1;  //--回药品选择页面
									areasColl=null;
									showId = 0;
									rollInfoY = 0;
									ScFuncLib.showInfo("自动补血设置成功", true);

								}else if(propId<8) {
									game.mm.mpiconid = propId;
									MenuLevel = 1;  //--回药品选择页面
									areasColl=null;
									showId = 0;
									rollInfoY = 0;
									ScFuncLib.showInfo("自动补蓝设置成功", true);

								}

							}
						}else {      //supplyIndex
							supplyIndex=i;
						}
					}
				}
				if(Tool.pointInRect(ca_1_7, 6, true)) { 		//返回
					MenuLevel=1;
					areasColl=null;
					showId=0;
					rollInfoY=0;
				}
			}else{                                           //设置装备武器加成
				// The order matters: take one from stock, then return the item worn in this slot
				// to stock and remove its bonuses before EmployProp[board] is overwritten.
				// Example, swapping weapon 37 for 38: propnum[38] drops, propnum[37] rises,
				// Equipdatas[23] bonuses are removed, accouterId becomes 2, and Equipdatas[24]
				// bonuses are added.
				if(Tool.pointInRect(ca_1_7, 5, true)) { 		//进入确定框
					if(propnum[holditem[showId]] > 0)
						propnum[holditem[showId]] --;
					if(EmployProp[board] != -1) {
						propnum[EmployProp[board]] ++;
						loseEquipstate(EmployProp[board] - apparelId);
					}
					// Weapons also change the hero's skin and reload the sword skills.
					if(holditem[showId] >= weaponId) {			//穿戴武器
						Global.isreplace = 1;					//更换衣服装备的信号
						Global.accouterId = holditem[showId] - weaponId;
						Global.resetAccouterImage();
						Global.walkHero.initSkill();			//穿戴武器更换剑法招式
					}
					EmployProp[board] = holditem[showId];
					if(propnum[holditem[showId]] <= 0) {
						showId = 0;
					}
					getholdprop(board);
					getEquipstate(EmployProp[board] - apparelId);
					MenuLevel=1;  									//回药品选择页面
					areasColl=null;
					rollInfoY=0;
					ScFuncLib.showInfo("装备成功", true);
					showId = 0;
				}else if(Tool.pointInRect(ca_1_7, 6, true)) { 	//返回
					MenuLevel=1;
					areasColl=null;
					showId=0;
					rollInfoY=0;
				}
			}
			Global.resetAllKeyState();
		}
		else if(MenuLevel==3){
			// Both buttons of this level return to level 1 without any other effect.
			if(Tool.pointInRect(ca_1, 30, true)){   		//确定购买
				MenuLevel=1;
				areasColl=null;
				showId=0;
				rollInfoY=0;
			}else if(Tool.pointInRect(ca_1, 31, true)){ 		//返回
				MenuLevel=1;
				areasColl=null;
				showId=0;
				rollInfoY=0;
			}

		}
		Global.resetAllKeyState();
	}

	/**
	 * Fills holditem with the owned ids in holdprop[id]'s half-open range, in ascending order. If
	 * nothing is owned it leaves an empty array rather than null, so callers can read
	 * holditem.length.
	 */
	private void getholdprop(int id){
		holditem=null;
		Vector vec = new Vector();
		for(int i = holdprop[id][0];i < holdprop[id][1];i++){
			if(propnum[i] > 0){
				vec.addElement(new Integer(i));
			}
		}
		holditem = new Integer[vec.size()];
		vec.copyInto(holditem);
	}

	/**
	 * Areas 9 to 11 switch to the other tabs. Grid cells 12 to 15 select a visible skill, and a
	 * second tap asks to upgrade it. The upgrade cost is consumeMoney times (level + 1), so level
	 * 2 at 1000 each costs 3000. The money check runs before the level-4 cap check.
	 */
	public void keySkill() {
		for (int i = 9; i < 12; i++) {
			if (Tool.pointInRect(ca_2, i, true)) {
				if (i == 9)
					State_count = 0;
				else if (i == 10)
					State_count = 1;
				else if (i == 11)
					State_count = 3;
				simColl = null;
				simColl = masterinfo.getFrame(keyFrame[State_count]).getCollisionAreas();
				board = 0;
				button_prop = 0;
				button_show = 0;
				if (State_count == 2) {
					getSkilleff();                  //显示子动画
					rollInfoY = 0;
					MenuLevel = 0;                    //返回技能学习界面
				} else if (State_count == 0)
					masterinfo.setActorEffect(masterinfo.effData, 0, 0, 0, 0, 0, 0, 1, -1, 1, -1, Global.walkHero.ag, 0);
				else if (State_count == 1) {
					getholdprop(board);            //子动画
					rollInfoY = 0;
				} else if (State_count == 3) {
					rollInfoY = 0;
				}
				button_prop = 0;
				return;
			}
		}
		if (MenuLevel == 0) {
			for (int i = 0; i < gridnum; i++) {
				if (Tool.pointInRect(ca_2, i + 12, true)) {
					if (button_prop == i) {
						if (Global.money < Magic.datas[button_prop + button_show].consumeMoney * (Global.skilllevel[button_prop + button_show] + 1)) {
							ScFuncLib.showInfo("功德不够", true);
							Global.resetAllKeyState();
							return;
						}
						if (Global.skilllevel[button_prop + button_show] >= 4) {
							ScFuncLib.showInfo("已升到最高级", true);
							Global.resetAllKeyState();
							return;
						}

						areasColl = null;
						areasColl = masterinfo.getFrame(22).getCollisionAreas();
						MenuLevel = 1;
					} else {
						button_prop = i;
						getSkilleff();
						rollInfoY = 0;
					}
					break;
				}
			}
			// Scrolling is checked only at browse level, after the grid taps.
			keymove(skillname.length);
			return;
		}
		else if (MenuLevel == 1) {
			// Confirm upgrade: pay, raise the level, redraw the level icons, then refresh the
			// hero's skill. Skills 0 to 3 are reinitialised and the rest levelled up. The message
			// shows the new level plus one.
			if(Tool.pointInRect(ca_2_22, 3, true)) {  //确定升级
				Global.money -= Magic.datas[button_prop+button_show].consumeMoney * (Global.skilllevel[button_prop+button_show] + 1);
				Global.skilllevel[button_prop+button_show]++;
				getSkilleff();
				if(button_prop+button_show < 4)
					Global.walkHero.initSkill(button_prop+button_show);
				else
					Global.walkHero.skillLvlup(button_prop+button_show);

				MenuLevel = 0;
				areasColl = null;
				rollInfoY = 0;
				ScFuncLib.showInfo(Magic.datas[button_prop+button_show].name + "已达到" + (Global.skilllevel[button_prop+button_show] + 1) + "级", true);
			}else if(Tool.pointInRect(ca_2_22, 4, true)) {  //return button
				MenuLevel = 0;
				areasColl = null;
				rollInfoY = 0;
			}
		}
	}

	/**
	 * Area 19 moves up and area 20 moves down. If the list fits on one page only the cursor moves.
	 * Otherwise the cursor moves within the page first and the page then scrolls by one,
	 * rebuilding the icons. With 8 skills, pressing down at cursor 3 moves button_show from 0 up
	 * to 4, where the sum reaches 7.
	 */
	public void keymove(int length){
		if(Tool.pointInRect(ca_2, 19, true)) {
			if(length > 0 && length <= gridnum) {
				if(button_prop > 0)
					button_prop--;
			}else if(length > gridnum) {
				if(button_prop > 0)
					button_prop--;
				else if(button_show > 0) {
					button_show--;
					getSkilleff();
				}
				rollInfoY = 0;
			}
		}
		if(Tool.pointInRect(ca_2, 20, true)) {
			if(length > 0 && length <= gridnum) {
				if(button_prop < length-1)
					button_prop++;
			}else if(length > gridnum) {
				if(button_prop < gridnum-1)
					button_prop++;
				else if(button_show+button_prop < length-1) {
					button_show++;
					getSkilleff();
				}
				rollInfoY = 0;
			}
		}
	}


	/**
	 * Clears all effects, then for each visible skill row places level + 1 icons side by side,
	 * spaced by simColl[2]. A skill at level 2 gets icons at x offsets 0, w and 2w. simColl must
	 * already hold the skill layout, which is why callers set simColl before calling.
	 */
	public void getSkilleff(){
		masterinfo.resetEffData();
		for(int i = button_show; i < button_show + gridnum; i++){
			for(int j = 0; j < Global.skilllevel[i] + 1; j++){
				masterinfo.setActorEffect(masterinfo.effData, effcount, 14, Global.halfScrW+simColl[2].x + simColl[2].width * j,
						Global.halfScrH+simColl[2].y + simColl[2].height*(i-button_show), 0, 0, 1, -1, 0, -1, Global.walkHero.ag, 0);
				effcount++;
			}
		}
		effcount=0;
	}

	//第四项选择--任务
	public void keyTask() {
		for (int i = 0; i < 3; i++) {
			if (Tool.pointInRect(ca_3, i + 6, true)) {
				State_count = i;
				simColl = null;
				simColl = masterinfo.getFrame(keyFrame[State_count]).getCollisionAreas();
				board = 0;
				button_prop = 0;
				button_show = 0;
				if (State_count == 2) {
					getSkilleff();                  //显示子动画
					rollInfoY = 0;
					MenuLevel = 0;                    //返回技能学习界面
				} else if (State_count == 0)
					masterinfo.setActorEffect(masterinfo.effData, 0, 0, 0, 0, 0, 0, 1, -1, 1, -1, Global.walkHero.ag, 0);
				else if (State_count == 1) {
					getholdprop(board);            //子动画
					rollInfoY = 0;
				} else if (State_count == 3) {
					rollInfoY = 0;
				}

				return;
			}
		}
		if(Tool.pointInRect(ca_3, 9, true)) {		//确定键
			stage=2;
		}
	}

	/**
	 * Stage 0 plays the opening action once, then moves to stage 1 and loads the hero effect.
	 * Stage 1 loops action State_count + 2. Stage 2 plays the closing action, and when it wraps to
	 * its first frame it returns to the map screen and resets the stage for the next opening.
	 */
	public void drawMastermain(Graphics g) {
		//第一阶段，个人状态
		if (stage == 0) {
			masterinfo.playAction(0, 1);            //人物状态
			masterinfo.paint(g, Global.halfScrW, Global.halfScrH);
			if (masterinfo.isEnd()) {
				stage = 1;
				masterinfo.setActorEffect(masterinfo.effData, 0, 0, 0, 0, 0, 0, 1, -1, 1, -1, Global.walkHero.ag, 0);
			}
		}

		if (stage == 1) {                           //画下子菜单
			masterinfo.playAction(State_count + 2, -1);
			masterinfo.paint(g, Global.halfScrW, Global.halfScrH);
		}
		if (stage == 2) {
			masterinfo.playAction(1, 1);
			masterinfo.paint(g, Global.halfScrW, Global.halfScrH);
			if (masterinfo.isFirstFrame()) {
				game.setCurrSys(game.mm, -1, true, false, false);
				stage = 0;
			}
		}
	}

	public void drawActorState(Graphics g) {

		masterinfo.draweffect(masterinfo.effData[0], Global.halfScrW+simColl[10].x + simColl[10].width / 2, Global.halfScrH+simColl[10].y + simColl[10].height , g, Global.walkHero.ag);
		FontImage.drawString(g, "等级", Global.halfScrW+simColl[11].x, Global.halfScrH+simColl[11].y, 14,14,10,0, 0, simColl[11].width,simColl[11].height);
		FontImage.drawString(g, ""+Global.walkHero.LEVEL, Global.halfScrW+simColl[12].x, Global.halfScrH+simColl[12].y, 9,13,12,2, 0, simColl[12].width,simColl[12].height);
		FontImage.drawString(g, "生命", Global.halfScrW+simColl[9].x, Global.halfScrH+simColl[9].y, 14,14,13,0, 0, simColl[9].width,simColl[9].height);
		// Each bar is clipped to a width proportional to current over maximum: HP 30 of 120 with
		// an 80 px bar shows 20 px. The MP bar reuses the image shifted up by half its height, so
		// the lower half of img_hpmp shows inside the MP clip.
		g.setClip(Global.halfScrW+simColl[0].x, Global.halfScrH+simColl[0].y, simColl[0].width * Global.walkHero.HP[0] / Global.walkHero.HP[1], game.mm.img_hpmp.getHeight() >> 1);
		g.drawImage(game.mm.img_hpmp, Global.halfScrW+simColl[0].x, Global.halfScrH+simColl[0].y, 0);
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		FontImage.drawString(g, Global.walkHero.HP[0] + "", Global.halfScrW+simColl[0].x, Global.halfScrH+simColl[0].y, 6,7,11,3,2, simColl[0].width,simColl[0].height);

		FontImage.drawString(g, "法力", Global.halfScrW+simColl[9].x, Global.halfScrH+simColl[9].y+simColl[9].height, 14,14,10,0, 0, simColl[9].width,simColl[9].height);
		g.setClip(Global.halfScrW+simColl[0].x, Global.halfScrH+simColl[0].y+simColl[0].height, simColl[0].width * Global.walkHero.MP[0] / Global.walkHero.MP[1], game.mm.img_hpmp.getHeight() >> 1);
		g.drawImage(game.mm.img_hpmp, Global.halfScrW+simColl[0].x, Global.halfScrH+simColl[0].y+simColl[0].height-game.mm.img_hpmp.getHeight()/2, 0);
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		FontImage.drawString(g, Global.walkHero.MP[0] + "", Global.halfScrW+simColl[0].x, Global.halfScrH+simColl[0].y+simColl[0].height, 6,7,11,3,2, simColl[0].width,simColl[0].height);

		FontImage.drawString(g, "经验", Global.halfScrW+simColl[8].x, Global.halfScrH+simColl[8].y, 14,14,10,0, 0, simColl[8].width,simColl[8].height);
		g.setClip(Global.halfScrW+simColl[1].x, Global.halfScrH+simColl[1].y, simColl[1].width * Global.heroExp / Global.walkHero.getmaxexp(), simColl[1].height);
		g.drawImage(img_exp, Global.halfScrW+simColl[1].x, Global.halfScrH+simColl[1].y, 0);
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		FontImage.drawString(g, Global.heroExp + "", Global.halfScrW+simColl[1].x, Global.halfScrH+simColl[1].y, 6, 7,11,3, 2,simColl[1].width,simColl[1].height);
		FontImage.drawString(g,"攻击",Global.halfScrW+simColl[6].x,Global.halfScrH+simColl[6].y,14,14,10,0,0,simColl[6].width,simColl[6].height);
		FontImage.drawString(g,Global.walkHero.ATT+"",Global.halfScrW+simColl[6].x+simColl[6].width,Global.halfScrH+simColl[6].y,9,13,12,2,0, simColl[6].width,simColl[6].height);
		FontImage.drawString(g,"暴击",Global.halfScrW+simColl[6].x,Global.halfScrH+simColl[6].y+simColl[6].height,14,14,10,0,0,simColl[6].width,simColl[6].height);
		FontImage.drawString(g,Global.walkHero.DOUBLE+"",Global.halfScrW+simColl[6].x+simColl[6].width,Global.halfScrH+simColl[6].y+simColl[6].height,9,13,12,2,0, simColl[6].width,simColl[6].height);
		FontImage.drawString(g,"防御",Global.halfScrW+simColl[7].x,Global.halfScrH+simColl[7].y,14,14,10,0,0,simColl[7].width,simColl[7].height);
		FontImage.drawString(g,Global.walkHero.DEF+"",Global.halfScrW+simColl[7].x+simColl[7].width,Global.halfScrH+simColl[7].y,9,13,12,2,0, simColl[6].width,simColl[7].height);
		FontImage.drawString(g,"闪避",Global.halfScrW+simColl[7].x,Global.halfScrH+simColl[7].y+simColl[7].height,14,14,10,0,0,simColl[7].width,simColl[7].height);
		FontImage.drawString(g,Global.walkHero.EVA+"",Global.halfScrW+simColl[7].x+simColl[7].width,Global.halfScrH+simColl[7].y+simColl[7].height,9,13,12,2,0, simColl[7].width,simColl[7].height);
		//自动补血
		FontImage.drawString(g,"补血",Global.halfScrW+simColl[13].x,Global.halfScrH+simColl[13].y,14,14,10,0,0,simColl[13].width,simColl[13].height);
		if(game.mm.hpiconid != -1)
			game.mm.icon1.paint(g, game.mm.hpiconid, Global.halfScrW+simColl[5].x, Global.halfScrH+simColl[5].y);
		FontImage.drawString(g,"*",Global.halfScrW+simColl[15].x,Global.halfScrH+simColl[15].y,9,10,6,1,0, simColl[15].width,simColl[15].height);
		FontImage.drawString(g,"补蓝",Global.halfScrW+simColl[14].x,Global.halfScrH+simColl[14].y,14,14,10,0,0,simColl[14].width,simColl[14].height);
		if(game.mm.mpiconid != -1)
			game.mm.icon1.paint(g, game.mm.mpiconid, Global.halfScrW+simColl[4].x, Global.halfScrH+simColl[4].y);
		FontImage.drawString(g,"#",Global.halfScrW+simColl[16].x,Global.halfScrH+simColl[16].y,9,10,6,1,0, simColl[16].width,simColl[16].height);
		//显示金钱
		FontImage.drawString(g,Global.money+"",Global.halfScrW+simColl[3].x,Global.halfScrH+simColl[3].y,9,13,12,2,0, simColl[3].width,simColl[3].height);
		//确定、返回按钮
		FontImage.drawString(g, "确定", Global.halfScrW+simColl[2].x, Global.halfScrH+simColl[2].y, 14, 14, 10, 0, 0, simColl[2].width,simColl[2].height);
		FontImage.drawString(g, "返回", Global.halfScrW+simColl[2].x + simColl[2].width, Global.halfScrH+simColl[2].y, 14, 14, 10, 0, 0, simColl[2].width,simColl[2].height);
	}

	/**
	 * The highlight marks row board of the category list. Grid icons with ids below 14 come from
	 * icon1, others from icon0 at id minus 14, with the count drawn under each. Worn items sit in
	 * the simColl[1] column, one row per slot.
	 */
	public void drawActorEquip(Graphics g) {
		FontImage.drawString(g,Global.money+"",Global.halfScrW+simColl[7].x,Global.halfScrH+simColl[7].y,9,13,12,2,0, simColl[7].width,simColl[7].height);
		drawsingle(g, Global.halfScrW+simColl[2].x, Global.halfScrH+simColl[2].y + board * simColl[2].height, 6, masterinfo);
		if (board != 4)
			drawsingle(g, Global.halfScrW+simColl[1].x, Global.halfScrH+simColl[1].y + board * simColl[2].height, 5, masterinfo);
		FontImage.drawString(g,"武器",Global.halfScrW+simColl[2].x,Global.halfScrH+simColl[2].y,14,14,10,0,0, simColl[2].width,simColl[2].height);
		FontImage.drawString(g,"衣服",Global.halfScrW+simColl[2].x,Global.halfScrH+simColl[2].y+simColl[2].height,14,14,10,0,0, simColl[2].width,simColl[2].height);
		FontImage.drawString(g,"鞋子",Global.halfScrW+simColl[2].x,Global.halfScrH+simColl[2].y+simColl[2].height*2,14,14,10,0,0, simColl[2].width,simColl[2].height);
		FontImage.drawString(g,"饰品",Global.halfScrW+simColl[2].x,Global.halfScrH+simColl[2].y+simColl[2].height*3,14,14,10,0,0, simColl[2].width,simColl[2].height);
		FontImage.drawString(g,"药品",Global.halfScrW+simColl[2].x,Global.halfScrH+simColl[2].y+simColl[2].height*4,14,14,10,0,0, simColl[2].width,simColl[2].height);

		for(int i = 0;i < holditem.length;i++){
			if(holditem[i] < apparelId)                  //hold
				drawsingle(g, Global.halfScrW+simColl[0].x + i % equipColumn * simColl[0].width, Global.halfScrH+simColl[0].y + i / equipColumn * simColl[0].height, holditem[i], game.mm.icon1);
			else                                                                         //getHoldprop(board)
				drawsingle(g, Global.halfScrW+simColl[0].x + i % equipColumn * simColl[0].width, Global.halfScrH+simColl[0].y + i / equipColumn * simColl[0].height, holditem[i] - apparelId, game.mm.icon0);
			FontImage.drawString(g,propnum[holditem[i]]+"",Global.halfScrW+simColl[9].x + i % equipColumn * simColl[9].width,Global.halfScrH+simColl[9].y + i / equipColumn * simColl[9].height
					,6,7,11,3,1, simColl[9].width,simColl[9].height);
		}

		for(int i = 0;i < EmployProp.length;i++){
			if(EmployProp[i] != -1){
				drawsingle(g, Global.halfScrW+simColl[1].x, Global.halfScrH+simColl[1].y + simColl[1].height*i, EmployProp[i] - apparelId, game.mm.icon0);
			}
		}

		//显示道具信息
		if(board != 4){
			// At browse level the description of the item worn in this slot scrolls; at level 1
			// the highlighted item's description scrolls instead.
			if(MenuLevel == 0&&EmployProp[board] != -1 ){
				curcolor = charcolor[Equipdatas[EmployProp[board] - apparelId].color];
				g.setColor(curcolor);
				g.drawString(Equipdatas[EmployProp[board] - apparelId].name, Global.halfScrW+simColl[8].x, Global.halfScrH+simColl[8].y, 0);
				g.setClip(Global.halfScrW+simColl[3].x, Global.halfScrH+simColl[3].y, simColl[3].width, simColl[3].height);
				g.setColor(0xffffff);
				String[] tempString = Tool.cutString(Global.font, Equipdatas[EmployProp[board] - apparelId].bewrite, simColl[3].width);
				for (int j = 0; j < tempString.length; j++) {
					g.drawString(tempString[j], Global.halfScrW+simColl[3].x, Global.halfScrH+simColl[3].y + Global.fontHeight * j - rollInfoY, 0);
				}
				g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
				rollInfoY++;
				if (rollInfoY >= tempString.length * Global.fontHeight)
					rollInfoY = -simColl[3].height;
			}
		}

		FontImage.drawString(g,"确定",Global.halfScrW+simColl[4].x, Global.halfScrH+simColl[4].y, 14, 14, 10, 0, 0,simColl[4].width,simColl[4].height);
		FontImage.drawString(g,"返回",Global.halfScrW+simColl[5].x, Global.halfScrH+simColl[5].y, 14, 14, 10, 0, 0,simColl[5].width,simColl[5].height);

		if (MenuLevel == 1) {
			selectinfoAni.playAction(21,-1);
			selectinfoAni.paint(g,Global.halfScrW+  simColl[0].x + showId % equipColumn * simColl[0].width,Global.halfScrH+simColl[0].y + showId / equipColumn * simColl[0].height-showrow*simColl[0].height);
			if(holditem.length > 0){
				if(board < 4){
					curcolor = charcolor[Equipdatas[holditem[showId] - apparelId].color];
					g.setColor(curcolor);
					g.drawString(Equipdatas[holditem[showId] - apparelId].name, Global.halfScrW+simColl[8].x, Global.halfScrH+simColl[8].y, 0);
					g.setClip(Global.halfScrW+simColl[3].x, Global.halfScrH+simColl[3].y, simColl[3].width, simColl[3].height);
					g.setColor(0xffffff);
					String[] tempString = Tool.cutString(Global.font, Equipdatas[holditem[showId] - apparelId].bewrite, simColl[3].width);
					for (int i = 0; i < tempString.length; i++) {
						g.drawString(tempString[i], Global.halfScrW+simColl[3].x + 0, Global.halfScrH+simColl[3].y + Global.fontHeight * i - rollInfoY, 0);
					}
					g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
					rollInfoY++;
					if (rollInfoY >= tempString.length * Global.fontHeight)
						rollInfoY = -simColl[3].height;
				}else{
					g.setColor(0xffffff);
					g.drawString(Propdatas[holditem[showId]].name, Global.halfScrW+simColl[8].x, Global.halfScrH+simColl[8].y, 0);
					g.setClip(Global.halfScrW+simColl[3].x, Global.halfScrH+simColl[3].y, simColl[3].width, simColl[3].height);
					g.setColor(0xffffff);
					String[] tempString = Tool.cutString(Global.font, Propdatas[holditem[showId]].bewrite, simColl[3].width);
					for (int i = 0; i < tempString.length; i++) {
						g.drawString(tempString[i], Global.halfScrW+simColl[3].x + 0, Global.halfScrH+simColl[3].y + Global.fontHeight * i - rollInfoY, 0);
					}
					g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
					rollInfoY++;
					if (rollInfoY >= tempString.length * Global.fontHeight)
						rollInfoY = -simColl[3].height;
				}
			}
		}else if(MenuLevel==2) {
			if(board<4){
				drawsingle(g,Global.halfScrW, Global.halfScrH, 25, masterinfo);
				g.setColor(0x000000);
				if(EmployProp[board] == -1){
					g.drawString("是否装备", Global.halfScrW,Global.halfScrH, 33);
				}else{
					// When the worn item's level is higher than the new one's, a warning replaces
					// the plain prompt.
					if(Equipdatas[EmployProp[board] - apparelId].level > Equipdatas[holditem[showId]- apparelId].level){
						g.setClip(Global.halfScrW+areasColl[0].x, Global.halfScrH+areasColl[0].y, areasColl[0].width, areasColl[0].height);
						String[] endstr = Tool.cutString(Global.font, "此装备等级较低，是否继续装备", areasColl[0].width);
						for(int i = 0; i < endstr.length; i++){
							g.drawString(endstr[i], Global.halfScrW+areasColl[0].x, Global.halfScrH+areasColl[0].y + Global.fontHeight * i, 0);
						}
						g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
						return;
					}else{
						g.drawString("是否装备", Global.halfScrW,Global.halfScrH, 33);
					}
				}
			}else {
				drawsingle(g,Global.halfScrW,Global.halfScrH, 7, masterinfo);
				drawsingle(g,Global.halfScrW+areasColl[supplyIndex + 3].x, Global.halfScrH+areasColl[supplyIndex + 3].y, 8, masterinfo);
				FontImage.drawString(g,"药品",Global.halfScrW+areasColl[0].x,Global.halfScrH+areasColl[0].y,14,14,10,0, 0, areasColl[0].width,areasColl[0].height);
				FontImage.drawString(g,"消耗",Global.halfScrW+areasColl[1].x,Global.halfScrH+areasColl[1].y,14,14,10,0, 0, areasColl[1].width,areasColl[1].height);
				FontImage.drawString(g,"设置",Global.halfScrW+areasColl[2].x,Global.halfScrH+areasColl[2].y,14,14,10,0, 0, areasColl[2].width,areasColl[2].height);
			}
		}
	}

	/**
	 * Visible skills use icon frames 14 upward in skill order. The side marker sits at (selected
	 * index / 8) of simColl[3]'s height, so skill 5 in an 80 px track sits 50 px down. At level 1
	 * the upgrade dialog shows the same cost formula keySkill charges.
	 */
	public void drawActorSkill(Graphics g) {
		FontImage.drawString(g,Global.money+"",Global.halfScrW+simColl[8].x,Global.halfScrH+simColl[8].y,9,13,12,2,0, simColl[8].width,simColl[8].height);
		for(int i = button_show; i < button_show + gridnum; i++){
			drawsingle(g, Global.halfScrW+simColl[0].x, Global.halfScrH+simColl[0].y + simColl[0].height*(i-button_show), i + 14, game.mm.icon1);
		}
		FontImage.drawString(g,skillname[button_prop+button_show],Global.halfScrW+simColl[7].x,Global.halfScrH+simColl[7].y,14,14,10,0, 0, simColl[7].width,simColl[7].height);
		drawsingle(g, Global.halfScrW+simColl[1].x, Global.halfScrH+simColl[1].y + button_prop * simColl[1].height, 6, masterinfo);
		for(int i = 0; i < gridnum; i++){
			FontImage.drawString(g,"升级",Global.halfScrW+simColl[1].x, Global.halfScrH+simColl[1].y + simColl[1].height * i, 14, 14, 10, 0, 0, simColl[1].width, simColl[1].height);
		}
		selectinfoAni.playAction(22, -1);
		selectinfoAni.paint(g, Global.halfScrW+simColl[1].x, Global.halfScrH+simColl[1].y + button_prop * simColl[1].height);
		drawsingle(g, Global.halfScrW+simColl[3].x, Global.halfScrH+simColl[3].y + (button_prop+button_show) * simColl[3].height / skillname.length, 21, masterinfo);   //大小星动画
		for(int i = 0; i < masterinfo.effData.length; i++){
			if(masterinfo.effData[i][7] > 0 && masterinfo.effData[i][0] == 0){
				masterinfo.draweffect(masterinfo.effData[i], 0, 0, g, masterinfo);
			}
		}

		g.setClip(Global.halfScrW+simColl[4].x, Global.halfScrH+simColl[4].y, simColl[4].width, simColl[4].height);
		g.setColor(0xffffff);
		String[] infoStrings = Tool.cutString(Global.font,Magic.datas[button_show+button_prop].bewrite, simColl[4].width);
		for(int i = 0; i < infoStrings.length; i++){
			g.drawString(infoStrings[i], Global.halfScrW+simColl[4].x, Global.halfScrH+simColl[4].y + Global.fontHeight * i - rollInfoY, 0);
		}
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		rollInfoY++;
		if(rollInfoY >= infoStrings.length * Global.fontHeight)
			rollInfoY = -simColl[4].height;

		FontImage.drawString(g,"确定",Global.halfScrW+simColl[5].x, Global.halfScrH+simColl[5].y, 14, 14, 10, 0, 0, simColl[5].width, simColl[5].height);
		FontImage.drawString(g,"返回",Global.halfScrW+simColl[6].x, Global.halfScrH+simColl[6].y, 14, 14, 10, 0, 0, simColl[6].width, simColl[6].height);

		if(MenuLevel == 1) {
			drawsingle(g,Global.halfScrW, Global.halfScrH, 22, masterinfo);
			FontImage.drawString(g,"技能",Global.halfScrW+areasColl[0].x,Global.halfScrH+areasColl[0].y,14,14,10,0, 0, areasColl[0].width,areasColl[0].height);
			g.setClip(Global.halfScrW+areasColl[1].x,Global.halfScrH+areasColl[1].y,areasColl[1].width,areasColl[1].height);
			String[] endstr = Tool.cutString(Global.font, "是否升级该技能", areasColl[1].width);
			int sx = (areasColl[1].width - Global.font.stringWidth(endstr[0])) >> 1;
			for(int i = 0; i < endstr.length; i++){
				g.drawString(endstr[i], Global.halfScrW+areasColl[1].x+sx,Global.halfScrH+areasColl[1].y + Global.fontHeight * i, 0);
			}
			g.setClip(0,0,Global.scrWidth,Global.scrHeight);
			String s = Magic.datas[button_prop+button_show].consumeMoney * (Global.skilllevel[button_prop+button_show] + 1) + "";
			FontImage.drawString(g,s,Global.halfScrW+areasColl[2].x,Global.halfScrH+areasColl[2].y,9,13,12,2,0, areasColl[2].width,areasColl[2].height);
		}
	}
	/**
	 * Stores the task index drawn by the task tab; getTask returns it.
	 */
	public void setTask(int id) {
		taskid=id;
	}
	public int getTask() {
		return taskid;
	}
	//人物任务
	public void drawActorTask(Graphics g) {
		//描述
		FontImage.drawString(g,"描述",Global.halfScrW+simColl[0].x,Global.halfScrH+simColl[0].y,14,14,10,0, 0, simColl[0].width,simColl[0].height);
		g.setClip(Global.halfScrW+simColl[4].x,Global.halfScrH+simColl[4].y,simColl[4].width,simColl[4].height);

		String[] endstr = Tool.cutString(Global.font, Taskdatas[taskid].desc, simColl[4].width);
		int sx = (simColl[4].width - Global.font.stringWidth(endstr[0])) >> 1;
		for (int i = 0; i < endstr.length; i++)
			g.drawString(endstr[i], Global.halfScrW+simColl[4].x + sx, Global.halfScrH+simColl[4].y + Global.fontHeight * i - rollInfoY, 0);
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		rollInfoY++;
		if (rollInfoY >= endstr.length * Global.fontHeight)
			rollInfoY = -simColl[4].height;
		//目标
		FontImage.drawString(g,"目标",Global.halfScrW+simColl[1].x, Global.halfScrH+simColl[1].y, 14,14,10,0, 0, simColl[1].width,simColl[1].height);
		g.setClip(Global.halfScrW+simColl[5].x,Global.halfScrH+simColl[5].y,simColl[5].width,simColl[5].height);
		endstr = Tool.cutString(Global.font,Taskdatas[taskid].purp, simColl[5].width);
		sx = (simColl[5].width - Global.font.stringWidth(endstr[0])) >> 1;
		for(int i = 0; i < endstr.length; i++){
			g.drawString(endstr[i], Global.halfScrW+simColl[5].x + sx,Global.halfScrH+simColl[5].y + Global.fontHeight * i, 0);
		}
		g.setClip(0,0,Global.scrWidth,Global.scrHeight);

		FontImage.drawString(g,"确定",Global.halfScrW+simColl[2].x,Global.halfScrH+simColl[2].y,14,14,10,0,0,simColl[2].width,simColl[2].height);
		FontImage.drawString(g,"返回",Global.halfScrW+simColl[3].x,Global.halfScrH+simColl[3].y,14,14,10,0,0,simColl[3].width,simColl[3].height);
	}

	/**
	 * Draws the shop. The buy grid lists ids 0 to 35 and the sell grid lists propitem, three rows
	 * from showrow. Paint also writes cost, propname and buymax for the highlighted item, which
	 * keybuy and keysell then use, so the dialog works with the values of the last paint.
	 */
	public void drawBusin(Graphics g) {  //保留购买系统

		masterinfo.playAction(6, -1);
		masterinfo.paint(g, Global.halfScrW, Global.halfScrH);
		FontImage.drawString(g,Global.money+"",Global.halfScrW+simColl[5].x,Global.halfScrH+simColl[5].y,9,13,12,2,0,simColl[5].width,simColl[5].height);
		FontImage.drawString(g,"确定",Global.halfScrW+simColl[3].x,Global.halfScrH+simColl[3].y,14,14,10,0,0,simColl[3].width,simColl[3].height);
		FontImage.drawString(g,"返回",Global.halfScrW+simColl[4].x,Global.halfScrH+simColl[4].y,14,14,10,0,0,simColl[4].width,simColl[4].height);

		if(Buttonpos == 0)
			drawsingle(g, Global.halfScrW+simColl[7].x + simColl[7].width * Buttonpos, Global.halfScrH+simColl[7].y + button_prop * simColl[7].height, 6, masterinfo);
		else
			drawsingle(g, Global.halfScrW+simColl[11].x + 4, Global.halfScrH+simColl[11].y + button_prop * simColl[11].height, 6, masterinfo);

		FontImage.drawString(g,"购买",Global.halfScrW+simColl[7].x,Global.halfScrH+simColl[7].y,14,14,10,0,0,simColl[7].width,simColl[7].height);
		FontImage.drawString(g,"贩卖",Global.halfScrW+simColl[11].x,Global.halfScrH+simColl[11].y,14,14,10,0,0,simColl[11].width,simColl[11].height);

		if(isbuy == 0){
			// The marker's y is (track height / pointsum) times the selected row: height 120, 6
			// rows and showId 20 (row 3) give 60.
			drawsingle(g, Global.halfScrW+simColl[1].x, Global.halfScrH+simColl[1].y+( (simColl[1].height / pointsum) * (showId/Column)), 21, masterinfo);    //右侧选中图标
			// The page ends at the smaller of weapID and (showrow + 3) * 6; showrow 2 draws ids 12
			// to 29.
			for(int i = showrow*Column;i < ((showrow*Column+(rownum+1)*Column)>weapID ? weapID:showrow*Column+(rownum+1)*Column);i++){    //一页显示
				if(i < equipID)
					drawsingle(g, Global.halfScrW+simColl[0].x + i % Column * 61, Global.halfScrH+simColl[0].y + i / Column * simColl[0].height-showrow*simColl[0].height,i, game.mm.icon1);
				else
					drawsingle(g, Global.halfScrW+simColl[0].x + i % Column * 61, Global.halfScrH+simColl[0].y + i / Column * simColl[0].height-showrow*simColl[0].height, i - equipID, game.mm.icon0);
			}

			if(MenuLevel == 1){
				selectinfoAni.playAction(21, -1);
				selectinfoAni.paint(g, Global.halfScrW+simColl[0].x + showId % Column * 61,Global.halfScrH+ simColl[0].y + showId / Column * (simColl[0].height-1)-showrow*simColl[0].height);
				curcolor = charcolor[8];
				g.setColor(curcolor);
				// Ids below 14 read Propdatas directly. Equipment goes through equipitem, which
				// holds 14 to 35 in order, so showId 20 reads equipitem[6] = 20 and then
				// Equipdatas[6].
				if(showId < equipID) {
					propname = Propdatas[showId].name;
					g.drawString(propname, Global.halfScrW+simColl[6].x, Global.halfScrH+simColl[6].y, 0);
					cost = Propdatas[showId].price;
					g.setClip(Global.halfScrW+simColl[2].x, Global.halfScrH+simColl[2].y, simColl[2].width, simColl[2].height);
					String[] infoStrings = Tool.cutString(Global.font,"价格：" + cost + "，" + Propdatas[showId].bewrite, simColl[2].width);
					for (int i = 0; i < infoStrings.length; i++) {
						g.drawString(infoStrings[i], Global.halfScrW+simColl[2].x, Global.halfScrH+simColl[2].y + Global.fontHeight * i - rollInfoY, 0);
					}
					g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
					rollInfoY++;
					if (rollInfoY >= infoStrings.length * Global.fontHeight)
						rollInfoY = -simColl[2].height;
					buymax = 99 - propnum[showId];
				}else{
					curcolor = charcolor[Equipdatas[equipitem[showId - equipID] - equipID].color];
					g.setColor(curcolor);
					propname = Equipdatas[equipitem[showId - equipID] - equipID].name;
					g.drawString(propname, Global.halfScrW+simColl[6].x, Global.halfScrH+simColl[6].y, 0);
					cost = Equipdatas[equipitem[showId - equipID] - equipID].buyprice;
					g.setColor(charcolor[8]);
					g.setClip(Global.halfScrW+simColl[2].x, Global.halfScrH+simColl[2].y, simColl[2].width, simColl[2].height);
					String[] infoStrings = Tool.cutString(Global.font,"价格：" + cost + "，" + Equipdatas[equipitem[showId - equipID] - equipID].bewrite, simColl[2].width);
					for (int i = 0; i < infoStrings.length; i++) {
						g.drawString(infoStrings[i], Global.halfScrW+simColl[2].x, Global.halfScrH+simColl[2].y + Global.fontHeight * i - rollInfoY, 0);
					}
					g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
					rollInfoY++;
					if (rollInfoY >= infoStrings.length * Global.fontHeight)
						rollInfoY = -simColl[2].height;
					buymax = 99 - propnum[showId];
				}
			}
			else if(MenuLevel == 2){
				drawsingle(g, Global.halfScrW, Global.halfScrH, 17, masterinfo);
				FontImage.drawString(g,"购买",Global.halfScrW+simColl1[0].x,Global.halfScrH+simColl1[0].y,14,14,10,0,0,simColl1[0].width,simColl1[0].height);
				g.setColor(curcolor);
				g.drawString(propname, Global.halfScrW+simColl1[1].x, Global.halfScrH+simColl1[1].y, 0);

				FontImage.drawString(g,"数量",Global.halfScrW+simColl1[4].x,Global.halfScrH+simColl1[4].y,14,14,10,0,0,simColl1[4].width,simColl1[4].height);
				FontImage.drawString(g,"价格",Global.halfScrW+simColl1[5].x,Global.halfScrH+simColl1[5].y, 14, 14, 10, 0, 0 , simColl1[5].width, simColl1[5].height);

				FontImage.drawString(g,""+buynum,Global.halfScrW+simColl1[2].x,Global.halfScrH+simColl1[2].y,9,11,12,2,2,simColl1[2].width,simColl1[2].height);
				FontImage.drawString(g,""+buynum*cost,Global.halfScrW+simColl1[3].x,Global.halfScrH+simColl1[3].y,9,11,12,2,2,simColl1[3].width,simColl1[3].height);
			}
			else if(MenuLevel == 3){
				g.setColor(charcolor[8]);
				drawsingle(g,Global.halfScrW, Global.halfScrH, 25, masterinfo);
				if(result == 0){
					g.drawString("购买" + propname + "x" + buynum, Global.halfScrW, Global.halfScrH+simColl1[0].y, 17);
					g.drawString("共花费" + buynum * cost + "功德", Global.halfScrW, Global.halfScrH+simColl1[0].y + Global.fontHeight + 2, 17);
				}else if(result == 1){
					String tmpString = "是否购买功德";
					drawSecond(g,tmpString);
				}
			}
		}
		else{   //贩卖
			// Same paging as the buy grid, bounded by the number of owned items instead of 36.
			for(int i = showrow*Column;i < ((showrow*Column+(rownum+1)*Column)>propitem.length ? propitem.length:showrow*Column+(rownum+1)*Column);i++) {    //一页显示

				if(propitem[i] < equipID)
					drawsingle(g, Global.halfScrW+simColl[0].x + i % Column * simColl[0].width, Global.halfScrH+simColl[0].y + i / Column * simColl[0].height-showrow*simColl[0].height, propitem[i], game.mm.icon1);
				else
					drawsingle(g, Global.halfScrW+simColl[0].x + i % Column * simColl[0].width, Global.halfScrH+simColl[0].y + i / Column * simColl[0].height-showrow*simColl[0].height, propitem[i] - equipID, game.mm.icon0);
				FontImage.drawString(g,""+propnum[propitem[i]],Global.halfScrW+simColl[9].x + i % Column * simColl[9].width,Global.halfScrH+simColl[9].y + i / Column * simColl[9].height
						,6,7,11,3,1,simColl[9].width,simColl[9].height);
			}

			drawsingle(g, Global.halfScrW+simColl[1].x, Global.halfScrH+simColl[1].y+((simColl[1].height / pointsum) * (showId/Column)), 21, masterinfo);    //右侧选中图标

			if(MenuLevel == 1){
				selectinfoAni.playAction(21, -1);
				selectinfoAni.paint(g, Global.halfScrW+simColl[0].x + showId % Column * simColl[0].width, Global.halfScrH+simColl[0].y + showId / Column * simColl[0].height-showrow*simColl[0].height);
				if(propitem.length > 0){
					if(propitem[showId] < equipID){
						curcolor = charcolor[8];
						g.setColor(curcolor);
						g.drawString(Propdatas[propitem[showId]].name, Global.halfScrW+simColl[6].x, Global.halfScrH+simColl[6].y, 0);
						// Selling pays half the buy price, with integer division, so a price of 75
						// sells for 37.
						cost = Propdatas[propitem[showId]].price / 2;
						g.setClip(Global.halfScrW+simColl[2].x, Global.halfScrH+simColl[2].y, simColl[2].width, simColl[2].height);
						String[] infoStrings = Tool.cutString(Global.font,"价格：" + cost + "，" + Propdatas[propitem[showId]].bewrite, simColl[2].width);
						for (int i = 0; i < infoStrings.length; i++) {
							g.drawString(infoStrings[i], Global.halfScrW+simColl[2].x, Global.halfScrH+simColl[2].y + Global.fontHeight * i - rollInfoY, 0);
						}
						g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
						rollInfoY++;
						if (rollInfoY >= infoStrings.length * Global.fontHeight)
							rollInfoY = -simColl[2].height;
						propname = Propdatas[propitem[showId]].name;
					}else{
						curcolor = charcolor[Equipdatas[propitem[showId] - equipID].color];
						g.setColor(curcolor);
						g.drawString(Equipdatas[propitem[showId] - equipID].name, Global.halfScrW+simColl[6].x, Global.halfScrH+simColl[6].y, 0);
						g.setColor(charcolor[8]);
						cost = Equipdatas[propitem[showId] - equipID].buyprice / 2;
						g.setClip(Global.halfScrW+simColl[2].x, Global.halfScrH+simColl[2].y, simColl[2].width, simColl[2].height);
						String[] infoStrings = Tool.cutString(Global.font,"价格：" + cost + "，" + Equipdatas[propitem[showId] - equipID].bewrite, simColl[2].width);
						for (int i = 0; i < infoStrings.length; i++) {
							g.drawString(infoStrings[i], Global.halfScrW+simColl[2].x, Global.halfScrH+simColl[2].y + Global.fontHeight * i - rollInfoY, 0);
						}
						g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
						rollInfoY++;
						if (rollInfoY >= infoStrings.length * Global.fontHeight)
							rollInfoY = -simColl[2].height;
						propname = Equipdatas[propitem[showId] - equipID].name;
					}
				}
			}else if(MenuLevel == 2){
				drawsingle(g, Global.halfScrW, Global.halfScrH, 17, masterinfo);
				FontImage.drawString(g,"贩卖",Global.halfScrW+simColl1[0].x,Global.halfScrH+simColl1[0].y,14,14,10,0,0,simColl1[0].width,simColl1[0].height);
				g.setColor(curcolor);
				g.drawString(propname, Global.halfScrW+simColl1[1].x, Global.halfScrH+simColl1[1].y, 0);

				FontImage.drawString(g,"数量",Global.halfScrW+simColl1[4].x, Global.halfScrH+simColl1[4].y, 14,14,10, 0, 0, simColl1[4].width, simColl1[4].height);
				FontImage.drawString(g,"价格",Global.halfScrW+simColl1[5].x, Global.halfScrH+simColl1[5].y, 14,14, 10, 0, 0, simColl1[5].width, simColl1[5].height);

				FontImage.drawString(g,""+buynum,Global.halfScrW+simColl1[2].x, Global.halfScrH+simColl1[2].y, 9,11,12, 2, 2, simColl1[2].width, simColl1[2].height);
				FontImage.drawString(g,""+buynum*cost,Global.halfScrW+simColl1[3].x,Global.halfScrH+simColl1[3].y,9,11,12,2,2,simColl1[3].width,simColl1[3].height);
			}
			else if(MenuLevel == 3){
				drawsingle(g, Global.halfScrW, Global.halfScrH, 25, masterinfo);
				g.setColor(charcolor[8]);
				g.drawString("出售" + propname + "x" + buynum, Global.halfScrW, Global.halfScrH+simColl1[0].y, 17);
				g.drawString("获得" + buynum * cost + "功德", Global.halfScrW, Global.halfScrH+simColl1[0].y + Global.fontHeight + 2, 17);
			}
		}
	}

	//初始化商店装备部分
	private void getEquipnum(){
		Vector vec = new Vector();
		for(int i = equipID; i < weapID; i++){
			Integer num = new Integer(i);
			vec.addElement(num);
		}
		equipitem = new Integer[vec.size()];
		vec.copyInto(equipitem);
		int i = (Propdatas.length + equipitem.length)/Column;
		pointsum = (i+(((Propdatas.length + equipitem.length)%Column == 0) ? 0:1));
		if(pointsum < 1) pointsum = 1;
	}

	//获取当前判断后的行号
	public void getrowstate(){
		showrow = (byte) (showId/Column-rownum);
		if(showrow <= 0) showrow = 0;
	}

	/**
	 * Lists every owned id from 0 to 35 for selling and sets pointsum to the ceiling of count / 6,
	 * at least 1.
	 */
	private void getPropnum(){
		Vector vec = new Vector();
		for(int i = 0; i < weapID; i++){
			if(propnum[i] > 0){
				vec.addElement(new Integer(i));
			}
		}
		propitem = new Integer[vec.size()];
		vec.copyInto(propitem);
		int i = (propitem.length)/Column;
		pointsum = (i+( (propitem.length%Column == 0) ? 0:1));
		if(pointsum < 1) pointsum = 1;
	}

	/**
	 * Same row rule as getrowstate, skipped when nothing is left to sell.
	 */
	public void getcurPropstate() {
		if(propitem.length >0){
			showrow =  (byte) (showId/Column-rownum);
			if(showrow <= 0) showrow = 0;
		}
	}

	/**
	 * Cells 12 to 29 stand for visible slots 0 to 17. A slot maps back to an id through the
	 * showrow implied by the selected row: rows 0 to 2 mean showrow 0, row 3 adds 6, row 4 adds 12
	 * and row 5 adds 18. With showId 22 (row 3), tapping slot 2 selects id 8. A second tap on the
	 * selected id opens the quantity dialog.
	 */
	public void keybuy() {
		if (MenuLevel == 1||MenuLevel==0) {
			for (byte i = 0; i < showPNum; i++) {
				if (Tool.pointInRect(ca_4, i + 12, true)) {   //区域显示图标点击
					//左侧确定框动画
					if (showId / Column == 3) {
						if (showId == (byte) (Column * 1 + i)) {
							MenuLevel = 2;
							simColl1 = masterinfo.getFrame(17).getCollisionAreas();
						} else {
							showId = (byte) (Column * 1 + i);
							getrowstate();
							rollInfoY=0;
							MenuLevel = 1;
						}
					} else if (showId / Column == 4) {
						if (showId == (byte) (Column * 2 + i)) {
							MenuLevel = 2;
							simColl1 = masterinfo.getFrame(17).getCollisionAreas();
						} else {
							showId = (byte) (Column * 2 + i);
							getrowstate();
							rollInfoY=0;
							MenuLevel = 1;
						}
					} else if (showId / Column == 5) {
						if (showId == (byte) (Column * 3 + i)) {
							MenuLevel = 2;
							simColl1 = masterinfo.getFrame(17).getCollisionAreas();
						} else {
							showId = (byte) (Column * 3 + i);

							getrowstate();
							rollInfoY=0;
							MenuLevel = 1;
						}
					}
					else if(showId/Column<3){                    //不到3就是1，从0开始
						if (showId == i) {
							MenuLevel = 2;
							simColl1 = masterinfo.getFrame(17).getCollisionAreas();
						}else {
							showId = i;
							getrowstate();
							rollInfoY=0;
							MenuLevel = 1;
						}
					}
					break;
				}
			}

			// Area 34 leaves the shop. It passes through the map screen and then re-enters this
			// subsystem straight at the game sub-menu with entry 1 highlighted, skipping the
			// system intro.
			if (Tool.pointInRect(ca_4, 34, true)) {         //退出保留购买系统
				showId = 0;
				showrow = 0;
				MenuLevel = 0;
				rollInfoY = 0;
				Buttonpos = 0;
				isbuy = Buttonpos;
				Global.menuname=1;
				game.setCurrSys(game.mm, -1, true, false, false);

                /* 跳过主菜单直接到系统设置菜单 */
				Global.menuname = 2;
				game.setCurrSys(game.masterinfo, -1, false, true, false);
				menustate=5;
				Buttonpos = 4;
				MenuLevel = 1;
				simColl = null;
				simColl = masterinfo.getFrame(14).getCollisionAreas();
				gamemenuIndex = 1;
				isPlayAni=false;

			}

			// Area 31 moves the selection up one row. Area 32 moves it down one row only if a full
			// row remains below: the last id is 35, so showId 31 stays put.
			if (Tool.pointInRect(ca_4, 31, true)) {            //增加这页滚动
				if (showId >= Column){
					showId -= Column;
				}
				getrowstate();
				rollInfoY=0;
			}
			if (Tool.pointInRect(ca_4, 32, true)) {
				if (equipID+equipitem.length - 1 - showId >= Column){
					showId += Column;
				}
				getrowstate();
				rollInfoY=0;
			}

		}
		// Area 6 lowers and area 7 raises buynum within 1 to buymax, area 9 goes back and area 8
		// buys. 3 items at 500 cost 1500. When money is short nothing is bought; the state resets
		// and send_Set(2) is called.
		if(MenuLevel==2){
			if(Tool.pointInRect(ca_System_17, 6, true)) {	//数量加减
				buynum --;
				if(buynum <= 1)
					buynum = 1;

			}else if(Tool.pointInRect(ca_System_17, 7, true)) {
				buynum ++;
				if(buynum >= buymax)
					buynum = buymax;

			}else if(Tool.pointInRect(ca_System_17, 9, true)){    //返回
				buynum = 1;
				MenuLevel = 1;

			}else if(Tool.pointInRect(ca_System_17, 8, true)){   //确定---购买
				if(Global.money >= buynum * cost){
					result = 0; 										//购买确定按钮
					if(showId < equipID)
					{
						propnum[showId] += buynum;
					}else{
						propnum[equipitem[showId - equipID]] += buynum;
						getEquipnum();       //	购买装备更新
					}
					Global.money -= buynum * cost;
					showId = 0;
					getrowstate();
					MenuLevel = 3;

				}else{
					result = 0; 									 //购买确定按钮
					rollInfoY=0;
					MenuLevel = 0;
					cost=0;
					buynum =1;
					game.mm.send_Set(2);

				}
				simColl1=null;
				simColl1 = masterinfo.getFrame(25).getCollisionAreas();
			}
		}else if(MenuLevel==3){                                   //0--购买确定框
			if(result == 0)
			{                                                    //1--购买功德提示
				if(Tool.pointInRect(ca_System_25, 1, true) || Tool.pointInRect(ca_System_25, 2, true)){
					MenuLevel = 1;
					buynum=1;
				}
			}else if(result == 1){ 								//购买功德确定框
				if (Tool.pointInRect(ca_System_25, 1, true)) {
					MenuLevel = 1;
					buynum=1;
					game.mm.send_Set(2);

				} else if (Tool.pointInRect(ca_System_25, 2, true)) {
					MenuLevel = 1;
					buynum=1;
					simColl1 = null;
				}
			}
		}
	}
	/**
	 * Num is the number of filled cells on the page: 20 items with showrow 1 give 14. A sale
	 * subtracts the quantity, pays cost times the quantity and rebuilds propitem, so a stack sold
	 * to zero disappears and the selection returns to 0.
	 */
	public void keysell() {
		if(MenuLevel==0||MenuLevel==1) {
			if(propitem.length - showrow * Column <= showPNum)
				Num = propitem.length - showrow * Column;
			else
				Num = showPNum;
			for (byte i = 0; i < Num; i++) {      //点到有的格子上
				if (Tool.pointInRect(ca_4, i + 12, true)) {
					//左侧确定框动画
					if (showId / Column == 3) {
						if (showId == (byte) (Column * 1 + i)) {
							MenuLevel = 2;
							simColl1 = masterinfo.getFrame(17).getCollisionAreas();
						} else {
							showId = (byte) (Column * 1 + i);
							getrowstate();
							rollInfoY=0;
							MenuLevel = 1;
						}
					} else if (showId / Column == 4) {
						if (showId == (byte) (Column * 2 + i)) {
							MenuLevel = 2;
							simColl1 = masterinfo.getFrame(17).getCollisionAreas();
						} else {
							showId = (byte) (Column * 2 + i);
							getrowstate();
							rollInfoY=0;
							MenuLevel = 1;
						}
					} else if (showId / Column == 5) {
						if (showId == (byte) (Column * 3 + i)) {
							MenuLevel = 2;
							simColl1 = masterinfo.getFrame(17).getCollisionAreas();
						} else {
							showId = (byte) (Column * 3 + i);
							getrowstate();
							rollInfoY=0;
							MenuLevel = 1;
						}
					}
					else if(showId/Column<3){                    //不到3就是1，从0开始
						if (showId == i) {
							MenuLevel = 2;
							simColl1 = masterinfo.getFrame(17).getCollisionAreas();
						}else {
							showId = i;
							getrowstate();
							rollInfoY=0;
							MenuLevel = 1;
						}
					}
					break;
				}
			}
			// Unlike the buy exit, this goes back only to the map screen.
			if (Tool.pointInRect(ca_4, 34, true)) {         //退出保留购买系统
				showId = 0;
				showrow = 0;
				MenuLevel = 0;
				rollInfoY=0;
				Buttonpos = 0;
				isbuy = Buttonpos;
        		game.setCurrSys(game.mm, -1, true, false, false);
			}


			if (Tool.pointInRect(ca_4, 31, true)) {
				if (showId >= Column){
					showId -= Column;
				}
				getcurPropstate();
				rollInfoY=0;
			}
			if (Tool.pointInRect(ca_4, 32, true)) {
				// Moves down only if another row of owned items exists below.
				if (propitem.length - 1 - showId >= Column){
					showId += Column;
				}
				getcurPropstate();
				rollInfoY=0;
			}

		}else if(MenuLevel==2){
			if(Tool.pointInRect(ca_System_17, 6, true)) {
				buynum --;
				if(buynum <= 1){
					buynum = 1;

				}
			}else if(Tool.pointInRect(ca_System_17, 7, true)) {
				buynum ++;
				// Selling is capped at the number owned.
				if(buynum >= propnum[propitem[showId]]){
					buynum = propnum[propitem[showId]];
				}
			}else if(Tool.pointInRect(ca_System_17, 9, true)){    //返回
				buynum = 1;
				MenuLevel = 1;

			}else if(Tool.pointInRect(ca_System_17, 8, true)){    //贩卖确定
				result = 3;

				propnum[propitem[showId]] -= buynum;
				Global.money += buynum * cost;
				showId = 0;
				getPropnum();
				getcurPropstate();      //	出售购买装备更新
				simColl1=null;
				simColl1 = masterinfo.getFrame(25).getCollisionAreas();
				MenuLevel = 3;
			}
		}else if(MenuLevel==3){
			if(Tool.pointInRect(ca_System_25, 1, true) || Tool.pointInRect(ca_System_25, 2, true))
			{
				MenuLevel = 1;
				buynum=1;
			}
		}
	}

	//保留系统
	public void keyBusin() {
		for(byte i = 0; i < 2; i++) {
			if(Tool.pointInRect(ca_4, i + 10, true)) {
				Buttonpos = i;
				isbuy = Buttonpos;

				if(i==0){
					getEquipnum();
				}else if(i==1) {
					getPropnum();
				}
				showId=0;
				getrowstate();
				rollInfoY=0;
				break;
			}
		}

		if (MenuLevel == 0) {
			MenuLevel = 1;
		}

		switch(isbuy){
			case 0:
				keybuy();
				break;
			case 1:
				keysell();
				break;
		}
	}

	/**
	 * During the intro the action set by init plays until it ends, then action 27 is queued once
	 * and input is enabled. After that, the six entries are drawn 15 px above their areas, with
	 * the cursor at Buttonpos using the same offset.
	 */
	public void drawSys(Graphics g) {
		if(MenuLevel == 0){
			if (!isPlayAni) {
				drawsingle(g, Global.halfScrW, Global.halfScrH, 39, masterinfo);
				for (int i = 0; i < name.length; i++) {
					FontImage.drawString(g, name[i], Global.halfScrW + simColl[0].x, Global.halfScrH + simColl[0].y + simColl[0].height * i - 15, 14, 14, 10, 0, 0, 0, 0);
				}

				FontImage.drawString(g, "确定", Global.halfScrW + simColl[1].x, Global.halfScrH + simColl[1].y, 14, 14, 10, 0, 0, 0, 0);

				FontImage.drawString(g, "返回", Global.halfScrW + simColl[2].x, Global.halfScrH + simColl[2].y, 14, 14, 10, 0, 0, 0, 0);


				drawsingle(g, Global.halfScrW + simColl[0].x, Global.halfScrH + simColl[0].y + Buttonpos * simColl[0].height - 15, 45, masterinfo);    //选择Buttonpos下标位置

			} else {
				masterinfo.paint(g, Global.halfScrW, Global.halfScrH);
				masterinfo.playAction();
				if (masterinfo.isEnd()) {
					masterinfo.setAction(27);
					masterinfo.setLoopCount(1);
					isPlayAni = false;
				}
			}
		}else if(MenuLevel == 1){
			switch(menustate)
			{
				case 3:
					drawRaffle(g);
					break;
				case 5:
					drawGameMenu(g);
					break;
			}
		}else if(MenuLevel == 2){
			switch(menustate)
			{
				case 5:
					drawGameMenu(g);
					break;
			}
		}
	}

	//获取奖励列表
	private void getAwardnum(){
		Vector vec = new Vector();
		for(int i = 0; i < award.length; i+=2){
			if(award[i] > -2){
				Integer num = new Integer(i);
				vec.addElement(num);
			}
		}
		Awarditem = new Integer[vec.size()];
		vec.copyInto(Awarditem);
	}

	/**
	 * Label i is drawn at the list top + stepy[i] + i * row height and clipped to the window
	 * simColl[12]. A label pushed above the list top moves down by 18 rows so the strip loops;
	 * with 20 px rows an offset of -1 becomes 359. The buttons follow moment.
	 */
	private void drawRaffle(Graphics g) {   	//五卷秘宝

		//画抽奖框
		drawsingle(g, Global.halfScrW, Global.halfScrH, 38, masterinfo);
        g.setClip(Global.halfScrW+simColl[12].x,Global.halfScrH+simColl[12].y,simColl[12].width,simColl[12].height);
		//画出抽中金额
		for(int i = 0 ; i < awardname.length; i++){
			Tool.drawStringX(awardname[i], Global.halfScrW+(simColl[13].x+simColl[13].width/2), Global.halfScrH+simColl[13].y+stepy[i]+simColl[13].height*i, 17, g, 0, awardColor[i], 4);
			if(Global.halfScrH+simColl[13].y+stepy[i]+simColl[13].height*i < Global.halfScrH+simColl[13].y){
				stepy[i] = simColl[13].height * awardColor.length + stepy[i];
			}

		}
		g.setClip(0,0,Global.scrWidth,Global.scrHeight);

		//按钮
		if(moment == 0){
			FontImage.drawString(g,"开启",Global.halfScrW+simColl[1].x,Global.halfScrH+simColl[1].y,14,14,10,0,0,0,0);
			FontImage.drawString(g,"返回",Global.halfScrW+simColl[2].x,Global.halfScrH+simColl[2].y,14,14,10,0,0,0,0);
		}
		else if(moment == 2){
			FontImage.drawString(g,"停止",Global.halfScrW+simColl[1].x,Global.halfScrH+simColl[1].y,14,14,10,0,0,0,0);
			FontImage.drawString(g,"返回",Global.halfScrW+simColl[2].x,Global.halfScrH+simColl[2].y,14,14,10,0,0,0,0);
		}
		else if(moment == 4) {
			FontImage.drawString(g,"开启",Global.halfScrW+simColl[1].x,Global.halfScrH+simColl[1].y,14,14,10,0,0,0,0);
			FontImage.drawString(g,"返回",Global.halfScrW+simColl[2].x,Global.halfScrH+simColl[2].y,14,14,10,0,0,0,0);
		}
		else if(moment == 6){
			String tmpString = "确定继续？";
			drawSecond(g,tmpString);
			FontImage.drawString(g,"停止",Global.halfScrW+simColl[1].x,Global.halfScrH+simColl[1].y,14,14,10,0,0,0,0);
			FontImage.drawString(g,"返回",Global.halfScrW+simColl[2].x,Global.halfScrH+simColl[2].y,14,14,10,0,0,0,0);
		}
		else if(moment == 7){
			String tmpString = "是否购买功德";
			drawSecond(g,tmpString);
			FontImage.drawString(g,"停止",Global.halfScrW+simColl[1].x,Global.halfScrH+simColl[1].y,14,14,10,0,0,0,0);
			FontImage.drawString(g,"返回",Global.halfScrW+simColl[2].x,Global.halfScrH+simColl[2].y,14,14,10,0,0,0,0);
		}
	}

	/**
	 * Reads simColl1[0], so the caller must have set simColl1 to a dialog frame first. The text
	 * scrolls with rollInfoY like the other descriptions.
	 */
	private void drawSecond(Graphics g,String string){
        selectinfoAni.playAction(20,-1);
        selectinfoAni.paint(g, Global.halfScrW, Global.halfScrH);
		g.setClip(Global.halfScrW+simColl1[0].x,Global.halfScrH+simColl1[0].y,simColl1[0].width,simColl1[0].height);
		g.setColor(0x000000);
		String[] tempString = Tool.cutString(Global.font, string, simColl1[0].width);
		for(int j = 0; j < tempString.length; j++){
			g.drawString(tempString[j], Global.halfScrW+simColl1[0].x, Global.halfScrH+simColl1[0].y + Global.fontHeight * j - rollInfoY, 0);
		}
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		rollInfoY++;
		if(rollInfoY >= tempString.length * Global.fontHeight)
			rollInfoY = -simColl1[0].height;
	}

	/**
	 * The label loop starts at 1, so gameMenu[0] is never drawn. The highlight uses
	 * simColl[gamemenuIndex], and at level 2 the open entry's panel is drawn on top.
	 */
	private void drawGameMenu(Graphics g) {     	//游戏菜单--第二层系统
		drawsingle(g,Global.halfScrW, Global.halfScrH, 14, masterinfo);
		drawsingle(g, Global.halfScrW+simColl[gamemenuIndex].x, Global.halfScrH+simColl[gamemenuIndex].y, 13, masterinfo);

		for(int i = 1; i < gameMenu.length; i++){
			FontImage.drawString(g,gameMenu[i],Global.halfScrW+simColl[i].x,Global.halfScrH+simColl[i].y,14,14,10,0,0,0,0);
		}
		FontImage.drawString(g,"确定",Global.halfScrW+simColl[5].x, Global.halfScrH+simColl[5].y, 14, 14, 10, 0, 0, 0, 0);
		FontImage.drawString(g,"返回",Global.halfScrW+simColl[6].x, Global.halfScrH+simColl[6].y, 14, 14, 10, 0, 0, 0, 0);

		if(MenuLevel == 2){
			switch(gamemenuIndex)
			{
				case 2:
					drawSubSetup(g);
					break;

				case 3:
					drawSubHelp(g);
					break;

				case 4:
					drawSubExit(g);
					break;
			}
		}
	}

	/**
	 * Needs areasColl from frame 25, which keyGameMenu loads before opening this panel.
	 */
	private void drawSubExit(Graphics g) {
		drawsingle(g,Global.halfScrW, Global.halfScrH, 25, masterinfo);
		g.setFont(Global.font);
		g.setColor(0x000000);
		g.setClip(Global.halfScrW+areasColl[0].x, Global.halfScrH+areasColl[0].y, areasColl[0].width, areasColl[0].height);
		String[] endstr = Tool.cutString(Global.font, "是否返回主菜单？", areasColl[0].width);
		for(int i = 0; i < endstr.length; i++){
			g.drawString(endstr[i], Global.halfScrW, Global.halfScrH+areasColl[0].y + Global.fontHeight * i, 17);
		}
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
	}

	private void drawSubHelp(Graphics g) {
		drawsingle(g, Global.halfScrW, Global.halfScrH, 16, masterinfo);
		g.setFont(Global.font);
		g.setColor(0xffffff);
		FontImage.drawString(g,"帮助",Global.halfScrW+areasColl[0].x,Global.halfScrH+areasColl[0].y,14,14,10,0,0,0,0);
		g.setClip(Global.halfScrW+areasColl[1].x, Global.halfScrH+areasColl[1].y, areasColl[1].width, areasColl[1].height);
		for(int i = 0; i < help.length; i++){
			g.drawString(help[i], Global.halfScrW+areasColl[1].x, Global.halfScrH+areasColl[1].y + Global.fontHeight * i - helpLine * Global.fontHeight, 0);
		}
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		g.setColor(0xffff00);
		g.fillArc(Global.halfScrW+areasColl[2].x, Global.halfScrH+areasColl[2].y + areasColl[2].height * helpLine / help.length, areasColl[2].width - 1, areasColl[2].width - 1, 0, 360);
	}

	/**
	 * The clip is half the image wide; shifting the image left by musicIndex halves shows the on
	 * half for 0 and the off half for 1.
	 */
	private void drawSubSetup(Graphics g) {
		drawsingle(g, Global.halfScrW, Global.halfScrH, 33, masterinfo);
		g.setFont(Global.font);
		FontImage.drawString(g,"音量",Global.halfScrW+areasColl[0].x,Global.halfScrH+areasColl[0].y,14,14,10,0,0,0,0);
		int w = (musicImg.getWidth()/2), h = musicImg.getHeight();
		g.setClip(Global.halfScrW+areasColl[2].x, Global.halfScrH+areasColl[2].y, w, h);
		g.drawImage(musicImg, Global.halfScrW+areasColl[2].x - musicIndex * w, Global.halfScrH+areasColl[2].y, 0);
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		g.setColor(0xf3192d);
		String[] tempStrings = Tool.cutString(Global.font,"左右开启关闭音乐", areasColl[1].width);
		g.setClip(Global.halfScrW+areasColl[1].x, Global.halfScrH+areasColl[1].y, areasColl[1].width, areasColl[1].height);
		for(int i = 0; i < tempStrings.length; i++){
			g.drawString(tempStrings[i], Global.halfScrW, Global.halfScrH+areasColl[1].y + Global.fontHeight * i, 17);
		}
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);

	}

	/**
	 * While the intro plays nothing is handled and key state is not reset. At level 0, areas 6 to
	 * 11 move the cursor, and a second tap on an entry acts on it. Area 4 acts on the cursor's
	 * entry and area 5 returns to the map. For entry 0 the two paths differ: a second tap calls
	 * send_Set(0), while area 4 opens the save screen.
	 */
	public void keySys() {      //处理键盘事件
		if(!isPlayAni){
			if(MenuLevel == 0){
				//第一层
				for(byte i = 0; i < name.length; i++){
					if(Tool.pointInRect(ca_System, i+6, true)){
						if(Buttonpos == i){
							menustate = Buttonpos;
							switch(menustate)
							{
								case 0:
									game.mm.send_Set(0);
									break;
								case 1:
									// Level is capped at 9999 and money at 9999999; at the cap the
									// request is refused before send_Set is reached.
									if(Global.walkHero.LEVEL >= 9999){   //等级上限
										ScFuncLib.showInfo("已是最高级", true);
										Global.resetAllKeyState();
										return;
									}

									game.mm.send_Set(1);
									break;
								case 2:
									if(Global.money >= 9999999){
										ScFuncLib.showInfo("已功德圆满", true);
										Global.resetAllKeyState();
										return;
									}

									game.mm.send_Set(2);
									break;
								case 3:
									// Entering the raffle sets moment 1, so the strip starts
									// speeding up at once.
									moment = 1;
									Buttonpos = 3;
									MenuLevel = 1;
									simColl=null;
									simColl = masterinfo.getFrame(38).getCollisionAreas();
									getAwardnum();
									break;
								case 4:
									if(Global.isMultiple){
										ScFuncLib.showInfo("功能已激活", true);
										return;
									}else
										game.mm.send_Set(3);
									break;
								case 5:
									Buttonpos=4;                       //系统
									MenuLevel = 1;
									simColl = null;
									simColl = masterinfo.getFrame(14).getCollisionAreas();
									gamemenuIndex = 1;                  //游戏菜单
									break;
							}
						}else{
							Buttonpos=i;
						}
					}
				}

				if(Tool.pointInRect(ca_System, 4, true)) {         //确定--进入第二层
					menustate = Buttonpos;
					switch (menustate) {
						case 0:
							simColl=null;
							Global.menuname=3;
							init();
							MenuLevel = 0;
							gamemenuIndex = 0;
							Buttonpos = 0;
							break;
						case 1:
							if (Global.walkHero.LEVEL >= 9999) {   //等级上限
								ScFuncLib.showInfo("已是最高级", true);
								Global.resetAllKeyState();
								return;
							}

							game.mm.send_Set(1);
							break;
						case 2:
							if (Global.money >= 9999999) {
								ScFuncLib.showInfo("已功德圆满", true);
								Global.resetAllKeyState();
								return;
							}

							game.mm.send_Set(2);
							break;
						case 3:
							moment = 1;
							Buttonpos = 3;
							MenuLevel = 1;
							simColl=null;
							simColl = masterinfo.getFrame(38).getCollisionAreas();
							getAwardnum();
							break;
						case 4:
							if(Global.isMultiple){
								ScFuncLib.showInfo("功能已激活", true);
								return;
							}else
								game.mm.send_Set(3);
							break;
						case 5:
							Buttonpos=4;                       //系统
							MenuLevel = 1;
							simColl = null;
							simColl = masterinfo.getFrame(14).getCollisionAreas();
							gamemenuIndex = 1;                  //游戏菜单
							break;
					}
				}

				if(Tool.pointInRect(ca_System, 5, true)){            //返回
					Buttonpos = 0;
					game.setCurrSys(game.mm, -1, true, false, false);
				}
			}
			else if(MenuLevel == 1){        				 //第二层1：分析当前选择右侧的系统项目
				// keyRaffle and runRaffle both run in logic(), so the strip moves only while this
				// screen's logic runs.
				switch(menustate){
					case 3:
						keyRaffle();
						runRaffle();
						break;

					case 5:
						keyGameMenu();
						break;
				}
			}else if(MenuLevel == 2){
				switch(menustate){
					case 5:
						keyGameSubMenu();
						break;
				}
			}
			Global.resetAllKeyState();
		}

	}

	/**
	 * Uses the Confirm and Cancel key tests instead of touch areas.
	 */
	private void keySubScore() {	//积分上传
		if (Global.Confirm()) {
			game.initLoadUpScore();
		} else if (Global.Cancel()) {
			MenuLevel = 1;
		}
	}

	/**
	 * At moments 0 and 4, area 4 restarts the spin and area 5 leaves to the system list, clearing
	 * the offsets. At moment 2, area 4 sets the stop flag and calls send_Set(6). At moments 6 and
	 * 7, area 2 returns to full speed and area 1 does nothing.
	 */
	public void keyRaffle() {
		if(moment == 0){
			if(Tool.pointInRect(ca_System, 4, true)){
				moment = 1;
			}else if(Tool.pointInRect(ca_System, 5, true)){
				moment = 0;
				MenuLevel = 0;
				resetStep();
				simColl=null;
				simColl = masterinfo.getFrame(39).getCollisionAreas();
				simColl1=null;
			}
		}else if(moment == 2){
			if(Tool.pointInRect(ca_System, 4, true)){
				isRaffleStop = true;
				game.mm.send_Set(6);
				rollInfoY=0;
			}else if(Tool.pointInRect(ca_System, 5, true)){
				moment = 0;
				MenuLevel = 0;
				resetStep();
				simColl=null;
				simColl = masterinfo.getFrame(39).getCollisionAreas();
				simColl1=null;
			}
		}else if(moment == 4){
			if(Tool.pointInRect(ca_System, 4, true)){
				moment = 1;
			}else if(Tool.pointInRect(ca_System, 5, true)){
				getAwardnum();
				isRaffleStop = false;
				moment = 0;
				MenuLevel = 0;
				resetStep();
				simColl=null;
				simColl = masterinfo.getFrame(39).getCollisionAreas();
				simColl1=null;
			}
		}
		else if(moment == 6){
			if(Tool.pointInRect(ca_System_25, 1, true)){

			}else if(Tool.pointInRect(ca_System_25, 2, true)){
				moment = 2;
				simColl1=null;
			}
		}
		else if(moment == 7){
			if(Tool.pointInRect(ca_System_25, 1, true)){

			}else if(Tool.pointInRect(ca_System_25, 2, true)){
				moment = 2;
				simColl1=null;
			}
		}
	}

	private void resetStep() {
		for(int i = 0; i < stepy.length; i++){
			stepy[i] = 0;
		}
		stepcount = 0;
	}

	/**
	 * Speeding up: each frame lowers every offset by stepcount and then raises stepcount, until it
	 * equals the row height; with 20 px rows that takes 20 frames and moves 190 px. Full speed
	 * moves one row per frame. Slowing down starts from the current stepcount, lowers it to 1,
	 * then grants the prize.
	 */
	public void runRaffle() {
		if(moment == 1){
			if(stepcount < simColl[13].height){
				for(int i = 0; i < stepy.length; i++){
					stepy[i] -= stepcount;
				}
				stepcount++;
			}else{
				moment = 2;
				for(int i = 0; i < stepy.length; i++){
					stepy[i] -= stepcount;
				}
			}
		}
		else if(moment == 2){
			for(int i = 0; i < stepy.length; i++){
				stepy[i] -= simColl[13].height;
			}
		}
		else if(moment == 3){
			if(stepcount > 1){
				for(int i = 0; i < stepy.length; i++){
					stepy[i] -= stepcount;
				}
				stepcount --;
			}else{
				moment = 4;
				getRaffle();
			}
		}
	}

	/**
	 * A label wins when its whole text line lies inside the window: top at or below the window
	 * top, and top plus font height at or above the window bottom. Every such label is shown and
	 * granted, so more than one can win.
	 */
	public void getRaffle() {
		for(int i = 0; i < stepy.length; i++){
			if( (Global.halfScrH + simColl[13].y + stepy[i] + simColl[13].height*i >= Global.halfScrH+simColl[12].y) &&
					(Global.halfScrH + simColl[13].y + stepy[i] + Global.fontHeight + simColl[13].height*i <= Global.halfScrH+simColl[12].y + simColl[12].height)){
				vec1.addElement(new Integer(i));
				ScFuncLib.showInfo(awardname[i], true);
			}
		}
		if(!isGetAcquire){
			isGetAcquire = true;
			getacquirenum();
		}
	}

	/**
	 * Index k reads pair 2k. Money prizes are capped at 9999999 and item stacks at 99; index 4
	 * adds 30000 money. The Integer is turned into an int by parsing its string form.
	 */
	private void getacquirenum() {
		acquire=null;
		acquire = new Integer[vec1.size()];
		vec1.copyInto(acquire);
		vec1.removeAllElements();
		for(int i = 0; i < acquire.length; i++){
			int tmp = Integer.parseInt("" + acquire[i]);
			if(award[tmp * 2] == -1){
				Global.money += award[tmp * 2 + 1];
				if(Global.money >= 9999999)
					Global.money = 9999999;
			}else{
				propnum[award[tmp * 2]] += award[tmp * 2 + 1];
				if(propnum[award[tmp * 2]] >= 99)
					propnum[award[tmp * 2]] = 99;
			}
		}
		isGetAcquire = false;
	}




	/**
	 * Splits on '|' and wraps each piece to the help box width, so areasColl must already hold
	 * frame 16; keyGameMenu loads it before calling.
	 */
	private String[] readHelp() {
		String[] temp = Tool.split("游戏介绍：|" +
				"您将扮演一位失忆的复仇者，在紧张刺激的冒险中展开弑神杀魔的复仇之旅。|" +
				"|操作方法：" +
				"|菜单键：确定和查看菜单界面" +
				"|天书键：返回和查看天书界面" +
				"|虚拟按键上、下、左、右键：控制主角移动" +
				"|攻击键：确定和释放普通攻击" +
				"|屏幕下方按键：释放技能" +
				"||战斗说明：|" +
				"屏幕左上角的红色条表示主角的生命，受到怪物攻击会减少，当为0时，游戏结束。" +
				"在游戏中使用恢复血量药品可以恢复生命值。" +
				"|屏幕左上角的蓝色条表示主角的法力，释放技能时会减少，当法力不足时，将无法释放技能。" +
				"在游戏中，使用恢复法力药品可以恢复法力值。" +
				"|菜单里的技能界面中可以提升技能等级，获得更加强大的破坏力。" +
				"|菜单里的任务界面中可以查看当前的剧情导向。" +
				"|连击数达到20时，本级别经验增加5%" +
				"|连击数达到50时，本级别经验增加20%" +
				"|连击数达到70时，本级别经验增加30%" +
				"|连击数达到100以上时，本级别经验增加40%" +
				"||积分获得说明：" +
				"|每次完成任务获得10点积分" +
				"|每升一级获得1点积分" +
				"|每次提升技能等级获得20点积分" +
				"|通关游戏后获得100点积分", "|");
		Vector vec = new Vector();
		for(int i = 0; i < temp.length; i++){
			String[] line = Tool.cutString(Sys.font, temp[i], areasColl[1].width);
			for(int j = 0; j < line.length; j++){
				vec.addElement(line[j]);
			}
		}
		String[] help = new String[vec.size()];
		vec.copyInto(help);
		return help;
	}

	/**
	 * Areas 7 to 10 stand for entries 1 to 4; a first tap highlights and a second opens. Entry 1
	 * re-inits this object as the shop, 2 opens sound, 3 builds the help text and 4 asks to exit.
	 * Area 12 returns to the system list.
	 */
	private void keyGameMenu() {    //游戏菜单--第二层系统
		for(int i = 1; i < gameMenu.length; i++){
			if(Tool.pointInRect(ca_System_14, i + 6, true)){
				if(gamemenuIndex == i){
					switch(gamemenuIndex){
						case 1:
							areasColl=null;
							Global.menuname=1;
							init();
							MenuLevel = 0;
							gamemenuIndex = 0;
							button_prop=0;

							break;
						case 2:
							areasColl=null;
							areasColl = masterinfo.getFrame(33).getCollisionAreas();
							try {
								musicImg = Image.createImage("/rpg/sprite/u_muic.png");
							} catch (IOException e) {
								e.printStackTrace();
							}
							// The switch starts from the current sound setting.
							musicIndex = Global.enableSound ? 0 : 1;
							rollInfoY = 0;
							MenuLevel = 2;
							break;
						case 3:
							areasColl=null;
							areasColl = masterinfo.getFrame(16).getCollisionAreas();
							help = readHelp();
							MenuLevel = 2;
							break;
						case 4:
							areasColl=null;
							areasColl = masterinfo.getFrame(25).getCollisionAreas();
							MenuLevel = 2;
							break;
					}
				}else{
					gamemenuIndex = i;
				}
			}
		}

		if(Tool.pointInRect(ca_System_14, 12, true)){                 //返回--系统
			simColl = null;
			simColl = masterinfo.getFrame(39).getCollisionAreas();
			MenuLevel = 0;
			gamemenuIndex = 1;
		}
	}

	/**
	 * Sound: areas 3 and 4 choose on or off, and the gap between them or area 5 applies the choice
	 * and closes. The gap starts at area 3's right edge, ends at area 4's left edge and has area
	 * 3's height. Help: areas 3 and 4 scroll within [0, lines - 1], and areas 5 and 6 close it and
	 * drop the text.
	 */
	private void keyGameSubMenu() {
		if(gamemenuIndex == 0){	//积分
			keySubScore();
		}
		else if(gamemenuIndex == 1){

		}
		else if(gamemenuIndex == 2){	//音量
			if(Tool.pointInRect(ca_System_33, 3, true)){
				musicIndex = 0;
			}
			else if(Tool.pointInRect(ca_System_33, 4, true)){
				musicIndex = 1;
			}
			else if(Tool.pointInRect(ca_System_33[3].x + ca_System_33[3].width + Global.halfScrW, ca_System_33[3].y + Global.halfScrH,
					ca_System_33[4].x - (ca_System_33[3].x + ca_System_33[3].width), ca_System_33[3].height)){
				if(musicIndex == 0){
					Global.enableSound = true;
					game.playSound();
				}
				else{
					Global.enableSound = false;
					game.stopSound();
				}
				areasColl=null;
				MenuLevel = 1;
			}
			else if(Tool.pointInRect(ca_System_33, 5, true)){
				if(musicIndex == 0){
					Global.enableSound = true;
					game.playSound();
				}
				else{
					Global.enableSound = false;
					game.stopSound();
				}
				areasColl=null;
				MenuLevel = 1;
			}
		}
		else if(gamemenuIndex == 3){					//游戏帮助
			if(Tool.pointInRect(ca_System_16, 3, true)){
				if(helpLine > 0){
					helpLine--;
				}
			}
			else if(Tool.pointInRect(ca_System_16, 4, true)){
				if(helpLine < help.length - 1){
					helpLine++;
				}
			}
			else if(Tool.pointInRect(ca_System_16, 5, true) || Tool.pointInRect(ca_System_16, 6, true)){
				areasColl=null;
				help = null;
				helpLine = 0;
				MenuLevel = 1;
			}
		}
		else if(gamemenuIndex == 4){								//游戏确定退出
			// Exit goes to the cover screen. Its selected button becomes continue if any of the
			// first three save slots exists.
			if(Tool.pointInRect(ca_System_25, 1, true)){
				simColl=null;
				areasColl=null;
				Buttonpos = 0;
				MenuLevel = 0;
				gamemenuIndex = 0;
				game.setCurrSys(game.cover, -1, true, true, true);
				game.cover.isdrawmenu = false;
				CoverManager.game_state = 3;
				CoverManager.menu_state = 0;
				for(int i = 0; i < 3; i++){
					if(Global.rmsExists[i]){
						CoverManager.frameIndex = CoverManager.BUTTON_CONTINUE;
					}
				}
			}
			else if(Tool.pointInRect(ca_System_25, 2, true)){
				areasColl=null;
				MenuLevel = 1;
			}
		}
	}


	/*********存档系统************/
	private boolean haveStorage() {
		// True if any save slot exists.
		boolean exists = false;
		for(int i = 0; i < Global.rmsExists.length; i++){
			if(Global.rmsExists[i]){
				exists = true;
				break;
			}
		}
		return exists;
	}

	/**
	 * Cursor and slot boxes sit at simColl[saveIndex + maxRMSLoc]. The date line is drawn for
	 * every slot and the level line only for existing ones. The confirm text asks to overwrite or
	 * to save depending on whether the chosen slot exists.
	 */
	public void drawStorage(Graphics g) {
		drawsingle(g, Global.halfScrW, Global.halfScrH, 23, masterinfo);
		for(int i = 0; i < Global.maxRMSLoc; i++){
			FontImage.drawString(g,saveName[i],Global.halfScrW+simColl[i].x,Global.halfScrH+simColl[i].y,14,14,10,0,0,0,0);
		}

		drawsingle(g, Global.halfScrW+simColl[saveIndex + Global.maxRMSLoc].x, Global.halfScrH+simColl[saveIndex + Global.maxRMSLoc].y, 24, masterinfo);

		g.setFont(Global.font);
		g.setColor(0x000000);
		for(int i = 0; i < Global.maxRMSLoc; i++){
			if(!Global.rmsExists[i]){
				g.drawString(Global.rmsDate[i], Global.halfScrW, Global.halfScrH+simColl[Global.maxRMSLoc+i].y + 10, 17);
			}else{
				g.drawString(Global.rmsDate[i], Global.halfScrW, Global.halfScrH+simColl[Global.maxRMSLoc+i].y + 10, 17);
				g.drawString(Global.rmsLvl[i], Global.halfScrW, Global.halfScrH+simColl[Global.maxRMSLoc+i].y + Global.fontHeight + 10, 17);
			}
		}

		if(MenuLevel == 1){
			drawsingle(g,Global.halfScrW, Global.halfScrH, 25, masterinfo);
			g.setFont(Global.font);
			g.setColor(0x000000);
			g.setClip(Global.halfScrW+areasColl[0].x, Global.halfScrH+areasColl[0].y, areasColl[0].width, areasColl[0].height);
			String tmpstr = "是否覆盖存档";
			if(!Global.rmsExists[saveIndex]){
				tmpstr = "是否存档";
			}
			String[] endstr = Tool.cutString(Global.font, tmpstr, areasColl[0].width);
			for(int i = 0; i < endstr.length; i++){
				g.drawString(endstr[i], Global.halfScrW, Global.halfScrH+areasColl[0].y + Global.fontHeight * i, 17);
			}
			g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		}
	}

	/**
	 * Areas 8 and 9 choose slot 0 or 1, and a second tap opens the confirm dialog; area 7 returns
	 * to the map. An empty slot is checked against the blocked maps before the dialog opens. An
	 * existing slot is checked only at confirm, where button 1 checks again before saving and
	 * button 2 cancels.
	 */
	public void keyStorage() {
		if(MenuLevel == 0){
			for(int i = 3; i < 5; i++){
				if(Tool.pointInRect(ca_System_23, i+5, true)){
					if(saveIndex == i - 3){
						if(Global.rmsExists[saveIndex]){
							areasColl = masterinfo.getFrame(25).getCollisionAreas();
							MenuLevel = 1;
						}else {
							if(isNotSave()){
								ScFuncLib.showInfo("特殊场景不能保存", true);
								Global.resetAllKeyState();
								return;
							}
							areasColl = masterinfo.getFrame(25).getCollisionAreas();
							MenuLevel = 1;
						}
						Global.ishuaJianPan=false;
					}else{
						saveIndex = i - 3;
					}
				}
			}

			if(Tool.pointInRect(ca_System_23, 7, true)){
				game.setCurrSys(game.mm, -1, true, false, false);
				Global.resetAllKeyState();
				Global.ishuaJianPan=false;
			}
		}else if(MenuLevel == 1){
			if(Tool.pointInRect(ca_System_25, 1, true)){
				if(isNotSave()){
					ScFuncLib.showInfo("特殊场景不能保存", true);
					Global.resetAllKeyState();
				}else{
					ScFuncLib.saveGame(game, saveIndex);
					areasColl = null;
					MenuLevel = 0;
					ScFuncLib.showInfo("存档成功", true);
				}
			}else if(Tool.pointInRect(ca_System_25, 2, true)){
				areasColl=null;
				MenuLevel = 0;
			}
		}
	}

	/**
	 * Matches the current map name against each blocked name plus ".map", so "Map_07" blocks
	 * "Map_07.map".
	 */
	private boolean isNotSave(){
		boolean z=false;
		for(int i = 0; i < notSaveMapName.length; i++){
			String tmpName = notSaveMapName[i] + ".map";
			if(tmpName.equals(game.mm.map.mapName)){
				z=true;
				break;
			}
		}
		return z;
	}

	/**
	 * Both hooks are empty, so none of this screen's fields is written or read through them.
	 */
	@Override
	public void save(DataBase dataBase) {

	}

	@Override
	public void load(DataInputStream din) throws IOException {

	}

	@Override
	public void pointerDragged(int x, int y) {
		
	}
	
	@Override
	public void pointerPressed(int x, int y) {
		// Stores the press position in SimpleGame's shared pointer fields; release sets both to
		// -1, meaning no touch is active.
		SimpleGame.pointerX=x;
		SimpleGame.pointerY=y;
	}
	@Override
	public void pointerReleased(int x, int y) {
		SimpleGame.pointerX=-1;
		SimpleGame.pointerY=-1;
	}

	public void pause()
	{
		
	}

	public void resume()
	{
	}

	/**
	 * Resets the clip to the whole screen first, so a clip left over from text drawing cannot cut
	 * the frame.
	 */
	public void drawsingle(Graphics g,int cx,int cy, int curFrameID, Playerr icon){
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		icon.getFrame(curFrameID).paintFrame(g, cx, cy);
	}

	/**
	 * One row of Equipment.bin, its fields filled in file order; found at combined id minus 14.
	 */
	public static class EquipmentBean{
		public int ID;
		/**装备名字**/
		public String name;
		/**装备文本描述**/
		public String bewrite;
		/**开启等级**/
		public int level;
		/**名字颜色**/
		public int color;
		/**购买价格**/
		public int buyprice;
		/**售卖价格**/
		public int sellprice;
		/**装备等级限制**/
		public int limitlevel;
		/**加成hp**/
		public int addHp;
		/**加成攻击**/
		public int addatt;
		/**加成防御**/
		public int adddef;
		/**加成暴击**/
		public int adddouble;
		/**加成闪避**/
		public int addeva;
	};

	/**
	 * One row of Supply.bin, indexed directly by medicine id.
	 */
	public static class SupplyBean{
		/**药品ID**/
		public int ID;
		/**药品名字**/
		public String name;
		/**药品描述**/
		public String bewrite;
		/**药品图标**/
		public int icon;
		/** 每次使用增加血量**/
		public int hpnum;
		/**每次使用加蓝**/
		public int mpnum;
		/**永久加成hp**/
		public int addhp;
		/**永久加成mp**/
		public int addmp;
		/**永久加成攻击**/
		public int addatt;
		/**永久加成防御**/
		public int adddef;
		/**一次增加等级**/
		public int addlevel;
		/**商店价格**/
		public int price;
		/**使用CD时间**/
		public int CDtime;
	}

	/**任务数据**/
	public static class TaskBean{
		/**任务ID**/
		public int id;
		/**任务描述**/
		public String desc;
		/**任务目标**/
		public String purp;

	};

	/**
	 * Static, so every instance shares the tables loaded by the first constructor.
	 */
	public static SupplyBean[] Propdatas;
	public static TaskBean[] Taskdatas;
	public static int[] Proptypes;                                  //药品类型
	public static int[] Tasktypes;

	/**
	 * Reads an int count and that many type bytes, then an int row count, then per row an int, two
	 * UTF strings and eleven ints, in the order of the SupplyBean fields. Any exception is printed
	 * and not rethrown.
	 */
	public static void Propload() {
		try {
			String path = "/rpg/def/Supply.bin";
			DataInputStream din = Tool.getDataInputStream(path);
			int len = din.readInt();
			Proptypes = new int[len];
			for (int i = 0; i < Proptypes.length; i++)
				Proptypes[i] = din.readByte();

			int dataLen = din.readInt();
			Propdatas = new SupplyBean[dataLen];
			for (int i = 0; i < dataLen; i++) {
				SupplyBean row = new SupplyBean();
				row.ID = din.readInt();
				row.name = din.readUTF();
				row.bewrite = din.readUTF();
				row.icon = din.readInt();
				row.hpnum = din.readInt();
				row.mpnum = din.readInt();
				row.addhp = din.readInt();
				row.addmp = din.readInt();
				row.addatt = din.readInt();
				row.adddef = din.readInt();
				row.addlevel = din.readInt();
				row.price = din.readInt();
				row.CDtime = din.readInt();
				Propdatas[i] = row;
			}
			din.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same layout as Propload, with eleven ints after the two strings in the order of the
	 * EquipmentBean fields.
	 */
	public static void Equipload() {
		try {
			String path = "/rpg/def/Equipment.bin";
			DataInputStream din = Tool.getDataInputStream(path);
			int len = din.readInt();
			Equiptypes = new int[len];
			for (int i = 0; i < Equiptypes.length; i++)
				Equiptypes[i] = din.readByte();

			int dataLen = din.readInt();
			Equipdatas = new EquipmentBean[dataLen];
			for (int i = 0; i < dataLen; i++) {
				EquipmentBean row = new EquipmentBean();
				row.ID = din.readInt();
				row.name = din.readUTF();
				row.bewrite = din.readUTF();
				row.level = din.readInt();
				row.color = din.readInt();
				row.buyprice = din.readInt();
				row.sellprice = din.readInt();
				row.limitlevel = din.readInt();
				row.addHp = din.readInt();
				row.addatt = din.readInt();
				row.adddef = din.readInt();
				row.adddouble = din.readInt();
				row.addeva = din.readInt();
				Equipdatas[i] = row;
			}
			din.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same header layout; each row is an int id followed by the description and goal strings.
	 */
	public static void Taskload() {
		try {
			String path = "/rpg/def/MissionGuild.bin";
			DataInputStream din = Tool.getDataInputStream(path);
			int len = din.readInt();
			Tasktypes = new int[len];
			for (int i = 0; i < Tasktypes.length; i++)
				Tasktypes[i] = din.readByte();

			int dataLen = din.readInt();
			Taskdatas = new TaskBean[dataLen];
			for (int i = 0; i < dataLen; i++) {
				TaskBean row = new TaskBean();
				row.id = din.readInt();
				row.desc = din.readUTF();
				row.purp = din.readUTF();
				Taskdatas[i] = row;
			}
			din.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
