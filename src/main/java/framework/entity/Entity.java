package framework.entity;

import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;

/**
 * Path finding on the current map's pass grid. A path is an array of tile steps, each packed as
 * (yTile << 16) + xTile, from the first tile after the role's own to the goal tile.
 */
public class Entity {

    private MapManager mm;

    public Entity(MapManager mm) {
        this.mm = mm;
    }

    /**
     * Finds a shortest 4-way path for the role to the tile holding pixel (x, y), stores it as the
     * role's path (pIndex 0) and returns it; null when the goal cannot be reached.
     */
    public int[] request(Role role, int x, int y) {
        PMap map = mm.map;
        int w = map.tileXSum;
        int h = map.tileYSum;
        // Tiles come from integer division. If tileWH were 16, pixel 40 would lie in tile 2.
        int sx = role.x / PMap.tileWH;
        int sy = role.y / PMap.tileWH;
        int tx = x / PMap.tileWH;
        int ty = y / PMap.tileWH;
        int[] path = null;
        // An impassable goal tile skips the search, and path stays null.
        if (map.canPassIgnoringRoles(role, tx, ty)) {
            // breadth-first search; from[] holds the tile each tile was reached from
            int[] from = new int[w * h];
            for (int i = 0; i < from.length; i++) {
                from[i] = -1;
            }
            // Each tile is queued at most once, so w * h slots are enough.
            int[] queue = new int[w * h];
            int head = 0, tail = 0;
            int start = sy * w + sx;
            int goal = ty * w + tx;
            // The start points to itself. That stops the walk back there and keeps the start from
            // being queued again.
            from[start] = start;
            queue[tail++] = start;
            // Stops once the goal has a predecessor. Breadth-first order makes that path a
            // shortest one.
            while (head < tail && from[goal] == -1) {
                int cur = queue[head++];
                int cx = cur % w, cy = cur / w;
                for (int d = 0; d < 4; d++) {
                    // d follows the Direction codes: 0 down, 1 up, 2 left, 3 right.
                    int nx = cx + (d == 2 ? -1 : d == 3 ? 1 : 0);
                    int ny = cy + (d == 1 ? -1 : d == 0 ? 1 : 0);
                    if (nx >= 0 && ny >= 0 && nx < w && ny < h && from[ny * w + nx] == -1
                            && map.canPassIgnoringRoles(role, nx, ny)) {
                        from[ny * w + nx] = cur;
                        queue[tail++] = ny * w + nx;
                    }
                }
            }
            if (from[goal] != -1) {
                int len = 0;
                // If the goal is the start tile, the length is 0 and an empty array is returned,
                // not null.
                for (int t = goal; t != start; t = from[t]) {
                    len++;
                }
                path = new int[len];
                for (int t = goal; t != start; t = from[t]) {
                    // Filled from the end, so path[0] is the step after the start. Tile (5, 3)
                    // packs as (3 << 16) + 5 = 196613.
                    path[--len] = ((t / w) << 16) + t % w;
                }
            }
        }
        // Stored even when null, which clears any previous path.
        role.path = path;
        role.pIndex = 0;
        return path;
    }
}
