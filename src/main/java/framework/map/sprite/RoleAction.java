/*
 * Action numbers for roles: standing is 0, moving is 1.
 */
package framework.map.sprite;

public interface RoleAction {
	int STAND_1 = 0;
	int MOVE = 1;
	
}
