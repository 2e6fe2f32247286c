/*
 * The hero actor works out its stats from base values, level, buffs and skill percentages. It runs
 * a six-step combo attack and four active skills, each with its own animation, MP cost and
 * cooldown. Each update, playAniState ticks cooldowns, plays the action for Hero_state, starts
 * screen shake on marked frames, and returns to idle when an animation ends. While a skill runs,
 * activeSkill makes the skill's animation drive movement (extraMove) and drawing (paint) in place
 * of the base sprite. init must run first, since it loads the sprite, skills and the motion and
 * shake tables.
 */
package Actor;

import framework.Global;
import framework.animation.Playerr;
import framework.entity.Entity;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

public class XHero extends Actor {
    /**
     * Index into atttype and attFrame for the current combo step; -1 means no combo is in
     * progress. It is static, so every instance shares it.
     */
    public static int attnum = -1;
    /**
     * Animation tier of each of the four skills, filled by getlevel. It picks the resname column,
     * the skill_m row and the shake row.
     */
    static byte[] Actskilllevel = new byte[4];
    /**
     * Each row holds (threshold, tier) pairs, and the first pair whose threshold exceeds the skill
     * level gives the tier. For example, skill level 3 fails 3<2 but passes 3<4, so the tier is 1.
     * If no pair matches, the tier keeps its previous value.
     */
    static byte[][] level_law = {{2, 0, 4, 1, 5, 2}, {2, 0, 4, 1, 5, 2}, {2, 0, 4, 1, 5, 2}, {2, 0, 5, 1}};
    /**
     * Sprite file per skill (row) and tier (column).
     */
    static String[][] resname = {{"A_00_01", "A_00_02", "A_00_03"}, {"A_00_07", "A_00_08", "A_00_09"}, {"A_00_04", "A_00_05", "A_00_06"}, {"A_00_10", "A_00_11"}};
    /**
     * One animation per active skill, rebuilt by initSkill and shared by all instances.
     */
    private static Playerr[] Hero_Skill = new Playerr[4];
    public int DOUBLE = 0;
    public int EVA = 0;
    public int sknum = 0;
    public boolean isDead = false;
    public int[] attD = new int[]{0, 1, 0, 0, 1, 0};
    public int[] isdou = new int[]{0, 0, 0, 1, 0, 1};
    public int[] issk = new int[]{0, 0, 0, 1, 0, 1};
    /**
     * Rows of vertical offsets that issk applies one per call. Row 3 runs 0, 2, -4, 2, which sums
     * to zero.
     */
    public int[][] issknum = new int[][]{{0}, {0}, {0}, {0, 2, -4, 2}, {0}, {0, 4, -8, 4}};
    public boolean isk = false;
    public int basicMp = 250;
    public int AttBuf = 0;
    public int skillMpBuff = 100;
    public int skillEvaBuff = 0;
    /**
     * Loaded from N_jnzp.mid; getSkillShock picks one row, and half its length gives the shake
     * step count.
     */
    public int[][] shock_array = new int[11][];
    public int sk_y = 0;
    public int atid = 0;
    public int basicAtt = 120;
    public int basicHp = 500;
    public int basicDef = 10;
    public int basicDouble = 2;
    public int basicEva = 2;
    /**
     * [current, max], in the same layout as HP.
     */
    public int[] MP = new int[2];
    public int HpBuf = 0;
    public int MpBuf = 0;
    public int DefBuf = 0;
    public int DoubleBuf = 0;
    public int EvaBuf = 0;
    public int skillHpBuff = 100;
    public int skillDoubleBuff = 0;
    /**
     * Set by attack() and cleared at the end of every playAniState, so a combo step holds past its
     * animation end only if attack ran during that update.
     */
    private boolean isatt = false;
    /**
     * Hero_state for each of the six combo steps; each value is also the base action id that
     * playAniState adds the direction to.
     */
    private byte[] atttype = new byte[]{8, 12, 16, 20, 24, 28};
    /**
     * Per-step marker matched against the current frame's lastTime (-1 or -2) in attack(). Entries
     * toggle between -2 and -1 at run time.
     */
    private byte[] attFrame = new byte[]{-1, -1, -1, -1, -2, 0};
    /**
     * 0 when no skill is running; otherwise the Hero_Skill index plus one.
     */
    private int activeSkill = 0;
    /**
     * Per base action: [0] holds the x step and [1] the y step for each frame, read by extraMove.
     */
    private int[][][] hero_m = new int[106][][];
    /**
     * Per skill, rows indexed by action id plus action count times tier, each holding x and y
     * steps per frame.
     */
    private short[][][][] skill_m = new short[4][][][];
    /**
     * The animation whose frames drive shake and bullets: the base sprite for attacks, the skill
     * sprite while a skill runs.
     */
    private Playerr Attanim;

