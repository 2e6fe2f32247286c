/*
 * Extends Role with combat stats, and resolves hits between roles in the map's role list.
 * attackEffect tests this role's current animation boxes against every other Actor of a different,
 * non-NPC type. On a hit it lowers HP, queues a hit effect and a floating number, and updates
 * enemy AI_state and BeatenType or the hero's state. getprop collects drops held in other Actors'
 * e_prop arrays. controlActionChainPlay walks a table of action chains that sets animations and
 * flags. fireBullet, movebullet and drawbullet share the bullets pool, and harm_num picks both the
 * effect slot and the hitnum row.
 */
package Actor;

import framework.Global;
import framework.Sys;
import framework.animation.CollisionArea;
import framework.animation.Playerr;
import framework.entity.Entity;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.map.sprite.RoleList;
import framework.map.sprite.ai.AIList;
import framework.subsystems.XpropInfo;
import framework.util.FontImage;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

//角色：伤害计算、掉落拾取、动作链与子弹
public class Actor extends Role {
	/**
	 * HP[0] is current health and HP[1] the maximum, as the heal, clamp and half-health checks
	 * compare them.
	 */
	public int HP[] = new int[2];// 血
	public int speed;// 移动速度
	/**
	 * Percent applied to melee damage against this role: (ATT - DEF) * HartLess / 100.
	 */
	public int HartLess;// 伤害百分比
	public int ATT;// 攻击
	public int DEF;// 防御力
	public int BloodRate;
	/**
	 * Drops held by this role; an entry with proptype -1 is ignored, and getprop sets an entry to
	 * null once it is picked up.
	 */
	public XProp[] e_prop;// 掉落道具
	/**
	 * AI_state becomes 1 on death, 2 after a normal hit and 7 once hurtCount reaches its limit;
	 * BeatenType is 0, 1 or 2, chosen by the hitting frame's lastTime marker (-4 or -5).
	 */
	public byte AI_state = 0, BeatenType = 0;// 敌人AI状态与受击类型
	/**
	 * Rows are indexed by harm_num, which cycles 0..5, so up to six damage numbers can be on
	 * screen at once.
	 */
	public int[][] hitnum = new int[6][6];// 伤害数字显示,[0]是否显示，[1]帧计数，[2]伤害值，[3]y偏移，[4]x偏移，[5]行宽
	/**
	 * propeff grows by one per pickup and stops at 8; getprop uses propeff+6 as the effect slot,
	 * so pickup effects use slots 6 to 14.
	 */
	private int lastDamage = 0, propeff = 0;
	public int hurtSoundIndex = -1;
	/**
	 * Indexed by Global.accouterId to pick the base hit effect on enemies, and attackEffect adds
	 * 0..3 to it.
	 */
	private int[] harm_eff = { 39, 43, 35, 43, 35, 39, 31, 39 };
	public int AChainIndex = 0;
	public int DefRate;//防守率
	public int AttRate=0;//攻击率
	public boolean isLeave = false , isAppear = false; 
	/**
	 * Counts qualifying hits on enemies with enemyId 28..33; when it reaches hurtMaxCount, the
	 * next hit sets AI_state 7 and resets the count.
	 */
	private int hurtCount;   //受击的次数
	private final int hurtMaxCount = 7;
	
	public static final int[] automu={1,1,1,1};
	/**
	 * bullets[weapon][slot] use these entries: [0] active, [1],[2] spawn point, [3],[4] current
	 * point, [5] direction, [6] frame index, [7] action id, [10] elapsed frame time, [12],[13]
	 * step per update, [14] initialised.
	 */
	public int[][][] bullets;
	public int weaptype=0;
	public boolean isFire=false;
	/**
	 * Per-frame rows for a floating number: [0] is passed to FontImage.drawString and [1] lifts
	 * the number by that many pixels; the row count sets how long the number lasts.
	 */
	public static int[][] enemyharmoff = { { 7, 0 }, { 7, 20}, { 6, 20},{5,16},{5,16},{5,15},{5,15},{9,15},{6,20}};
	public static int[][] heroharmoff = { { 0, 8 }, { 8, 20}, { 8, 15},{8,15},{8,15},{10,15},{10,15}};
	public boolean ismove=false;//是否在移动
	/**
	 * AChain is the row of the chain being played, or -1 for none; AChainDelay is a number of
	 * calls to skip, counted down one per call.
	 */
	public int AChain=-1,AChainDelay=0;
	public int hurtDirect;//攻击的方向
	int[] dice={-1,1};
	/**
	 * Filled by Enemyaim and copied into a weapon-0 bullet's step entries.
	 */
	int[] fallcoord=new int[2];//[0]：x方向步长 [1]：y方向步长
	/**
	 * Advanced after each hit and wrapped from 6 back to 0.
	 */
	public int harm_num=0;//伤害标号
	public int harm_sum=5;
	public int[] lower=new int[36];

