package javax.microedition.rms;

/**
 * No record has that id.
 */
public class InvalidRecordIDException extends RecordStoreException {
    /**
     * Thrown by getRecord and setRecord for an id with no record.
     */
    public InvalidRecordIDException(String message) {
        super(message);
    }
}
