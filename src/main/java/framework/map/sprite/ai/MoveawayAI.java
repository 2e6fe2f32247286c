/*
 * Flees from a target role by requesting a path to a tile two tiles away. It tries the direction
 * pointing away from the target first, then the two sideways directions, and the direction toward
 * the target last. Once a path is stored, later calls step along it through moveByPath, and a new
 * escape path is planned only after the old one runs out. moveRandom walks to random map tiles and
 * is chosen only when inEyesight returns false.
 */
package framework.map.sprite.ai;

import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Direction;
import framework.map.sprite.Role;
import framework.util.Tool;

//??离目标作为下?目标地址
public class MoveawayAI implements AI, Direction {
	int x; 
	int y;
	int randomProb = 10;

	Role role;
	Role target;
	Entity entity;
	int oneMove;
	/**
	 * Flee distance in pixels, two tiles; move divides it back by tileWH to get a tile offset.
	 */
	int goawayEyeSight ;
	public MoveawayAI(Role role){
		this.role = role;
		this.target = role.target;
		this.entity = role.entity;
		this.oneMove = PMap.tileWH;
		goawayEyeSight = PMap.tileWH * 2;
	}
	
	public boolean move(PMap map) {
		if(inEyesight()){
			// Planning call: stores the first non-null path, or null if all four requests fail,
			// and returns true without setting an offset.
			if (role.path == null || role.pIndex >= role.path.length) {
				int facing = getDirect(role, target);
				int[] pMin = null;
				for(int i = 0; i<4 ;i++){
					int  side = getFleeDirection(facing,i);
					int baseX = role.x / PMap.tileWH;
					int baseY = role.y / PMap.tileWH;
					switch(side){
					case 0:
						baseY += goawayEyeSight / PMap.tileWH;
						break;
					case 1:
						baseY -= goawayEyeSight / PMap.tileWH;
						break;
					case 2:
						baseX -= goawayEyeSight / PMap.tileWH;
						break;
					case 3:
						baseX += goawayEyeSight / PMap.tileWH;
						break;
					}
					// Example with tileWH 32: role at (200,100) and target at (100,100) give
					// facing 3 and role tile (6,3). The first goal is then tile (8,3), requested
					// as pixel (256,96).
					pMin = entity.request(role, baseX * PMap.tileWH, baseY * PMap.tileWH);
					if(pMin != null){
						break;
					}
				}
				role.path = pMin;
				role.pIndex = 0;
			} 
			else {
				return moveByPath(map);
			}
			return true;
		}
		return moveRandom(map);
	}

	public boolean inEyesight(){
		return true;
	}
	
	// the i-th direction to try when fleeing while facing f
	private int getFleeDirection(int f, int i){
		switch(f){
		case 0:
			switch(i){
			case 0:
				return 0;
			case 1:
				return 3;
			case 2:
				return 2;
			case 3:
				return 1;
			}
			break;
		case 1:
			switch(i){
			case 0:
				return 1;
			case 1:
				return 2;
			case 2:
				return 3;
			case 3:
				return 0;
			}
			break;
		case 2:
			switch(i){
			case 0:
				return 2;
			case 1:
				return 1;
			case 2:
				return 0;
			case 3:
				return 3;
			}
			break;
		case 3:
			switch(i){
			case 0:
				return 3;
			case 1:
				return 0;
			case 2:
				return 1;
			case 3:
				return 2;
			}
			break;
		}
		return -1;
	}

	/**
	 * Returns the axis direction from the target to the role, choosing x only when its gap is
	 * strictly larger. Offsets (-50,50) yield 0, because the tie goes to y and yd is non-negative.
	 */
	private int getDirect(Role r, Role t) {
		int xd = r.x - t.x, yd = r.y - t.y;
		return (Math.abs(xd) > Math.abs(yd)) ? (xd >= 0 ? 3 : 2) : (yd >= 0 ? 0
				: 1);
	}

	public boolean moveByPath(PMap map) {

		boolean moved = false;
		if (role.path != null && role.pIndex < role.path.length) {
			int nextx = (role.path[role.pIndex] & 0xFFFF) * PMap.tileWH + (PMap.tileWH >> 1);
			int nexty = (role.path[role.pIndex] >>> 16) * PMap.tileWH + (PMap.tileWH >> 1);
			int rx = role.xTile * PMap.tileWH + (PMap.tileWH >> 1);
			int ry = role.yTile * PMap.tileWH + (PMap.tileWH >> 1);
			if (nexty == ry && nextx > rx) {
				role.setDirect(3);
			} else if (nexty == ry && nextx < rx) {
				role.setDirect(2);
			} else if (nextx == rx && nexty > ry) {
				role.setDirect(0);
			} else if (nextx == rx && nexty < ry) {
				role.setDirect(1);
			}
			// The role's current tile must pass canPass; otherwise the waypoint is cleared and the
			// call returns false.
			if (!map.canPass(role, role.x / PMap.tileWH, role.y / PMap.tileWH)) {
				role.clearWayPoint();
			} else {
				if (role.getDirect() != -1) {
					role.setDirect(role.getDirect());
					// The action id is the direction plus 4 and is switched only when it differs.
					if(role.ag.currActionId != role.getDirect()+4){
						role.ag.setAction(role.getDirect()+4);
					}
				}
				role.moveX = (nextx - rx);
				role.moveY = (nexty - ry);
				role.pIndex++;
				moved = true;
			}
		}
		return moved;
	}
	
	/**
	 * Steps along the stored path with canPassTwoAhead checks. With no path left, it sends a
	 * random tile-aligned goal to walkStraightTo and returns false.
	 */
	private boolean moveRandom(PMap map) {
		boolean moved = false;
		if (role.path != null && role.pIndex < role.path.length) {
			if (role.path != null && role.pIndex < role.path.length) {
				int nextx = (role.path[role.pIndex] & 0xFFFF)
						* PMap.tileWH + (PMap.tileWH >> 1);
				int nexty = (role.path[role.pIndex] >>> 16)
						* PMap.tileWH + (PMap.tileWH >> 1);
				int rx = role.xTile * PMap.tileWH
						+ (PMap.tileWH >> 1);
				int ry = role.yTile * PMap.tileWH
						+ (PMap.tileWH >> 1);
				int direct = -1;
				if (nexty == ry && nextx > rx) {
					direct = 3;
				} else if (nexty == ry && nextx < rx) {
					direct = 2;
				} else if (nextx == rx && nexty > ry) {
					direct = 0;
				} else if (nextx == rx && nexty < ry) {
					direct = 1;
				}
				if (!map.canPassTwoAhead(role, role.x / PMap.tileWH, role.y
						/ PMap.tileWH, direct)) {
					role.clearWayPoint();
				} else {
					if (direct != -1) {
						role.setDirect(direct);
					}
					role.moveX = (nextx - rx);
					role.moveY = (nexty - ry);
					role.pIndex++;
					moved = true;
				}
			}
		} else {
			x = Tool.getRandomIn(0, map.tileXSum) * PMap.tileWH;
			y = Tool.getRandomIn(0, map.tileYSum) * PMap.tileWH;
			role.walkStraightTo(x, y);
		}
		return moved;
	}
}
