package framework.trailer.keyFrame;

import framework.script.ScFuncLib;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A screen effect key frame: type 0 shakes the screen (param1 = shake type), type 1 flashes it
 * between the colours param1 and param2; count is its length in frames.
 */
public class Effect extends SpecialFrame {

    private int type;
    private int count;
    private int param1;
    private int param2;

    /**
     * Reads short frame, byte type, short count, int param1, int param2.
     */
    public void read(DataInputStream din) throws IOException {
        frame = din.readShort();
        type = din.readByte();
        count = din.readShort();
        // Full ints, so a colour keeps all 32 bits.
        param1 = din.readInt();
        param2 = din.readInt();
    }

    public void execute() {
        // Any type other than 0 flashes, not only 1.
        if (type == 0) {
            ScFuncLib.shock(count, param1);
        } else {
            ScFuncLib.splash(count, param1, param2);
        }
    }
}