    public XHero(int id, Role target, Entity entity, PMap map) {
        super(id, target, entity, map);
        // Level starts at 1, so the level terms in getHP, getAtt and getDef count from the start.
        LEVEL = 1;
    }

    /**
     * Reloads the sprite, freeing any previous one first, then skills, cooldown lengths and shake
     * and motion tables. Attanim is set as soon as the new ag is built, so the frame update here
     * already reads it.
     */
    @Override
    public void init() {
        // With id -1 no sprite loads; skills, cooldowns and tables still do.
        if (id > -1) {
            if (ag != null) {
                ag.clear();
                ag = null;
            }
            ag = new Playerr(ag, "/rpg/sprite/" + Global.npcList[id].aniFile);
            Attanim = ag;
            hero_m = Tool.getInt3DArray("/rpg/mid/N_00.mid");
            playAniState(map);
            this.setRect();
        }
        type = HERO;
        initSkill();
        // Column 1 of coolingtime holds each skill's full cooldown; column 0 is the live countdown
        // loaded when a skill fires.
        for (int i = 0; i < 4; i++) {
            Global.coolingtime[i][1] = Magic.datas[i].time;
        }
        shock_array = Tool.getInt2DArray("/rpg/mid/N_jnzp.mid");
        skill_m = Tool.getShort4DArray("/rpg/mid/skill_m.mid");
        // Runs last, so level and buffs already feed the new maxima.
        this.initHeroInfo();
    }


    /**
     * While isk is set, each call translates g by the next offset of row id, then clears isk and
     * resets the step after the last one. Row 5 translates by 0, 4, -8 and 4 over four calls.
     */
    public void issk(int id, Graphics g) {
        if (isk) {
            sk_y = issknum[id][sknum];
            g.translate(0, sk_y);
            if (sknum < issknum[id].length - 1) {
                sknum++;
            } else {
                isk = false;
                sknum = 0;
            }
        }
    }

    /**
     * Recomputes maxima and derived stats without refilling: current HP is only clamped down to
     * the new max, and current MP is left as it is.
     */
    public void initHeroInfo() {
        int[] thp = this.getHP();
        // HP may not exist yet on the first call.
        if (HP == null) {
            HP = new int[2];
        }
        HP[1] = thp[1];
        if (HP[0] > HP[1]) {
            HP[0] = HP[1];
        }
        int[] tmp = this.getMP();
        if (MP == null) {
            MP = new int[2];
        }
        MP[1] = tmp[1];
        ATT = getAtt();
        DEF = getDef();
        EVA = getEva();
        DOUBLE = getDouble();
    }

    /**
     * Full refill: both arrays are replaced with new ones whose current value equals the max.
     */
    public void initHpMp() {
        HP = this.getHP();
        MP = this.getMP();
    }

    /**
     * The percentage applies after the sum and integer division truncates. For example, basicHp
     * 500, LEVEL 10, HpBuf 0 and skillHpBuff 100 give 550.
     */
    public int[] getHP() {
        int[] blood = new int[2];
        int thp = basicHp + LEVEL * 5 + HpBuf;
        blood[1] = skillHpBuff * thp / 100;
        blood[0] = blood[1];
        return blood;
    }

