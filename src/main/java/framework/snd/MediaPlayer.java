/*
 * Wraps an MMAPI Player built from a resource under /rpg/sound/. Each constructor creates,
 * realizes and prefetches the player and sets its loop count, logging any failure instead of
 * throwing. play starts the player only from the PREFETCHED state and stop acts only in the
 * STARTED state. After release the player is closed and cleared, so later play and stop calls do
 * nothing.
 */
package framework.snd;

import framework.SimpleGame;
import framework.SubSys;
import framework.util.CatLog;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class MediaPlayer {

	private final String[] soundtype = { "audio/midi", "audio/wav" };

	private Player sound;

	/**
	 * Appends ".mid" to the name and always plays MIDI; a loop count of -1 makes the player repeat
	 * indefinitely.
	 */
	public MediaPlayer(String name) {
		DataInputStream dataInputStream = Tool.getDataInputStream("/rpg/sound/" + name + ".mid");
		try {
			sound = Manager.createPlayer(dataInputStream, "audio/midi");
			sound.realize();
			sound.prefetch();
			// 设置循环次数
			sound.setLoopCount(-1);
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}
	
	/**
	 * Delegates to the three-argument constructor with name, count and type.
	 */
	public static MediaPlayer getMediaPlayer(SimpleGame main,SubSys game, int count, String name, int type){
		return new MediaPlayer(name,count,type);
	}
	/**
	 * The name must include its file extension; type indexes soundtype, 0 for MIDI and 1 for WAV,
	 * and any other value throws inside the try and is only logged.
	 */
	public MediaPlayer(String name, int count, int type) {
		InputStream isSound = Tool.getDataInputStream("/rpg/sound/" + name);
		try {
			sound = Manager.createPlayer(isSound, soundtype[type]);
			sound.realize();
			sound.prefetch();
			// 设置循环次数
			sound.setLoopCount(count);
		} catch (Exception e) {
			CatLog.printError(e);
		}
	}

	public void stop() {
		if (sound != null) {
			if (sound.getState() == Player.STARTED) {
				try {
					sound.stop();
				} catch (MediaException e) {
					CatLog.printError(e);
				}
			}
		}
	}

	/**
	 * Because stop returns a started player to PREFETCHED, play after stop starts it again.
	 */
	public void play() {
		if (sound != null) {
			if (sound.getState() == Player.PREFETCHED) {
				try {
					sound.start();
				} catch (MediaException e) {
					CatLog.printError(e);
				}
			}
		}
	}

	public void release() {
		if (sound != null) {
			sound.close();
			sound = null;
		}
	}
}
