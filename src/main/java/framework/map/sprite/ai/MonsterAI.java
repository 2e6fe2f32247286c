/*
 * Wanders a role at random inside a box around the pixel position it had at construction. Each
 * call picks one of four moves and always returns true.
 */
package framework.map.sprite.ai;

import framework.map.perspective.PMap;
import framework.map.sprite.Direction;
import framework.map.sprite.Role;
import framework.util.Tool;

public class MonsterAI implements AI, Direction {
	protected int moveArea = 32; 

	Role role;
	int oneMove;
	protected int baseX, baseY;
	public MonsterAI(Role role){
		this.role = role;
		this.oneMove = PMap.tileWH;
		baseX = role.x;
		baseY = role.y;
	}
	public boolean move(PMap map) {
		// Any value outside 0 to 3 matches no case, and the role stays still.
		int direct = Tool.getRandom() % 4;
		switch (direct) {
		case 0:
			// The limit is checked before the step. With baseY 100, a move down is allowed at y
			// 131 (gap 31 < 32) but not at y 132.
			if (role.y - baseY < moveArea)
				role.moveDown(map, true);
			break;
		case 1:
			if (baseY - role.y < moveArea)
				role.moveUp(map,  true);
			break;
		case 2:
			if (baseX - role.x < moveArea)
				role.moveLeft(map, true);
			break;
		case 3:
			if (role.x - baseX < moveArea)
				role.moveRight(map, true);
			break;
		}
		return true;
	}
	
	public boolean moveByPath(PMap map) {
		return move(map);
	}

}