    /**
     * MP does not grow with level; with basicMp 250, MpBuf 0 and skillMpBuff 120 the max is 300.
     */
    public int[] getMP() {
        int[] mp = new int[2];
        mp[1] = skillMpBuff * (basicMp + MpBuf) / 100;
        mp[0] = mp[1];
        return mp;
    }

    public int getAtt() {
        int att = basicAtt + LEVEL + AttBuf;
        return att;
    }

    public int getDef() {
        int def = basicDef + LEVEL + DefBuf;
        return def;
    }

    public int getEva() {
        int eva = basicEva + EvaBuf + skillEvaBuff;
        return eva;
    }

    public int getDouble() {
        int Double = basicDouble + DoubleBuf + skillDoubleBuff;
        return Double;
    }

    /**
     * Compares a random draw with half of EVA, so basicEva 2 alone gives a threshold of 1.
     */
    public boolean isEva() {
        return (Tool.getRandom(100) <= (EVA >> 1));
    }

    public boolean isDouble() {
        return (Tool.getRandom(100) <= (DOUBLE >> 1));
    }

    //升到下一级所需的经验
    public int getmaxexp() {
        // Level 1 needs 104 and level 10 needs 500.
        return LEVEL * LEVEL * 4 + 100;
    }

    //判断角色的等级会不会升，并更新角色的各个属性值
    public void islevelup() {
        // The comparison is strict, so experience equal to the threshold does not level up.
        // Starting at level 1 with 250 experience: 250>104 leaves 146 at level 2, then 146>116
        // leaves 30 at level 3, and 30>136 stops.
        boolean levelUp = false;
        while (Global.heroExp > this.getmaxexp() && LEVEL < 9999) {
            levelUp = true;
            Global.heroExp -= this.getmaxexp();
            LEVEL++;
            // Raises the maxima, then refills HP and MP to them.
            initHeroInfo();
            initHpMp();
        }
        if (levelUp) {

            // Shows the effect once per call, near the middle of the collision area with a random
            // offset.
            int[] area = getCurColliArea(map, 2);
            ag.setActorEffect(ag.effData, harm_num, 58
                    , area[0] + (area[2] >> 1) + Tool.getRandom(16) - 8
                    , area[1] + (area[3] >> 1) + 10 + Tool.getRandom(20), 1
                    , 1, 1, -1, 1, 1, game_effect[0], 0);
            // harm_num cycles 0 to 5 as the effect slot.
            harm_num++;
            if (harm_num > 5)
                harm_num = 0;
        }
    }

    /**
     * Rebuilds all four skill animations at their current tiers. The equipment image replaces
     * modules listed in Global.skillcount only while Global.isreplace is 1, and files A_00_06 and
     * A_00_11 are skipped. The flag is left set here.
     */
    public void initSkill() {
        getlevel();
        for (int i = 0; i < Actskilllevel.length; i++) {
            if (Hero_Skill[i] != null) {
                Hero_Skill[i].clear();
                Hero_Skill[i] = null;
            }
            Hero_Skill[i] = new Playerr("/rpg/sprite/" + resname[i][Actskilllevel[i]]);
            if (resname[i][Actskilllevel[i]].equals("A_00_06") || resname[i][Actskilllevel[i]].equals("A_00_11"))
                continue;
            if (Global.isreplace == 1) {
                for (int j = 0; j < Global.skillcount.length; j++) {
                    Hero_Skill[i].ag.modules[Global.skillcount[j]].img = Global.accouterImg;
                }
            }
        }
    }

    /**
     * Rebuilds one skill. isreplace is forced to 1 so the swap always runs for it, then cleared.
     * For A_00_06 or A_00_11 it returns with the flag still 1, so the next paint applies the base
     * sprite swap.
     */
    public void initSkill(int skill) {
        if (Hero_Skill[skill] != null) {
            Hero_Skill[skill].clear();
            Hero_Skill[skill] = null;
        }
        getlevel();
        Hero_Skill[skill] = new Playerr("/rpg/sprite/" + resname[skill][Actskilllevel[skill]]);
        Global.isreplace = 1;
        if (resname[skill][Actskilllevel[skill]].equals("A_00_06") || resname[skill][Actskilllevel[skill]].equals("A_00_11"))
            return;
        if (Global.isreplace == 1) {
            for (int j = 0; j < Global.skillcount.length; j++) {
                Hero_Skill[skill].ag.modules[Global.skillcount[j]].img = Global.accouterImg;
            }
            Global.isreplace = 0;
        }
    }

