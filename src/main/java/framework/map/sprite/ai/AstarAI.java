/*
 * Follows a precomputed tile path stored on the role. Each call reads the next packed entry, turns
 * the role toward it and sets a pixel offset to that tile's center, then advances the path index.
 */
package framework.map.sprite.ai;

import framework.map.perspective.PMap;
import framework.map.sprite.Direction;
import framework.map.sprite.Role;

public class AstarAI implements AI, Direction {
	public int oneMove;
	public Role role;

	public AstarAI(Role role) {
		this.role = role;
		
		oneMove = role.getSpeed();
	}

	public boolean move(PMap map) {
		boolean moved = false;
		// Each entry packs the tile x in the low 16 bits and the tile y in the high 16 bits. Entry
		// 0x00050003 is tile (3,5), whose center with tileWH 32 is pixel (112,176).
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
			} 
			else if (nexty == ry && nextx < rx) {
				direct = 2;
			} 
			else if (nextx == rx && nexty > ry) {
				direct = 0;
			} 
			else if (nextx == rx && nexty < ry) {
				direct = 1;
			}
			// Passability is tested on the tile the role stands in now, not on the next tile.
			// Failing it drops the waypoint and returns false.
			if (!map.canPassIgnoringRoles(role, role.x / PMap.tileWH, role.y / PMap.tileWH)) {
				role.clearWayPoint();
			} else {
				if (direct != -1) {
					role.setDirect(direct);
				}
				// This offset is measured from the role's actual pixel position, while the other
				// strategies measure it from the center of the role's current tile.
				role.moveX = nextx - role.x;
				role.moveY = nexty - role.y;
				role.pIndex++;
				moved = true;
			}
		
		}
		return moved;
	}

	public boolean moveByPath(PMap map) {
		return move(map);
	}
}
