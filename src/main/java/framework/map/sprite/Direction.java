package framework.map.sprite;

/**
 * Marks classes that work with facing directions: 0 down, 1 up, 2 left, 3 right.
 */
public interface Direction {
}