    /**
     * Walks the pairs of each row and stops at the first threshold above Global.skilllevel.
     */
    public void getlevel() {
        for (int i = 0; i < level_law.length; i++) {
            for (int j = 0; j < level_law[i].length; j += 2) {
                if (Global.skilllevel[i] < level_law[i][j]) {
                    Actskilllevel[i] = level_law[i][j + 1];
                    break;
                }
            }
        }
    }

    @Override
    public void playAniState(PMap map) {
        // Bullets and attack effects are updated only while no script is running.
        if (Global.noneActiveScript) {
            fireBullet(map, map.viewX, map.viewY, mu, Attanim);
            movebullet(weaptype, map, mu, Attanim);
            attackEffect(map, Attanim);
        }
        // Cooldowns tick once per update.
        isSkill();
        this.getprop(map);
        switch (Hero_state) {
            // Idle plays direction+0 and walking plays direction+4, both looping.
            case 0:
                if (!currFrameMoved)
                    ag.playAction(getDirect() + 0, -1);
                else
                    ag.playAction(getDirect() + 4, -1);
                break;
            // The action id is the state plus the direction, played once.
            case 8:
                ag.playAction(getDirect() + 8, 1);
                break;
            case 12:
                ag.playAction(getDirect() + 12, 1);
                break;
            case 16:
                ag.playAction(getDirect() + 16, 1);
                break;
            case 20:
                ag.playAction(getDirect() + 20, 1);
                break;
            case 24:
                ag.playAction(getDirect() + 24, 1);
                break;
            case 28:
                ag.playAction(getDirect() + 28, 1);
                break;
            // Skill states play on the skill sprite, where the direction alone picks the action.
            case 36:
                Hero_Skill[0].playAction(getDirect(), 1);
                Hero_Skill[0].setLoopCount(1);
                break;
            case 40:
                Hero_Skill[1].playAction(getDirect(), 1);
                Hero_Skill[1].setLoopCount(1);
                break;
            case 44:
                Hero_Skill[2].playAction(getDirect(), 1);
                Hero_Skill[2].setLoopCount(1);
                break;
            case 48:
                ag.playAction(getDirect() + 48, 1);
                break;
            case 52:
                ag.playAction(getDirect() + 52, 1);
                break;
            case 56:
                ag.playAction(getDirect() + 56, 1);
                break;
            case 60:
                ag.playAction(60, -1);
                // Climbing with no movement this frame switches to state 68.
                if (!currFrameMoved)
                    setState((byte) 68);
                break;
            case 61:
                ag.playAction(61, 1);
                break;
            case 62:
                // Skill 4 always plays action 0, whatever the direction.
                Hero_Skill[3].playAction(0, 1);
                Hero_Skill[3].setLoopCount(1);
                break;
            case 67:
                ag.playAction(67, 1);
                break;
            case 105:
                ag.playAction(105, 1);
                break;
        }
        //帧持续时间为-7时触发技能震动
        if (Attanim != null) {
            if (Attanim.ag.actions[Attanim.currActionId].lastTime[Attanim.currentFrameID] == -7)
                getSkillShock();
        }
        //动画播放完毕后设置状，设置角色下一个动作
        if (ag.isEnd()) {
            switch (Hero_state) {
                // Combo steps 8 to 24 return to idle only if attack() did not run this update;
                // step 28 and states 48/52 always do.
                case 8:
                    if (!isatt) {
                        this.setState((byte) 0);
                        ag.playAction(getDirect() + 0, -1);
                        attnum = -1;

                    }
                    break;
                case 12:
                    if (!isatt) {
                        this.setState((byte) 0);
                        ag.playAction(getDirect() + 0, -1);
                        attnum = -1;
                    }
                    break;
                case 16:
                    if (!isatt) {
                        this.setState((byte) 0);

                        ag.playAction(getDirect() + 0, -1);
                        attnum = -1;
                    }
                    break;
                case 20:
                    if (!isatt) {
                        this.setState((byte) 0);
                        ag.playAction(getDirect() + 0, -1);
                        attnum = -1;
                    }
                    break;
                case 24:
                    if (!isatt) {
                        this.setState((byte) 0);
                        ag.playAction(getDirect() + 0, -1);
                        attnum = -1;
                    }
                    break;
                case 28:
                    this.setState((byte) 0);
                    ag.playAction(getDirect() + 0, -1);
                    attnum = -1;
                    break;
                case 48:
                case 52:
                    this.setState((byte) 0);
                    ag.playAction(getDirect() + 0, -1);
                    attnum = -1;
                    break;
                case 61:
                    // isDead makes 61 start 105 only once.
                    if (!isDead) {
                        isDead = true;
                        ag.playAction(105, 1);
                        setState((byte) 105);
                    }
                    break;
                case 67:
                    // Clears the death flag and goes back to idle.
                    isDead = false;
                    this.setState((byte) 0);
                    ag.playAction(getDirect() + 0, -1);
                    attnum = -1;
                    break;
                case 105:
                    // Only a 105 reached through 61 opens the death handling.
                    if (isDead) {
                        map.mm.initDeadInfo();
                        MapManager.state = 1;
                    }
                    break;
            }
        }
        if (activeSkill != 0) {
            // When the active skill animation finishes: back to idle, the skill's cooldown starts,
            // and activeSkill returns to 0 so the base sprite is shown again.
            if (Hero_Skill[activeSkill - 1].isEnd()) {
                this.setState((byte) 0);
                attnum = -1;
                ag.setActorEffect(ag.effData, 1, 8, Global.halfScrW, Global.halfScrH, 1, 1, 1, -1, 0, 1, game_effect[0], 1);
                Global.isaheadAvtor = false;
                Global.isSkillbegan[activeSkill - 1] = true;
                activeSkill = 0;
            }
        }
        // Cleared every update, so input handling must call attack() before this method to keep a
        // combo going.
        isatt = false;
        isClimb = false;
    }

