/*
 * Runs the in-map play state: each logic call moves roles, fires touch events and turns buttons,
 * keys and joystick input into main-hero actions, or, after death, waits for the revive or quit
 * choice. Each paint call draws the map, weather, combo and boss-HP overlays, and drawgameInfo
 * draws the HUD. State is shared mostly through Global (walkHero, key state, combo and buff
 * fields) and through the static state field, which both logic and paint switch on. init must run
 * before any drawing or touch check, because it loads the HUD players and collision areas that
 * drawIcon, drawStateNum and caseNormal read. clear releases them again.
 */
package framework.map;

import Actor.PropState;
import Actor.XEnemy;
import Actor.XHero;

import cn.cmgame.billing.api.GameInterface;

import com.nordanex.ShanZhaiActivity;
import com.nordanex.achieve.AndroidSystem;

import framework.Global;
import framework.SimpleGame;
import framework.SubSys;
import framework.Sys;
import framework.animation.CollisionArea;
import framework.animation.Playerr;
import framework.beans.Box;
import framework.entity.Entity;
import framework.map.event.Event;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.map.sprite.RoleList;
import framework.map.sprite.ai.AIList;
import framework.map.sprite.ai.CloseupAI;
import framework.script.ScFuncLib;
import framework.script.ScInterPreter;
import framework.script.Script;
import framework.storage.DataBase;
import framework.subsystems.MasterInfo;
import framework.subsystems.XpropInfo;
import framework.util.FontImage;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 地图管理器
 */
public class MapManager implements SubSys  {

	/**
	 * 初始状态
	 */
	public static final int NORMAL = 0;
	
	/**
	 * 死亡状态，角色死亡后的状态
	 */
	public static final int DEAD = 1;
	
	/**
	 * Static, so every instance and any other class that sets it changes which branch both logic
	 * and paint take; it holds NORMAL or DEAD.
	 */
	public static int state;
	
	
	/**
	 * 雨
	 */
	public static final int RAIN = 1;
	/**
	 * 雪
	 */
	public static final int SNOW = 2;
	/**
	 * 雾
	 */
	public static final int FOG = 3;
	/**
	 *  天气
	 */
	public int weatherType;
	/**
	 * 天气等级
	 */
	public int wLevel;
	/**
	 * 风向
	 */
	public int wWind;
	
	/*-----map manager情报-----*/
	
	/**
	 * 地图
	 */
	public PMap map;
	
	
	/**
	 * 主角
	 */
	public XHero[] heroes;
	
	/**
	 * Static queue of on-screen prop messages; setXpropInfo keeps it at three entries or fewer by
	 * dropping the oldest first.
	 */
	public static Vector xpropInfoVec = new Vector();
	
	/**
	 * Bosses whose HP is summed for the shared boss bar; bossMaxHp is the sum of their HP[1]
	 * values and must be reset together with this list, as removeBossRoles does.
	 */
	public Vector bossRoles = new Vector();
	/**
	 * 角色实体管理
	 */
	public Entity entity;
	
	/**
	 * 主角个数
	 */
	public int heroSum = 1;
	
	public int mainHeroId;
	
	public boolean attackButton = false;//自动攻击按钮
	
	private boolean aiMove = false;
	
	public int bossMaxHp;
	
	public Role aiRole;
	
	/**
	 * HUD animation; drawgameInfo refreshes gameInfo_simColl from its current frame, so HUD
	 * element positions follow the animation frame.
	 */
	public Playerr gameInfo;
	private CollisionArea bossHpColl;
	public int blur = -1;
	public int blurIndex;

	public Playerr joyStick;
	
	public Playerr icon0;
	
	public Playerr icon1;
	
	public static SimpleGame game;
	
	public int[] amount = new int[]{100,103,106,109,112,114,116};
	
	public CollisionArea[] gameInfo_simColl;
	/**
	 * Touch regions from frame 0 of the joystick player; caseNormal maps indices 1, 7, 9 and 0 to
	 * the four skills, 3 to a swallowed press, and 10 and 11 to the two menus.
	 */
	public CollisionArea[] joyStick_ca;//搖杆、攻击键
	  
	/**
	 * Counts living bosses whose anchor point lies inside the screen rectangle, measured relative
	 * to the map view. The boss bar is shown only when at least one qualifies. An empty list gives
	 * zero, which hides the bar.
	 */
	public void getInScreenBoss(){
		int inScreenBossSum = 0;
		for (int i = 0; i < bossRoles.size(); i++) {
			XEnemy enemy = (XEnemy) bossRoles.elementAt(i);
			if (enemy.HP[0] > 0 
					&& (enemy.x-map.viewX >= 0)
					&& (enemy.x-map.viewX <= Global.scrWidth)
					&& (enemy.y-map.viewY >= 0)
					&& (enemy.y-map.viewY <= Global.scrHeight)) {
				
				inScreenBossSum++;
			}
		}
		if (inScreenBossSum > 0) {
			// Cached here because drawNormal uses this area as the clip rectangle for the boss HP
			// fill.
			bossHpColl = gameInfo.getFrame(10).
						getCollisionArea(0);
			Global.isShowBossHp = true;
		} else {
			Global.isShowBossHp = false;
		}
		
	}
	
	/**
	 * 添加boss
	 */
	public void addBossRoles(Role enemy) {
		// bossMaxHp is the denominator of the bar fill. Example: two bosses with HP[1] of 1000
		// each give 2000.
		bossMaxHp += ((XEnemy)enemy).HP[1];
		bossRoles.addElement(enemy);
	}
	
	public void removeBossRoles() {
		bossMaxHp = 0;
		bossRoles.removeAllElements();
	}
	
	/**
	 * 初始化主角
	 */
	protected void initHero() {
		// Builds a new array each call, so any earlier heroes are dropped; all heroes start hidden
		// and path-finding, and setMainHeroId must run afterwards to pick the visible one.
		heroes = new XHero[heroSum];
		for(int i=0;i<heroSum;i++){
			//初始化所有的XHero实例
			heroes[i] = new XHero(i,null,entity, map);
			heroes[i].setMoveStyle(AIList.ASTAR);
			heroes[i].setVisible(false);
		}
		Global.walkHero = heroes[0];
	}
	
	/**
	 * 获得主角
	 * @return
	 */
	public Role getMainHero(){
		// Returns null before initHero has run; otherwise it assumes mainHeroId is within the
		// array.
		return heroes==null?null:heroes[mainHeroId];
	}
	
	/**
	 * 设置主角
	 * @param id
	 */
	public void setMainHeroId(int id){
		if(Sys.ENABLE_LOG)
		System.out.println("=================="+"setMainHero " + id);
		mainHeroId = id;
		
		// The heroes form a follow chain: each non-main hero, in array order, follows the hero
		// handled just before it. Example with three heroes and id 1: hero 0 follows hero 1, and
		// hero 2 follows hero 0.
		Role lastHero = heroes[id];
		lastHero.setVisible(true);
		lastHero.setMoveStyle(AIList.ASTAR);
		lastHero.setTarget(null);
		for(int i=0;i<heroes.length;i++){
			if(id == i)
				continue;
			if(Sys.ENABLE_LOG)
			System.out.println(heroes[i].id + " follow " + lastHero.id);
			heroes[i].setMoveStyle(AIList.FOLLOW);
			heroes[i].setTarget(lastHero);//跟随哪个主角
			lastHero = heroes[i];
		}
		Global.focusNpc = id;//重新设定主角
		Global.walkHero = heroes[id];
	}
	
	/**
	 * Replaces one slot; Global focus and walkHero are redirected only when the slot is the main
	 * hero, so the other heroes' follow targets are not rebuilt here.
	 */
	public void setHero(Role role,int index){
		heroes[index] = (XHero)role;
		if(index == mainHeroId){
			Global.focusNpc = index;//重新设定主角
			Global.walkHero = (XHero)role;
		}
	}
	
