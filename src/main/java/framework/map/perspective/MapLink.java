package framework.map.perspective;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A jump area of a map: stepping inside the rectangle (map pixels) loads map mapName with the
 * hero placed at (toX, toY) pixels.
 */
public class MapLink {

    public int x;
    public int y;
    public int width;
    public int height;
    public String mapName;
    public int toX;
    public int toY;

    /**
     * Reads short x, short y, short width, short height, UTF mapName, short toX, short toY.
     */
    public void read(DataInputStream din) throws IOException {
        // The order must match the map file layout. Each value is a signed short, so coordinates
        // range from -32768 to 32767.
        x = din.readShort();
        y = din.readShort();
        width = din.readShort();
        height = din.readShort();
        mapName = din.readUTF();
        toX = din.readShort();
        toY = din.readShort();
    }
}
