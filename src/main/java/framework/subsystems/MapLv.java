/*
 * Loads a static table of map levels from a binary resource into datas. The file holds an int
 * count of column types, one byte per type, an int row count, then rows of int ID, UTF name and
 * int level.
 */
package framework.subsystems;

import framework.util.Tool;

import java.io.DataInputStream;

public class MapLv {

	public static class MapLvBean {
		public int ID;
		public String mapName;
		public int mapLevel;

	}

	public static MapLvBean[] datas;

	public static final int BYTE = 0;
	public static final int SHORT = 1;
	public static final int INT = 2;
	public static final int STRING = 3;

	public static int[] types = null;
	public static void load() {
		try {
			String path = "/rpg/def/MapLv.bin";
			DataInputStream din = Tool.getDataInputStream(path);
			int len = din.readInt();
			types = new int[len];

			for (int i = 0; i < types.length; i++) {
				// The type codes are stored, but the row loop below always reads the fixed int,
				// UTF, int layout.
				types[i] = din.readByte();
			}

			int dataLen = din.readInt();
			datas = new MapLvBean[dataLen];
			MapLvBean row;

			for (int i = 0; i < dataLen; i++) {
				row = new MapLvBean();
				row.ID = din.readInt();
				row.mapName = din.readUTF();
				row.mapLevel = din.readInt();
				datas[i] = row;
			}
			din.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
