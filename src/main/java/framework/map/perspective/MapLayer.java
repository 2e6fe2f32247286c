/*
 * Holds one image layer that drifts across the map by one pixel every |xDelay| or |yDelay| paint
 * calls and wraps at the map edges. read fills the name, image, start offset, delays and
 * background flag from a stream in that order, and paint needs layerImg loaded by it.
 */
package framework.map.perspective;

import framework.Global;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MapLayer {
	
	public String layerName;
	public Image layerImg;
	public int xDef, yDef, xDelay, yDelay,xDur,yDur;
	public boolean isBg;
	public PMap map;
	
	public MapLayer(PMap map) {
		this.map = map;
	}
		
	public void paint(Graphics g){
		int x = xDef-map.viewX ;
		int y = yDef-map.viewY;
		
		// The image is drawn only when it overlaps the screen, but the drift counters below still
		// advance every call.
		if(layerImg.getWidth() + x >= 0 && x <= Global.scrWidth && 
				layerImg.getHeight() + y >= 0 && y <= Global.scrHeight)
			g.drawImage(layerImg, x, y, Graphics.TOP | Graphics.LEFT);
		xDur++;yDur++;
		
		// The sign sets direction and the size sets the period: xDelay -3 moves xDef left one
		// pixel on every third paint.
		if(xDelay!=0 && xDur == Math.abs(xDelay)){
			xDur = 0;
			if(xDelay>0) xDef++;
			else xDef--;
		}
		
		if(yDelay!=0 && yDur == Math.abs(yDelay)){
			yDur = 0;
			if(yDelay>0) yDef++;
			 else yDef--;
		}
		
		// Once fully off the left edge the layer restarts at the map's right edge; once past the
		// right edge it restarts just left of zero.
		if(xDef + layerImg.getWidth() < 0) xDef = map.mapRealWidth;
		else if(xDef > map.mapRealWidth) xDef = -layerImg.getWidth();
		
		if(yDef + layerImg.getHeight() < 0) yDef = map.mapRealHeight;
		else if(yDef > (map.mapRealHeight) )  yDef = -layerImg.getHeight();
	}
	
	public void read(DataInputStream din) throws IOException{
		layerName = din.readUTF();
		layerImg = Tool.getImage("/rpg/img/"+layerName);
		xDef = din.readShort();
		yDef = din.readShort();
		xDelay = din.readByte();
		yDelay = din.readByte();
		isBg = din.readBoolean();
	}
	
	public void clear(){
		layerImg = null;
	}
	
}
