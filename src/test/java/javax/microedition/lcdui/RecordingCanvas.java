/*
 * A Canvas that records each Display callback as a string in log, and hands drawing to painter,
 * which by default draws nothing. midlet() gives a MIDlet with empty lifecycle methods, so tests
 * can get a Display for it. The pointer callbacks log their coordinates together with
 * AndroidSystem.instance's pointer fields as they are at the time of the call.
 */
package javax.microedition.lcdui;

import com.nordanex.achieve.AndroidSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.microedition.midlet.MIDlet;

/** A Canvas that logs what the Display calls on it; painter says what paint draws. */
public class RecordingCanvas extends Canvas {
    public final List<String> log = new ArrayList<>();
    /**
     * Public and mutable, so a test can swap what paint draws between repaints.
     */
    public Consumer<Graphics> painter = g -> { };

    public static MIDlet midlet() {
        return new MIDlet() {
            protected void startApp() { }
            protected void pauseApp() { }
            protected void destroyApp(boolean unconditional) { }
        };
    }

    protected void paint(Graphics g) {
        // Logged before painter runs, so a paint whose painter throws is still recorded.
        log.add("paint");
        painter.accept(g);
    }

    protected void showNotify() {
        log.add("show");
    }

    protected void hideNotify() {
        log.add("hide");
    }

    protected void pointerPressed(int x, int y) {
        pointer("pressed", x, y);
    }

    protected void pointerReleased(int x, int y) {
        pointer("released", x, y);
    }

    protected void pointerDragged(int x, int y) {
        pointer("dragged", x, y);
        // A drag adds a second log entry holding Move_nowptrId.
        log.add("move " + AndroidSystem.instance.Move_nowptrId);
    }

    private void pointer(String what, int x, int y) {
        AndroidSystem s = AndroidSystem.instance;
        log.add(what + " " + x + "," + y + " id " + s.pointerId + " count " + s.pointerCount + " up " + s.Up_nowptrId);
    }
}
