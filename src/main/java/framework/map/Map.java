package framework.map;

/**
 * Marks a class as a game map (PMap).
 */
public interface Map {
}
