package javax.microedition.rms;

/**
 * The storage is full.
 */
public class RecordStoreFullException extends RecordStoreException {
    /**
     * Takes no message: every instance carries the same fixed text.
     */
    public RecordStoreFullException() {
        super("record store full");
    }
}
