/*
 * Index constants 0 to 5 for system variables; each index selects the display label and the script
 * variable name at the same position in the two arrays.
 */
package framework.script;

public interface SysVars {
	public final static int CURR_MAP = 0;
	public final static int MONEY = 1;
	public final static int LV=2;
	public final static int EXP = 3;
	public final static int isAllDead = 4;
	public final static int CHOICE_COUNT = 5 ;
	
	public final static String[] labels={"当前地图编号","金钱","等级","经验","全部死亡","脚本选择的编号"};
	public final static String[] vars={"curMapNo","money","lv","exp","isAllDead","choicecount"};
}
