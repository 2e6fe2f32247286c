package javax.microedition.midlet;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nordanex.achieve.AndroidSystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

import javax.microedition.io.ConnectionNotFoundException;

import org.microemu.MIDletAccess;

/**
 * MIDP MIDlet run by the Android Activity. The application properties are the "Key: Value" lines
 * of the asset META-INF/MANIFEST.MF (none when it is missing); platformRequest opens the URL in
 * another Android app; notifyDestroyed finishes the Activity.
 */
public abstract class MIDlet {
    private static HashMap<String, String> properties;

    /**
     * Gives the runner outside this package a way to call the protected startApp.
     */
    private final MIDletAccess access = new MIDletAccess() {
        public void startApp() throws MIDletStateChangeException {
            MIDlet.this.startApp();
        }
    };

    protected abstract void startApp() throws MIDletStateChangeException;

    protected abstract void pauseApp();

    protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

    public final MIDletAccess getMidletAccess() {
        return access;
    }

    public final void notifyDestroyed() {
        // With no running AndroidSystem there is nothing to finish, and the call does nothing.
        AndroidSystem system = AndroidSystem.instance;
        if (system != null) {
            system.notifyDestroyed();
        }
    }

    public final String getAppProperty(String key) {
        // The properties are static and shared by every MIDlet, so they are read under the class
        // lock.
        synchronized (MIDlet.class) {
            if (properties == null) {
                // A null result is not kept, so a later call tries again once a Context exists.
                properties = readProperties();
            }
            return properties == null ? null : properties.get(key);
        }
    }

    /** null while there is no Context to read the assets with. */
    private static HashMap<String, String> readProperties() {
        Context context = AndroidSystem.getContext();
        if (context == null) {
            return null;
        }
        HashMap<String, String> p = new HashMap<String, String>();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    context.getAssets().open("META-INF/MANIFEST.MF"), "UTF-8"));
            try {
                for (String line; (line = in.readLine()) != null; ) {
                    int colon = line.indexOf(':');
                    // A line with no key before its colon is skipped; the value keeps any later
                    // colons, so "Key: a:b" gives "a:b".
                    if (colon > 0) {
                        p.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                    }
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // no manifest: no properties
        }
        return p;
    }

    /**
     * Opens url in the app that handles it and returns false (the MIDlet need not exit). null or
     * "" does nothing.
     */
    public final boolean platformRequest(String url) throws ConnectionNotFoundException {
        if (url == null || url.length() == 0) {
            return false;
        }
        Context context = AndroidSystem.getContext();
        if (context == null) {
            throw new ConnectionNotFoundException("no context to open " + url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a Context that is not an
        // Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new ConnectionNotFoundException("no app opens " + url);
        }
        // false tells the MIDlet it need not exit for the request to be carried out.
        return false;
    }
}
