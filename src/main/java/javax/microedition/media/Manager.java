/*
 * Buffers a sound's bytes in memory and plays them through android.media.MediaPlayer, keeping the
 * MIDP Player state numbers. createPlayer reads the stream to the end and hands the bytes to a
 * SoundPlayer. On prefetch, which start also calls, the bytes go to a temporary cache file whose
 * descriptor is given to a MediaPlayer. The in-memory copy is then dropped. The player's methods
 * and the MediaPlayer completion callback are all synchronized on the same SoundPlayer, so state,
 * mp and loopsLeft change under one lock.
 */
package javax.microedition.media;

import android.content.Context;

import com.nordanex.achieve.AndroidSystem;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Makes Players that play through android.media.MediaPlayer. Where the host cannot play the
 * sound, the Player stays silent but its state still follows start and stop.
 */
public class Manager {
    /** Reads the whole stream; an empty one is a MediaException. */
    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = stream.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
        }
        if (bytes.size() == 0) {
            throw new MediaException("no " + type + " data");
        }
        return new SoundPlayer(bytes.toByteArray(), type);
    }

    /**
     * Holds the sound until prefetch, then the MediaPlayer. When mp is null, every call still
     * moves the state, so the player is silent but consistent.
     */
    private static class SoundPlayer implements Player, android.media.MediaPlayer.OnCompletionListener {
        private final String type;
        /**
         * Set to null by prefetch, whether or not the MediaPlayer was made.
         */
        private byte[] data;
        /**
         * Null before prefetch, when there is no Context, when setup failed, and after close.
         */
        private android.media.MediaPlayer mp;
        private int state = UNREALIZED;
        private int loopCount = 1;
        /**
         * Counts the plays still owed during one start, down from loopCount.
         */
        private int loopsLeft;

        SoundPlayer(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }

        public synchronized void realize() {
            // Only moves forward, so a prefetched or started player is not moved back.
            if (state < REALIZED) {
                state = REALIZED;
            }
        }

        /** Hands the sound to a MediaPlayer, through a file in the cache; silent if that fails. */
        public synchronized void prefetch() {
            realize();
            // A second prefetch, or a start after stop, reuses the prepared MediaPlayer.
            if (state >= PREFETCHED) {
                return;
            }
            Context context = AndroidSystem.getContext();
            if (context != null) {
                File file = null;
                try {
                    // The suffix depends on the type: "audio/midi" gives ".mid", and any other
                    // type gives ".wav".
                    file = File.createTempFile("snd", type.endsWith("midi") ? ".mid" : ".wav",
                            context.getCacheDir());
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        out.write(data);
                    } finally {
                        out.close();
                    }
                    mp = new android.media.MediaPlayer();
                    FileInputStream in = new FileInputStream(file);
                    try {
                        // MediaPlayer lets the caller close the descriptor once setDataSource
                        // returns.
                        mp.setDataSource(in.getFD());
                    } finally {
                        in.close();
                    }
                    // -1 is left to MediaPlayer's own looping. Finite counts above 1 are replayed
                    // in onCompletion.
                    mp.setLooping(loopCount == -1);
                    mp.setOnCompletionListener(this);
                    mp.prepare();
                } catch (Exception e) {
                    System.out.println("sound " + type + " cannot play here: " + e);
                    // Releases a half-set-up MediaPlayer, so later calls see null and stay silent.
                    if (mp != null) {
                        mp.release();
                        mp = null;
                    }
                } finally {
                    if (file != null) {
                        file.delete();
                    }
                }
            }
            data = null;
            // Reached even on failure, so start still works without sound.
            state = PREFETCHED;
        }

        public synchronized void setLoopCount(int count) {
            loopCount = count;
            if (mp != null) {
                mp.setLooping(count == -1);
            }
        }

        public synchronized void start() {
            prefetch();
            if (state == STARTED) {
                return;
            }
            // Resets the countdown on each start from PREFETCHED.
            loopsLeft = loopCount;
            if (mp != null) {
                mp.start();
            }
            state = STARTED;
        }

        public synchronized void stop() {
            if (state == STARTED) {
                if (mp != null) {
                    // pause rather than stop keeps the MediaPlayer prepared, so the next start
                    // resumes from the paused position.
                    mp.pause();
                }
                state = PREFETCHED;
            }
        }

        public synchronized void close() {
            if (mp != null) {
                mp.release();
                mp = null;
            }
            state = CLOSED;
        }

        public synchronized int getState() {
            return state;
        }

        /** One play has ended: play again while loops are left, else stop at PREFETCHED. */
        public synchronized void onCompletion(android.media.MediaPlayer player) {
            // Ignores callbacks from a released MediaPlayer, or those arriving after stop or
            // close.
            if (player != mp || state != STARTED) {
                return;
            }
            // With loopCount 3, loopsLeft goes 3→2 and replays, 2→1 and replays, then 1→0 and the
            // player stops at PREFETCHED.
            if (--loopsLeft > 0) {
                mp.start();
            } else {
                state = PREFETCHED;
            }
        }
    }
}
