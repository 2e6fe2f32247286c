package javax.microedition.media;

/**
 * A media operation failed.
 */
public class MediaException extends Exception {
    /**
     * The message says what failed, such as a stream with no data.
     */
    public MediaException(String message) {
        super(message);
    }
}
