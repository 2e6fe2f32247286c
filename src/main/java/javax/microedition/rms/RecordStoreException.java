package javax.microedition.rms;

/**
 * A record store operation failed.
 */
public class RecordStoreException extends Exception {
    /**
     * Only the message is kept; the subclasses name the particular failure.
     */
    public RecordStoreException(String message) {
        super(message);
    }
}