	public MapManager(SimpleGame simpleGame) {
		game = simpleGame;
		entity = new Entity(this);
		map = new PMap(this);
		// Resets the static state, which also affects other code that reads it.
		state = NORMAL;
	}
	
	/**
	 * 逻辑即处理
	 */
	public void logic() {
		switch (state) {
		case NORMAL:
			caseNormal();
			break;
		case DEAD:
			caseDead();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 死亡情况
	 */
	private void caseDead() {
		// The camera follows the role only while no manual focus offset is pending.
		if(Global.focusMoveX==0 && Global.focusMoveY==0){
			map.setFocusByRole();
		}
		
		
		//角色移动
		roleMove();
		// The revive flags are set by pointerPressed and cleared by pointerReleased, so a logic
		// call must fall between press and release to see them. Reviving starts billing index 5
		// and sets isjifei, which blanks the death screen until the billing callback clears it.
		if(FUHuo){
			FUHuo = false;
			send_Set(5);
			isjifei = true;
			Global.resetAllKeyState();
		}else if(NoFUHuo){
			// Choosing not to revive resets the state to NORMAL before switching to the cover
			// system, so the next map session does not start on the death screen.
			state = 0;
			NoFUHuo = false;
			game.setCurrSys(game.cover, -1, true, true, true);
			Global.resetAllKeyState();
		}
		
	}
	/**
	 * 平时情况
	 */
	protected void caseNormal() {
		
		// The god timer counts logic calls, not milliseconds; invulnerability ends on the 50th
		// call after it began.
		if(Global.isGod){
			Global.curGodTime ++;
			if(Global.curGodTime >= 50){
				Global.isGod = false;
				Global.curGodTime = 0;
			}
		}
		
		
		
		
		if(Global.focusMoveX==0 && Global.focusMoveY==0){
			map.setFocusByRole();
		}
		//角色移动
		roleMove();
		
		// Touch events, combat and input are processed only while no script is active; role
		// movement above still runs during scripts.
		if(Global.noneActiveScript){
			//碰触型事件
			for(int i=0;i<map.evtList.size();i++){
				Event evt;
				evt = (Event)map.evtList.elementAt(i);
				
				// Events are checked only while the main hero stands still. The first event that
				// fires ends the scan, so at most one fires per call.
				if(getMainHero().isStand()){
					boolean happen = evt.checkEvent(this);
					if(happen){
						if(Global.walkHero.isFly){
							// A flying hero that triggers an event lands only on tiles of pass
							// type 0 or 4.
							if(map.isPassType(Global.walkHero.xTile,Global.walkHero.yTile,0)
									||map.isPassType(Global.walkHero.xTile,Global.walkHero.yTile,4)){
								//落地
								Global.walkHero.isFly = false;
								Global.walkHero.setHeroState();
							}
						}
						break;
					}
				}
			}
			
			
			Role walkHero = Global.walkHero;
			// Jump points are checked only when the hero has entered a new tile, not on every
			// frame.
			if(walkHero.notifyChangedTile){
				map.checkJump(walkHero.x,walkHero.y);
			}
			
			//自动补给
			if(Global.isAutoUseSupply){
				autoUseProp();
			}
			
			
			
			
			// A press on the item bar region is handled by the hero's fire test and returns at
			// once, so the attack, skill and joystick code below is skipped for that call.
			if(Tool.pointInRect(game.cPoint,5,true)){//道具栏
				if(heroes[mainHeroId].firePressed()){
			    	Global.resetKeyState();
			    	return;
				}
			}else{//攻击键不在道具栏上则判断
			    if(attackButton){
			    	// Auto-attack is allowed when actionLvl is neither 2 nor 3 and is at most 10;
			    	// otherwise the pending key state is cleared.
			    	if(Global.walkHero.actionLvl != 2 &&
			    			Global.walkHero.actionLvl != 3 && Global.walkHero.actionLvl <= 10){
			    		heroes[mainHeroId].attack();
			    	}else
			    	{
			    		Global.resetKeyState();
			    	}
			    }
			}
			
				//摇杆检测
			if(Tool.pointInRect(joyStick_ca,1,true)){
				// The skills use the same rule with a ceiling of 15. A blocked skill clears keys
				// and returns, which also skips joystick movement for this call.
				if(Global.walkHero.actionLvl != 2 &&
		    			Global.walkHero.actionLvl != 3 && Global.walkHero.actionLvl <= 15){
					heroes[mainHeroId].Skill1();
				}else{
					Global.resetKeyState();
					return;
				}
				Global.resetKeyState();
		    }else 
		    if(Tool.pointInRect(joyStick_ca,7,true))
			{
		    	if(Global.walkHero.actionLvl != 2 &&
		    			Global.walkHero.actionLvl != 3 && Global.walkHero.actionLvl <= 15){
					heroes[mainHeroId].Skill2();
				}else{
					Global.resetKeyState();
					return;
				}
		    	Global.resetKeyState();
			}else if(Tool.pointInRect(joyStick_ca,9,true))
			{
				if(Global.walkHero.actionLvl != 2 &&
				   Global.walkHero.actionLvl != 3 && Global.walkHero.actionLvl <= 15){
					heroes[mainHeroId].Skill3();
				}else{
					Global.resetKeyState();
					return;
				}
				Global.resetKeyState();
			}else if(Tool.pointInRect(joyStick_ca,0,true))
			{
				if(Global.walkHero.actionLvl != 2 &&
		    			Global.walkHero.actionLvl != 3 && Global.walkHero.actionLvl <= 15){
					heroes[mainHeroId].Skill4();
				}else{
					Global.resetKeyState();
					return;
				}
				Global.resetKeyState();
			}else if(Tool.pointInRect(joyStick_ca,3,true))
			{
		    	// Region 3 only swallows the press, so nothing below runs for this call.
		    	Global.resetKeyState();
		    	return;
		    }else
		    if(Tool.pointInRect(joyStick_ca,10,true))
		    {
		    	// actionLvl of 99 or above blocks both menus and both potion keys, and clears all
		    	// key state.
		    	if(Global.walkHero.actionLvl>=99){
		    		Global.resetAllKeyState();
		    		return;
		    	}
		    	// Both menu buttons open the same master-info subsystem; only Global.menuname
		    	// selects which menu it shows.
		    	Global.menuname = 0;//打开Menu0的菜单
		    	game.setCurrSys(game.masterinfo,-1,false,true,false);
		    	Global.resetKeyState();
		    }else
		    if(Tool.pointInRect(joyStick_ca,11,true))
		    {
		    	if(Global.walkHero.actionLvl>=99){
		    		Global.resetAllKeyState();
		    		return;
		    	}
		    	Global.menuname = 2;//打开Menu3的菜单
				game.setCurrSys(game.masterinfo,-1,false,true,false);
				Global.resetAllKeyState();
		    }else if(Global.Star())
		    {
		    	if(Global.walkHero.actionLvl>=99){
		    		Global.resetAllKeyState();
		    		return;
		    	}
		    	// HP potion key. An unset slot shows a message. At full HP it queues prop message
		    	// 101 and uses nothing. Otherwise it spends one potion from the slot and, if the
		    	// slot empties, moves to the first HP slot 0 to 3 with stock, or to -1 if none has
		    	// stock.
		    	if(hpiconid==-1)
		    	{
		    		ScFuncLib.showInfo("未设置快捷药品", true);
		    		Global.resetAllKeyState();
		    		return;
		    	}
		    	if(Global.walkHero.HP[0]>=Global.walkHero.HP[1])
		    	{
		    		XpropInfo xpropInfo = new XpropInfo(101,-1);
		    		setXpropInfo(xpropInfo);
		    	}else{
		    		int used = hpiconid;
		    		if(PropState.propnum[hpiconid]>0)
		    		{
		    			PropState.propnum[hpiconid]--;
		    			if(PropState.propnum[hpiconid]<=0)
		    			{
		    				for(int m=0;m<=3;m++)
		    				{
		    					if(PropState.propnum[m]<=0)
		    					{
		    						hpiconid = -1;
		    						continue;
		    					}
		    					hpiconid = m;
		    					break;
		    				}
		    			}
		    		}
		    		// Healing is capped at max HP after adding the used potion's hpnum.
		    		Global.walkHero.HP[0]+=MasterInfo.Propdatas[used].hpnum;
			    	if(Global.walkHero.HP[0]>=Global.walkHero.HP[1])
			    	{
			    		Global.walkHero.HP[0] = Global.walkHero.HP[1];
			    	}
		    	}
		    	Global.resetAllKeyState();
		    }else if(Global.Pound())
		    {
		    	if(Global.walkHero.actionLvl>=99){
		    		Global.resetAllKeyState();
		    		return;
		    	}
		    	// MP potion key; it mirrors the HP branch using MP slots 4 to 7 and message 102.
		    	if(mpiconid==-1)
		    	{
		    		ScFuncLib.showInfo("未设置快捷药品", true);
		    		Global.resetAllKeyState();
		    		return;
		    	}
		    	if(Global.walkHero.MP[0]>=Global.walkHero.MP[1])
		    	{
		    		XpropInfo xpropInfo = new XpropInfo(102, -1);
		    		setXpropInfo(xpropInfo);
		    	}
		    	else{
		    		int used = mpiconid;
		    		if(PropState.propnum[mpiconid]>0)
		    		{
		    			PropState.propnum[mpiconid]--;
		    			if(PropState.propnum[mpiconid]<=0)
		    			{
		    				for(int m=4;m<=7;m++)
		    				{
		    					if(PropState.propnum[m]<=0)
		    					{
		    						mpiconid = -1;
		    						continue;
		    					}
		    					mpiconid = m;
		    					break;
		    				}
		    			}
		    		}
		    	Global.walkHero.MP[0]+=MasterInfo.Propdatas[used].mpnum;
		    	if(Global.walkHero.MP[0]>=Global.walkHero.MP[1])
		    	{
		    		Global.walkHero.MP[0] = Global.walkHero.MP[1];
		    	}
		    	}
		    	Global.resetAllKeyState();
		    }
			// isUp is set by pointerReleased when the released pointer matches taiqiPointID; it
			// turns auto-attack off once.
			if(isUp)
			{
				attackButton = false;
				isUp = false;
			}
			
			//摇杆移动
			if(Global.joy.isDown){
				//方向
				if(Global.joy.angle>=-135.0f && Global.joy.angle<=-45.0f){//moveUp
		    		// Screen y grows downward, so angles from -135 to -45 degrees point up. While
		    		// Fire is held, the hero only turns to face that way (1 up, 0 down, 2 left, 3
		    		// right) and the call returns. Movement also needs actionLvl of 3 or less.
		    		if(Global.Fire()){//还未停下来
		    			heroes[mainHeroId].setDirect(1);
		    			return;
		    		} else {
		    			if(Global.walkHero.actionLvl <= 3){
		    				heroes[mainHeroId].moveUp(map,true);
		    			}
		    		}
				}
				else if(Global.joy.angle>=45.0f && Global.joy.angle<=135.0f){//MoveDown
					
					if(Global.Fire()){//还未停下来
		    			heroes[mainHeroId].setDirect(0);
		    			return;
		    		} else {
		    			if(Global.walkHero.actionLvl <= 3){
		    				heroes[mainHeroId].moveDown(map,true);
		    			}
		    		}
				}
				else if(Global.joy.angle>=135.0f && Global.joy.angle<=180.0f
				||Global.joy.angle>-180.0f && Global.joy.angle<=-135.0f)//MoveLeft
				{
					if(Global.Fire()){//还未停下来
		    			heroes[mainHeroId].setDirect(2);
		    			return;
		    		} else {
		    			if(Global.walkHero.actionLvl <= 3){
		    				heroes[mainHeroId].moveLeft(map,true);
		    			}
		    		}
				}
				else if(Global.joy.angle>=-45.0f && Global.joy.angle<=45.0f){//MoveRight
					
					if(Global.Fire()){//还未停下来
		    			heroes[mainHeroId].setDirect(3);
		    			return;
		    		} else {
		    			if(Global.walkHero.actionLvl <= 3){
		    				heroes[mainHeroId].moveRight(map,true);
		    			}
		    		}
				}
			}
		}
	}
	
	public void roleMove(){
		// While NPC actions are paused, only the main hero moves and the AI turn is not advanced.
		if(map.pauseNpcAction){
			getMainHero().move(map);
			return;
		}
		CloseupAI.isMove = false;
		// Every role in the linked list moves each call. roleFlag counts the roles, and aiRole is
		// set to the role at position roleIndex, so AI turns resume where the previous call
		// stopped.
		Role role = map.roleList.start;
		if(role==null){
			aiRole = null;
		}
		roleFlag = 0;
		while(role!=null){
			if(roleIndex == roleFlag){
				aiRole = role;
			}
		    role.move(map);
			role  = role.next;
			roleFlag++;
		}
		// If roleIndex ran past the list, for example because roles were removed, the turn
		// restarts at the head.
		if(roleIndex >= roleFlag){
			roleIndex = 0;
			aiRole = map.roleList.start;
		}
		// Roles are asked in list order, starting at aiRole, until one returns true from aiMove;
		// that role used the turn, and the next call starts after it. Example: with roles A, B, C
		// and roleIndex 0, if A returns false and B returns true, roleIndex ends at 2 and C is
		// asked first next time.
		while(aiRole!=null && !aiMove){
			if (aiRole.aiMove()) {
				aiRole = aiRole.next;
				aiMove = true;
				roleIndex++;
				break;
			}
			if (!aiMove) {
				aiRole = aiRole.next;
			}
			roleIndex++;
		}
		// Reset so the next call's search loop runs again.
		aiMove  = false;
	}
	
	
	
	private String[] deadInfo = new String[]{
			"逝于仙界异变之中...",
			"过去种种无不令人赞叹",
			"最难割舍莫过佳人知己",
			"今有两世的孤独与痛苦",
			"能否再次不顾一切",
			"只因...不想留下遗憾"
	};
	private static final String _deadInfo = "是否继续游戏？";
	private int dinfox;
	private int dinfoy;
	private int dinfolineh;
	/**
	 * Position of the role whose AI turn comes next in roleMove; it persists across calls.
	 */
	private int roleIndex;
	/**
	 * 角色标志
	 */
	private int roleFlag;
	
	public void initDeadInfo(){
		int tempw = 0;
		for(int i=0;i<deadInfo.length;i++){
			if(tempw < Global.font.stringWidth(deadInfo[i])){
				tempw = Global.font.stringWidth(deadInfo[i]);
			}
		}
		dinfox = (Global.scrWidth - tempw)>>1;
		dinfoy = 15;
		dinfolineh = Global.fontHeight + 3;
	}
	
	
	public void paint(Graphics g) {
		switch (state) {
		case NORMAL:
			drawNormal(g);
			break;
		case DEAD:
			drawDead(g);
			break;
		default:
			break;
		}
	}
	public static int payType;
	
	int cycle;//下雪周期
	private int randomWind;  //下雪随机风向起始时间   
	  private int direct;      //风向
	  
	private void drawDead(Graphics g) {
		// Nothing is drawn while a revive billing request is pending; isjifei is set in caseDead
		// and cleared by Success or Fail.
		if(!isjifei){
		// 清除震动
		if (Global.shockRemain > 0) {
			SimpleGame.endShock(g);
			Global.shockRemain = 0;
			Global.shocknum = 0;
		}
		g.setColor(0);
		g.fillRect(0,0,Global.scrWidth,Global.scrHeight);
		g.setFont(Global.font);
		g.setColor(0xffffff);
		for(int i=0;i<deadInfo.length;i++){
			g.drawString(deadInfo[i], dinfox, dinfoy + dinfolineh*i,
					Graphics.TOP | Graphics.LEFT);
		}
		int herodeadx = Global.halfScrW;
		// The dead hero is drawn 60 px below the last text line, playing action 105.
		int herodeady = dinfoy + deadInfo.length*dinfolineh + 60;
		//显示播放死亡动画的主角
		Global.walkHero.ag.playAction(105,-1);
		Global.walkHero.ag.paint(g,herodeadx, herodeady);
		
		// Width is estimated as 28 px per character. Example: this 7-character prompt gives 196
		// px, so on an 800 px screen it starts at x 302. The yes and no labels sit at the
		// bottom-left and bottom-right corners, matching the revive regions in pointerPressed.
		int tmpw = _deadInfo.length() * 28;//文字长度乘字体
		int tmpinfox = (Global.scrWidth - tmpw)>>1;
		int tmpinfoy = Global.scrHeight - 50;
		FontImage.drawString(g, _deadInfo, 
				tmpinfox, tmpinfoy, 
				14, 14, 10,
				0, 0, 0, 0);
		FontImage.drawString(g, "是",
				5,
				Global.scrHeight - 24 - 5, 14, 14, 10,
				0, 0, 0, 0);
		FontImage.drawString(g, "否",
				Global.scrWidth - 30,
				Global.scrHeight - 24 - 5, 14, 14, 10,
				0, 0, 0, 0);
		}
	}
	
	protected void drawNormal(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
		// Order sets the layering: map, then prop messages, weather, debug event outlines, buffs
		// and combo, and finally the boss bar on top.
		map.paint(g, 0,0, true);
		//显示经验信息
		drawXpropInfo(g);
		
		if (weatherType > 0) {
			renderEffect(g);
		}
		if(Sys.DEBUG_ON){
			for (int i = 0; i < map.evtList.size(); i++) {
				Event evt;
				evt = (Event) map.evtList.elementAt(i);
				evt.paint(g, map.viewX ,map.viewY);
			}
		}
		/**
		 * 回旋BUF
		 */
		if(Global.RED_BUFF_STATE != 0) {
			drawRedBuff(g);
		}
		/**
		 * 连击
		 */
		if (Global.CAROM_STATE != -1) {
			drawCarom(g);
		}
		
		// Recomputed every frame so the bar appears and disappears as bosses enter or leave the
		// view.
		getInScreenBoss();
		if (Global.isShowBossHp) {
			gameInfo.getFrame(10)
				.paintFrame(g, Global.halfScrW - 90,
						Global.halfScrH - 20);
			int curHp = 0;
			for (int i = 0; i < bossRoles.size(); i++) {
				curHp += ((XEnemy)bossRoles.elementAt(i)).HP[0];
			}
			// The fill frame is clipped to the remaining HP share. Example: an area 180 px wide
			// with curHp 500 of bossMaxHp 2000 shows 180*500/2000 = 45 px.
			g.setClip(
					bossHpColl.x + Global.halfScrW - 90,
					bossHpColl.y + Global.halfScrH - 20,
					bossHpColl.width * curHp / bossMaxHp,
					bossHpColl.height);
			gameInfo.getFrame(11)
				.paintFrame(g, Global.halfScrW - 90,
						Global.halfScrH - 20);
			g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		}
		
	}
	
	/**
	 * 显示连击BUF
	 * @param g
	 */
	private void drawCarom(Graphics g) {
		// Combo digits are laid out right to left so that the last digit ends at sx, 17 px apart.
		// Example: CAROM_NUM 123 draws 1 at sx-51, 2 at sx-34 and 3 at sx-17.
		final int numw = 17;
		final int sx = Global.halfScrW + 
							Global.CAROM_COLL.x+
							Global.CAROM_COLL.width;
		final int sy = Global.halfScrH +
							Global.CAROM_COLL.y+
							Global.CAROM_COLL.height/2;
		int i;
		int digit;
		String str = Global.CAROM_NUM + "";
		String digitStr;
		// State 0 plays the intro animations; each digit switches to its looping action digit+47
		// when its intro ends, and the banner switches to looping action 57 and state 1 when its
		// intro ends. State 1 just keeps playing the loops.
		if (Global.CAROM_STATE == 0) {
			Global.CAROM_ANI.paint(g, Global.halfScrW, Global.halfScrH);
			Global.CAROM_ANI.playAction();
			for (i=0;i<str.length();i++) {
				digitStr = new Character(str.charAt(i)).toString();
				digit = Integer.parseInt(digitStr);
				Global.CAROM_NUM_ANI[digit].paint(g, 
						sx-(str.length()-i)*numw, 
						sy);
				Global.CAROM_NUM_ANI[digit].playAction();
				if (Global.CAROM_NUM_ANI[digit].isEnd()) {
					Global.CAROM_NUM_ANI[digit].setAction(digit + 47);
					Global.CAROM_NUM_ANI[digit].setLoopCount(-1);
				}
			}
			if (Global.CAROM_ANI.isEnd()) {
				Global.CAROM_ANI.setAction(57);
				Global.CAROM_ANI.setLoopCount(-1);
				Global.CAROM_STATE = 1;
			}
		} else if (Global.CAROM_STATE == 1) {
			Global.CAROM_ANI.paint(g, Global.halfScrW, Global.halfScrH);
			Global.CAROM_ANI.playAction();
			for (i=0;i<str.length();i++) {
				digitStr = new Character(str.charAt(i)).toString();
				digit = Integer.parseInt(digitStr);
				Global.CAROM_NUM_ANI[digit].paint(g, 
						sx-(str.length()-i)*numw, 
						sy);
				Global.CAROM_NUM_ANI[digit].playAction();
			}
		} 
		// The display closes 4000 ms after CAROM_START_TIME and resets the count, so this check
		// runs only while the combo overlay is being drawn.
		Global.CAROM_END_TIME = System.currentTimeMillis();
		if (Global.CAROM_END_TIME - Global.CAROM_START_TIME > 4000) {
			Global.CAROM_STATE = -1;//关闭
			Global.CAROM_NUM = 0; //重计
			Global.CAROM_START_TIME = 0; //重计
			Global.CAROM_END_TIME = 0;
		}
	}
	
	/**
	 * 显示回旋BUF
	 * @param g
	 */
	private void drawRedBuff(Graphics g) {
		// The buff animation plays once and then turns itself off by resetting RED_BUFF_STATE to
		// 0.
		if (Global.RED_BUFF_STATE == 1) {
			Global.RED_BUFF_ANI.paint(g, Global.halfScrW, Global.halfScrH);
			Global.RED_BUFF_ANI.playAction();
			if (Global.RED_BUFF_ANI.isEnd()) {
				Global.RED_BUFF_STATE = 0;
			}
		}
		
	}

	
	/**
	 * Static, so any code can queue a message. The oldest entries are dropped until there is room,
	 * keeping at most three.
	 */
	public static void setXpropInfo(XpropInfo x){
		   while(xpropInfoVec.size()>=3){
			   xpropInfoVec.removeElementAt(0);
		   }
		    xpropInfoVec.addElement(x);
	}
	 
	 
	 public void drawXpropInfo(Graphics g){
	  // At most three messages are drawn, each right-aligned to the screen edge and stacked upward
	  // from 200 px above the bottom. showTimeLogic advances each entry's timer, and entries whose
	  // show flag is off are removed.
	  for(int i=0;i<(xpropInfoVec.size()>=3?3:xpropInfoVec.size());i++){
		  XpropInfo x = (XpropInfo)xpropInfoVec.elementAt(i);
		  x.showTimeLogic();//时间处理
		  if(x.getShowFlag()){
			   String info = x.getShowInfo();
			   int sw = Global.font.stringWidth(info);
			   int sh = Global.fontHeight;
			   int lineh = sh + 1;
			   int sx = Global.scrWidth - sw;
			   int sy = Global.scrHeight - lineh*i - 200;
			   Tool.drawStringX(info, sx, sy, Graphics.BOTTOM | Graphics.LEFT, g,
					   0x4a1100, 0xffe082, 4);
		  }else{
			   xpropInfoVec.removeElementAt(i);
		  }
	  }
	 }
	 
	
	/**
	 * All positions come from gameInfo_simColl, which drawgameInfo refreshes just before calling
	 * this, offset from the screen centre.
	 */
	public void drawIcon(Graphics g){

		FontImage.drawString(g, "菜单", 
				Global.halfScrW + gameInfo_simColl[3].x, Global.halfScrH + gameInfo_simColl[3].y, 14, 14, 10,
				0, 0, gameInfo_simColl[3].width, gameInfo_simColl[3].height);
		
		FontImage.drawString(g, "天书", 
				Global.halfScrW + gameInfo_simColl[4].x, Global.halfScrH + gameInfo_simColl[4].y, 14, 14, 10,
				0, 0, gameInfo_simColl[4].width, gameInfo_simColl[4].height);
		
		// 等级
		String s = Global.walkHero.LEVEL + "";
		FontImage.drawString(g, s, 
				Global.halfScrW + gameInfo_simColl[2].x, Global.halfScrH + gameInfo_simColl[2].y, 8, 9, 10,
				4,
				0, gameInfo_simColl[2].width, gameInfo_simColl[2].height);
		
		// 经验值
		g.setClip(gameInfo_simColl[5].x + Global.halfScrW,
				gameInfo_simColl[5].y + Global.halfScrH,
				gameInfo_simColl[5].width*Global.heroExp/Global.walkHero.getmaxexp(),
				gameInfo_simColl[5].height);
		g.drawImage(img_exp,
				gameInfo_simColl[5].x + Global.halfScrW,
				gameInfo_simColl[5].y + Global.halfScrH,
				0);
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);

		//七朵炎花
		icon1.paint(g, 14, gameInfo_simColl[6].x + Global.halfScrW, gameInfo_simColl[6].y + Global.halfScrH);
		// Cooldown mask: overlay frame 22 is drawn clipped to a height proportional to
		// coolingtime[k][0]/coolingtime[k][1], so a ratio of 0 shows no mask. The other three
		// skill icons below repeat this with rows 1 to 3.
		int w6 = gameInfo_simColl[6].height * Global.coolingtime[0][0]/Global.coolingtime[0][1];
		g.setClip(gameInfo_simColl[6].x + Global.halfScrW, gameInfo_simColl[6].y + Global.halfScrH,
				gameInfo_simColl[6].width, w6);
		icon1.paint(g, 22, gameInfo_simColl[6].x + Global.halfScrW, gameInfo_simColl[6].y + Global.halfScrH);
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		//天谴
		icon1.paint(g, 15, gameInfo_simColl[7].x + Global.halfScrW, gameInfo_simColl[7].y + Global.halfScrH);
		int w7 = gameInfo_simColl[7].height * Global.coolingtime[1][0]/Global.coolingtime[1][1];
		g.setClip(gameInfo_simColl[7].x + Global.halfScrW, gameInfo_simColl[7].y + Global.halfScrH,
				gameInfo_simColl[7].width, w7);
		icon1.paint(g, 22, gameInfo_simColl[7].x + Global.halfScrW, gameInfo_simColl[7].y + Global.halfScrH);
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		//祸乱人心
		icon1.paint(g, 16, gameInfo_simColl[8].x + Global.halfScrW, gameInfo_simColl[8].y + Global.halfScrH);
		int w8 = gameInfo_simColl[8].height * Global.coolingtime[2][0]/Global.coolingtime[2][1];
		g.setClip(gameInfo_simColl[8].x + Global.halfScrW, gameInfo_simColl[8].y + Global.halfScrH,
				gameInfo_simColl[8].width, w8);
		icon1.paint(g, 22, gameInfo_simColl[8].x + Global.halfScrW, gameInfo_simColl[8].y + Global.halfScrH);
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		//末日涅槃
		icon1.paint(g,17, gameInfo_simColl[9].x + Global.halfScrW, gameInfo_simColl[9].y + Global.halfScrH);
		int w9 = gameInfo_simColl[9].height * Global.coolingtime[3][0]/Global.coolingtime[3][1];
		g.setClip(gameInfo_simColl[9].x + Global.halfScrW, gameInfo_simColl[9].y + Global.halfScrH,
				gameInfo_simColl[9].width, w9);
		icon1.paint(g, 22, gameInfo_simColl[9].x + Global.halfScrW, gameInfo_simColl[9].y + Global.halfScrH);
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		// hp
		if(hpiconid!=-1)
		{
			// The potion icons use the x of areas 10 and 11 but the y of areas 8 and 9; the icon
			// frame index is the slot number itself.
			icon1.paint(g,hpiconid, gameInfo_simColl[10].x + Global.halfScrW, gameInfo_simColl[8].y + Global.halfScrH);
		}
		// mp
		if(mpiconid!=-1)
		{
			icon1.paint(g,mpiconid, gameInfo_simColl[11].x + Global.halfScrW, gameInfo_simColl[9].y + Global.halfScrH);
		}
		
		// Key labels for the four skills and the two potion keys handled in caseNormal.
		FontImage.drawString(g, "1",Global.halfScrW + gameInfo_simColl[12].x,Global.halfScrH + gameInfo_simColl[12].y,
				9, 10, 6,
				1,
				0, gameInfo_simColl[12].width,
				gameInfo_simColl[12].height);
		
		FontImage.drawString(g, "7",Global.halfScrW + gameInfo_simColl[13].x,Global.halfScrH + gameInfo_simColl[13].y,
				9, 10, 6,
				1,
				0, gameInfo_simColl[13].width,
				gameInfo_simColl[13].height);
		
		FontImage.drawString(g, "9",Global.halfScrW + gameInfo_simColl[14].x,Global.halfScrH + gameInfo_simColl[14].y,
				9, 10, 6,
				1,
				0, gameInfo_simColl[14].width,
				gameInfo_simColl[14].height);
		
		FontImage.drawString(g, "0",Global.halfScrW + gameInfo_simColl[15].x,Global.halfScrH + gameInfo_simColl[15].y,
				9, 10, 6,
				1,
				0, gameInfo_simColl[15].width,
				gameInfo_simColl[15].height);
		
		FontImage.drawString(g, "*",Global.halfScrW + gameInfo_simColl[16].x,Global.halfScrH + gameInfo_simColl[16].y,
				9, 10, 6,
				1,
				0, gameInfo_simColl[16].width,
				gameInfo_simColl[16].height);
		
		FontImage.drawString(g, "#",Global.halfScrW + gameInfo_simColl[17].x,Global.halfScrH + gameInfo_simColl[17].y,
				9, 10, 6,
				1,
				0, gameInfo_simColl[17].width,
				gameInfo_simColl[17].height);
		
	}
	
	/**
	 * True while a revive billing request is pending; it hides the death screen.
	 */
	public boolean isjifei = false;
	/**
	 * Quick-slot prop indices: HP slots are 0 to 3 and MP slots are 4 to 7 in PropState.propnum;
	 * -1 means no slot is set.
	 */
	public int hpiconid=-1;
	public int mpiconid=-1;
	private long autoDelayHp = 0;
	private long autoDelayMp = 0;
	private boolean isHalfHp = false;
	private boolean isHalfMp = false;
	private boolean isCanUseHp = false;
	private boolean isCanUseMp = false;
	/**
	 * Milliseconds HP or MP must stay under half before a potion is used automatically, and again
	 * between potions while it stays low.
	 */
	private final int MAX_DELAY = 500;
	private void autoUseProp() {
		// On death, all auto-use timers and flags are cleared, so a revived hero starts a fresh
		// delay.
		if (Global.walkHero.HP[0] <= 0) {
			isHalfHp = false;
			isCanUseHp = false;
			autoDelayHp = 0;
			
			isHalfMp = false;
			isCanUseMp = false;
			autoDelayMp = 0;
		} else {
			if (hpiconid != -1) {
				// Below half of max starts the timer once, and after 500 ms one potion is allowed.
				// Example: max 1000 and HP 400 starts the timer. If the potion lifts HP to 500 or
				// more, everything resets; otherwise the timer restarts for another potion.
				if (Global.walkHero.HP[0] < Global.walkHero.HP[1]>>1) {
					if (!isHalfHp) {
						isHalfHp = true;
						autoDelayHp = System.currentTimeMillis();
					}
				}
				if (autoDelayHp != 0 &&
						System.currentTimeMillis() - autoDelayHp >= MAX_DELAY) {
					if (!isCanUseHp)
						isCanUseHp = true;
				}
				if (isCanUseHp) {
					if (PropState.propnum[hpiconid] > 0) {
    			int used = hpiconid;
    			PropState.propnum[hpiconid]--;
    			if(PropState.propnum[hpiconid]<=0)
    			{
    				// Moves to the first HP slot with stock; if none has stock, the slot ends at
    				// -1.
    				for (int i = 0; i <= 3; i++) {
    					if(PropState.propnum[i]>0)
    					{
    						hpiconid = i;
    						break;
    					}
    					hpiconid = -1;
	        		}
    			}
    			Global.walkHero.HP[0]+=MasterInfo.Propdatas[used].hpnum;
    			if (Global.walkHero.HP[0] >= Global.walkHero.HP[1]>>1) {
					isHalfHp = false;
					isCanUseHp = false;
					autoDelayHp = 0;
				} else {
					isCanUseHp = false;
					autoDelayHp = System.currentTimeMillis();
				}
		    	if(Global.walkHero.HP[0]>=Global.walkHero.HP[1]){
		    		Global.walkHero.HP[0] = Global.walkHero.HP[1];
		    	}
		    	// Both the HP and the MP auto-use queue prop message 103.
		    	XpropInfo x = new XpropInfo(103, -1);
				setXpropInfo(x);
					} 
				}
			}
			if (mpiconid != -1) {
				if (Global.walkHero.MP[0] < Global.walkHero.MP[1]>>1) {
					if (!isHalfMp) {
						isHalfMp = true;
						autoDelayMp = System.currentTimeMillis();
					}
				}
				if (autoDelayMp != 0 &&
						System.currentTimeMillis() - autoDelayMp >= MAX_DELAY) {
					if (!isCanUseMp)
						isCanUseMp = true;
				}
				if(isCanUseMp)
				{
					// used stays -1 when the slot is empty, so nothing is restored in that case.
					int used = -1;
					if(PropState.propnum[mpiconid]>0)
		    		{
		    			used = mpiconid;
		    			PropState.propnum[mpiconid]--;
		    			if(PropState.propnum[mpiconid]<=0)
		    			{
		    				for (int i = 4; i <= 7; i++) {
		    					if(PropState.propnum[i]>0)
		    					{
		    						mpiconid = i;
		    						break;
		    					}
		    					mpiconid = -1;
		    				}
		    			}
		    		}
					if(used!=-1)
					{
						Global.walkHero.MP[0]+=MasterInfo.Propdatas[used].mpnum;
						if (Global.walkHero.MP[0] >= Global.walkHero.MP[1]>>1) {
							isHalfMp = false;
							isCanUseMp = false;
							autoDelayMp = 0;
						} else {
							isCanUseMp = false;
							autoDelayMp = System.currentTimeMillis();
						}
				    	if(Global.walkHero.MP[0]>=Global.walkHero.MP[1]){
				    		Global.walkHero.MP[0] = Global.walkHero.MP[1];
				    	}
				    	XpropInfo x = new XpropInfo(103, -1);
						setXpropInfo(x);
					}
				}
			}
		}
	}
	public Image img_exp;
	public Image img_hpmp;
	public void drawStateNum(Graphics g){
		
		//显示血量
		g.setClip(gameInfo_simColl[0].x + Global.halfScrW,
				gameInfo_simColl[0].y + Global.halfScrH,
				gameInfo_simColl[0].width*Global.walkHero.HP[0]/Global.walkHero.HP[1],
					gameInfo_simColl[0].height);
		g.drawImage(img_hpmp,
				gameInfo_simColl[0].x + Global.halfScrW,
				gameInfo_simColl[0].y + Global.halfScrH,
				0);
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		//蓝条
		g.setClip(gameInfo_simColl[1].x + Global.halfScrW,
				gameInfo_simColl[1].y + Global.halfScrH,
				gameInfo_simColl[1].width*Global.walkHero.MP[0]/Global.walkHero.MP[1],
					gameInfo_simColl[1].height);
		g.drawImage(img_hpmp,
				gameInfo_simColl[1].x + Global.halfScrW,
				gameInfo_simColl[1].y + Global.halfScrH - img_hpmp.getHeight()/2,
				0);
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
	}
	
	public void drawgameInfo(Graphics g){
		//绘制UI上阴影部分
		if(Global.is_showUi==0){
			if(Global.gameinfo_state == 0){
		    	gameInfo.paint(g, Global.halfScrW, Global.halfScrH);
		    	gameInfo.playAction();
		    	if(gameInfo.isEnd()){
		    		Global.gameinfo_state = 1;
		    		gameInfo.setAction(0);
		    		gameInfo.setLoopCount(-1);
		    	}
		     }else if(Global.gameinfo_state == 1){
		    	 gameInfo.paint(g, Global.halfScrW, Global.halfScrH);
		    	 gameInfo.playAction();
		     }
		}else{
			if(Global.gameinfo_state == 0){
		    	gameInfo.paint(g, Global.halfScrW, Global.halfScrH);
		    	gameInfo.playAction();
		    	if(gameInfo.isEnd()){
		    		Global.gameinfo_state = 1;
		    		gameInfo.setAction(3);
		    		gameInfo.setLoopCount(-1);
		    	}
		     }else if(Global.gameinfo_state == 1){
		    	 gameInfo.paint(g, Global.halfScrW, Global.halfScrH);
		    	 gameInfo.playAction();
		     }
		}
		gameInfo_simColl = null;
		// Refreshed every frame from the frame now showing, so icon and bar positions track the
		// animation.
		gameInfo_simColl = gameInfo.getFrame(gameInfo.ag.actions[gameInfo.currActionId].
		            frames[gameInfo.currentFrameID].id).getCollisionAreas();
		//画状态值
		if(gameInfo.ag.actions[gameInfo.currActionId].
		            frames[gameInfo.currentFrameID].id<gameInfo.ag.frames.length-1)
		{
			drawIcon(g);
			drawStateNum(g);
		}
	}
	public void initDefaultStart(){
		if(Sys.ENABLE_LOG)
		System.out.println("MapManager.initDefaultStart()");
		// resetSettings must come first because it rebuilds the heroes, and the script is loaded
		// with the new main hero.
		resetSettings();
		Script script = ScInterPreter.LoadScript("/rpg/script/"+Sys.initScript,//脚本名称
				heroes[mainHeroId], true);
		ScInterPreter.regScript(script);
	}

	public void resetSettings(){
		// A new game starts with 10 potions in HP slot 0 and 10 in MP slot 4, with both quick
		// slots selected.
		PropState.propnum[0] = 10;//默认回血药10个
		hpiconid=0;
		PropState.propnum[4] = 10;
		mpiconid=4;
		Global.sconst.clear();//常量表
		game.parser.loadDefaultVars();
		// initHero replaces the hero array, so setMainHeroId afterwards rebuilds visibility and
		// the follow chain for the new instances.
		initHero();

		for(int i=0;i<heroes.length;i++){
			heroes[i].setVisible(false);
		}
		setMainHeroId(mainHeroId);
		for(int i=0;i<Global.boxList.length;i++){
			if(Global.boxList[i]!=null)
				Global.boxList[i].setBoxState(false);
		}
		Global.money = 0;
	}
	
	private void resetMission(){
		if(Global.missions!=null){
			for(int i=0;i<Global.missions.length;i++){
				if(Global.missions[i]!=null){
					Global.missions[i].state = 0;
				}
			}
		}
	}
	
	private void resetItems(){
		if(Global.itemList!=null){
			for(int i=0;i<Global.itemList.length;i++){
				if(Global.itemList[i]!=null){
					Global.itemList[i].setValue(0);
				}
			}
		}
	}
	/**
	 * 默认地图的初始化
	 */
	public void loadDefaultMap() {
		ScFuncLib.loadMap(game, Sys.initMap,Sys.initX, Sys.initY);
	}

	
	public void save(DataBase dataBase) {
		//主角信息
		dataBase.putInt(mainHeroId);
		for (int i = 0; i < heroes.length; i++) {
			dataBase.putBool(heroes[i].isVisible());
		}
		//地图信息
		map.save(dataBase);
	}
	
	public void load(DataInputStream din) throws IOException {
		// Assumes heroes already exists with the same length as when saved; setMainHeroId runs
		// after the flags so the main hero ends up visible regardless of its saved flag.
		mainHeroId = din.readInt();
		for(int i=0;i<heroes.length;i++){
			heroes[i].setVisible(din.readBoolean());
		}
		setMainHeroId(mainHeroId);
		//地图信息
		map.load(din);
	}
	
	/**
	 * 添加主角到角色列表中
	 * @param roleList
	 */
	public void addHeroes(RoleList roleList){
		// Old pre and next links are cut first so that links left from a previous list do not
		// chain into the new one.
		for(int i=0;i<heroes.length;i++){
			heroes[i].pre = null;
			heroes[i].next = null;
		}
		
		for(int i=0;i<heroes.length;i++){
			heroes[i].reload();
			roleList.add(heroes[i]);
		}
	}
	
	public void setHeroesLoc(int x, int y){
		for(int i=0;i<heroes.length;i++){
			heroes[i].setLocation(x, y);
		}
	}
	
	public void clear() {
		//释放矩形---
		game.resetRect();
		// Drops the HUD players and touch areas; init must run again before drawing or input
		// handling.
		map.clear();
		gameInfo.clear();gameInfo=null;
		icon0.clear();icon1.clear();
		icon0 = null;icon1 = null;
		joyStick.clear();joyStick=null;joyStick_ca = null;
	}
	
	public void init() {
		attackButton = false;
		isjifei = false;
		gameInfo = new Playerr
		("/rpg/sprite/U_00");
		// HUD positions start from frame 0 until drawgameInfo refreshes them.
		gameInfo_simColl = gameInfo.getFrame(0).getCollisionAreas();
		img_hpmp = Tool.getImage("/rpg/sprite/u_04.png");
		img_exp = Tool.getImage("/rpg/sprite/ui_18.png");
		icon0 = new Playerr
		("/rpg/sprite/icon_0");
		icon1 = new Playerr
		("/rpg/sprite/icon_1");
		map.reload();
		joyStick = new Playerr(
				null,"/rpg/sprite/JoyStick");
		joyStick_ca = joyStick.getFrame(0).getCollisionAreas();
		
		// Clears any revive choice left from an earlier death.
		FUHuo = false;
		NoFUHuo = false;
	}
	
	public void clearFollowPath(){
		if(heroes!=null){
			for(int i=0;i<heroes.length;i++){
				heroes[i].clearFollowPath();
			}
		}
	}
	
	int t;
	
	public boolean isUp;
	
	
	public int taiqiPointID=0;
	public int nowPointID = 0;
	public boolean FUHuo = false;
	public boolean NoFUHuo = false;
	public void pointerDragged(int x, int y) {
	}
	
	public void pointerPressed(int x, int y) {
		Box.flag = false;
		SimpleGame.pointerX = x;
		SimpleGame.pointerY = y;
		if(state==NORMAL){
			// In NORMAL state, a press in the 80x80 bottom-right corner turns on auto-attack and
			// records the pointer id, which is later compared on release.
			if(x>Global.scrWidth-80&&y>Global.scrHeight-80){
				attackButton = true;
				nowPointID = AndroidSystem.instance.pointerId;
			}
		}
		if(state==DEAD){
			// On the death screen, the bottom-left 100 px corner chooses to revive and the
			// bottom-right one chooses to quit, matching the yes and no labels.
			if(x<100&&y>Global.scrHeight-80){
				FUHuo = true;
			}else if(x>Global.scrWidth-100&&y>Global.scrHeight-80){
				NoFUHuo = true;
			}
		}
	}
	
	public void pointerReleased(int x, int y) {
		SimpleGame.pointerX = -1;
		SimpleGame.pointerY = -1;
		if(taiqiPointID==nowPointID)
		{
			isUp = true;
		}
		// Both revive flags last only while the pointer is held down.
		FUHuo = false;
		NoFUHuo = false;
	}

	int[] dotx,doty,dotr;
	private int[] fogx;
	private int[] fogy;
	private boolean[] fogType;
	boolean[] left;
	int[] snowx;
	int[] snowy;
	int[] speed;
	int[] speedy;
	int[] size;
	int sum,min,ranLen,slope;
	private Image imgFog;
	private Image imgFog1;
	private Image imgFog2;

	
	private void renderEffect(Graphics g) {
		
		switch (weatherType) {
		case RAIN:
			renderRain(g);
			break;
		case SNOW:
			renderSnow(g);
			break;
		case FOG:
			renderFog(g);
			break;

		default:
			break;
		}
		
	}
	
	private void renderFog(Graphics g) {
		// Tiles the base fog image over the whole screen, with one extra column and row to cover
		// any remainder. Then each patch drifts by fogSpeed and re-enters from the opposite edge
		// at a random y once it has fully left the screen.
		for (int i=0; 
				i < Global.scrWidth / imgFog.getWidth()+1;
				i++) {
			for (int j=0;
					j < Global.scrHeight / imgFog.getHeight()+1;
					j++) {
				g.drawImage(imgFog, imgFog.getWidth()*i, 
						imgFog.getHeight()*j, 
						Graphics.LEFT | Graphics.TOP);
			}
		}
		for (int i=0;i< sum;i++) {
			g.drawImage(fogType[i]?imgFog1:imgFog2, 
					fogx[i],fogy[i], Graphics.LEFT | Graphics.TOP);
			fogx[i] += fogSpeed;
			if (fogx[i] > Global.scrWidth) {
				fogx[i] = -(fogType[i]?
						imgFog1.getWidth():imgFog2.getWidth());
				fogy[i] = Tool.getRandom(Global.scrHeight);
			} else if (fogx[i] + 
					(fogType[i]?
							imgFog1.getWidth():imgFog2.getWidth()) < 0) {
				fogx[i] = Global.scrWidth;
				fogy[i] = Tool.getRandom(Global.scrHeight);
			}
		}
		
	}

	private int fogSpeed;
	private void releaseFog() {
		fogx = null;
		fogy = null;
		fogType = null;
		imgFog = null;
		imgFog1 = null;
		imgFog2 = null;
	}
	
	private void renderSnow(Graphics g){
		// While a gust lasts, set to 120 calls when Tool.getProb(1,100) is true, every flake is
		// nudged one pixel: 0 down, 1 up, 2 left, 3 right.
		if (randomWind > 0) { 
		      randomWind--; 
		      switch (direct) { 
		        case 0: 
		          for (int i = 0; i < snowy.length; i++) { 
		            snowy[i]++; 
		          } 
		          break; 
		        case 1: 
		          for (int i = 0; i < snowy.length; i++) { 
		        	  snowy[i]--; 
		          } 
		          break; 
		        case 2: 
		          for (int i = 0; i < snowx.length; i++) { 
		        	  snowx[i]--; 
		          } 
		          break; 
		        case 3: 
		          for (int i = 0; i < snowx.length; i++) { 
		        	  snowx[i]++; 
		          } 
		          break; 
		      }
		    } else { 
		    	randomWind = Tool.getProb(1, 100) ? 120 : 0; 
		      if (randomWind > 0) { 
		        direct = Tool.getRandom() % 4; 
		      } 
		    }
		
		g.setColor(-1);
		for (int i=0;i<snowx.length;i++) {
			g.drawRect(snowx[i], snowy[i], size[i], size[i]);
		}
		// Same as adding 1 modulo 19, so cycle returns to 0 every 19 calls. Example: 18 gives 38 %
		// 19 = 0. Each time it does, every step-th flake from a random start gets a new drift
		// direction and new speeds.
		cycle = (cycle + 20) % 19;//周期
		int start, step;
		if (cycle == 0) {
			//随机变幻风向
			start = Tool.getRandom() % 10;
			step = Tool.getRandom() % 10 + 1;
			for (int i= start;i<snowx.length;i+=step) {
				left[i] = Tool.getRandom() % 2 == 0;
				speed[i] = Tool.getRandom() % 2 + wWind;
				speedy[i] = Tool.getRandom() % 2 + 1;
			}
		}
		for(int i=0;i<snowx.length;i++){//left[i]为真时左移，否则右移
			snowy[i] += speedy[i];
			snowx[i] = left[i]?snowx[i]-speed[i]:snowx[i]+speed[i];
			// Horizontal position wraps by the screen width. A flake reaching the bottom respawns
			// at the top with new random drift, speed and size.
			snowx[i] = snowx[i] % Global.scrWidth;
			if (snowy[i] >= Global.scrHeight) {//落到底部后从顶部重新生成
				snowy[i] = 0;
				snowx[i] = Tool.getRandom() % Global.scrWidth;
				left[i] = Tool.getRandom() % 2 == 0;
				speed[i] = Tool.getRandom() % 2 + wWind;
				speedy[i] = Tool.getRandom() % 2 + 1;
				size[i] = Tool.getRandom() % 3 < 1?1:0;
			}
			
		}
	}
	
	private void renderRain(Graphics g) {
		g.setColor(-1);
		//绘制下落的线
		for(int i=0;i<sum;i++){
			// Rain streaks are placed at random each frame rather than tracked. Length is min plus
			// a random part bounded by ranLen, and the horizontal lean is slope*len/10. Example:
			// wind 2 and length 20 lean 4 px.
			int x = Tool.getRandom() % Global.scrWidth;
			int y = Tool.getRandom() % Global.scrHeight;
			int len = Tool.getRandom() % ranLen + min;
			int slopex = slope * len / 10;
			g.drawLine(x-slopex, y, x, y+len);
			// Each slot's splash counts dotr down from 3; at 0 a new splash starts at the end of
			// the current streak.
			if(dotr[i]==0){
				dotx[i] = x;
				doty[i] = y + len;
				dotr[i] = 3;
			}else{
				dotr[i]--;
			}
		}
		for(int i=0;i<sum;i++){
			if(dotr[i]>1){
				g.drawLine(dotx[i]-3-dotr[i], doty[i]-3, dotx[i]-3-dotr[i], doty[i]-3);
				g.drawLine(dotx[i]+3+dotr[i], doty[i]-3, dotx[i]+3+dotr[i], doty[i]-3);
			}
			// The ripple shrinks as dotr falls: r=3 is 10x6, r=2 is 7x4, r=1 is 4x2. The side
			// ticks are drawn only while r is above 1.
			g.drawArc(dotx[i]-dotr[i], doty[i] + 6 - dotr[i], 10-(3-dotr[i])*3, 6-(3-dotr[i])*2, 0, 360);
			
		}
	}
	
	private void releaseRain() {
		dotx = null;
		doty = null;
		dotr = null;
	}

	public void setEffect (int type,int level,int wind){
		int efstate = weatherType;
		// releaseEffect switches on weatherType, which still holds the old type here, so it must
		// run before weatherType is reassigned.
		releaseEffect(efstate);//释放
		weatherType = type;
		wLevel = level;
		wWind = wind;
		switch (weatherType) {
		case RAIN:
			initRain();
			break;
		case SNOW:
			initSnow();
			break;
		case FOG:
			initFog();
			break;
		default:
			break;
		}
	}

	private void initFog() {
		imgFog = Tool.getImage("/rpg/add/fog.png");
		imgFog1= Tool.getImage("/rpg/add/fog01.png");
		imgFog2=Tool.getImage("/rpg/add/fog02.png");
		// Counts scale with level: fog uses 2 patches per level, snow 64 flakes and rain 10
		// streaks.
		sum = wLevel * 2;
		fogSpeed = wWind;
		fogx = new int[sum];
		fogy = new int[sum];
		fogType = new boolean[sum];
		for (int i=0;i< sum;i++) {
			fogx[i]=Tool.getRandom(Global.scrWidth);
			fogy[i]=Tool.getRandom(Global.scrHeight);
			fogType[i]=Tool.getRandomBoolean();
		}
	}

	private void initSnow() {
		sum = wLevel * 64;
		snowx = new int[sum];
		snowy = new int[sum];
		left = new boolean[sum];
		speed = new int[sum];
		speedy = new int[sum];
		size = new int[sum];
		for(int i=0;i<snowx.length;i++){
			snowx[i] = Tool.getRandom() % Global.scrWidth;
			snowy[i] = Tool.getRandom() % Global.scrHeight;
			left[i] = Tool.random.nextInt() % 2 == 0;
			speed[i] = Tool.getRandom() % 2 + wWind;
			speedy[i] = Tool.getRandom() % 2 + 1;
			size[i] = Tool.getRandom() % 3 < 1?1:0;
		}
	}

	private void initRain() {
		sum = wLevel*10;
		min = 10;
		// Stronger wind in either direction shortens the random part of the streaks. Example: wind
		// 2 gives ranLen 20, so lengths start at 10.
		ranLen = 30 - Math.abs(wWind)*5;
		slope = wWind;
		dotx = new int[sum];
		doty = new int[sum];
		dotr = new int[sum];
		for(int i=0;i<sum;i++){
			// Staggered starting splash phases so the ripples do not all pulse together.
			dotr[i] = Tool.getRandom() % 3;
		}
	}

	private void releaseEffect(int effectState) {
		
		switch (weatherType) {
		case RAIN:
			releaseRain();
			break;
		case SNOW:
			releaseSnow();
			break;
		case FOG:
			releaseFog();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 释放下雪数据对象
	 */
	private void releaseSnow(){
		snowx = null;
		snowy = null;
		speed = null;
		speedy = null;
		size = null;
	}
	
	public int EXIT_State =0;
	public boolean checkSmSResult = true;
	 public final int jifei1=1;
	 public final int jifei2=2;
	 public final int jifei3=3;
	 public final int jifei4=4;
	 public int jifeiIndex = -1;
	 
	 public void send_Set(int typeSMS)
	 {
		 // Stores the index so Success or Fail can report it to the game. Indexes 0 to 6 map to
		 // billing codes, and any other index leaves the code empty.
		 jifeiIndex = typeSMS;
		String str="";
		switch (jifeiIndex) {
			case 0:
				str="001";
				break;
			case 1:
				str="002";
				break;
			case 2:
				str="003";
				break;
			case 3:
				str="004";
				break;
			case 4:
				str="005";
				break;
			case 5:
				str="006";
				break;
			case 6:
				str="007";
				break;
			default:
				break;
			}
			GameInterface.IPayCallback billingCallback = new GameInterface.IPayCallback() {
				@Override
				public void onResult(int arg0, String arg1, Object arg2) {
					// Result code 1 calls Success and 3 calls Fail; any other code leaves isjifei
					// set.
					switch (arg0) {
					case 1:
						Success();
						break;
					case 3:
						Fail();
						break;
					default:
						break;
					}
				}
			};   
		GameInterface.doBilling(ShanZhaiActivity.getInstance(), true, true,
				str, null, billingCallback);
	}
		 
		public void Success()
		{
			// Clears the pending flag so the death screen draws again, then lets the game act on
			// the purchase index.
			isjifei = false;
			game.Success(jifeiIndex);
		}
		public void Fail()
		{
			isjifei = false;
			game.Fail(jifeiIndex);
		}

}
