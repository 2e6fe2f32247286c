/*
 * Holds the program's global configuration: compile-time switches, resource folders built from
 * infoRoot, and mutable defaults that loadSetting overwrites from setting.ini. loadSetting reads
 * the whole file, splits it into CRLF-separated lines and space-separated tokens, and assigns each
 * recognized key to its static field. Any other two-token line goes into properties, which
 * getStrProperty and getIntProperty read back. Callers must run loadSetting before reading these
 * fields if they want the file's values. The fonts are created during class initialization.
 */
package framework;

import framework.util.CatLog;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.lcdui.Font;

public class Sys {

	// define in j2me or eclipse
	public static final boolean DEFINE_J2ME = true;
	public static final boolean PRE_BUFSCRIPT = true;
	//j2me options
	public static final boolean LIMIT_FPS = DEFINE_J2ME;
	public static final boolean NPC_COLLIDABLE = true;
	public static final boolean ENABLE_REFRESHENEMY = true;
	
	// Resource Options
	public static final boolean USE_ACTION_BUF = true;
	/**
	 * Unlike most switches here this is not final, so the usePng key in loadSetting can change it
	 * at run time.
	 */
	public static boolean USE_ORIGINAL_PNG = true;
	public static final String rootSuffix = "";
	/**
	 * With DEFINE_J2ME true, infoRoot is "/rpg/", so every root below sits under it; for example,
	 * imgRoot becomes "/rpg/img/".
	 */
	public static final String infoRoot = DEFINE_J2ME ? "/rpg/" : "./rpg_server/"+rootSuffix+"/";
	public static final String imgRoot = infoRoot + "img/";
	public static final String uiRoot = infoRoot + "ui/";
	public static final String mapRoot = infoRoot + "map/";
	public static final String defRoot = infoRoot + "def/";
	public static final String spriteRoot = infoRoot + "sprite/";
	public static final String soundRoot = infoRoot + "sound/";
	public static final String midRoot = infoRoot + "mid/";
	public static final String addPngRoot = infoRoot + "add/";
	public static final String scriptRoot = infoRoot + "script/";
	public static final String sceneRoot = infoRoot + "scene/";

	// effect files
	public static final String[] eff_file_name = new String[] {"A_00"};

	public static final boolean ENABLE_AVATAR = false;
	public static final boolean ENABLE_HERO_SHADOW = false;
	public static final boolean ENABLE_SHADOW = false;
	public static final boolean ENABLE_MAP_ALPHA = false;
	public static final boolean ENABLE_MAP_PALET = false;

	// 模糊阴影
	public static final int SHADOW_DOWN_FIXPIX = -6;
	public static final boolean SHADOW_LEFT = false;
	public static final boolean SHADOW_UP = false;
	public static final int Shadow_GrayLevel = 0x66000000;
	public static final boolean ENABLE_BLUR = false;
	public static final int Shadow_Xper = 120;
	public static final int Shadow_Yper = 50;
	public static final boolean BFF_REGION = false;
	// shadow end
	public static boolean SHOW_MAP_NAME = true;
	// NPC
	public static boolean NPC_SHOW_NAME = true;
	public static final int NPC_CLOSE_DISTANCE = 32;

	// for debug
	public static boolean ENABLE_LOG = false;
	public static boolean ALPHA = false;
	public static boolean DEBUG_ON = false;
	public static final boolean SHOW_FPS = false;
	public static int FRAME_PER_MM = 100;
	public static int INTERVAL = 80;
	public static boolean ENABLE_RADAR = false;
	public static final boolean BUF_SCREEN = false;
	public static boolean SHOW_TASK = false;


	public static String[] logString = new String[10];
	public static boolean AUTO_FIRE = false;
	public static boolean MODE_UNDEAD = false;
	public static int cameraMoveStep = 20;

	public static String roleEmo = "Emo00";
	public static String roleTask = "task";
	public static String mapLink = "fire";
	public static String initScript = "init";
	public static String initMap = "map01";
	public static String boxSpr = "A_14";
	public static int initX = 0;
	public static int initY = 0;

	// ROOT files
	public static final String setting = infoRoot + "setting.ini";
	public static final String debugFile = infoRoot + "debug.property";

