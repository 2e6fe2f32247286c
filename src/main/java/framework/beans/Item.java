package framework.beans;

import framework.script.bean.Calcable;

/**
 * An item of the item table (/rpg/def/Item.bin); its value is how many the hero carries.
 */
public class Item implements Calcable {

    public int id;

    public String name;

    /**
     * Count carried. It starts at 0 and scripts change it through Calcable.
     */
    private int value;

    public Item(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
