/*
 * Base for anything placed on the map with a box at x, y, width, height and a visibility flag.
 * Subclasses supply painting, clearing and reloading, and paintAlf falls back to paint. inScreen
 * tests overlap with a view rectangle, and intersects compares the box with another block or a
 * role.
 */
package framework.map.sprite;

import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

/**
 * 墙、路障类
 */
public abstract class Block {

	public int x;
	public int y;
	public int width;
	public int height;
	public int id = -1;
	/**
	 * Copies of the position taken by setLocation.
	 */
	public int temp_x, temp_y;
	public int hurtValue;
	public int depth;
	private boolean visible = true;
	public int aniNo;
	
	public int getBottomY() {
		return y + height + depth;
	}
	
	public int getPaintX(){
		return x;
	}
	
	public int getPaintY(){
		return y;
	}
	
	public void setLocation(int x, int y){
		this.x = x;
		this.y = y;
		temp_x = x;
		temp_y = y;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public boolean isVisible() {
		return visible;
	}
	
	public abstract void paint(Graphics g, int offx, int offy);
	public void paintAlf(Graphics g, int offx, int offy){
		paint(g, offx, offy);
	}
	
	public abstract void clear();
	
	/**
	 * Edges count as touching: a block ending exactly at mapx is still in view.
	 */
	public boolean inScreen(int mapx, int mapy, int scrWidth, int scrHeight) {
		return  x + width >= mapx && 
				x <= mapx + scrWidth && 
				y + height >= mapy &&
				y <= mapy + scrHeight;
	}

	public abstract void reload();
	
	
	public boolean intersects(Block block){
		return  Tool.intersects(x, y, width, height, block.x, block.y, block.width, block.height);
	}

	
	/**
	 * A role's x, y is its bottom centre, so role (100,200) of width 20 and height 40 becomes box
	 * (90,160,20,40).
	 */
	public boolean intersects(Role role){
		return  Tool.intersects(x, y, width, height, 
								role.x - (role.width>>1),// x轴中心点
								role.y - role.height, //底部中心点
								role.width, role.height);
	}
}
