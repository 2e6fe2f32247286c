/*
 * Tests RecordStore's ids, its errors and its write-through to storage. Before each test,
 * newProcess clears RecordStore's private static map of open stores through reflection, so the
 * next open has to go back to storage. Tests also call it midway to act as a restart of the
 * process.
 */
package javax.microedition.rms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nordanex.GameRunner;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecordStoreTest {
    private static final byte[] SAVE = {1, 2, 3};

    /** Forgets the open stores, as a new process would; each test also gets a new files dir. */
    @Before
    public void newProcess() throws Exception {
        // stores is a private static field, so get(null) reads it with no instance.
        Field stores = RecordStore.class.getDeclaredField("stores");
        stores.setAccessible(true);
        ((Map<?, ?>) stores.get(null)).clear();
    }

    @Test
    public void recordIdsStartAtOne() throws Exception {
        RecordStore rs = RecordStore.openRecordStore("rpg_sms", true);
        // Ids start at 1, and each add returns the next one.
        assertEquals(1, rs.addRecord(SAVE, 0, 3));
        assertEquals(2, rs.addRecord(SAVE, 0, 3));
    }

    @Test(expected = RecordStoreNotFoundException.class)
    public void openingAMissingStoreWithoutCreateThrows() throws Exception {
        RecordStore.openRecordStore("rpg_0", false);
    }

    @Test(expected = InvalidRecordIDException.class)
    public void getRecordOfAMissingIdThrows() throws Exception {
        RecordStore.openRecordStore("rpg_1", true).getRecord(1);
    }

    @Test
    public void recordIsWrittenThroughAndReadBackInANewProcess() throws Exception {
        // No close comes before this first restart, so the record must already be in storage when
        // addRecord returns.
        RecordStore.openRecordStore("rpg_2", true).addRecord(new byte[1], 0, 1);
        newProcess();
        RecordStore rs = RecordStore.openRecordStore("rpg_2", false);
        assertArrayEquals(new byte[1], rs.getRecord(1));
        rs.setRecord(1, SAVE, 0, 3);
        rs.closeRecordStore();
        newProcess();
        rs = RecordStore.openRecordStore("rpg_2", false);
        assertArrayEquals(SAVE, rs.getRecord(1));
        // After the restart the next id is 2, so the id count goes on from the stored records.
        assertEquals(2, rs.addRecord(SAVE, 0, 3));
    }

    @Test
    public void listRecordStoresIsNullWhenThereAreNone() throws Exception {
        // With no stores, listRecordStores returns null rather than an empty array.
        assertNull(RecordStore.listRecordStores());
        RecordStore.openRecordStore("", true);
        assertArrayEquals(new String[] {""}, RecordStore.listRecordStores());
    }
}
