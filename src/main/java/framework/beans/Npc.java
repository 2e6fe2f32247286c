package framework.beans;

/**
 * A role of the NPC table (/rpg/def/Npc.bin): its shown name, its map sprite and its dialog
 * portrait sprite.
 */
public class Npc {

    public String name;

    public String aniFile;

    public String iconFile;

    /**
     * Only the names are stored; no sprite is loaded here.
     */
    public Npc(String name, String aniFile, String iconFile) {
        this.name = name;
        this.aniFile = aniFile;
        this.iconFile = iconFile;
    }
}
