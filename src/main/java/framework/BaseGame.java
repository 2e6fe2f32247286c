/*
 * Provides the shared input and drawing layer for a game. paint hands each frame to the subclass's
 * render, while the key and pointer callbacks turn raw events into static state that other code
 * reads. A key press is normalised with Global.standardKey, set as a bit in curKeyCode and pushed
 * onto tempKey. Outside a scan it also drives Global.keyState; during a scan it goes to
 * Global.scanKey. A release clears the bit, and keyState falls back to the last key still held.
 */
package framework;

import com.nordanex.achieve.AndroidSystem;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseGame implements Engine {
	public static final int KEY_0 = 1 << 0;
	public static final int KEY_1 = 1 << 1;
	public static final int KEY_2 = 1 << 2;
	public static final int KEY_3 = 1 << 3;
	public static final int KEY_4 = 1 << 4;
	public static final int KEY_5 = 1 << 5;
	public static final int KEY_6 = 1 << 6;
	public static final int KEY_7 = 1 << 7;
	public static final int KEY_8 = 1 << 8;
	public static final int KEY_9 = 1 << 9;
	public static final int KEY_STAR = 1 << 10;
	public static final int KEY_POUND = 1 << 11;
	public static final int KEY_DOWN = 1 << 13; // key_down
	public static final int KEY_LEFT = 1 << 14; // key_left
	public static final int KEY_RIGHT = 1 << 15; // key_right
	public static final int KEY_UP = 1 << 12; // key_up
	public static final int KEY_FIRE = 1 << 16; // key_fire
	public static final int KEY_SOFT_RIGHT = 1 << 17;
	public static final int KEY_SOFT_LEFT = 1 << 18;
	public static final int KEY_NULL = 1 << 19;
	/**
	 * Bitmask of all held keys built from the KEY_* flags; pressing '2' (code 50) and then UP sets
	 * it to 4 | 4096 = 4100.
	 */
	public static int curKeyCode = 0;
	/**
	 * Held keys in press order with no duplicates; its last element is the key keyState reverts to
	 * when another key is released.
	 */
	static Vector tempKey = new Vector();
	public static Image bufScreen;
		/**
		 * One key per pointer slot, indexed by the pointer id reported by AndroidSystem, with four
		 * slots.
		 */
		public static int[] jianzhiaa = new int[4];

	public static int PlayerMove_QingJianZhi = 0;
	public static int Move_jianzhi = 0;
	public static int pointerX = -1;
	public static int pointerY = -1;
	public static boolean keyPressed;
	public BaseGame() {
		Global.sceneWidth  = Global.scrWidth;
		Global.sceneHeight = Global.scrHeight;
	}

	public abstract void render(Graphics g);

	@Override
	public void paint(Graphics g) {
		render(g);
	}

	/**
	 * Maps a device key code to its KEY_* bit flag.
	 * 
	 * @param keyCode
	 * @return
	 */
	protected int convertKey(int keyCode) {
		switch (keyCode) {
			case 48:
				return KEY_0;
			case 49:
				return KEY_1;
			case 50:
				return KEY_2;
			case 51:
				return KEY_3;
			case 52:
				return KEY_4;
			case 53:
				return KEY_5;
			case 54:
				return KEY_6;
			case 55:
				return KEY_7;
			case 56:
				return KEY_8;
			case 57:
				return KEY_9;
			case 42:
				return KEY_STAR;
			case 35:
				return KEY_POUND;
			case -1:
				return KEY_UP;
			case -2:
				return KEY_DOWN;
			case -3:
				return KEY_LEFT;
			case -4:
				return KEY_RIGHT;
			case -5:
				return KEY_FIRE;
			case -7:
				return KEY_SOFT_RIGHT;
			case -6:
				return KEY_SOFT_LEFT;
			default:
				return KEY_NULL;
		}
	}

	@Override
	public void keyPressed(int key) {
		int standardKey = Global.standardKey(key);
		keyPressed = true;
		if (!Global.scaning) {
			// Stores the key in the slot of the pointer that fired, and leaves keyState equal to
			// the slot of the last pointer counted.
			for (int i = 0; i < AndroidSystem.instance.pointerCount; i++) {
				if (i == AndroidSystem.instance.pointerId) {
					jianzhiaa[i] = standardKey;
				}
				Global.keyState = jianzhiaa[i];
			}
			// with two pointers down, keep only the latest key
			if (AndroidSystem.instance.pointerCount > 1) {
				if (SimpleGame.jianzhiaa[0] != 0) {
					if (SimpleGame.jianzhiaa[1] != 0) {
						SimpleGame.jianzhiaa[0] = 0;
						Global.keyState = jianzhiaa[1];
					}
				}
			} else {
				if (AndroidSystem.instance.pointerCount > 1) {
					if (SimpleGame.jianzhiaa[1] != 0) {
						if (SimpleGame.jianzhiaa[0] != 0) {
							SimpleGame.jianzhiaa[1] = 0;
							Global.keyState = jianzhiaa[0];
						}
					}
				}
			}
		}
		else {
			// During a scan the key is captured only for Global.scanKey, and keyState is left
			// untouched.
			Global.scanKey = standardKey;
		}

		// Runs whether or not a scan is active, so curKeyCode and tempKey track held keys in both
		// modes.
		curKeyCode |= convertKey(standardKey);
		if (!tempKey.contains(new Integer(standardKey)))
			tempKey.addElement(new Integer(standardKey));
	}

	@Override
	public void keyReleased(int key) {
		int standardKey = Global.standardKey(key);

		curKeyCode &= ~convertKey(standardKey);
		tempKey.removeElement(new Integer(standardKey));
		reverseKeyState();
	}

	/**
	 * For example, holding LEFT then UP and releasing UP makes keyState LEFT again; releasing
	 * every key resets all key state through Global.
	 */
	public void reverseKeyState() {
		if (!tempKey.isEmpty()) {
			Integer key = (Integer) tempKey.lastElement();

			Global.keyState = key;
		} else{
			Global.resetAllKeyState();
		}
	}

	@Override
	public void pointerPressed(int x, int y) {
		// A new press clears the dragged flag, so dragged is only true once pointerDragged fires
		// during this press.
		Global.dragged = false;
		Global.pointerPressed = true;
	}

	@Override
	public void pointerReleased(int x, int y) {
		Global.pointerPressed = false;
	}

	@Override
	public void pointerDragged(int x, int y) {
		Global.dragged = true;
	}
}
