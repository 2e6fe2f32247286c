package com.nordanex;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import Actor.XEnemy;

import cat.platform.j2me.MainLet;
import cat.platform.j2me.MyGameCanvas;

import framework.Global;
import framework.SimpleGame;
import framework.cover.CoverManager;
import framework.map.MapManager;
import framework.map.sprite.Role;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the host's part for the start and the tests: builds the real ShanZhaiActivity, lets time
 * pass on the main looper while the game's own loop runs, touches its view on the 640x360
 * screen and reads back what the view shows.
 */
public class GameHost {

    /** The MediaPlayers the game made and the sound files they were given, to tell which plays. */
    static final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Keyed by DataSource, so music() can name the file a player was given.
     */
    static final Map<DataSource, String> names = new HashMap<>();

    {
        // Instance initializers run in source order, so this block must stay above controller,
        // whose setup() starts the game and its sounds.
        acceptSounds(); // before the game starts
    }

    /**
     * setup() runs create, start and resume, so the game is live once this returns.
     */
    public final ActivityController<ShanZhaiActivity> controller =
            Robolectric.buildActivity(ShanZhaiActivity.class).setup();
    public final ShanZhaiActivity activity = controller.get();

    /**
     * Robolectric's MediaPlayer plays nothing and refuses a source it knows nothing of. The port
     * hands it a copy of a sound file of rpg/sound: each is known here by its bytes, and given a
     * minute's length, so that it prepares and starts.
     */
    static void acceptSounds() {
        Map<String, byte[]> pieces = new HashMap<>();
        try {
            for (String name : RuntimeEnvironment.getApplication().getAssets().list("rpg/sound")) {
                name = "rpg/sound/" + name;
                InputStream in = RuntimeEnvironment.getApplication().getAssets().open(name);
                // Each file is read whole, to be matched later against the bytes the port hands
                // over.
                pieces.put(name, in.readAllBytes());
                in.close();
                DataSource source = DataSource.toDataSource(name);
                names.put(source, name);
                // A 60000 ms length and no preparation delay, so prepare and start succeed.
                ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(60000, 0));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        // The port passes a file descriptor, not a name: its bytes are matched against the assets
        // to tell which sound it is.
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                byte[] data = new FileInputStream(fd).readAllBytes();
                for (Map.Entry<String, byte[]> piece : pieces.entrySet()) {
                    if (Arrays.equals(piece.getValue(), data)) {
                        return piece.getKey();
                    }
                }
            } catch (IOException e) {
                // not a sound of the game's
            }
            // No match: a source with no MediaInfo added here.
            return fd.toString();
        });
        // Every player made from now on is recorded for music().
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    /** The piece playing, or "none". */
    public static String music() {
        // The first STARTED player, in creation order, is reported.
        for (ShadowMediaPlayer p : players) {
            if (p.getState() == ShadowMediaPlayer.State.STARTED) {
                // Null if the player's source was not one of the game's sounds.
                return names.get(p.getDataSource());
            }
        }
        return "none";
    }

    public void waitFor(int ms) throws InterruptedException {
        // Wall-clock time: the game's own loop runs meanwhile, and the main looper is idled every
        // 10 ms so posted work runs.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits until the condition holds, failing after 20 seconds (or ms). */
    public void until(String what, BooleanSupplier condition) throws InterruptedException {
        until(what, 20000, condition);
    }

    public void until(String what, int ms, BooleanSupplier condition) throws InterruptedException {
        // Checked before the deadline, so a condition already true returns at once.
        for (long end = System.currentTimeMillis() + ms; !condition.getAsBoolean();) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            waitFor(20);
        }
    }

    /** Ends the game's own loop, so that a test can drive the engine by hand without racing it. */
    public void stopLoop() throws InterruptedException {
        // The flag ends the loop; MainLet.instance turning null marks it done.
        MyGameCanvas.exitApp = true;
        until("the game loop to end", () -> MainLet.instance == null);
    }

    /** Skips the intro once it shows, if the game has just started, and waits for the title menu. */
    public void toTitleMenu() throws InterruptedException {
        // Either state, since the intro may already be past.
        until("the intro", () -> CoverManager.game_state == CoverManager.GAME_CG || CoverManager.game_state == CoverManager.GAME_MENU);
        if (CoverManager.game_state == CoverManager.GAME_CG) {
            tap(610, 330);
        }
        until("the title menu", () -> CoverManager.game_state == CoverManager.GAME_MENU);
    }

    /** Starts a new game from the title and waits until the hero may walk on the first map. */
    public void newGame() throws InterruptedException {
        toTitleMenu();
        tap(320, 180);
        // The map current, fully loaded, and no opening script still running.
        until("the first map", () -> SimpleGame.instance.currSubSys == SimpleGame.instance.mm
                && SimpleGame.loadingProgress >= 100 && Global.noneActiveScript);
    }

    /** The joystick's directions, as points on its base (centre 100,260). */
    public static final float[] LEFT = {40, 260}, RIGHT = {160, 260}, UP = {100, 200}, DOWN = {100, 320};

    /**
     * Holds the joystick toward dir until the condition holds. The stick takes a press only on the
     * map with no script running and map state 0 (Joy.TouchDown), so the press waits for that, and
     * is made again should the game's loop change it in between.
     */
    public void walk(float[] dir, String what, BooleanSupplier condition) throws InterruptedException {
        SimpleGame game = SimpleGame.instance;
        until("the stick to take a press", () -> {
            // Pressed again on each check until the stick is down, should the loop change state in
            // between.
            if (game.currSubSys == game.mm && Global.noneActiveScript && MapManager.state == 0) {
                touch(MotionEvent.ACTION_DOWN, dir[0], dir[1]);
            }
            return Global.joy.isDown;
        });
        until(what, condition);
        // Released at the same point; 150 ms lets the loop see the stop.
        touch(MotionEvent.ACTION_UP, dir[0], dir[1]);
        waitFor(150);
    }

    /** From the start of a new game, walks east into the notice event and closes its notices. */
    public void pastNotice() throws InterruptedException {
        walk(RIGHT, "the notice on the path", () -> Global.notifing);
        closeAll();
    }

    /** From the start of a new game, walks to the elder and takes his first answer: a sword, potions, task 1. */
    public void elderGift() throws InterruptedException {
        walk(LEFT, "the hero before the elder", () -> Global.walkHero.x == 200);
        fire();
        tapUntil("the elder's choice", () -> Global.isChoiceActive);
        tap(320, 150); // 愿意
        closeAll();
    }

    /** From the start of a new game, walks along Map_01 to the cave (Map_12). */
    public void toCave() throws InterruptedException {
        pastNotice();
        walk(RIGHT, "the east end of the path", () -> Global.walkHero.x == 696);
        walk(UP, "the drama event", () -> Global.isTextBoxActive);
        closeAll();
        walk(UP, "the cave", () -> SimpleGame.instance.mm.map.mapName.equals("Map_12.map"));
        until("the cave loaded", () -> SimpleGame.loadingProgress >= 100);
    }

    /** The first enemy of this id on the map that is alive, or null. */
    public static XEnemy enemy(int id) {
        // Walks the map's linked role list; enemies at 0 HP or less are skipped.
        for (Role r = SimpleGame.instance.mm.map.roleList.start; r != null; r = r.next) {
            if (r instanceof XEnemy && r.enemyId == id && ((XEnemy) r).HP[0] > 0) {
                return (XEnemy) r;
            }
        }
        return null;
    }

    /** From the start of a new game, opens the money box east on the path: 1500 功德. */
    public void takeMoney() throws InterruptedException {
        pastNotice();
        walk(RIGHT, "the money box", () -> Global.walkHero.xTile == 34);
        fire();
        tap(320, 100);
    }

    /** From the start's column, walks south and west to the station and takes it to the world map. */
    public void toWorldMap() throws InterruptedException {
        walk(DOWN, "the branch to the station", () -> Global.walkHero.y == 480);
        walk(LEFT, "the station's words", () -> Global.isTextBoxActive);
        tapUntil("the world map", () -> SimpleGame.instance.currSubSys == SimpleGame.instance.mapinfo);
    }

    /** From the map, saves to the slot whose row is at y (85 or 165) and goes back to the map. */
    public void save(int y) throws InterruptedException {
        book();
        tap(215, 318); // 确定 on 保存游戏
        tap(340, y);
        // Level 0 means the list is still up.
        if (SimpleGame.instance.masterinfo.MenuLevel == 0) {
            tap(340, y); // the first tap only chose the slot
        }
        tap(235, 222); // 是
        tap(320, 350); // closes the notice
        tap(480, 307); // 返回
    }

    /** Opens the 天书 list from the map and waits for it. */
    public void book() throws InterruptedException {
        tap(608, 20);
        until("the 天书 list", () -> SimpleGame.instance.currSubSys == SimpleGame.instance.masterinfo);
        waitFor(500);
    }

    /** From the map, opens 天书, then its 系统设置 (the game menu). */
    public void gameMenu() throws InterruptedException {
        book();
        tap(320, 288);
        tap(320, 288);
    }

    /** Holds the attack corner until the condition holds. */
    public void attack(String what, BooleanSupplier condition) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, 600, 320);
        // 40 seconds: fights run past the usual 20.
        until(what, 40000, condition);
        touch(MotionEvent.ACTION_UP, 600, 320);
        waitFor(150);
    }

    /** The fire zone (JoyStick frame 0 area 5), away from the attack corner. */
    public void fire() throws InterruptedException {
        tap(540, 265);
    }

    /** The text of the notice up, or "". */
    public static String notice() {
        // Notice lines joined with no separator.
        return Global.currNotify == null ? "" : String.join("", Global.currNotify.info);
    }

    /** The text of the text box, choice or story up. */
    public static String text() {
        return String.join("", Global.textMsg);
    }

    /** Taps until no text box, choice or notice is up and no script runs. */
    public void closeAll() throws InterruptedException {
        tapUntil("the scripts to end", () -> Global.noneActiveScript && !Global.notifing);
    }

    /** Taps away text boxes, choices and notices until the condition holds. */
    public void tapUntil(String what, BooleanSupplier condition) throws InterruptedException {
        until(what, () -> {
            try {
                // Taps only while the condition is false and something tappable is up, so a met
                // condition is never tapped past.
                if (!condition.getAsBoolean()
                        && (Global.isTextBoxActive || Global.isChoiceActive || Global.notifing)) {
                    tap(320, 100);
                }
            } catch (InterruptedException e) {
                // BooleanSupplier cannot throw a checked exception.
                throw new IllegalStateException(e);
            }
            // Checked again after the tap.
            return condition.getAsBoolean();
        });
    }

    /** A finger held down long enough for the game's logic ticks to see it. */
    public void hold(float x, float y, int ms) throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN, x, y);
        waitFor(ms);
        touch(MotionEvent.ACTION_UP, x, y);
        waitFor(150);
    }

    public void tap(float x, float y) throws InterruptedException {
        // 250 ms, long enough for a logic tick to see the press.
        hold(x, y, 250);
    }

    /**
     * With the 640x360 mdpi qualifiers, view pixels are game pixels, so coordinates go in
     * unscaled.
     */
    public void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, x, y, 0);
        activity.view.dispatchTouchEvent(ev);
        // Back to the pool once dispatched.
        ev.recycle();
    }

    /** What ShanZhaiView.paint puts on the screen, from a whole frame. */
    public int[] screen() {
        Bitmap screen = Bitmap.createBitmap(640, 360, Bitmap.Config.ARGB_8888);
        // Points the view's Graphics at a fresh bitmap for this paint.
        activity.view.g.canvas = new Canvas(screen);
        synchronized (Display.getDisplay(ShanZhaiActivity.currMIDlet)) { // not while the game paints a frame
            activity.view.paint(activity.view.g);
        }
        int[] px = new int[640 * 360];
        // Stride 640: row y starts at index y * 640, as the tests' pixel indexes assume.
        screen.getPixels(px, 0, 640, 0, 0, 640, 360);
        return px;
    }
}
