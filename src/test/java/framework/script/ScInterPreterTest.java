/*
 * Drives the script interpreter one tick at a time. Each test parses inline script text into a
 * Script, registers it, calls game.parser.run() once per tick and reads variables back through
 * ScFuncLib.getConst. The @Before boots the game only once, until CoverManager reaches GAME_CG,
 * and then stops the loop. Before every test it restores the map subsystem, clears the UI flags,
 * the notify queue and all global constants, reloads the default variables and sets r to 0. The
 * clear has to come before loadDefaultVars, and r has to be set after it.
 */
package framework.script;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nordanex.GameHost;
import com.nordanex.GameRunner;

import framework.Global;
import framework.SimpleGame;
import framework.cover.CoverManager;
import framework.script.bean.Const;
import framework.storage.DataBase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(GameRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScInterPreterTest {

    /**
     * Static, so the slow boot runs once for all the tests in the JVM.
     */
    static SimpleGame game;

    @Before
    public void stoppedGameOnTheMap() throws Exception {
        if (game == null) {
            GameHost host = new GameHost();
            host.until("the data tables", () -> CoverManager.game_state == CoverManager.GAME_CG);
            host.stopLoop();
            game = SimpleGame.instance;
        }
        // Returns to the mm subsystem, so a screen left open by an earlier test does not carry
        // over.
        game.currSubSys = game.mm;
        // A flag left true by an earlier test would hold the next script, as
        // textBoxHoldsTheScriptUntilItCloses shows.
        Global.isTextBoxActive = Global.isListBoxActive = Global.isChoiceActive = false;
        Global.isStoryScreenActive = false;
        Global.focusMoveX = Global.focusMoveY = Global.islizi = 0;
        Global.notify.removeAllElements();
        Global.sconst.clear();
        game.parser.loadDefaultVars();
        global("r", 0);
    }

    static Script start(String text, boolean monitor) {
        Script s = new Script("/rpg/script/test", null, true, Script.parse(text));
        s.isMonitorScript = monitor;
        // Registering a non-monitor script clears Global.noneActiveScript at once, before any tick
        // runs.
        ScInterPreter.regScript(s);
        return s;
    }

    static void global(String name, int value) {
        Global.sconst.put(name, new Const(name, value));
    }

    static int value(String name) {
        return ScFuncLib.getConst(name).getValue();
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            game.parser.run();
        }
    }

    @Test
    public void anUnclosedBracketInTextStaysAsWritten() {
        assertEquals("D小心[前方", ScFuncLib.parseParamInMsg(null, "D小心[前方"));
    }

    @Test
    public void ifTakesTheThenOrTheElseBranch() {
        // With a == 1 the then branch sets 10 and the shared add gives 11; with a == 2 the else
        // branch gives 20 + 1 = 21.
        String text = "if a == 1\nset r 10\nelse\nset r 20\nendif\nadd r 1";
        global("a", 1);
        start(text, false);
        // A single tick runs the whole script, because it contains no wait or box that would hold
        // it.
        ticks(1);
        assertEquals(11, value("r"));
        global("a", 2);
        start(text, false);
        ticks(1);
        assertEquals(21, value("r"));
    }

    @Test
    public void gotoJumpsBackToItsLabel() {
        // r goes 1, 2, 3 as the loop jumps back to top; at r = 3 the if fails, and goto out skips
        // set r 99, so r ends at 3.
        start("label top\nadd r 1\nif r < 3\ngoto top\nendif\ngoto out\nset r 99\nlabel out", false);
        ticks(1);
        assertEquals(3, value("r"));
    }

    @Test
    public void storyScriptClearsNoneActiveScriptUntilItEnds() {
        // wait 2 holds the script through ticks 1 and 2; tick 3 runs set r 1 and ends the script,
        // which sets noneActiveScript back to true.
        start("wait 2\nset r 1", false);
        assertFalse("as soon as it is registered", Global.noneActiveScript);
        ticks(2);
        assertFalse(Global.noneActiveScript);
        ticks(1);
        assertEquals(1, value("r"));
        assertTrue(Global.noneActiveScript);
    }

    @Test
    public void monitorScriptRestartsFromTheTopAndNeverEnds() {
        Script s = start("add r 1", true);
        assertTrue("a monitor does not block the game", Global.noneActiveScript);
        // A monitor script runs add r 1 once per tick and then restarts from the top, so three
        // ticks give r = 3 and it stays in scriptList.
        ticks(3);
        assertEquals(3, value("r"));
        assertTrue(ScInterPreter.scriptList.contains(s));
        assertTrue(Global.noneActiveScript);
    }

    @Test
    public void waitHoldsTheScriptForItsTicks() {
        // wait 3 holds the script for three ticks, and set runs on the fourth.
        start("wait 3\nset r 1", false);
        ticks(3);
        assertEquals(0, value("r"));
        ticks(1);
        assertEquals(1, value("r"));
    }

    @Test
    public void textBoxHoldsTheScriptUntilItCloses() {
        start("showMsgBox -1 0 \"\"\nset r 1", false);
        ticks(1);
        assertTrue(Global.isTextBoxActive);
        // The test closes the box by clearing Global.isTextBoxActive directly; the held set then
        // runs on the next tick.
        ticks(2);
        assertEquals("no command runs after the box in the same or a later tick", 0, value("r"));
        Global.isTextBoxActive = false;
        ticks(1);
        assertEquals(1, value("r"));
    }

    @Test
    public void settingAnUnknownNameCreatesAVariable() {
        // fresh is created by the first set in the script's own tempVar; add and the second set
        // reuse it, so there is one entry and r = 5 + 2 = 7.
        Script s = start("set fresh 5\nadd fresh 2\nset r fresh", false);
        ticks(1);
        assertEquals(7, value("r"));
        assertEquals(1, s.tempVar.size());
    }

    @Test
    public void extReachesTheExtendCommand() {
        Global.curopenmap = 0;
        // ext 21 7 puts its second argument, 7, into Global.curopenmap.
        start("ext 21 7", false);
        ticks(1);
        assertEquals(7, Global.curopenmap);
    }

    @Test
    public void saveThenLoadBringsMonitorScriptsBack() throws Exception {
        start("add r 1", true);
        start("wait 100", false);
        // storeRec writes the saved record, so getDataInputStream can read back what save wrote.
        DataBase db = new DataBase("scriptTest");
        game.parser.save(db);
        db.storeRec();

        // Resets the variables first, so the checks below rest only on what load restores.
        game.parser.loadDefaultVars();
        game.parser.load(db.getDataInputStream());

        // Only the monitor comes back after load; the waiting story script is not restored, so
        // noneActiveScript is true.
        assertEquals("only the monitor comes back", 1, ScInterPreter.scriptList.size());
        Script back = (Script) ScInterPreter.scriptList.elementAt(0);
        assertEquals("/rpg/script/test", back.name);
        assertTrue(back.isMonitorScript);
        assertTrue(Global.noneActiveScript);
    }
}