	public Actor() {
	}
	
	public Actor(int id, Role target,Entity entity,PMap map) {

		super(id, target, entity,map);
		// init runs after the Role constructor has stored id, target, entity and map.
		super.init();

	}
	/**
	 * Arms row count for drawhitnum, which starts drawing at frame 1. The x offset is offx plus a
	 * random amount from Tool.getRandom(w), so numbers spread across the target's width.
	 */
	public void sethitnum(int count,int hart,int offy,int state,int line_w, int offx, int w){
		hitnum[count][0] = 1;
		hitnum[count][1] = 1;
		hitnum[count][2] = hart;
		hitnum[count][3] = offy;
		hitnum[count][4] = Tool.getRandom(w) + offx;
		hitnum[count][5] = line_w;
	}
	public void drawhitnum(Graphics g, int[][] harmoff,int offx, int offy,int[] hitnum){
		// Draws the number at the role's position plus the stored offsets, lifts it by
		// harmoff[frame][1], then advances the frame. With enemyharmoff (9 rows), frames 1 to 8
		// are drawn, then the row is switched off.
		if(hitnum[0]==1){
			String s = hitnum[2] + "";
			int i=hitnum[4]+x-offx;
			FontImage.drawString(g, s, i, hitnum[3]+y-harmoff[hitnum[1]][1]-offy, 8,7, hitnum[5], harmoff[hitnum[1]][0], 1,x,0);
			hitnum[1]++;
			if(hitnum[1] >= harmoff.length)
				hitnum[0] = 0;
		}
	}
	
	
	/**
	 * 判断整个地图的敌方是否已经全部死亡
	 * @return 1 全部死亡，0 仍有存活
	 */
	public int isAllDead() {
		RoleList roleList = map.roleList;
		for (Role temp = roleList.start; temp != null; temp = temp.next) {
			// Enemies with enemyId 3..5 or 42 and above do not count as alive here, and neither do
			// disabled roles.
			if (temp.type == ENEMY && temp.enemyId < 42 && (temp.enemyId<3||temp.enemyId>5) && temp.enable)
				return 0;
		}
		return 1;
	}
	/**
	 * Collects every drop of every Actor that touches this role's collision box: heal and mana
	 * drops add a percent of the hero's max, money and experience add flat amounts, then the drop
	 * slot is set to null so it is taken only once.
	 */
	public void getprop(PMap map){
		RoleList roleList = map.roleList;
		for (Role temp = roleList.start; temp != null; temp = temp.next) {
			if(temp instanceof Actor){
				Actor r = (Actor) temp;
				if(r.e_prop != null){
					for(int i = 0;i < r.e_prop.length; i++){
						if(r.e_prop[i] != null&&r.e_prop[i].proptype != -1){
							// Collision uses box mode 2 for this role and mode 0 for the drop's
							// boxes.
							if(Playerr.isCollision(ag.getCurrFrame().getCollisionAreas(), 
									getPaintX(), 
									getBottomY(), 
									2, 
									r.e_prop[i].ag.getCurrFrame().getCollisionAreas(), 
									r.e_prop[i].getPaintX(), 
									r.e_prop[i].getBottomY(), 
									0)){
								ag.setActorEffect(ag.effData, 
										propeff+6, 
										20+r.e_prop[i].proptype/5, 
										Tool.getRandom(6), 
										Tool.getRandom(20), 
										1, 1, 1, -1, 1,1,
										r.e_prop[i].ag,
										0);
								if(r.e_prop[i].proptype == 0){
									if(Global.walkHero.HP[0] < Global.walkHero.HP[1]){
										// The heal is a percent of the hero's maximum: getAddhp 20
										// with HP[1] 500 adds 100.
										int tmpAddhp=r.e_prop[i].getAddhp()* Global.walkHero.HP[1] /100;
										Global.walkHero.HP[0] += tmpAddhp;
										MapManager.setXpropInfo(new XpropInfo(r.e_prop[i].proptype, tmpAddhp));
									}
								}else if(r.e_prop[i].proptype == 5){
									if(Global.walkHero.MP[0] < Global.walkHero.MP[1]){
										int tmpAddmp=r.e_prop[i].getAddmp()* Global.walkHero.MP[1] /100;
										Global.walkHero.MP[0] += tmpAddmp;
										MapManager.setXpropInfo(new XpropInfo(r.e_prop[i].proptype, tmpAddmp));
									}
								}else if(r.e_prop[i].proptype == 10){		//金钱
									// Money is added while the total is below 9999999; experience
									// at proptype 15 has no such check.
									if(Global.money < 9999999){
										int tmpAddmoney=r.e_prop[i].getAddmoney();
										Global.money += tmpAddmoney;
										MapManager.setXpropInfo(new XpropInfo(r.e_prop[i].proptype, tmpAddmoney));
									}
								}else if(r.e_prop[i].proptype == 15){		//经验
									int tmpAddexp=r.e_prop[i].getAddexp();
									Global.heroExp += tmpAddexp;
									MapManager.setXpropInfo(new XpropInfo(r.e_prop[i].proptype, tmpAddexp));
								}
								propeff++;
								if(propeff >= 8)
									propeff = 8;
								// islevelup runs after every pickup, so an experience drop can
								// raise the level at once.
								Global.walkHero.islevelup();
								r.e_prop[i] = null;
							}
						}
					}
				}
			}
		}
	}
	
