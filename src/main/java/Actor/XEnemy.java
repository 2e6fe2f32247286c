/*
 * Builds and runs one enemy on a map: the constructor reads the map's level, loads animation and
 * per-frame movement tables, derives HP, attack and defence from per-id rates, and registers the
 * boss ids with the map manager. Each frame playAniState moves drops and bullets, runs whichever
 * AI state machine matches the id (normal ids 0 to 24, bosses 28 to 38, fixed objects 42 and up),
 * and then advances the animation. Every state machine stores a chain index in AChain, which is an
 * index into ActionChain[enemyId], and lets controlActionChainPlay step through it. On death the
 * enemy spawns drop items and may start its bound script.
 */
package Actor;

import framework.Global;
import framework.animation.CollisionArea;
import framework.animation.Playerr;
import framework.beans.EnemyTemplate;
import framework.entity.Entity;
import framework.map.MapManager;
import framework.map.perspective.PMap;
import framework.map.sprite.Role;
import framework.map.sprite.ai.AIList;
import framework.script.ScFuncLib;
import framework.script.ScInterPreter;
import framework.script.Script;
import framework.subsystems.MapLv;
import framework.util.Tool;

import javax.microedition.lcdui.Graphics;

public class XEnemy extends Actor
{
  /**
   * Per-id AI table, indexed by enemy id and then by row. Every value except the range and percent
   * fields is a chain index into ActionChain for the same id, so each row of ActionChain[id] must
   * exist for any index stored here. Row layout depends on the controller: for ids 0 to 24, rows 0
   * and 1 hold ranges and idle or approach chains, row 2 the hit chains picked by BeatenType, row
   * 3 the drop-step chain, row 4 the chain run after a finished chain, and row 5 the death chain.
   * Ids 25 to 27 have empty entries.
   */
  static int[][][] AiRate = new int[][][] { { { 160, 100, 0, 3, 2 }, { 160, 100, 0, 3, 2 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 160, 100, 0, 3, 2 }, { 160, 100, 0, 3, 2 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 160, 100, 0, 3, 2 }, { 160, 100, 0, 3, 2 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 100, 50, 0, 3, 1 }, { 100, 50, 0, 3, 2 }, { 4, 5, 6 }, { 7 }, { 8 } }, { { 100, 50, 0, 3, 1 }, { 100, 50, 0, 3, 2 }, { 4, 5, 6 }, { 7 }, { 8 } }, { { 100, 50, 0, 3, 1 }, { 100, 50, 0, 3, 2 }, { 4, 5, 6 }, { 7 }, { 8 } }, { { 80, 64, 0, 3, 1 }, { 80, 64, 0, 3, 1 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 80, 64, 0, 3, 1 }, { 80, 64, 0, 3, 1 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 80, 64, 0, 3, 1 }, { 80, 64, 0, 3, 1 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 100, 50, 0, 3, 1 }, { 100, 50, 0, 3, 1 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 100, 50, 0, 3, 1 }, { 100, 50, 0, 3, 1 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 100, 50, 0, 3, 1 }, { 100, 50, 0, 3, 1 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 100, 50, 0, 3, 1 }, { 100, 50, 0, 3, 1 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 120, 70, 0, 3, 1 }, { 120, 70, 0, 3, 2 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 120, 70, 0, 3, 1 }, { 120, 70, 0, 3, 2 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 120, 70, 0, 3, 1 }, { 120, 70, 0, 3, 2 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 120, 70, 0, 3, 1 }, { 120, 70, 0, 3, 2 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 100, 80, 0, 3, 1 }, { 100, 80, 0, 3, 2 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 100, 80, 0, 3, 1 }, { 100, 80, 0, 3, 2 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 100, 80, 0, 3, 1 }, { 100, 80, 0, 3, 2 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 100, 80, 0, 3, 1 }, { 100, 80, 0, 3, 2 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 100, 80, 0, 3, 1 }, { 100, 80, 0, 3, 2 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 160, 50, 0, 3, 1 }, { 160, 50, 0, 3, 1 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 160, 50, 0, 3, 1 }, { 160, 50, 0, 3, 1 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 160, 50, 0, 3, 1 }, { 160, 50, 0, 3, 1 }, { 4, 5, 6 }, { 7 }, { 8 }, { 9 } }, {  }, {  }, {  }, { { 200, 30, 60, 0, 1, 2 }, { 3, 4 }, { 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 200, 30, 60, 0, 1, 2 }, { 3, 4 }, { 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 200, 30, 60, 0, 1, 2 }, { 3, 4 }, { 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 200, 30, 60, 0, 1, 2 }, { 3, 4 }, { 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 200, 30, 60, 0, 1, 2 }, { 3, 4 }, { 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 200, 30, 60, 0, 1, 2 }, { 3, 4 }, { 5, 6 }, { 7 }, { 8 }, { 9 } }, { { 170, 0 }, { 3, 4, 5, 6, 7 }, { 8, 9, 9 }, { 10 }, { 11 } }, { { 170, 0 }, { 3, 4, 5, 6, 7 }, { 8, 9, 9 }, { 10 }, { 11 } }, { { 170, 0 }, { 3, 4, 5, 6, 7 }, { 8, 9, 9 }, { 10 }, { 11 } }, { { 150, 100, 50, 0 }, { 1, 2, 3, 4 }, { 5, 6, 6 }, { 7 }, { 8 }, { 9 } }, { { 150, 100, 50, 0 }, { 1, 2, 3, 4, 5 }, { 6, 7, 7 }, { 8 }, { 9 }, { 10 } } };
  /**
   * Built once by the static block; indexed [enemy id][chain index][step] and read by the AI
   * controllers and by extraMove.
   */
  public static int[][][] ActionChain;
  /**
   * Replaced in init by the table loaded from e_num.mid, indexed by enemy id.
   */
  int[] e_num;
  /**
   * Per-frame movement table, indexed [action id][0 or 1][frame id]; extraMove reads row 0 and row
   * 1 as the two movement components for the current frame.
   */
  int[][][] enemy_m;
  /**
   * Frames counted in AI state 3; reset to 0 when the wait ends so the next wait starts fresh.
   */
  public int curDelay;
  /**
   * Reused by drawblood to hold the collision areas of the current animation frame.
   */
  CollisionArea[] simColl;
  /**
   * Starting HP for ids 42 to 47, indexed by id minus 42, so the array needs one entry per id in
   * that range.
   */
  int[] blood;
  /**
   * Its bindScript names the script to load on death; the string "0" means no script is started.
   */
  public EnemyTemplate template;
  /**
   * Frames spent in AI state 3 before choosing again.
   */
  public final int waitDelay = 12;
  /**
   * State-3 wait used by bossAI_1.
   */
  public final int dragonWaitDelay = 36;
  /**
   * Roll thresholds out of 100 for bossAI_1, one row per HP band: row 0 above 70 percent, row 1
   * above 40 percent, row 2 at or below 40 percent.
   */
  private final int[][] attDelay = { { 40, 60 }, { 30, 70 }, { 15, 30, 50, 70, 100 } };
  /**
   * These four counts set how many drop items of each kind setProp creates; they are copied from
   * EnemyPrate in init.
   */
  public int hpqnum;
  public int mpqnum;
  public int moneyqnum;
  public int expqnum;

  /**
   * Order matters here: LEVEL must be set before init because getState inside init scales stats by
   * it, and blood must exist before getMachinery reads it. Ids 15, 21 and 28 to 38 are added to mm
   * as boss roles.
   */
  public XEnemy(MapManager mm, int id, int level, Entity entity, Role target, PMap map, EnemyTemplate template)
  {
    // The first argument, -1, is passed to the Actor constructor unchanged.
    super(-1, target, entity, map);

    this.e_num = new int[48];
    // Six entries, one per fixed-object id from 42 to 47.
    this.blood = new int[] { 1, 1, 2, 5, 1, 1 };

    // Scans MapLv.datas for the entry whose name plus ".map" equals this map's name and takes its
    // level. If no entry matches, LEVEL keeps whatever value Actor gave it.
    for (int i = 0; i < MapLv.datas.length; i++) {
      String tmpName = MapLv.datas[i].mapName + ".map";
      if (tmpName.equals(map.mapName)) {
        this.LEVEL = MapLv.datas[i].mapLevel;
        break;
      }

    }

    // enemyId has to be set before init, and init in turn runs before template is stored, so init
    // and getState cannot rely on template.
    this.enemyId = id;
    init(id);
    this.template = template;

    this.entity = entity;
    this.type = ENEMY;
    // Only acts for ids 42 and up. It overwrites the HP slots with the fixed value from blood,
    // because getState leaves HP untouched for those ids.
    getMachinery(this.enemyId);
    // Boss registration uses the same id set that paint excludes from the small health bar.
    if ((id == 15) || (id == 21) || ((id >= 28) && (id <= 38)))
      mm.addBossRoles(this);
  }

