package javax.microedition.rms;

/**
 * The record store is closed.
 */
public class RecordStoreNotOpenException extends RecordStoreException {
    /**
     * ContinueTest.assertClosed relies on a second closeRecordStore throwing this.
     */
    public RecordStoreNotOpenException(String message) {
        super(message);
    }
}
