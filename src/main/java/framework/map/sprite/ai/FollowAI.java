/*
 * Makes a role trail its target by stepping toward the oldest position in the target's recorded
 * location history. The facing follows the step, checking the horizontal offset before the
 * vertical one.
 */
package framework.map.sprite.ai;

import framework.map.perspective.PMap;
import framework.map.sprite.Direction;
import framework.map.sprite.Role;

/**
 * 
 * 此类用于??投影关系亮之间按要求进??位置移动
 * 比如说，我操控的角色A的隊員B和C要还随于我，
 * 那么B和C就必??时移??到角色A的当前坐标
 * 
 * */
public class FollowAI implements AI, Direction {

	/**
	 * 要??移动的角色
	 * */
	public Role role;
	/**
	 * 跟?目标
	 * */
	public Role target;

	public FollowAI(Role role) {
		this.role = role;
		this.target = role.target;
	}
	/**
	 * 角色A的??列的下????到角色的当前坐标
	 * */
	public boolean move(PMap map) {
		// Relies on lastLocY having an entry whenever lastLocX does. If both offsets come out
		// zero, the call returns false with moveX and moveY already set to 0.
		if (target.lastLocX != null && target.lastLocX.size() != 0) {
			role.moveX = ((Integer) target.lastLocX.firstElement()).intValue() - role.x;
			role.moveY = ((Integer) target.lastLocY.firstElement()).intValue() - role.y;
			if (role.moveX > 0) {
				role.setDirect(3);
			} else if (role.moveX < 0) {
				role.setDirect(2);
			} else if (role.moveY > 0) {
				role.setDirect(0);
			} else if (role.moveY < 0) {
				role.setDirect(1);
			} else
				return false;
		} else
			return false;
		return true;
	}

	public boolean moveByPath(PMap map) {
		return move(map);
	}
}
