/*
 * Holds one quest and its state, which moves from NEW (the default 0) to GET, FINISH or DROP
 * through the three methods. Each change to a MAIN_MISSION quest also queues a text notice on
 * Global.notify.
 */
package framework.beans;

import framework.Global;
import framework.notifier.InfoNotify;

public class Mission {

	public static final int MAIN_MISSION = 0;

	public int id;

	public int type;

	public String name;

	public String descript;

	public int state;
	public static final int NEW = 0;
	public static final int GET = 1;
	public static final int FINISH = 2;
	public static final int DROP = 3;

	public Mission(int id,int type,String name,String descript){
		this.id = id;
		this.type = type;
		this.name = name;
		this.descript = descript;
	}

	public String toString(){
		return name;
	}

	/**
	 * Other mission types change state silently, with no notice.
	 */
	public void finishMission(){
		state = FINISH;
		if (type==MAIN_MISSION) {
			Global.notify.addElement(new InfoNotify("任务"+name+"完成"));
		}
	}

	public void dropMission(){
		state = DROP;
		if (type==MAIN_MISSION) {
			Global.notify.addElement(new InfoNotify("放弃任务："+name));
		}
	}

	public void putMission(){
		state = GET;
		if (type==MAIN_MISSION) {
			Global.notify.addElement(new InfoNotify("领取任务："+name));
		}
	}
}
