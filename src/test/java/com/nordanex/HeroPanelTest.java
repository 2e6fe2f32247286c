/*
 * Plays a new game through the hero panel's four tabs and checks what each tab changes: equipping
 * the elder's sword, using and setting 回灵丹, upgrading 百裂 four times, and reading the task. All
 * steps share static state in Global and PropState and the one SimpleGame instance, so the taps
 * must keep this order, each relying on the screen the last one left open.
 */
package com.nordanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import Actor.PropState;
import Actor.XHero;

import framework.Global;
import framework.SimpleGame;
import framework.subsystems.MasterInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The qualifiers give a 640 by 360 landscape screen at mdpi, where one dp is one pixel, so tap
 * coordinates are screen pixels.
 */
@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HeroPanelTest {

    @Test
    public void thePanelsTabsShowTheHeroEquipUsePotionsUpgradeSkillsAndShowTheTask() throws Exception {
        GameHost host = new GameHost();
        host.newGame();
        XHero hero = Global.walkHero;
        MasterInfo panel = SimpleGame.instance.masterinfo;
        host.elderGift(); // the sword 青锋剑 (37), and task 1
        host.takeMoney();
        host.tap(484, 320); // 百裂, for MP short of full
        // Casting the skill first leaves MP below its maximum, so the potion check below can see a
        // gain.
        host.until("the skill's end", () -> Global.isSkillbegan[0]);

        host.tap(548, 20); // 菜单
        host.until("the panel's 状态 tab", () -> SimpleGame.instance.currSubSys == panel);
        assertEquals(0, panel.State_count);

        host.tap(190, 36); // 装备, on 武器
        assertEquals(1, panel.State_count);
        int att = hero.ATT;
        host.tap(194, 86); // the sword's cell: chosen
        host.tap(194, 86); // again: the equip box
        host.tap(235, 222); // 是
        assertEquals(37, PropState.EmployProp[0]);
        assertEquals("青锋剑 adds 20", att + 20, hero.ATT);
        assertEquals("its skin j_1", 1, Global.accouterId);
        assertEquals("装备成功", GameHost.notice());
        host.tap(320, 100);

        host.tap(90, 260); // 药品: 回血丹, 回灵丹
        int mp = hero.MP[0], stock = PropState.propnum[4];
        host.tap(242, 86); // 回灵丹: chosen
        host.tap(242, 86); // the potion box
        host.tap(235, 170); // 消耗
        assertEquals(stock - 1, PropState.propnum[4]);
        // The potion adds 50 MP but not past hero.MP[1]; with 80 of 100 the expected value is 100,
        // not 130.
        assertEquals(Math.min(mp + 50, hero.MP[1]), hero.MP[0]);
        host.tap(242, 86);
        host.tap(242, 86);
        host.tap(405, 170); // 设置: marks it
        host.tap(405, 170); // sets it as the quick and auto potion
        assertEquals("自动补蓝设置成功", GameHost.notice());
        host.tap(320, 100);

        host.tap(300, 36); // 技能, on 百裂
        assertEquals(2, panel.State_count);
        // Each pass opens the upgrade box and confirms, and the level must rise by exactly one,
        // from 1 to 4.
        for (int level = 1; level <= 4; level++) {
            host.tap(160, 88); // the chosen row: the upgrade box
            host.tap(235, 225); // 升级
            assertEquals(level, Global.skilllevel[0]);
            host.tap(320, 100);
        }
        // Four upgrades cost 1000 in all, so 500 left means the panel was opened holding 1500.
        assertEquals("100+200+300+400 spent", 500, Global.money);
        // At level 4 the row's tap gives the at-max notice instead of the box.
        host.tap(160, 88);
        assertEquals("已升到最高级", GameHost.notice());
        host.tap(320, 100);

        host.tap(410, 36); // 任务
        assertEquals(3, panel.State_count);
        assertEquals("the task the elder set", 1, panel.getTask());
        host.tap(572, 320); // close
        // Closing must keep the same hero object, not build a new one.
        host.until("the map", () -> SimpleGame.instance.currSubSys == SimpleGame.instance.mm);
        assertSame(hero, Global.walkHero);
    }
}
