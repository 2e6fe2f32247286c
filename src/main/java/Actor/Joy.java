/*
 * Draws and drives a virtual joystick: a base image at a fixed spot near the bottom-left, and a
 * knob drawn at the base centre when released or at a clamped offset while pressed. The touch
 * handlers track one pointer id. TouchDown claims the stick only when no script is active, map
 * state is 0, no pointer is held, and the touch is within 120 px of the centre. Each handler
 * returns true when it did not consume the event. angle holds the last direction in degrees.
 */
package Actor;

import framework.Global;
import framework.map.MapManager;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Joy {
	public boolean isDown;
	private MapManager mm;
	public Image joyUP;
	public Image joyDown;
	public float joyDownX = 0.0f;
	public float joyDownY = 0.0f;
	public float joyUPX = 0.0f;//摇杆按钮圆心初始位置，终点位置;
	public float joyUPY = 0.0f;
	public float joyDistance = 0.0f;
	public boolean joyUp_isDown= false;
	public int joyDistanceMAX = 0;
	public float angle = -180.0f;
	public int pointerId=-1;
	float joyUPX1=0.0f;//摇杆按钮圆心变化后的位置
	float joyUPY1=0.0f;
	
	public Joy(MapManager mm) {
		this.mm = mm;
		isDown = false;
		init();
	}
	
	public void clear() {
		joyUP = null;
		joyDown = null;
	}
	
	public  void init() {
		joyUP = Tool.getImage("/rpg/sprite/UI_xunijianpan5.png"); 
		joyDown = Tool.getImage("/rpg/sprite/UI_xunijianpan3.png");
		
		joyDownX = 40.0f;
		
		// Places the base 40 px above the bottom edge.
		joyDownY = Global.scrHeight - joyDown.getHeight() - 40;
		joyUPX = joyDownX + (joyDown.getWidth()>>1);
		joyUPY = joyDownY + (joyDown.getHeight()>>1) ;
		// Knob travel is limited to half the base width.
		joyDistanceMAX	= joyDown.getWidth()>>1;
	}

	public void render(Graphics g) {
		g.drawImage(joyDown, (int)joyDownX, (int)joyDownY, 0);
		if(!isDown) {
			g.drawImage(joyUP, (int)(joyUPX - (joyUP.getWidth()>>1)), (int)(joyUPY - (joyUP.getHeight()>>1)), 0);
		}else {
			g.drawImage(joyUP, (int)(joyUPX1 - (joyUP.getWidth()>>1)), (int)(joyUPY1 - (joyUP.getHeight()>>1)), 0);
		}
	}

	public void setKnob(float _x,float _y) {
		// Caps the distance but keeps the atan2 direction. With a max of 60, a touch 200 px right
		// of centre puts the knob 60 px right at angle 0; screen y grows downward, so 90 means
		// straight down.
		if(joyDistance > joyDistanceMAX) {			
			joyDistance = joyDistanceMAX;
		}
		float jiao = (float)Math.atan2(_y-joyUPY, _x-joyUPX);
		angle = (float)(jiao* 180 /Math.PI); 
		joyUPX1 = (float) (joyUPX + joyDistance*Math.cos(jiao));
		joyUPY1 = (float) (joyUPY + joyDistance*Math.sin(jiao));
	}

	public boolean TouchDown(float _x,float _y,int pid) {
		boolean flag = true;
		if(Global.noneActiveScript && MapManager.state == 0 && pointerId==-1) {
			joyDistance = (float) Math.sqrt((_x-joyUPX)*(_x-joyUPX)+(_y-joyUPY)*(_y-joyUPY));
			if(Math.sqrt(	(_x-joyUPX)*(_x-joyUPX)	+	(_y-joyUPY)*(_y-joyUPY)	)<120 ) {
				setKnob(_x,_y);
				isDown = true;
				pointerId = pid;
				flag = false;
			}
		}
		return flag;
	}

	public boolean TouchUp(float _x,float _y,int pid) {
		boolean flag = false;
		// Returns true for other pointers so the caller can pass them on.
		if(pid!=pointerId) {
			flag = true;
		}else {
			isDown = false;
			setKnob(_x, _y);
			pointerId =-1;
		}
		return flag;
	}
	
	public boolean TouchMove(float _x,float _y,int pid) {
		boolean flag = false;
		if(pid!=pointerId) {
			flag = true;
		}else {
			// A drag reaching the left edge or the bottom 2 px releases the stick.
			if(_x<=0 || _y>=Global.scrHeight-2) {
				isDown = false;
				pointerId = -1;
				setKnob(_x, _y);
			}else {
				joyDistance = (float) Math.sqrt((_x-joyUPX)*(_x-joyUPX)+(_y-joyUPY)*(_y-joyUPY));
				if(isDown) {
					setKnob(_x,_y);
				}
			}
		
		}
		return flag;
	}
}
