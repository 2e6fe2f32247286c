/*
 * Turns an integer strategy code into a new AI bound to one role. Codes 0 to 6 select the seven
 * strategies, and any other code falls back to the same A-star path follower as code 0.
 */
package framework.map.sprite.ai;

import framework.map.sprite.Role;

public class AIList {
	public final static int ASTAR = 0;
	public final static int CLOSEUP = 1;
	public final static int MOVEAWAY = 2;
	public final static int RANDOM = 3;
	
	public final static int FOLLOW = 4;
	public final static int MONSTER = 5;
	public final static int NEAREST_SIDE = 6;

	/**
	 * Several strategies copy role.target and role.entity in their constructors, so set those on
	 * the role before calling this.
	 */
	public static AI getAI(int type, Role role) {
		AI ai = null;
		switch (type) {
		case ASTAR:
			ai = new AstarAI(role);
			break;
		case CLOSEUP:
			ai = new CloseupAI(role);
			break;
		case MOVEAWAY:
			ai = new MoveawayAI(role);
			break;
		case RANDOM:
			ai = new RandomAI(role);
			break;
		case FOLLOW:
			ai = new FollowAI(role);
			break;
		case MONSTER:
			ai = new MonsterAI(role);
			break;
		case NEAREST_SIDE:
			ai = new NearestSideAI(role);
			break;
		default:
			ai = new AstarAI(role);
			break;
		}
		return ai;
	}
}
