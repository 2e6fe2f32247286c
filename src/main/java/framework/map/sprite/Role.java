/*
 * Implements a map sprite that holds a pixel position, a facing, a walk/stand state and its
 * animation players, and moves by pending pixel counters. Input (logic, moveUp/Down/Left/Right) or
 * the attached AI queues distance in moveX/moveY, and move() drains one speed step per axis each
 * frame. Each step is committed through checkLocationUpdate against every other role in
 * map.roleList, then the tile is updated and the sprite re-sorted. Scripted moves by distance and
 * the temp_x/temp_y stepping against the map's pass grid (checkActorMap and friends) run beside
 * that queue. The constructor runs setTarget and setBaseLoc before init loads the animation; clear
 * releases the players and reload runs init again.
 */
package framework.map.sprite;

import Actor.XheroState;

import cat.platform.j2me.MyGameCanvas;

import framework.Global;
import framework.Sys;
import framework.animation.CollisionArea;
import framework.animation.Playerr;
import framework.beans.Box;
import framework.entity.Entity;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.ai.AI;
import framework.map.sprite.ai.AIList;
import framework.util.Painter;
import framework.util.Rectangle;
import framework.util.Tool;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Role extends Block implements RoleType, Direction, RoleAction,
		XheroState {

    /**
     * Sign of a one-axis step for each facing value: down +1, up -1, left -1, right +1.
     * makeActorHorizMove and makeActorVerticalMove read it as mu[direct], so a role facing left
     * with step 6 shifts temp_x by -6.
     */
    public static final int[] mu = { 1, -1, -1, 1 };
    
    /**
     * Compared with HERO in the directional and scripted moves: heroes test pass types, and any
     * other role uses the plain passability calls.
     */
    public int type = NPC;
    
    /************命令行为*************/
    public int[] path;			//当前路径点
    /**
     * Index of the next entry in path. Each path entry packs a tile as (yTile << 16) + xTile, so
     * tile (5,3) is stored as 196613; paint and walkStraightTo both use this layout.
     */
    public int pIndex;			//当前走到的路径
    /**
     * 0 while standing and 1 while walking. move() sets it each frame, and playAniState uses it as
     * the column of states.
     */
    protected int action;			//行动 stand | walk
    public Entity entity;
    public AI ai;
    /**
     * Static, so clearing it stops aiMove and moveByPath for every role at once.
     */
    public static boolean isCanAiMove = true;
    
    /**
     * Links of map.roleList; firePressed and checkLocationUpdate walk the list from roleList.start
     * through next until null.
     */
    public Role pre, next;//链表前后节点指针
    
    /**
     * Trail of pixel positions, recorded by move() only while targeted is set. setTarget creates
     * both vectors on the followed role, and setLocation resets them to the single new spot.
     */
    public Vector lastLocX, lastLocY;
    /**
     * Pixels still queued on each axis; the sign gives the direction. move() removes one
     * getSpeed() step per frame and zeroes any remainder smaller than a step.
     */
    public int moveX, moveY;//角色行动路线
    public Role target;		//追逐该角色路线
    public boolean targeted;
    public boolean isClimb = false;
    /**
     * Stays false until init runs, and aiMove and moveByPath do nothing while it is false.
     */
    public boolean enable = false;
    public boolean AIable = false;
    public byte Hero_state = 0;
    public byte Enemy_state = 0;
    
    public int LEVEL = 1;
    public final int MAX_LEVEL = 9999;
    
    /**
     * Nonzero values draw the task marker; paint plays action status - 1 of the task animation.
     */
    public int status;		//任务状态, 0 为不显示
    public String name;		//角色名字
    /**
     * Passed straight to the emotion animation as its action index (see the QUES..CRY constants).
     */
    public int emo;			//表情
    public boolean showEmo;
    public boolean forceAction = false;			//是否强制释放当前状态动画
    /**
     * Action that playActionForce saves and resetAction restores.
     */
    private int lastAction;

    /**
     * Values of 4 and above come from setDirForce and switch the role into forced playback.
     */
    private int direct;		//面对方向 0:下 1:上 2:左 3:右
    
    /**
     * Last anchor position, written by the constructor and by each setLocation.
     */
    protected int baseX, baseY;
    public boolean locked;
	public Playerr u01;
	
	public CollisionArea[] itemPrompt;
	
	public boolean notifyChangedTile = true;				//是否通知所在块更新
	/**
	 * Tile of the x, y pair, not of the feet row; recomputed by updateTile at the end of every
	 * move.
	 */
	public int xTile, yTile;
	public boolean isAtt;
	public boolean isHurt;

	/**
	 * Pixels per frame that move() takes from moveX/moveY, and the stride of the scripted moves by
	 * distance.
	 */
	protected int speed = 8;

	/**
	 * Pixels that one directional press adds to moveX/moveY; setSpeed keeps it equal to speed.
	 */
	public int oneMove = speed;
	
	public int enemyId;
	public int herotype = 0;
	public int enemytype = 1;
	
	/** 是否是怪物死了 */
	public boolean isDead ;
	
    /**
     * Emotion indexes for showEmo, used as the action number of the emotion animation.
     */
    public static final int DOTDOT = 4;			
    public static final int QUES = 0;
    public static final int TANHAO = 1;
    public static final int LOVE = 3;
    public static final int HAPPY = 5;
    public static final int HAN = 6;
    public static final int CRY = 7;
    public static final int ANGRY = 2;
    
    /** 人物状态类型 待办*/
    public static final int TODO = 1;			//待办
    public static final int EXT_TODO = 3;			//额外待办 
    public static final int DONE = 2;			//已办
    public static final int EXT_DONE = 4;			//额外已办
    
    
    private boolean pixCollide;	
    
	/**
	 * When set, playAniState keeps advancing the player's current action instead of the
	 * direct/action table, and setDirect is refused.
	 */
	private boolean playActionForce;			// 强制播放动画
	public int[] movingRect = new int[4];

	public Playerr ag;
	
	public boolean Enemyispause = false;
	/**所有帧中宽度中最大、高度中最大*/
	public int[] shadowPix;	
	/**
	 * Players for the task marker and the emotion bubble, created lazily inside paint; the emotion
	 * player is freed again once its action ends.
	 */
	public Playerr stateAg;
	public Playerr emoAg;	
	
	/**
	 * Returned by getCollideX/getCollideY, signed by facing: negative when facing left or up.
	 */
	protected int areaX = 4, areaY = 4;
	
	/**
	 * Set by move() when either axis stepped this frame, and reset at the end of each move() call.
	 */
	public boolean currFrameMoved = false;
	public int extrCollideArea;
	
	private boolean collidable = true;

   	/**
   	 * Animation index by [direct][action]: column 0 is standing and column 1 walking, so walking
   	 * while facing left plays action 6.
   	 */
   	private int[][] states = {{0, 4},
			{1, 5},
			{2, 6},
			{3, 7}};
	/**
	 * One player per entry of Sys.eff_file_name, filled in init.
	 */
	public Playerr[] game_effect;
	/**
	 * Extra margin added to oneMove in getAheadDistance when deciding whether a step crosses into
	 * the next tile.
	 */
	private int collideArea = 4;
	public int actionLvl = -1;
	public int[] area = new int[4];
	/**
	 * Result codes for the pass-grid checks: checkActorMap returns land type + 1000 on a hit, so
	 * values from 1000 up to 1999 mean blocked, 2000 means edge contact and 3000 means free.
	 */
	public final short COLLI_MASK_SPPOS = 1000;
	public final short COLLI_MASK_TOUCH = 2000;
	public final short COLLI_MASK_NONE = 3000;
	/**
	 * Map used by firePressed, logic, aiMove, moveByPath and checkLocationUpdate; the no-argument
	 * constructor leaves it null and does not call init.
	 */
	public PMap map;

	public Role() {
	}

	/**
	 * The followed role gets its trail vectors before anything else. init comes last because it
	 * reads id and map, loads the animation, and sizes the role from frame 0.
	 */
	public Role(int id, Role target, Entity entity, PMap map) {
		setTarget(target);
		this.entity = entity;
		this.map = map;
		this.id = id;
		setBaseLoc(x, y);
		init();
	}

	/**
	 * Draws the debug overlay first, then returns early for hidden roles, so the overlay appears
	 * even when the body is not drawn. After that come the body, the task marker, the emotion
	 * bubble and the item prompt, in that order.
	 */
	public void paint(Graphics g, int offx, int offy) {
		if (Sys.DEBUG_ON) {
			g.setColor(0x00ff00);
			g.fillRect(xTile * PMap.tileWH - offx - 2, yTile * PMap.tileWH - offy - 2, PMap.tileWH + 4, PMap.tileWH + 4);
			if (path != null) {
				g.setColor(0xff0000);
				for (int i = 0; i < path.length - 1; i++) {
					// Decodes the packed path entries to tile centres. If tileWH were 16, the
					// entry (3 << 16) + 5 would map to pixel (88, 56) before the view offset is
					// subtracted.
					int nextx = (path[i] & 0xffff) * PMap.tileWH + (PMap.tileWH >> 1);
					int nexty = (path[i] >>> 16) * PMap.tileWH + (PMap.tileWH >> 1);
					int nnextx = (path[i + 1] & 0xffff) * PMap.tileWH + (PMap.tileWH >> 1);
					int nnexty = (path[i + 1] >>> 16) * PMap.tileWH + (PMap.tileWH >> 1);
					g.drawLine(nextx - offx, nexty - offy, nnextx - offx, nnexty - offy);
				}
			}
		}
		if (!isVisible()) {
			return;
		}
		drawBody(g, offx, offy);
				
		// Markers are drawn only when Sys.SHOW_TASK is on, and sit one sprite height above the
		// feet line.
		if (status != 0 && Sys.SHOW_TASK) {
			if (stateAg == null) {
				stateAg = new Playerr("/rpg/sprite/" + Sys.roleTask);
			}
			stateAg.playAction(status - 1, -1);
			stateAg.paint(g, x - offx, getBottomY() - offy - height);
		}
		if (showEmo) {
			if (emoAg == null) {
				emoAg = new Playerr("/rpg/sprite/" + Sys.roleEmo);
			}
			emoAg.playAction(emo, 1);
			emoAg.paint(g, x - offx, getBottomY() - offy - height + 15);
			// Once the bubble animation reports its end, the flag drops and the player is
			// released, so the next showEmo loads it again.
			if (emoAg.isEnd()) {
				showEmo = false;
				emoAg.clear();
				emoAg = null;
			}
		}
		// Draws onto MyGameCanvas.s_g rather than the Graphics passed in.
		drawItemP();
	}

	public void drawBody(Graphics g, int offx, int offy) {
		ag.paint(g, x - offx, getBottomY() - offy);
	}

	public void showEmo(int emo) {
		showEmo = true;
		this.emo = emo;
	}
	
	/**
	 * Scans the role list for the first role with id -2 standing within the towards() tile window,
	 * treats it as a Box and opens it if closed. The scan stops at the first such box even when it
	 * is already open. Returns true only when a box was opened.
	 */
	public boolean firePressed() {
		boolean fired = false;
		Role r = map.roleList.start;
		while (r != null) {
			if (r.id == -2) {
				if (towards(r)) {
					Box box = (Box) r;
					if (!box.isOpen) {
						if (Sys.ENABLE_LOG) {
							System.out.println("towards box");
						}
						((Box) r).open();
						fired = true;
					}
					break;
				}
			}
			r = r.next;
		}
		return fired;
	}

	/**
	 * Shows the opened-box prompt while Box.flag is set. Frame 47 of U_01 supplies the panel, and
	 * its collision areas anchor five texts relative to the screen centre: the close hint, the
	 * item name, a label, the item count and the money, in that order. It therefore needs at least
	 * five areas.
	 */
	public void drawItemP() {
		if (Box.flag&&u01!=null&&itemPrompt!=null){
			u01.getFrame(47).paintFrame(MyGameCanvas.s_g, Global.halfScrW,Global.halfScrH);
			MyGameCanvas.s_g.setColor(0);
			MyGameCanvas.s_g.drawString("触摸屏幕关闭", itemPrompt[0].x + Global.halfScrW +itemPrompt[0].width/2 , itemPrompt[0].y + Global.halfScrH , Graphics.HCENTER | Graphics.TOP);
			MyGameCanvas.s_g.setColor(0xffffff);
			MyGameCanvas.s_g.drawString(Box.itemName, itemPrompt[1].x + Global.halfScrW, itemPrompt[1].y + Global.halfScrH +itemPrompt[1].height/2 , Graphics.LEFT | Graphics.TOP);
			MyGameCanvas.s_g.drawString("公德", itemPrompt[2].x + Global.halfScrW, itemPrompt[2].y + Global.halfScrH +itemPrompt[2].height/2 , Graphics.LEFT | Graphics.TOP);
			MyGameCanvas.s_g.drawString("x"+Box.itemNum, itemPrompt[3].x + Global.halfScrW+itemPrompt[3].width/2, itemPrompt[3].y + Global.halfScrH +itemPrompt[3].height/2 , Graphics.LEFT | Graphics.TOP);
			MyGameCanvas.s_g.drawString("x"+Box.itemMoney, itemPrompt[4].x + Global.halfScrW+itemPrompt[4].width/2, itemPrompt[4].y + Global.halfScrH +itemPrompt[4].height/2 , Graphics.LEFT | Graphics.TOP);
		}
	}
	
	/**
	 * In forced mode it advances the current action and, when that action ends, returns to the
	 * saved one through resetAction; otherwise it loops the stand or walk animation for the
	 * current facing.
	 */
	protected void playAniState(PMap map) {
		if (playActionForce) {
			ag.playAction();
			if (ag.isEnd()) {
			    System.out.println("id="+id+"执行重置");
				resetAction();				
			}
		}
		else{
			ag.playAction(states[direct][action], -1);
		}
	}

	/**
	 * Refused while a forced animation is running or while direct holds a forced value of 4 or
	 * more.
	 */
	public boolean couldSetDirect() {
		return direct < 4 && !playActionForce;
	}

	/**
	 * Feet line of the sprite: drawing anchors here, and the directional moves take their tile row
	 * from it.
	 */
	public int getBottomY() {
		return y + depth;
	}

	public int getCollideX(int direct) {
		return direct == 2 ? -areaX : areaX;
	}

	public int getCollideY(int direct) {
		return direct == 1 ? -areaY : areaY;
	}

	/**
	 * Handles one input per frame, with priority up, down, left, right. The touch-point test that
	 * triggers firePressed is reached only when no direction is held.
	 */
	public void logic() {
		System.out.println("--" + Box.flag);
		if (Global.Up()) {
			moveUp(map, true);
		} else if (Global.Down()) {
			moveDown(map, true);
		} else if (Global.Left()) {
			moveLeft(map, true);
		} else if (Global.Right()) {
			moveRight(map, true);
		} else if (Tool.pointInRect(MapManager.game.cPoint, 5, true)) {
			firePressed();
		}
	}

	/**
	 * AI runs only for an enabled, idle role that is not attacking, hurt or dead, that has an AI,
	 * and only while the global isCanAiMove allows it. Returns whether ai.move ran.
	 */
	public boolean aiMove() {
		if (!extraMove(map) && isStand() && enable && !isAtt && !isHurt && !isDead && ai != null && isCanAiMove) {//如果未被命令强制走动、站在原位、且有AI，则开启AI行动
			ai.move(map);
			return true;
		}
		return false;
	}

	/**
	 * 按路径点行动
	 */
	public void moveByPath() {
		// Uses the same guard as aiMove, but hands control to the AI's path following.
		if (!extraMove(map) && isStand() && enable && !isAtt && !isHurt && !isDead && ai != null && isCanAiMove) {
			ai.moveByPath(map);
		}
	}

	/**
	 * Per-frame movement step. It is final, so subclasses change behaviour through extraMove and
	 * collideWith instead.
	 */
	public final void move(PMap map) {
		if (!extraMove(map)) {
			//进入AI模块，获取相应坐标改变值
			moveByPath();
			// The local x and y shadow the fields so the new position can be built before
			// checkLocationUpdate decides whether to keep it; orgx and orgy allow the rollback.
			int orgx = x, orgy = y, x = this.x, y = this.y;				

			//获取相应坐标改变值成功，则改变相应值，进行地图坐标修正
			if (moveX > 0) {
				// Both axes may step in the same frame, so queued X and Y distances produce a
				// diagonal move.
				x += getSpeed();
				moveX -= getSpeed();
				currFrameMoved = true;
			} else if (moveX < 0) {
				x -= getSpeed();
				moveX += getSpeed();
				currFrameMoved = true;
			}

			if (moveY > 0) {
				y += getSpeed();
				map.sortSpr(this, true);
				moveY -= getSpeed();
				currFrameMoved = true;
			} else if (moveY < 0) {
				y -= getSpeed();
				map.sortSpr(this, false);
				moveY += getSpeed();
				currFrameMoved = true;
			}
			//防止站住归0后,露面积
			if (Math.abs(moveX) < getSpeed()) {
				moveX = 0;
			}
			if (Math.abs(moveY) < getSpeed()) {
				moveY = 0;
			}

			if (currFrameMoved) {
				action = 1;
				// Tests both axes at once, so a blocked diagonal cancels the whole step rather
				// than just one axis.
				boolean canMove = checkLocationUpdate(orgx, orgy, x, y);
				if (canMove) {
					// temp_x and temp_y follow the committed position so the pass-grid stepping
					// starts from where the role actually stands.
					this.x = temp_x = x;
					this.y = temp_y = y;
					//被追随时记录走过的坐标
					if (targeted) {
						// Keeps at most tileWH / speed positions. With tileWH 24 and speed 8, a
						// follower can read the last 3 positions of the followed role.
						lastLocX.addElement(new Integer(x));
						lastLocY.addElement(new Integer(y));
						if (lastLocX.size() > PMap.tileWH / getSpeed()) {
							lastLocX.removeElementAt(0);
							lastLocY.removeElementAt(0);
						}
					}
					// The role the camera follows asks the map to recompute its view offset.
					if (Global.focusNpc == id) {
						map.needResetOffset = true;
					}
				} else {
					this.x = temp_x = orgx;
					this.y = temp_y = orgy;
				}
			}
			else {
				action = 0;
			}
		}
		// Animation and tile bookkeeping run every frame, even when extraMove took over the
		// movement.
		playAniState(map);
		if (currFrameMoved) {
			map.sortSpr(this, true);
		}
		updateTile();
		currFrameMoved = false;
	}
	
	/**
	 * Hook that returns false here. A subclass returning true skips the queued movement and both
	 * AI entry points for that frame.
	 */
	protected  boolean extraMove(PMap map) {
		return false;
	}

	/**是否距离接近**/
	public boolean closeTo(Role r) {
		// Needs the other role in front (see faceTo) and closer than 32 pixels.
		if (faceTo(r) && getDistance(r) < 32) {
			return true;
		}
		return false;
	}
	
	public boolean closeWithin(Role r,int d) {
		// Flying or climbing roles never count as near.
		if (!r.isFly&&!r.isClimb&&getDistance(r) < d) {
			return true;
		}
		return false;
	}
	
	public boolean closeWithinBox(Role r,int x , int y) {
		// Per-axis box test with inclusive limits: x and y are the half-spans allowed between the
		// two anchors.
		if (!r.isFly&&!r.isClimb&&Math.abs(this.x - r.x) <= x&&Math.abs(this.y - r.y) <= y) {
			return true;
		}
		return false;
	}
	/**是否在对方朝向**/
	public boolean faceTo(Role r) {
		// Strict comparisons: a role at exactly the same y is not in front when facing up or down,
		// and the same applies to x for left and right.
		switch (direct) {
		case 0:
			if (r.y > y) {
				return true;
			}
			break;
		case 1:
			if (r.y < y) {
				return true;
			}
			break;
		case 2:
			if (r.x < x) {
				return true;
			}
			break;
		case 3:
			if (r.x > x) {
				return true;
			}
			break;
		}
		return false;
	}

	/**
	 * 角色是否站在同一快或相邻块
	 * @param r2
	 * @return
	 */
	public boolean towards(Role r2) {
		// Tile window around r2: x within one tile on either side, y on r2's row or the row above.
		// With r2 at (10,5), tiles (9..11, 4..5) match, but (10,6) does not.
		return !r2.equals(this) && this.xTile >= r2.xTile - 1 && this.xTile <= r2.xTile + 1 && this.yTile >= r2.yTile - 1 && this.yTile <= r2.yTile;
	}
	
	public boolean towards(int x, int y) {
		// Moves the given tile one step against the facing and compares it with this role's tile,
		// so it is true when the given tile lies directly in front. Facing up, tile (4,3) matches
		// a role standing on (4,4).
		if (direct == 1) {
			y = y + 1;
		} else if (direct == 0) {
			y = y - 1;
		} else if (direct == 2) {
			x = x + 1;
		} else if (direct == 3) {
			x = x - 1;
		}
		return this.xTile == x && this.yTile == y;
	}

	/**
	 * Draws the name centred at the top of the screen, in a rounded box 10 pixels wider than the
	 * text; empty or null names are skipped.
	 */
	public void drawName(Graphics g) {
		if (Sys.NPC_SHOW_NAME) {
			if (name != null && !name.equals("")) {
				Painter.drawRoundBox(g, (Global.scrWidth - Sys.font.stringWidth(name) >> 1) - 5, Sys.fontHeight, Sys.font.stringWidth(name) + 10, Sys.fontHeight + 10, 0x7ac8ff, 0x1184b6);
				g.setColor(0xffffff);
				Painter.drawString(g, name, Global.scrWidth >> 1, Sys.fontHeight + 5, Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	/**
	 * Roles with a negative id, such as the -2 used for boxes, skip the npcList lookup and the
	 * body animation. Effect players, the prompt panel and the enable flag are set up for every
	 * role.
	 */
	public void init() {
		if (id > -1) {			
			name = Global.npcList[id].name;
			ag = new Playerr(ag, "/rpg/sprite/" + Global.npcList[id].aniFile);
			playAniState(map);
			setRect();
		}
		game_effect = new Playerr[Sys.eff_file_name.length];
		for (int i = 0; i < game_effect.length; i++) {
			if (game_effect[i] == null) {
				game_effect[i] = new Playerr("/rpg/sprite/" + Sys.eff_file_name[i]);
			}
		}
		enable = true;
		
		u01 = new Playerr("/rpg/sprite/U_01");
		// The collision areas of frame 47 are kept as the text anchors for drawItemP.
		itemPrompt = u01.getFrame(47).getCollisionAreas();
	}
	
	public void setMovement(int off_x,int off_y){
		movement[0] = off_x;
		movement[1] = off_y; 
	}
	
	/**
	 * Finds the largest frame width and height over every frame of the body animation, caps them
	 * at 128 by 64 and allocates a pixel buffer of that size.
	 */
	private void initHeroShadow()  
	{
		int maxW = 0, maxH = 0;
		
		for (int i = 0; i < ag.ag.frames.length; i++) {
			Rectangle c = ag.ag.frames[i].getRectangle();
        	
        	if (maxW <= c.width) {
        		maxW = c.width;
        	}
        	if (maxH <= c.height) {
        		maxH = c.height;
        	}
		}
		
		if (maxW > 128) {
			maxW = 128;
		}
		if (maxH > 64) {
			maxH = 64;
		}
		
		shadowPix = new int[maxW * maxH];
		
	}
	
	/**
	 * Sprite size comes from ag.getRectangle(0), so ag must be loaded first; init calls it right
	 * after creating the player.
	 */
	public void setRect() {
		Rectangle rect = ag.getRectangle(0);
		width   	   =  rect.width;//编辑器生成的帧的大小
		height     	   =  rect.height;
	}

	public void setCollidable(boolean collidable) {
		this.collidable = collidable;
	}

	public void setPixCollide(boolean pixCollide) {
		this.pixCollide = pixCollide;
	}

	/**
	 * Hidden roles never block anyone, whatever the collidable flag says.
	 */
	public boolean collidable() {
		return isVisible() && collidable;
	}
	
	/**
	 * Empties this role's own trail, if it has one, and drops any queued movement.
	 */
	public void clearFollowPath() {
		if (lastLocX != null) {
			lastLocX.removeAllElements();
			lastLocY.removeAllElements();
		}
		moveY = moveX = 0;
	}

	/**
	 * Each player is cleared before the reference is dropped. After this call, reload (which runs
	 * init) rebuilds them.
	 */
	public void clear() {
		if (stateAg != null) {
			stateAg.clear();
			stateAg = null;
		}
		if (emoAg != null) {
			emoAg.clear();
			emoAg = null;
		}
		if (ag != null) {
			ag.clear();
			ag = null;
		}
		if (u01!=null)
		{
			u01.clear();
			u01 = null;
		}
		if (itemPrompt!=null)
		{
			itemPrompt = null;
		}
	}

	public void reload() {
		init();
	}

	/**
	 * Idle means nothing is queued on either axis; a running path or forced animation does not
	 * count.
	 */
	public boolean isStand() {
		return moveX == 0 && moveY == 0;
	}

	/**
	 * Acts only on a real change. It keeps oneMove equal to the new speed and discards queued
	 * movement.
	 */
	public void setSpeed(int speed) {
		if (this.speed != speed) {
			this.speed = speed;
			oneMove = speed;
			resetMovement();
		}
	}
	
	private void resetMovement() {
		moveX = moveY = 0;
	}

	public int getSpeed() {
		return speed;
	}
	
	/**
	 * 以目标为自己的追随对象
	 * @param r
	 */
	public void setTarget(Role r) {
		// Prepares the followed role to record its trail: its vectors are replaced by empty ones
		// and its targeted flag is set, so its move() starts logging positions.
		target = r;
		if (r != null) {
			r.lastLocX = new Vector();
			r.lastLocY = new Vector();
			r.targeted = true;
		}
	}

	/**
	 * Path planning is handed to entity.request with the pixel target.
	 */
	public void walkTo(int x, int y) {
		entity.request(this, x, y);
		if (Sys.ENABLE_LOG) {
			System.out.println(path == null ? "无" : path.length + "");
		}
	}

	/**
	 * Builds an L-shaped path of single-tile steps with no passability check. When the x distance
	 * is larger, it walks y first along the current column and then x along the target row;
	 * otherwise x first, then y. From (2,2) to (6,3) it gives (2,3), (3,3), (4,3), (5,3), (6,3). A
	 * target in the same tile yields an empty path, so inPath is false.
	 */
	public void walkStraightTo(int x, int y) {
		int tx = x / PMap.tileWH;
		int ty = y / PMap.tileWH;
		int xjuli = tx - this.xTile;
		int yjuli = ty - this.yTile;
		path = new int[Math.abs(xjuli) + Math.abs(yjuli)];
		if (Math.abs(xjuli) > Math.abs(yjuli)) {
			int i;
			int tempx = this.xTile;
			int tempy = ty;
			for (i = 0; i < Math.abs(yjuli); i++) {
				if (yjuli > 0) {
					path[i] = ((this.yTile + i + 1) << 16) + tempx;
				} else {
					path[i] = ((this.yTile - i - 1) << 16) + tempx;
				}
			}
			for (i = 0; i < Math.abs(xjuli); i++) {
				if (xjuli > 0) {
					path[Math.abs(yjuli) + i] = (tempy << 16) + tempx + i + 1;
				} else {
					path[Math.abs(yjuli) + i] = (tempy << 16) + tempx - i
							- 1;
				}
			}
		} else {
			int i;
			int tempx = tx;
			int tempy = this.yTile;
			for (i = 0; i < Math.abs(xjuli); i++) {
				if (xjuli > 0) {
					path[i] = (tempy << 16) + this.xTile + i + 1;
				} else {
					path[i] = (tempy << 16) + this.xTile - i - 1;
				}
			}
			for (i = 0; i < Math.abs(yjuli); i++) {
				if (yjuli > 0) {
					path[Math.abs(xjuli) + i] = ((tempy + i + 1) << 16)
							+ tempx;
				} else {
					path[Math.abs(xjuli) + i] = ((tempy - i - 1) << 16)
							+ tempx;
				}
			}
		}
		// Path following restarts at the first entry.
		pIndex = 0;
	}

	public void clearWayPoint() {
		resetMovement();
		path = null;
		pIndex = 0;
	}

	/**
	 * Switching AI always drops the current path and queued movement first.
	 */
	public void setMoveStyle(int moveStyle) {
		clearWayPoint();
		ai = AIList.getAI(moveStyle, this);
	}
	
	protected void setBaseLoc(int x, int y) {
		baseX = x;
		baseY = y;
	}
	
	/**
	 * Teleport: the tile is recomputed at once, and the trail restarts with the single new
	 * position so a follower does not walk the old route.
	 */
	public void setLocation(int x, int y) {
		super.setLocation(x, y);
		updateTile();
		if (lastLocX != null) {
			lastLocX.removeAllElements();
			lastLocY.removeAllElements();
			lastLocX.addElement(new Integer(x));
			lastLocY.addElement(new Integer(y));
		}
		setBaseLoc(x, y);
	}

	/**
	 * Uses x and y, not the feet line. With tileWH 16, x 37 lies in column 2. notifyChangedTile
	 * ends true only on the call that changes the tile.
	 */
	protected void updateTile() {
		int xtile = x / PMap.tileWH;
		int ytile = y / PMap.tileWH;
		if (xTile != xtile || yTile != ytile) {
			notifyChangedTile = true;
			xTile = xtile;
			yTile = ytile;
		} else {
			notifyChangedTile = false;
		}
	}
	
	/**
	 * 是否路径跟随中
	 * @return
	 */
	public boolean inPath() {
		// True while entries remain after pIndex; a null path means not following.
		return path != null && pIndex < path.length;
	}

	public boolean isLocked() {
		return locked;
	}
	
	public void setDirect(int dir) {
		if (couldSetDirect()) {
			direct = dir;
		}
	}
	
	/**
	 * Values 0 to 3 play that action directly, which matches the standing column of states. Values
	 * of 4 and above enter forced playback of that action number.
	 */
	public void setDirForce(int dir){//站在原位播放不同方向动画
	    	direct = dir;
	    	if (dir < 4) {
			playActionForce = false;
        	} 
	    	else {
			playActionForce = true;
	    	}
		ag.playAction(direct, -1);
	}

	/**
	 * Saves the running action so resetAction can return to it; playAniState calls resetAction
	 * once the forced action ends.
	 */
	public void playActionForce(int action, int time) {
		lastAction = ag.currActionId;
		playActionForce = true;
		ag.playAction(action, time);
	}

	public void resetAction() {
		playActionForce = false;
		ag.playAction(lastAction, -1);
	}
 	
 	
 	/****   下面是动作*************/
	public int getDirect() {
		return direct;
	}
	
	/**
	 * The first press only turns the role; later presses queue one step, but not while Fire is
	 * held. A step that stays inside the current tile is queued freely. One that crosses into the
	 * tile above must pass a check: plain canPass for a flying hero, any of pass types 0, 2 or 4
	 * for a walking hero, and canPass with this role for anyone else.
	 */
	public void moveUp(PMap map, boolean slide) {
		if (direct != 1) {
			setDirect(1);
		} 
		else if(!Global.Fire()){
			int xtile = x / PMap.tileWH;
			int ytile = getBottomY() / PMap.tileWH;
			int xadd = x % PMap.tileWH;
			int yadd = getBottomY() % PMap.tileWH;
			// On the top tile row no upward step is queued at all, not even one that stays inside
			// the tile.
			if (ytile > 0) {
				// Crossing test: with oneMove 8 and collideArea 4, a feet offset of 10 gives -2,
				// so the tile above is checked, while an offset of 15 gives 3 and the step is
				// taken freely.
				if (getAheadDistance(1) + yadd < 0) {
					if (type == HERO) {
						if (isFly) {
							if ( map.canPass(xtile, ytile - 1)) {
								moveY -= oneMove;
							} 
							else if (slide) {
								// Slide: when the tile ahead is blocked, the role is nudged
								// sideways toward the half of the tile it stands in, if the
								// diagonal tile that way is open. A role exactly on the tile
								// centre does not slide.
								if (xadd < PMap.tileWH >> 1
										&& xtile > 0
										&& map.canPass(xtile - 1, ytile - 1)) {
									moveX -= oneMove;
								} else if (xadd > PMap.tileWH >> 1
										&& xtile < map.tileXSum - 1
										&& map.canPass(xtile + 1, ytile - 1)) {
									moveX += oneMove;
								}
							}
						} 
						else {
							// A walking hero is blocked only when none of the three pass types
							// allows the tile above.
							if (!map.canPass(this,xtile, ytile - 1, 0)
								&& !map.canPass(this,xtile, ytile - 1, 2)
								&& !map.canPass(this,xtile, ytile - 1, 4)) {
							if (slide) {
								if (xadd < PMap.tileWH >> 1
										&& xtile > 0
										&& (map.canPass(this,xtile - 1,
														ytile - 1, 0)
												|| map.canPass(this,xtile - 1,
														ytile - 1, 2) || map.canPass(this,xtile - 1, ytile - 1, 4))) {
									moveX -= oneMove;
								} else if (xadd > PMap.tileWH >> 1
										&& xtile < map.tileXSum - 1
										&& (map.canPass(this,xtile + 1, ytile - 1,
														0)
												|| map.canPass(this,xtile + 1, ytile - 1, 2)|| map.canPass(this,xtile + 1, ytile - 1, 4))) {
									moveX += oneMove;
								}
							}
						} 
							else {
								moveY -= oneMove;
							}
						}
					} else {
						if ( map.canPass(this,xtile, ytile - 1)) {
								moveY -= oneMove;
						} 
						else if (slide) {
							if (xadd < PMap.tileWH >> 1
									&& xtile > 0
									&& map.canPass(this,xtile - 1, ytile - 1)) {
								moveX -= oneMove;
							} else if (xadd > PMap.tileWH >> 1
									&& xtile < map.tileXSum - 1
									&& map.canPass(this,xtile + 1, ytile - 1)) {
								moveX += oneMove;
							}
						}
					}
				}
				else {
					// The step stays inside the current tile, so nothing is checked.
					moveY -= oneMove;
				}
			}
		}
	}

	/**
	 * Mirror of moveUp for facing 0. The tile below is checked when the feet offset plus oneMove
	 * plus collideArea reaches tileWH; with 8, 4 and tileWH 16, that happens from offset 4 upward.
	 */
	public void moveDown(PMap map, boolean slide) {
		if (direct != 0) {
			setDirect(0);
		} 
		else if (!Global.Fire()) {
			int xtile = x / PMap.tileWH;
			int ytile = getBottomY() / PMap.tileWH;
			int xadd = x % PMap.tileWH;
			int yadd = getBottomY() % PMap.tileWH;
			// The row bound is map.getRows(), and the slide bounds use map.tileXSum.
			if (ytile < map.getRows()) {
				if (getAheadDistance(0) + yadd >= PMap.tileWH) {
					if (type == HERO) {
						if (isFly) {
							if (map.canPass(xtile, ytile + 1)) {
								moveY += oneMove;
							} else if (slide) {
								if (xadd < (PMap.tileWH >> 1)
										&& xtile > 0
										&& map.canPass(xtile - 1, ytile + 1)) {
									moveX -= oneMove;
								} else if (xadd > (PMap.tileWH >> 1)
										&& xtile < map.tileXSum - 1
										&& map.canPass(xtile + 1, ytile + 1)) {
									moveX += oneMove;
								}
							}
						} 
						else {
							if (!map.canPass(this,xtile, ytile + 1, 0)
								&& !map.canPass(this,xtile, ytile + 1, 2)
								&& !map.canPass(this,xtile, ytile + 1, 4)) {
								if (slide) {
									if (xadd < (PMap.tileWH >> 1)
											&& xtile > 0
											&& (map.canPass(this,xtile - 1,
															ytile + 1,
															0) || map.canPass(this,xtile - 1, ytile + 1, 2) || map.canPass(this,xtile - 1, ytile + 1, 4))) {
										moveX -= oneMove;
									} else if (xadd > (PMap.tileWH >> 1)
											&& xtile < map.tileXSum - 1
											&& (map.canPass(this,xtile + 1, ytile + 1, 0) || map.canPass(this,xtile + 1, ytile + 1, 2)|| map.canPass(this,xtile + 1, ytile + 1, 4))) {
										moveX += oneMove;
									}
								}
							} else {
								moveY += oneMove;
							}
						}
					} 
					else {
						if (map.canPass(this,xtile, ytile + 1)) {
							moveY += oneMove;
						} else if (slide) {
							if (xadd < (PMap.tileWH >> 1)
									&& xtile > 0
									&& map.canPass(this,xtile - 1, ytile + 1)) {
								moveX -= oneMove;
							} else if (xadd > (PMap.tileWH >> 1)
									&& xtile < map.tileXSum - 1
									&& map.canPass(this,xtile + 1, ytile + 1)) {
								moveX += oneMove;
							}
						}
					}
				} 
				else {
					moveY += oneMove;
				}
			}
		}
	} 

	/**
	 * Mirror of moveUp along x, facing 2. The slide picks up or down from the feet row offset, and
	 * map.tileYSum bounds it.
	 */
	public void moveLeft(PMap map, boolean slide) {
		if (direct != 2) {
			setDirect(2);
		} 
		else if(!Global.Fire()){
			int xtile = x / PMap.tileWH;
			int ytile = getBottomY() / PMap.tileWH;
			int xadd = x % PMap.tileWH;
			int yadd = getBottomY() % PMap.tileWH;
			if (xtile > -1) {
				// With oneMove 8 and collideArea 4, any x offset below 12 makes the step cross
				// into the tile on the left.
				if (getAheadDistance(2) + xadd < 0) {
					if (type == HERO) {
						if (isFly) {
							if (map.canPass(xtile - 1, ytile)) {
								moveX -= oneMove;
							} else if (slide) {
								if (yadd < (PMap.tileWH >> 1)
										&& ytile > 0
										&& map.canPass(xtile - 1, ytile - 1)) {
									moveY -= oneMove;
								} else if (yadd > (PMap.tileWH >> 1)
										&& ytile < map.tileYSum - 1
										&& map.canPass(xtile - 1, ytile + 1)) {
									moveY += oneMove;
								}
							}
						} else {
							if (!map.canPass(this,xtile - 1, ytile, 0)
									&& !map.canPass(this,xtile - 1, ytile, 2) 
									&& !map.canPass(this,xtile - 1, ytile, 4) ) {
								if (slide) {
									if (yadd < (PMap.tileWH >> 1)
											&& ytile > 0
											&& (map.canPass(this,xtile - 1,
															ytile - 1,
															0) || map.canPass(this,xtile - 1, ytile - 1, 2)|| map.canPass(this,xtile - 1, ytile - 1, 4))) {
										moveY -= oneMove;
									} else if (yadd > (PMap.tileWH >> 1)
											&& ytile < map.tileYSum - 1
											&& (map.canPass(this,xtile - 1, ytile + 1, 0) || map.canPass(this,xtile - 1, ytile + 1, 2)|| map.canPass(this,xtile - 1, ytile + 1, 4))) {
										moveY += oneMove;
									}
								}
							} else {
								moveX -= oneMove;
							}
						}
					} else {
						if (map.canPass(this,xtile - 1, ytile)) {
							moveX -= oneMove;
						} else if (slide) {
								if (yadd < (PMap.tileWH >> 1)
										&& ytile > 0
										&& map.canPass(this,xtile - 1, ytile - 1)) {
									moveY -= oneMove;
								} else if (yadd > (PMap.tileWH >> 1)
										&& ytile < map.tileYSum - 1
										&& map.canPass(this,xtile - 1, ytile + 1)) {
									moveY += oneMove;
								}
						}
					}
				} 
				else if (xtile > 0) {
					// Movement inside the tile is allowed only off the leftmost column.
					moveX -= oneMove;
				}
			}
		}
	}

	/**
	 * Mirror of moveLeft, facing 3. The tile on the right is checked when x offset plus oneMove
	 * plus collideArea reaches tileWH, and the column bound is map.getColumns().
	 */
	public void moveRight(PMap map, boolean slide) {
		if (direct != 3) {
			setDirect(3);
		} 
		else if(!Global.Fire()){
			int xtile = x / PMap.tileWH;
			int ytile = getBottomY() / PMap.tileWH;
			int xadd = x % PMap.tileWH;
			int yadd = getBottomY() % PMap.tileWH;
			if (xtile < map.getColumns()) {
				if (getAheadDistance(3) + xadd >= PMap.tileWH) {
					if (type == HERO) {
						if (isFly) {
							if (map.canPass(xtile + 1, ytile)) {
								moveX += oneMove;
							} 
							else if (slide) {
								if (yadd < (PMap.tileWH >> 1)
										&& ytile > 0
										&& map.canPass(xtile + 1, ytile - 1)) {
									moveY -= oneMove;
								} 
								else if (yadd > (PMap.tileWH >> 1)
										&& ytile < map.tileYSum - 1
										&& map.canPass(xtile + 1, ytile + 1)) {
									moveY += oneMove;
								}
							}
						} 
						else {
							if (!map.canPass(this,xtile + 1, ytile, 0)
									&& !map.canPass(this,xtile + 1, ytile, 2)
									&& !map.canPass(this,xtile + 1, ytile, 4)) {
								if (slide) {
									if (yadd < (PMap.tileWH >> 1) && ytile > 0 && 
										(map.canPass(this,xtile + 1, ytile - 1,0)
											|| map.canPass(this,xtile + 1, ytile - 1, 2)|| map.canPass(this,xtile + 1, ytile - 1, 4))) {
										moveY -= oneMove;
									} else if (yadd > (PMap.tileWH >> 1)
											&& ytile < map.tileYSum - 1
											&& (map.canPass(this,xtile + 1, ytile + 1, 0) || map.canPass(this,xtile + 1, ytile + 1, 2)|| map.canPass(this,xtile + 1, ytile + 1, 4))) {
										moveY += oneMove;
									}
								}
							} else {
								moveX += oneMove;
							}

						}
					} 
					else {
						if (map.canPass(this,xtile + 1, ytile)) {
							moveX += oneMove;
						} else if (slide) {
							if (yadd < (PMap.tileWH >> 1)
									&& ytile > 0
									&& map.canPass(this,xtile + 1, ytile - 1)) {
								moveY -= oneMove;
							} else if (yadd > (PMap.tileWH >> 1)
									&& ytile < map.tileYSum - 1
									&& map.canPass(this,xtile + 1, ytile + 1)) {
								moveY += oneMove;
							}
						}
					}
				} 
				else {
					moveX += oneMove;
				}
			}
		}
	}

	/**
	 * Scripted move that runs at once rather than over frames. It takes speed-sized steps until
	 * the distance is used up, stopping at the first step whose target tile is not passable or
	 * that hits another role. A negative distance walks the other way. The last step can
	 * overshoot: distance 10 at speed 8 takes two steps, 16 pixels.
	 */
	public void moveDown(PMap map, int distance, boolean turn) {
		int x = this.x, y = this.y;
		if (turn) {
			setDirect(0);
		}
		int speed = getSpeed();
		if (distance > 0) {
			while (distance > 0) {
				int xtile = x / PMap.tileWH;
				// The probe uses getBottomY from the fields, which checkLocationUpdate keeps at the
				// local x and y, so the tile tested follows the steps already taken in this loop.
				int ytile = (getBottomY() + speed) / PMap.tileWH;
				if (type == HERO) {
					if ((map.isPassType(xtile, ytile,0) 
								|| map.isPassType(xtile, ytile,4))){
						// On success checkLocationUpdate has already written the fields, so only
						// the local copy is advanced here.
						if (checkLocationUpdate(x, y, x, y + speed)) {
							y += speed;
						} else {
							break;
						}
					}else {
						break;
					}
				} 
				else {
					if (map.getPassable(xtile, ytile)) {
						if (checkLocationUpdate(x, y, x, y + speed)) {
							y += speed;
						} else {
							break;
						}
					} else {
						break;
					}
				}
				distance -= speed;
			}
		} else if (distance < 0) {
			while (distance < 0) {
				int xtile = x / PMap.tileWH;
				int ytile = (getBottomY() - speed) / PMap.tileWH;
				if (type == HERO) {
					if ((map.isPassType(xtile, ytile,0) 
									|| map.isPassType(xtile, ytile,4))){
						if (checkLocationUpdate(x, y, x, y - speed)) {
							y -= speed;
						} else {
							break;
						}
					}else {
						break;
					}
				} else {
					if (map.getPassable(xtile, ytile)) {
						if (checkLocationUpdate(x, y, x, y - speed)) {
							y -= speed;
						} else {
							break;
						}
					} else {
						break;
					}
				}
				distance += speed;
			}
		}
		if (Global.focusNpc == id) {
			map.needResetOffset = true;
		}
		updateTile();
		map.sortSpr(this, true);
	}

	// 主动往上走
	public void moveUp(PMap map, int distance, boolean turn) {
		int x = this.x, y = this.y;
		if (turn) {
			setDirect(1);
		}
		int speed = getSpeed();
		if (distance > 0) {
			while (distance > 0) {
				int xtile = x / PMap.tileWH;
				int ytile = (getBottomY() - speed) / PMap.tileWH;
				if (type == HERO) {
					if ((map.isPassType(xtile, ytile,0) 
								|| map.isPassType(xtile, ytile,4))){
						if (checkLocationUpdate(x, y, x, y - speed)) {
							y -= speed;
						} else {
							break;
						}
					}else {
						break;
					}
				} 
				else {
					if (map.getPassable(xtile, ytile)) {
						if (checkLocationUpdate(x, y, x, y - speed)) {
							y -= speed;
						} else {
							break;
						}
					} else {
						break;
					}
				}
				distance -= speed;
			}
		} else if (distance < 0) {
			while (distance < 0) {
				int xtile = x / PMap.tileWH;
				int ytile = (getBottomY() + speed) / PMap.tileWH;
				if (type == HERO) {
					if ((map.isPassType(xtile, ytile,0) 
								|| map.isPassType(xtile, ytile,4))){
						if (checkLocationUpdate(x, y, x, y + speed)) {
							y += speed;
						} else {
							break;
						}
					}else {
						break;
					}
				}
				else {
					if (map.getPassable(xtile, ytile)) {
						if (checkLocationUpdate(x, y, x, y + speed)) {
							y += speed;
						} else {
							break;
						}
					} 
					else {
						break;
					}
				}
				distance += speed;
			}

		}
		if (Global.focusNpc == id) {
			map.needResetOffset = true;
		}
		updateTile();
		map.sortSpr(this, false);
	}

	// 主动往右走
	public void moveRight(PMap map, int distance, boolean turn) {
		int x = this.x, y = this.y;
		if (turn) {
			setDirect(3);
		}
		int speed = getSpeed();
		if (distance > 0) {
			while (distance > 0) {
				int xtile = (x + speed) / PMap.tileWH;
				int ytile = getBottomY() / PMap.tileWH;
				if (type == HERO) {
					if ((map.isPassType(xtile, ytile,0) 
									|| map.isPassType(xtile, ytile,4))){
						if (checkLocationUpdate(x, y, x + speed, y)) {
							x += speed;
						} else {
							break;
						}
					}else {
						break;
					}
				} 
				else {
					if (map.getPassable(xtile, ytile)) {
						if (checkLocationUpdate(x, y, x + speed, y)) {
							x += speed;
						} else {
							break;
						}
					} 
					else {
						break;
					}
				}
				distance -= speed;
			}
		} else if (distance < 0) {
			while (distance < 0) {
				int xtile = (x - speed) / PMap.tileWH;
				int ytile = getBottomY() / PMap.tileWH;
				if (type == HERO) {
					if ((map.isPassType(xtile, ytile,0) 
									|| map.isPassType(xtile, ytile,4))){
						if (checkLocationUpdate(x, y, x - speed, y)) {
							x -= speed;
						} else {
							break;
						}
					}else {
						break;
					}
				} 
				else {
					if (map.getPassable(xtile, ytile)) {
						if (checkLocationUpdate(x, y, x - speed, y)) {
							x -= speed;
						} else {
							break;
						}
					} else {
						break;
					}
				}
				distance += speed;
			}
		}
		if (Global.focusNpc == id) {
			map.needResetOffset = true;
		}
		updateTile();
	}

	// 主动往左走
	public void moveLeft(PMap map, int distance, boolean turn) {
		int x = this.x, y = this.y;
		if (turn) {
			setDirect(2);
		}
		int speed = getSpeed();
		if (distance > 0) {
			while (distance > 0) {				
				int xtile = (x - speed) / PMap.tileWH;
				int ytile = getBottomY() / PMap.tileWH;
				if (type == HERO) {
					if ((map.isPassType(xtile, ytile,0) 
									|| map.isPassType(xtile, ytile,4))){
						if (checkLocationUpdate(x, y, x - speed, y)) {
							x -= speed;
						} else {
							break;
						}
					}else {
						break;
					}
				} 
				else {
					if (map.getPassable(xtile, ytile)) {
						if (checkLocationUpdate(x, y, x - speed, y)) {
							x -= speed;
						} else {
							break;
						}
					} 
					else {
						break;
					}
				}
				distance -= speed;
			}
		} 
		else if (distance < 0) {
			while (distance < 0) {
				int xtile = (x + speed) / PMap.tileWH;
				int ytile = getBottomY() / PMap.tileWH;
				if (type == HERO) {
					if ((map.isPassType(xtile, ytile,0) 
								|| map.isPassType(xtile, ytile,4))){
						if (checkLocationUpdate(x, y, x + speed, y)) {
							x += speed;
						} 
						else {
							break;
						}
					}
					else{
						break;
					}
				}
				else {
					if (map.getPassable(xtile, ytile)) {
						if (checkLocationUpdate(x, y, x + speed, y)) {
							x += speed;
						} 
						else {
							break;
						}
					}
					else {
						break;
					}
				}
				distance += speed;
			}		
		}
		if (Global.focusNpc == id) {
			map.needResetOffset = true;
		}
		updateTile();
	}

	// 检查指定位置是否被占
	protected boolean checkLocationUpdate(int orgx, int orgy, int dstx, int dsty) {
		x = dstx;
		y = dsty;
		Role r = map.roleList.start;
		if (collidable()) {
			while (r != null) {
				if (r.collidable() && !this.equals(r)) {
					if (r.collideWith(this)) {
						x = orgx;
						y = orgy;
						return false;
					}
				}
				r = r.next;
			}
		}
		return true;
	}

	/**
	 * Signed look-ahead for a facing: with oneMove 8 and collideArea 4, it returns +12 for down
	 * and right and -12 for up and left. Unknown facings give 0.
	 */
	private int getAheadDistance(int dir) {
		switch (dir) {
		case 0:
			return oneMove + collideArea;
		case 1:
			return -oneMove - collideArea;
		case 2:
			return -oneMove - collideArea;
		case 3:
			return + oneMove + collideArea;
		}
		return 0;
	}

    /** 取得和目标角色的距离 **/
    public int getDistance(Role t) {
			// Euclidean distance in pixels. The squared sum leaves int range once the gap exceeds
			// about 46340 pixels.
			return (int)Tool.sqrt((x-t.x)*(x-t.x)+(y-t.y)*(y-t.y));
    }

	/**
	 * True when at least one of the four orthogonal neighbours of this role's tile is passable for
	 * walker.
	 */
	public boolean touchable(Role walker,PMap map) {
		return map.canPass(walker,xTile - 1, yTile) || map.canPass(walker,xTile + 1, yTile) || map.canPass(walker,xTile, yTile - 1) ||map.canPass(walker,xTile, yTile + 1);
	}
	
	/**
	 * 返回此角色的反方向
	 * @return
	 */
	public int getOppoDirect() {
		// Down maps to up, up to down, and left and right swap; any other value, including forced
		// facings, also yields 1.
		switch (direct) {
		case 1:
			return 0;
		case 2:
			return 3;
		case 3:
			return 2;
		}
		return 1;
	}
	
	public boolean inScreen(int viewX, int viewY, int scrWidth, int scrHeight) {
		// Treats x as the horizontal centre and the feet line as the bottom; edges that touch the
		// view count as inside.
		return x + (width >> 1) >= viewX && x - (width >> 1) <= viewX + scrWidth && getBottomY() >= viewY && getBottomY() - height <= viewY + scrHeight;
	}
	
	public void setExtraCollideArea(int area) {
		extrCollideArea = area;
	}

	/**
	 * Hook used by checkLocationUpdate; here no role ever reports a hit.
	 */
	public boolean collideWith(Role r) {
		return false;
	}

	public int[] movement=new int[2];
	public boolean isFly = false;
	
	/**
	 * A negative direct skips the test. Only blocking codes (1000 up to 1999) pass through; edge
	 * contacts and misses both come back as COLLI_MASK_NONE.
	 */
	protected int actorOnMap(PMap map, int direct, boolean isCorrect,
			int actortype, int[] area) {
		if (direct > -1) {
			int type = checkActorMap( map, area[0],
					area[1], area[2], area[3], direct, isCorrect, actortype);
			if (type >= COLLI_MASK_SPPOS && type < COLLI_MASK_TOUCH)
				return type;
		}
		return COLLI_MASK_NONE;
	}
	
	/**
	 * World-space rectangle (x, y, width, height) of the current frame's collision area of the
	 * given type. If several areas match, the last one wins; if none match, all four values stay
	 * 0.
	 */
	public int[] getColliArea(PMap map,int collitype){
		int[] area = new int[4];
		CollisionArea[] ca = ag.getCurrFrame().getCollisionAreas();
		for (int i = 0; i < ca.length; i++) {
			CollisionArea c = ca[i];
			if(c.type == collitype){
				try {
					area[0] = x+c.x;
					area[1] = y+c.y;
					area[2] = c.width ;
					area[3] = c.height ;
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
		return area;
	}
	
	/**
	 * Same search as getColliArea, but returns the area in frame coordinates without adding the
	 * role position.
	 */
	public int[] getCurColliArea(PMap map,int collitype){
		int[] area = new int[4];
		CollisionArea[] ca = ag.getCurrFrame().getCollisionAreas();
		for (int i = 0; i < ca.length; i++) {
			CollisionArea c = ca[i];
			if(c.type == collitype){
				try {
					area[0] = c.x;
					area[1] = c.y;
					area[2] = c.width ;
					area[3] = c.height ;
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
		return area;
	}
	
	/**
	 * Probes the pass grid along the leading edge of the rectangle: the bottom row for direct 0,
	 * the top row for 1, the left column for 2 and the right column for 3. It returns land type +
	 * 1000 for the first blocking tile. For actortype 0, land types 1 and 3 also push the role
	 * out, while type 2 only blocks; for any other actortype, all three push.
	 */
	protected int checkActorMap(PMap map, int x0, int y0, int are_w,
			 int are_h, int direct, boolean isCorrect, int actortype) {
		
		int direct_ = direct;
		
		int segN = 2;
		
		int checkW = PMap.tileWH;
		int checkH = PMap.tileWH;
		int segX = 0;
		int segY = 0;
		
		switch (direct_) {
			case 0:
				// Number of tiles the edge spans, rounded up, and the loop makes one probe more. A
				// 20-pixel edge with 16-pixel tiles gives 2 and three probes, at x0, x0 + 16 and
				// x0 + 20 after the clamp.
				segN = ((are_w / checkW) + ((are_w % checkW) != 0 ? 1 : 0));
				segX = x0;
				segY = y0 + are_h - 1;
				break;
				
			case 1:
				segN = ((are_w / checkW) + ((are_w % checkW) != 0 ? 1 : 0));
				segX = x0;
				segY = y0;
				break;
				
			case 2:
				segN = ((are_h / checkH) + ((are_h % checkH) != 0 ? 1 : 0));
				segX = x0;
				segY = y0;
				break;
				
			case 3:
				segN = ((are_h / checkH) + ((are_h % checkH) != 0 ? 1 : 0));
				segX = x0 + are_w - 1;
				segY = y0;
				break;
		}
		
		int checkX, checkY, landType, i;
		
		for (i = 0; i <= segN; i++) {
			// Snaps the probe point to the origin of its tile before reading map.pass.
			checkX = (segX - (segX % checkW));
			checkY = (segY - (segY % checkH));
			// Probes outside the map's pixel size are skipped rather than treated as blocked.
			if (checkX >= 0 && checkX < map.mapRealWidth && checkY >= 0 && checkY < map.mapRealHeight) {
				landType = map.pass[(checkY / checkH)][(checkX / checkW)];
				
				if (actortype == 0) {
					switch (landType) {
						case 1:
							if (checkRectCollision(x0, y0, are_w, are_h, checkX,
									checkY, checkW, checkH, direct) < COLLI_MASK_NONE) {
								if (isCorrect)
									correctRectCollision(
										getCoords(x0, y0, are_w, are_h),
										getCoords(checkX, checkY, checkW, checkH), direct);
								return landType + COLLI_MASK_SPPOS;
							}
							break;
							
						case 2:
							if (checkRectCollision(x0, y0, are_w, are_h, checkX,
									checkY, checkW, checkH, direct) < COLLI_MASK_NONE) {
								return landType + COLLI_MASK_SPPOS;
							}
							break;
							
						case 3:
							if (checkRectCollision(x0, y0, are_w, are_h, checkX,
									checkY, checkW, checkH, direct) < COLLI_MASK_NONE) {
								if (isCorrect)
									correctRectCollision(
										getCoords(x0, y0, are_w, are_h),
										getCoords(checkX, checkY, checkW, checkH), direct);
								return landType + COLLI_MASK_SPPOS;
							}
							break;
					}
				}

				else {
					switch (landType) {
						case 1:
						case 2:
						case 3:
							if (checkRectCollision(x0, y0, are_w, are_h, checkX,
									checkY, checkW, checkH, direct) < COLLI_MASK_NONE) {
								if (isCorrect)
									correctRectCollision(
										getCoords(x0, y0, are_w, are_h),
										getCoords(checkX, checkY, checkW, checkH), direct);
								return landType + COLLI_MASK_SPPOS;
							}
							break;
					}
				}
			}

			// Moves the probe one tile along the edge; horizontal edges are clamped at x0 + are_w
			// so the last probe lands on the far corner.
			switch (direct_) {
				case 0:
				case 1:
					segX += checkW;
					if (segX > x0 + are_w) {
						segX = x0 + are_w;
					}
					break;

				case 2:
				case 3:
					segY += checkH;
					if (segY < y0 - are_h) {
						segY = y0 - are_h;
					}
					break;
			}
		}

		return COLLI_MASK_NONE;
	}
	
	/**
	 * Corners in the order top-left, top-right, bottom-right, bottom-left, with inclusive right
	 * and bottom, then the height at index 8. For (10, 20, 5, 4) this gives (10,20), (14,20),
	 * (14,23), (10,23), 4.
	 */
	public int[] getCoords(int x, int y, int width, int height) {			
		int[] coords = { 
				x, y, 
				x + width - 1, y, 
				x + width - 1, y + height - 1, 
				x, y + height - 1,
				height };			
		return coords;
	}	
	
	/**
	 * Returns COLLI_MASK_SPPOS when the rectangles overlap. Otherwise it returns COLLI_MASK_TOUCH
	 * when the direct-specific edge test below matches, and COLLI_MASK_NONE in all other cases.
	 */
	protected int checkRectCollision(int x1, int y1, int width1, int height1,
			int x2, int y2, int width2, int height2, int direct) {
		
		int[] coords1 = getCoords(x1, y1, width1, height1);
		int[] coords2 = getCoords(x2, y2, width2, height2);
		
		// A rectangle of zero width and zero height never collides.
		if ((width1 == 0 && height1 == 0) || (width2 == 0 && height2 == 0))
			return COLLI_MASK_NONE;

		// Overlap by corners: any corner of either rectangle lying inside the other.
		for (int i = 0; i < 4; i++) {
			if (coords1[(i * 2)] >= coords2[0] && coords1[(i * 2)] <= coords2[2] && 
					coords1[(i * 2) + 1] >= coords2[3] && coords1[(i * 2) + 1] <= coords2[5]) {
				return COLLI_MASK_SPPOS;
			}
			if (coords2[(i * 2)] >= coords1[0] && coords2[(i * 2)] <= coords1[2] && 
					coords2[(i * 2) + 1] >= coords1[3] && coords2[(i * 2) + 1] <= coords1[5]) {
				return COLLI_MASK_SPPOS;
			}
		}
		
		// This catches overlaps where no corner lies inside the other rectangle: a cross, where
		// one spans the other's x range and the other spans the first's y range.
		if ((coords2[0] >= coords1[0] && coords2[2] <= coords1[2] &&
				coords1[1] >= coords2[3] && coords1[7] <= coords2[5]))
			return COLLI_MASK_SPPOS;
		if ((coords1[0] >= coords2[0] && coords1[2] <= coords2[2] &&
				coords2[1] >= coords1[3] && coords2[7] <= coords1[5]))
			return COLLI_MASK_SPPOS;

		// Edge contact: the leading edge of the first rectangle in the given direction is compared
		// with the facing edge of the second, and their spans on the other axis must overlap.
		switch(direct) {
			case 0:
				if ((coords1[5] == coords2[1] + 1) && 
						((coords1[0] >= coords2[0] && coords1[0] <= coords2[2]) ||
						(coords1[2] >= coords2[0] && coords1[2] <= coords2[2]) ||
						(coords2[0] >= coords1[0] && coords2[0] <= coords1[2]) ||
						(coords2[2] >= coords1[0] && coords2[2] <= coords1[2]) ))
					return COLLI_MASK_TOUCH;
				break;

			case 1:
				if ((coords1[1] == coords2[5] - 1) && 
						((coords1[0] >= coords2[0] && coords1[0] <= coords2[2]) ||
						(coords1[2] >= coords2[0] && coords1[2] <= coords2[2]) ||
						(coords2[0] >= coords1[0] && coords2[0] <= coords1[2]) ||
						(coords2[2] >= coords1[0] && coords2[2] <= coords1[2]) ))
					return COLLI_MASK_TOUCH;
				break;

			case 2:
				if ((coords1[0] == coords2[2] + 1) && 
						((coords1[1] <= coords2[1] && coords1[1] >= coords2[7]) ||
						(coords1[7] <= coords2[1] &&  coords1[7] >= coords2[7]) ||
						(coords2[1] <= coords1[1] && coords2[1] >= coords1[7]) ||
						(coords2[7] <= coords1[1] &&  coords2[7] >= coords1[7]) ))
					return COLLI_MASK_TOUCH;
				break;

			case 3:
				if ((coords1[2] == coords2[0] - 1) && 
						((coords2[1] <= coords1[1] && coords2[1] >= coords1[7]) ||
						(coords2[7] <= coords1[1] &&  coords2[7] >= coords1[7]) ||
						(coords1[1] <= coords2[1] && coords1[1] >= coords2[7]) ||
						(coords1[7] <= coords2[1] &&  coords1[7] >= coords2[7]) ))
					return COLLI_MASK_TOUCH;
				break;
		}
		
		return COLLI_MASK_NONE;
	}
	
	/**
	 * Pushes the role's x or y out of the tile by the overlap. Moving left, a left edge at 30
	 * against a tile ending at 31 adds 2, so the edge moves to 32. Moving right, a right edge at
	 * 33 against a tile starting at 32 subtracts 2.
	 */
	protected void correctRectCollision(int[] coords1, int[] coords2,
			int direct) {
		if (direct == 1) {
			y += (coords2[5] - coords1[1]);
		} 
		else if (direct == 0) {
			y -= ((coords1[5] - coords2[1]) + 2);
		}
		
		if (direct == 2) {
			x += ((coords2[2] - coords1[0]) + 1);
		}
		if (direct == 3) {
			x -= ((coords1[2] - coords2[0]) + 1);
		}
	}	

	/**
	 * Moves the horizontal target by the signed step for the current facing and clamps it into
	 * [rangeX1, rangeX2]; direct must index mu.
	 */
	private void makeActorHorizMove(int rangeX1, int rangeX2,
			int step, int[] mu) {
		temp_x += (mu[direct] * step);
		if (temp_x <= rangeX1) {
			temp_x = rangeX1;
		}
		if (temp_x >= rangeX2) {
			temp_x = rangeX2;
		}
	}

	/**
	 * Keeps the target at least 8 pixels inside the map width, then walks x toward it. Returns the
	 * first blocking code or COLLI_MASK_NONE.
	 */
	public int controlActorHorizontalMove(PMap map, int step,
			int actortype, int[] mu, int[] area) {
		makeActorHorizMove(8, map.mapRealWidth - 8, step, mu);
		return checkHorizontalCollision(map, actortype, area);
	}

	private void makeActorVerticalMove(int rangeY1, int rangeY2,
			int step, int[] mu) {
		temp_y += (mu[direct] * step);
		if (temp_y <= rangeY1) {
			temp_y = rangeY1;
		}
		if (temp_y >= rangeY2) {
			temp_y = rangeY2;
		}
	}

	/**
	 * Vertical counterpart, using the map's pixel height with the same 8-pixel margin.
	 */
	public int controlActorVerticalMove(PMap map, int step,
			int actortype, int[] mu, int[] area) {
		makeActorVerticalMove(8, map.mapRealHeight - 8, step,
				mu);
		return checkActorVerticalCollision(map, actortype, area);
	}	
	
	/**
	 * Walks y toward temp_y in 2-pixel steps, clipping the last one, and probes the pass grid
	 * after each step; from 100 to 105 it visits 102, 104, 105. A push-out inside actorOnMap can
	 * move y, and temp_y is then set to wherever y ended.
	 */
	private int checkActorVerticalCollision(PMap map, int actortype,
			int[] area) {
		int type = COLLI_MASK_NONE;
		int checkStep = 2;
		
		while (type == COLLI_MASK_NONE && y != temp_y) {
			if (y < temp_y) {
				y += checkStep;
				if (y > temp_y) {
					y = temp_y;
				}
				type = actorOnMap(map, 0, true, actortype, area);
			} 
			else if (y > temp_y) {
				y -= checkStep;
				if (y < temp_y) {
					y = temp_y;
				}
				type = actorOnMap(map, 1, true, actortype, area);
			}
		}
		
		temp_y = y;
		return type;
	}

	/**
	 * Horizontal counterpart. It probes the right edge when moving right and the left edge when
	 * moving left, except for the enemy ids noted below.
	 */
	private int checkHorizontalCollision(PMap map, int actortype,
			int[] area) {
		int type = COLLI_MASK_NONE;
		int checkStep = 2;
		
		while (type == COLLI_MASK_NONE && x != temp_x) {
			if (x < temp_x) {
				x += checkStep;
				if (x > temp_x) {
					x = temp_x;
				}
				// 这几种敌人右移时仍按左侧检测
				if (enemyId >= 28 && enemyId <= 33) {	
					type = actorOnMap(map, 2, true, actortype, area);
				}
				else {
					type = actorOnMap(map, 3, true, actortype, area);
				}
			}
			else if (x > temp_x) {
				x -= checkStep;
				if (x < temp_x) {
					x = temp_x;
				}
				type = actorOnMap(map, 2, true, actortype, area);
			}
		}
		
		// temp_x is left equal to the final x, so the next call starts from the settled position.
		temp_x = x;
		return type;
	}

}
