/*
 * Stores an axis-aligned box with a type code from COLLISION to HURT_FLY_AWAY, which also indexes
 * colors, one ARGB color per type. clone copies all five fields into a new instance.
 */
package framework.animation;

public class CollisionArea {
	public static final int COLLISION = 0;
	public static final int HURT = 1;
	public static final int HURT_VERTIGO = 2;
	public static final int HURT_FLY_UP = 3;
	public static final int HURT_FLY_AWAY = 4;
	public static final int[] colors = {0xffffff00, 0xffff0000, 0xff0000ff, 0xff00ff00, 0xffffffff};
	public int x;
	public int y;
	public int width;
	public int height;
	public int type;

	@Override
	public String toString() {
		return "[" + x + "," + y + "," + width + "," + height + "]";
	}

	@Override
	public CollisionArea clone() {
		CollisionArea c = new CollisionArea();
		c.x = x;
		c.y = y;
		c.width = width;
		c.height = height;
		c.type = type;
		return c;
	}
}
