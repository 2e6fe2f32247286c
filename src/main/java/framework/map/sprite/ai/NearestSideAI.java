/*
 * Moves a role toward a standing spot around a target by requesting paths to up to four offset
 * tiles and keeping the shortest. It replans whenever the target has changed tile or the stored
 * path is exhausted; otherwise it steps along the path through moveByPath. When the target is not
 * touchable, the role wanders to random tiles through moveRandom.
 */
package framework.map.sprite.ai;

import framework.entity.Entity;
import framework.map.perspective.PMap;
import framework.map.sprite.Direction;
import framework.map.sprite.Role;
import framework.util.Tool;

// 接触??近目标作为下?目标地址
public class NearestSideAI implements AI, Direction {
	int x; 
	int y;
	int moveArea = 32;

	Role role;
	Role target;
	Entity entity;
	int oneMove;
	protected int baseX, baseY;
	public NearestSideAI(Role role) {
		this.role = role;
		this.target = role.target;
		this.entity = role.entity;
		this.oneMove = PMap.tileWH;
		baseX = role.x;
		baseY = role.y;
	}

	public boolean move(PMap map) {
		boolean moved = false;
		if (inEyesight() && target.touchable(role, map)) {
			// A replanning call only stores the new path and returns false; stepping starts on the
			// next call.
			if (target.notifyChangedTile || role.path == null || role.pIndex >= role.path.length) {
				int baseX = target.x / PMap.tileWH;
				int baseY = target.y / PMap.tileWH;
				// Candidates are collected in a fixed order: two tiles left, two above, six right,
				// then two below the target's tile. Each is kept only if canPass accepts that tile
				// and the request returns a path.
				int[][] paths = new int[4][];
				int index = 0;
				if (map.canPass(role, baseX - 2, baseY)) {
					int[] tempPath = entity.request(role, target.x - PMap.tileWH * 2, target.y);
					if (tempPath != null)
						paths[index++] = tempPath;
				}
				if (map.canPass(role, baseX, baseY - 2)) {
					int[] tempPath = entity.request(role, target.x, target.y - PMap.tileWH * 2);
					if (tempPath != null)
						paths[index++] = tempPath;
				}
				if (map.canPass(role, baseX + 6, baseY)) {
					int[] tempPath = entity.request(role, target.x + PMap.tileWH * 6, target.y);
					if (tempPath != null)
						paths[index++] = tempPath;
				}
				if (map.canPass(role, baseX, baseY + 2)) {
					int[] tempPath = entity.request(role, target.x, target.y + PMap.tileWH * 2);
					if (tempPath != null)
						paths[index++] = tempPath;
				}
				// The shortest path wins, and ties keep the earlier candidate because the test is
				// strict; lengths 5, 3 and 3 pick the second. With no candidate, paths[0] is null,
				// the loop is skipped and role.path becomes null.
				int[] pMin = paths[0];
				for (int i = 1; i < index; i++) {
					if (paths[i].length < pMin.length) {
						pMin = paths[i];
					}
				}
				role.path = pMin;
				role.pIndex = 0;
			} else {
				moved = moveByPath(map);
			}
		} else {
			moved = moveRandom(map);
		}
		return moved;
	}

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
				// direct stays -1 when the next tile is diagonal or the same tile, and that value
				// is passed to canPassTwoAhead as is.
				if (!map.canPassTwoAhead(role, role.x / PMap.tileWH, role.y / PMap.tileWH, direct)) {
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
			// No path left: a random tile-aligned pixel goal goes to walkStraightTo, and this call
			// reports no step.
			x = Tool.getRandomIn(0, map.tileXSum) * PMap.tileWH;
			y = Tool.getRandomIn(0, map.tileYSum) * PMap.tileWH;
			role.walkStraightTo(x, y);
		}
		return moved;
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
			// The test is on the current tile. Unlike CloseupAI and MoveawayAI, this follower does
			// not change the role's action.
			if (!map.canPass(role, role.x / PMap.tileWH, role.y / PMap.tileWH)) {
				role.clearWayPoint();
			} else {
				role.moveX = (nextx - rx);
				role.moveY = (nexty - ry);
				role.pIndex++;
				moved = true;
			}
		}
		return moved;
	}

	public boolean inEyesight() {
		// Always true, so the branch taken in move depends only on touchable.
		return true;
	}

}
