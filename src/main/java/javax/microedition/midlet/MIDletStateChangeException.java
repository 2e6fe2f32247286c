package javax.microedition.midlet;

/**
 * Thrown by a MIDlet that cannot change to the state asked of it.
 */
public class MIDletStateChangeException extends Exception {
}
