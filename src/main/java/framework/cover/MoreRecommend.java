/*
 * Shows a full-screen page that recommends other games one at a time, each with a name, an image
 * and a wrapped, scrollable description. init() loads the images and reads each game's link from
 * the app properties. logic() runs once per frame: it blinks the side arrows, advances to the next
 * game every 50 frames and handles keys in press(). paint() draws the current entry from the
 * shared state currRcmdIndx, drawDiscY and the singleton autoText. Cancel either returns to the
 * cover screen or stops the game, depending on needExit; the left command opens the current link
 * and then stops the game.
 */
package framework.cover;

import cat.platform.j2me.MainLet;

import com.nortator.sms.QQ.AutoTextLineObj;

import framework.Global;
import framework.SimpleGame;
import framework.SubSys;
import framework.storage.DataBase;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * （推荐页面类） This class implements the required method of SubSys interface .
 */
public class MoreRecommend implements SubSys {
	/** main game */
	private SimpleGame game;
	/** 游戏图片 */
	private Image[] imgRecommend;
	/** 游戏连接地址 */
	private String[] recommendAddress;
	/** 游戏概述 */
	private String[] recommendDisc = { "腾讯动作热门推荐，\n爽快战斗华丽必杀。 \n丰富武器强化系统，\n绝色美女与你陪伴！",
			"下载新高，\n料理之王，\n感动经营，\n害羞告白等着您！",
			"南山筑居仙飘渺，\n清幽不知为几何。\n天子搨翼应归谧，\n妄起贪嗔由非魔。" };
	/** 游戏的名称 */
	private String[] recommendName = { "狄仁杰-剑侠闯江湖", "开心小厨娘","南山传之天子寻龙" };
	/** 游戏的数量 */
	private byte num = 1;
	/**
	 * START_Y is the top margin of the title and BETWEEN the gap between title, image and
	 * description, in pixels.
	 */
	private static final int START_Y = 5;
	private static final int BETWEEN = 3;
	private boolean showDirection = true;
	private byte currRcmdIndx = 0;
	/**
	 * A singleton, so the wrapped description and its scroll position are shared with any other
	 * user of AutoTextLineObj.
	 */
	private AutoTextLineObj autoText = AutoTextLineObj.getInstance();
	private int drawDiscY = 0;
	boolean needExit = false;
	private int addNum = 0;
	/**
	 * 构造函数
	 */
	public MoreRecommend(SimpleGame game) {
		this.game = game;
		// num follows the name list, three entries here, and every array is indexed by
		// currRcmdIndx in 0..num-1.
		num = (byte) recommendName.length;
		imgRecommend = new Image[num];
		recommendAddress = new String[num];
		if (recommendDisc.length != num) {
			// A mismatch is only printed, not thrown, so construction still succeeds.
			new Exception("推荐游戏数量必须与描述数量一致！").printStackTrace();
		}
	}

	/**
	 * 进入页面
	 */
	public void init() {
		// Images must be loaded before updateDisc, which reads the height of the current image.
		initRes();
		currRcmdIndx = 0;
		needExit = false;
		updateDisc();
		recommendAddress[0] = MainLet.instance.getAppProperty("Tj1Url");
		recommendAddress[1] = MainLet.instance.getAppProperty("Tj2Url");
		recommendAddress[2] = MainLet.instance.getAppProperty("Tj3Url");
		for(int i = 0;i<recommendAddress.length;i++){
			// getAppProperty returns null for a missing key; the left command then skips the
			// request for that entry.
			recommendAddress[i] = MainLet.instance.getAppProperty("Tj"+(i+1)+"Url");
		}
		
	}

	public void setNeedExit(boolean need) {
		needExit = need;
	}

	/**
	 * 进入第一个游戏时的方法
	 */
	public void init_1() {
	}

	/**
	 * 进入第二个游戏时的方法
	 */
	public void init_2() {
	}

	/**
	 * 进入第三个游戏时的方法
	 */
	public void init_3() {
	}

	/**
	 * 进入第四个游戏时的方法
	 */
	public void init_4() {
	}

	/**
	 * 进入第五个游戏时的方法
	 */
	public void init_5() {
	}

