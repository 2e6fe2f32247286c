package framework.trailer.keyFrame;

import framework.Global;
import framework.animation.CollisionArea;
import framework.map.MapManager;
import framework.script.ScFuncLib;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A dialogue key frame: opens the shared dialog box (Global.dialogbox, action act, centred on
 * the screen) and shows text as said by NPC npcId; the movie waits until the box is closed.
 */
public class Dialog extends SpecialFrame {

    private int npcId;
    private int act;
    private String text;

    /**
     * Reads short frame, short npcId, byte act, UTF text.
     */
    public void read(DataInputStream din) throws IOException {
        // The fields must be read in the order the data holds them.
        frame = din.readShort();
        npcId = din.readShort();
        act = din.readByte();
        text = din.readUTF();
    }

    /**
     * Sets the box up as script command 8 does for a screen-centred box, then shows the text.
     */
    public void execute() {
        Global.dialog_act = act;
        Global.dialog_type = 0;
        Global.trueActor = Global.dialogbox;
        // The box is centred on the screen: 640x360 puts it at 320,180.
        Global.dialog_x = Global.scrWidth >> 1;
        Global.dialog_y = Global.scrHeight >> 1;
        // The text area comes from the collision areas of the first frame of that action. Only
        // type 4 areas set it, and the last one wins. With none, the previous text box values
        // stay.
        CollisionArea[] ca = Global.dialogbox.ag.actions[act + 1].frames[0].getCollisionAreas();
        for (int i = 0; i < ca.length; i++) {
            if (ca[i].type == 4) {
                // Area offsets are relative to the box centre.
                Global.dialog_textx = Global.dialog_x + ca[i].x;
                Global.dialog_texty = Global.dialog_y + ca[i].y;
                Global.dialog_textw = ca[i].width;
                Global.dialog_texth = ca[i].height;
                MapManager.game.setTxtBox(Global.dialog_textx, Global.dialog_texty,
                        Global.dialog_textw, Global.dialog_texth);
            }
        }
        // The text box is set up before the box effect and the message, so the text lands in it.
        Global.trueActor.setActorEffect(Global.trueActor.effData, 0, act, Global.dialog_x,
                Global.dialog_y, 0, 0, 1, -1, 0, 1, Global.trueActor, 0);
        Global.iscout = 1;
        ScFuncLib.showMsgBox(null, npcId, 0, text);
    }
}
