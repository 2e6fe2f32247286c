package framework.map.sprite;

/** any use as role's status type */

public interface RoleType {
	int HERO = 1;
	int NPC = 2;
	int ENEMY = 3;
}
