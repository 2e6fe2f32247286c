package framework.util;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * A cache of images by name (PMap's base class). Map images are loaded from /rpg/img/; derived
 * images (translucent copies, shadows) are stored under their own keys with putImage.
 */
public class ResManager {

    public Hashtable imgTable = new Hashtable();

    /**
     * The cached image of that name, or the image /rpg/img/name loaded with palette pal and
     * cached; null (and nothing cached) when it cannot be loaded.
     */
    public Image getImage(String name, byte pal) {
        // The cache key is the name alone: an image cached under one palette comes back for any
        // later pal.
        Image img = (Image) imgTable.get(name);
        if (img == null) {
            img = Tool.getImage("/rpg/img/" + name, pal);
            // A failed load is not cached, so each later call tries again.
            if (img != null) {
                imgTable.put(name, img);
            }
        }
        return img;
    }

    public Image putImage(Image img, String key) {
        // Replaces whatever the key held, a loaded image included.
        imgTable.put(key, img);
        return img;
    }

    /**
     * Drops every cached image.
     */
    public void clear() {
        imgTable.clear();
    }
}
