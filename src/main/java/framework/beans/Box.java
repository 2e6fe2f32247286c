/*
 * Represents a treasure box placed on a map tile as a stationary sprite. Its contents are read
 * from a data stream, and it is drawn with a closed or open animation. The first open() call on a
 * closed box adds its equipment, prop and money to the player's counts. It also stores what was
 * gained in the static itemName, itemNum and itemMoney fields and blocks notifications through
 * Notify.blocking and Global.notifing. The next open() call, on the now open box, clears that
 * blocking and the static flag.
 */
package framework.beans;

import Actor.PropState;

import android.util.Log;

import framework.Global;
import framework.Sys;
import framework.animation.Playerr;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.notifier.Notify;
import framework.subsystems.MasterInfo;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class Box extends Role {
	public static final byte CLOSE = 0;
	public static final byte OPEN = 1;

	public static final byte FREE_ITEM = 0;
	public static final byte PAY_ITEM = 1;
	public static final byte FREE_MONSTER = 2;
	public byte type = 0;
	public static final String[] names = { "宝箱", "宝箱", "宝箱" };
	public int boxid;
	public String mapName;
	public int tileX, tileY;
	public int equipid, propid, num;
	public int money;

	public static final String boxStr = "/rpg/sprite/" + Sys.boxSpr;
	public boolean isOpen;
	public int aniNo;
	/**
	 * Shared by every box: true while the result of an opened box is on show, set in open() and
	 * cleared by the next open().
	 */
	public static boolean flag = false;
	public static String itemName;
	public static int itemNum;
	public static int itemMoney;
	public boolean repeatable = false;

	/**
	 * type is still 0 here, so name always starts as names[0].
	 */
	public Box(int id) {
		super(-2, null, null, null);
		init();
		this.name = names[type];

	}

	public void init() {
		// The animation starts on the CLOSE action; drawBody later switches it to aniNo.
		ag = new Playerr(boxStr);
		ag.playAction(CLOSE, -1);

		setRect();

	}

	public void clear() {

	}

	/**
	 * 方法名称：read 方法功能描述： 传入参数：DataInputStream 对象 返回值类型：void
	 * 异常情况：IOException
	 * **/
	public void read(DataInputStream din) throws IOException {
		boxid = din.readInt();
		mapName = din.readUTF();
		tileX = din.readInt();
		tileY = din.readInt();
		equipid = din.readInt();
		propid = din.readInt();
		num = din.readInt();
		money = din.readInt();
	}

	/**
	 * Only sets aniNo; the animation change takes effect on the next drawBody call.
	 */
	public void setBoxState(boolean isOpen) {
		this.isOpen = isOpen;
		if (isOpen) {
			aniNo = OPEN;
		} else {
			aniNo = CLOSE;
		}

	}

	public void open() {
		if (isOpen) {
			Global.resetAllKeyState();
			flag = false;
			Notify.blocking = false;
			Global.notifing = false;
		} else {
			// A PAY_ITEM box only logs and stays closed, so later calls land here again.
			if (type == PAY_ITEM) {
				if (Sys.ENABLE_LOG) System.out.println("收费");
			} else {
				flag = true;
				// getItem marks the box open, so the following open() call takes the first branch
				// and ends the blocking.
				getItem();
				Notify.blocking = true;
				Global.notifing = true;
				Log.d("------------------", "xxx");
			}
			Global.resetAllKeyState();
		}
	}

	public void getItem() {
		// A FREE_MONSTER box grants nothing but is still marked open below.
		if (type != FREE_MONSTER) {
			// An id of 99 means no equipment; equipment counts live in propnum from index 14 up.
			if (equipid != 99) {
				PropState.propnum[equipid + 14] += num;
				if (PropState.propnum[equipid + 14] >= 99) {
					// After clamping, num is what fitted under 99: a count of 95 plus 10 keeps 4.
					num -= PropState.propnum[equipid + 14] - 99;
					PropState.propnum[equipid + 14] = 99;
				}
			}
			if (propid != 99) {
				// num is shared, so if the equipment clamp above shrank it, the prop is credited
				// only with the reduced count.
				PropState.propnum[propid] += num;
				if (PropState.propnum[propid] >= 99) {
					num -= PropState.propnum[propid] - 99;
					PropState.propnum[propid] = 99;
				}
			}
			if (money != 0) {
				Global.money += money;
				if (Global.money >= 9999999) {
					// money becomes the amount that actually fitted under the cap: 9999990 plus 20
					// gives 10000010, so money becomes 20 - 11 = 9.
					money -= Global.money - 9999999;
					Global.money = 9999999;
				}
			}
			// A box with equipment and no prop is named by its equipment; a money box (both ids 99)
			// reads Propdatas[99], so that table must have an entry at index 99.
			itemName = propid == 99 && equipid != 99 ? MasterInfo.Equipdatas[equipid].name
					: MasterInfo.Propdatas[propid].name;
			itemNum = num;
			itemMoney = money;
		}
		setBoxState(true);

	}

	public void drawBody(Graphics g, int offx, int offy) {
		if (Sys.DEBUG_ON) {
			g.setColor(0xff00ff00);
			// The debug outline is drawn in tile coordinates, two pixels larger on each side, even
			// when the box is hidden.
			g.fillRect(tileX * PMap.tileWH - offx - 2, tileY * PMap.tileWH - offy - 2,
					PMap.tileWH + 4, PMap.tileWH + 4);
		}
		if (!isVisible()) return;
		ag.playAction(aniNo, -1);
		ag.paint(g, x - offx, getBottomY() - offy);
	}

	/**
	 * This method and the movement and facing overrides below do nothing, so a box never moves.
	 */
	public boolean extraMove(PMap tileMap) {

		return true;
	}

	public void playAniState(PMap tileMap) {

	}

	public void moveDown(PMap tileMap, int distance) {

	}

	public void moveUp(PMap tileMap, int distance) {

	}

	public void moveRight(PMap tileMap, int distance) {

	}

	public void moveLeft(PMap tileMap, int distance) {

	}

	public void backFaceDown(PMap tileMap, int distance) {

	}

	public void backFaceUp(PMap tileMap, int distance) {

	}

	public void backFaceRight(PMap tileMap, int distance) {

	}

	public void backFaceLeft(PMap tileMap, int distance) {

	}

}
