/*
 * Keeps each named record store as an in-memory TreeMap of ids to byte arrays, mirrored to one
 * file in files/rms. openRecordStore makes or reuses a single shared instance per name, loads the
 * file the first time, and counts opens. Every other instance method first needs that count to be
 * above zero. Each change rewrites the whole file through save. All of this runs under one static
 * LOCK.
 */
package javax.microedition.rms;

import android.content.Context;

import com.nordanex.achieve.AndroidSystem;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * MIDP record store kept in the app's files (files/rms, one file per store), so a save outlives
 * the Activity and the process. Record ids start at 1. Every change is written through at once;
 * closing is not needed for the data to be kept.
 */
public class RecordStore {
    /**
     * Marks store files, so listRecordStores skips the "tmp_" files that save writes.
     */
    private static final String PREFIX = "rs_";
    /** Guards every store: the game thread and the SMS screen's thread both use them. */
    private static final Object LOCK = new Object();
    /**
     * One instance per name, kept after close, so a reopen returns the same object without reading
     * the file again.
     */
    private static final HashMap<String, RecordStore> stores = new HashMap<String, RecordStore>();

    private final File file;
    /**
     * Sorted by id, so save writes records in ascending id order.
     */
    private final TreeMap<Integer, byte[]> records = new TreeMap<Integer, byte[]>();
    /**
     * Saved in the file, so ids keep rising across reloads.
     */
    private int nextId = 1;
    /**
     * Raised by each open and lowered by each close. At zero, checkOpen rejects calls.
     */
    private int openCount;

    private RecordStore(File file) {
        this.file = file;
    }

    public static RecordStore openRecordStore(String recordStoreName, boolean createIfNecessary)
            throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException {
        synchronized (LOCK) {
            RecordStore rs = stores.get(recordStoreName);
            if (rs == null) {
                // The name is hex-encoded so any characters make a valid file name. For example,
                // "ab" becomes "rs_6162".
                rs = new RecordStore(new File(dir(), PREFIX + hex(recordStoreName)));
                if (rs.file.exists()) {
                    rs.load();
                } else if (createIfNecessary) {
                    // Writes an empty store (nextId 1, count 0) at once, so the store exists on
                    // disk.
                    rs.save();
                } else {
                    throw new RecordStoreNotFoundException(recordStoreName);
                }
                // Cached only after load or save succeeded, since either one throws before this
                // line.
                stores.put(recordStoreName, rs);
            }
            rs.openCount++;
            return rs;
        }
    }

    /** The names of the stores, or null when there are none. */
    public static String[] listRecordStores() {
        synchronized (LOCK) {
            String[] files;
            try {
                // list may return null. The loop guard below treats that as no files.
                files = dir().list();
            } catch (RecordStoreException e) {
                return null;
            }
            ArrayList<String> names = new ArrayList<String>();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].startsWith(PREFIX)) {
                    names.add(unhex(files[i].substring(PREFIX.length())));
                }
            }
            // Returns null rather than an empty array.
            return names.isEmpty() ? null : names.toArray(new String[names.size()]);
        }
    }

    public int getNumRecords() throws RecordStoreNotOpenException {
        synchronized (LOCK) {
            checkOpen();
            return records.size();
        }
    }

    public int addRecord(byte[] data, int offset, int numBytes) throws RecordStoreException {
        synchronized (LOCK) {
            checkOpen();
            int id = nextId++;
            // Copies the bytes, so later changes to data do not touch the store. A range past the
            // array's end is padded with zeros by copyOfRange.
            records.put(id, Arrays.copyOfRange(data, offset, offset + numBytes));
            save();
            return id;
        }
    }

    public void setRecord(int recordId, byte[] newData, int offset, int numBytes)
            throws RecordStoreException {
        synchronized (LOCK) {
            // Checks that the store is open and the id exists, so setRecord never creates an id.
            record(recordId);
            records.put(recordId, Arrays.copyOfRange(newData, offset, offset + numBytes));
            save();
        }
    }

    /** A copy of the record; null for an empty one. */
    public byte[] getRecord(int recordId) throws RecordStoreException {
        synchronized (LOCK) {
            byte[] data = record(recordId);
            // A clone, so the caller cannot change the stored bytes.
            return data.length == 0 ? null : data.clone();
        }
    }

    public void closeRecordStore() throws RecordStoreNotOpenException {
        synchronized (LOCK) {
            checkOpen();
            // The instance stays cached. Reopening it raises the count again and keeps the records
            // in memory.
            openCount--;
        }
    }

    private void checkOpen() throws RecordStoreNotOpenException {
        if (openCount <= 0) {
            throw new RecordStoreNotOpenException("record store is closed");
        }
    }

    private byte[] record(int recordId) throws RecordStoreException {
        checkOpen();
        byte[] data = records.get(recordId);
        if (data == null) {
            throw new InvalidRecordIDException("no record " + recordId);
        }
        return data;
    }

    private static File dir() throws RecordStoreException {
        Context context = AndroidSystem.getContext();
        if (context == null) {
            throw new RecordStoreException("no files directory");
        }
        File dir = new File(context.getFilesDir(), "rms");
        // Creates files/rms on first use. An existing directory is left as it is.
        dir.mkdirs();
        return dir;
    }

    /** Format: int nextId, int count, then count times {int id, int length, bytes}. */
    private void load() throws RecordStoreException {
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                nextId = in.readInt();
                // For example, bytes for nextId 3, count 2 are followed by {1, len, bytes} and {2,
                // len, bytes}.
                for (int n = in.readInt(); n > 0; n--) {
                    int id = in.readInt();
                    byte[] data = new byte[in.readInt()];
                    in.readFully(data);
                    records.put(id, data);
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new RecordStoreException("cannot read " + file + ": " + e);
        }
    }

    /** Writes a temporary file and renames it over the store, so a store is never half written. */
    private void save() throws RecordStoreException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Put in the same directory as the store, so the rename stays within one directory.
        File tmp = new File(file.getParentFile(), "tmp_" + file.getName());
        try {
            // The whole image is built in memory first, so its size is known before any file is
            // touched.
            out.writeInt(nextId);
            out.writeInt(records.size());
            for (Map.Entry<Integer, byte[]> r : records.entrySet()) {
                out.writeInt(r.getKey());
                out.writeInt(r.getValue().length);
                out.write(r.getValue());
            }
            if (file.getParentFile().getUsableSpace() < bytes.size()) {
                throw new RecordStoreFullException();
            }
            FileOutputStream f = new FileOutputStream(tmp);
            try {
                bytes.writeTo(f);
                // Flushes the bytes to the device before the rename puts them in place.
                f.getFD().sync();
            } finally {
                f.close();
            }
            // renameTo reports failure only by returning false, so it is turned into an exception
            // here.
            if (!tmp.renameTo(file)) {
                throw new IOException("rename failed");
            }
        } catch (IOException e) {
            throw new RecordStoreException("cannot write " + file + ": " + e);
        }
    }

    private static String hex(String name) {
        StringBuilder sb = new StringBuilder();
        for (byte b : name.getBytes(java.nio.charset.StandardCharsets.UTF_8)) {
            // Gives two lowercase hex digits per byte. The & 15 drops sign extension: byte 0xC3 is
            // -61, and -61 >> 4 is -4, so & 15 gives 12, which is 'c'.
            sb.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
        }
        return sb.toString();
    }

    private static String unhex(String s) {
        // Turns each pair of hex digits back into one byte. Integer.parseInt gives 0 to 255, and
        // the cast wraps values above 127.
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(b, java.nio.charset.StandardCharsets.UTF_8);
    }
}
