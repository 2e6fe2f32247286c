/*
 * Holds a named script integer that may stand for a game global. getValue returns Global.money,
 * Global.isalldead or Global.choice_count when the name equals the SysVars.vars entry at that
 * index, 0 for the EXP entry, and the stored value otherwise. setValue always stores locally and,
 * for the MONEY name, also writes Global.money. The arithmetic methods read through getValue and
 * write back through setValue.
 */
package framework.script.bean;

import framework.Global;
import framework.script.SysVars;

public class Const implements Calcable {

	public String name;
	
	int value;

	public Const(String name, int val) {
		this.name = name;
		this.value = val;
	}

	public int getValue() {
		for (int i = 0; i < SysVars.vars.length; i++) {
			if (name.equals(SysVars.vars[i])) {
				switch (i) {
				case SysVars.MONEY:
					return Global .money;
				case SysVars.EXP:
					return 0;
				case SysVars.isAllDead:
					return Global.isalldead;
				case SysVars.CHOICE_COUNT:
					return Global.choice_count;
				}
			}
		}
		return value;
	}

	public void setValue(int value) {
		this.value = value;
		for (int i = 0; i < SysVars.vars.length; i++) {
			if (name.equals(SysVars.vars[i])) {
				switch (i) {
				case SysVars.MONEY:
					Global.money = value;
					break;
				}
			}
		}
	}

	public void add(int i) {
		int value = getValue() + i;
		setValue(value);
	}

	public void sub(int i) {
		int value = getValue() - i;
		setValue(value);
	}

	public void mul(int i) {
		int value = getValue() * i;
		setValue(value);
	}

	/**
	 * A divisor of 0 throws ArithmeticException before anything is stored.
	 */
	public void div(int i) {
		int value = getValue() / i;
		setValue(value);
	}

	
	/**
	 * Shows the stored field, which for a name mapped to a global can differ from what getValue
	 * returns.
	 */
	public String toString() {
		return name + " " + value;
	}
}
