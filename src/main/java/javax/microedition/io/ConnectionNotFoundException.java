package javax.microedition.io;

import java.io.IOException;

/**
 * Thrown when no handler is found for a URL (MIDlet.platformRequest).
 */
public class ConnectionNotFoundException extends IOException {
    public ConnectionNotFoundException(String message) {
        // The message is kept by IOException.
        super(message);
    }
}
