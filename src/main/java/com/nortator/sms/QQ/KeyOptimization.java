/*
 * Tracks a state for each of 19 logical keys in shared static arrays: the four directions, fire,
 * the two soft keys, star, pound and the digits 0 to 9. keyPressed and keyReleased map a raw
 * platform key code to its index through specKeyCode and record a press or a release. updateKeys,
 * run once per main loop, frees released keys and turns keys held for more than 500 ms into
 * repeats. The query methods read these states, and isClickKey and isClickAnyKey also consume
 * them. Every path goes through operateKey, and specKeyCode has to be filled by loadSpecKey or
 * bindKeys before any key event can match.
 */
package com.nortator.sms.QQ;

/**
 * 按键控制模块 对所有的按键进行灵活的配置以及根据设备的不同动态切换 按一次按键只响应一次且确认按键成功 每次按键若没确认成功于半秒间自动重新确认
 */
public final class KeyOptimization
{
	
	
	
	/**
	 * The index order here is the same as the column order of each keyDef row.
	 */
	public final static byte SPECKEY_UP = 0;
	public final static byte SPECKEY_DOWN = 1;
	public final static byte SPECKEY_LEFT = 2;
	public final static byte SPECKEY_RIGHT = 3;
	public final static byte SPECKEY_FIRE = 4;
	public final static byte SPECKEY_LEFTSOFT = 5;
	public final static byte SPECKEY_RIGHTSOFT = 6;
	
	/**
	 * Indexes below KEY_MAXNUM address specKeyCode, KEY_BUFFER and lastTime. keyIndex arguments
	 * take these values.
	 */
	public final static byte KEY_STAR = 7;
	public final static byte KEY_POUND = 8;
	public final static byte KEY_NUM0 = 9;
	public final static byte KEY_NUM1 = 10;
	public final static byte KEY_NUM2 = 11;
	public final static byte KEY_NUM3 = 12;
	public final static byte KEY_NUM4 = 13;
	public final static byte KEY_NUM5 = 14;
	public final static byte KEY_NUM6 = 15;
	public final static byte KEY_NUM7 = 16;
	public final static byte KEY_NUM8 = 17;
	public final static byte KEY_NUM9 = 18;
	public final static byte KEY_MAXNUM = 19;

	/**
	 * Lifecycle: a press sets PRESSED. isClickKey turns PRESSED into PRESSED_RESPONSE. Either of
	 * those becomes REPEAT after 500 ms. A release sets RELEASED from any state, and the next
	 * updateKeys sets FREE.
	 */
	public final static byte KEY_FREE = 0;
	public final static byte KEY_RELEASED = 1; // 放开,按键结束
	public final static byte KEY_PRESSED = 2; // 已按下
	public final static byte KEY_REPEAT = 3; // 持续按下,由KEY_PRESSED转换而来,用于内部检测
	public final static byte KEY_PRESSED_RESPONSE = 4; // 按键被点击并已做出响应
	// --------------------key_buffer---------------------

	public final static byte OPTKEY_PRESS = 0;
	public final static byte OPTKEY_RELEASED = 1;
	public final static byte OPTKEY_REPEAT = 2;
	public final static byte OPTKEY_CLEAR = 3;
	public final static byte OPTKEY_CLEARALL = 4;
	public final static byte OPTKEY_GETPRESS = 5;
	public final static byte OPTKEY_GETREPEAT = 6;
	public final static byte OPTKEY_GETRELEASED = 7;
	public final static byte OPTKEY_GETANY = 8;
	public final static byte OPTKEY_GETPRESSANY = 9;
	
	public static boolean SKIP_APPPROPERTY = false;

	public static boolean isNeedCombinedAction = false;

	// 各设备的按键配置：上 下 左 右 确认 左软 右软 * # 0-9
	private static final byte keyDef[][] = {
			{ 1, 3, 2, 1, 1, 1, 1, 2, 4 },
			{ 1, 2, 3, 4, 5, 6, 7, '*', '#',
					'0', '1', '2', '3', '4', '5', '6', '7', '8', '9' },
			{ 1, 6, 2, 5, 20, 21, 22, '*', '#',
					'0', '1', '2', '3', '4', '5', '6', '7', '8', '9' },
			{ 1, 2, 3, 4, 5, 21, 22, '*', '#',
					'0', '1', '2', '3', '4', '5', '6', '7', '8', '9' },
		    { 15, 16, 17, 18, 24, 22, 21, '*', '#',
				'0', '1', '2', '3', '4', '5', '6', '7', '8', '9' }};

