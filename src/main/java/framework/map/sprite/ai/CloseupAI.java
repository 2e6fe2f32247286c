/*
 * Chases a target role by pathing to the tile beside it on the side facing the role. While the
 * target is within 200 pixels on both axes and touchable, move steps along the stored path through
 * moveByPath. When the target has changed tile or the path is used up, it instead requests a fresh
 * path through the role's entity to an adjacent tile. If the target is out of sight or no adjacent
 * tile yields a path, the role's move style switches to ASTAR. The role, target and entity are
 * captured once, at construction.
 */
package framework.map.sprite.ai;

import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Direction;
import framework.map.sprite.Role;
import framework.util.Tool;

// 接触??近目标作为下?目标地址
public class CloseupAI implements AI, Direction {
	public static boolean isMove = false;
	int x; 
	int y;
	int moveArea = 32;

	Role role;
	Role target;
	Entity entity;
	int oneMove;
	// 临时变量，保存角色的原坐标
	protected int baseX, baseY;

	public CloseupAI(Role role) {
		this.role = role;
		this.target = role.target;
		this.entity = role.entity;
		this.oneMove = PMap.tileWH;
		baseX = role.x;
		baseY = role.y;
	}

	public boolean move(PMap map) {
		boolean moved = false;

		// The sight test runs first, so touchable is only asked of targets within range.
		if (inEyesight() && target.touchable(role, map)) {
			// The existing path is reused only while the target stays on its tile and entries
			// remain; otherwise it is recomputed below.
			if (!target.notifyChangedTile && role.path != null && role.pIndex < role.path.length) {
				moved = moveByPath(map);
			} else {
				// These locals shadow the fields; they hold the target's tile, not pixels.
				int baseX = target.x / PMap.tileWH;
				int baseY = target.y / PMap.tileWH;
				int dist_x = Math.abs(target.x - role.x);
				int dist_y = Math.abs(target.y - role.y);
				int[] paths = null;
				// The role approaches along the axis with the larger gap. Example: role at
				// (100,250), target at (120,100). dist_x 20 is under dist_y 150, and since the
				// role is below, the goal is the tile just below the target.
				if (dist_x < dist_y) {
					if (role.y < target.y) {
						if (map.canPassIgnoringRoles(role, baseX, baseY - 1)) {
							int[] tempPath = entity.request(role, target.x, target.y - PMap.tileWH * 1);
							if (tempPath != null)
								paths = tempPath;
						}
					} else {
						if (map.canPassIgnoringRoles(role, baseX, baseY + 1)) {
							int[] tempPath = entity.request(role, target.x, target.y + PMap.tileWH * 1);
							if (tempPath != null)
								paths = tempPath;
						}
					}
				} else {
					if (role.x < target.x) {
						if (map.canPassIgnoringRoles(role, baseX - 1, baseY)) {
							int[] tempPath = entity.request(role, target.x - PMap.tileWH * 1, target.y);
							if (tempPath != null)
								paths = tempPath;;
						}
					} else {
						if (map.canPassIgnoringRoles(role, baseX + 1, baseY)) {
							int[] tempPath = entity.request(role, target.x + PMap.tileWH * 1, target.y);
							if (tempPath != null)
								paths = tempPath;
						}
					}
				}
				// A null path switches the style to ASTAR, but role.path is still overwritten with
				// null and the call reports no step.
				if (paths == null) {
					role.setMoveStyle(AIList.ASTAR);
				}
				role.path = paths;
				role.pIndex = 0;
			}
		}
		else {
			// Out of sight or not touchable: control passes to ASTAR and the call reports true
			// even though no offset was set.
			role.setMoveStyle(AIList.ASTAR);
			moved = true;
		}
		return moved;
	}

	/**
	 * Steps like moveByPath but checks with canPassTwoAhead in the chosen direction. Once the path
	 * is used up, it hands a random tile-aligned goal to walkStraightTo and returns false.
	 */
	private boolean moveRandom(PMap map) {
		boolean moved = false;
		if (role.path != null && role.pIndex < role.path.length) {
			if (role.path != null && role.pIndex < role.path.length) {
				int nextx = (role.path[role.pIndex] & 0xFFFF) * PMap.tileWH
						+ (PMap.tileWH >> 1);
				int nexty = (role.path[role.pIndex] >>> 16) * PMap.tileWH
						+ (PMap.tileWH >> 1);
				int rx = role.xTile * PMap.tileWH + (PMap.tileWH >> 1);
				int ry = role.yTile * PMap.tileWH + (PMap.tileWH >> 1);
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
				if (!map.canPassTwoAhead(role, role.x / PMap.tileWH, role.y / PMap.tileWH, direct)) {
					role.clearWayPoint();
				} else {
					if (direct != -1) {
						role.setDirect(direct);
						// Action ids are the direction plus 4, so direction 3 selects action 7;
						// the action is set only when it changes.
						if(role.ag.currActionId != direct+4){
							role.ag.setAction(direct+4);
						}
					}
					role.moveX = (nextx - rx);
					role.moveY = (nexty - ry);
					role.pIndex++;
					moved = true;
				}
			}
		} else {
			// Picks a random tile on the map as a new wander goal; walkStraightTo is expected to fill
			// role.path for later calls.
			x = Tool.getRandomIn(0, map.tileXSum) * PMap.tileWH;
			y = Tool.getRandomIn(0, map.tileYSum) * PMap.tileWH;
			
			role.walkStraightTo(x, y);
		}
		return moved;
	}

	public boolean moveByPath(PMap map) {

		boolean moved = false;
		if (role.path != null && role.pIndex < role.path.length) {
			// Example with tileWH 32: current tile (3,5) and next tile (4,5) give nextx 144 and rx
			// 112, so the direction is 3 and moveX is 32.
			int nextx = (role.path[role.pIndex] & 0xFFFF) * PMap.tileWH + (PMap.tileWH >> 1);
			int nexty = (role.path[role.pIndex] >>> 16) * PMap.tileWH + (PMap.tileWH >> 1);
			int rx = role.xTile * PMap.tileWH + (PMap.tileWH >> 1);
			int ry = role.yTile * PMap.tileWH + (PMap.tileWH >> 1);
			// A diagonal or identical next tile matches no branch and leaves the previous
			// direction in place.
			if (nexty == ry && nextx > rx) {
				role.setDirect(3);
			} else if (nexty == ry && nextx < rx) {
				role.setDirect(2);
			} else if (nextx == rx && nexty > ry) {
				role.setDirect(0);
			} else if (nextx == rx && nexty < ry) {
				role.setDirect(1);
			}
			// The check is on the role's current tile. Failing it clears the waypoint and returns
			// false without advancing pIndex.
			if (!map.canPassIgnoringRoles(role, role.x / PMap.tileWH, role.y / PMap.tileWH)) {
				role.clearWayPoint();
			} else {
				if (role.getDirect() != -1) {
					role.setDirect(role.getDirect());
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

	public boolean inEyesight() {
		// Both axis gaps must be strictly under 200 pixels, so a gap of exactly 200 counts as out
		// of sight.
		final int closeupEyeSight = 200;
		return Math.abs(role.x - target.x) < closeupEyeSight && Math.abs(role.y - target.y) < closeupEyeSight;
	}

}