  /**
   * Reloads the animation and stats for an id. It may be called again on a live enemy, so it
   * releases the previous ag first.
   */
  public void init(int id)
  {
    // Clears and drops the old ag before a new one is built for the requested sprite.
    if (this.ag != null) {
      this.ag.clear();
      this.ag = null;
    }
    this.ag = new Playerr("/rpg/sprite/" + Global.enemys[id].ani);

    // e_num is loaded from file on every call, and the new array replaces the 48-slot one made in
    // the constructor.
    this.e_num = Tool.getInt1DArray("/rpg/mid/e_num.mid");

    // The movement table is only loaded when enemy_m is still null. A later init call with a
    // different id therefore keeps the table loaded for the first id.
    if (this.enemy_m == null) {
      this.enemy_m = new int[this.e_num[id]][][];
      this.enemy_m = Tool.getInt3DArray("/rpg/mid/" + Global.enemys[id].ani + ".mid");
      for (int i = 0; i < this.enemy_m.length; i++)
      {
        
      }
    }

    // Forces action 0 to play with loop count -1 and marks the enemy enabled and AI-driven before
    // the stats are read.
    this.name = Global.enemys[id].name;
    this.ag.playAction(0, -1);
    this.forceAction = true;
    setRect();
    this.enable = true;
    this.AIable = true;
    // The rate fields must be set before getState runs below, because getblood, getAtt and getDef
    // multiply by them.
    this.BloodRate = EnemyPrate.datas[id].bloodrate;

    this.AttRate = EnemyPrate.datas[id].attrate;
    this.DefRate = EnemyPrate.datas[id].defrate;
    this.HartLess = EnemyPrate.datas[id].hartless;

    this.speed = EnemyPrate.datas[id].step;
    this.hpqnum = EnemyPrate.datas[id].hpqnum;
    this.mpqnum = EnemyPrate.datas[id].mpqnum;

    this.moneyqnum = EnemyPrate.datas[id].moneyqnum;

    this.expqnum = EnemyPrate.datas[id].expqnum;

    // speed is assigned directly above and also passed through setSpeed with the same step value.
    setSpeed(EnemyPrate.datas[id].step);

    // Only weapon types 0, 1 and 2 get bullet storage.
    byte[] bulletTypes = { 0, 1, 2 };

    // One slot per weapon type in bulletManager. A listed type gets bulletManager[type][4] bullets
    // of 15 ints each; any other type stays null.
    this.bullets = new int[bulletManager.length][][];
    for (int weaponType = 0; weaponType < this.bullets.length; weaponType++)
      if (Tool.indexOfByte((byte) weaponType, bulletTypes) >= 0) {
        this.bullets[weaponType] = new int[bulletManager[weaponType][4]][15];
      }

    // Runs after LEVEL and the rates are set, so HP, ATT and DEF reflect both.
    getState(id);

    // Movement uses the A* style from AIList.
    setMoveStyle(AIList.ASTAR);
  }

  /**
   * Ids below 42 get level-scaled stats. Ids 42 and up keep their HP from getMachinery, and their
   * ATT and DEF are left as they are.
   */
  public void getState(int id) {
    if (id < 42) {
      this.HP = getblood(this.LEVEL);
      this.ATT = getAtt(this.LEVEL);
      this.DEF = getDef(this.LEVEL);
    }
  }

  /**
   * HP[1] mirrors HP[0], so a fixed object starts at full health. This is the same condition
   * controlMachineryAi uses for id 44.
   */
  public void getMachinery(int id) {
    if (id >= 42) {
      
      this.HP[0] = this.blood[(id - 42)];
      this.HP[1] = this.HP[0];
    }
  }

  /**
   * Returns a fresh two-slot array with current and max HP equal. For example, level 10 and
   * BloodRate 150 give (20 + 1000) * 150 / 100 = 1530, using integer division.
   */
  public int[] getblood(int level)
  {
    int[] blood = new int[2];
    blood[0] = ((level * 2 + 1000) * this.BloodRate / 100);
    blood[1] = blood[0];
    return blood;
  }

  /**
   * Level 10 with AttRate 200 gives (10 + 20) * 200 / 100 = 60.
   */
  public int getAtt(int level) {
    int att = (level + 20) * this.AttRate / 100;
    return att;
  }

  /**
   * Level 10 with DefRate 80 gives (10 + 50) * 80 / 100 = 48.
   */
  public int getDef(int level) {
    int att = (level + 50) * this.DefRate / 100;
    return att;
  }

  /**
   * Level 10 gives 90, or 900 when Global.isMultiple is set.
   */
  public int getExp(int level) {
    int tmpExp = level * 9;
    if (Global.isMultiple) {
      tmpExp *= 10;
    }

    return tmpExp;
  }

  /**
   * The level argument is ignored; every drop carries 100.
   */
  public int getMoney(int level) {
    return 100;
  }

  /**
   * Replaces any earlier drop array with a new one and places every item at the enemy's current
   * position. Zero counts give an empty array, and paint and playAniState then simply skip it.
   */
  public void setProp() {
    this.e_prop = new XProp[this.hpqnum + this.mpqnum + this.moneyqnum + this.expqnum];

    // Slots are filled in blocks by kind: the first hpqnum get type 0, then mpqnum get type 5,
    // then moneyqnum get type 10, and the rest get type 15. For example, counts 2, 1, 0, 3 give
    // types 0, 0, 5, 15, 15, 15. Each item gets its own Tool.getRandom(8) value and the same money
    // and exp values.
    for (int i = 0; i < this.e_prop.length; i++) {
      int temp = Tool.getRandom(8);
      if (i < this.hpqnum)
      {
        this.e_prop[i] = new XProp(0, this.x, this.y, temp);
        this.e_prop[i].initInfo(getMoney(this.LEVEL), getExp(this.LEVEL));
      }
      else if (i < this.hpqnum + this.mpqnum)
      {
        this.e_prop[i] = new XProp(5, this.x, this.y, temp);
        this.e_prop[i].initInfo(getMoney(this.LEVEL), getExp(this.LEVEL));
      }
      else if (i < this.hpqnum + this.mpqnum + this.moneyqnum)
      {
        this.e_prop[i] = new XProp(10, this.x, this.y, temp);
        this.e_prop[i].initInfo(getMoney(this.LEVEL), getExp(this.LEVEL));
      }
      else
      {
        this.e_prop[i] = new XProp(15, this.x, this.y, temp);
        this.e_prop[i].initInfo(getMoney(this.LEVEL), getExp(this.LEVEL));
      }
    }
  }

  /**
   * Draws a small health bar above each type-2 collision area of the current frame. HP[1] must be
   * nonzero, because it is the divisor of the fill width.
   */
  public void drawblood(Graphics g, int offx, int offy) {
    this.simColl = null;

    this.simColl = this.ag.getCurrFrame().getCollisionAreas();
    // The bar is centred on x: the outline spans x - 12 to x + 12, and its top sits 4 pixels above
    // the area's y offset. Screen position is found by subtracting offx and offy.
    for (int i = 0; i < this.simColl.length; i++)
      if (this.simColl[i].type == 2)
      {
        g.setColor(0);
        g.drawRect(this.x - 12 - offx, this.y + this.simColl[i].y - 4 - offy, 24, 4);
        g.setColor(16711680);
        // The fill is at most 23 pixels wide, one inside the 24-pixel outline. For example, 765 of
        // 1530 HP gives 765 * 23 / 1530 = 11 pixels.
        int w = this.HP[0] * 23 / this.HP[1];
        g.fillRect(this.x - 11 - offx, this.y + this.simColl[i].y - 3 - offy, w, 3);
      }
  }

  /**
   * Draws the sprite and health bar only when visible. Bullets, effects, hit numbers and drops are
   * drawn on every call, even when the sprite is hidden.
   */
  @Override
  public void paint(Graphics g, int offx, int offy)
  {
    if ((this.ag != null) && (isVisible())) {
      super.paint(g, offx, offy);
      // The bar is skipped for ids 15, 21 and everything from 28 up, which covers the ids
      // registered as bosses in the constructor, and also once HP reaches zero.
      if ((this.enemyId != 15) && (this.enemyId != 21) && (this.enemyId < 28) && (this.HP[0] > 0)) {
        drawblood(g, offx, offy);
      }
    }

    // Bullets use the enemy's weaptype and ag, so a bullet keeps being drawn after its owner is
    // hidden.
    drawbullet(g, offx, offy, this.weaptype, this.ag);
    int i;
    // Draws each effect whose slot 7 is positive and slot 0 is zero, at the enemy's screen
    // position.
    for (i = 0; i < this.ag.effData.length; i++)
      if ((this.ag.effData[i][7] > 0) && (this.ag.effData[i][0] == 0)) {
        this.ag.draweffect(this.ag.effData[i], this.x - offx, this.y - offy, g, this.ag.eff[i]);
      }
    for (i = 0; i < this.hitnum.length; i++) {
      drawhitnum(g, this.enemyharmoff, offx, offy, this.hitnum[i]);
    }
    // Items whose proptype has become -1 are skipped rather than removed.
    if (this.e_prop != null)
      for (i = 0; i < this.e_prop.length; i++)
        if ((this.e_prop[i] != null) && (this.e_prop[i].proptype != -1))
          this.e_prop[i].paint(g, offx, offy);
  }

  /**
   * Only acts when the walking hero's HP is at or below zero. It then sets Global.isGod, clears
   * isDead, sets state 67 and restores HP to 10, so the hero is alive while the bound script runs.
   */
  private void rebornHero()
  {
    if (Global.walkHero.HP[0] <= 0) {
      Global.isGod = true;
      Global.walkHero.isDead = false;

      Global.walkHero.setState((byte)67);
      Global.walkHero.HP[0] = 10;
    }
  }

