/*
 * Loads the magic table from a binary resource into static arrays, in the same layout as the other
 * tables: column type bytes, then a row count, then each row's int and string fields in fixed
 * order. Call load() before reading datas. On error the stack trace is printed and datas may be
 * partly filled.
 */
package Actor;

import framework.util.Tool;

import java.io.DataInputStream;

public class Magic {
	public static int[] types;
	public static MagicBean[] datas;
	
	public static void load() {
			try {
				String path = "/rpg/def/Magic.bin";
				DataInputStream din = Tool.getDataInputStream(path);
			int len = din.readInt();
				types = new int[len];
			
				for (int i = 0; i < types.length; i++) {
					types[i] = din.readByte();
				}
			
				int dataLen = din.readInt();
				datas = new MagicBean[dataLen];
			
				for(int i = 0; i < dataLen; i++) {
					MagicBean row = new MagicBean();
			
					row.ID = din.readInt();
			
					row.name = din.readUTF();
			
					row.basicMP = din.readInt();
			
					row.amendMp = din.readInt();
			
					row.consumeMoney = din.readInt();
			
					row.amendHart = din.readInt();
			
					row.time = din.readInt();
			
					// A second UTF string ends each row; its position must match the file.
					row.bewrite = din.readUTF();
					
					datas[i] = row;
			
				}
			
				din.close();
				return;
			} catch(Exception e) {
				e.printStackTrace();
				return;
			}
		
	}
	
	public static class MagicBean {
		
		public int ID;
		public String name;
		public int basicMP;
		public int amendMp;
		public int consumeMoney;
		public int amendHart;
		public int time;
		public String bewrite;
	}
}
