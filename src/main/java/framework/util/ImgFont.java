/*
 * Draws text from a bitmap font whose glyphs sit in a grid image, in the order of the chrs array.
 * Each character is found by a linear search in chrs. Its index j gives column j % xSum and row j
 * / xSum, and the image is drawn offset so only that cell shows through a one-cell clip.
 * Characters not found, or every character when no image is loaded, are drawn in red with the
 * system font. The caller's clip is saved and restored around each call.
 */
package framework.util;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImgFont {
	public char[] chrs;
	public int fontWidth;
	public int fontHeight;
	public Image img;
	
	public ImgFont(char[] chrs , int fontWidth,int fontHeight , Image img) {
		this.chrs = chrs;
		this.fontWidth = fontWidth;
		this.fontHeight = fontHeight;
		this.img = img;
	}
	
	public ImgFont(char[] chrs, int fontWidth, int fontHeight, String imgName) {
		this.chrs = chrs;
		this.fontWidth = fontWidth;
		this.fontHeight = fontHeight;
		// An IOException leaves img null, so every character takes the red fallback.
		try {
			img = Image.createImage(imgName);
		} catch (IOException e) {
		}
	}
	
	public void clear() {
		chrs = null;
		img = null;
	}

	public void drawString(Graphics g,String str, int x,int y,int anchor) {
		// Lowercased first, so chrs must hold lowercase glyphs for letters to match.
		str = str.toLowerCase();
		int ox = g.getClipX();
		int oy = g.getClipY();
		int ow = g.getClipWidth();
		int oh = g.getClipHeight();
		int xSum;
		if(img == null)
			xSum = 0;
		else 
			xSum = img.getWidth()/fontWidth;
		
		char[] strChr = str.toCharArray();
		int offy = 0;
		// Anchors shift by the whole string: 5 characters of width 8 move HCENTER left 20 and
		// RIGHT left 40.
		if( (anchor & Graphics.HCENTER) != 0)
			x -= strChr.length * fontWidth /2;
		else if( (anchor & Graphics.RIGHT) != 0)
			x -= strChr.length * fontWidth;
		
		if( (anchor & Graphics.VCENTER) != 0) {
			offy = fontHeight >> 1;
			y -= offy;
		}else if( (anchor & Graphics.BOTTOM) != 0 ||  (anchor & Graphics.BASELINE) != 0 ) {
			offy = fontHeight;
			y -= offy;
		}
		
		for(int i = 0;i< strChr.length;i++) {
			char chr = strChr[i];
			boolean drawed = false;
			for(int j = 0;j< chrs.length;j++) {
				if(img != null && chrs[j] == chr) {
					g.setClip(x+i*fontWidth, y, fontWidth, fontHeight);
					// With an 80-pixel image and width 8, xSum is 10. For j = 13 that is column 3,
					// row 1, so the image is drawn 24 pixels left and one fontHeight up.
					g.drawImage(img, x+ i*fontWidth - j % xSum * fontWidth, y - j / xSum * fontHeight, Graphics.TOP | Graphics.LEFT);
					drawed = true;
					break;
				}
			}
			if(!drawed) {
				g.setClip(x+i*fontWidth, y, fontWidth, fontHeight);			
				g.setColor(0xFF0000);
				g.drawChar(chr, x+i*fontWidth, y,g.TOP | g.LEFT);
			}
		}
		g.setClip(ox, oy, ow, oh);
		
	}
	
	
	public void drawChar(Graphics g,char chr, int x,int y, int ancX, int ancY) {
		int ox = g.getClipX();
		int oy = g.getClipY();
		int ow = g.getClipWidth();
		int oh = g.getClipHeight();
		int xSum;
		if(img == null)
			xSum = 0;
		else 
			xSum = img.getWidth()/fontWidth;
		
		int offy = 0;
		// Here the anchors come as separate horizontal and vertical values matched exactly, not as
		// a combined bit mask.
		switch(ancX){
		case Graphics.HCENTER:
			x -= fontWidth / 2;
			break;
		case Graphics.RIGHT:
			x -= fontWidth;
			break;
		}
		
		switch(ancY){
		case Graphics.VCENTER:
			offy = fontHeight >> 1;
			y -= offy;
			break;
		case Graphics.BOTTOM:
		case Graphics.BASELINE:
			offy = fontHeight;
			y -= offy;
		}
				
			boolean drawed = false;
			for(int j = 0;j< chrs.length;j++) {
				if(img != null && chrs[j] == chr) {
					g.setClip(x, y, fontWidth, fontHeight);
					g.drawImage(img, x - j % xSum * fontWidth, y - j / xSum * fontHeight, Graphics.TOP | Graphics.LEFT);
					drawed = true;
					break;
				}
			}
			if(!drawed) {
				g.setClip(x, y, fontWidth, fontHeight);			
				g.setColor(0xFF0000);
				g.drawChar(chr, x, y,g.TOP | g.LEFT);
			}
		
		g.setClip(ox, oy, ow, oh);
	}
}
