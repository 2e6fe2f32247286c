/*
 * Names the script global variables that loadDefaultVars creates.
 */
package framework.script;

/**
 * 
 * 脚本全局变量，由ScInterPreter.loadDefaultVars建立
 * 
 * vars[2]为列表选择框的选中项(SimpleGame读写)
 * 
 */
public interface ScGlobalVars {

    public final static String[] vars = {"result", "count", "select"};
}
