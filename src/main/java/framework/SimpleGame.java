/*
 * Central game object that owns the subsystems (cover, map, movie and the menu screens) and drives
 * each frame through the current one. logic() runs input for script boxes or the script parser,
 * then the current subsystem's logic. render() paints the loading bar or the game scene, then
 * overlays on top: the scene window, script boxes, notifications, splash, transition, joystick
 * with skill cooldowns, and debug text. Touches become key presses by hit-testing sprite collision
 * areas, SMS purchase results are applied as rewards, and most shared state lives in static Global
 * fields.
 */
package framework;

import Actor.ExtendCommand;
import Actor.Joy;
import Actor.PropState;

import cat.platform.j2me.MainLet;
import cat.platform.j2me.MyGameCanvas;

import com.nordanex.achieve.AndroidSystem;
import com.nortator.sms.QQ.GGameScreen;
import com.nortator.sms.QQ.SMSParameter;

import framework.animation.CollisionArea;
import framework.animation.Playerr;
import framework.cover.CoverManager;
import framework.cover.MoreRecommend;
import framework.map.MapManager;
import framework.notifier.Notify;
import framework.screen.UIItem;
import framework.script.ScFuncLib;
import framework.script.ScGlobalVars;
import framework.script.ScInterPreter;
import framework.script.bean.Const;
import framework.snd.MediaPlayer;
import framework.storage.SaveManager;
import framework.subsystems.GameEnd;
import framework.subsystems.MasterInfo;
import framework.subsystems.XMap;
import framework.trailer.Movie;
import framework.util.CatLog;
import framework.util.FontImage;
import framework.util.Painter;
import framework.util.Point;
import framework.util.Rectangle;
import framework.util.Tool;

