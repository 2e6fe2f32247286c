/*
 * Builds small pass grids on a fresh MapManager's map and asks its entity for paths from a role at
 * tile 0,3, checking the steps, the stored state, the no-path case and a CloseupAI chase. The
 * camera tests write a track with DataOutputStream and read it back through TrailerCamera and
 * FocusCamera. JUnit makes a new instance per test, so mm and hero start fresh each time.
 */
package framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.nordanex.GameRunner;

import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.map.sprite.ai.CloseupAI;
import framework.trailer.Camera;
import framework.trailer.FocusCamera;
import framework.trailer.TrailerCamera;
import framework.util.Point;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PathAndCameraTest {

    // A room whose only way into G is from the right: 1 is blocked.
    static final String[] ROOM = {
        "00000",
        "01110",
        "01G00",
        "01110",
        "00000"};

    /**
     * Tile size in pixels, used to turn tile numbers into pixel centres.
     */
    static final int T = PMap.tileWH;

    MapManager mm = new MapManager(null);
    Role hero = new Role();

    /**
     * '1' marks a blocked tile and any other character, G included, a free one; pass is indexed
     * [y][x].
     */
    void grid(String[] rows) {
        mm.map.tileYSum = rows.length;
        mm.map.tileXSum = rows[0].length();
        mm.map.pass = new byte[rows.length][rows[0].length()];
        for (int y = 0; y < rows.length; y++) {
            for (int x = 0; x < rows[y].length(); x++) {
                mm.map.pass[y][x] = (byte) (rows[y].charAt(x) == '1' ? 1 : 0);
            }
        }
        // Puts the hero at the centre of tile 0,3 for every grid.
        hero.xTile = 0;
        hero.yTile = 3;
        hero.x = T / 2;
        hero.y = 3 * T + T / 2;
    }

    int[] pathTo(int tx, int ty) {
        // Aims at the pixel centre of the tile, so tile 2,2 is 2T + T/2 on both axes.
        return mm.entity.request(hero, tx * T + T / 2, ty * T + T / 2);
    }

    @Test
    public void pathIsAShortestChainOfFreeNeighbourTiles() {
        grid(ROOM);
        // Set to 5 so the check below shows that request resets it to 0.
        hero.pIndex = 5;
        int[] path = pathTo(2, 2);
        assertEquals("round the bottom of the wall, not the top (11)", 9, path.length);
        // From 0,3 the path goes down to 0,4, along row 4 to 4,4, up to 4,2 and left to 2,2: nine
        // steps, without the start tile.
        int x = 0, y = 3;
        for (int step : path) {
            // Each step packs y in the high 16 bits and x in the low 16.
            int nx = step & 0xffff, ny = step >> 16;
            assertEquals("one 4-way step", 1, Math.abs(nx - x) + Math.abs(ny - y));
            assertEquals("free tile", 0, mm.map.pass[ny][nx]);
            x = nx;
            y = ny;
        }
        assertEquals((2 << 16) + 2, path[path.length - 1]);
        assertSame(path, hero.path);
        assertEquals(0, hero.pIndex);
    }

    @Test
    public void pathIsNullWhenTheGoalCannotBeReached() {
        String[] closed = ROOM.clone();
        // Blocking 3,2 closes the only way in.
        closed[2] = "01G10";
        grid(closed);
        // A stale path lets the test show that request clears hero.path when there is no route.
        hero.path = new int[] {1};
        assertNull("walled in", pathTo(2, 2));
        assertNull(hero.path);
        assertNull("goal on a blocked tile", pathTo(1, 1));
    }

    @Test
    public void closeupAimsAtTheTileBesideTheTargetNotInTheChasersColumn() {
        grid(ROOM);
        Role target = new Role();
        target.xTile = 4;
        target.yTile = 2;
        target.x = 4 * T + T / 2;
        target.y = 2 * T + T / 2;
        hero.target = target;
        // The AI requests its path through the entity set here.
        hero.entity = mm.entity;
        new CloseupAI(hero).move(mm.map);
        assertNotNull("a path, though the tile left of the chaser is off the map", hero.path);
        // (2 << 16) + 3 is tile 3,2, right beside the target at 4,2.
        assertEquals("ends left of the target", (2 << 16) + 3, hero.path[hero.path.length - 1]);
    }

    static DataInputStream camera(int... shorts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // These five header fields precede the shorts each camera type reads.
        out.writeShort(0);    // start
        out.writeShort(100);  // end
        out.writeByte(10);    // fps
        out.writeByte(100);   // width %
        out.writeByte(100);   // height %
        for (int s : shorts) {
            out.writeShort(s);
        }
        return new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
    }

    static String at(Camera c, int frame) {
        Point p = c.getLoc(frame);
        return p.x + "," + p.y;
    }

    static TrailerCamera track() throws IOException {
        TrailerCamera c = new TrailerCamera();
        // Three keys of frame, x, y: frame 10 at 0,0, frame 20 at 100,-50 and frame 60 at 100,50.
        c.read(camera(3, 10, 0, 0, 20, 100, -50, 60, 100, 50), null);
        return c;
    }

    @Test
    public void trailerCameraMovesInAStraightLineBetweenKeys() throws IOException {
        TrailerCamera c = track();
        // Frame 15 is halfway from 10 to 20, giving 50,-25; frame 30 is a quarter of the way from
        // 20 to 60, giving y -50 + 25 = -25.
        assertEquals("50,-25", at(c, 15));
        assertEquals("100,-50", at(c, 20));
        assertEquals("100,-25", at(c, 30));
    }

    @Test
    public void trailerCameraHoldsTheFirstKeyBeforeAndTheLastAfter() throws IOException {
        TrailerCamera c = track();
        assertEquals("0,0", at(c, 0));
        assertEquals("100,50", at(c, 60));
        assertEquals("100,50", at(c, 99));
    }

    @Test
    public void focusCameraStaysOnItsPointAfterTheCommonPart() throws IOException {
        FocusCamera c = new FocusCamera();
        // One point, 300,-40, follows the header.
        c.read(camera(300, -40), null);
        assertEquals("300,-40", at(c, 0));
        assertEquals("300,-40", at(c, 100));
    }
}