	/**
	 * Maps each logical index to its positive raw key code. bindKeys stores the codes as bytes, so
	 * only codes in the byte range match exactly.
	 */
	public static byte specKeyCode[] = new byte[KEY_MAXNUM];
	// 按键状态缓存
	public static byte KEY_BUFFER[] = new byte[KEY_MAXNUM];
	/**
	 * Time of the last press in milliseconds, set to 0 when the key is cleared.
	 */
	public static long lastTime[] = new long[KEY_MAXNUM];
	/**
	 * These are the codes that loadSpecKey compares with columns 5 and 6 of keyDef. With the
	 * defaults 6 and 7, row 1 matches.
	 */
	public static int key_SoftLeft = 6;
	public static int key_SoftRight = 7;

	// 根据软键键值选择按键配置
	public static void loadSpecKey()
	{
		// 查找左软键或右软键匹配的配置
		for (int i = 1; i < keyDef.length; i++)
		{
			// The search starts at row 1, and the first row where either soft key matches wins. If
			// no row matches, specKeyCode is left as it was.
			if (keyDef[i][5] == key_SoftLeft
					|| keyDef[i][6] == key_SoftRight)
			{
				// When GGameScreen.srcHeight is 320 or 149, row 3 is used instead of row 2. The
				// two rows differ only in the direction and fire codes.
				if (i == 2 && (GGameScreen.srcHeight == 320 || GGameScreen.srcHeight ==149))
					i = 3;
				System.arraycopy(keyDef[i], 0, specKeyCode, 0, KEY_MAXNUM);
				break;
			}
		}
	}

	public static void bindKeys(int keyCodes[])
	{
		// Key states are reset before the new codes are applied. The array must hold exactly
		// KEY_MAXNUM codes.
		clear();
		if (keyCodes.length != specKeyCode.length)
		{
			throw new java.lang.ArrayIndexOutOfBoundsException("\ufffd\ufffd\ufffd\ufffd\u053d\ufffd\ufffd");
		}
		else
		{
			for (int i = 0; i < keyCodes.length; i++)
			{
				specKeyCode[i] = (byte) keyCodes[i];
			}
		}
	}

	public static void bindKeys(int index, int[] keyCodes)
	{
		clear();
	}

	public static void clear()
	{
		operateKey(OPTKEY_CLEARALL, 0);
	}

	/**
	 * 按键相应按键序号
	 * 
	 * @param keycode
	 *            [真实键值]
	 */
	public static void keyPressed(int keycode)
	{
		operateKey(OPTKEY_PRESS, keycode);
	}

	/**
	 * 按键放开按键序号
	 * 
	 * @param keycode
	 *            [真实键值]
	 */
	public static void keyReleased(int keycode)
	{
		operateKey(OPTKEY_RELEASED, keycode);
	}

	/**
	 * 更新按键缓存 请置于主循环内
	 * 
	 */
	public static void updateKeys()
	{
		for (int i = 0; i < KEY_BUFFER.length; i++)
		{
			switch (KEY_BUFFER[i])
			{
			case KEY_RELEASED:
				// The code is looked up again through getIdx, so it acts on the first index that
				// holds this code.
				operateKey(OPTKEY_CLEAR, specKeyCode[i]);
				break;
			case KEY_PRESSED:
				// Example: a press at time t followed by updateKeys at t+600 makes the key REPEAT,
				// and isPressedKey then returns true until the key is released.
				if ( (System.currentTimeMillis() - lastTime[i]) > 500)
				{
					operateKey(OPTKEY_REPEAT, specKeyCode[i]);
				}
				break;
			case KEY_PRESSED_RESPONSE:
				if ( (System.currentTimeMillis() - lastTime[i]) > 500)
				{
					operateKey(OPTKEY_REPEAT, specKeyCode[i]);
				}
				break;
			case KEY_REPEAT:
				// FreeKey
				break;
			default:
				// FreeKey
				break;
			}
		}
	}

	/**
	 * 按键是否处于持续按下状态
	 * 
	 * @param keyIndex
	 *            按键序号
	 * @return 是否按下按键
	 */
	public static boolean isPressedKey(int keyIndex)
	{
		return operateKey(OPTKEY_GETREPEAT, specKeyCode[keyIndex]);
	}

	/**
	 * 是否有任意按键未处于空闲状态
	 */
	public static boolean isPressedAnyKey()
	{
		return operateKey(OPTKEY_GETPRESSANY, 0);
	}

	/**
	 * 按键是否被点击 只响应一次
	 */
	public static boolean isClickKey(int keyIndex)
	{
		// This consumes the click: the state moves to PRESSED_RESPONSE, so a second call returns
		// false until the next press.
		return operateKey(OPTKEY_GETPRESS, specKeyCode[keyIndex]);
	}

	/**
	 * 是否有任意按键被点击 并清空所有按键状态
	 */
	public static boolean isClickAnyKey()
	{
		return operateKey(OPTKEY_GETANY, 0);
	}

