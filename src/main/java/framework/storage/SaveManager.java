/*
 * Saves and restores the game state of one slot, a record store named Global.rmsRoot plus the slot
 * number. saveGame writes a fixed sequence of fields through DataBase with no tags or per-array
 * counts, and loadGame reads them back in the same order and with the same types, so any field
 * added to one must be added at the same place in the other. Objects in needStore write their own
 * data after the built-in fields, and loading calls them in the same list order. The slot's
 * exists, date and level entries change only after a successful save.
 */
package framework.storage;

import Actor.PropState;

import framework.Global;
import framework.SimpleGame;
import framework.Sys;
import framework.script.bean.Calcable;
import framework.script.bean.Const;
import framework.util.CatLog;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

/**
 * 保存游戏管理器
 */
public class SaveManager {

	// 游戏主视图引航
	public SimpleGame main;

	// 需要存储的视图队列
	public Vector needStore = new Vector();

	/**
	 * Keeps the game object, whose mm and masterinfo members are read on save and written on load.
	 */
	public SaveManager(SimpleGame main) {
		this.main = main;
	}

	/**
	 * 保存游戏，将游戏存入第store个插槽
	 */
	public void saveGame(int store) {
		// 调用存储的类
		DataBase dataBase = new DataBase(Global.rmsRoot + store);

		// Date and level text go first; loadGame reads and discards them, and after a successful
		// store they are also kept in rmsDate and rmsLvl.
		String date = getDate();
		dataBase.putUTF(date);

		String lvl = Global.walkHero.LEVEL + "级";
		dataBase.putUTF(lvl);

		// The level is stored again as an int, the form loadGame restores it from.
		dataBase.putInt(Global.walkHero.LEVEL);
		// 保存游戏的个人资料
		dataBase.putInt(Global.money);
		dataBase.putInt(Global.heroExp);
		dataBase.putInt(main.mm.hpiconid);
		dataBase.putInt(main.mm.mpiconid);
		dataBase.putBool(Global.isAutoUseSupply);
	     if(Sys.ENABLE_LOG) {
		System.out.println("put money"+Global.money);
	     }
		// 保存地图
		dataBase.putInt(Global.curopenmap);
		
		dataBase.putInt(main.masterinfo.getTask());
		
		
		// 保存道具
		int i;
		// Array lengths are not written, so each array must have the same length when loading as
		// when saving.
		for (i = 0; i < PropState.propnum.length; i++) {
			dataBase.putInt(PropState.propnum[i]);
		}
		// 保存装备
		for (i = 0; i < PropState.EmployProp.length; i++) {
			dataBase.putInt(PropState.EmployProp[i]);
		}
		//保存打开地图
		for (i = 0; i < Global.ismapopen.length; i++) {
			dataBase.putInt(Global.ismapopen[i]);
		}
		
		//地图id
		dataBase.putInt(Global.curmap);
		 //保存HP,MP(as buffer)
		dataBase.putInt(Global.walkHero.HpBuf);
		dataBase.putInt(Global.walkHero.MpBuf);
		dataBase.putInt(Global.walkHero.AttBuf);
		 dataBase.putInt(Global.walkHero.DefBuf);
		dataBase.putInt(Global.walkHero.DoubleBuf);
		 dataBase.putInt(Global.walkHero.EvaBuf);
		 
		 	//保存血量
			dataBase.putInt(Global.walkHero.HP[0]);
			dataBase.putInt(Global.walkHero.HP[1]);
		//保存魔量
			dataBase.putInt(Global.walkHero.MP[0]);
			dataBase.putInt(Global.walkHero.MP[1]);
			
			//保存技能等级
			for (i = 0; i < Global.skilllevel.length; i++) {
				dataBase.putInt(Global.skilllevel[i]);
			}
			//保存技能buff
			dataBase.putInt(Global.walkHero.skillHpBuff);
			dataBase.putInt(Global.walkHero.skillMpBuff);
			dataBase.putInt(Global.walkHero.skillDoubleBuff);
			dataBase.putInt(Global.walkHero.skillEvaBuff);
			//保存技能冷却时间
			dataBase.putInt(Global.coolingtime[0][0]);
			dataBase.putInt(Global.coolingtime[1][0]);
			dataBase.putInt(Global.coolingtime[2][0]);
			dataBase.putInt(Global.coolingtime[3][0]);
			
			dataBase.putInt(Global.coolingtime[0][1]);
			dataBase.putInt(Global.coolingtime[1][1]);
			dataBase.putInt(Global.coolingtime[2][1]);
			dataBase.putInt(Global.coolingtime[3][1]);
			//以下为4个技能的某些状态,4种
			dataBase.putBool(Global.isSkillbegan[0]);
			dataBase.putBool(Global.isSkillbegan[1]);
			dataBase.putBool(Global.isSkillbegan[2]);
			dataBase.putBool(Global.isSkillbegan[3]);
		// 存变量
		int size = Global.sconst.size();
		if(Sys.ENABLE_LOG) {
		System.out.println("saved const = " + size);
		}
		dataBase.putInt(size);
		Enumeration enums = Global.sconst.elements();
		while (enums.hasMoreElements()) {
			Const c = (Const) enums.nextElement();
			dataBase.putUTF(c.name);
			dataBase.putInt(c.getValue());
		}// while

		// Every box writes its open flag, including repeatable ones.
		for (i = 0; i < Global.boxList.length; i++) {
			dataBase.putBool(Global.boxList[i].isOpen);
		}


		// 加入其他需要存档的部分
		for (i = 0; i < needStore.size(); i++) {
			Saveable sub = (Saveable) needStore.elementAt(i);
			sub.save(dataBase);
		}// for
		// 存储完毕
		if (!dataBase.storeRec()) {
			return;
		}
		// The slot metadata is updated only once the record is stored.
		Global.rmsExists[store] = true;
		// date
		Global.rmsDate[store] = date;
		// level
		Global.rmsLvl[store] = lvl;
	}