	/**
	 * 逻辑
	 */
	public void logic() {
		addNum++;
		// showDirection flips on every even frame, so the arrows jump 3 pixels every other frame.
		if ((addNum & 0x00000001) == 0) {
			showDirection = !showDirection;
		}
		// After 50 frames without Left or Right, the page moves on, wrapping from the last game to
		// index 0.
		if (addNum >= 50) {
			addNum = 0;
			currRcmdIndx++;
			currRcmdIndx = currRcmdIndx < num ? currRcmdIndx : 0;
			updateDisc();
		}
		press();
	}

	/**
	 * 更新描述文字的位置与内容
	 */
	public void updateDisc() {
		// The description starts below the title, the image and two gaps: a 16-pixel font with a
		// 100-pixel image gives 16 + 5 + 6 + 100 = 127.
		drawDiscY = Global.font.getHeight() + START_Y + BETWEEN * 2
				+ imgRecommend[currRcmdIndx].getHeight();
		if (recommendDisc[currRcmdIndx] != null) {
			// The wrap box is 50 pixels narrower than the screen and leaves one font line free at
			// the bottom for the command bar.
			autoText.initAutoLines(recommendDisc[currRcmdIndx], Global.font,
					Global.scrWidth - 50, Global.scrHeight - drawDiscY
							- Global.font.getHeight(), 0x0);
		}
	}