  /**
   * State machine for ids 0 to 24. State 0 picks a chain, 1 handles the drop and disable step, 2
   * picks a hit reaction, 3 waits 12 frames, 4 plays the chain to its end, and 5 plays the death
   * chain and may fire the bound script.
   */
  public void controlEnemyAi(XHero player)
  {
    // Bosses and fixed objects have their own controllers, and AiRate entries for ids 25 to 27 are
    // empty, so anything above 24 leaves at once.
    if ((!this.AIable) || (this.enemyId > 24)) {
      return;
    }

    // The state blocks are separate ifs in order 0 to 5. A state moved to 4 here, or in states 1
    // and 2, has its chain stepped by the state-4 block within this same call.
    if (this.AI_state == 0) {
      // These ids always use row 0. Close gives row 0 column 4, on screen gives column 3, and off
      // screen gives column 2.
      if (((this.enemyId >= 0) && (this.enemyId <= 2)) || ((this.enemyId >= 6) && (this.enemyId <= 12)) || ((this.enemyId >= 22) && (this.enemyId <= 24))) {
        if (isInScreen())
        {
          // When close, chain [0][4] is used. When on screen but not close, [0][3]. Off screen,
          // [0][2]. Row 0 column 1 is the closeness range passed to closeWithin.
          if (closeWithin(this.target, AiRate[this.enemyId][0][1])) {
            this.AChain = AiRate[this.enemyId][0][4];

            this.AChainIndex = 0;
          } else {
            this.AChain = AiRate[this.enemyId][0][3];

            this.AChainIndex = 0;
          }
        } else {
          this.AChain = AiRate[this.enemyId][0][2];

          this.AChainIndex = 0;
        }

        this.forceAction = true;
        this.AI_state = 4;
      }
      else if (this.target.LEVEL < 1000) {
        // The remaining ids use row 0 while the target's LEVEL is below 1000. For id 3, being
        // within 50 of the target then gives chain 1.
        if (isInScreen()) {
          if (closeWithin(this.target, AiRate[this.enemyId][0][1])) {
            this.AChain = AiRate[this.enemyId][0][4];
            this.AChainIndex = 0;
          } else {
            this.AChain = AiRate[this.enemyId][0][3];
            this.AChainIndex = 0;
          }
        }
        else {
          this.AChain = AiRate[this.enemyId][0][2];
          this.AChainIndex = 0;
        }
      }
      else
      {
        // At a target LEVEL of 1000 or more, row 1 is used instead. For id 3 a close target then
        // gives chain 2 rather than 1.
        if (isInScreen()) {
          if (closeWithin(this.target, AiRate[this.enemyId][1][1])) {
            this.AChain = AiRate[this.enemyId][1][4];
            this.AChainIndex = 0;
          } else {
            this.AChain = AiRate[this.enemyId][1][3];
            this.AChainIndex = 0;
          }
        }
        else {
          this.AChain = AiRate[this.enemyId][1][2];
          this.AChainIndex = 0;
        }
      }

      this.forceAction = true;
      this.AI_state = 4;
    }

    // No code in this class sets AI_state to 1 or 2, so these transitions start from outside.
    // Drops are created before disabling, and both happen once because the state moves on to 4.
    if (this.AI_state == 1) {
      clearWayPoint();
      setProp();

      this.AChain = AiRate[this.enemyId][3][0];

      // Ids 3 to 5 stay enabled here. playAniState hides and disables them when their attack or
      // death animation ends.
      if ((this.enemyId < 3) || (this.enemyId > 5)) {
        this.enable = false;
      }

      // The shared Global.isalldead flag is refreshed before the death states read it in state 5.
      Global.isalldead = isAllDead();

      this.AChainIndex = 0;
      this.forceAction = true;
      this.AI_state = 4;
    }

    // A BeatenType outside 0 to 2 matches no case, so the current AChain is kept and restarted
    // from step 0.
    if (this.AI_state == 2) {
      clearWayPoint();
      // Rows 2 of these ids have three entries, one per BeatenType.
      switch (this.BeatenType) {
      case 0:
        this.AChain = AiRate[this.enemyId][2][0];

        break;
      case 1:
        this.AChain = AiRate[this.enemyId][2][1];

        break;
      case 2:
        this.AChain = AiRate[this.enemyId][2][2];
      }

      this.AChainIndex = 0;
      this.forceAction = true;
      this.AI_state = 4;
    }

    // The chain picked when state 4 ended keeps playing while curDelay counts up. After waitDelay
    // frames (12) the next call returns to state 0 to choose again.
    if (this.AI_state == 3) {
      controlActionChainPlay(ActionChain, this.enemyId, player.x, player.y, Global.walkHero);

      this.curDelay += 1;
      if (this.curDelay >= this.waitDelay) {
        this.curDelay = 0;
        this.AI_state = 0;
      }

    }

    // Steps the current chain. Nothing else happens until AChain becomes -1 and the current frame
    // did not move the enemy.
    if (this.AI_state == 4) {
      controlActionChainPlay(ActionChain, this.enemyId, player.x, player.y, Global.walkHero);
      if ((this.AChain != -1) || (this.currFrameMoved)) {
        return;
      }
      // A living enemy takes its row-4 chain and waits in state 3.
      if (this.HP[0] > 0) {
        this.AChain = AiRate[this.enemyId][4][0];

        this.AChainIndex = 0;
        this.forceAction = true;
        this.AI_state = 3;
      }
      else if ((this.enemyId < 3) || (this.enemyId > 5)) {
        // Ids 3 to 5 have only five AiRate rows, so there is no row 5 for them. They stay in state
        // 4 with no chain, and playAniState retires them instead.
        this.AChain = AiRate[this.enemyId][5][0];

        this.AChainIndex = 0;
        this.forceAction = true;
        this.AI_state = 5;
      }

    }

    // Keeps playing the death chain. The script step repeats on every call that reaches here, and
    // playAniState only calls this while Global.noneActiveScript is true.
    if (this.AI_state == 5) {
      controlActionChainPlay(ActionChain, this.enemyId, player.x, player.y, Global.walkHero);

      // Id 0 starts its bound script without waiting for all enemies to be dead.
      if (this.enemyId == 0) {
        if (!this.template.bindScript.equals("0")) {
          rebornHero();
          Script script = ScInterPreter.LoadScript("/rpg/script/" + this.template.bindScript, this, true);

          ScInterPreter.regScript(script);
        }

      }
      else if ((Global.isalldead == 1) && (!this.template.bindScript.equals("0"))) {
        // Every other id starts its script only when Global.isalldead equals 1.
        rebornHero();
        Script script = ScInterPreter.LoadScript("/rpg/script/" + this.template.bindScript, this, true);

        ScInterPreter.regScript(script);
      }
    }
  }

  /**
   * Inclusive test against the view rectangle. With viewX 100 and scrWidth 240, x from 100 to 340
   * counts as on screen.
   */
  public boolean isInScreen()
  {
    boolean temp = false;
    // Both edges are inclusive, so an enemy exactly on the right or bottom border still counts.
    if ((this.x - this.map.viewX >= 0) && (this.x - this.map.viewX <= Global.scrWidth) && (this.y - this.map.viewY >= 0) && (this.y - this.map.viewY <= Global.scrHeight))
    {
      temp = true;
    }
    return temp;
  }

  /**
   * Routes boss ids to their AI: 28 to 33, 34 to 36, and 37 and 38.
   */
  public void controlBossAi(XHero player) {
    if (this.AIable)
      if ((this.enemyId >= 28) && (this.enemyId <= 33))
        bossAI_0(player);
      else if ((this.enemyId >= 34) && (this.enemyId <= 36))
        bossAI_1(player);
      else if ((this.enemyId >= 37) && (this.enemyId < 39))
        bossAI_2(player);
  }

