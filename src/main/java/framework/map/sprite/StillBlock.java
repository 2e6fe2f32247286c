/*
 * A static map tile drawn from an image, with a second image used by paintAlf and a rotate value
 * passed to Painter.drawRegion. The eight-slot shadow array is indexed by rotate in drawShadow.
 * clear drops the image references and the shadow array, and reload does nothing.
 */
package framework.map.sprite;

import framework.Sys;
import framework.util.Painter;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 继承Block，是静态的地表纹理
 */
public class StillBlock extends Block {
	public String name;
	public byte rotate;
	public Image img;
	public Image alfImg;
	/**
	 * One slot per rotate value, picked by drawShadow.
	 */
	public Image[] shadowImg = new Image[8];

	public void paint(Graphics g, int offx, int offy) {
		if(isVisible())
		Painter.drawRegion(g, img, x-offx, y-offy, 0, 0, 
                img.getWidth(), img.getHeight(), rotate);
		// In debug mode a green line marks the getBottomY row.
		if(Sys.DEBUG_ON){
			g.setColor(0x00ff00);
			g.drawLine(x-offx, getBottomY()-offy, x+width-offx, getBottomY()-offy);
		}
	}

	public void paintAlf(Graphics g, int offx, int offy){
		if(isVisible())
		Painter.drawRegion(g, alfImg, x-offx, y-offy, 0, 0, 
                alfImg.getWidth(), alfImg.getHeight(), rotate);
		if(Sys.DEBUG_ON){
			g.setColor(0x00ff00);
			g.drawLine(x-offx, getBottomY()-offy, x+width-offx, getBottomY()-offy);
		}
	}
	
	private void drawShadow(Graphics g, int offx, int offy){
		Image shadowImage = shadowImg[rotate];
		// The shadow shifts right by depth*60/50 and down by depth/2 minus 6: depth 10 gives 12
		// pixels right and -1 down.
		Painter.drawRegion(g, shadowImage, x + (depth*60/50) - offx + width-shadowImage.getWidth(), getBottomY() + (depth>>1) - offy-6, 0, 0,
				shadowImage.getWidth(), shadowImage.getHeight(), 1);
	}
	
	public void setRotate(byte rotate){
		this.rotate = rotate;
	}
	
	
	public void clear() {
		if(img != null) img = null;
		if(alfImg != null) alfImg = null;
		// The whole array is dropped, not only its entries.
		if(shadowImg != null) {
			for(int i = 0; i < shadowImg.length;  i ++)
				if(shadowImg[i] != null) shadowImg[i] = null;
			shadowImg = null;
		}
	}
	
	public boolean inScreen(int mapx, int mapy, int width, int height) {
		return super.inScreen(mapx, mapy, width, height);
	}
	
	public void reload() {
	}
	
}
