/*
 * Rebuilds an in-memory PNG from two resources: a palette file (.p) holding one or more palettes
 * and an image file (.i) holding size, a transparency flag and pixel data. loadPngData reads both
 * into the fields, and writePngData writes the signature, header, palette, optional tRNS, data and
 * end blocks with computed checksums. createImg then decodes the result. If the palette file
 * yields no first byte, the .i resource is decoded as an ordinary image instead. Each static call
 * uses a new instance because the fields hold per-load state.
 */
package framework.util;

import framework.Sys;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageGroup {
	public static final byte[] PNG = {(byte) 0x89, 0x50, 0x4E, 0x47, 0x0D,
		0x0A, 0x1A, 0x0A};
	public static final byte[] IHDR = {0, 0, 0, 13, 0x49, 0x48, 0x44, 0x52};
	public static final byte[] INFO = {3, 0, 0, 0};
	public static final byte[] IEND = {0, 0, 0, 0, 0x49, 0x45, 0x4E, 0x44,
		(byte) 0xAE, 0x42, 0x60, (byte) 0x82};

	public ImageGroup() {
	}

	public int sum;
	public int paletteSize;
	public byte depth;

	public byte[] PLTE_HEAD = {0x50, 0x4C, 0x54, 0x45};

	public byte[] width; // 4 byte
	public byte[] height; // 4 byte
	public int IHDR_CHECKSUM; // 4 byte
	public int PLTE_LEN; // 4 byte
	public byte[] PLTE_DATA;
	public int PLTE_CHECKSUM; // 4 byte
	public boolean withTRNS; // 1 byte
	public byte[] tRNS = {0, 0, 0, 1, 0x74, 0x52, 0x4E, 0x53, 0, 64, (byte) 230, (byte) 216, (byte) 102};
	public int IDAT_LEN; // 4 byte
	public byte[] IDAT_HEAD = {0x49, 0x44, 0x41, 0x54};
	public byte[] IDAT_DATA; // n byte
	public int IDAT_CHECKSUM; // 4 byte

	/**
	 * The static entry points catch IOException, log it and return null.
	 */
	protected static Image createImg(String fileName) {
		try {
			return new ImageGroup().createImg(fileName + ".p", 0, fileName + ".i");
		} catch (IOException e) {
			if (Sys.ENABLE_LOG) {
				System.out.println("error loading " + fileName);
			}
			CatLog.printError(e);
			return null;
		}
	}

	protected static Image createImg(String fileName, int index) {
		try {
			return new ImageGroup().createImg(fileName + ".p", index, fileName + ".i");
		} catch (IOException e) {

			if (Sys.ENABLE_LOG) {
				System.out.println("error loading " + fileName);
			}
			CatLog.printError(e);
			return null;
		}
	}

	private Image createImg(String plte,int index ,String idat)throws IOException{
		loadPngData(plte,index,idat);
		if (sum == -1) {
			return Image.createImage(idat);
		}

		ByteArrayOutputStream bou = new ByteArrayOutputStream();
		DataOutputStream dou = new DataOutputStream(bou);
		writePngData(dou);
		dou.flush();
		byte[] imgdata = bou.toByteArray();
		return Image.createImage(imgdata, 0, imgdata.length);
	}

	private void loadPngData(String plte, String idat) throws IOException {
		loadPngData(plte,0,idat);
	}

	private void loadPngData(String plte,int index ,String idat) throws IOException {
		// load palette data

		
		DataInputStream dis = Tool.getDataInputStream(plte);
		
		try {
			// A failed first read sets sum to -1, which createImg takes as the plain-image case.
			sum = dis.readByte();
		} catch (Exception ex) {
			// no palette data, load the image directly
			sum = -1;
			dis.close();
			return;
		}

		try {
			paletteSize = dis.readUnsignedByte();
			// Palette size is stored in one unsigned byte, so 0 is read as 256 entries.
			if (paletteSize == 0) {
				paletteSize = 256;
			}

			depth = dis.readByte();

			PLTE_LEN = paletteSize * 3;
		
		
			// Palettes follow back to back, so index picks one: 16 entries give 48 bytes each, and
			// index 2 skips 96.
			dis.skip(PLTE_LEN * index);
			PLTE_DATA = new byte[PLTE_LEN];
			dis.read(PLTE_DATA);
		} finally {
			dis.close();
		}

		// load image data
		dis = Tool.getDataInputStream(idat);

		try {
			width = new byte[4];
			dis.read(width);
			height = new byte[4];
			dis.read(height);

			// Everything left after the 9 header bytes (4 width, 4 height, 1 flag) is taken as
			// pixel data.
			withTRNS = dis.readBoolean();
			IDAT_LEN = dis.available();
			IDAT_DATA = new byte[IDAT_LEN];
			dis.read(IDAT_DATA);
		} finally {
			dis.close();
		}
	}

	private void writePngData(DataOutputStream dou) throws IOException {

		dou.write(PNG);
		// IHDR start
		dou.write(IHDR);
		dou.write(width);
		dou.write(height);
		dou.writeByte(depth);
		dou.write(INFO);

		// Checksum input is 4 bytes of IHDR from offset 4 followed by the 13 header bytes just
		// written (4+4+1+4), 17 in all.
		byte[] tempData = new byte[17];
		System.arraycopy(IHDR, 4, tempData, 0, 4);
		System.arraycopy(width, 0, tempData, 4, 4);
		System.arraycopy(height, 0, tempData, 8, 4);
		tempData[12] = depth;
		System.arraycopy(INFO, 0, tempData, 13, 4);
		IHDR_CHECKSUM = (CRCUtil.checksum(tempData, 0, tempData.length));
		dou.writeInt(IHDR_CHECKSUM);
		// End IHDR

		dou.writeInt(PLTE_LEN);
		dou.write(PLTE_HEAD);
		dou.write(PLTE_DATA);

		// Like the header, the palette and data checksums cover the 4-byte head plus the payload
		// but not the length field.
		tempData = new byte[4 + PLTE_DATA.length];
		System.arraycopy(PLTE_HEAD, 0, tempData, 0, 4);
		System.arraycopy(PLTE_DATA, 0, tempData, 4, PLTE_DATA.length);
		PLTE_CHECKSUM = (CRCUtil.checksum(tempData, 0, tempData.length));
		dou.writeInt(PLTE_CHECKSUM);

		// tRNS is a fixed prebuilt block, copied as is.
		if (withTRNS) {
			dou.write(tRNS);
		}

		dou.writeInt(IDAT_LEN);
		dou.write(IDAT_HEAD);
		dou.write(IDAT_DATA);

		tempData = new byte[4 + IDAT_DATA.length];
		System.arraycopy(IDAT_HEAD, 0, tempData, 0, 4);
		System.arraycopy(IDAT_DATA, 0, tempData, 4, IDAT_DATA.length);
		IDAT_CHECKSUM = (CRCUtil.checksum(tempData, 0, tempData.length));
		dou.writeInt(IDAT_CHECKSUM);

		dou.write(IEND);
		// png end
	}
}
