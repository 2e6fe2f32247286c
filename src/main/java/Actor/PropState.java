/*
 * Shared item counts in 44 slots, and four equipment slots where -1 means empty.
 */
package Actor;

public interface PropState {
	public static int[] propnum = new int[44]; //道具数量
	public static int[] EmployProp = new int[]{-1,-1,-1,-1};
}
