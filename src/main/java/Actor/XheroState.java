/*
 * Holds the numeric codes the actor code shares: states or actions for bosses A, C, D and E, for
 * small monster types A to F, for the hero and for generic enemies, plus negative ACHAIN codes,
 * weapon indices and a table of bullet settings. Any class that implements the interface can use
 * these names without qualifying them. Values repeat across groups, so a code only means something
 * together with the group it came from.
 */
package Actor;

import framework.Global;

public interface XheroState {

	/**
	 * Boss A codes are not in action order: APPEAR is 2 and LEAVE is 3, so compare these by name
	 * and do not assume that a higher code means a later phase.
	 */
	public static final byte BOSS_A_STAND=0;
	public static final byte BOSS_A_WALK=1;
	public static final byte BOSS_A_LEAVE=3;
	public static final byte BOSS_A_APPEAR=2;
	public static final byte BOSS_A_ATT1=4;
	public static final byte BOSS_A_ATT2=5;
	public static final byte BOSS_A_ATT3=6;
	public static final byte BOSS_A_BEAIR=7;
	public static final byte BOSS_A_DEAD=8;
	public static final byte BOSS_A_BODY=9;
	
	/**
	 * Boss C reuses 0 to 10 in a different layout from boss A. For example, 3 is ATT1 here but
	 * LEAVE for boss A.
	 */
	public static final byte BOSS_C_STAND=0;
	public static final byte BOSS_C_LEAVE=1;
	public static final byte BOSS_C_APPEAR=2;
	public static final byte BOSS_C_ATT1=3;
	public static final byte BOSS_C_ATT2=4;
	public static final byte BOSS_C_ATT3=5;
	
	public static final byte BOSS_C_ATT4=6;
	public static final byte BOSS_C_ATT5=7;
	public static final byte BOSS_C_BEAIR=8;
	public static final byte BOSS_C_DEAD=9;
	public static final byte BOSS_C_BODY=10;
	
	/**
	 * Boss D and E codes step mostly by 4 and match for STAND, WALK, ATT1 to ATT3, BEAIR, DEAD and
	 * BULLET. They differ at ATT4 (24 against 20) and BODY (48 against 41), and E's ATT5 takes 24.
	 */
	public static final byte BOSS_D_STAND=0;
	public static final byte BOSS_D_WALK=4;
	public static final byte BOSS_D_ATT1=8;
	public static final byte BOSS_D_ATT2=12;
	public static final byte BOSS_D_ATT3=16;
	public static final byte BOSS_D_ATT4=24;
	public static final byte BOSS_D_BEAIR=33;
	public static final byte BOSS_D_DEAD=37;
	public static final byte BOSS_D_BODY=48;
	public static final byte BOSS_D_BULLET=28;
	
	public static final byte BOSS_E_STAND=0;
	public static final byte BOSS_E_WALK=4;
	public static final byte BOSS_E_ATT1=8;
	public static final byte BOSS_E_ATT2=12;
	public static final byte BOSS_E_ATT3=16;
	public static final byte BOSS_E_ATT4=20;
	public static final byte BOSS_E_ATT5=24;
	public static final byte BOSS_E_BEAIR=33;
	public static final byte BOSS_E_DEAD=37;
	public static final byte BOSS_E_BODY=41;
	public static final byte BOSS_E_BULLET=28;
	
	/**
	 * These five do not form one sequence: STAND and EHURT are both 0.
	 */
	public static final byte    ESKY=1;
	public static final  byte STAND=0;
	public static final  byte RUN=4;
	public static final  byte EFLY=2;
	public static final  byte EHURT=0;
	public static final byte HERO_BUTTLE_A=2;
	public static final byte ENEMY1_BUTTLE_A=36;
	public static final byte ENEMY1_BUTTLE_B=28;
	public static final byte ENEMY1_BUTTLE_C=28;
	/**
	 * Monster types A, B, E and F share the layout 0, 1, 2. Type C puts HART at 1 and STAND2 at 2,
	 * which pushes DEAD to 3. Type D has HART at 1 and DEAD at 2.
	 */
	public static final byte M_A_STAND=0;
	public static final byte M_A_DEAD=1;
	public static final byte M_A_DEADED=2;
	public static final byte M_B_STAND=0;
	public static final byte M_B_DEAD=1;
	public static final byte M_B_DEADED=2;
	public static final byte M_C_STAND=0;
	public static final byte M_C_HART=1;
	public static final byte M_C_DEAD=3;
	public static final byte M_C_DEADED=4;
	public static final byte M_C_STAND2=2;
	public static final byte M_D_STAND=0;
	public static final byte M_D_HART=1;
	public static final byte M_D_DEAD=2;
	public static final byte M_D_DEADED=3;
	public static final byte M_E_STAND=0;
	public static final byte M_E_DEAD=1;
	public static final byte M_E_DEADED=2;
	public static final byte M_F_STAND=0;
	public static final byte M_F_DEAD=1;
	public static final byte M_F_DEADED=2;
	
