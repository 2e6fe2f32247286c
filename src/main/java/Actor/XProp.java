/*
 * A dropped item that first scatters and then homes on the hero. The constructor loads the sprite
 * and picks a per-frame step from the direction. propmove, called each frame, moves outward for
 * the first countmax calls, then steers toward the hero. initInfo sets the reward by proptype, and
 * the getters expose it.
 */
package Actor;

import framework.Global;
import framework.animation.Playerr;
import framework.map.perspective.PMap;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

public class XProp extends Actor {
	
	public static final byte GEAR_0_DEGREE = 0;
	public static final byte GEAR_45_DEGREE = 1;
	public static final byte GEAR_90_DEGREE = 2;
	public static final byte GEAR_135_DEGREE = 3;
	public static final byte GEAR_180_DEGREE = 4;
	public static final byte GEAR_225_DEGREE = 5;
	public static final byte GEAR_270_DEGREE = 6;
	public static final byte GEAR_315_DEGREE = 7;
	
	// unit direction vectors for the eight gears, 16.16 fixed point
	public static final int[][] angleData = {
		{65536, 0},
		{46341, 46341},
		{0, 65536},
		{-46341, 46341},
		{-65536, 0},
		{-46341, -46341},
		{0, -65536},
		{46341, -46341}
	};
	
	/**
	 * Also used as the sprite action index in paint.
	 */
	public int proptype = -1;
	private int[] step = new int[2];
	private int scatterSpeed = 2;
	private int homingSpeed = 2;
	private int propDirect = 0;
	private int count = 0;
	private int countmax = 9;
	private int[] directoff = new int[2];
	private int addhp = 0;
	private int addmp = 0;
	private int addmoney = 0;
	private int addexp = 0;
	private int[] coord = new int[3];

	
	/**
	 * init runs before getStep, and the position is set last.
	 */
	public XProp(int proptype,int x,int y,int direct) {	
		this.proptype = proptype;
		init();
		propDirect = direct;
		getStep();
		this.x = x;
		this.y = y;
	}
	
	@Override
	public void init() {
		if(ag != null) {
			ag.clear();
			ag = null;
		}
		ag = new Playerr("/rpg/sprite/A_19.bin");
	}
	
	public void initInfo(int money,int exp) {
		// Only types 0, 5, 10 and 15 give a reward; all others give nothing.
		switch(proptype) {
		case 0:
			addhp = 5;
			break;
		case 5:
			addmp = 5;
			break;
		case 10:
			addmoney = money;
			break;
		case 15:
			addexp = exp;
			break;
		default:
			break;
		}
	}
	public int getAddhp() {
		return addhp;
	}
	public int getAddmp() {
		return addmp;
	}
	public int getAddmoney() {
		return addmoney;
	}
	public int getAddexp() {
		return addexp;
	}
	
	
	@Override
	public void paint(Graphics g, int offx, int offy) {
		ag.playAction(proptype, -1);
		ag.paint(g, x-offx, y-offy);
	}
	
	public void drawsingle(Graphics g, int cx, int cy, int curFrameID, Playerr icon){
        g.setClip(0, 0,Global.scrWidth,Global.scrHeight);
        icon.getFrame(curFrameID).paintFrame(g, cx, cy);
    }

	public void propmove(PMap map) {
		if(count < countmax) {
			// The move grows each call: call k moves k*step. With a step of 2, x moves
			// 2*(0+1+...+8) = 72 over the nine scatter calls.
			x += count*step[0];
			y += count*step[1];
			temp_x = x;
			temp_y = y;
			count++;
		}else {
			// count stays at countmax, so each frame moves 9 times the homing vector. With the
			// hero 30 right and 40 down, length is 50 and coord is (2*30/50, 2*40/50) = (1,1), so
			// the item moves 9,9. At length 0, coord keeps its previous values.
			getStraightLineDisplacement(Global.walkHero.x-x, Global.walkHero.y-y, homingSpeed);
			step[0] = coord[0];
			step[1] = coord[1];
			x += count*step[0];
			y += count*step[1];
			temp_x = x;
			temp_y = y;
		}
	}

	/**
	 * Gear 0 steps right, 1 up, 2 left and 3 down; gears 4 to 7 take diagonals from angleData.
	 */
	public void getStep() {
		switch(propDirect) {
		case GEAR_0_DEGREE:
			step[0] = scatterSpeed; step[1] = 0;
			directoff[0] = 1; directoff[1] = 0;
			break;
		case GEAR_45_DEGREE:
			step[0] = 0;step[1] = -scatterSpeed;
			directoff[0] = 0; directoff[1] = -1;
			break;
		case GEAR_90_DEGREE:
			step[0] = -scatterSpeed; step[1] = 0;
			directoff[0] = -1; directoff[1] = 0;
			break;
		case GEAR_135_DEGREE:
			step[0] = 0;step[1] = scatterSpeed;
			directoff[0] = 0; directoff[1] = 1;
			break;
		case GEAR_180_DEGREE:
			// A diagonal step is scatterSpeed times cos 45° in 16.16 fixed point. With scatterSpeed = 2,
			// 92682>>16 gives 1. The negated form gives -92682>>16 = -2, because the arithmetic
			// shift rounds toward negative infinity.
			step[0] = (scatterSpeed*angleData[1][0])>>16;
			step[1] = (-(scatterSpeed*angleData[1][1]))>>16;
			directoff[0] = 1;
			directoff[1] = -1;
			break;
		case GEAR_225_DEGREE:
			// angleData[3] gives -92682>>16 = -2 for step[0] and -92682>>16 = -2 for step[1].
			step[0] = (scatterSpeed*angleData[3][0])>>16;
			step[1] = (-(scatterSpeed*angleData[3][1]))>>16;
			directoff[0] = 1;
			directoff[1] = -1;
			break;
		case GEAR_270_DEGREE:
			// Gives step (-2, 1).
			step[0] = (scatterSpeed*angleData[5][0])>>16;
			step[1] = (-(scatterSpeed*angleData[5][1]))>>16;
			directoff[0] = 1;
			directoff[1] = -1;
			break;
		case GEAR_315_DEGREE:
			// Gives step (1, 1).
			step[0] = (scatterSpeed*angleData[7][0])>>16;
			step[1] = (-(scatterSpeed*angleData[7][1]))>>16;
			directoff[0] = 1;
			directoff[1] = -1;
			break;
		}
	}
	
	
	/**
	 * Scales (Kx, Ky) to about lineSpeed, using integer division that truncates toward zero, and
	 * writes into the shared coord array. coord[2] is set to 1 only on zero length and is never
	 * reset here.
	 */
	private int[] getStraightLineDisplacement(int Kx, int Ky, int lineSpeed)
	{
		int length = (int) Tool.sqrt(Kx * Kx + Ky * Ky);
		if (length == 0)
		{
			coord[2] = 1;
			return coord;
		}
		if (Ky != 0)
		{
			coord[0] = lineSpeed * Kx / length;
		}
		if (Kx != 0)
		{
			coord[1] = lineSpeed * Ky / length;
		}
		// (K & sign bit) >> 31 is -1 for negative K, so the speed takes K's sign
		if (Kx == 0)
		{
			coord[0] = 0;
			// Ky = -5 with lineSpeed 2 gives 2 + 4*(-1) = -2, and a positive Ky gives 2.
			coord[1] = lineSpeed + 2 * lineSpeed *((Ky & (1 << 31)) >> 31);
		}
		if (Ky == 0)
		{
			coord[1] = 0;
			coord[0] = lineSpeed + 2 * lineSpeed *((Kx & (1 << 31)) >> 31);
		}
		return coord;
	}

}
