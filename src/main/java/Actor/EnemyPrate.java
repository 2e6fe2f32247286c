/*
 * Loads a binary table of enemy stat rows from a resource into static arrays. The stream holds a
 * count, then that many one-byte column type codes, then a row count, then each row's fields in a
 * fixed order. Call load() before reading datas. On any read error the stack trace is printed and
 * datas may be left partly filled with null rows.
 */
package Actor;

import framework.util.Tool;

import java.io.DataInputStream;

public class EnemyPrate {
	public static final int BYTE = 0;
	public static final int SHORT = 1;
	public static final int INT = 2;
	public static final int STRING = 3;
	public static int[] types;
	public static EnemyPrateBean[] datas;
	
	public static void load() {
			try {
				String path = "/rpg/def/EnemyPrate.bin";
				DataInputStream din = Tool.getDataInputStream(path);
			int len = din.readInt();
				types = new int[len];
			
				for (int i = 0; i < types.length; i++) {
					types[i] = din.readByte();
				}
			
				int dataLen = din.readInt();
				datas = new EnemyPrateBean[dataLen];
			
				for(int i = 0; i < dataLen; i++) {
					EnemyPrateBean row = new EnemyPrateBean();
			
					// Reads must follow the file's column order exactly; every field is a 4-byte
					// int except name, a modified-UTF string.
					row.ID = din.readInt();
			
					row.name = din.readUTF();
			
					row.bloodrate = din.readInt();
			
					row.attrate = din.readInt();
			
					row.defrate = din.readInt();
			
					row.hartless = din.readInt();
			
					row.step = din.readInt();
			
					row.hpqnum = din.readInt();
			
					row.mpqnum = din.readInt();
			
					row.moneyqnum = din.readInt();
			
					row.expqnum = din.readInt();
					
					datas[i] = row;
			
				}
			
				din.close();
				return;
			} catch(Exception e) {
				e.printStackTrace();
				return;
			}
		
	}
	
	public static class EnemyPrateBean {
		
		public int ID;
		public String name;
		public int bloodrate;
		public int attrate;
		public int defrate;
		public int hartless;
		public int step;
		public int hpqnum;
		public int mpqnum;
		public int moneyqnum;
		public int expqnum;
	}
	
	
}