  /**
   * Range-based chain choice for ids 37 and 38. Row 0 holds three ranges from widest to narrowest
   * plus the chain for out of range, and row 1 holds the attack chains.
   */
  private void bossAI_2(XHero player)
  {
    // The narrowest range (column 2) is tested first, so the closest band that applies wins.
    // Column 1 is checked next, then column 0.
    if (this.AI_state == 0) {
      if (closeWithin(this.target, AiRate[this.enemyId][0][2])) {
        Tool.getRandom(100);
        if (this.enemyId == 37) {
          // For id 37 a roll of 47 gives 47 % 3 = 2, so row 1 column 2, which is chain 3. Id 38
          // uses % 4 and can reach column 3.
          int chain = Tool.getRandom(100);
          chain %= 3;
          this.AChain = AiRate[this.enemyId][1][chain];
        }
        else if (this.enemyId == 38) {
          int chain = Tool.getRandom(100);
          chain %= 4;
          this.AChain = AiRate[this.enemyId][1][chain];
        }
      }
      else if (closeWithin(this.target, AiRate[this.enemyId][0][1])) {
        // Both ids take row 1 column 1 in the middle band.
        this.AChain = AiRate[this.enemyId][1][1];
      } else if (closeWithin(this.target, AiRate[this.enemyId][0][0])) {
        // In the outer band, id 37 takes column 2 or 3 and id 38 takes column 2, 3 or 4, because
        // the roll is offset by 2.
        if (this.enemyId == 37) {
          int chain = Tool.getRandom(100);
          chain %= 2;
          this.AChain = AiRate[this.enemyId][1][(chain + 2)];
        }
        else if (this.enemyId == 38) {
          int chain = Tool.getRandom(100);
          chain %= 3;
          this.AChain = AiRate[this.enemyId][1][(chain + 2)];
        }
      }
      else {
        // Out of every range, column 3 of row 0 is used, which is chain 0 for both ids.
        this.AChain = AiRate[this.enemyId][0][3];
      }

      this.AChainIndex = 0;
      this.forceAction = true;
      this.AI_state = 4;
    }

    // Same drop and disable step as the normal enemies, except these ids are always disabled.
    if (this.AI_state == 1) {
      clearWayPoint();
      setProp();

      this.AChain = AiRate[this.enemyId][3][0];

      this.enable = false;

      Global.isalldead = isAllDead();

      this.AChainIndex = 0;
      this.forceAction = true;
      this.AI_state = 4;
    }

    // The row 2 tables for these ids have three entries, but only columns 0 and 1 are chosen here.
    if (this.AI_state == 2) {
      clearWayPoint();
      switch (this.BeatenType) {
      case 0:
        this.AChain = AiRate[this.enemyId][2][0];

        break;
      case 1:
      // BeatenType 1 and 2 share the same hit chain.
      case 2:
        this.AChain = AiRate[this.enemyId][2][1];
      }

      this.AChainIndex = 0;
      this.forceAction = true;
      this.AI_state = 4;
    }

    // Waits the 12-frame waitDelay, not dragonWaitDelay.
    if (this.AI_state == 3) {
      controlActionChainPlay(ActionChain, this.enemyId, player.x, player.y, Global.walkHero);

      this.curDelay += 1;
      if (this.curDelay >= this.waitDelay) {
        this.curDelay = 0;
        this.AI_state = 0;
      }

    }

    // On finishing, a living boss goes to its row-4 chain and state 3, and a dead one goes to its
    // row-5 chain and state 5.
    if (this.AI_state == 4) {
      controlActionChainPlay(ActionChain, this.enemyId, player.x, player.y, Global.walkHero);
      if ((this.AChain != -1) || (this.currFrameMoved)) {
        return;
      }
      if (this.HP[0] > 0) {
        this.AChain = AiRate[this.enemyId][4][0];

        this.AChainIndex = 0;
        this.forceAction = true;
        this.AI_state = 3;
      }
      else {
        // Row 5 is chain 9 for id 37 and chain 10 for id 38. Each is the last row of that id's
        // ActionChain.
        this.AChain = AiRate[this.enemyId][5][0];

        this.AChainIndex = 0;
        this.forceAction = true;
        this.AI_state = 5;
      }

    }

    // Unlike the other controllers, no id here is exempt from the Global.isalldead check.
    if (this.AI_state == 5) {
      controlActionChainPlay(ActionChain, this.enemyId, player.x, player.y, Global.walkHero);

      if ((Global.isalldead == 1) && (!this.template.bindScript.equals("0"))) {
        rebornHero();
        Script script = ScInterPreter.LoadScript("/rpg/script/" + this.template.bindScript, this, true);

        ScInterPreter.regScript(script);
      }
    }
  }

  /**
   * Chain choice for ids 34 to 36. Inside the range in row 0 column 0, the current HP band and a
   * roll against attDelay pick from row 1; outside it, row 0 column 1 is used.
   */
  private void bossAI_1(XHero player)
  {
    if (this.AI_state == 0) {
      // The range is 170 for all three ids.
      if (closeWithin(this.target, AiRate[this.enemyId][0][0])) {
        // The bands are computed from max HP: with 1530 max, above 1071 is the first band, above
        // 612 the second, and the rest the third.
        if (this.HP[0] > this.HP[1] * 70 / 100) {
          int chain = Tool.getRandom(100);
          // This compare uses <= while the other bands use <, so a roll of exactly 60 still takes
          // column 0.
          if (chain <= this.attDelay[0][1])
            this.AChain = AiRate[this.enemyId][1][0];
          else {
            this.AChain = AiRate[this.enemyId][1][1];
          }
        }
        else if (this.HP[0] > this.HP[1] * 40 / 100) {
          // In the middle band, a roll below 70 gives column 1 and the rest give column 2.
          int chain = Tool.getRandom(100);
          if (chain < this.attDelay[1][1])
            this.AChain = AiRate[this.enemyId][1][1];
          else
            this.AChain = AiRate[this.enemyId][1][2];
        }
        else {
          // The low-HP band splits at 15, 30, 50 and 70 into columns 0 to 4. A roll of 72 lands in
          // column 4, which is chain 7.
          int chain = Tool.getRandom(100);
          if (chain < this.attDelay[2][0])
            this.AChain = AiRate[this.enemyId][1][0];
          else if ((chain >= this.attDelay[2][0]) && (chain < this.attDelay[2][1]))
            this.AChain = AiRate[this.enemyId][1][1];
          else if ((chain >= this.attDelay[2][1]) && (chain < this.attDelay[2][2]))
            this.AChain = AiRate[this.enemyId][1][2];
          else if ((chain >= this.attDelay[2][2]) && (chain < this.attDelay[2][3]))
            this.AChain = AiRate[this.enemyId][1][3];
          else {
            this.AChain = AiRate[this.enemyId][1][4];
          }

        }

      }
      else
      {
        // Out of range, the idle chain 0 is used.
        this.AChain = AiRate[this.enemyId][0][1];
      }

      this.AChainIndex = 0;
      this.forceAction = true;
      this.AI_state = 4;
    }

    // Row 3 holds chain 10, the drop-step chain for these ids.
    if (this.AI_state == 1) {
      clearWayPoint();
      setProp();

      this.AChain = AiRate[this.enemyId][3][0];

      this.enable = false;

      Global.isalldead = isAllDead();

      this.AChainIndex = 0;
      this.forceAction = true;
      this.AI_state = 4;
    }

    if (this.AI_state == 2) {
      clearWayPoint();
      switch (this.BeatenType) {
      case 0:
        this.AChain = AiRate[this.enemyId][2][0];

        break;
      case 1:
        this.AChain = AiRate[this.enemyId][2][1];

        break;
      case 2:
        this.AChain = AiRate[this.enemyId][2][2];
      }

      this.AChainIndex = 0;
      this.forceAction = true;
      this.AI_state = 4;
    }

    // These ids wait 36 frames between choices instead of 12.
    if (this.AI_state == 3) {
      controlActionChainPlay(ActionChain, this.enemyId, player.x, player.y, Global.walkHero);

      this.curDelay += 1;
      if (this.curDelay >= this.dragonWaitDelay) {
        this.curDelay = 0;
        this.AI_state = 0;
      }

    }

    // The row meanings differ here from the other controllers: a living boss waits on row 0 column
    // 1, and a dead one plays row 4 as its death chain.
    if (this.AI_state == 4) {
      controlActionChainPlay(ActionChain, this.enemyId, player.x, player.y, Global.walkHero);
      if ((this.AChain != -1) || (this.currFrameMoved)) {
        return;
      }
      if (this.HP[0] > 0) {
        // This is chain 0, the same chain used out of range.
        this.AChain = AiRate[this.enemyId][0][1];

        this.AChainIndex = 0;
        this.forceAction = true;
        this.AI_state = 3;
      }
      else {
        // Chain 11, the last of the twelve rows in ActionChain for these ids.
        this.AChain = AiRate[this.enemyId][4][0];

        this.AChainIndex = 0;
        this.forceAction = true;
        this.AI_state = 5;
      }

    }

    // The death chain keeps playing, and the script step repeats on each call that reaches it.
    if (this.AI_state == 5) {
      controlActionChainPlay(ActionChain, this.enemyId, player.x, player.y, Global.walkHero);

      // Id 36 starts its script regardless of Global.isalldead; ids 34 and 35 wait for it to be 1.
      if (this.enemyId == 36) {
        if (!this.template.bindScript.equals("0")) {
          rebornHero();
          Script script = ScInterPreter.LoadScript("/rpg/script/" + this.template.bindScript, this, true);

          ScInterPreter.regScript(script);
        }

      }
      else if ((Global.isalldead == 1) && (!this.template.bindScript.equals("0"))) {
        rebornHero();
        Script script = ScInterPreter.LoadScript("/rpg/script/" + this.template.bindScript, this, true);

        ScInterPreter.regScript(script);
      }
    }
  }