	/**
	 * 按键是否被放开
	 * 
	 * @param keyIndex
	 *            按键序号
	 * @return 按键是否被放开
	 */
	public static boolean isReleasedKey(int keyIndex)
	{
		// This does not consume the state. It stays true until the next updateKeys frees the key.
		return operateKey(OPTKEY_GETRELEASED, specKeyCode[keyIndex]);
	}

	/**
	 * 获取被放开的按键编号
	 * 
	 */
	public static int getReleasedKey()
	{
		// Returns the raw code, not the index, of the first released key, or -1 if none is
		// released.
		for (int i = 0; i < KEY_BUFFER.length; i++)
		{
			if (KEY_BUFFER[i] == KEY_RELEASED)
			{
				return specKeyCode[i];
			}
		}
		return -1;
	}

	/**
	 * 转换为正键值
	 * 
	 * @param keycode
	 * @return
	 */
	public static int convertKey(int keycode)
	{
		// Makes -6 and 6 map to the same specKeyCode entry.
		return keycode < 0 ? (-keycode) : keycode;
	}

	/**
	 * 按键索引定位
	 * 
	 * @param key
	 * @return 按键索引
	 */
	private static int getIdx(int key)
	{
		// Linear search in which the first match wins. For an unmapped code it returns -1, which
		// makes the per-key operations do nothing and return false.
		key = convertKey(key);
		for (int i = 0; i < specKeyCode.length; i++)
		{
			if (specKeyCode[i] == key)
			{
				return i;
			}
		}
		return -1;
	}

	public static boolean operateKey(int opt, int param)
	{
		switch (opt)
		{
		case OPTKEY_PRESS:
		{
			int idx = getIdx(param);
			if (idx >= 0)
			{
				// A repeated press restarts the 500 ms hold timer.
				KEY_BUFFER[idx] = KEY_PRESSED;
				lastTime[idx] = System.currentTimeMillis();
				return true;
			}
		}
			break;
		case OPTKEY_RELEASED:
		{
			int idx = getIdx(param);
			if (idx >= 0)
			{
				KEY_BUFFER[idx] = KEY_RELEASED;
				return true;
			}
			break;
		}
		case OPTKEY_REPEAT:
		{
			int idx = getIdx(param);
			if (idx >= 0)
			{
				KEY_BUFFER[idx] = KEY_REPEAT;
				return true;
			}
			break;
		}
		case OPTKEY_CLEAR:
		{
			int idx = getIdx(param);
			if (idx >= 0)
			{
				KEY_BUFFER[idx] = KEY_FREE;
				lastTime[idx] = 0;
				return true;
			}
			break;
		}
		case OPTKEY_CLEARALL:
		{
			for (int i = 0; i < KEY_BUFFER.length; i++)
			{
				KEY_BUFFER[i] = KEY_FREE;
				lastTime[i] = 0;
			}
			return true;
		}
		case OPTKEY_GETPRESS:
		{
			int idx = getIdx(param);
			if (idx >= 0)
			{
				if (KEY_BUFFER[idx] == KEY_PRESSED)
				{
					// This step from PRESSED to PRESSED_RESPONSE is what makes a click answer only
					// once. updateKeys can still turn the key into REPEAT later.
					KEY_BUFFER[idx] = KEY_PRESSED_RESPONSE;
					return true;
				}
			}
			break;
		}
		case OPTKEY_GETREPEAT:
		{
			int idx = getIdx(param);
			if (idx >= 0)
			{
				if (KEY_BUFFER[idx] == KEY_REPEAT)
				{
					return true;
				}
			}
			break;
		}
		case OPTKEY_GETRELEASED:
		{
			int idx = getIdx(param);
			if (idx >= 0)
			{
				if (KEY_BUFFER[idx] == KEY_RELEASED)
				{
					return true;
				}
			}
			break;
		}
		case OPTKEY_GETANY:
		{
			int cnt = 0;
			// Frees every key that is not free and reports whether there was at least one.
			for (int i = 0; i < KEY_BUFFER.length; i++)
			{
				if (KEY_BUFFER[i] != KEY_FREE)
				{
					cnt++;
					KEY_BUFFER[i] = KEY_FREE;
					lastTime[i] = 0;
				}
			}
			if (cnt > 0)
			{
				return true;
			}
			break;
		}
		case OPTKEY_GETPRESSANY:
		{
			for (int i = 0; i < KEY_BUFFER.length; i++)
			{
				if (KEY_BUFFER[i] != KEY_FREE)
				{
					return true;
				}
			}
			break;
		}
		}
		// Reached for an unmapped code, a state that does not match, or an unknown opcode.
		return false;
	}
}
