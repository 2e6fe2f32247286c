/*
 * Holds the shared data for one kind of enemy, read field by field from a data stream; skip()
 * passes over one record in the same layout without storing it.
 */
package framework.beans;

import java.io.DataInputStream;
import java.io.IOException;

/*****************************************
 * 功能:敌人模板，存放相同敌人的数据
 */
public class EnemyTemplate {

	public static final int NORMAL = 0;
	public int id; // 敌人编号，用于查询数据
	public String name; // 敌人名称
	public String descript; // 敌人描述
	public int aiType; // 敌人性格
	public int level; // 敌人等级
	public int exp;
	public String bindScript; // 绑定的脚本
	public String ani;

	public EnemyTemplate(int id) {
		this.id = id;
	}

	public void read(DataInputStream din) throws IOException {
		name = din.readUTF();
		descript = din.readUTF();
		aiType = din.readInt();
		level = din.readInt();
		exp = din.readInt();
		bindScript = din.readUTF();
		ani = din.readUTF();
	}

	/**
	 * Mirrors read(): two strings, then 12 bytes for the three ints aiType, level and exp, then
	 * two more strings.
	 */
	public static void skip(DataInputStream din) throws IOException {
		din.readUTF();
		din.readUTF();
		din.skip(12);
		din.readUTF();
		din.readUTF();
	}

	public String toString() {
		return name;
	}

}