  /**
   * Row 0 holds the inner and outer range for closeWithinBox, a percent, the out-of-range chain, and two
   * attack chains. For example, row {200, 30, 60, 0, 1, 2} picks chain 1 on a roll below 60, chain
   * 2 otherwise, and chain 0 out of range.
   */
  private void bossAI_0(XHero player)
  {
    // The range and roll in row 0 feed closeWithinBox and the percent test. The chain chosen here
    // then plays in the state-4 block of the same call.
    if (this.AI_state == 0) {
      if (closeWithinBox(this.target, AiRate[this.enemyId][0][0], AiRate[this.enemyId][0][1])) {
        int chain = Tool.getRandom(100);
        if (chain < AiRate[this.enemyId][0][2])
          this.AChain = AiRate[this.enemyId][0][4];
        else
          this.AChain = AiRate[this.enemyId][0][5];
      }
      else {
        this.AChain = AiRate[this.enemyId][0][3];
      }

      this.AChainIndex = 0;
      this.forceAction = true;
      this.AI_state = 4;
    }

    // Row 3 holds chain 7 for these ids.
    if (this.AI_state == 1) {
      clearWayPoint();
      setProp();

      this.AChain = AiRate[this.enemyId][3][0];

      this.enable = false;

      Global.isalldead = isAllDead();

      this.AChainIndex = 0;
      this.forceAction = true;
      this.AI_state = 4;
    }

    // BeatenType 1 and 2 both take row 2 column 1, which is chain 6.
    if (this.AI_state == 2) {
      clearWayPoint();
      switch (this.BeatenType) {
      case 0:
        this.AChain = AiRate[this.enemyId][2][0];

        break;
      case 1:
      case 2:
        this.AChain = AiRate[this.enemyId][2][1];
      }

      this.AChainIndex = 0;
      this.forceAction = true;
      this.AI_state = 4;
    }

    // Uses the 12-frame waitDelay.
    if (this.AI_state == 3) {
      controlActionChainPlay(ActionChain, this.enemyId, player.x, player.y, Global.walkHero);

      this.curDelay += 1;
      if (this.curDelay >= this.waitDelay) {
        this.curDelay = 0;
        this.AI_state = 0;
      }

    }

    // A dead boss plays chain 9 from row 5, the last row of its ActionChain.
    if (this.AI_state == 4) {
      controlActionChainPlay(ActionChain, this.enemyId, player.x, player.y, Global.walkHero);
      if ((this.AChain != -1) || (this.currFrameMoved)) {
        return;
      }
      if (this.HP[0] > 0) {
        this.AChain = AiRate[this.enemyId][4][0];

        this.AChainIndex = 0;
        this.forceAction = true;
        this.AI_state = 3;
      }
      else {
        this.AChain = AiRate[this.enemyId][5][0];

        this.AChainIndex = 0;
        this.forceAction = true;
        this.AI_state = 5;
      }

    }

    // The bound script only starts once Global.isalldead equals 1.
    if (this.AI_state == 5) {
      controlActionChainPlay(ActionChain, this.enemyId, player.x, player.y, Global.walkHero);

      if ((Global.isalldead == 1) && (!this.template.bindScript.equals("0"))) {
        rebornHero();
        Script script = ScInterPreter.LoadScript("/rpg/script/" + this.template.bindScript, this, true);

        ScInterPreter.regScript(script);
      }

    }

    // playAniState sets state 6 when action 3 of these ids ends, and this block then queues row 1
    // column 1 (chain 4). The state-4 block above has already run in this call, so the chain
    // starts stepping on the next call.
    if (this.AI_state == 6) {
      clearWayPoint();
      this.AChain = AiRate[this.enemyId][1][1];

      this.AChainIndex = 0;
      this.forceAction = true;
      this.AI_state = 4;
    }

    // Queues row 1 column 0 (chain 3). No code in this class sets state 7.
    if (this.AI_state == 7) {
      clearWayPoint();
      this.AChain = AiRate[this.enemyId][1][0];

      this.AChainIndex = 0;
      this.forceAction = true;
      this.AI_state = 4;
    }
  }

  /**
   * Fixed objects with ids 42 and up. They use hard-coded chain numbers 0 to 3 rather than AiRate,
   * and stay in state 4 between chains.
   */
  public void controlMachineryAi() {
    if (this.enemyId >= 42) {
      if (this.AI_state == 0) {
        // State 4 is set first, so the state-4 block at the end runs the new chain in this same
        // call.
        this.AI_state = 4;
        // Only id 44 has a fourth ActionChain row, so only it can switch to chain 3 once HP drops
        // below its starting value.
        if (this.enemyId != 44) {
          this.AChain = 0;
          this.AChainIndex = 0;
          this.forceAction = true;
        }
        else if (this.HP[0] == this.HP[1]) {
          this.AChain = 0;
          this.AChainIndex = 0;
          this.forceAction = true;
        }
        else {
          this.AChain = 3;
          this.AChainIndex = 0;
          this.forceAction = true;
        }
      }

      // Disabled and given chain 2. Drops are created each time this state is entered.
      if (this.AI_state == 1) {
        this.enable = false;

        this.AChain = 2;
        this.AChainIndex = 0;
        this.forceAction = true;
        setProp();

        this.AI_state = 4;
      }

      // Chain 1 is used and setProp runs here too, so every entry into this state replaces the
      // drop array with a new one.
      if (this.AI_state == 2) {
        this.AChain = 1;
        this.AChainIndex = 0;
        this.forceAction = true;
        setProp();

        this.AI_state = 4;
      }

      // Once the chain ends and the frame did not move, a living object goes back to state 0 and
      // picks again on the next call. A destroyed one stays in state 4.
      if (this.AI_state == 4) {
        // No player position or hero is passed for these ids.
        controlActionChainPlay(ActionChain, this.enemyId, 0, 0, null);
        if ((this.AChain != -1) || (this.currFrameMoved)) {
          return;
        }
        if (this.HP[0] > 0)
          this.AI_state = 0;
      }
    }
  }

  /**
   * Applies per-frame movement from enemy_m while the current chain step is outside 0 to 4. It
   * returns true whenever that branch runs, even if the direction matches no case.
   */
  @Override
  public boolean extraMove(PMap map) {
    boolean z = false;
    // AChain must be a valid row of ActionChain[enemyId] and AChainIndex a valid step, because
    // both are read here before any movement.
    if ((this.AChain != -1) && ((ActionChain[this.enemyId][this.AChain][this.AChainIndex] < 0) || (ActionChain[this.enemyId][this.AChain][this.AChainIndex] > 4)))
    {
      if (this.ag != null) {
        // The x and y components come from enemy_m rows 0 and 1 for the current action and frame.
        // The movement is skipped when ag is null.
        setMovement(this.enemy_m[this.ag.currActionId][0][this.ag.currentFrameID], this.enemy_m[this.ag.currActionId][1][this.ag.currentFrameID]);
      }

      int distance = 0;
      // Direction 0 and 1 scale movement[1] and move down or up; direction 2 and 3 scale
      // movement[0] and move left or right. The scale factor is mu at the same index as the
      // direction.
      switch (getDirect()) {
      case 0:
        distance = mu[0] * this.movement[1];
        moveDown(map, distance, true);

        break;
      case 1:
        distance = mu[1] * this.movement[1];
        moveUp(map, distance, true);

        break;
      case 2:
        distance = mu[2] * this.movement[0];
        moveLeft(map, distance, true);

        break;
      case 3:
        distance = mu[3] * this.movement[0];
        moveRight(map, distance, true);
      }

      // Set even when getDirect returns a value outside 0 to 3.
      z = true;
    }
    return z;
  }

