/*
 * Describes a scripted trigger on the map: a rectangle, a script name, an owning role and one of
 * the five type constants. checkEvent is polled with the map manager; depending on the type it
 * loads the named script through ScInterPreter and registers it, and the one-shot types then
 * remove themselves from the map's event list. It returns true only when a drama, map or NPC
 * trigger fired, never for auto or monitor events.
 */
package framework.map.event;

import framework.Global;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.script.ScInterPreter;
import framework.script.Script;
import framework.util.Rectangle;

import javax.microedition.lcdui.Graphics;

public class Event {

	public static final int DRAMA_EVENT = 0;
	public static final int AUTO_EVENT = 1;
	public static final int NPC_EVENT = 2;
	public static final int  MONITOR_EVENT = 3;
	public static final int  MAP_EVENT = 4;
	/**
	 * Passed straight to ScInterPreter.LoadScript with the script name and npc each time a script
	 * is loaded.
	 */
	boolean  isQuick;
	public String scriptName;
	public Rectangle rect;
	public int type;
	public boolean passable;
	public Role npc;
	
	public String toString() {
		return "event[script="+scriptName+" npc="+npc.id+" rect="+rect+" stype="+type+"]";
	}

	public Event(boolean passable, Role npc){
		this.passable = passable;
		this.npc = npc;
	}
	
	public void setLocation(PMap map, int x, int y, int width, int height) {
		rect = new Rectangle(x,y,width,height);
	}
	
	public boolean checkEvent(MapManager mm){
		Role hero = mm.getMainHero();
		PMap map = mm.map;
		
		// Auto events fire on the first check with no condition, then remove themselves; the
		// method still returns false.
		if(type == Event.AUTO_EVENT){
			Script script = ScInterPreter.LoadScript(scriptName, npc, isQuick);
			ScInterPreter.regScript(script);
			releaseEvent(map);
		}
		else if(type == Event.DRAMA_EVENT && hero.notifyChangedTile){
			if(rect.inside(hero.x, hero.y)){
				Script script = ScInterPreter.LoadScript(scriptName, npc, isQuick);
				ScInterPreter.regScript(script);
				return true;
			}
		}
		else if(type == Event.MAP_EVENT){
			if(rect.inside(hero.x, hero.y)){
				Script script = ScInterPreter.LoadScript(scriptName, npc, isQuick);
				ScInterPreter.regScript(script);
				releaseEvent(map);
				return true;
			}
		}
		else if(type == Event.NPC_EVENT){
			// Hidden NPCs, and an NPC that is the hero itself, cannot start their script.
			if(!npc.isVisible()) return false;
			// 企图调用自己 脚本
			if(hero.equals(npc)) return false;
			
			// Needs both adjacency and the fire key; the NPC is turned to face the hero before the
			// script runs, and key state is reset once the script is registered.
			if(hero.closeTo(npc) && Global.Fire()){
				npc.setDirect(hero.getOppoDirect());
				Script script = ScInterPreter.LoadScript(scriptName, npc, isQuick);
				ScInterPreter.regScript(script);
				Global.resetKeyState();
				return true;
			}
		}
		else if(type == Event.MONITOR_EVENT){
			// Same as auto, except the script is flagged as a monitor script before it is
			// registered.
			Script script = ScInterPreter.LoadScript(scriptName, npc, isQuick);
			script.isMonitorScript = true;
			ScInterPreter.regScript(script);
			releaseEvent(map);
		}
		return false;
	}

	/**
	 * Locks only this event while removing it from the map's shared evtList.
	 */
	public synchronized void releaseEvent(PMap map){
		map.evtList.removeElement(this);
	}
	
	public void setQuick(boolean is_quick) {
		isQuick = is_quick;
	}
	
	public void setEventStyle(MapManager mm, int i) {
		type = i;
	}

	public void paint(Graphics g, int viewX, int viewY) {
		g.setColor(0x0000ff);
		g.drawRect(rect.x-viewX, rect.y-viewY, rect.width, rect.height);
	}
	
}
