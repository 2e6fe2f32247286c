/*
 * Builds a text notification wrapped to three quarters of the screen width. A blocking one never
 * times out unless a time is given afterwards. The one-argument constructor keeps the default 1000
 * ms.
 */
package framework.notifier;

import framework.Global;

/**
 * 信息通知界面
 * 
 */
public class InfoNotify extends Notify {

    public InfoNotify(String info) {
        blocking = true;
        splitMsg(info, (Global.scrWidth >> 2) * 3);
    }

    public InfoNotify(String info, boolean blocking) {
        InfoNotify.blocking = blocking;
        if (blocking)
            setTime(-1);
        splitMsg(info, (Global.scrWidth >> 2) * 3);
    }

    public InfoNotify(String info, int time, boolean blocking) {
        this(info, blocking);
        setTime(time);
    }
}
