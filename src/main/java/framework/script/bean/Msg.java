/*
 * Pairs each label character with the color at the same index in COLORS; getColorId returns that
 * index, so 'R' gives 2, or -1 when no label matches.
 */
package framework.script.bean;

public abstract class Msg {

	public static final int [] COLORS = {0, 0x00ffffff, 0x00ff0000, 0x0000ff00, 0x00ffff00};
	
	public final static char [] LABELS = {'D', 'W', 'R', 'G', 'Y'};
	
	public static int getColorId(char c) {
		int i = 0;
		for (i = 0;i<LABELS.length; i++) {
			if(LABELS[i] == c) return i;
		}
		return -1;
	}
}