  /**
   * Per-frame update. It moves drops, fires and moves bullets, runs the AI, then advances the
   * animation and handles animation endings for each id group.
   */
  @Override
  public void playAniState(PMap map) {
    // Drops whose proptype is -1 are left in place and skipped.
    if (this.e_prop != null) {
      for (int i = 0; i < this.e_prop.length; i++) {
        if ((this.e_prop[i] != null) && (this.e_prop[i].proptype != -1)) {
          this.e_prop[i].propmove(map);
        }
      }
    }
    // Bullets are fired and moved before the AI runs, so a chain chosen this frame affects bullets
    // from the next frame on.
    fireBullet(map, map.viewX, map.viewY, this.mu, this.ag);
    movebullet(this.weaptype, map, this.mu, this.ag);
    // All three controllers are called, and each ignores ids outside its own range. None of them
    // runs while a script is active.
    if (Global.noneActiveScript) {
      controlEnemyAi(Global.walkHero);
      controlBossAi(Global.walkHero);
      controlMachineryAi();
    }

    // The animation step below only runs when ag exists.
    if (this.ag != null) {
      attackEffect(map, this.ag);
      // Ids above 36 always take this branch, moving or not. Other ids only take it when standing
      // still.
      if ((this.enemyId > 36) || (!this.ismove))
      {
        this.ag.playAction(this.ag.currActionId, 1);
        // Ids up to 27 lay out actions in blocks: 8 to 15 for attacks, 16 to 27 for hurt, and 28
        // to 31 for dying.
        if (this.enemyId <= 27) {
          // After an attack animation, most ids return to the facing action with a single loop.
          if ((this.ag.currActionId >= 8) && (this.ag.currActionId < 16)) {
            if (this.ag.isEnd()) {
              this.isAtt = false;
              // Ids 3 to 5 vanish once their attack animation ends. This matches their AI skipping
              // the disable step and the death chain.
              if ((this.enemyId < 3) || (this.enemyId > 5)) {
                this.ag.setAction(getDirect());
                this.ag.setLoopCount(1);
              } else {
                this.AIable = false;
                this.enable = false;
                setVisible(false);
              }
            }
          }
          else if ((this.ag.currActionId >= 16) && (this.ag.currActionId < 28)) {
            // The hurt animation ends in the facing action, for every id in this group.
            if (this.ag.isEnd()) {
              this.isHurt = false;
              this.ag.setAction(getDirect());
              this.ag.setLoopCount(1);
            }
          }
          else if ((this.ag.currActionId >= 28) && (this.ag.currActionId <= 31) && 
            (this.ag.isEnd())) {
            // A dead enemy is left on the corpse action: facing plus 32, looping forever, so
            // facing 2 gives action 34. Ids 3 to 5 are hidden instead.
            this.isDead = false;
            if ((this.enemyId < 3) || (this.enemyId > 5)) {
              this.ag.setAction(getDirect() + 32);
              this.ag.setLoopCount(-1);
            } else {
              this.AIable = false;
              this.enable = false;
              setVisible(false);
            }
          }

        }
        else if ((this.enemyId >= 28) && (this.enemyId <= 33)) {
          // For ids 28 to 33, action 2 ends into action 1, while action 3 ending sets AI_state 6
          // so bossAI_0 queues chain 4 next.
          if (this.ag.currActionId == 2) {
            if (this.ag.isEnd()) {
              this.isAppear = false;
              this.ag.setAction(1);
              this.ag.setLoopCount(1);
            }
          }
          else if (this.ag.currActionId == 3) {
            // The end of action 3 hands control back to the AI through state 6.
            if (this.ag.isEnd()) {
              this.isLeave = false;
              this.AI_state = 6;
              this.ag.setAction(2);
              this.ag.setLoopCount(1);
            }
          }
          else if ((this.ag.currActionId >= 4) && (this.ag.currActionId <= 6)) {
            if (this.ag.isEnd()) {
              this.isAtt = false;
              this.ag.setAction(0);
              this.ag.setLoopCount(1);
            }
          }
          else if (this.ag.currActionId == 7) {
            if (this.ag.isEnd()) {
              this.isHurt = false;
              this.ag.setAction(0);
              this.ag.setLoopCount(1);
            }
          }
          else if ((this.ag.currActionId == 8) && 
            (this.ag.isEnd())) {
            // Action 8 ends into action 9, which loops forever.
            this.isDead = false;
            this.ag.setAction(9);
            this.ag.setLoopCount(-1);
          }

        }
        else if ((this.enemyId >= 34) && (this.enemyId <= 36)) {
          // For ids 34 to 36, actions 3 to 7 are attacks. While action 5 is on frame id 15, a
          // shake with strength 6 and a random mode of 0 or 1 starts on each call that finds that
          // frame.
          if ((this.ag.currActionId >= 3) && (this.ag.currActionId <= 7))
          {
            if ((this.ag.currActionId == 5) && (this.ag.getCurrFrame().id == 15)) {
              if (Tool.getRandom(2) == 0)
                ScFuncLib.shock(6, 0);
              else {
                ScFuncLib.shock(6, 1);
              }
            }

            // Any attack action in this range ends into action 0.
            if (this.ag.isEnd()) {
              this.isAtt = false;
              this.ag.setAction(0);
              this.ag.setLoopCount(1);
            }
          }
          else if (this.ag.currActionId == 8) {
            if (this.ag.isEnd()) {
              this.isHurt = false;
              this.ag.setAction(0);
              this.ag.setLoopCount(1);
            }
          }
          else if ((this.ag.currActionId == 9) && 
            (this.ag.isEnd())) {
            // Action 9 ends into action 10, which loops forever.
            this.isDead = false;
            this.ag.setAction(10);
            this.ag.setLoopCount(-1);
          }
        }
        else if ((this.enemyId == 37) || (this.enemyId == 38)) {
          // For ids 37 and 38, attacks span 8 to 27, hurt spans 33 to 36, and death spans 37 to
          // 40. Actions 28 to 32 have no ending handled here.
          if ((this.ag.currActionId >= 8) && (this.ag.currActionId < 28)) {
            if (this.ag.isEnd()) {
              this.isAtt = false;
              this.ag.setAction(getDirect());
              this.ag.setLoopCount(1);
            }
          }
          else if ((this.ag.currActionId >= 33) && (this.ag.currActionId < 37)) {
            if (this.ag.isEnd()) {
              this.isHurt = false;
              this.ag.setAction(getDirect());
              this.ag.setLoopCount(1);
            }
          }
          else if ((this.ag.currActionId >= 37) && (this.ag.currActionId <= 40) && 
            (this.ag.isEnd())) {
            // After any death action ends, action 37 is looped forever.
            this.isDead = false;
            this.ag.setAction(37);
            this.ag.setLoopCount(-1);
          }

        }

      }
      else if ((this.enemyId >= 28) && (this.enemyId <= 33)) {
        // Moving bosses 28 to 33 loop action 1.
        this.ag.playAction(1, -1);
      } else {
        // Other moving ids loop the walk action at facing plus 4. Ids 37 and up never reach this
        // line.
        this.ag.playAction(getDirect() + 4, -1);
      }
    }
  }

