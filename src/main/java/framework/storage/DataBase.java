/*
 * Buffers values in memory and persists them as one record in a named RMS record store, then reads
 * that record back. The constructor makes sure the store exists and sets up the buffer; the put
 * methods append to it in big-endian form; storeRec writes the whole buffer as record 1 and clears
 * it; getRec and getDataInputStream read record 1 again. databaseName is static, so each new
 * instance changes the store name that every instance then uses. Each store access opens and
 * closes the record store around a single operation.
 */
package framework.storage;

import framework.Sys;
import framework.util.CatLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

public class DataBase {

	private RecordStore rs = null;

	private static String databaseName;

	private ByteArrayOutputStream bou;

	private DataOutputStream dou;

	/**
	 * Opening with create set to true makes the store exist before any later open; a failure here
	 * is logged and the buffer is still created.
	 */
	public DataBase(String name) {
		databaseName = name;

		try {
			rs = RecordStore.openRecordStore(databaseName, true);
			rs.closeRecordStore();

		} catch (Exception e) {
			CatLog.printError(e);
		}
		bou = new ByteArrayOutputStream();
		dou = new DataOutputStream(bou);
	}
	
	/**
	 * Drops every byte buffered since the last save, so the next record starts empty.
	 */
	public void resetStream() {
		bou.reset();
	}

	public void putInt(int i) {
		try {
			dou.writeInt(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}
	
	public void putFloat(float i) {
		
	}

	/**
	 * writeShort keeps only the low 16 bits of the int.
	 */
	public void putShort(int i) {
		try {
			dou.writeShort(i);
		} catch (IOException e) {
		CatLog.printError(e);
		}
	}

	public void putShort(short i) {
		try {
			dou.writeShort(i);
		} catch (IOException e) {
		CatLog.printError(e);
		}
	}
	
	public void putChar(char c) {
		try {
			dou.writeChar(c);
		} catch (IOException e) {
		CatLog.printError(e);
		}
	}

	public void putByte(byte i) {
		try {
			dou.writeByte(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	public void putByte(short i) {
		try {
			dou.writeByte(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	/**
	 * writeByte keeps only the low 8 bits, so 300 (0x12C) is stored as 44 (0x2C).
	 */
	public void putByte(int i) {
		try {
			dou.writeByte(i);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}
	
	public void putBool(boolean b) {
		try {
			dou.writeBoolean(b);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	/**
	 * writeUTF writes a two-byte length then modified UTF-8, so the reader must use readUTF.
	 */
	public void putUTF(String str) {
		try {
			dou.writeUTF(str);
		} catch (IOException e) {
			CatLog.printError(e);
		}
	}

	/**
	 * The record store keeps a single record with id 1. It is overwritten if present and created
	 * on the first save. Returns false on failure, and then the buffer is not reset.
	 */
	public boolean storeRec() {
		try {
			// Flushing first makes toByteArray include every value written so far.
			dou.flush();
			byte[] b = bou.toByteArray();
			if (Sys.ENABLE_LOG) {
			System.out.println("len=" + b.length);
			}
			rs = RecordStore.openRecordStore(databaseName, true);

						if (Sys.ENABLE_LOG) {
		System.out.println("databaseName=" + databaseName);
			}

			try {
				// A store with any record is treated as already holding record 1, which is
				// replaced; an empty store gets its first record added.
				if (rs.getNumRecords() > 0) {
					rs.setRecord(1, b, 0, b.length);
				} else {
					rs.addRecord(b, 0, b.length);
				}
			} finally {
				rs.closeRecordStore();
			}

			resetStream();
			return true;
		} catch (Exception e) {
			CatLog.printError(e);
		}
		return false;
	}

	/**
	 * Returns null when the store cannot be opened or has no record 1, since getRecord throws and
	 * the error is only logged.
	 */
	public byte[] getRec() {
		byte[] b = null;
		try {
			rs = RecordStore.openRecordStore(databaseName, true);
			try {
				b = rs.getRecord(1);
			} finally {
				rs.closeRecordStore();
			}

		} catch (Exception e) {
			CatLog.printError(e);
		}
		return b;
	}

	/**
	 * A null result tells the caller there is nothing to load.
	 */
	public DataInputStream getDataInputStream() {
		byte[] rec = getRec();
		if (rec == null) return null;
		return new DataInputStream(new ByteArrayInputStream(rec));
	}

}
