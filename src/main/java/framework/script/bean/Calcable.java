package framework.script.bean;

/**
 * A named integer a script can read and change: a script variable (Const) or an item count (Item).
 */
public interface Calcable {

    /**
     * Read again each time Script.getIntValue resolves the name.
     */
    int getValue();

    void setValue(int value);
}
