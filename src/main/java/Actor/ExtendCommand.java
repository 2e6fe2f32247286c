/*
 * Runs script extension commands. execute reads int argument 0 as a command code and switches on
 * it; each case reads further int or string arguments and changes shared state in Global,
 * PropState and the game object, such as money, equipment, skills, map flags, dialog, sound and
 * UI. A code with no case does nothing. Command 8 calls setDialogPos, which stores curActor and
 * places the dialog and text box using collision areas of animation frames; command 9 later drops
 * a portrait actor that command 8 created.
 */
package Actor;

import framework.Global;
import framework.SimpleGame;
import framework.animation.CollisionArea;
import framework.animation.Playerr;
import framework.map.sprite.Role;
import framework.script.ExtendScInterface;
import framework.script.ScFuncLib;
import framework.script.Script;
import framework.util.Tool;

public class ExtendCommand implements ExtendScInterface {
	private SimpleGame game;
	/**
	 * Role last looked up by setDialogPos or by command 10.
	 */
	public Role curActor;
	
	public ExtendCommand(SimpleGame game) {
		this.game = game;
	}
	
	@Override
	public void execute(Script script) {
		int value = script.getIntValue(0);
		switch(value) {
		case 32: 
			Global.tmpWeaponId = script.getIntValue(1);
			Global.tmpNpcId = script.getIntValue(2);
			game.mm.send_Set(4);
			return;
		case 31: 
			Global.isCheckOk = true;
			Global.money += 20000;
			// Money is capped at 9999999, so 9990000 + 20000 = 10010000 is stored as 9999999.
			if(Global.money >= 9999999) {
				Global.money = 9999999;
			}
			Global.saveSms();
			game.setCurrSys(game.mm,-1, false, false, false);
			return;
		case 29: 
			int pid = script.getIntValue(1);
			int pnum = script.getIntValue(2);
			// Adds pnum only when i equals pid, so a pid outside 0..propnum.length-1 changes
			// nothing instead of throwing.
			for(int i = 0; i<PropState.propnum.length; i++) {
				if(i==pid) {
					PropState.propnum[i] += pnum;
					break;
				}
			}
			return;
		case 28: 
			Global.menuname = 3;
			game.setCurrSys(game.masterinfo, -1, false, true, false);
			return;
		case 27: 
			Global.ismapopen[script.getIntValue(1)] = 0;
			return;
		case 26: 
			int skillid = script.getIntValue(1);
			// The level is cut to a byte, so a script value of 300 is stored as 44.
			byte skilllvl = (byte)script.getIntValue(2);
			Global.skilllevel[skillid] = skilllvl;
			// Only skill ids 0 to 3 re-initialise the hero's skill.
			if(skillid < 4) {
				Global.walkHero.initSkill(skillid);
			}
			return;
		case 25: 
			int id = script.getIntValue(1);
			game.masterinfo.setTask(id);
			return;
		case 24: 
			Global.menuname = 1;
			game.setCurrSys(game.masterinfo, -1, false, true, false);
			return;
		case 23: 
			PropState.propnum[PropState.EmployProp[0]] = 0;
			PropState.EmployProp[0] = -1;
			Global.walkHero.AttBuf = 0;
			Global.walkHero.ATT = Global.walkHero.getAtt();
			return;
		case 22: 
			int propid = script.getIntValue(1);
			int propnum = script.getIntValue(2);
			// A propid of -1 means money; any other value adds the amount to hero experience.
			if(propid == -1) {
				Global.money += propnum;
			} else {
				Global.heroExp += propnum;
			}
			return;
		case 21: 
			Global.curopenmap = script.getIntValue(1);
			return;
		case 20: 
			Global.ismapopen[script.getIntValue(1)] = 1;
			return;
		case 19: 
			// Switches to the map info system, then saves into the last slot, maxRMSLoc-1, and
			// reports it.
			game.setCurrSys(game.mapinfo, -1, true,true,false);
			ScFuncLib.saveGame(game, Global.maxRMSLoc-1);
			ScFuncLib.showInfo("自动保存成功", true);
			return;
		case 18: 
			Global.ismo = script.getIntValue(1);
			// Zero clears entry 7 of effect slot 21; any other value starts effect 103 in slot 21.
			if(Global.ismo == 0) {
				Global.walkHero.ag.effData[21][7] = 0;
			}
			else {	
				Global.walkHero.ag.setActorEffect(Global.walkHero.ag.effData, 21, 103, 0, 0, 1, 1, 1, -1, 1, -1, Global.walkHero.ag, 0);
			}
			return;
		case 17: 
			int part = script.getIntValue(1);
			int accouterId = script.getIntValue(2);
			// The old item's bonus is removed before the new id is stored and applied; item ids
			// are offset by 14 when passed to the equip-state methods.
			if(PropState.EmployProp[part] != -1) {
				game.masterinfo.loseEquipstate(PropState.EmployProp[part] - 14);		
			}
			PropState.EmployProp[part] = accouterId;
			game.masterinfo.getEquipstate(PropState.EmployProp[part] - 14);
			return;
		case 16: 
			// The new level re-derives stats and HP/MP, and experience restarts at 0.
			Global.walkHero.LEVEL = script.getIntValue(1);
			Global.walkHero.initHeroInfo();
			Global.walkHero.initHpMp();
			Global.heroExp = 0;
			return;
		case 15: 
			// The string argument is split on "|" into choices. The choice box takes the first
			// collision area of frame 0 of action actid, offset from screen centre, only when its
			// type is 4; otherwise the previous choice_pos values stay.
			Global.trueActor = game.mm.map.roleList.getRole(script.getIntValue(1)).ag;
			int actid = script.getIntValue(2);
			Global.choiceinfo = Tool.split(script.getStrValue(0), "|");
			Global.trueActor.setActorEffect(Global.trueActor.effData, 0, actid, Global.halfScrW, Global.halfScrH, 0, 0, 1, -1, 0, -1, Global.trueActor, 0);
			CollisionArea colli = Global.trueActor.ag.actions[actid].frames[0].getCollisionAreas()[0];
			if(colli.type == 4) {
				Global.choice_pos[0] = Global.halfScrW + colli.x;
				Global.choice_pos[1] = Global.halfScrH + colli.y;
				Global.choice_pos[2] = colli.width;
				Global.choice_pos[3] = colli.height;
			}
			Global.trueActor.setActorEffect(Global.trueActor.effData, 1, 104, Global.choice_pos[0], Global.choice_pos[1], 0, 0, 1, -1, 0, -1, Global.trueActor, 0);
			Global.isChoiceActive = true;
			return;
		case 13: 
			Global.liziinfo = script.getStrValue(0);
			Global.islizi = 1;
			game.blackScreen(true);
			game.cover.setLizi();
			game.liziinfo = Tool.split(Global.liziinfo, "|");
			return;
		case 11: 
			Global.accouterId = script.getIntValue(1);
			Global.isreplace = 1;	
			Global.resetAccouterImage();
			Global.walkHero.initSkill();		
			if (PropState.EmployProp[0] != -1) {
				game.masterinfo.loseEquipstate(PropState.EmployProp[0] - 14);
				PropState.propnum[PropState.EmployProp[0]] = 1;
			}
			// Slot 0 takes item id accouterId + 36, so accouterId 2 gives item 38. The previous
			// item goes back to inventory with count 1, and the new one's count is set to 0.
			PropState.EmployProp[0] = (Global.accouterId + 36);
			game.masterinfo.getEquipstate(PropState.EmployProp[0] - 14);
			PropState.propnum[36+Global.accouterId] = 0;						
			return;
		case 10:		
			int focusNpc = script.getIntValue(1);
			// Looks up the Role and moves the camera to it.
			curActor = game.mm.map.roleList.getRole(focusNpc);
			ScFuncLib.moveFocus(game, curActor.x, curActor.y);
			Global.focusNpc = focusNpc;
			return;
		case 9: 
			Global.iscout = 0;
			// Only dialog type 1 builds its own Playerr in command 8, so only then is trueActor
			// cleared and dropped; type 0 points at the shared Global.dialogbox.
			if(Global.dialog_type == 1) {
				if (Global.trueActor != null) {
					Global.trueActor.effData[0][7] = 0;
					Global.trueActor.clear();
					Global.trueActor = null;
				}
			}
			return;
		case 8:
			int npcid = script.getIntValue(1);
			Global.dialog_act = script.getIntValue(2);
			Global.dialog_type = script.getIntValue(3);			
			// Type 0 reuses the shared dialog box; any other type loads a portrait from the NPC's
			// icon file.
			if(Global.dialog_type==0) {
				Global.trueActor = Global.dialogbox;
			} else {
				String filename = Global.npcList[npcid].iconFile;
				Global.trueActor = new Playerr("/rpg/sprite/" + filename);
			}
			// Must run before setActorEffect, which reads the dialog_x and dialog_y values set
			// here.
			setDialogPos(npcid, Global.dialog_act, Global.dialog_type);
			Global.trueActor.setActorEffect(Global.trueActor.effData, 0, Global.dialog_act, Global.dialog_x,Global.dialog_y,0, 0, 1, -1, 0, 1, Global.trueActor,0);
			Global.iscout = 1;
			return;
		case 7:
			game.delSound();
			return;
		case 5:
			game.delSound();
			int midIndex = script.getIntValue(1);
			// The file name comes from the index, so 3 gives "3.mid"; it plays only when sound is
			// enabled.
			game.createSound(-1, midIndex+".mid", 0);
			if(Global.enableSound == true) {
				game.playSound();
			}
			return;
		case 4:
			ScFuncLib.clearEnemy(game);
			return;
		case 1:
			// Loads the UI sprite once, on first use.
			if (game.mm.gameInfo == null) {
				game.mm.gameInfo = new Playerr("/rpg/sprite/U_00");
			}
			Global.is_showUi = script.getIntValue(1);
			// A value of 0 plays action 1 once and 1 plays action 2 once; other values change
			// neither.
			if (Global.is_showUi == 0) {
				game.mm.gameInfo.setAction(1);
				game.mm.gameInfo.setLoopCount(1);
			} else if (Global.is_showUi == 1) {
				game.mm.gameInfo.setAction(2);
				game.mm.gameInfo.setLoopCount(1);
			}
			Global.gameinfo_state = 0;
			return;
		case 33:					
			// Any nonzero value enables AI movement.
			Role.isCanAiMove = script.getIntValue(1) != 0;
			return;
		}
	}
	
