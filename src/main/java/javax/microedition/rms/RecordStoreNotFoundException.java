package javax.microedition.rms;

/**
 * The record store does not exist.
 */
public class RecordStoreNotFoundException extends RecordStoreException {
    /**
     * The caller's message is passed on to RecordStoreException unchanged.
     */
    public RecordStoreNotFoundException(String message) {
        super(message);
    }
}
