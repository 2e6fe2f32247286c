/*
 * Stand-in for the SMS sender that GGameScreen uses. It never sends: once opened, its STATE
 * reports a failed send (1 sent, 2 failed, 3 cancelled).
 */
package com.nortator.sms.QQ;

public class SMSConnection {

    public int STATE;

    public SMSConnection(String number, String content) {
    }

    public void open() {
        STATE = 2;
    }
}