	/**
	 * For type 0 the dialog is anchored at the NPC's first type-3 collision area in frame 0 of its
	 * current action, turned into screen coordinates by subtracting the map view; if there is no
	 * such area, dialog_x and dialog_y keep their old values. The text box comes from type-4 areas
	 * of action actid + 1. Any other type centres the dialog on screen and uses trueActor's
	 * actions.
	 */
	public void setDialogPos(int npc_count,int actid,int type) {
		curActor = game.mm.map.roleList.getRole(npc_count);
		if(type == 0) {
			CollisionArea[] ca = curActor.ag.getCurrAction().getFrame(0).getCollisionAreas();
			int j = 0;
			for (; j<ca.length; ++j) {
				CollisionArea colli = ca[j];
				if(colli.type == 3) {
					Global.dialog_x = curActor.x + colli.x - game.mm.map.viewX;
					Global.dialog_y = curActor.y + colli.y - game.mm.map.viewY;
					break;
				}
			}
			CollisionArea[] ca1 = Global.dialogbox.ag.actions[actid + 1].frames[0].getCollisionAreas();
			// setTxtBox is called for each type-4 area, so the last one wins.
			for(j = 0; j < ca1.length; j++) {
				CollisionArea colli = ca1[j];
				if(colli.type == 4) {
					Global.dialog_textx = Global.dialog_x + colli.x;
					Global.dialog_texty = Global.dialog_y + colli.y;
					Global.dialog_textw = colli.width;
					Global.dialog_texth = colli.height;
					game.setTxtBox(Global.dialog_textx, Global.dialog_texty, Global.dialog_textw, Global.dialog_texth);
				}
			}
			
		} else {
			// Halves the screen size, so a width of 240 gives 120.
			Global.dialog_x = (Global.scrWidth>>1);
			Global.dialog_y = (Global.scrHeight>>1);
			CollisionArea[] ca1 = Global.trueActor.ag.actions[actid + 1].frames[0].getCollisionAreas();
			for(int j= 0; j < ca1.length; j++) {
				CollisionArea colli = ca1[j];
				if(colli.type == 4) {
					Global.dialog_textx = Global.dialog_x + colli.x;
					Global.dialog_texty = Global.dialog_y + colli.y;
					Global.dialog_textw = colli.width;
					Global.dialog_texth = colli.height;
					game.setTxtBox(Global.dialog_textx, Global.dialog_texty, Global.dialog_textw, Global.dialog_texth);
				}
			}
		}
	}

}