import java.lang.reflect.Array;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SimpleGame extends BaseGame {
	/**
	 * Story lines are drawn only below this Y, and the story screen closes once the last line
	 * scrolls above it.
	 */
	public int storyFontMinY = 0;						// 文本滚动的最小Y坐标限制
	/**
	 * A progress value of 100 means loading is done; while loadingProgress is below it, render
	 * draws only the loading bar.
	 */
	private static final int loadingMax = 100;			// LOADING 进度最大值
	public static final byte FM_MIDI = 0;
	/**
	 * Created eagerly when the class loads, so the constructor, with all its sprite loading, runs
	 * on first use of SimpleGame.
	 */
	public static SimpleGame instance = new SimpleGame();
    /**
     * Starts at loadingMax so no loading bar shows until something lowers it.
     */
    public static int loadingProgress = loadingMax;		// LOADING 进度当前值
    /**
     * Target that drawLoading advances loadingProgress toward, in steps of 10; logic and touch
     * input wait until progress reaches it.
     */
    public static int loadingStop;					// LOADING 进度暂停值

	/**
	 * Lines shown per text-box page; drawList overwrites it, first with the prompt length and then
	 * with 3.
	 */
	private static int maxLine = 2;						// 对话框中单次显示的最大行数
	public static int spacerY = 5;							// 对话框中内容与边框边沿的距离 (Y轴)
	public static int spacerX = 25;							// 对话框中内容与边框边沿的距离 (X轴)
	public static int storyWidth = Global.scrWidth - spacerX * 2;	// 故事对话的宽度

	public static int msgW = Global.scrWidth;			// 对话框宽度
	/**
	 * With maxLine 2 and spacerY 5 the box is two font heights plus 10 pixels tall, and msgY
	 * anchors it to the screen bottom.
	 */
	public static int msgH = Sys.fontHeight * maxLine + spacerY * 2;// 对话框高度
	public static int msgX = 0;							// 对话框X Y坐标
	public static int msgY = Global.scrHeight - msgH;

	/**
	 * Derived once at class load; setMsgBox and setTxtBox recompute these later.
	 */
	public static int txtX = msgX + spacerX;			// 对话文字起始位置X Y坐标
	public static int txtY = msgY + spacerY;
	public static int txtW = msgW - spacerX * 2;		// 对话文字高度宽度
	public static int txtH = msgH - spacerY * 2;
	// ///////////跳跃闪屏////////////////////////////////////////////////////////////////////////////////
	public static int shockRemain;
	public static byte shockType; // 地震类型, 0=普通，1=特殊(左右随上下抖动)
	public static final int shockType_I = 0;
	public static final int shockType_V = 1;
	public final byte shock_displace = 5; // 抖动位移,未启用
	public static int splashRemain; // 闪烁剩余画面数
	public static int splashColor; // 闪烁颜色
	public static int splashColor2; // 另一种闪烁的颜色
	/**
	 * Offsets written by drawShock, alternating between +5 and -5 pixels.
	 */
	public static int shockX;
	public static int shockY;

	// ////////////////////////////////////////////////////////////////////////////

	public static int drawNum; // 文字渐现的进度计数器
	/**
	 * Joystick highlight frame: -1 or 0 shows only the base frame; touch and Player_Move set it
	 * and pointerReleased resets it to 0.
	 */
	static int bazinowframe = -1;
	public static String getMessage = "";
	/**
	 * Set while a payment screen is showing and cleared when smsLogic finishes a charge.
	 */
	public static boolean smsHideFlag = false;
	public String[] liziinfo;
	public static final int GameID = 0; // GAME ID
	public static final int CpID = 152; // 网络计费CP ID

	public static final int SMS = 0; // 短信计费IMSI类编号
	public static final int SMS_1 = 1; // 短信计费IMSI类编号

	/**
	 * Gates the touch debug prints in the pointer handlers.
	 */
	boolean logTouch = false;
	/**
	 * The constructor puts cover, mm and movie here; addSubSys appends more without checking for
	 * duplicates.
	 */
	public Vector subSys = new Vector();
	/**
	 * Starts as a NullSystem so the first setCurrSys call has a non-null value to store in
	 * lastSubSys.
	 */
	public SubSys currSubSys = new NullSystem();
	public SubSys lastSubSys;
	public MoreRecommend moreRecommend;
	public MasterInfo masterinfo;
	public XMap mapinfo;
	public FontImage fontimage;
	public CoverManager cover;
	public MapManager mm;
	public SaveManager save;
	public Movie movie;
	public ScInterPreter parser;// 脚本解析器
	public GameEnd gameEnd;
	/**
	 * x, y, x2, y2 are the target edges of the visible scene window; the curr* fields are the
	 * animated edges that drawSceneRect moves one pixel per call toward them.
	 */
	public int x, y;
	public int currX, currY;
	public int x2 = Global.scrWidth;
	public int y2 = Global.scrHeight;
	public int currX2 = Global.scrWidth;
	public int currY2 = Global.scrHeight;
	public int col, row, num;
	public int currentGridWidth, currentGridHeight, gridWidth, gridHeight;
	public int deltaWidth, deltaHeight;
	public int sx, sy, sw, sh;
	public int shockLimit;
	public boolean shockUp = true;
	public boolean shockLeft = true;
	public Playerr storyScreen;
	private int startLine;
	private int storyScrollSpeed = 1;
	private int storyScrollSpeedDelay;
	private int storyScrollSpeedDelayLimit = 2;
	final int PLAYING = 0;
	final int MENU = 1;
	final int CMDLEF_CMDTRIGHT = 2;
	final int MORE = 3;
	final int SCREEN = 4;
	final int MENU2 = 5;
	final int SAVELOAD = 6;
	final int SMALL = 7;
	final int COVER = 8;
	final int MUSIC = 9;
	/**
	 * Each row holds two corner points in screen coordinates: the bottom-left 80 by 40 area, the
	 * bottom-right area, then left-middle and right-middle areas 40 pixels tall.
	 */
	int[][] moreKuang = { { 0, Global.scrHeight - 40, 80, Global.scrHeight },
			{ Global.scrWidth - 80, Global.scrHeight - 40, Global.scrWidth,
					Global.scrHeight },
			{ 0, Global.halfScrH - 20, 80, Global.halfScrH + 20 },
			{ Global.scrWidth - 80, Global.halfScrH - 20, Global.scrWidth,
					Global.halfScrH + 20 }

	};

	/**
	 * Area tested in touch mode 4, where a tap inside it becomes KEY_FIRE.
	 */
	int[] screen = { 0, 0, Global.sceneWidth, Global.scrWidth };

	/**
	 * Bottom-left and bottom-right 80 by 40 areas used by touch mode 9 for the two soft keys.
	 */
	int[][] musicKuang = { { 0, Global.scrHeight - 40, 80, Global.scrHeight },
			{ Global.scrWidth - 80, Global.scrHeight - 40, Global.scrWidth,
					Global.scrHeight },

	};

	// //////////////////////////////////////////////////////////////////////////

	/**
	 * 音频播放器接口
	 */
	public MediaPlayer player;

	// /////////////////////////////////////////////////////////////////////
	public int effect = -1;
	/**
	 * Colour channels faded by getColor for the black-screen text; Colorstep moves each channel 20
	 * per call, so a fade-in from 0 passes 255 on the 13th call (13 × 20 = 260).
	 */
	private int[] Colornum = new int[3];
	private int[] Colorstep = { 20, 20, 20 };
	/**
	 * A non-zero value means a purchase is pending: logic then runs only smsLogic until the value
	 * returns to 0.
	 */
	public int chargeID = 0;// 计费点ID

	public void addSubSys(SubSys subsys) {
		subSys.addElement(subsys);
	}

	/**
	 * The order matters: subsystems exist before setCurrSys initialises the cover, and the
	 * joystick and menu sprites, together with the hit areas taken from them, are loaded only
	 * after the cover's init has run.
	 */
	public SimpleGame() {
	
		
		moreRecommend = new MoreRecommend(this);
		masterinfo = new MasterInfo(this);
		mapinfo = new XMap(this);
		fontimage = new FontImage();

		cover = new CoverManager(this);
		mm = new MapManager(this);
		save = new SaveManager(this);
		movie = new Movie(this);
		parser = new ScInterPreter(this);

		// Only these three go into subSys; masterinfo, mapinfo and moreRecommend are held only in
		// their own fields.
		subSys.addElement(cover);
		subSys.addElement(mm);
		subSys.addElement(movie);

		// The map manager and the script parser are the objects registered with the save manager's
		// needStore list.
		save.needStore.addElement(mm);
		save.needStore.addElement(parser);

		// No transition (-1), nothing cleared, the cover is initialised, and no sound starts.
		setCurrSys(cover, -1, false, true, false);
		onLoadFinish();
		
		bazi=new Playerr(null,"/rpg/sprite/JoyStick");
		cover.masterinfo=new Playerr("/rpg/sprite/U_01");
		cover.cover=new Playerr("/rpg/sprite/Cover",false);
		// Seven groups of touch areas: 0 is the joystick (touch mode 0, Player_Move, cooldown
		// clips), 1 is menu keys (mode 1), 2 is the cover (mode 8), 4 is mode 6, 5 is mode 7 and 6
		// is mode 5.
		bazikuang=new CollisionArea[7][];
		bazikuang[0]=bazi.getFrame(0).getCollisionAreas();
		bazikuang[1]=bazi.getFrame(18).getCollisionAreas();
		bazikuang[2]=cover.cover.getFrame(20).getCollisionAreas();
		bazikuang[3]=cover.cover.getFrame(33).getCollisionAreas(2,3);
		bazikuang[4]=cover.cover.getFrame(38).getCollisionAreas(6,7);
		bazikuang[5]=cover.masterinfo.getFrame(25).getCollisionAreas(1,2);
		bazikuang[6]=cover.masterinfo.getFrame(38).getCollisionAreas(1,2);
		// Same areas as the joystick group; logicScriptAgent tests entry 5 of it to advance text
		// and lists.
		cPoint=bazi.getFrame(0).getCollisionAreas();
		
		parser.setExtendScInterface(new ExtendCommand(this));
		// The joystick is built on the map manager, so it must be created after mm exists.
		Global.joy=new Joy(mm);
	}

	public void onLoadFinish() {

	}

	/**
	 * Layers are painted in order over a black fill, so later ones overdraw earlier ones; during
	 * loading only the loading bar is drawn.
	 */
	public void render(Graphics g) {
		g.setFont(Global.font);
		g.setColor(0xFF000000);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		if (loadingProgress < loadingMax) {
			drawLoading(g);
		} else {
			// While black is set, the subsystem is not painted; with islizi 1, text paragraphs
			// fade in and out one at a time over the particle effect.
			if (black) {
				if (Global.islizi == 1) {
					cover.drawLizieff(g);
					drawLiziString(g, liziinfo, Global.infocount, 15, 0, 210,
							320);
					// Once getColor has advanced infocount past the last paragraph, the text state
					// resets and the black screen ends, so the subsystem paints again on the next
					// frame.
					if (Global.infocount > liziinfo.length - 1) {
						liziinfo = null;
						Global.infocount = 0;
						Global.islizi = 0;
						blackScreen(false);
					}
				}
			} else {
				if (!black) {
					if (shockRemain > 0) {
						drawShock(g);
					}
					currSubSys.paint(g);
				}
			}
			// Two calls per frame move the animated window edges up to two pixels per frame.
			if (currSubSys instanceof MapManager) {
				drawSceneRect(g);// 镜头
				drawSceneRect(g);// 镜头
			}

			drawScript(g);
			if (currSubSys instanceof MapManager) {
				for (int i = 0; i < Global.uiItem.size(); i++) {
					UIItem item = (UIItem) Global.uiItem.elementAt(i);
					item.paint(g, 0, 0);
				}
			}
			// With no notification active the queue head is started; an active one that has timed
			// out is replaced by the next one, or cleared if the queue is empty.
			if (!Global.notifing) {
				if (Global.notify.size() > 0) {
					nextNotify();
				}
			} else {
				if ((Global.currNotify != null)
						&& (Global.currNotify.isTimeout())) {
					nextNotify();
				} else if (Global.currNotify != null) {
					Global.currNotify.paint(g);
				}
			}
			if (splashRemain > 0) {
				drawSplash(g);
			}

			if (changingScene) {
				renderScene(g);
			}
			// When cover, masterinfo, mapinfo and mm are distinct objects, these nested tests
			// reduce to the innermost one: the joystick shows only on the map in state 0 with no
			// active script.
			if (!currSubSys.equals(cover)
					|| CoverManager.game_state != 3
					|| !(CoverManager.menu_state == 4 || CoverManager.menu_state == 5)
					|| cover.isReplay) {
				if (!currSubSys.equals(cover)
						|| CoverManager.game_state != 3
						|| cover.isReplay
						|| CoverManager.menu_state == 2) {
					if (!currSubSys.equals(masterinfo)
							&& !currSubSys.equals(mapinfo)) {
						
						if((!currSubSys.equals(cover) || CoverManager.game_state != 1)&&currSubSys.equals(mm) && MapManager.state == 0 && Global.noneActiveScript){
							// Highlight frames 1, 2, 7 and 9 are not drawn over the base; any
							// other index draws frame bazinowframe on top of frame 0.
							if (bazinowframe != -1) {
								if (bazinowframe == 1 || bazinowframe == 2
										|| bazinowframe == 7 || bazinowframe == 9) {
									bazi.getFrame(0).paintFrame(g,
											Global.scrWidth / 2,
											Global.scrHeight / 2);
								} else {
									bazi.getFrame(0).paintFrame(g,
											Global.scrWidth / 2,
											Global.scrHeight / 2);
									bazi.getFrame(bazinowframe + 0).paintFrame(g,
											Global.scrWidth / 2,
											Global.scrHeight / 2);
								}
							} else {
								bazi.getFrame(0).paintFrame(g,
										Global.scrWidth / 2,
										Global.scrHeight / 2);
							}
							if(mm.attackButton){
								bazi.getFrame(5).paintFrame(g,
										Global.scrWidth / 2,
										Global.scrHeight / 2);
							}
							Global.joy.render(g);
							// Each active skill gets a shrinking overlay: the clip height is the
							// button height × remaining / total cooldown; for example, a 60-pixel
							// button with 15 of 30 left clips to 30 pixels. coolingtime[i][1] is a
							// divisor and must be non-zero.
							for(int i=0;i<Global.isSkillbegan.length;i++){
								if(Global.isSkillbegan[i]){
									switch(i){
									case 0:
										int h=bazikuang[0][1].height*Global.coolingtime[0][0]/Global.coolingtime[0][1];
										// Areas are relative to the screen centre, where the
										// frames are painted, so halfScrW and halfScrH are added
										// to get clip coordinates.
										g.setClip(bazikuang[0][1].x+Global.halfScrW, bazikuang[0][1].y+Global.halfScrH, bazikuang[0][1].width, h);
										bazi.getFrame(2).paintFrame(g,
												Global.scrWidth / 2,
												Global.scrHeight / 2);
										
										// The full-screen clip is restored after each skill so
										// later drawing is not cropped.
										g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
										break;
									case 1:
										int h1=bazikuang[0][7].height*Global.coolingtime[1][0]/Global.coolingtime[1][1];
										g.setClip(bazikuang[0][7].x+Global.halfScrW, bazikuang[0][7].y+Global.halfScrH, bazikuang[0][7].width, h1);
										bazi.getFrame(7).paintFrame(g,
												Global.scrWidth / 2,
												Global.scrHeight / 2);
										
										g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
										break;
									case 2:
										int h2=bazikuang[0][9].height*Global.coolingtime[2][0]/Global.coolingtime[2][1];
										g.setClip(bazikuang[0][9].x+Global.halfScrW, bazikuang[0][9].y+Global.halfScrH, bazikuang[0][9].width, h2);
										bazi.getFrame(9).paintFrame(g,
												Global.scrWidth / 2,
												Global.scrHeight / 2);
										
										g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
										break;
									case 3:
										int h3=bazikuang[0][0].height*Global.coolingtime[3][0]/Global.coolingtime[3][1];
										g.setClip(bazikuang[0][0].x+Global.halfScrW, bazikuang[0][0].y+Global.halfScrH, bazikuang[0][0].width, h3);
										bazi.getFrame(1).paintFrame(g,
												Global.scrWidth / 2,
												Global.scrHeight / 2);
										
										g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
										break;
									}
									
								}
								
							}
							
						}
					}
				}
			}
			// Hero position is shown in 16-pixel tiles; x 165 prints as 10.
			if (Sys.DEBUG_ON && mm.getMainHero() != null) {
				try {
					g.setColor(0xFF0000FF);
					String line = "" + mm.getMainHero().x / 16 + "-"
							+ mm.getMainHero().y / 16;
					Painter.drawString(g, line, 0, 0, 20);
					line = "" + mm.map.mapName;
					Painter.drawString(g, line, 0, Sys.fontHeight, 20);
				} catch (Exception e) {
					CatLog.printError(e);
				}
			}
			// Free and total heap are shown in kilobytes on the third text row.
			if (Sys.ALPHA) {
				g.setColor(0xff0000FF);
				Painter.drawString(g, ""
						+ (Runtime.getRuntime().freeMemory() / 1024) + "/"
						+ (Runtime.getRuntime().totalMemory() / 1024)
						, 0, Sys.fontHeight * 2, 20);
			}
			if (Sys.ALPHA && Sys.logString != null) {
				g.setFont(Sys.font);
				g.setColor(0xffffffff);
				// Log lines start at row 3 so they sit below the debug and memory lines.
				for (int i = 0; i < Sys.logString.length; i++) {
					if (Sys.logString[i] != null) {
						g.drawString(Sys.logString[i], 0, Sys.fontHeight
								* (i + 3), 20);
					}
				}
			}

		}
	}

	/**
	 * Sets targets and animated edges together to the full screen, so no window animation follows.
	 */
	public void resetRect() {
		currY = 0;
		currX = 0;
		y = 0;
		x = 0;

		x2 = currX2 = Global.scrWidth;
		y2 = currY2 = Global.scrHeight;
	}

	/**
	 * Steps each animated edge one pixel toward its target, then paints black bands above currY,
	 * below currY2, left of currX and right of currX2; moving y from 0 to 40 takes 40 calls.
	 */
	private void drawSceneRect(Graphics g) {
		if (currX < x) {
			currX++;
		} else if (currX > x) {
			currX--;
		}
		if (currX2 > x2) {
			currX2--;
		} else if (currX2 < x2) {
			currX2++;
		}
		if (currY < y) {
			currY++;
		} else if (currY > y) {
			currY--;
		}
		if (currY2 > y2) {
			currY2--;
		} else if (currY2 < y2) {
			currY2++;
		}
		g.setColor(0xFF000000);
		if (currY > 0) g.fillRect(0, 0, Global.scrWidth, currY);
		if ((Global.scrHeight - currY2) > 0)
			g.fillRect(0, currY2, Global.scrWidth, Global.scrHeight - currY2);
		if ((currY2 - currY) > 0) {
			g.fillRect(0 , currY, currX, currY2 - currY);
		}
		if ((currY2 - currY) > 0 && (Global.scrWidth - currX2) > 0)
			g.fillRect(currX2, currY, Global.scrWidth - currX2, currY2 - currY);
	}

	/**
	 * Starts the queue head and removes it from the queue; when the queue is empty the notifying
	 * state and current notification are cleared instead. It is static so any code can advance the
	 * queue.
	 */
	public static void nextNotify() {
		if (Global.notify.size() != 0) {
			Global.notifing = true;
			Notify n = (Notify) (Global.notify.elementAt(0));
			n.sendNotify();
			Global.notify.removeElement(n);
		} else {
			Global.notifing = false;
			Global.currNotify = null;
		}
	}

	/**
	 * Only updates offsets: an odd remaining count gives shockY +5 and an even one gives -5; for
	 * shockType_V, shockX follows shockY, flipped by shockUp and shockLeft. For example, 3 drops
	 * to 2, giving -5, and with both flags true shockX is -5 too.
	 */
	public void drawShock(Graphics g) {
		shockRemain--;
		if (shockRemain % 2 == 1)
			shockY = 5;
		else
			shockY = -5;
		if (shockType == shockType_V) {
			if (shockLeft) {
				shockX = shockUp ? shockY : -shockY;
			} else {
				shockX = shockUp ? -shockY : shockY;
			}
		}
	}

	/**
	 * Alternates two colours by parity before counting down, so splashRemain 4 paints splashColor,
	 * splashColor2, splashColor, splashColor2.
	 */
	public void drawSplash(Graphics g) {
		if (splashRemain % 2 == 0)
			g.setColor(splashColor);
		else
			g.setColor(splashColor2);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		splashRemain--;
	}

	/**
	 * Loads the loading sprite lazily; each call while below loadingStop adds 10 and draws a bar
	 * clipped to progress × 22 / 10 pixels, so 50 gives 110 and 100 gives 220. The release check
	 * uses equality, so progress is expected to move in tens up to exactly 100.
	 */
	public void drawLoading(Graphics g) {
		if (Global.loading == null) {
			Global.loading = new Playerr("/rpg/sprite/U_Loading");
		}
		if (loadingProgress < loadingStop) {
			loadingProgress+=10;
			Global.loading.playAction(0, -1);
			Global.loading.paint(g, Global.halfScrW,Global.halfScrH);
			Global.loading.getFrame(31).paintFrame(g, Global.halfScrW, Global.halfScrH);
			int w=loadingProgress*22/10;
			g.setClip(211, 306, w, 18);
			Global.loading.getFrame(32).paintFrame(g, Global.halfScrW, Global.halfScrH);
			g.setClip(0, 0, Global.sceneWidth, Global.scrHeight);
			if (loadingProgress == loadingMax) {
				loadingStop = 0;
				if (Global.loading!=null) {
					Global.loading.clear();
					Global.loading=null;
				}
			}
		}
	}

	/**
	 * loading 强制刷新
	 */
	public void forceRepaint() {
		// Requests one repaint per 10-point step left; drawLoading does the actual advancing
		// during each repaint. For example, progress 0 and stop 100 give ten repaints.
		for (int i = loadingProgress; i < loadingStop; i += 10) {
			MapManager.game.repaint();
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				CatLog.printError(e);
			}
		}
	}

	/**
	 * changeScene is a CHANGE_* id or -1 for none; the flags choose whether to clear the old
	 * subsystem, initialise the new one and start the current player. Key state is reset last so a
	 * press made during the switch is not read by the new subsystem.
	 */
	public void setCurrSys(SubSys newSys, int changeScene, boolean lastClearMem,
			boolean initNewSys, boolean changeSound) {
		if (Sys.ENABLE_LOG)
			System.out.print("====SimpleGame.setGameState from" + currSubSys
					+ " ");
		lastSubSys = currSubSys;
		currSubSys = newSys;
		if (Sys.ENABLE_LOG)
			System.out.println("" + currSubSys);
		if (lastClearMem) {
			if (Sys.ENABLE_LOG)
				System.out.println("====" + lastSubSys + " clear");
			lastSubSys.clear();
		}
		// Entering the cover wipes props, hero and map from Global, so a later game starts fresh.
		if (currSubSys.equals(cover)) {
			Global.clearPropState();
			Global.clearHero();
			Global.clearMap();
			System.out.println("cover claer");
		}
		if (initNewSys) {
			if (Sys.ENABLE_LOG)
				System.out.println("====" + currSubSys + " init");
			currSubSys.init();
		}
		// -1 also cancels any transition still running.
		if (changeScene != -1) {
			setChangeScene(changeScene);
		} else {
			changingScene = false;

		}
		if (changeSound && Global.enableSound) {
			playSound();
		}
		Global.resetAllKeyState();

	}

	private boolean black;

	public void blackScreen(boolean b) {

		black = b;

	}

	/**
	 * 释放音频播放器
	 */
	public void delSound() {
		// The player is nulled after release so createSound can build a new one.
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	/**
	 * An existing player is kept, so delSound must come first to change the music.
	 */
	public void createSound(int num, String name, int type) {
		if (player == null) {
			player = MediaPlayer.getMediaPlayer(this, currSubSys, num, name,
					type);
		}
	}

	/**
	 * 播放音频
	 */
	public void playSound() {
		if (player != null) {
			player.play();
		}
	}

	/**
	 * 停止播放音频
	 */
	public void stopSound() {
		if (player != null) {
			player.stop();
		}
	}

	// ////////////////////////////////////场景切换处理区
	// ///////////////////////////////////////////////
	private boolean changingScene;
	private int changeState;
	public static final int CHANGE_BLOCK = 0, CHANGE_ROLL_SUB = 1,
			CHANGE_3D_FLIP = 2, CHANGE_RANDOM_RECT = 3, CHANGE_ROLL_ADD = 100;

	/**
	 * Each effect seeds its counter: block starts at 40 and shrinks by 2 (20 frames), roll-sub
	 * goes 72 down by 3 and roll-add goes 0 up by 3 (24 frames each), and random-rect builds tiles
	 * and a snapshot.
	 */
	private void setChangeScene(int state) {
		changeState = state;

		switch (state) {
		case CHANGE_BLOCK:
			blockCounter = 40;
			break;
		case CHANGE_ROLL_SUB:
			rollCounter = 72;
			break;
		case CHANGE_RANDOM_RECT:
			createRects();
			break;
		case CHANGE_ROLL_ADD:
			rollCounter = 0;
			break;
		}
		changingScene = true;
	}

	/**
	 * Tile size in pixels for the random-rect transition.
	 */
	private int blockLen = 24;
	private Rectangle[][] rect;

	/**
	 * Builds a grid of scrWidth/24 by scrHeight/24 tiles (240×320 gives 10×13); each tile's width
	 * and height fields hold its velocity, from getRandom() % 10 - 5. The current frame is then
	 * rendered into buf; changingScene is set true only after this returns.
	 */
	private void createRects() {
		int[] dims = { Global.scrWidth / blockLen, Global.scrHeight / blockLen };
		rect = (Rectangle[][]) Array.newInstance(Rectangle.class, dims);
		for (int i = 0; i < rect.length; ++i) {
			for (int j = 0; j < rect[i].length; ++j) {
				rect[i][j] = new Rectangle();
				rect[i][j].x = blockLen * i;
				rect[i][j].y = blockLen * j;
				rect[i][j].width = Tool.getRandom() % 10 - 5;
				rect[i][j].height = Tool.getRandom() % 10 - 5;
			}
		}
		buf = Image.createImage(Global.scrWidth, Global.scrHeight);
		render(buf.getGraphics());
	}

	private void renderScene(Graphics g) {
		switch (changeState) {
		case CHANGE_BLOCK: {
			// Black squares of side blockCounter are centred in 40-pixel cells ((40 - side) >> 1),
			// so 30 gives a 5-pixel offset; the squares shrink to reveal the scene, and the call
			// after the counter hits 0 ends the effect.
			if (blockCounter > 0)
				blockCounter -= 2;
			else
				changingScene = false;
			g.setColor(0xFF000000);
			for (int i = 0; i < Global.scrWidth / 40 + 1; ++i) {
				for (int j = 0; j < Global.scrHeight / 40 + 1; ++j) {
					g.fillRect(40 * i + ((40 - blockCounter) >> 1), 40 * j
							+ ((40 - blockCounter) >> 1), blockCounter,
							blockCounter);
				}
			}
			break;
		}
		case CHANGE_ROLL_SUB: {
			if (rollCounter > 0)
				rollCounter -= 3;
			else
				changingScene = false;

			g.setColor(0xFF000000);
			// A 640-pixel circle centred on the screen is split into five 72° sectors; in roll-sub
			// each sector spans rollCounter degrees ending at 162 + i×72, so 72 covers 90–162 and
			// 30 covers 132–162.
			int left = ((Global.scrWidth - 640) >> 1);
			int top = ((Global.scrHeight - 640) >> 1);
			for (int i = 0; i < 5; i++) {
				g.fillArc(left, top, 640, 640, 162 - rollCounter + i * 72,
						rollCounter);
			}
			break;
		}
		case CHANGE_ROLL_ADD: {
			if (rollCounter < 72)
				rollCounter += 3;
			else
				changingScene = false;

			g.setColor(0xFF000000);
			int left = ((Global.scrWidth - 640) >> 1);
			int top = ((Global.scrHeight - 640) >> 1);
			// Sectors start at 90 + i×72 and grow until 72 degrees, when the five together cover
			// the whole circle.
			for (int i = 0; i < 5; i++) {
				g.fillArc(left, top, 640, 640, i * 72 + 90, rollCounter);
			}
			break;
		}
		case CHANGE_RANDOM_RECT: {
			// Each tile draws its own slice of the snapshot at its moved position, then moves by
			// its velocity; vertical speed grows by 1 per frame, like gravity.
			int minY = Integer.MAX_VALUE;
			for (int i = 0; i < rect.length; ++i) {
				for (int j = 0; j < rect[i].length; ++j) {
					Rectangle r = rect[i][j];
					g.setClip(r.x, r.y, blockLen, blockLen);
					g.drawImage(buf, rect[i][j].x - blockLen * i, rect[i][j].y
							- blockLen * j,Graphics.LEFT| Graphics.TOP);
					r.x += r.width;
					r.y += r.height;
					r.height += 1;
					minY = Math.min(r.y, minY);
				}
			}

			// The effect ends once even the highest tile is below the screen; the snapshot and
			// tiles are then released.
			if (minY > Global.scrHeight) {
				changingScene = false;
				buf = null;
				for (int i = 0; i < rect.length; ++i) {
					for (int j = 0; j < rect[i].length; ++j) {
						rect[i][j] = null;
					}
				}
			}
			break;
		}
		}
	}

	private Image buf;

	private int rollCounter;

	private int blockCounter;

	// /////////////////////////
	private void drawScript(Graphics g) {
		if (Global.isTextBoxActive) {
			drawMsgBox(g);
		} else if (Global.isChoiceActive) {
			drawChoiceBox(g);
		} else if (Global.isListBoxActive) {
			drawList(g);
		} else if (Global.isStoryScreenActive) {
			drawStoryScreen(g);
		}
	}

	private void drawMsgBox(Graphics g) {
		drawBox(g, Global.dialog_act, Global.dialog_x, Global.dialog_y);
		// Text appears only once the box animation has reached stage 2.
		if(Global.iscout==2){
			drawMsg(g, Global.dialog_textx, Global.dialog_texty,
					Global.dialog_textw, Global.dialog_texth);
		}
	}

	private void drawBox(Graphics g, int actid, int cx, int cy) {
		// In stage 1 the opening effect plays; once element 7 of its data drops to 0 or below,
		// stage 2 starts with effect dialog_act + 1 at the dialog position.
		if(Global.iscout==1){
			Global.trueActor.draweffect(Global.trueActor.effData[0], 0, 0, g, Global.trueActor);
			if(Global.trueActor.effData[0][7]<=0){
				Global.iscout=2;
				Global.trueActor.setActorEffect(Global.trueActor.effData,
						0,
						Global.dialog_act + 1,
						Global.dialog_x,
						Global.dialog_y,
						0,
						0,
						1,
						-1,
						0,
						-1, Global.trueActor, 0);
			}
		}else if(Global.iscout==2){
			Global.trueActor.draweffect(Global.trueActor.effData[0], 0, 0, g, Global.trueActor);
		}
	}

	/**
	 * Draws both effect rows, then each option clipped to its own row 28 pixels below the
	 * previous; the same 28-pixel step moves the highlight in logicScriptAgent.
	 */
	private void drawChoiceBox(Graphics g) {
		Global.trueActor.draweffect(Global.trueActor.effData[0], 0, 0, g, Global.trueActor);
		Global.trueActor.draweffect(Global.trueActor.effData[1], 0, 0, g, Global.trueActor);
		g.setColor(0xff0000);
		for (int i = 0; i < Global.choiceinfo.length; i++) {
			g.setClip(Global.choice_pos[0], Global.choice_pos[1]
					+ i * 28, Global.choice_pos[2], Global.choice_pos[3]);

			g.drawString(Global.choiceinfo[i], Global.choice_pos[0],
					Global.choice_pos[1] + i * 28, 0);
			}
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
	}

	private void drawList(Graphics g) {

		// Height covers prompt lines, options and one spare row; 2 lines, 3 options and font 16
		// give 96. Shift binds looser than minus, so the Y is (scrHeight - listHeight) >> 1,
		// centring the box vertically.
		int listHeight = (Global.textMsg.length + Global.listBoxMsg.length + 1)
				* Sys.fontHeight;

		Painter.drawBox(g, (Global.scrWidth >> 3), (Global.scrHeight
				- listHeight >> 1), (Global.scrWidth >> 2) * 3, listHeight);

		// The whole prompt shows on one page; the 3 written afterward stays in maxLine and sets
		// later text-box paging.
		maxLine = Global.textMsg.length;
		drawMsg(g, (Global.scrWidth >> 3) + spacerX, ((Global.scrHeight
				- listHeight >> 1)
				+ spacerY), (Global.scrWidth >> 2) * 3, listHeight
				- spacerY * 2);
		maxLine = 3;
		for (int i = 0; i < Global.listBoxMsg.length; i++) {
			// The selected index lives in script variable vars[2]; that item is red and the rest
			// are white.
			int value = ScFuncLib.getConst(ScGlobalVars.vars[2])
					.getValue();

			if (value == i) {
				g.setColor(0xffff0000);
			} else
				g.setColor(0xffffffff);
			Painter
					.drawString(
							g,
							Global.listBoxMsg[i],
							(Global.scrWidth >> 2),
							((Global.scrHeight - listHeight >> 1)
									+ Sys.fontHeight / 2 + (Global.textMsg.length + i)
									* Sys.fontHeight), 20);
		}
	}

	/**
	 * 故事文字滚屏
	 * */

	protected void drawStoryScreen(Graphics g) {
		g.setColor(0xFF000000);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		g.setColor(0xffffffff);
		for (int i = 0; i < Global.textMsg.length; i++) {
			// A line is drawn only while its Y lies strictly between storyFontMinY and the screen
			// bottom.
			if (Global.storyY + g.getFont().getHeight() * i > storyFontMinY
					&& Global.storyY + g.getFont().getHeight() * i < Global.scrHeight)
				Painter.drawString(g, Global.textMsg[i], Global.storyX,
						Global.storyY + g.getFont().getHeight() * i, 20);
		}
		if (storyScreen != null) {
			storyScreen.playAction(0, -1);
			storyScreen.paint(g, Global.scrWidth >> 1, Global.scrHeight >> 1);
		}

        // Scrolling happens every storyScrollSpeedDelayLimit frames, so speed 1 with limit 2 moves
        // half a pixel per frame on average.
        storyScrollSpeedDelay = (storyScrollSpeedDelay + 1) % storyScrollSpeedDelayLimit;
        if (storyScrollSpeedDelay == 0)
    	Global.storyY -= storyScrollSpeed;
		if (Global.storyY + Global.textMsg.length * g.getFont().getHeight()
				< storyFontMinY)
			hideStoryScreen();
		g.setColor(0xffffffff);
		// Anchor 40 combines Graphics.RIGHT and Graphics.BOTTOM, so the text ends at the
		// bottom-right corner.
		Painter.drawString(g, "\ufffd\ufffd\ufffd", Global.scrWidth, Global.scrHeight, 40);
	}

	private void hideStoryScreen() {
		Global.isStoryScreenActive = false;
		if (storyScreen != null) {
			storyScreen.clear();
			storyScreen = null;
		}
	}

	/**
	 * The text origin is inset by the spacers, while the text width and height take the full box
	 * size.
	 */
	public void setMsgBox(int x, int y, int width, int height) {
		msgX = x;
		msgY = y;
		msgW = width;
		msgH = height;

		txtX = msgX + spacerX;
		txtY = msgY + spacerY;
		txtW = width;
		txtH = height;

	}

	public void setTxtBox(int x, int y, int width, int height) {
		txtX = x;
		txtY = y;
		txtW = width;
		txtH = height;
	}

	/**
	 * Typewriter drawing: starting at page line startLine, draws up to maxLine lines but stops
	 * after drawNum characters. Colours come from colorLoc, ascending character offsets where
	 * colorArray switches. colorLoc[0] must not exceed the page's first offset, or colorArray[-1]
	 * would be read.
	 */
	private void drawMsg(Graphics g, int x, int y, int width, int height) {
		drawNum++;

		g.setColor(0);

		int offx = x;
		int offy = y;
		int fontHeight = g.getFont().getHeight();
		int drawedIndex = 0;
		int drawedSum = 0;
		int i;
		// Counts the characters on earlier pages to get this page's absolute offset for colour
		// lookup.
		for (i = 0; i < startLine; i++)
			drawedIndex += Global.textMsg[i].length();
		// 这里是检测上一页是否超出当前颜色的个数.
		// 如果大则选最后一次出现的颜色,小则用for循环

		if (drawedIndex <= Global.colorLoc[Global.colorLoc.length - 1])
			L1:for (int k = 0; k < Global.colorLoc.length; k++) {
				if (drawedIndex < Global.colorLoc[k]) {
					g.setColor(Global.colorArray[k - 1]);
					break L1;
				}
			}
			else
				g.setColor(Global.colorArray[Global.colorLoc.length - 1]);

		L1:for (i = startLine; i < Global.textMsg.length
				&& i < startLine + maxLine; i++) {
			for (int j = 0; j < Global.textMsg[i].length(); j++) {
				for (int k = 0; k < Global.colorLoc.length; k++) {
					if (drawedIndex == Global.colorLoc[k]) {
						g.setColor(Global.colorArray[k]);
						break;
					}
				}
				char c = Global.textMsg[i].charAt(j);
				g.drawChar(c, offx, offy, 20);
				offx += g.getFont().charWidth(c);
				drawedIndex++;
				drawedSum++;
				// drawedSum counts within this page, so drawNum 3 shows three characters; since
				// drawNum rises each frame, one more appears per frame.
				if (drawedSum == drawNum)
					break L1;
			}
			offx = x;
			offy += fontHeight;
		}
	}

	/**
	 * 在主引擎循环中被游戏循环调用
	 */
	public void logic() {
		// A pending charge takes over logic entirely until smsLogic resets chargeID.
		if (chargeID != 0) {
			smsLogic();
			return;
		}
		if (!isPaused() && loadingProgress >= loadingStop) {
			// Open script boxes take input here instead of the parser; otherwise the parser runs
			// unless a blocking notification is on screen.
			if (Global.isTextBoxActive || Global.isListBoxActive
					|| Global.isChoiceActive || Global.isStoryScreenActive) {
				logicScriptAgent();
			} else {
				if (!Global.notifing || Global.currNotify == null
						|| !Notify.blocking) {
					parser.run();
				}
			}

			checkLogic();
		}
	}

	public void checkLogic() {
		// Nothing runs until loading is complete and no transition is playing; a blocking
		// notification takes Confirm, and the subsystem's logic runs only when none is blocking.
		if (loadingProgress >= loadingMax && !changingScene) {
			if (Global.notifing && Notify.blocking) {
				if (Global.Confirm()) {
					if (Global.currNotify != null) {
						Global.resetAllKeyState();
						Global.currNotify.notifyClose();
					} else {
						Global.notifing = false;
						Global.currNotify = null;
					}
				}
			} else if (!changingScene){
				currSubSys.logic();
			}
		}
	}

	/**
	 * 逻辑中 如果脚本执行代理 激活
	 */
	private void logicScriptAgent() {
		if (Global.isTextBoxActive) {
			// Counts the current line and the next; if typing has not finished, the first press
			// reveals them fully, and a later press turns the page or closes the box. For example,
			// lines of 12 and 8 characters make 20, so a press at drawNum 7 jumps to 20.
			if (Tool.pointInRect(cPoint, 5, true)
					|| Global.Fire() || Global.pointerPressed) {
				int screenNum = Global.textMsg[startLine].length();
				if (Global.textMsg.length > startLine + 1) {
					screenNum += Global.textMsg[startLine + 1].length();
				}
				if (drawNum < screenNum) {
					drawNum = screenNum;
				} else {
					if (startLine + maxLine < Global.textMsg.length) {
						drawNum = 0;
						startLine += maxLine;
						if (Sys.ENABLE_LOG)
							System.out.println("nextLine maxline=" + maxLine
									+ " start=" + startLine);
					} else {
						startLine = 0;
						Global.isTextBoxActive = false; // 结束对话
					}
				}
			} else if (Global.Cancel()) {
				if (startLine + maxLine < Global.textMsg.length) {
					drawNum = 0;
					startLine += maxLine;
					if (Sys.ENABLE_LOG)
						System.out.println("nextLine maxline=" + maxLine
								+ " start=" + startLine);
				} else {
					startLine = 0;
					Global.isTextBoxActive = false; // 结束对话
				}
			}
		} else if (Global.isStoryScreenActive) { //故事滚屏
			// Every logic frame without Cancel sets the step to 2, so after the first frame the
			// story moves 2 pixels every second frame.
			if (Global.Cancel()) {
				hideStoryScreen();
			} else {
			    storyScrollSpeed = 2;
			}
		} else if (Global.isChoiceActive) {
			   // Up and Down keep choice_count within 0 to length-1 and move the highlight
			   // effect's Y (element 5) by the 28-pixel row step. Key state is reset after a move
			   // so holding does not repeat; Confirm closes the box and zeroes element 7 of both
			   // effect rows.
			   Const con=ScFuncLib.getConst(ScGlobalVars.vars[2]);
		        if (Global.Down()) {
		        if(Global.choice_count<Global.choiceinfo.length-1){
		        	Global.choice_count++;
		        	Global.trueActor.effData[1][5] += 28;
		        }
		        	Global.resetAllKeyState();
		        } else if (Global.Up()) {
		        	if(Global.choice_count>0){
		        		Global.choice_count--;
		        		Global.trueActor.effData[1][5] -= 28;
		        	}
		        	Global.resetAllKeyState();
		        } else if (Global.Confirm()) {
		        	Global.isChoiceActive=false;
		            con.getValue();
		            Global.trueActor.effData[0][7]=0;
    			Global.trueActor.effData[1][7]=0;
		        }
						
		} else if (Global.isListBoxActive) { // 选则逻辑

			Const con = ScFuncLib
					.getConst(ScGlobalVars.vars[2]);

			if (Global.Up()) {
				// Adding the length before ±1 keeps the modulo non-negative and wraps the
				// selection; with value 0 and 3 items, Up gives (0 + 3 - 1) % 3 = 2.
				con.setValue((con.getValue() + Global.listBoxMsg.length - 1)
						% Global.listBoxMsg.length);
			} else if (Global.Down()) {
				con.setValue((con.getValue() + Global.listBoxMsg.length + 1)
						% Global.listBoxMsg.length);
			} else if (Tool.pointInRect(cPoint, 5, true) || Global.Fire()) {
				Global.isListBoxActive = false; // 选择项完毕,收起对话框
			}
		}
		// Reset so the same press is not seen again next frame.
		Global.resetAllKeyState();
	}

	public void stop() {
		platform.exit();
	}

	/**
	 * Must be set before stop or repaint, which call through to it.
	 */
	public void setPlatform(Platform platform) {
		this.platform = platform;
	}

	/**
	 * Requests a repaint and then flushes it, so painting is done before this returns.
	 */
	public void repaint() {
		platform.repaint();
		platform.serviceRepaints();
	}

	/**
	 * logic() checks paused; sound is stopped only when sound is enabled.
	 */
	public void pause() {
		if (Global.enableSound) {
			stopSound();
		}
		paused = true;
	}

	public boolean isPaused() {
		return paused;
	}

	public void resume() {
		if (Global.enableSound) {
			System.out.println("resume");
			playSound();
		}
		paused = false;
	}

	private Platform platform;

	private boolean paused;

	public void clear() {

	}

	public void init() {

	}

	public void keyPressed(int key) {
		super.keyPressed(key);
	}

	public CollisionArea[] cPoint;

	/**
	 * Forwards the press to the subsystem, then maps it to keys in two passes. The first, labelled
	 * block covers map state 1, some menu states that skip mapping, the joystick, the
	 * recommendation screen, and open overlays. The second pass runs whether or not the first
	 * broke out.
	 */
	public void pointerPressed(int x, int y) {
		super.pointerPressed(x, y);
		if (loadingProgress >= loadingStop) {
			currSubSys.pointerPressed(x, y);
			// 第一轮触屏分派, 部分菜单状态下跳过
			menuTouch: {
				if (currSubSys.equals(mm)
						&& MapManager.state == 1) {

					touch(x, y, 2);
					if (logTouch)
						System.out.println("\ufffd\u0536\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd(\ufffd\ufffd\ufffd\ufffd\ufffd\u00bd\ufffd80x40\ufffd\ufffd\ufffd\ufffd)");
					break menuTouch;
				}
				if ((currSubSys.equals(masterinfo)
						&& (Global.menuname == 3 && masterinfo.MenuLevel != 1
								|| masterinfo.MenuLevel == 2 && masterinfo.gamemenuIndex == 3))
						|| (currSubSys.equals(cover)
								&& CoverManager.menu_state == 1)) {
					break menuTouch;
				}
				if (currSubSys.equals(masterinfo)
						&& ((masterinfo.gamemenuIndex == 2 || masterinfo.gamemenuIndex == 4)
								&& masterinfo.MenuLevel == 2 || masterinfo.MenuLevel == 3
								|| masterinfo.moment == 6)) {
					break menuTouch;
				}
				if (currSubSys.equals(masterinfo)
						&& (Global.menuname == 3 || masterinfo.State_count == 2)
						&& masterinfo.MenuLevel == 1) {
					break menuTouch;
				}
				if (currSubSys.equals(masterinfo)
						&& (masterinfo.State_count == 1 && masterinfo.MenuLevel == 2 || Global.menuname == 1
								&& masterinfo.MenuLevel == 2)) {
					break menuTouch;
				}
				if (currSubSys.equals(cover) && CoverManager.game_state == 3
						&& CoverManager.menu_state == 0
						&& cover.isReplay) {
					break menuTouch;
				}
				// Joystick on the map in state 0 with no script; recommendation screen uses
				// corners and sides; any open box, notification, pause or end screen state 0 turns
				// a tap into Fire.
				if (currSubSys.equals(mm) && Global.noneActiveScript
						&& MapManager.state == 0) {
					touch(x, y, 0);
					if (logTouch)
						System.out.println("");
				} else if (currSubSys.equals(moreRecommend)) {
					touch(x, y, 3);
					if (logTouch)
						System.out.println("");
				} else if (Global.isTextBoxActive || Global.isListBoxActive
						|| Global.isStoryScreenActive || Global.isChoiceActive || Global.notifing
						|| MyGameCanvas.pause || (currSubSys.equals(gameEnd) && gameEnd.state == 0)) {
					touch(x, y, 4);
					if (logTouch)
						System.out.println("");
				}
			}
			// Without an overlay: on the map, state 1 uses the corners and state 0 the joystick;
			// masterinfo with menuname 2 checks mode 5 then mode 1; other masterinfo or mapinfo
			// states use mode 1. With an overlay, a tap becomes Fire.
			if (!Global.isTextBoxActive && !Global.isListBoxActive
					&& !Global.isStoryScreenActive && !Global.isChoiceActive && !Global.notifing
					&& !MyGameCanvas.pause && (!currSubSys.equals(gameEnd) || gameEnd.state != 0)) {
				if (!currSubSys.equals(masterinfo)
						&& !currSubSys.equals(mapinfo)) {
					if (currSubSys.equals(mm)
							&& MapManager.state == 1) {
						touch(x, y, 2);
						if (logTouch)
							System.out.println("\ufffd\u0536\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd(\ufffd\ufffd\ufffd\ufffd\ufffd\u00bd\ufffd80x40\ufffd\ufffd\ufffd\ufffd)");
					} else if (currSubSys.equals(moreRecommend)) {
						touch(x, y, 3);
						if (logTouch)
							System.out.println("\ufffd\u0536\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd(\ufffd\ufffd\ufffd\ufffd\ufffd\u00bd\ufffd80x40\ufffd\ufffd\ufffd\ufffd)");
					} else if (currSubSys.equals(mm)
							&& Global.noneActiveScript
							&& MapManager.state == 0) {
						touch(x, y, 0);
						if (logTouch) {
							System.out.println("");
						}
					}
				} else if (currSubSys.equals(masterinfo)
						&& Global.menuname == 2) {
					touch(x, y, 5);
					touch(x, y, 1);
					if (logTouch) {
						System.out.println("");
					}
				} else {
					touch(x, y, 1);
					if (logTouch) {
						System.out.println("");
					}
				}
			} else {
				touch(x, y, 4);
				if (logTouch) {
					System.out.println("");
				}
			}
		}

	}

	/**
	 * Resets the joystick highlight and key state, so a held direction ends when the finger lifts.
	 */
	public void pointerReleased(int x, int y) {
		super.pointerReleased(x, y);
		if (loadingProgress >= loadingStop) {
			currSubSys.pointerReleased(x, y);
			bazinowframe = 0;
			Global.resetKeyState();
		}
	}

	/**
	 * Drags are ignored in masterinfo; on the map in state 0 with no script, a drag steers through
	 * the joystick.
	 */
	public void pointerDragged(int x, int y) {
		if (currSubSys != masterinfo) {
			super.pointerDragged(x, y);
			if (loadingProgress >= loadingStop) {
				currSubSys.pointerDragged(x, y);
				if (currSubSys.equals(mm)
						&& Global.noneActiveScript
						&& MapManager.state == 0) {
					Player_Move(x, y, 0);
					if (logTouch) {
						System.out.println("");
					}
				}
			}
		}
	}

	/**
	 * Like touch mode 0, but area 5 stops without a key, and a key already in jianzhiaa is not
	 * pressed again. The slot for the current pointer id is set to 0 before the press. Areas 0–2
	 * highlight frame i + 1 and later areas frame i, so area 4 (left) shows frame 4.
	 */
	private void Player_Move(int x, int y, int k) {
		switch (k) {
		case 0:
			for (int i = 0; i < bazikuang[0].length; i++) {
				if (Tool
						.dianInKuang(new Point(x - Global.halfScrW, y
								- Global.halfScrH), bazikuang[0][i])) {
					int key = -1;
					switch (i) {
					case 0:
						key = Global.KEY_NUM0;
						break;
					case 1:
						key = Global.KEY_NUM1;
						break;
					case 2:
						key = Global.KEY_UP;
						break;
					case 3:
						// Area 3 yields no key; continue moves on to test the next area.
						continue;
					case 4:
						key = Global.KEY_LEFT;
						break;
					case 5:
						return;
					case 6:
						key = Global.KEY_RIGHT;
						break;
					case 7:
						key = Global.KEY_NUM7;
						break;
					case 8:
						key = Global.KEY_DOWN;
						break;
					case 9:
						key = Global.KEY_NUM9;
						break;
					case 10:
						key = Global.KEY_CMDLEFT;
						break;
					case 11:
						key = Global.KEY_CMDRIGHT;
						break;
					}
					if (i < 3) {
						bazinowframe = i + 1;
					} else {
						bazinowframe = i;
					}
					// 该键已被其他触点按下时不重复触发
					for (int j = 0; j < jianzhiaa.length; j++) {
						if (jianzhiaa[j] == key) {
							return;
						}
					}
					jianzhiaa[AndroidSystem.instance.Move_nowptrId] = 0;
					keyPressed(key);
					
					break;
				}

			}
			break;

		}
	
		
	}

	/**
	 * Converts a touch to key presses by mode k; areas from bazikuang are relative to the screen
	 * centre, while moreKuang, musicKuang and screen use raw coordinates.
	 */
	private void touch(int x, int y, int k) {
		switch (k) {
		// Joystick: the first matching area sends its key and highlights its frame, and the break
		// stops further matches.
		case 0:
			for (int i = 0; i < bazikuang[0].length; i++) {
				if (Tool
						.dianInKuang(new Point(x - Global.halfScrW, y
								- Global.halfScrH), bazikuang[0][i])) {
					int key = -1;
					switch (i) {
					case 0:
						key = Global.KEY_NUM0;
						break;
					case 1:
						key = Global.KEY_NUM1;
						break;
					case 2:
						key = Global.KEY_UP;
						break;
					case 3:
						continue;
					case 4:
						key = Global.KEY_LEFT;
						break;
					case 5:
						key = Global.KEY_NUM5;
						break;
					case 6:
						key = Global.KEY_RIGHT;
						break;
					case 7:
						key = Global.KEY_NUM7;
						break;
					case 8:
						key = Global.KEY_DOWN;
						break;
					case 9:
						key = Global.KEY_NUM9;
						break;
					case 10:
						key = Global.KEY_CMDLEFT;
						break;
					case 11:
						key = Global.KEY_CMDRIGHT;
						break;
					}
					if (i < 3) {
						bazinowframe = i + 1;
					} else {
						bazinowframe = i;
					}
					keyPressed(key);
					break;
				}

			}
			break;
		// Menu keys are ignored while ishuaJianPan is set; with no break after a match,
		// overlapping areas each send their key, and the bottom-right corner also sends the right
		// soft key.
		case 1:
			if (Global.ishuaJianPan) {
				return;
			} else {

				for (int i = 0; i < bazikuang[1].length; i++) {
					if (Tool
							.dianInKuang(new Point(x - Global.halfScrW, y
									- Global.halfScrH), bazikuang[1][i])) {
						int key = -1;
						switch (i) {
						case 0:
							key = Global.KEY_UP;
							break;
						case 1:
							key = Global.KEY_RIGHT;
							break;
						case 2:
							key = Global.KEY_DOWN;
							break;
						case 3:
							key = Global.KEY_LEFT;
							break;
						case 4:
							key = Global.KEY_CMDLEFT;
							break;
						case 5:
							key = Global.KEY_CMDRIGHT;
							break;

						}
						bazinowframe = i + 1;
						keyPressed(key);
					}
				}
				if (Tool.dianInKuang(new Point(x, y), moreKuang[1])) {
					keyPressed(Global.KEY_CMDRIGHT);
					return;
				}
			}
			break;
		// Corner soft keys only; the first match returns.
		case 2:
			if (Tool.dianInKuang(new Point(x, y), moreKuang[0])) {
				keyPressed(Global.KEY_CMDLEFT);
				return;
			}
			if (Tool.dianInKuang(new Point(x, y), moreKuang[1])) {
				keyPressed(Global.KEY_CMDRIGHT);
				return;
			}
			break;
		// Corner soft keys plus left and right arrows from the side areas.
		case 3:
			if (Tool.dianInKuang(new Point(x, y), moreKuang[0])) {
				keyPressed(Global.KEY_CMDLEFT);
				return;
			}
			if (Tool.dianInKuang(new Point(x, y), moreKuang[1])) {
				keyPressed(Global.KEY_CMDRIGHT);
				return;
			}
			if (Tool.dianInKuang(new Point(x, y), moreKuang[2])) {
				keyPressed(Global.KEY_LEFT);
				return;
			}
			if (Tool.dianInKuang(new Point(x, y), moreKuang[3])) {
				keyPressed(Global.KEY_RIGHT);
				return;
			}
			break;
		case 4:
			if (Tool.dianInKuang(new Point(x, y), screen)) {
				keyPressed(Global.KEY_FIRE);
			}
			break;
		// Modes 5, 6 and 7 each map two areas to the left and right soft keys.
		case 5:
			for (int i = 0; i < bazikuang[6].length; i++) {
				if (Tool
						.dianInKuang(new Point(x - Global.halfScrW, y
								- Global.halfScrH), bazikuang[6][i])) {
					int key = -1;
					switch (i) {
					case 0:
						key = Global.KEY_CMDLEFT;
						break;
					case 1:
						key = Global.KEY_CMDRIGHT;
						break;
					}
					keyPressed(key);
				}
			}
			break;
		case 6:
			for (int i = 0; i < bazikuang[4].length; i++) {
				if (Tool
						.dianInKuang(new Point(x - Global.halfScrW, y
								- Global.halfScrH), bazikuang[4][i])) {
					int key = -1;
					switch (i) {
					case 0:
						key = Global.KEY_CMDLEFT;
						break;
					case 1:
						key = Global.KEY_CMDRIGHT;
						break;
					}
					keyPressed(key);
				}
			}
			break;
		case 7:
			for (int i = 0; i < bazikuang[5].length; i++) {
				if (Tool
						.dianInKuang(new Point(x - Global.halfScrW, y
								- Global.halfScrH), bazikuang[5][i])) {
					int key = -1;
					switch (i) {
					case 0:
						key = Global.KEY_CMDLEFT;
						break;
					case 1:
						key = Global.KEY_CMDRIGHT;
						break;
					}
					keyPressed(key);
				}
			}
			break;
		// Left and right arrows, plus three areas that store coverNum 2, 3 or 4 before sending the
		// left soft key.
		case 8:
			for (int i = 0; i < bazikuang[2].length; i++) {
				if (Tool
						.dianInKuang(new Point(x - Global.halfScrW, y
								- Global.halfScrH), bazikuang[2][i])) {
					int key = -1;
					switch (i) {
					case 0:
						key = Global.KEY_LEFT;
						break;
					case 1:
						key = Global.KEY_RIGHT;
						break;
					case 2:
						coverNum = 2;
						key = Global.KEY_CMDLEFT;
						break;
					case 3:
						coverNum = 3;
						key = Global.KEY_CMDLEFT;
						break;
					case 4:
						coverNum = 4;
						key = Global.KEY_CMDLEFT;
						break;

					}
					keyPressed(key);
				}
			}
			if (Tool.dianInKuang(new Point(x, y), moreKuang[1])) {
				keyPressed(Global.KEY_CMDRIGHT);
				return;
			}
			break;
		case 9:
			if (Tool.dianInKuang(new Point(x, y), musicKuang[0])) {
				keyPressed(Global.KEY_CMDLEFT);
				return;
			}
			if (Tool.dianInKuang(new Point(x, y), musicKuang[1])) {
				keyPressed(Global.KEY_CMDRIGHT);
				return;
			}
			break;
		}

	}
	
	/**
	 * Which cover area (2, 3 or 4) last sent the left soft key through touch mode 8.
	 */
	public int coverNum;

	/**
	 * Three-stage cycle in Global.infoStage: stage 0 adds steps until a channel passes 255
	 * (clamped, then stage 1); stage 1 holds until Stagetime passes 8, i.e. 9 calls; stage 2
	 * subtracts until a channel goes below 0, then returns to stage 0 and moves infocount to the
	 * next paragraph.
	 */
	public void getColor(int color[], int[] step) {
		if (Global.infoStage == 0) {// 渐现
			for (int i = 0; i < color.length; i++) {
				color[i] += step[i];
				if (color[i] > 255) {
					color[i] = 255;
					Global.infoStage = 1;
				}
			}
		} else {
			if (Global.infoStage == 1) {// 停留
				Global.Stagetime++;
				if (Global.Stagetime > 8) {
					Global.Stagetime = 0;
					Global.infoStage = 2;
				}
			} else {
				if (Global.infoStage == 2) {// 渐隐
					for (int i = 0; i < color.length; i++) {
						color[i] -= step[i];
						if (color[i] < 0) {
							color[i] = 0;
							Global.infoStage = 0;
						}
					}
					if (Global.infoStage == 0) {
						Global.infocount++;

					}

				}
			}
		}
	}

	/**************
	 * g 画笔 *texts 需要显示的文字数组 *count 当前显示第几段
	 * 
	 * *x ,y 显示的坐标 *w,h 显示的范围
	 */
	public void drawLiziString(Graphics g, String[] texts, int count, int x,
			int y, int w, int h) {
		String[] temp = Tool.readString(texts[count], x, y, w, h);
		getColor(Colornum, Colorstep);
		g.setColor(0xffffff);
		for (int i = 0; i < temp.length; i++) {
			g.drawString(temp[i], (Global.scrWidth >> 1), (Global.scrHeight >> 1) + i * 20,
					17);
		}
	}

	/**
	 * Takes the next displacement pair from row shockarray_count of the hero's shock_array, adds
	 * it to the running totals, advances two entries and translates g. endShock must follow the
	 * frame's drawing to undo the same totals.
	 */
	public static void setShock(Graphics g) {
		Global.shock_displace[0] = (byte) Global.walkHero.shock_array[Global.shockarray_count][Global.shocknum];
		Global.shock_displace[1] = (byte) Global.walkHero.shock_array[Global.shockarray_count][Global.shocknum + 1];

		Global.shockX += Global.shock_displace[0];
		Global.shockY += Global.shock_displace[1];

		Global.shockRemain--;
		Global.shocknum += 2;

		g.translate(Global.shockX, Global.shockY);
	}

	public static void endShock(Graphics g) {
		g.translate(-Global.shockX, -Global.shockY);
	}

	public void initForum() {

		stopSound();
	}

	public void initGetScore() {

	}

	

	

	public void initLoadUpScore() {

	}

	/**
	 * Payment screen for the pending charge; dropped once smsLogic finishes.
	 */
	private GGameScreen ggs;
	
	Playerr bazi;
	
	CollisionArea bazikuang[][];

	/**
	 * smsid is 1-based into SMSParameter arrays, so 1 reads price[0]. Setting chargeID diverts
	 * logic to smsLogic, and the payment screen replaces the canvas as the current display.
	 */
	public void setSmsId(int smsid) {
		chargeID = smsid;
		smsHideFlag = true;
		ggs = new GGameScreen(MainLet.instance, MainLet.getDisplay(),
				MainLet.instance.canvas, chargeID, SMSParameter.price[chargeID - 1], SMSParameter.STR_DESC[chargeID - 1], 
				1, 0);
		ggs.start();
		MainLet.instance.display.setCurrent(ggs);
	}

	// / 短信回调 ///////////////////////////////////////////////////////////////////////
	private void smsLogic() {
		switch (GGameScreen.paymentResult) {
		case -1:
			return;
		case 0:
		case 1:
		case 3:
		case 4:
			switch (chargeID) {
			case 1:
				Global.isCheckOk = true;
				if(Global.isCheckType == 0) {
					setCurrSys(mm, -1, false, false, false);
				} else if(Global.isCheckType == 1) {
					// Charge point 1 with check type 1 loads Map_07 at position 48, 112 instead of
					// switching back to the map subsystem.
					ScFuncLib.loadMap(this, "Map_07", 48, 112);
				}
				smsHideFlag = false;
				chargeID = 0;
				ggs = null;
				return;
			case 4:
				setCurrSys(mm, -1, false, false, false);
				smsHideFlag = false;
				chargeID = 0;
				ggs = null;
				return;
			}
			break;
		case 2:
		case 5:
			switch (chargeID) {
			case 1:
				Global.isCheckOk = true;
				// Money is capped after adding; 9990000 + 20000 = 10010000 becomes 9999999.
				Global.money += 20000;
				if (Global.money >= 9999999) {
					Global.money = 9999999;
				}
				ScFuncLib.saveGame(this, 0);
				Global.saveSms();
				setCurrSys(mm, -1, false, false, false);
				smsHideFlag = false;
				chargeID = 0;
				ggs = null;
				return;
			case 2:
				// Level doubles, capped at 9999; 6000 becomes 9999.
				int tempLevel=Global.walkHero.LEVEL*2;
				if(tempLevel>=9999){
					tempLevel=9999;
				}
				int i=tempLevel-Global.walkHero.LEVEL;
				Global.walkHero.LEVEL = tempLevel;
				Global.walkHero.initHeroInfo();
				Global.walkHero.initHpMp();
				Global.money += 20000;
				if (Global.money >= 9999999) {
					Global.money = 9999999;
				}
				ScFuncLib.saveGame(this, 0);
				break;
			case 4:
				mm.map.roleList.getRole(Global.tmpNpcId).setVisible(false);
				Global.accouterId = Global.tmpWeaponId;
				Global.isreplace = 1;
				Global.resetAccouterImage();
				Global.walkHero.initSkill();
				if (PropState.EmployProp[0] != -1) {
					masterinfo.loseEquipstate(PropState.EmployProp[0] - 14);
					PropState.propnum[PropState.EmployProp[0]] = 1;
				}
				// The weapon's prop slot is accouterId + 36 and its equip-state index is that
				// minus 14; for example, id 3 gives prop 39 and state 25. Any previously equipped
				// item is first returned with count 1.
				PropState.EmployProp[0] = Global.accouterId + 36;
				masterinfo.getEquipstate(PropState.EmployProp[0] - 14);
				PropState.propnum[Global.accouterId + 36] = 0;
				// NPC ids 56, 57, 68 and 19 mark isBuyWeapon slots 0 to 3.
				if (Global.tmpNpcId == 56) {
					Global.isBuyWeapon[0] = true;
				} else if (Global.tmpNpcId == 57) {
					Global.isBuyWeapon[1] = true;
				} else if (Global.tmpNpcId == 68) {
					Global.isBuyWeapon[2] = true;
				} else if (Global.tmpNpcId == 19) {
					Global.isBuyWeapon[3] = true;
				}
				Global.money += 20000;
				if (Global.money >= 9999999) {
					Global.money = 9999999;
				}
				ScFuncLib.saveGame(this, 0);
				Global.saveSms();
				setCurrSys(mm, -1, false, false, false);
				smsHideFlag = false;
				chargeID = 0;
				ggs = null;
				return;
			case 5:
				Global.isMultiple=true;
				Global.money += 20000;
				if (Global.money >= 9999999) {
					Global.money = 9999999;
				}
				ScFuncLib.saveGame(this, 0);
				Global.saveSms();
				ScFuncLib.showInfo("",
						true);
				break;
			}
			break;
		}

		// Reached by charge points 2 and 5, by unhandled ids, and by any result code outside the
		// listed cases.
		setCurrSys(masterinfo, -1, false, false, false);

		smsHideFlag = false;
		chargeID = 0;
		ggs = null;

	}

	/**
	 * Applies a completed purchase by index: 0 unlocks and rebuilds the menu at its top level; 1
	 * doubles the level; 2 adds 90000 money; 3 sets the multiple flag; 4 grants the weapon; 5
	 * revives in god mode with +100 levels; 6 pays a stopped raffle.
	 */
	public void Success(int jifeiIndex) {
		switch (jifeiIndex) {

		
		case 0:
			Global.isCheckOk = true;
			masterinfo.simColl = null;
			Global.menuname=3;
			masterinfo.init();
			masterinfo.MenuLevel = 0;
			masterinfo.gamemenuIndex = 0;
			masterinfo.Buttonpos = 0;
			break;
		case 1:
			dengji();
			break;
		case 2:
			Global.money += 90000;
			if (Global.money >= 9999999) {
				Global.money = 9999999;
			}
			ScFuncLib.saveGame(this, 0);
			ScFuncLib.showInfo("",
					true);
			break;
		case 3:
			Global.isMultiple=true;
			Global.money += 20000;
			if (Global.money >= 9999999) {
				Global.money = 9999999;
			}
			ScFuncLib.saveGame(this, 0);
			Global.saveSms();
			break;
			// 神兵

		case 4:
			xinShenBing();
			ScFuncLib.saveGame(SimpleGame.instance, 0);
			break;
			// vip

		case 5:
			Global.isGod = true;
			Global.walkHero.isDead = false;
			Global.walkHero.setState((byte) 67);
			// The hero is revived with HP and MP refilled from getHP and getMP; the level rises by
			// 100, capped at 9999, and the map resumes in state 0.
			Global.walkHero.HP = Global.walkHero.getHP();
			Global.walkHero.MP = Global.walkHero.getMP();
			int tempLevel=Global.walkHero.LEVEL+100;
			if(tempLevel>=9999){
				tempLevel=9999;
			}
			Global.walkHero.LEVEL = tempLevel;
			ScFuncLib.saveGame(this, 0);
			MapManager.state = 0;
			setCurrSys(mm, -1, false, false, false);
			break;

			// 抽奖
		case 6:
			// The raffle pays only once it has stopped, and clearing the flag prevents a second
			// payout.
			if (masterinfo.isRaffleStop) {
				Global.money += 20000;
				if (Global.money >= 9999999) {
					Global.money = 9999999;
				}
				masterinfo.isRaffleStop = false;
				masterinfo.moment = 3;
				ScFuncLib.saveGame(this, 0);
			}
		}
	}

	/**
	 * No index has a case, so a failure leaves game state unchanged.
	 */
	public void Fail(int jifeiIndex) {
		switch (jifeiIndex) {

		

		}
	}

	/**
	 * Hides the selling NPC, equips tmpWeaponId with the same prop bookkeeping as smsLogic charge
	 * 4, adds capped money, saves, shows info and returns to the map.
	 */
	public void xinShenBing() {
		mm.map.roleList.getRole(Global.tmpNpcId).setVisible(false);
		Global.accouterId = Global.tmpWeaponId;
		Global.isreplace = 1;
		Global.resetAccouterImage();
		Global.walkHero.initSkill();
		if (PropState.EmployProp[0] != -1) {
			masterinfo.loseEquipstate(PropState.EmployProp[0] - 14);
			PropState.propnum[PropState.EmployProp[0]] = 1;
		}
		PropState.EmployProp[0] = Global.accouterId + 36;
		masterinfo.getEquipstate(PropState.EmployProp[0] - 14);
		PropState.propnum[Global.accouterId + 36] = 0;
		if (Global.tmpNpcId == 56) {
			Global.isBuyWeapon[0] = true;
		} else if (Global.tmpNpcId == 57) {
			Global.isBuyWeapon[1] = true;
		} else if (Global.tmpNpcId == 68) {
			Global.isBuyWeapon[2] = true;
		} else if (Global.tmpNpcId == 19) {
			Global.isBuyWeapon[3] = true;
		}
		Global.money += 20000;
		if (Global.money >= 9999999) {
			Global.money = 9999999;
		}
		ScFuncLib.saveGame(this, 0);
		Global.saveSms();
		ScFuncLib.showInfo("", true);
		setCurrSys(mm, -1, false, false, false);
	}

	/**
	 * Doubles the hero's level (capped at 9999), rebuilds its stats and HP/MP, adds capped money
	 * and saves through ScFuncLib.saveGame.
	 */
	public void dengji() {
		int tempLevel=Global.walkHero.LEVEL*2;
		if(tempLevel>=9999){
			tempLevel=9999;
		} 
		int i=tempLevel-Global.walkHero.LEVEL;
		Global.walkHero.LEVEL = tempLevel;
		Global.walkHero.initHeroInfo();
		Global.walkHero.initHpMp();
		Global.money += 20000;
		if (Global.money >= 9999999) {
			Global.money = 9999999;
		}
		ScFuncLib.saveGame(this, 0);
	}

}
