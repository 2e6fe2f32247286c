/*
 * Holds the game's shared static state (screen size, key state, dialog and notification flags,
 * combat-effect animations, skill and map progress, save-slot details) and the routines that fill
 * and read it. loadBin runs once: it loads settings, reads the item, mission, NPC, enemy and box
 * tables from /rpg/def resources, probes the save slots and builds the shared effect and dialog
 * players. Input is reduced to one code in keyState, picked by resetKeyState from
 * SimpleGame.jianzhiaa and tested by the Up, Fire, Confirm and similar predicates. saveSms and
 * loadSms keep purchase flags in their own record store, apart from the numbered save slots.
 */
package framework;

import Actor.Joy;
import Actor.PropState;
import Actor.XHero;

import com.nordanex.achieve.AndroidSystem;

import framework.animation.CollisionArea;
import framework.animation.Playerr;
import framework.beans.Box;
import framework.beans.EnemyTemplate;
import framework.beans.Item;
import framework.beans.Mission;
import framework.beans.Npc;
import framework.notifier.Notify;
import framework.subsystems.MapLv;
import framework.util.CatLog;
import framework.util.Tool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class Global extends Sys {

	/**
	 * Logical screen size in pixels; halfScrW and halfScrH are computed once at class load, so
	 * changing scrWidth or scrHeight later leaves them at 320 and 180.
	 */
	public static int scrWidth = 640;
	public static int scrHeight = 360;// 屏幕高度
	public static int halfScrW = scrWidth >> 1;
	public static int halfScrH = scrHeight >> 1;
	public static int sceneWidth;// 场景大小
	public static int sceneHeight;
	public static int storyX;// 对话坐标
	public static int storyY;// 对话坐标
	public static final int POINTWIDTH = 60;
	public static final int POINTHEIGHT = 60;
	/**
	 * The single key code for the current frame, a KEY_ constant or 0 for none; every predicate
	 * below compares against it, so only one key counts at a time.
	 */
	public static int keyState;
	public static Item[] itemList;
	public static Npc[] npcList;
	public static Mission[] missions;
	public static EnemyTemplate[] enemys;
	public static Box[] boxList;
	public static boolean isTextBoxActive;
	public static boolean isListBoxActive;
	public static String[] textMsg;
	public static String[] listBoxMsg;
	public static String[] choiceinfo;
	public static String liziinfo;
	public static String choiceSelect1;
	public static String choiceSelect2;
	public static int textBoxNPC;
	public static int frame_count;
	public static int disp_frame_count;
	public static boolean isChoiceActive;
	public static XHero walkHero;
	public static boolean isStoryScreenActive;
	public static final int KEY_STAR = '*';
	public static final int KEY_POUND = '#';
	/**
	 * Direction and soft keys are negative codes, apart from the positive character codes of the
	 * number, star and pound keys, so one switch can test them all without overlap.
	 */
	public static final int KEY_UP = (-1);
	public static final int KEY_DOWN = (-2);
	public static final int KEY_LEFT = (-3);
	public static final int KEY_RIGHT = (-4);
	public static final int KEY_FIRE = (-5);
	public static final int KEY_CMDLEFT = (-6);
	public static final int KEY_CMDRIGHT = (-7);

	/**
	 * The ORG_ values repeat the KEY_ values one for one.
	 */
	public static final int ORG_KEY_STAR = '*';
	public static final int ORG_KEY_POUND = '#';
	public static final int ORG_KEY_NUM0 = '0';
	public static final int ORG_KEY_NUM1 = '1';
	public static final int ORG_KEY_NUM2 = '2';
	public static final int ORG_KEY_NUM3 = '3';
	public static final int ORG_KEY_NUM4 = '4';
	public static final int ORG_KEY_NUM5 = '5';
	public static final int ORG_KEY_NUM6 = '6';
	public static final int ORG_KEY_NUM7 = '7';
	public static final int ORG_KEY_NUM8 = '8';
	public static final int ORG_KEY_NUM9 = '9';
	public static final int ORG_KEY_UP = (-1);
	public static final int ORG_KEY_DOWN = (-2);
	public static final int ORG_KEY_LEFT = (-3);
	public static final int ORG_KEY_RIGHT = (-4);
	public static final int ORG_KEY_FIRE = (-5);
	public static final int ORG_KEY_CMDLEFT = (-6);
	public static final int ORG_KEY_CMDRIGHT = (-7);

	public static final int KEY_NUM0 = '0';
	public static final int KEY_NUM1 = '1';
	public static final int KEY_NUM2 = '2';
	public static final int KEY_NUM3 = '3';
	public static final int KEY_NUM4 = '4';
	public static final int KEY_NUM5 = '5';
	public static final int KEY_NUM6 = '6';
	public static final int KEY_NUM7 = '7';
	public static final int KEY_NUM8 = '8';
	public static final int KEY_NUM9 = '9';

	public static final int MAX_SUM = 99;
	public static final int MAX_MONEY = 9999999;

	public static long notifyStartTime;
	public static boolean notifing;

	public static int focusNpc;
	public static int focusMoveY;
	public static int focusMoveX;
	public static int scanKey;
	public static boolean scaning;
	public static final int shockType_I = 0;
	public static final int shockType_V = 1;
	public static final int shockType_Hor = 2;
	public static int shockLimit;
	public static int shockRemain;
	public static byte shockType;
	public static int shockX;
	public static int shockY;

	public static Notify currNotify;
	public static boolean noneActiveScript;// 无剧情
	public static Image accouterImg;
	public static Playerr trueActor;
	public static long last_timer;
	public static boolean isCheckOk = false;
	/**
	 * One flag per weapon; saveSms writes all four after isCheckOk and isMultiple and loadSms
	 * reads them back in that order, so the array length fixes the record layout.
	 */
	public static boolean[] isBuyWeapon = new boolean[4];
	public static boolean isMultiple = false;
	public static boolean isaheadAvtor = false;
	public static boolean pointerPressed = false;
	public static boolean dragged = false;
	public static Vector uiItem = new Vector();
	public static int menuname = 0;
	public static int maplevel = 0;
	public static int isalldead = 0;
	public static int is_showUi = 0;
	public static int dialog_x = 0;
	public static int dialog_y = 0;
	public static int dialog_act = 0;
	public static int dialog_type = 0;
	public static Playerr dialogbox;

	public static int dialog_textx = 0;
	public static int dialog_texty = 0;
	public static int dialog_textw = 0;
	public static int dialog_texth = 0;
	public static int iscout = 0;
	public static int accouterId = 0;
	public static int isreplace = 0;
	/**
	 * resetAccouterImage loads the entry at accouterId, so accouterId must stay within 0 to 7.
	 */
	public static String[] accouter = { "j_0.png", "j_1.png", "j_2.png",
			"j_3.png", "j_4.png", "j_5.png", "j_6.png", "j_7.png" };
	public static final int[] modcount = { 66, 67, 68, 107, 115 };
	public static final int[] skillcount = { 53, 54, 55, 56, 57 };
	public static int islizi = 0;
	public static int infocount = 0;
	public static int infoStage = 0;
	public static int Stagetime = 0;
	public static int[] choice_pos = new int[4];
	public static int choice_count = 0;
	/**
	 * Pending notifications; initData empties it.
	 */
	public static Vector notify = new Vector();
	public static boolean enableSound = false;
	public static int money = 0;
	public static boolean isAutoUseSupply = true;

	/** 碰撞特效Player* */
	public static Playerr CAROM_ANI;
	/** 碰撞特效1 id */
	public static final int CAROM_ANID_0 = 0x19;
	/** 碰撞特效2 id */
	public static final int CAROM_ANID_1 = 0x39;
	/** 最大伤害值动画ID */
	public static final int CAROM_NUM_ANID_0 = 0x0F;
	/** 爆击值动画ID */
	public static final int CAROM_NUM_ANID_1 = 0x2F;
	/** 碰撞特效 */
	public static CollisionArea CAROM_COLL;
	/** 碰撞伤害值 */
	public static int CAROM_NUM = 0;
	/** 碰撞特效开始时间 */
	public static long CAROM_START_TIME;
	/** 碰撞特效结束时间 */
	public static long CAROM_END_TIME;
	public static int CAROM_STATE = -1;
	/**
	 * Ten players, each built by loadBin from the same effect file as CAROM_ANI.
	 */
	public static Playerr[] CAROM_NUM_ANI = new Playerr[10];

	/** 是否是无敌状态 */
	public static boolean isGod = false;
	public static int curGodTime = 0;
	public static final int godTime = 50;

	/** 是否显示Boss血条 */
	public static boolean isShowBossHp = false;

	public static Playerr RED_BACKGROUND_ANI;

	public static Playerr RED_BUFF_ANI;

	/**
	 * A non-static inner class, so creating one needs an enclosing Global instance.
	 */
	public class Pointer {
		public int x;

		public int jianzhidddd;
	}

	public static Joy joy;
	public static final int RED_BUFF_ANID = 0x04;
	public static int RED_BUFF_STATE = 0;
	/**
	 * Eight skill levels, all set back to 0 by clearHero.
	 */
	public static byte[] skilllevel = new byte[8];
	public static int heroExp = 0;
	int aa = 0;
	public static Hashtable sconst = new Hashtable();
	/**
	 * Set by loadBin on its first call so later calls skip all loading; nothing shown resets it.
	 */
	public static boolean loaded = false;
	public static boolean ispause = false;
	public static int skilltype = 0;
	public static int Skillhart = 0;
	public static int[][] coolingtime = { { 0, 32 }, { 0, 64 }, { 0, 64 },
			{ 0, 128 } };
	public static boolean[] isSkillbegan = { false, false, false, false };
	/**
	 * Thirteen open flags, only the first set at start; clearMap zeroes all of them, the first
	 * included.
	 */
	public static int[] ismapopen = { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	public static int curopenmap = 0;
	public static int curmap = 0;
	public static int ismo = 0;
	public static int shocknum = 0;
	public static boolean shockUp = true;
	public static boolean shockLeft = true;
	public static byte[] shock_displace = new byte[2];
	public static byte shockarray_count = 0;
	/**
	 * Save slot i lives in the record store named rmsRoot + i, so the three slots of maxRMSLoc are
	 * rpg_0, rpg_1 and rpg_2; rmsExists, rmsDate and rmsLvl use the same slot index.
	 */
	public static String rmsRoot = "rpg_";
	/**
	 * Separate store holding only the flags written by saveSms.
	 */
	public static String smsRmsRoot = "rpg_sms";
	public static int maxRMSLoc = 3;
	public static boolean[] rmsExists = new boolean[maxRMSLoc];
	public static String[] rmsDate = new String[maxRMSLoc];
	public static String[] rmsLvl = new String[maxRMSLoc];
	/** 0:normal 1:act tag 2:act key */
	public static byte gameinfo_state = 0;

	public static boolean ishuaJianPan = false;

	/** Loading-screen animation, created and released by SimpleGame.drawLoading. */
	public static Playerr loading;
	/** Colour marks of the message box text: each mark's colour and its position in the text. */
	public static int[] colorArray;
	public static int[] colorLoc;
	/** SMS activation outcome read by SimpleGame.smsLogic: 0 stay on the map, 1 load Map_07. */
	public static int isCheckType;
	/** Weapon and NPC of the divine-weapon purchase in progress (script command 32). */
	public static int tmpNpcId;
	public static int tmpWeaponId;

	/**
	 * Writes isCheckOk, isMultiple and each isBuyWeapon flag as booleans, opening smsRmsRoot with
	 * create so a first save makes the store. Any failure is printed and the flags stay only in
	 * memory.
	 */
	public static void saveSms() {
		try {
            RecordStore rs = RecordStore.openRecordStore(smsRmsRoot, true);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(bos);
            dos.writeBoolean(isCheckOk);
            dos.writeBoolean(isMultiple);
            for (int i = 0; i < Global.isBuyWeapon.length; i++) {
                dos.writeBoolean(Global.isBuyWeapon[i]);
            }
            byte[] b = bos.toByteArray();
            // A store that already has records gets record 1 overwritten; a new one gets
            // addRecord, which RMS numbers 1 in a fresh store, so loadSms can always ask for id 1.
            if (rs.getNumRecords() > 0) {
                rs.setRecord(1, b, 0, b.length);
            } else {
                rs.addRecord(b, 0, b.length);
            }
            dos.close();
            bos.close();
            rs.closeRecordStore();
            if (ENABLE_LOG) {
                System.out.println("savesms");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Reads the flags in the order saveSms wrote them. With no record yet, getRecord throws and
	 * every flag keeps its current value; a short record stops partway, keeping the values read
	 * before the end.
	 */
	public static void loadSms() {
		try {
            RecordStore rs = RecordStore.openRecordStore(smsRmsRoot, true);
            byte[] b = rs.getRecord(1);
            ByteArrayInputStream bis = new ByteArrayInputStream(b);
            DataInputStream dis = new DataInputStream(bis);
            Global.isCheckOk = dis.readBoolean();
            Global.isMultiple = dis.readBoolean();
            for (int i = 0; i < Global.isBuyWeapon.length; i++) {
                Global.isBuyWeapon[i] = dis.readBoolean();
                System.out.println("=============== ");
            }
            if (ENABLE_LOG) {
                System.out.println("loadsms");
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * 判断RMS文件是否存在
	 * 
	 * return true 存在
	 */
	public static boolean haveRecord(String name) {
		// Walks the names from listRecordStores last to first and stops at the first exact match;
		// MIDP returns null when no stores exist, which gives false.
		boolean have = false;
		String[] list = RecordStore.listRecordStores();
		boolean result;
		if (list != null) {
			int num = list.length;

			while (--num >= 0) {
				// 所有的record name，
				if (list[num].equals(name)) {
					have = true;
					break;
				}
			}
			result = have;
		} else {
			result = have;
		}
		return result;
	}

	public static void resetAccouterImage() {
		// For example accouterId 2 loads /rpg/sprite/j_2.png.
		Global.accouterImg = Tool.getImage("/rpg/sprite/" + accouter[accouterId]);
	}

	/**
	 * Layout: a UTF header read and discarded, an int count, then one UTF string per item, whose
	 * position in the file becomes its id. On a read error the entries built so far stay and later
	 * slots are null.
	 */
	public static void loadItem() {
		try {
			DataInputStream din = Tool.getDataInputStream("/rpg/def/" + defItem
					+ ".bin");
			din.readUTF();
			int size = din.readInt();
			itemList = new Item[size];
			for (int i = 0; i < size; i++) {
				Global.itemList[i] = new Item(i, din.readUTF());
			}
			din.close();
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}

	/**
	 * Reads one enemy without building the table: after the header and count it calls
	 * EnemyTemplate.skip once per earlier record, so id 3 skips records 0, 1 and 2 and reads the
	 * fourth. An id at or above the count returns null, as does an error before the record is
	 * reached. Cost grows with id, unlike indexing enemys after loadEnemy.
	 */
	public static EnemyTemplate getEnemy(int id) {
		EnemyTemplate enemy = null;
		try {
			DataInputStream din = Tool.getDataInputStream("/rpg/def/" + defEnemy
					+ ".bin");
			din.readUTF();
			int size = din.readInt();
			if (id < size) {
				for (int i = 0; i < id; i++) {
					EnemyTemplate.skip(din);
				}
				enemy = new EnemyTemplate(id);
				enemy.read(din);
			} else {
				enemy = null;
			}
		} catch (Exception e) {
			CatLog.printError(e);
		}
		return enemy;
	}

	/**
	 * Same header as getEnemy, then every record in order, so enemys[i] has id i.
	 */
	public static void loadEnemy() {
		try {
			DataInputStream din = Tool.getDataInputStream("/rpg/def/" + defEnemy
					+ ".bin");

			din.readUTF();
			int size = din.readInt();
			enemys = new EnemyTemplate[size];
			for (int i = 0; i < size; i++) {
				EnemyTemplate enemy = enemys[i] = new EnemyTemplate(i);
				enemy.read(din);
			}
			din.close();
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}

	/**
	 * Each NPC record is three UTF strings, read left to right into the Npc constructor.
	 */
	public static void loadNpc() {
		try {

			DataInputStream din = Tool.getDataInputStream("/rpg/def/" + defNpc
					+ ".bin");

			din.readUTF();
			int size = din.readInt();
			npcList = new Npc[size];
			for (int i = 0; i < size; i++) {
				Global.npcList[i] = new Npc(din.readUTF(), din.readUTF(),
						din.readUTF());
			}
			din.close();
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}

	/**
	 * Each mission record is two ints then two UTF strings, read left to right into the Mission
	 * constructor.
	 */
	public static void loadMission() {
		try {
			DataInputStream din = Tool.getDataInputStream("/rpg/def/"
					+ defMission + ".bin");

			din.readUTF();
			int size = din.readInt();
			missions = new Mission[size];
			for (int i = 0; i < size; i++) {
				Global.missions[i] = new Mission(din.readInt(), din.readInt(),
						din.readUTF(), din.readUTF());
			}
			din.close();
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}

	/**
	 * Unlike the other tables, this file starts with an int length and that many header bytes,
	 * skipped one by one, before the int count. On any error boxList becomes an empty array, so
	 * callers can loop over it with no null check; boxes already read are dropped.
	 */
	public static void loadBox() {
		try {

			DataInputStream din = Tool.getDataInputStream("/rpg/def/" + defBox
					+ ".bin");

			int len = din.readInt();

			// skip the leading header bytes
			for (int i = 0; i < len; i++) {
				din.readByte();
			}

			int sum = din.readInt();

			boxList = new Box[sum];
			if (ENABLE_LOG)
				System.out.println("load box sum " + boxList.length);
			for (int i = 0; i < boxList.length; i++) {
				Box box = boxList[i] = new Box(i);
				box.read(din);
			}
			din.close();

		} catch (Exception e) {
			boxList = new Box[0];
			CatLog.printError(e);
		}
	}

	/**
	 * loadSetting runs before the table loaders, which build their paths from defItem, defMission,
	 * defNpc, defEnemy and defBox.
	 */
	public static void loadBin() {
		if (!loaded) {
			// The flag is set before loading, so a failure in any loader is not retried on later
			// calls.
			loaded = true;

			loadSetting();
			
			loadItem();
			loadMission();
			loadNpc();
			loadEnemy();
			loadBox();

			MapLv.load();
			// Probes each save slot, filling rmsExists and the date and level strings kept for it.
			for (int i = 0; i < maxRMSLoc; i++) {
				rmsExists[i] = rmsExists(i, rmsRoot + i);
			}

			// Each shared player is built only while null, so an existing instance is kept.
			if (CAROM_ANI == null) {
				CAROM_ANI = new Playerr("/rpg/sprite/"
						+ Sys.eff_file_name[0]);
				CAROM_COLL = CAROM_ANI.getFrame(134).getCollisionArea(0);
				for (int i = 0; i < CAROM_NUM_ANI.length; i++) {
					CAROM_NUM_ANI[i] = new Playerr("/rpg/sprite/"
							+ Sys.eff_file_name[0]);
				}
			}

			if (RED_BUFF_ANI == null) {
				RED_BUFF_ANI = new Playerr("/rpg/sprite/"
						+ Sys.eff_file_name[0]);
			}
			if (dialogbox == null) {
				dialogbox = new Playerr("/rpg/sprite/" + "H_00");
			}
			if (RED_BACKGROUND_ANI == null) {
				RED_BACKGROUND_ANI = new Playerr("/rpg/sprite/"
						+ Sys.eff_file_name[0]);
			}
		}
	}

	/**
	 * The first open is without create and throws for a slot never saved, so the second, creating
	 * open never makes an empty slot store. Record 1 must start with two UTF strings, date then
	 * level, stored at index num. Any failure gives the no-record date text, an empty level and
	 * false; the finally block closes the store even when reading fails.
	 */
	public static boolean rmsExists(int num, String name) {
		boolean exists = true;
		try {
			RecordStore.openRecordStore(name, false).closeRecordStore();
			RecordStore rs = RecordStore.openRecordStore(name, true);
			try {
				byte[] b = rs.getRecord(1);
				DataInputStream din = new DataInputStream(new ByteArrayInputStream(
						b));
				rmsDate[num] = din.readUTF();
				rmsLvl[num] = din.readUTF();
				if (ENABLE_LOG)
					System.out.println(name + " exists:" + rmsDate[num]);
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			CatLog.printError(e);
			rmsDate[num] = "无记录";
			rmsLvl[num] = "";
			exists = false;
		}
		return exists;
	}

	/**
	 * <p>
	 * 设置游戏使用帧率
	 * </p>
	 * <p>
	 * 即游戏每秒处理并显示多少次
	 * </p>
	 * <p>
	 * 最终的刷新率还受游戏运行平台与画面复杂度的影响
	 * </p>
	 * 
	 * @param fps
	 *            游戏帧率
	 */
	public static void setFps(int fps) {
		// INTERVAL is the frame delay in ms by integer division: 30 gives 33 ms, about 30.3 real
		// fps, and 0 throws ArithmeticException.
		INTERVAL = 1000 / fps;
	}

	/**
	 * <p>
	 * 设置游戏每帧处理与显示的时间间隔
	 * </P>
	 * <p>
	 * 即游戏每一次处理并显示前休眠多少毫秒
	 * </p>
	 * 
	 * @param duration
	 *            ms
	 */
	public static void setFrameDuration(int duration) {
		INTERVAL = duration;
	}

	/**
	 * 根据实际按键值返回标准按键值，未知按键返回0
	 */
	public static int standardKey(int key) {
		// Each known code maps to itself, so the switch only filters: known keys pass unchanged
		// and any other code, such as -8, becomes 0.
		int keyResult = 0;

		switch (key) {
		case KEY_NUM0:
			keyResult = KEY_NUM0;
			break;
		case KEY_NUM1:
			keyResult = KEY_NUM1;
			break;
		case KEY_NUM2:
			keyResult = KEY_NUM2;
			break;
		case KEY_NUM3:
			keyResult = KEY_NUM3;
			break;
		case KEY_NUM4:
			keyResult = KEY_NUM4;
			break;
		case KEY_NUM5:
			keyResult = KEY_NUM5;
			break;
		case KEY_NUM6:
			keyResult = KEY_NUM6;
			break;
		case KEY_NUM7:
			keyResult = KEY_NUM7;
			break;
		case KEY_NUM8:
			keyResult = KEY_NUM8;
			break;
		case KEY_NUM9:
			keyResult = KEY_NUM9;
			break;
		case KEY_POUND:
			keyResult = KEY_POUND;
			break;
		case KEY_STAR:
			keyResult = KEY_STAR;
			break;
		case KEY_UP:
			keyResult = KEY_UP;
			break;
		case KEY_DOWN:
			keyResult = KEY_DOWN;
			break;
		case KEY_LEFT:
			keyResult = KEY_LEFT;
			break;
		case KEY_RIGHT:
			keyResult = KEY_RIGHT;
			break;
		case KEY_FIRE:
			keyResult = KEY_FIRE;
			break;
		case KEY_CMDLEFT:
			keyResult = KEY_CMDLEFT;
			break;
		case KEY_CMDRIGHT:
			keyResult = KEY_CMDRIGHT;
			break;
		}

		return keyResult;
	}

	/**
	 * Each direction also accepts its number-pad key: 2 up, 8 down, 4 left, 6 right.
	 */
	public static final boolean Up() {
		return keyState == KEY_UP || keyState == KEY_NUM2;
	}

	public static final boolean Down() {
		return keyState == KEY_DOWN || keyState == KEY_NUM8;
	}

	public static final boolean Left() {
		return keyState == KEY_LEFT || keyState == KEY_NUM4;
	}

	public static final boolean Right() {
		return keyState == KEY_RIGHT || keyState == KEY_NUM6;
	}

	public static final boolean Fire() {
		// With AUTO_FIRE set, Fire is true every frame whatever keyState holds.
		return AUTO_FIRE || keyState == KEY_FIRE || keyState == KEY_NUM5;
	}

	/**
	 * Confirm also accepts the left soft key; Cancel and RightCmd both test the right soft key.
	 */
	public static final boolean Confirm() {
		return keyState == KEY_FIRE || keyState == KEY_NUM5
				|| keyState == KEY_CMDLEFT;
	}

	public static final boolean LeftCmd() {
		return keyState == KEY_CMDLEFT;
	}

	public static final boolean Cancel() {
		return keyState == KEY_CMDRIGHT;
	}

	public static final boolean RightCmd() {
		return keyState == KEY_CMDRIGHT;
	}

	public static final boolean Star() {
		return keyState == KEY_STAR;
	}

	public static final boolean Pound() {
		return keyState == KEY_POUND;
	}

	public static final boolean KEY_0() {
		return keyState == KEY_NUM0;
	}

	public static final boolean KEY_1() {
		return keyState == KEY_NUM1;
	}

	public static final boolean KEY_3() {
		return keyState == KEY_NUM3;
	}

	public static final boolean KEY_7() {
		return keyState == KEY_NUM7;
	}

	public static final boolean KEY_9() {
		return keyState == KEY_NUM9;
	}

	/**
	 * Returns 0 for key 1 and -1 for everything else, keys 3, 7 and 9 included, since their cases
	 * set nothing.
	 */
	public static final int MagicKeys() {
		int magic = -1;

		switch (keyState) {
		case KEY_NUM1:
			magic = 0;
			break;
		case KEY_NUM3:
			break;
		case KEY_NUM7:
			break;
		case KEY_NUM9:
			break;
		}

		return magic;
	}

	/**
	 * Any nonzero code counts, even one standardKey would turn into 0.
	 */
	public static final boolean AnyKey() {
		return keyState != 0;
	}

	/**
	 * 重置keyState状态
	 */
	public static void resetAllKeyState() {
		// Clears keyState and every per-pointer slot in SimpleGame.jianzhiaa, so no touch stays
		// held.
		keyState = 0;
		for (int i = 0; i < SimpleGame.jianzhiaa.length; i++) {
			SimpleGame.jianzhiaa[i] = 0;
		}
	}

	/**
	 * First clears the slot of the pointer AndroidSystem reports as lifted (-1 means none), then
	 * sets keyState to the lowest-index nonzero slot, or 0 if all are zero. Slots {0, -3, -1} give
	 * -3. An empty array leaves keyState unchanged.
	 */
	public static void resetKeyState() {
		if (AndroidSystem.instance.Up_nowptrId != -1) {
			SimpleGame.jianzhiaa[AndroidSystem.instance.Up_nowptrId] = 0;
		}
		for (int i = 0; i < SimpleGame.jianzhiaa.length; i++) {
			if (SimpleGame.jianzhiaa[i] != 0) {
				keyState = SimpleGame.jianzhiaa[i];
				break;
			}
			keyState = 0;
		}
	}

	public static void clearPropState() {
		for (int i = 0; i < PropState.EmployProp.length; i++) {
			PropState.EmployProp[i] = -1;
		}
		for (int i = 0; i < PropState.propnum.length; i++) {
			PropState.propnum[i] = 0;
		}
	}

	/**
	 * Unlike the starting ismapopen, this leaves even the first map closed.
	 */
	public static void clearMap() {
		for (int i = 0; i < ismapopen.length; i++) {
			ismapopen[i] = 0;
		}
		curopenmap = 0;
		curmap = 0;
	}

	/**
	 * Resets skill levels, money and experience; buff values are cleared only when walkHero
	 * exists, so this can run before any hero is created.
	 */
	public static void clearHero() {
		for (int i = 0; i < skilllevel.length; i++) {
			skilllevel[i] = 0;
		}
		if (walkHero != null) {
			walkHero.HpBuf = 0;
			walkHero.MpBuf = 0;
			walkHero.AttBuf = 0;
			walkHero.DefBuf = 0;
			walkHero.DoubleBuf = 0;
			walkHero.EvaBuf = 0;
		}
		money = 0;
		heroExp = 0;
	}

	/**
	 * Turns a centre-relative coordinate into screen pixels: at the default width 640, x -20 gives
	 * 300.
	 */
	public static final int getRealX(int x) {
		return scrWidth / 2 + x;
	}

	public static final int getRealY(int y) {
		return scrHeight / 2 + y;
	}

	/**
	 * Turns off the text, list, choice and story screens, stops scanning, marks no script active
	 * and drops queued notifications; key state and loaded tables are left as they are.
	 */
	public static void initData() {
		isTextBoxActive = false;
		isListBoxActive = false;
		isChoiceActive = false;
		isStoryScreenActive = false;
		scaning = false;
		noneActiveScript = true;
		notify.removeAllElements();
	}
}