	public void attackEffect(PMap map,Playerr curanim) {
		RoleList roleList = map.roleList;
		for (Role temp = roleList.start; temp != null; temp = temp.next) {
			if(temp instanceof Actor){
				Actor target = (Actor) temp;
				// hurtDirect is set when the loop reaches this role itself, so targets before it
				// in the list use the value left from an earlier call.
				if(target.equals(this)){
					if(target.type == ENEMY){
						// Enemies 27..33 always hit from direction 2 and 34..36 from direction 0;
						// other attackers use their facing.
						if(target.enemyId >= 27 && target.enemyId <= 33)
							hurtDirect = 2;
						else if(target.enemyId >= 34 && target.enemyId <= 36){
							hurtDirect = 0;
						}else
							hurtDirect = target.getDirect();
					}else if(target.type == HERO){//主人公直接获得方向
						hurtDirect = target.getDirect();
					}
				}
				
				// A hit needs an enabled, visible, living Actor of another type, with neither side
				// an NPC, and this role's current boxes (mode 1) touching the target's (mode 0).
				if (!target.equals(this) && enable && 
						target.HP[0] > 0 && 
						target.isVisible()&&
						target.enable && 
						target.type != type && 
						target.type != NPC && 
						type != NPC && 
						target != null && 
						Playerr.isCollision(curanim.getCurrFrame().getCollisionAreas(), getPaintX(), getBottomY(), 1,
								target.ag.getCurrFrame().getCollisionAreas(), target.getPaintX(), target.getBottomY(), 0)) {
					int[] area = target.getCurColliArea(map, 2);
					// Random bonus from 1 to 20 added to hero damage on enemies.
					int rnd=Tool.getRandomIn(1, 20);//随机+1，到+20点的伤害						
					if (target.type == ENEMY) {//击中敌人
						if (Global.walkHero.Hero_state == 28)
							hurtSoundIndex = 1;	//音效
						else
							hurtSoundIndex = 0;
						
						int tematt;
						// Integer division happens before the Skillhart multiply. ATT 100, DEF 40,
						// HartLess 50 gives 30; with Skillhart 3 that is 90, plus rnd 5 gives 95,
						// and isDouble makes it 190.
						if(Global.Skillhart>0)
							tematt=((ATT - target.DEF)*target.HartLess/100*Global.Skillhart);
						else
							tematt=(ATT - target.DEF)*target.HartLess/100;
						int tempHit = tematt + rnd;
						
						if(Global.walkHero.isDouble())
							tempHit*=2;
						target.lastDamage = tempHit;
						// The floor of 10 is applied first; enemies with enemyId 42 and above then
						// lose exactly 1 per hit.
						if(target.lastDamage < 10)
							target.lastDamage = 10;  //最小伤害为10
						if(target.enemyId >= 42)//这类敌人每次只掉1点血
							target.lastDamage = 1;
						target.HP[0] -= target.lastDamage;
						
						// Every hit on an enemy raises the combo counter.
						logicCarom();
						target.ag.setActorEffect(target.ag.effData, 
								harm_num, 
								harm_eff[Global.accouterId] + Tool.getRandom(50) % 4,
								area[0] + (area[2] >> 1) + Tool.getRandom(16) - 8, 
								area[1] + (area[3] >> 1) + Tool.getRandom(20)- 10, 
								1, 1, 1, -1, 1, 1,
								game_effect[0], 
								0);
						// Applies the buff flags of the current attack index XHero.attnum; -1
						// means none.
						if(XHero.attnum!=-1 && Global.walkHero.isdou[XHero.attnum]==1){
							Global.RED_BUFF_STATE=1;
							Global.RED_BUFF_ANI.setAction(4);
							Global.RED_BUFF_ANI.setLoopCount(1);
						}
						if(XHero.attnum!=-1 && Global.walkHero.issk[XHero.attnum]==1){
							Global.walkHero.atid=XHero.attnum;
							Global.walkHero.isk=true;
						}
						target.sethitnum(harm_num, target.lastDamage, area[1], 0, 10, area[0], area[2]);
						// A killed enemy gets AI_state 1 and its HP is clamped to 0.
						if (target.HP[0] <= 0) {
							target.HP[0] = 0;
							target.AI_state = 1;
						} else {
							// For enemies 28..38, a -4 or -5 frame marker sets BeatenType and goes
							// through updateHurtCount. Without a marker, only 28..33 count the
							// hit, and enemies 34..38 keep their state.
							if (target.enemyId >= 28 && target.enemyId <= 38) {
								if (curanim.ag.actions[curanim.currActionId].lastTime[curanim.currentFrameID] == -4) {
									target.BeatenType = 1;
									this.updateHurtCount(target);
								} else if (curanim.ag.actions[curanim.currActionId].lastTime[curanim.currentFrameID] == -5) {
									target.BeatenType = 2;
									this.updateHurtCount(target);
								}else if (target.enemyId >= 28 && target.enemyId <= 33)
									if(target.hurtCount >= target.hurtMaxCount){
										target.AI_state = 7;
										target.hurtCount = 0;   //重置
									}else{
										target.hurtCount++;
									}
							} else {
								// Every other enemy always enters AI_state 2, with BeatenType from
								// the frame marker or 0, and its attack and hurt flags cleared.
								if (curanim.ag.actions[curanim.currActionId].lastTime[curanim.currentFrameID] == -4)
									target.BeatenType = 1;
								else if (curanim.ag.actions[curanim.currActionId].lastTime[curanim.currentFrameID] == -5) {
									target.BeatenType = 2;
								}else
									target.BeatenType = 0;
								target.AI_state = 2;
								target.isAtt = false;
								target.isHurt = false;
							}
						}
					} else {//击中主人公
						int[] area1 = target.getCurColliArea(map, 2);
						// When invincible, only effect 26 is shown and no damage is done. The
						// return ends the whole scan, so later roles are not checked in this call.
						if (Global.isGod) {//无敌状态
							target.ag.setActorEffect(target.ag.effData, 
									harm_num, 
									26, 
									area1[0] + (area1[2] >> 1) + Tool.getRandom(16) - 8, 
									area1[1] + (area1[3] >> 1) + 10+ Tool.getRandom(20), 
									1, 1, 1, -1, 1, 1,
									game_effect[0], 
									0);
							harm_num++;
							if (harm_num > 5)
								harm_num = 0;
							return;
						}
						// The hero takes melee damage only in state 0, 4 or 8..28; in any other
						// state the hit is ignored and the scan ends.
						if(target.Hero_state != 0 && 
								target.Hero_state != 4 && 
								(target.Hero_state < 8 || 
								target.Hero_state > 28)){
							harm_num++;
							if (harm_num > 5)
								harm_num = 0;
							return;
						}
						// A dodge shows effect 26 and deals no damage, but harm_num still advances
						// below.
						if(Global.walkHero.isEva()){//闪避
							target.ag.setActorEffect(target.ag.effData, 
									harm_num, 
									26, 
									area1[0] + (area1[2] >> 1) + Tool.getRandom(16) - 8, 
									area1[1] + (area1[3] >> 1) + 10+ Tool.getRandom(20), 
									1, 1, 1, -1, 1, 1,
									game_effect[0], 
									0);
						}else{
							// The hero turns to face the attacker: directions 0 and 1 swap, and so
							// do 2 and 3.
							switch(hurtDirect){
							case 0:
							       target.setDirect(1);	// 受击转向
							       break;
							case 1:
								   target.setDirect(0);	// 受击转向
								   break;
							case 2:
								   target.setDirect(3);	// 受击转向
							       break;
							case 3:
								   target.setDirect(2);	// 受击转向
								   break;
							}
							// Example: ATT 80, DEF 30 and rnd 15 give 35; a result below 10,
							// including a negative one, becomes 10.
							target.lastDamage = ATT - target.DEF - rnd;//-+1到-+20点的伤害
							if(target.lastDamage < 10)
								target.lastDamage = 10;  //最小伤害为10
							target.HP[0] -= target.lastDamage;
							target.ag.setActorEffect(target.ag.effData, 
									harm_num, 
									Tool.getRandom(50) % 4 + 35, 
									area1[0] + (area1[2] >> 1) + Tool.getRandom(16) - 8, 
									area1[1] + (area1[3] >> 1) + 10+ Tool.getRandom(20), 
									1, 1, 1, -1, 1, 1,
									game_effect[0], 
									0);
							target.sethitnum(harm_num, target.lastDamage, area1[1], 0, 10, area1[0], area1[2]);
							// While Global.isCheckOk is false, hero HP is refilled to maximum as
							// soon as it falls to half or below.
							if (!Global.isCheckOk) {
								if (target.HP[0] <= target.HP[1] / 2)
									target.HP[0] = target.HP[1];
							}
							// State 61 follows a killing blow and state 48 any other damaging hit.
							if (target.HP[0] <= 0) {//主人公死亡
								target.HP[0] = 0;
								((XHero)target).setState((byte) 61);
							} else {
								((XHero)target).setState((byte) 48);
							}
						}
					}
					harm_num++;
					if (harm_num > 5)
						harm_num = 0;
				}
			}
			
		}
	}
	/**
	 * Adds one to the combo count and restarts the combo animation and timer. It plays one digit
	 * animation for each digit; a count of 23 plays actions 17 and 18 on CAROM_NUM_ANI[2] and [3].
	 * Combos of 20, 50, 70 and 100 grant 5, 20, 30 and 40 percent of getmaxexp.
	 */
	private void logicCarom() {
		Global.CAROM_STATE=0;
		Global.CAROM_START_TIME=System.currentTimeMillis();
		Global.CAROM_ANI.setAction(25);
		Global.CAROM_ANI.setLoopCount(1);
		Global.CAROM_NUM++;
		String str = Global.CAROM_NUM+"";
		for (int i = 0; i < str.length(); i++) {
			// Each character of the decimal count is one digit 0..9, used to index CAROM_NUM_ANI.
			String ch = new Character(str.charAt(i)).toString();
			int ii=Integer.parseInt(ch);
			Global.CAROM_NUM_ANI[ii].setAction(15+ii);
			Global.CAROM_NUM_ANI[ii].setLoopCount(1);
		}
		//+经验
		if(Global.CAROM_NUM==20){
			int tempexp=Global.walkHero.getmaxexp()*5/100;
			Global.heroExp += tempexp;								
			XpropInfo xpropInfo=new XpropInfo(15, tempexp);
			MapManager.setXpropInfo(xpropInfo);
		}else if(Global.CAROM_NUM==50){
			int tempexp=Global.walkHero.getmaxexp()*20/100;
			Global.heroExp += tempexp;								
			XpropInfo xpropInfo=new XpropInfo(15, tempexp);
			MapManager.setXpropInfo(xpropInfo);
		}else if(Global.CAROM_NUM==70){
			int tempexp=Global.walkHero.getmaxexp()*30/100;
			Global.heroExp += tempexp;								
			XpropInfo xpropInfo=new XpropInfo(15, tempexp);
			MapManager.setXpropInfo(xpropInfo);
		}else if(Global.CAROM_NUM==100){
			int tempexp=Global.walkHero.getmaxexp()*40/100;
			Global.heroExp += tempexp;								
			XpropInfo xpropInfo=new XpropInfo(15, tempexp);
			MapManager.setXpropInfo(xpropInfo);
		}
	}
	