	/**
	 * 响应按键
	 */
	public void press() {
		if (Global.Cancel()) { // 取消按钮
			// needExit decides whether Cancel shuts down the whole game, releasing the player
			// first, or returns to the cover subsystem.
			if (needExit) {
				if (game.player != null) {
					game.player.release();
				}
				SimpleGame.instance.stop();
			} else {
				game.setCurrSys(game.cover, -1, true, true, true);
			}
			Global.resetAllKeyState();
		} else if (Global.LeftCmd()) { // 进入申请／免费下载
			if (recommendAddress[currRcmdIndx] != null) {
				try {
					MainLet.instance.platformRequest(
							recommendAddress[currRcmdIndx] );
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The game stops even when there is no link to open.
			SimpleGame.instance.stop();
			Global.resetAllKeyState();
		} else if (Global.Left()) { // 切换上一个游戏
			currRcmdIndx--;
			currRcmdIndx = currRcmdIndx < 0 ? (byte) (num - 1) : currRcmdIndx;
			// Resetting addNum restarts the 50-frame auto-advance, so a manual switch is not
			// overridden at once.
			addNum = 0;
			updateDisc();
			Global.resetAllKeyState();
		} else if (Global.Right()) { // 切换下一个游戏
			currRcmdIndx++;
			currRcmdIndx = currRcmdIndx >= num ? 0 : currRcmdIndx;
			addNum = 0;
			updateDisc();
			Global.resetAllKeyState();
		}else if(Global.Up()){
			if (autoText.getBeginLine()>0) {
				autoText.addBeginLine(-1);
			}
		}else if(Global.Down()){
			// Scrolling stops once the last line is visible, keeping beginLine in 0..totalLine -
			// maxRows.
			if (autoText.getBeginLine()<autoText.getTotalLine()-autoText.getCurrentMaxRows()) {
				autoText.addBeginLine(1);
			}
		}
	}

	/**
	 * 绘制回调函数
	 * 
	 * @param g
	 *            画笔
	 */
	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		g.setColor(0xff0000);
		g.setFont(Global.font);
		g.drawString(recommendName[currRcmdIndx], Global.scrWidth >> 1,
				START_Y, Graphics.HCENTER | Graphics.TOP);
		g.setFont(Global.fontLarge);
		// The two arrow positions, at the edges or 3 pixels inside them, alternate with
		// showDirection to make the arrows blink.
		if (showDirection) {
			g.drawString(">>", Global.scrWidth, Global.scrHeight >> 1,
					Graphics.RIGHT | Graphics.TOP);
			g.drawString("<<", 0, Global.scrHeight >> 1, Graphics.LEFT
					| Graphics.TOP);
		} else {
			g.drawString(">>", Global.scrWidth - 3, Global.scrHeight >> 1,
					Graphics.RIGHT | Graphics.TOP);
			g.drawString("<<", 3, Global.scrHeight >> 1, Graphics.LEFT
					| Graphics.TOP);
		}
		g.drawImage(imgRecommend[currRcmdIndx], Global.scrWidth >> 1,
				START_Y + Global.font.getHeight() + BETWEEN, Graphics.HCENTER
						| Graphics.TOP);
		autoText.drawObj(g, Global.sceneWidth >> 1, drawDiscY, 0xffffff,
				Graphics.HCENTER | Graphics.TOP);
		if (needExit) {
			drawCommand(g, "免费下载", "退出");
		} else {
			drawCommand(g, "免费下载", "返回");
		}
		// count runs once per paint: the up marker shows while count % 12 is 0..7 and the down
		// marker while it is 5..11, so the two alternate and overlap at 5..7.
		count++;
		// The up triangle appears only when the text is scrolled down from its first line.
		if (autoText.getBeginLine() > 0&&count%12<8) {
			g.setColor(0xffffff);
			g.fillTriangle(Global.scrWidth / 2 - 14, Global.scrHeight - 3,
					Global.scrWidth / 2 - 4, Global.scrHeight - 3,
					Global.scrWidth / 2 - 9, Global.scrHeight - 12);
		}
		// The down triangle appears only while more lines lie below the visible rows.
		if (autoText.getBeginLine() < autoText.getTotalLine()-autoText.getCurrentMaxRows()&&count%12>4) {
			g.setColor(0xffffff);
			g.fillTriangle(Global.scrWidth / 2 + 14, Global.scrHeight - 12,
					Global.scrWidth / 2 + 3, Global.scrHeight - 12,
					Global.scrWidth / 2 + 9, Global.scrHeight - 3);
		}
	};
	int count = 0;

	/**
	 * Blanks a bar one font line high at the bottom; a null label is left out, red on the left and
	 * light grey on the right.
	 */
	public void drawCommand(Graphics g, String LCmd, String RCmd) {
		g.setColor(0);
		g.fillRect(0, Global.scrHeight - Global.font.getHeight(), Global.scrWidth, Global.font.getHeight());
		if (LCmd != null) {
			g.setColor(0xff0000);
			g.drawString(LCmd, 0, Global.scrHeight, Graphics.LEFT
					| Graphics.BOTTOM);
		}
		if (RCmd != null) {
			g.setColor(0xebe9e9);
			g.drawString(RCmd, Global.scrWidth, Global.scrHeight,
					Graphics.RIGHT | Graphics.BOTTOM);
		}
	}

	public void pointerDragged(int x, int y) {
	}

	public void pointerPressed(int x, int y) {
		// Taps in these fixed pixel boxes near the bottom corners are passed to game.keyPressed as
		// key codes -6 and -7.
		if (x > 0 && x < 40 && y > 300 && y < 320) {
			game.keyPressed(-6);
		} else if (x > 200 && x < 240 && y > 300 && y < 320) {
			game.keyPressed(-7);
		}
	}

	public void pointerReleased(int x, int y) {
		Global.resetKeyState();
	}

	/**
	 * 释放资源清理内存
	 */
	public void clear() {
		// Only drops the references; initRes reloads any null slot on the next init.
		for (int i = 0; i < num; i++) {
			imgRecommend[i] = null;
		}
	}

	/**
	 * 载入游戏存档数据
	 */
	public void load(DataInputStream dis) throws IOException {
	}

	/**
	 * 保存进度
	 */
	public void save(DataBase db) {
	}

	/**
	 * Returns null for a path that does not end in .png or when loading throws an IOException.
	 */
	public Image getImage(String path) {
		Image tmp = null;
		if (path.endsWith(".png")) {
			try {
				tmp = Image.createImage(path);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return tmp;
	}

	public void initRes() {
		for (int i = 0; i < num; i++) {
			if (imgRecommend[i] == null) {
				imgRecommend[i] = getImage("/rpg/add/rcd" + (i + 1) + ".png");
			}
		}
	}

	public void pause() {

	}

	public void resume() {
	}

}
