/*
 * A map block that plays an animation from a Playerr and frees it once a limited play count ends.
 * Each paint call drives playback: it plays aniNo with count (-1 loops), and when the player
 * reports the end the block clears itself and hides, so later paints draw nothing. Setting excite
 * plays the matching action from the second half of the action list once, then falls back to the
 * normal action. reload rebuilds the player from the stored path.
 */
package framework.map.sprite;

import framework.Sys;
import framework.animation.Playerr;
import framework.util.Painter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 自动释放内存的连续动画，播放完内存自动释放
 */
public class AnimatedBlock extends Block{

	public int aniNo;
	public Playerr ag;
	/**
	 * Set from outside; paint clears it once the one-shot action has ended.
	 */
	public boolean excite;
	private int count = -1; // 播放次数，默认-1无限
	
	public Image shadowImg;
	public boolean isFromScript;
	public String path;

	public AnimatedBlock(){
	
	}
	
	/**
	 * count is set first because setAni passes it to playAction.
	 */
	public AnimatedBlock(String path, int anino, int count){
		this.count = count;
		setAni(path, anino);
	}
	
	public void setAni(String name, int anino){
		// The full path is kept so reload can build a new Playerr after clear.
		path = "/rpg/sprite/"+name;
		aniNo = anino;
		ag = new Playerr("/rpg/sprite/"+name);
		ag.playAction(aniNo, count);
	}
	
	public void setAniAlf(){
		ag.addAlfMode(196);
	}
	
	/**
	 * Unlike the string form, this overload starts no action; the first paint does.
	 */
	public void setAni(Playerr ag, int anino){
		this.ag = ag;
		path = ag.ag.path;
		aniNo = anino;
	}
	
	public void paint(Graphics g, int offx, int offy) {
		if(isVisible()){
			if(excite){
				// With 10 actions and aniNo 2, action 7 is played once.
				ag.playAction((ag.getActionSum()>>1)+aniNo, 1);
				if(ag.isEnd()) excite = false;
				// The animation is anchored at the block's horizontal centre and bottom edge.
				ag.paint(g, getPaintX()-offx, y+height-offy);
			}
			else {											
				ag.playAction(aniNo, count);
				// A finite count ending frees the player and hides the block, so it is painted no
				// further.
				if(ag.isEnd()){
					clear();
					setVisible(false);
				}
				else ag.paint(g, getPaintX()-offx, y+height-offy);
			}
		}	
	}
	
	public void paintAlf(Graphics g, int offx, int offy){
		if(isVisible()){
			if(excite){
				ag.playAction((ag.getActionSum()>>1)+aniNo, 1);
				if(ag.isEnd()) excite = false;
				// getPaintY here is y + height, so this uses the same anchor as paint.
				ag.paintAlf(g, getPaintX()-offx, getPaintY()-offy);
			}
			else {											
				ag.playAction(aniNo,count);
				if(ag.isEnd()){
					clear();
					setVisible(false);
				}
				else ag.paintAlf(g, getPaintX()-offx, getPaintY()-offy);
			}
		}	
		
		if(Sys.DEBUG_ON){
			g.setColor(0xffffff);
			g.drawRect(x-offx, y-offy, width, height);
		}
	}
	private void drawShadow(Graphics g, int offx, int offy){
			Painter.drawRegion(g, shadowImg, x-offx, y+height-offy-6, 0, 0,
					shadowImg.getWidth(), shadowImg.getHeight(), 1);
	}

	
	public int getBottomY() {
		return y + height + depth;
	}
	
	public int getPaintX(){
		return x + (width>>1);
	}
	
	public int getPaintY(){
		return y +  height;
	}
	
	 public void clear() {
		 if(ag!=null){
			 ag.clear();
			 ag = null;
		 }
		 if(shadowImg != null){
			 shadowImg = null;
		 }
	 }
	 
		public boolean inScreen(int mapx, int mapy, int width, int height) {
			return super.inScreen(mapx, mapy, width, height);
		}
		

		/**
		 * Any existing player is released before a fresh one is created from path.
		 */
		public void reload() {
			if(ag != null){
				clear();
			}
			buildLayer:{
				ag = new Playerr(path);
				break buildLayer;
			}
		}
		
}