	/**
	 * 更新敌人受击次数的方法
	 * @param target
	 */
	public void updateHurtCount(Actor target) {
		// Enemies 28..33 at the hit limit switch to AI_state 7 and return without the hurt state;
		// all others, and those below the limit, enter AI_state 2.
		if (target.enemyId >= 28 && target.enemyId <= 33) {
			if(target.hurtCount >= target.hurtMaxCount){
				target.AI_state = 7;
				target.hurtCount = 0;   //重置
				return;
			}else{
				target.hurtCount++;
			}
		}
		target.AI_state = 2;
		target.isAtt = false;
		target.isHurt = false;
	}
	
	
	/**
	 * ActionChain[actId][AChain] is a list of ints. Pairs of non-negative entries are an action id
	 * and a loop count; negative entries are commands. Commands below -2 run in the same call,
	 * while an action pair, or a value of -2 or above, ends the call.
	 */
	public void controlActionChainPlay(final int[][][] ActionChain,final int actId,final int hx,final int hy,final XHero hero){
		try {
			// When a move started by -22 has left its path, forceAction is set again so the chain
			// resumes.
			if(ismove && !inPath()){
				forceAction=true;
				ismove = false;
			}
			// The chain waits while the role attacks, is hurt, dies, leaves or appears, and while
			// forceAction is false.
			if (isAtt || isDead || isHurt || isLeave || isAppear || !forceAction)
				return;
			if (AChainDelay > 0) {
				AChainDelay--;
				return;
			}
			if (actId < 34 && !forceAction && !ag.isLastFrame)
				return;
			if (actId >= 34 && !forceAction && !ag.isEnd()) { 
				return;
			}
			if (AChain >= 0) {
				int actionid,loopcount;
				while (true) {
					// -2 ends the chain: waypoints are cleared and AChain returns to -1.
					if (ActionChain[actId][AChain][AChainIndex] == -2) {
						clearWayPoint();
						AChain = -1;
						AChainIndex = 0;
						break;
					} else if (ActionChain[actId][AChain][AChainIndex] == -13) {
						currFrameMoved=false;
						AChainIndex++;
					} else if (ActionChain[actId][AChain][AChainIndex] == -14) {
						currFrameMoved=false;
						AChainIndex++;
					} else if (ActionChain[actId][AChain][AChainIndex] == -16) {
						AIable=false;
						ai=null;
						currFrameMoved=false;
						AChainIndex++;
					} else if (ActionChain[actId][AChain][AChainIndex] == -12) {
						isFire=true;
						// -12 reads the next entry as the weapon type and sets isFire, which lets
						// fireBullet launch bullets.
						weaptype = (byte)ActionChain[actId][AChain][++AChainIndex];
						currFrameMoved=false;
						AChainIndex++;
					} else if (ActionChain[actId][AChain][AChainIndex] == -11){
						clearWayPoint();
						currFrameMoved=false;
						AChainIndex++;
					} else if (ActionChain[actId][AChain][AChainIndex] == -3) {
						// -3 turns toward (hx, hy) along the larger gap. x 50 with hx 80 gives xd
						// -30; if that beats |yd|, the direction becomes 3.
						int xd = x - hx;
						int yd = y - hy;
						if (Math.abs(xd) > Math.abs(yd)) {
							setDirect(xd < 0 ? 3 : 2);
						} else {
							setDirect(yd < 0 ? 0 : 1);
						}
						AChainIndex++;
					} else if (ActionChain[actId][AChain][AChainIndex] == -22) {
						if (actId >= 28 && actId <= 36) {
							setMoveStyle(AIList.NEAREST_SIDE);
						}else
							setMoveStyle(AIList.CLOSEUP);
						currFrameMoved=true;
						AChainIndex++;
						forceAction = false;
						ismove=true;
						isAtt=false;
					} else if (ActionChain[actId][AChain][AChainIndex] >= 0 && (forceAction || !currFrameMoved)) {
						if (actId >= 28 && actId <= 36) {
							clearWayPoint();
							actionid = ActionChain[actId][AChain][AChainIndex];
							loopcount = ActionChain[actId][AChain][AChainIndex + 1];
							ag.setAction(actionid);
							ag.setLoopCount(loopcount);
							if (actId >= 28 && actId <= 33) {
								if (actionid == 2)
									isAppear = true;
								else if (actionid == 3)
									isLeave = true;
								else if (actionid >= 4 && actionid <= 6)
									isAtt = true;
								else if (actionid == 7)
									isHurt = true;
								else if (actionid == 8)
									isDead = true;
							} else if (actId >= 34 && actId <= 36) {
								if (actionid >= 3 && actionid <=7) {
									isAtt = true;
									currFrameMoved=false;
								}else if (actionid == 8) {
									isHurt = true;
									currFrameMoved=false;
								}else if (actionid == 9)
									isDead = true;
							} 
						} else {
							actionid = ActionChain[actId][AChain][AChainIndex] + getDirect();
							loopcount = ActionChain[actId][AChain][AChainIndex + 1];
							ag.setAction(actionid);
							ag.setLoopCount(loopcount);
							if (actId != 37&&actId !=38) {
								if (actionid >= 8 && actionid < 16) {
									isAtt = true;
									currFrameMoved=false;
								}else if (actionid >= 16 && actionid < 28) {
									isHurt = true;
									currFrameMoved=false;
								}else if (actionid >= 28 && actionid <= 31)
									isDead = true;
							} else {
								if (actionid >= 8 && actionid < 28) {
									isAtt = true;
									currFrameMoved=false;
								}else if (actionid >= 33 && actionid < 37) {
									isHurt = true;
									currFrameMoved=false;
								}else if (actionid >= 37 && actionid <= 40)
									isDead = true;
							}
						}
						// Skips the action id and its loop count.
						AChainIndex += 2;
					}
					// 仅控制指令（小于-2）继续在同一帧内处理
					if (ActionChain[actId][AChain][AChainIndex] >= -2)
						break;
				}
			}
		}catch (Exception e) {
			// An out-of-range chain index throws and is only printed, so the chain stops for this
			// call.
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * Sets fallcoord to the per-step move toward the first role of type 1, the distance split into
	 * length steps: a gap of 100 with length 10 gives 10. The loop assumes such a role is in the
	 * list.
	 */
	public int[] Enemyaim(PMap map,int length){
		RoleList roleList = map.roleList;
		Role temp;
		for (temp = roleList.start;; temp = temp.next) 
			if(temp.type==HERO)
				break;	
		if (x < temp.x) {
			// Integer division truncates: a gap of 95 with length 10 gives a step of 9 and -9 in
			// the other direction.
			fallcoord[0] = Math.abs(x - temp.x) / (length);
		} else {
			fallcoord[0] = -Math.abs(x - temp.x) / (length);
		}
		if (y < temp.y) {
			fallcoord[1] = Math.abs(y - temp.y) / (length);
		} else {
			fallcoord[1] = -Math.abs(y - temp.y) / (length);
		}
		return fallcoord;
	}
	
	
	public void fireBullet(PMap map,int offx,int offy,int[] mu,Playerr curanim){
		int weapon=0;
		int c=0;
		if(!isFire)
			return;
		weapon=weaptype;
		if(weapon<0)
			return;

			// Bullets launch only on a frame whose lastTime is 0, at the moment currLast equals
			// Sys.FRAME_PER_MM, so one volley goes out per such frame.
			if(curanim.ag.actions[curanim.currActionId].lastTime[curanim.currentFrameID]==0 &&
					curanim.currLast==Sys.FRAME_PER_MM){
				if(bullets[weapon]==null)
					return;
				for(int i=0;i<bullets[weapon].length;i++){
					int[] bullet=bullets[weapon][i];
					// Activates at most bulletManager[weapon][0] free slots per volley.
					if(bullet[0]==0 && c<bulletManager[weapon][0]){
						bullet[0]=1;
						bullet[5]=getDirect();
						// A slot whose [14] is 0 starts its animation at frame 0 with a zero
						// timer.
						if(bullet[14]==0){
							bullet[6]=0;
							bullet[10]=0;
							bullet[14]=1;
						}
						CollisionArea[] ca =ag.getCurrFrame().getCollisionAreas();
						for(int j=0;j<ca.length;j++){
							CollisionArea colli = ca[j];
							// The spawn point is the role's position plus a type-4 collision area;
							// if several exist, the last one wins.
							if(colli.type==4){
								bullet[1]=this.x+colli.x;
								bullet[2]=this.y+colli.y;
								bullet[3]=bullet[1];
								bullet[4]=bullet[2];
							}
						}
						switch(weapon){
						case 0:
							// Weapon 0 aims at the hero, covering the gap in 10 steps with action
							// 36; weapons 1 and 2 appear at a random point on screen with action
							// 28 and keep their earlier step.
							Enemyaim(map,10);
							bullet[7]=36;
							bullet[12]=fallcoord[0];
							bullet[13]=fallcoord[1];
							break;
						case 1:
							bullet[5]=0;
							bullet[1] = Tool.getRandom(Global.scrWidth + offx-20) + 10;
							bullet[2] = Tool.getRandom(Global.scrHeight + offy-40) + 20;
							bullet[3]=bullet[1];
							bullet[4]=bullet[2];
							bullet[7]=28;
							break;
						case 2:
							bullet[5]=0;
							bullet[1] = Tool.getRandom(Global.scrWidth + offx-20) + 10;
							bullet[2] = Tool.getRandom(Global.scrHeight + offy-40) + 20;
							bullet[3]=bullet[1];
							bullet[4]=bullet[2];
							bullet[7]=28;
							break;
						}
						c++;
					}
				}
			}
	}
	public void movebullet(int guntype,PMap map,int[] mu,Playerr curanim){
		if(bullets==null)
			return;
		int weapon=0;
		int t=0;
		Actor target = Global.walkHero;
		for(weapon=0;weapon<bullets.length;weapon++){
			if(bullets[weapon]==null)
				continue;
			for(int i=0;i<bullets[weapon].length;i++){
				int[] bullet=bullets[weapon][i];
				if(bullet[0]==1){
					// Squared distances avoid a square root. With a range of 100, a bullet 60
					// across and 90 down gives 3600 + 8100 = 11700 > 10000, so it is switched off.
					if(square(bullet[3]-bullet[1])+square(bullet[4]-bullet[2])>square(bulletManager[weapon][3])){
						bullet[0]=0;
						bullet[14]=0;
					}
					switch(weapon){
						case 0:
						case 1:
						case 2:
							t=1;
							bullet[3] +=bullet[12];
							bullet[4] +=bullet[13];
							break;
					}
					if(t==1 && bullet[0]==1){
						// When the elapsed time reaches the frame's lastTime, the animation moves
						// on; after the last frame, weapons 0..2 end.
						if(bullet[10]>=curanim.ag.actions[bullet[7]].lastTime[bullet[6]]){
							bullet[10]=0;
							if(bullet[6]<curanim.ag.actions[bullet[7]].frames.length-1){
								bullet[6] +=1;
							}else{
								bullet[6] =0;
								if(weapon<=2){
									bullet[0]=0;
									bullet[14]=0;
								}
							}
						}
						bullet[10] +=Sys.FRAME_PER_MM;
					}
					// Only Global.walkHero is tested, so bullets never hit enemies.
					if(bullet[0]==1 && Playerr.isCollision(curanim.ag.actions[bullet[7]].frames[bullet[6]].getCollisionAreas(), 
							bullet[3], 
							bullet[4], 
							1, 
							target.ag.getCurrFrame().getCollisionAreas(), 
							target.getPaintX(), 
							target.getBottomY(), 
							0)) {
						int rnd=Tool.getRandom(20);
						int[] area1 = target.getCurColliArea(map, 2);
						if (Global.isGod) {//无敌状态
							target.ag.setActorEffect(target.ag.effData, 
									harm_num, 
									26, 
									area1[0] + (area1[2] >> 1) + Tool.getRandom(16) - 8, 
									area1[1] + (area1[3] >> 1) + 10+ Tool.getRandom(20), 
									1, 1, 1, -1, 1, 1,
									game_effect[0], 
									0);
							harm_num++;
							if (harm_num > 5)
								harm_num = 0;
							// An invincible hero takes no damage, and the bullet stays active, so
							// it can hit again on a later update.
							continue;
						}
						if(target.Hero_state != 0 && 
								target.Hero_state != 4 && 
								(target.Hero_state < 8 || 
								target.Hero_state > 28)){
							harm_num++;
							if (harm_num > 5)
								harm_num = 0;
							continue;
						}
						// Same damage rule as melee, but rnd comes from Tool.getRandom(20); the
						// hit does not deactivate the bullet.
						target.lastDamage = ATT - target.DEF - rnd;//-+1到-+20点的伤害
						if(target.lastDamage < 10)
							target.lastDamage = 10;  //最小伤害为10
						target.HP[0] -= target.lastDamage;
						target.ag.setActorEffect(target.ag.effData, 
								harm_num, 
								Tool.getRandom(50) % 4 + 35, 
								area1[0] + (area1[2] >> 1) + Tool.getRandom(16) - 8, 
								area1[1] + (area1[3] >> 1) + 10+ Tool.getRandom(20), 
								1, 1, 1, -1, 1, 1,
								game_effect[0], 
								0);
						target.sethitnum(harm_num, target.lastDamage, area1[1], 0, 10, area1[0], area1[2]);
						if (target.HP[0] <= 0) {//主人公死亡
							target.HP[0] = 0;
							((XHero)target).setState((byte) 61);
						} else {
							((XHero)target).setState((byte) 48);
						}
					}
				}
			}
		}
	}
	/**
	 * Values above 46340 in magnitude overflow int.
	 */
	public static int square(int x){
		return x*x;
	}
	/**
	 * Paints each active bullet of one weapon type with its current frame, shifted by the camera
	 * offset.
	 */
	public void drawbullet(Graphics g,int offx,int offy,int type,Playerr curanim){
		if(bullets==null)
			return;
		int weapon = type;
		if(bullets[weapon]==null)
			return;
		for(int i=0;i<bullets[weapon].length;i++){
			int[] bullet=bullets[weapon][i];
			if(bullet[0]==1){
				curanim.ag.actions[bullet[7]].frames[bullet[6]].paintFrame(g,bullet[3]-offx, bullet[4]-offy);
			}			
		}
	
	}
}