    @Override
    public boolean extraMove(PMap map) {
        // Only action states move by table; idle/walk (0 and 4), fly (56) and climb (60 and 68)
        // return false.
        if (Hero_state > 4 && Hero_state != 60 && Hero_state != 68 && Hero_state != 56) {
            if (activeSkill == 0) {
                setMovement(hero_m[ag.currActionId][0][ag.currentFrameID], hero_m[ag.currActionId][1][ag.currentFrameID]);
            } else {
                // Row example: activeSkill 2 at tier 1, action 3, in a sprite with 4 actions gives
                // row 3+4*1=7.
                setMovement(skill_m[activeSkill - 1][
                                Hero_Skill[activeSkill - 1].currActionId
                                        + Hero_Skill[activeSkill - 1].ag.actions.length * Actskilllevel[activeSkill - 1]][0][Hero_Skill[activeSkill - 1].currentFrameID]
                        , skill_m[activeSkill - 1][
                                Hero_Skill[activeSkill - 1].currActionId
                                        + Hero_Skill[activeSkill - 1].ag.actions.length * Actskilllevel[activeSkill - 1]][1][Hero_Skill[activeSkill - 1].currentFrameID]
                );

            }
            int distance;
            // Up and down use the y step, left and right the x step, each scaled by mu for that
            // direction.
            switch (getDirect()) {
                case 0:
                    distance = mu[0] * movement[1];
                    moveDown(map, distance, true);
                    break;
                case 1:
                    distance = mu[1] * movement[1];
                    moveUp(map, distance, true);
                    break;
                case 2:
                    distance = mu[2] * movement[0];
                    moveLeft(map, distance, true);
                    break;
                case 3:
                    distance = mu[3] * movement[0];
                    moveRight(map, distance, true);
                    break;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the state to an actionLvl priority; states 65 and 66 keep the previous level.
     */
    public void setState(byte state) {
        this.Hero_state = state;
        switch (Hero_state) {
            case 0:
                actionLvl = 0;
                break;
            case 4:
                actionLvl = 1;
                break;
            case 8:
            case 12:
            case 16:
            case 20:
            case 24:
            case 28:
                actionLvl = 10;
                break;
            case 36:
            case 40:
            case 44:
            case 62:
                actionLvl = 15;
                break;
            case 48:
            case 52:
                actionLvl = 20;
                break;
            case 56:
                actionLvl = 2;
                break;
            case 60:
            case 68:
                actionLvl = 3;
                break;
            case 61:
            case 105:
                actionLvl = 100;
                break;
            case 65:
            case 66:
                break;
            case 67:
                actionLvl = 99;
                break;
            default:
                actionLvl = 0;
        }
    }

    /**
     * Climbing uses speed 3; flying and idle use speed 8.
     */
    public void setHeroState() {
        if (isClimb) {
            setState((byte) 60);
            setSpeed(3);
        } else {
            if (isFly) {
                setState((byte) 56);
            } else {
                setState((byte) 0);
            }
            setSpeed(8);
        }
    }

    /**
     * The first press starts step 0. Later presses advance only when the current frame's lastTime
     * marker matches attFrame. For example, at step 0 on a -1 frame, attnum becomes 1 and the
     * state becomes 12. At step 4 (marker -2), a first press on a -2 frame only flips it to -1;
     * the next such press flips it back and advances to 5. attFrame[5] is 0 and matches neither
     * marker, so the combo does not advance past step 5.
     */
    public void attack() {
        // No attacks while a skill runs.
        if (activeSkill != 0)
            return;
        if (attnum == -1)
            attnum = 0;
        else if (ag.ag.actions[ag.currActionId].lastTime[ag.currentFrameID] == -1 && attFrame[attnum] == -1) {
            attnum++;
            if (attnum > atttype.length - 1)
                attnum = 0;

        } else if (ag.ag.actions[ag.currActionId].lastTime[ag.currentFrameID] == -2 && attFrame[attnum] == -2) {
            attFrame[attnum] = -1;
        } else if (ag.ag.actions[ag.currActionId].lastTime[ag.currentFrameID] == -2 && attFrame[attnum] == -1) {
            attFrame[attnum] = -2;
            attnum++;
            if (attnum > atttype.length - 1)
                attnum = 0;
        }
        setState(atttype[attnum]);
        isatt = true;
        // Attacks drive shake and bullets from the base sprite, and the skill damage set by
        // Skill1-4 is cleared.
        Attanim = ag;
        Global.Skillhart = 0;
    }


    public void getSkillShock() {
        // Shake row = skill index * 3 + tier. This assumes a skill is active (activeSkill > 0),
        // otherwise the index is negative.
        Global.shockarray_count = (byte) ((activeSkill - 1) * 3 + Actskilllevel[activeSkill - 1]);
        // Rows hold pairs, so the step count is half the row length.
        Global.shockRemain = shock_array[Global.shockarray_count].length / 2;
        Global.shocknum = 0;
    }

    /**
     * Example: basicMP 20, skill level 2 and amendMp 150 give 20*3*150/100=90.
     */
    public int getSkillNeedMp(int id) {
        return Magic.datas[id].basicMP * (Global.skilllevel[id] + 1) * Magic.datas[id].amendMp / 100;
    }

    public void skillLvlup(int id) {
        // Ids 4 and 5 add level*10 to the HP and MP percentages on every call and refill them. Ids
        // 6 and 7 set level*5 outright. For example, skillHpBuff 100 at level 2 becomes 120.
        if (id == 4) {
            skillHpBuff += Global.skilllevel[id] * 10;
            HP = this.getHP();
        } else if (id == 5) {
            skillMpBuff += Global.skilllevel[id] * 10;
            MP = this.getMP();
        } else if (id == 6) {
            skillDoubleBuff = Global.skilllevel[id] * 5;
            DOUBLE = this.getDouble();
        } else if (id == 7) {
            skillEvaBuff = Global.skilllevel[id] * 5;
            EVA = this.getEva();
        }
    }

    /**
     * The skill is refused, and key state reset, if a skill is running, skill 0's cooldown is
     * still active, or MP is short. Otherwise it pays MP, enters state 36 and starts the effects.
     */
    public void Skill1() {
        if (activeSkill != 0) {
            Global.resetKeyState();
            return;
        }
        if (Global.isSkillbegan[0]) {
            Global.resetKeyState();
            return;
        }
        if (MP[0] < this.getSkillNeedMp(0)) {
            Global.resetKeyState();
            return;
        }
        MP[0] -= this.getSkillNeedMp(0);
        if (MP[0] <= 0) {
            MP[0] = 0;
        }
        setState((byte) 36);
        activeSkill = 1;
        ag.setActorEffect(ag.effData, 0, 5, 0, 0, 1, 1, 1, -1, 1, 1, game_effect[0], 0);
        ag.setActorEffect(ag.effData, 1, 6, Global.halfScrW, Global.halfScrH, 1, 1, 1, -1, 0, 1, game_effect[0], 1);
        Attanim = Hero_Skill[0];
        Global.isaheadAvtor = true;
        // The countdown is loaded now but only ticks after playAniState sets isSkillbegan when the
        // animation ends.
        Global.coolingtime[0][0] = Global.coolingtime[0][1];
        // Example: skill level 2 and amendHart 150 give 3*150/100=4, truncated.
        Global.Skillhart = (Global.skilllevel[0] + 1) * Magic.datas[0].amendHart / 100;
    }

    /**
     * Same flow as Skill1 for index 1, with state 40.
     */
    public void Skill2() {
        if (activeSkill != 0) {
            Global.resetKeyState();
            return;
        }
        if (Global.isSkillbegan[1]) {
            Global.resetKeyState();
            return;
        }

        if (MP[0] < this.getSkillNeedMp(1)) {
            Global.resetKeyState();
            return;
        }
        MP[0] -= this.getSkillNeedMp(1);
        if (MP[0] <= 0) {
            MP[0] = 0;
        }
        setState((byte) 40);
        activeSkill = 2;
        ag.setActorEffect(ag.effData, 0, 5, 0, 0, 1, 1, 1, -1, 1, 1, game_effect[0], 0);
        ag.setActorEffect(ag.effData, 1, 6, Global.halfScrW, Global.halfScrH, 1, 1, 1, -1, 0, 1, game_effect[0], 1);
        Attanim = Hero_Skill[1];
        Global.isaheadAvtor = true;
        Global.coolingtime[1][0] = Global.coolingtime[1][1];
        Global.Skillhart = (Global.skilllevel[1] + 1) * Magic.datas[1].amendHart / 100;
    }

    /**
     * Same flow as Skill1 for index 2, with state 44.
     */
    public void Skill3() {
        if (activeSkill != 0) {
            Global.resetKeyState();
            return;
        }
        if (Global.isSkillbegan[2]) {
            Global.resetKeyState();
            return;
        }

        if (MP[0] < this.getSkillNeedMp(2)) {
            Global.resetKeyState();
            return;
        }
        MP[0] -= this.getSkillNeedMp(2);
        if (MP[0] <= 0) {
            MP[0] = 0;
        }
        setState((byte) 44);
        activeSkill = 3;
        ag.setActorEffect(ag.effData, 0, 5, 0, 0, 1, 1, 1, -1, 1, 1, game_effect[0], 0);
        ag.setActorEffect(ag.effData, 1, 6, Global.halfScrW, Global.halfScrH, 1, 1, 1, -1, 0, 1, game_effect[0], 1);
        Attanim = Hero_Skill[2];
        Global.isaheadAvtor = true;
        Global.coolingtime[2][0] = Global.coolingtime[2][1];
        Global.Skillhart = (Global.skilllevel[2] + 1) * Magic.datas[2].amendHart / 100;
    }

    /**
     * Same flow for index 3, with state 62 and screen effect 9 in place of 6.
     */
    public void Skill4() {
        if (activeSkill != 0) {
            Global.resetKeyState();
            return;
        }
        if (Global.isSkillbegan[3]) {
            Global.resetKeyState();
            return;
        }
        if (MP[0] < this.getSkillNeedMp(3)) {
            Global.resetKeyState();
            return;
        }
        MP[0] -= this.getSkillNeedMp(3);
        if (MP[0] <= 0) {
            MP[0] = 0;
        }
        setState((byte) 62);
        activeSkill = 4;
        Attanim = Hero_Skill[3];
        ag.setActorEffect(ag.effData, 0, 5, 0, 0, 1, 1, 1, -1, 1, 1, game_effect[0], 0);
        ag.setActorEffect(ag.effData, 1, 9, Global.halfScrW, Global.halfScrH, 1, 1, 1, -1, 0, 1, game_effect[0], 1);
        Global.isaheadAvtor = true;
        Global.coolingtime[3][0] = Global.coolingtime[3][1];
        Global.Skillhart = (Global.skilllevel[3] + 1) * Magic.datas[3].amendHart / 100;
    }

    /**
     * Each started skill counts down once per call, and its flag clears on the call after the
     * count reaches 0. A count of 3 ticks to 0 over three calls, and the fourth clears it.
     */
    public void isSkill() {
        if (Global.isSkillbegan[0]) {
            if (Global.coolingtime[0][0] > 0) {
                Global.coolingtime[0][0]--;
            } else {
                Global.isSkillbegan[0] = false;
            }
        }
        if (Global.isSkillbegan[1]) {
            if (Global.coolingtime[1][0] > 0) {
                Global.coolingtime[1][0]--;
            } else {
                Global.isSkillbegan[1] = false;
            }
        }
        if (Global.isSkillbegan[2]) {
            if (Global.coolingtime[2][0] > 0) {
                Global.coolingtime[2][0]--;
            } else {
                Global.isSkillbegan[2] = false;
            }
        }
        if (Global.isSkillbegan[3]) {
            if (Global.coolingtime[3][0] > 0) {
                Global.coolingtime[3][0]--;
            } else {
                Global.isSkillbegan[3] = false;
            }
        }
    }

    /**
     * Applies the current frame step to x and y, with the direction factor on x only, and copies
     * the results into temp_x and temp_y.
     */
    public void getscpos() {
        temp_x = x += movement[0] * mu[this.getDirect()];
        temp_y = y += movement[1];
    }

    @Override
    public void paint(Graphics g, int offx, int offy) {
        // The base sprite is hidden while a skill plays. A pending equipment swap is applied to
        // the modules in Global.modcount once, then the flag is cleared.
        if (ag != null && activeSkill == 0) {
            if (Global.isreplace == 1) {
                for (int i = 0; i < Global.modcount.length; i++) {
                    ag.ag.modules[Global.modcount[i]].img = Global.accouterImg;
                }
                Global.isreplace = 0;
            }
            super.paint(g, offx, offy);
        }
        if (Hero_Skill != null) {
            // The skill sprite is drawn at the hero's position relative to the view.
            if (activeSkill != 0)
                Hero_Skill[activeSkill - 1].paint(g, x - map.viewX, y - map.viewY);
        }
        drawbullet(g, offx, offy, weaptype, Attanim);
        // The last slot is not in this loop. Slots with field 7 above 0 and field 0 equal to 0 are
        // drawn at the hero, raised by half the walking hero's height.
        for (int i = 0; i < ag.effData.length - 1; i++) {
            if (ag.effData[i][7] > 0
                    && ag.effData[i][0] == 0) {
                ag.draweffect(ag.effData[i], x - offx, y - offy - (Global.walkHero.height >> 1), g, ag.eff[i]);
            }
        }
        int[] area = getColliArea(map, 2);
        // Slot 21 is drawn at the collision area's corner.
        ag.draweffect(ag.effData[21], area[0] - offx, area[1] - offy, g, ag.eff[21]);
        // Each hit number entry is drawn in turn.
        for (int i = 0; i < hitnum.length; i++) {
            drawhitnum(g, heroharmoff, offx, offy, hitnum[i]);
        }
    }
}
