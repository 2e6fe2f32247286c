/*
 * Wanders a role across the map. Each call either takes one step along the stored tile path or,
 * when none is left, sends walkStraightTo a random tile-aligned goal. moveByPath just delegates to
 * move.
 */
package framework.map.sprite.ai;

import framework.map.perspective.PMap;
import framework.map.sprite.Direction;
import framework.map.sprite.Role;
import framework.util.Tool;

public class RandomAI implements AI, Direction {
	int x; 
	int y;
	int randomProb = 10;

	Role role;
	int oneMove;
	public RandomAI(Role role){
		this.role = role;
		
		this.oneMove = role.getSpeed();
	}

	public boolean move(PMap map) {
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
				// The chosen direction, -1 for a diagonal or repeated entry, is passed to
				// canPassTwoAhead from the current tile; a refusal clears the waypoint.
				if (!map.canPassTwoAhead(role, role.x / PMap.tileWH, role.y
						/ PMap.tileWH, direct)) {
					role.clearWayPoint();
				} else {
					if (direct != -1) {
						role.setDirect(direct);
					}
					// Offsets run from tile center to tile center, so a step from tile (3,5) to
					// (3,6) with tileWH 32 gives moveX 0 and moveY 32.
					role.moveX = (nextx - rx);
					role.moveY = (nexty - ry);
					role.pIndex++;
					moved = true;
				}
			}
		} else {
			// x and y keep the last random goal in pixels; the call returns false because no
			// offset was set.
			x = Tool.getRandomIn(0, map.tileXSum) * PMap.tileWH;
			y = Tool.getRandomIn(0, map.tileYSum) * PMap.tileWH;
			
			role.walkStraightTo(x, y);
		}
		return moved;
	}
	
	public boolean moveByPath(PMap map) {
		return move(map);
	}

}
