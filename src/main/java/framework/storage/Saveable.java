package framework.storage;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Something that writes its state into a save slot and reads it back in the same order.
 */
public interface Saveable {

    void save(DataBase dataBase);

    /**
     * Must read the fields in exactly the order save wrote them.
     */
    void load(DataInputStream din) throws IOException;
}