	public static final boolean BUFF_ALL_FRAME = false;
	public static final boolean BUFF_ALL_MAP = false;

	public static final boolean BYTE_LOGIC_MAP = true;
	/**
	 * Follows DEFINE_J2ME, as LIMIT_FPS does.
	 */
	public static final boolean CARMACKSCROLL_ON = DEFINE_J2ME;

	public static final int alfLevel = 0xc4;

	public static String defItem = "Item";
	public static String defBuf = "Buf";
	public static String defMission = "Mission";
	public static String defNpc = "Npc";
	public static String defEnemy = "Enemy";
	public static String defBox = "Treasure";

	public static Hashtable properties = new Hashtable();

	public static void loadSetting() {
		try {
			DataInputStream din = Tool.getDataInputStream(setting);
			// The buffer is sized from available(), and the bytes are read in one call, then
			// decoded with the platform's default charset.
			byte[] b = new byte[din.available()];
			din.read(b);
			din.close();
			// For example, the line "map map03" splits into two tokens and sets initMap to
			// "map03". Lines with fewer than two tokens are skipped.
			String infos[] = (Tool.split((new String(b)), "\r\n"));
			for (int i = 0; i < infos.length; i++) {
				String string[] = Tool.split(infos[i], " ");
				if (string.length < 2)
					continue;
				if (string[0].equals("item")) {
					defItem = string[1];
				} else if (string[0].equals("enemy")) {
					defEnemy = string[1];
				} else if (string[0].equals("mission")) {
					defMission = string[1];
				} else if (string[0].equals("npc")) {
					defNpc = string[1];
				} else if (string[0].equals("box")) {
					defBox = string[1];
				} else if (string[0].equals("task")) {
					roleTask = string[1];
				} else if (string[0].equals("mapLink")) {
					mapLink = string[1];
				} else if (string[0].equals("roleEmo")) {
					roleEmo = string[1];
				} else if (string[0].equals("map")) {
					initMap = string[1];
				} else if (string[0].equals("initScript")) {
					initScript = string[1];
				} else if (string[0].equals("initX")) {
					// A non-numeric value throws NumberFormatException, which the IOException
					// handler below does not catch, so it leaves loadSetting.
					initX = Integer.parseInt(string[1]);
				} else if (string[0].equals("initY")) {
					initY = Integer.parseInt(string[1]);
				} else if (string[0].equals("boxSpr")) {
					boxSpr = string[1];
				} else if (string[0].equals("debug")) {
					// Any value other than "true" turns all three debug flags off.
					if (string[1].equals("true")) {
						ENABLE_LOG = true;
						ALPHA = true;
						DEBUG_ON = true;
					} else {
						ENABLE_LOG = false;
						ALPHA = false;
						DEBUG_ON = false;
					}
				} else if (string[0].equals("usePng")) {
					USE_ORIGINAL_PNG = string[1].equals("true") ? true : false;
				} else if (string.length == 2) {
					properties.put(string[0], string[1]);
				}
			}
		} catch (IOException e) {
			// Only the stream reading can throw IOException, and that happens before any field is
			// assigned, so the fields keep their defaults.
			CatLog.printError(e);
		}
	}

	public static String getStrProperty(String key) {
		// Returns null for a key that loadSetting did not store.
		return (String) properties.get(key);
	}

	public static int getIntProperty(String key) {
		// A missing key passes null to parseInt, and that throws NumberFormatException, as a
		// non-numeric value does.
		return Integer.parseInt((String) properties.get(key));
	}

	/**
	 * In MIDP, face 0 and style 0 are the system face and plain style, and size 8 is SIZE_SMALL;
	 * fontLarge uses SIZE_LARGE (16) and fontMedium uses SIZE_MEDIUM (0).
	 */
	public static Font font = Font.getFont(0, 0, 8);
	public static int fontHeight = font.getHeight();
	/**
	 * Measured on a CJK character, so it gives the width of a full-width glyph for text layout.
	 */
	public static int fontWidth = font.charWidth('爱');
	public static Font fontLarge = Font.getFont(0, 0, 16);
	public static Font fontMedium = Font.getFont(0, 0, 0);
}
