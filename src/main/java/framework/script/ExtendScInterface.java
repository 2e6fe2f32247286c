package framework.script;

/**
 * 
 * 游戏扩展脚本命令接口，脚本命令 ext 调用，子命令编号为第0个整数参数
 * 
 */
public interface ExtendScInterface {

    /**
     * Sub-command is int argument 0. For code 15, Global.choice_count is reset before this runs.
     */
    public void execute(Script script);
}