	/**
	 * Every constant declared byte must fit in -128..127. LIE_DOWN at 105 is the largest so far,
	 * and a value above 127 would need a cast to compile.
	 */
	public static final byte  NORMAl=0;//正常
	public static final byte  ATTACK1=8;//攻击A1
	public static final byte  ATTACK2=12;//攻击A2
	public static final byte  ATTACK3=16;//攻击A3
	public static final byte  ATTACK4=20;//攻击A4
	public static final byte  ATTACK5=24;//攻击A5
	public static final byte  ATTACK6=28;//攻击A6
	public static final byte  SKILL_1=36;//特殊技能1
	public static final byte  SKILL_2=40;//特殊技能2
	public static final byte  SKILL_3=44;//特殊技能3
	public static final byte  SKILL_4=62;//特殊技能
	public static final byte  BEATT=48;//被攻击
	public static final byte  BEATTBACK=52;//后退
	public static final byte  FLY=56;//大跳
	public static final byte  CLIMB=60;//攀爬
	public static final byte  DEAD=61;//死亡
	public static final byte  REBORN=67;//重生
	public static final byte  CLIMBED=68;//攀爬
	public static final byte  APPEAR=65;//出现
	public static final byte  DISAPPEAR=66;//消失
	public static final byte  LIE_DOWN=105;
	public static final byte  ENEMY_STAND=0;
	public static final byte  ENEMY_WALK=4;//走中
	public static final byte  ENEMY_ATT1=8;//攻击1
	public static final byte  ENEMY_ATT2=12;//攻击2
	
	public static final byte  ENEMY_BEFLY=24;//被冲击起来
	public static final byte  ENEMY_WOUND=16;//惊吓
	public static final byte  ENEMY_BEAIR=20;//空中被打
	public static final byte  ENEMY_DEAD=28;//死
	
	public static final byte  ENEMY_BODY=32;//倒地的死身体
	public static final byte  ENEMY_BULLET=36;
	
	/**
	 * The chain codes are negative ints, while every byte code in this interface is zero or more,
	 * so the two sets never overlap.
	 */
	public static final int ACHAIN_STOP_ACT=-2;
	public static final int ACHAIN_FACE_MAN=-3;
	public static final int ACHAIN_DEADED=-16;
	public static final int ACHAIN_BEATTACK=-13;
	public static final int ACHAIN_DEAD=-14;
	public static final int ACHAIN_CLOSEUP=-22;
	public static final int ACHAIN_FIRE=-12;
	public static final int ACHAIN_ATT_STATE=-11;
	
	public static final byte WEAPON_ENEMY_A=0;
	public static final byte  WEAPON_ENEMY_C=2;
	public static final byte WEAPON_ENEMY_B=1;
	/**
	 * Interface fields are implicitly static and final, so weaptype is the constant 0.
	 */
	public static final int weaptype=0;
	/**
	 * Three rows of five ints, whose row indices 0 to 2 equal WEAPON_ENEMY_A, WEAPON_ENEMY_B and
	 * WEAPON_ENEMY_C. Column 3 copies Global.scrWidth once, when this interface is initialized, so
	 * a later change of width does not reach the table. The reference is final, but any caller can
	 * write its cells.
	 */
	public static int[][] bulletManager={{1,20  ,20 ,Global.scrWidth  ,3 },
		{5,20,20 ,Global.scrWidth,25 },
		{5,20,20,Global.scrWidth,25 }
	};
}