  /**
   * Builds ActionChain once when the class loads, one entry per id from 0 to 47.
   */
  static
  {
    // The array length must exceed the largest enemy id, because every controller indexes
    // ActionChain by enemyId.
    int[][][] chains = new int[48][][];

    int[][] enemy0 = new int[10][];
    // Every step list here ends with -2. Each id needs a row for every chain index its AiRate
    // entry can select: ids 0 to 2 need rows 0 to 9.
    enemy0[0] = new int[] { -3, 0, 1, -2 };

    enemy0[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy0[2] = new int[] { -3, -11, 12, 1, -12, 0, -2 };

    enemy0[3] = new int[] { -3, -22, -2 };

    enemy0[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy0[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy0[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy0[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy0[8] = new int[] { -3, 0, 1, -2 };

    enemy0[9] = new int[] { 32, -1, -16, -2 };

    chains[0] = enemy0;

    int[][] enemy1 = new int[10][];
    enemy1[0] = new int[] { -3, 0, 1, -2 };

    enemy1[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy1[2] = new int[] { -3, -11, 12, 1, -12, 0, -2 };

    enemy1[3] = new int[] { -3, -22, -2 };

    enemy1[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy1[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy1[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy1[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy1[8] = new int[] { -3, 0, 1, -2 };

    enemy1[9] = new int[] { 32, -1, -16, -2 };

    chains[1] = enemy1;

    int[][] enemy2 = new int[10][];
    enemy2[0] = new int[] { -3, 0, 1, -2 };

    enemy2[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy2[2] = new int[] { -3, -11, 12, 1, -12, 0, -2 };

    enemy2[3] = new int[] { -3, -22, -2 };

    enemy2[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy2[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy2[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy2[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy2[8] = new int[] { -3, 0, 1, -2 };

    enemy2[9] = new int[] { 32, 1, -16, -2 };

    chains[2] = enemy2;

    int[][] enemy3 = new int[9][];
    enemy3[0] = new int[] { -3, 0, 1, -2 };

    enemy3[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy3[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy3[3] = new int[] { -3, -22, -2 };

    enemy3[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy3[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy3[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy3[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy3[8] = new int[] { 0, 1, -2 };

    chains[3] = enemy3;

    int[][] enemy4 = new int[9][];
    enemy4[0] = new int[] { -3, 0, 1, -2 };

    enemy4[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy4[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy4[3] = new int[] { -3, -22, -2 };

    enemy4[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy4[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy4[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy4[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy4[8] = new int[] { 0, 1, -2 };

    chains[4] = enemy4;

    int[][] enemy5 = new int[9][];
    enemy5[0] = new int[] { -3, 0, 1, -2 };

    enemy5[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy5[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy5[3] = new int[] { -3, -22, -2 };

    enemy5[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy5[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy5[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy5[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy5[8] = new int[] { 0, 1, -2 };

    chains[5] = enemy5;

    int[][] enemy6 = new int[10][];
    enemy6[0] = new int[] { -3, 0, 1, -2 };

    enemy6[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy6[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy6[3] = new int[] { -3, -22, -2 };

    enemy6[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy6[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy6[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy6[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy6[8] = new int[] { -3, 0, 1, -2 };

    enemy6[9] = new int[] { 32, -1, -16, -2 };

    chains[6] = enemy6;

    int[][] enemy7 = new int[10][];
    enemy7[0] = new int[] { -3, 0, 1, -2 };

    enemy7[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy7[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy7[3] = new int[] { -3, -22, -2 };

    enemy7[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy7[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy7[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy7[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy7[8] = new int[] { -3, 0, 1, -2 };

    enemy7[9] = new int[] { 32, -1, -16, -2 };

    chains[7] = enemy7;

    int[][] enemy8 = new int[10][];
    enemy8[0] = new int[] { -3, 0, 1, -2 };

    enemy8[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy8[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy8[3] = new int[] { -3, -22, -2 };

    enemy8[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy8[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy8[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy8[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy8[8] = new int[] { -3, 0, 1, -2 };

    enemy8[9] = new int[] { 32, -1, -16, -2 };

    chains[8] = enemy8;

    int[][] enemy9 = new int[10][];
    enemy9[0] = new int[] { -3, 0, 1, -2 };

    enemy9[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy9[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy9[3] = new int[] { -3, -22, -2 };

    enemy9[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy9[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy9[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy9[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy9[8] = new int[] { -3, 0, 1, -2 };

    enemy9[9] = new int[] { 32, -1, -16, -2 };

    chains[9] = enemy9;

    int[][] enemy10 = new int[10][];
    enemy10[0] = new int[] { -3, 0, 1, -2 };

    enemy10[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy10[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy10[3] = new int[] { -3, -22, -2 };

    enemy10[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy10[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy10[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy10[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy10[8] = new int[] { -3, 0, 1, -2 };

    enemy10[9] = new int[] { 32, -1, -16, -2 };

    chains[10] = enemy10;

    int[][] enemy11 = new int[10][];
    enemy11[0] = new int[] { -3, 0, 1, -2 };

    enemy11[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy11[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy11[3] = new int[] { -3, -22, -2 };

    enemy11[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy11[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy11[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy11[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy11[8] = new int[] { -3, 0, 1, -2 };

    enemy11[9] = new int[] { 32, -1, -16, -2 };

    chains[11] = enemy11;

    int[][] enemy12 = new int[10][];
    enemy12[0] = new int[] { -3, 0, 1, -2 };

    enemy12[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy12[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy12[3] = new int[] { -3, -22, -2 };

    enemy12[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy12[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy12[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy12[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy12[8] = new int[] { -3, 0, 1, -2 };

    enemy12[9] = new int[] { 32, -1, -16, -2 };

    chains[12] = enemy12;

    int[][] enemy13 = new int[10][];
    enemy13[0] = new int[] { -3, 0, 1, -2 };

    enemy13[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy13[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy13[3] = new int[] { -3, -22, -2 };

    enemy13[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy13[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy13[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy13[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy13[8] = new int[] { -3, 0, 1, -2 };

    enemy13[9] = new int[] { 32, -1, -16, -2 };

    chains[13] = enemy13;

    int[][] enemy14 = new int[10][];
    enemy14[0] = new int[] { -3, 0, 1, -2 };

    enemy14[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy14[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy14[3] = new int[] { -3, -22, -2 };

    enemy14[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy14[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy14[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy14[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy14[8] = new int[] { -3, 0, 1, -2 };

    enemy14[9] = new int[] { 32, -1, -16, -2 };

    chains[14] = enemy14;

    int[][] enemy15 = new int[10][];
    enemy15[0] = new int[] { -3, 0, 1, -2 };

    enemy15[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy15[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy15[3] = new int[] { -3, -22, -2 };

    enemy15[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy15[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy15[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy15[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy15[8] = new int[] { -3, 0, 1, -2 };

    enemy15[9] = new int[] { 32, -1, -16, -2 };

    chains[15] = enemy15;

    int[][] enemy16 = new int[10][];
    enemy16[0] = new int[] { -3, 0, 1, -2 };

    enemy16[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy16[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy16[3] = new int[] { -3, -22, -2 };

    enemy16[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy16[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy16[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy16[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy16[8] = new int[] { -3, 0, 1, -2 };

    enemy16[9] = new int[] { 32, -1, -16, -2 };

    chains[16] = enemy16;

    int[][] enemy17 = new int[10][];
    enemy17[0] = new int[] { -3, 0, 1, -2 };

    enemy17[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy17[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy17[3] = new int[] { -3, -22, -2 };

    enemy17[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy17[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy17[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy17[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy17[8] = new int[] { -3, 0, 1, -2 };

    enemy17[9] = new int[] { 32, -1, -16, -2 };

    chains[17] = enemy17;

    int[][] enemy18 = new int[10][];
    enemy18[0] = new int[] { -3, 0, 1, -2 };

    enemy18[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy18[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy18[3] = new int[] { -3, -22, -2 };

    enemy18[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy18[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy18[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy18[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy18[8] = new int[] { -3, 0, 1, -2 };

    enemy18[9] = new int[] { 32, -1, -16, -2 };

    chains[18] = enemy18;

    int[][] enemy19 = new int[10][];
    enemy19[0] = new int[] { -3, 0, 1, -2 };

    enemy19[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy19[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy19[3] = new int[] { -3, -22, -2 };

    enemy19[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy19[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy19[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy19[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy19[8] = new int[] { -3, 0, 1, -2 };

    enemy19[9] = new int[] { 32, -1, -16, -2 };

    chains[19] = enemy19;

    int[][] enemy20 = new int[10][];
    enemy20[0] = new int[] { -3, 0, 1, -2 };

    enemy20[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy20[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy20[3] = new int[] { -3, -22, -2 };

    enemy20[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy20[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy20[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy20[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy20[8] = new int[] { -3, 0, 1, -2 };

    enemy20[9] = new int[] { 32, -1, -16, -2 };

    chains[20] = enemy20;

    int[][] enemy21 = new int[10][];
    enemy21[0] = new int[] { -3, 0, 1, -2 };

    enemy21[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy21[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy21[3] = new int[] { -3, -22, -2 };

    enemy21[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy21[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy21[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy21[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy21[8] = new int[] { -3, 0, 1, -2 };

    enemy21[9] = new int[] { 32, -1, -16, -2 };

    chains[21] = enemy21;

    int[][] enemy22 = new int[10][];
    enemy22[0] = new int[] { -3, 0, 1, -2 };

    enemy22[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy22[2] = new int[] { -3, -11, 12, 1, -12, 0, -2 };

    enemy22[3] = new int[] { -3, -22, -2 };

    enemy22[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy22[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy22[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy22[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy22[8] = new int[] { -3, 0, 1, -2 };

    enemy22[9] = new int[] { 32, -1, -16, -2 };

    chains[22] = enemy22;

    int[][] enemy23 = new int[10][];
    enemy23[0] = new int[] { -3, 0, 1, -2 };

    enemy23[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy23[2] = new int[] { -3, -11, 12, 1, -12, 0, -2 };

    enemy23[3] = new int[] { -3, -22, -2 };

    enemy23[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy23[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy23[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy23[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy23[8] = new int[] { -3, 0, 1, -2 };

    enemy23[9] = new int[] { 32, -1, -16, -2 };

    chains[23] = enemy23;

    int[][] enemy24 = new int[10][];
    enemy24[0] = new int[] { -3, 0, 1, -2 };

    enemy24[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy24[2] = new int[] { -3, -11, 12, 1, -12, 0, -2 };

    enemy24[3] = new int[] { -3, -22, -2 };

    enemy24[4] = new int[] { -3, -13, 16, 1, -2 };

    enemy24[5] = new int[] { -3, -13, 20, 1, -2 };

    enemy24[6] = new int[] { -3, -13, 24, 1, -2 };

    enemy24[7] = new int[] { -3, -14, 28, 1, -2 };

    enemy24[8] = new int[] { -3, 0, 1, -2 };

    enemy24[9] = new int[] { 32, -1, -16, -2 };

    chains[24] = enemy24;

    // Ids 25 to 27 have no chains, which matches their empty AiRate entries and the controlEnemyAi
    // cut-off above 24.
    chains[25] = new int[0][0];

    chains[26] = new int[0][0];

    chains[27] = new int[0][0];

    int[][] enemy28 = new int[10][];
    enemy28[0] = new int[] { -3, -22, -2 };

    enemy28[1] = new int[] { -3, -11, 5, 1, -2 };

    enemy28[2] = new int[] { -3, -11, 6, 1, -2 };

    enemy28[3] = new int[] { -3, 3, 1, -2 };

    enemy28[4] = new int[] { -3, 2, 1, -2 };

    enemy28[5] = new int[] { -3, -13, 7, 1, -2 };

    enemy28[6] = new int[] { -3, -13, 7, 1, -2 };

    enemy28[7] = new int[] { -3, -14, 8, 1, -2 };

    enemy28[8] = new int[] { -3, 0, 1, -2 };

    enemy28[9] = new int[] { 9, -1, -16, -2 };

    chains[28] = enemy28;

    int[][] enemy29 = new int[10][];
    enemy29[0] = new int[] { -3, -22, -2 };

    enemy29[1] = new int[] { -3, -11, 5, 1, -2 };

    enemy29[2] = new int[] { -3, -11, 6, 1, -2 };

    enemy29[3] = new int[] { -3, 3, 1, -2 };

    enemy29[4] = new int[] { -3, 2, 1, -2 };

    enemy29[5] = new int[] { -3, -13, 7, 1, -2 };

    enemy29[6] = new int[] { -3, -13, 7, 1, -2 };

    enemy29[7] = new int[] { -3, -14, 8, 1, -2 };

    enemy29[8] = new int[] { -3, 0, 1, -2 };

    enemy29[9] = new int[] { 9, -1, -16, -2 };

    chains[29] = enemy29;

    int[][] enemy30 = new int[10][];
    enemy30[0] = new int[] { -3, -22, -2 };

    enemy30[1] = new int[] { -3, -11, 5, 1, -2 };

    enemy30[2] = new int[] { -3, -11, 6, 1, -2 };

    enemy30[3] = new int[] { -3, 3, 1, -2 };

    enemy30[4] = new int[] { -3, 2, 1, -2 };

    enemy30[5] = new int[] { -3, -13, 7, 1, -2 };

    enemy30[6] = new int[] { -3, -13, 7, 1, -2 };

    enemy30[7] = new int[] { -3, -14, 8, 1, -2 };

    enemy30[8] = new int[] { -3, 0, 1, -2 };

    enemy30[9] = new int[] { 9, -1, -16, -2 };

    chains[30] = enemy30;

    int[][] enemy31 = new int[10][];
    enemy31[0] = new int[] { -3, -22, -2 };

    enemy31[1] = new int[] { -3, -11, 5, 1, -2 };

    enemy31[2] = new int[] { -3, -11, 6, 1, -2 };

    enemy31[3] = new int[] { -3, 3, 1, -2 };

    enemy31[4] = new int[] { -3, 2, 1, -2 };

    enemy31[5] = new int[] { -3, -13, 7, 1, -2 };

    enemy31[6] = new int[] { -3, -13, 7, 1, -2 };

    enemy31[7] = new int[] { -3, -14, 8, 1, -2 };

    enemy31[8] = new int[] { -3, 0, 1, -2 };

    enemy31[9] = new int[] { 9, -1, -16, -2 };

    chains[31] = enemy31;

    int[][] enemy32 = new int[10][];
    enemy32[0] = new int[] { -3, -22, -2 };

    enemy32[1] = new int[] { -3, -11, 5, 1, -2 };

    enemy32[2] = new int[] { -3, -11, 6, 1, -2 };

    enemy32[3] = new int[] { -3, 3, 1, -2 };

    enemy32[4] = new int[] { -3, 2, 1, -2 };

    enemy32[5] = new int[] { -3, -13, 7, 1, -2 };

    enemy32[6] = new int[] { -3, -13, 7, 1, -2 };

    enemy32[7] = new int[] { -3, -14, 8, 1, -2 };

    enemy32[8] = new int[] { -3, 0, 1, -2 };

    enemy32[9] = new int[] { 9, -1, -16, -2 };

    chains[32] = enemy32;

    int[][] enemy33 = new int[10][];
    enemy33[0] = new int[] { -3, -22, -2 };

    enemy33[1] = new int[] { -3, -11, 5, 1, -2 };

    enemy33[2] = new int[] { -3, -11, 6, 1, -2 };

    enemy33[3] = new int[] { -3, 3, 1, -2 };

    enemy33[4] = new int[] { -3, 2, 1, -2 };

    enemy33[5] = new int[] { -3, -13, 7, 1, -2 };

    enemy33[6] = new int[] { -3, -13, 7, 1, -2 };

    enemy33[7] = new int[] { -3, -14, 8, 1, -2 };

    enemy33[8] = new int[] { -3, 0, 1, -2 };

    enemy33[9] = new int[] { 9, -1, -16, -2 };

    chains[33] = enemy33;

    // Twelve rows, because bossAI_1 reaches chain 11 through row 4 of AiRate for ids 34 to 36.
    int[][] enemy34 = new int[12][];
    enemy34[0] = new int[] { -3, 0, 1, -2 };

    enemy34[1] = new int[] { -3, 1, 1, -2 };

    enemy34[2] = new int[] { -3, 2, 1, -2 };

    enemy34[3] = new int[] { -3, 3, 1, -2 };

    enemy34[4] = new int[] { -3, 4, 1, -2 };

    enemy34[5] = new int[] { -3, 5, 1, -2 };

    enemy34[6] = new int[] { -3, 6, 1, -2 };

    enemy34[7] = new int[] { -3, 7, 1, -2 };

    enemy34[8] = new int[] { -3, -13, 0, 1, -2 };

    enemy34[9] = new int[] { -3, -13, 8, 1, -2 };

    enemy34[10] = new int[] { -3, -14, 9, 1, -2 };

    enemy34[11] = new int[] { 10, -1, -16, -2 };

    chains[34] = enemy34;

    int[][] enemy35 = new int[12][];
    enemy35[0] = new int[] { -3, 0, 1, -2 };

    enemy35[1] = new int[] { -3, 1, 1, -2 };

    enemy35[2] = new int[] { -3, 2, 1, -2 };

    enemy35[3] = new int[] { -3, 3, 1, -2 };

    enemy35[4] = new int[] { -3, 4, 1, -2 };

    enemy35[5] = new int[] { -3, 5, 1, -2 };

    enemy35[6] = new int[] { -3, 6, 1, -2 };

    enemy35[7] = new int[] { -3, 7, 1, -2 };

    enemy35[8] = new int[] { -3, -13, 0, 1, -2 };

    enemy35[9] = new int[] { -3, -13, 8, 1, -2 };

    enemy35[10] = new int[] { -3, -14, 9, 1, -2 };

    enemy35[11] = new int[] { 10, -1, -16, -2 };

    chains[35] = enemy35;

    int[][] enemy36 = new int[12][];
    enemy36[0] = new int[] { -3, 0, 1, -2 };

    enemy36[1] = new int[] { -3, 1, 1, -2 };

    enemy36[2] = new int[] { -3, 2, 1, -2 };

    enemy36[3] = new int[] { -3, 3, 1, -2 };

    enemy36[4] = new int[] { -3, 4, 1, -2 };

    enemy36[5] = new int[] { -3, 5, 1, -2 };

    enemy36[6] = new int[] { -3, 6, 1, -2 };

    enemy36[7] = new int[] { -3, 7, 1, -2 };

    enemy36[8] = new int[] { -3, -13, 0, 1, -2 };

    enemy36[9] = new int[] { -3, -13, 8, 1, -2 };

    enemy36[10] = new int[] { -3, -14, 9, 1, -2 };

    enemy36[11] = new int[] { 10, -1, -16, -2 };

    chains[36] = enemy36;

    int[][] enemy37 = new int[10][];
    enemy37[0] = new int[] { -3, -22, -2 };

    enemy37[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy37[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy37[3] = new int[] { -3, -11, 16, 1, -2 };

    enemy37[4] = new int[] { -3, -11, 24, 1, -12, 1, -2 };

    enemy37[5] = new int[] { -3, -13, 0, 1, -2 };

    enemy37[6] = new int[] { -3, -13, 33, 1, -2 };

    enemy37[7] = new int[] { -3, -14, 37, 1, -2 };

    enemy37[8] = new int[] { -3, 0, 1, -2 };

    enemy37[9] = new int[] { 48, -1, -16, -2 };

    chains[37] = enemy37;

    // Id 38 needs eleven rows because its AiRate entries reach chain 10, one more than id 37.
    int[][] enemy38 = new int[11][];
    enemy38[0] = new int[] { -3, -22, -2 };

    enemy38[1] = new int[] { -3, -11, 8, 1, -2 };

    enemy38[2] = new int[] { -3, -11, 12, 1, -2 };

    enemy38[3] = new int[] { -3, -11, 16, 1, -2 };

    enemy38[4] = new int[] { -3, -11, 20, 1, -2 };

    enemy38[5] = new int[] { -3, -11, 24, 1, -12, 2, -2 };

    enemy38[6] = new int[] { -3, -13, 0, 1, -2 };

    enemy38[7] = new int[] { -3, -13, 33, 1, -2 };

    enemy38[8] = new int[] { -3, -14, 37, 1, -2 };

    enemy38[9] = new int[] { -3, 0, 1, -2 };

    enemy38[10] = new int[] { 41, -1, -16, -2 };

    chains[38] = enemy38;

    chains[39] = new int[0][0];

    chains[40] = new int[0][0];

    chains[41] = new int[0][0];

    // Rows 0, 1 and 2 line up with the fixed chain numbers controlMachineryAi uses for idle, hit
    // and destroyed.
    int[][] enemy42 = new int[3][];
    enemy42[0] = new int[] { 0, -1, -2 };

    enemy42[1] = new int[] { 0, -1, -2 };

    enemy42[2] = new int[] { -14, 1, 1, 2, 0, -16, -2 };

    chains[42] = enemy42;

    int[][] enemy43 = new int[3][];
    enemy43[0] = new int[] { 0, -1, -2 };

    enemy43[1] = new int[] { 0, -1, -2 };

    enemy43[2] = new int[] { -14, 1, 1, 2, 0, -16, -2 };

    chains[43] = enemy43;

    // Id 44 has the extra row 3 that controlMachineryAi picks once its HP is below its starting
    // value.
    int[][] enemy44 = new int[4][];
    enemy44[0] = new int[] { 0, -1, -2 };

    enemy44[1] = new int[] { 1, 1, 2, -1, -2 };

    enemy44[2] = new int[] { -14, 3, 1, 4, 0, -16, -2 };

    enemy44[3] = new int[] { 2, -1, -2 };

    chains[44] = enemy44;

    int[][] enemy45 = new int[3][];
    enemy45[0] = new int[] { 0, -1, -2 };

    enemy45[1] = new int[] { 1, 1, 0, -1, -2 };

    enemy45[2] = new int[] { -14, 2, 1, 3, 0, -16, -2 };

    chains[45] = enemy45;

    int[][] enemy46 = new int[3][];
    enemy46[0] = new int[] { 0, -1, -2 };

    enemy46[1] = new int[] { 0, -1, -2 };

    enemy46[2] = new int[] { -14, 1, 1, 2, 0, -16, -2 };

    chains[46] = enemy46;

    int[][] enemy47 = new int[3][];
    enemy47[0] = new int[] { 0, -1, -2 };

    enemy47[1] = new int[] { 0, -1, -2 };

    enemy47[2] = new int[] { -14, 1, 1, 2, 0, -16, -2 };

    chains[47] = enemy47;

    // Published only after every entry is filled, so the static field is never seen with an id
    // whose chains are still missing.
    ActionChain = chains;
  }
}