	/**
	 * Uses a fixed UTC+8 zone; Calendar.MONTH is zero-based, hence the +1, and parts are not
	 * zero-padded, so a month index of 2 prints as 3.
	 */
	private String getDate() {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00"));
		return c.get(Calendar.YEAR) + "." + 
				(c.get(Calendar.MONTH)+1) + "." + 
				c.get(Calendar.DATE);
	}

	/**
	 * 取出第store号存档
	 */
	public void loadGame(int store) {
		// 调用读入的类
		DataBase dataBase = new DataBase(Global.rmsRoot + store);
		// An empty or missing slot has no record, and then nothing is loaded.
		DataInputStream din = dataBase.getDataInputStream();
		if (din == null) {
			return;
		}
		int i;
		// An IOException partway through is logged and leaves every field read before it already
		// overwritten.
		try {
			main.mm.resetSettings();
			// 取出时间
			din.readUTF();
			
			// 取出等级
			din.readUTF();
			
			
			// The two text fields above are skipped; the level is taken from this int.
			Global.walkHero.LEVEL = din.readInt();
			// 读出个人资料
			Global.money = din.readInt();
			Global.heroExp = din.readInt();
			main.mm.hpiconid = din.readInt();
			main.mm.mpiconid = din.readInt();
			Global.isAutoUseSupply = din.readBoolean();

			// 读出地图openindex
			Global.curopenmap = din.readInt();
			
			main.masterinfo.setTask(din.readInt());
			
			// 道具编号
			for (i = 0; i < PropState.propnum.length; i++) {
				PropState.propnum[i] = din.readInt();
			}

			// Reads nothing from the stream: for each weapon marked bought, indices 0 to 3 set
			// prop 38 to 41 to 1, so index 2 sets propnum[40]; any higher index uses the default
			// 38.
			for (i = 0; i < Global.isBuyWeapon.length; i++) {
				System.out.println(" i =============== " + i);
				if (Global.isBuyWeapon[i]) {
					int num = 38;
					switch (i) {
					case 0:
						num = 38;
						break;
					case 1:
						num = 39;
						break;
					case 2:
						num = 40;
						break;
					case 3:
						num = 41;
						break;
					}
					PropState.propnum[num] = 1;
					System.out
							.println("PropState.propnum[" + num
									+ "] =============== "
									+ PropState.propnum[num]);
				}
			}

			// 装备
			for (i = 0; i < PropState.EmployProp.length; i++) {
				PropState.EmployProp[i] = din.readInt();
				// Only equipment slot 0 with a value other than -1 updates the outfit; a stored 38
				// gives accouterId 2.
				if (i == 0 && PropState.EmployProp[i] != -1) {
					Global.isreplace = 1;
					Global.accouterId = PropState.EmployProp[i] - 36;
					Global.resetAccouterImage();
				}

			}
			// 地图
			for (i = 0; i < Global.ismapopen.length; i++) {
				Global.ismapopen[i] = din.readInt();
			}
			// 地图Id
			Global.curmap = din.readInt();
			// HP,MP
			Global.walkHero.HpBuf = din.readInt();
			Global.walkHero.MpBuf = din.readInt();
			Global.walkHero.AttBuf = din.readInt();
			Global.walkHero.DefBuf = din.readInt();
			Global.walkHero.DoubleBuf = din.readInt();
			Global.walkHero.EvaBuf = din.readInt();
			//血+魔量
			Global.walkHero.HP[0] = din.readInt();
			Global.walkHero.HP[1] = din.readInt();
			Global.walkHero.MP[0] = din.readInt();
			Global.walkHero.MP[1] = din.readInt();
			//技能等级
			for (i = 0; i < Global.skilllevel.length; i++) {
				// Saved as an int but narrowed to byte, so values outside -128 to 127 wrap.
				Global.skilllevel[i] = (byte) din.readInt();
			}
			//技能buff
			Global.walkHero.skillHpBuff = din.readInt();
			Global.walkHero.skillMpBuff = din.readInt();
			Global.walkHero.skillDoubleBuff = din.readInt();
			Global.walkHero.skillEvaBuff = din.readInt();
			//技能冷却时间
			Global.coolingtime[0][0] = din.readInt();
			Global.coolingtime[1][0] = din.readInt();
			Global.coolingtime[2][0] = din.readInt();
			Global.coolingtime[3][0] = din.readInt();
			Global.coolingtime[0][1] = din.readInt();
			Global.coolingtime[1][1] = din.readInt();
			Global.coolingtime[2][1] = din.readInt();
			Global.coolingtime[3][1] = din.readInt();
			
			Global.isSkillbegan[0] = din.readBoolean();
			Global.isSkillbegan[1] = din.readBoolean();
			Global.isSkillbegan[2] = din.readBoolean();
			Global.isSkillbegan[3] = din.readBoolean();

			// 读出变量
			int size = din.readInt();

			// The table is cleared and rebuilt from the stored pairs; the constructor only sets
			// the stored value, so no global is written here.
			Global.sconst.clear();
			for (int k = 0; k < size; k++) {
				String name = din.readUTF();
				int value = din.readInt();
				Calcable c = new Const(name, value);
				Global.sconst.put(name, c);
			} // for

			for (i = 0; i < Global.boxList.length; i++) {
				// 每个箱子都存了状态，必须逐个读出以保持流对齐
				boolean isOpen = din.readBoolean();
				// Every flag is still read, but only boxes that are not repeatable take it;
				// repeatable boxes keep their current state.
				if (!Global.boxList[i].repeatable) {
					Global.boxList[i].setBoxState(isOpen);
				}
			}

			// 读取需要存档的Saveable
			for (i = 0; i < needStore.size(); i++) {
				Saveable sub = (Saveable) needStore.elementAt(i);
				sub.load(din);
			}

			// 关闭流
			din.close();
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

}
