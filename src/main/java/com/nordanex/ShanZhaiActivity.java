/*
 * Hosts the MIDlet game in one Android activity. onCreate links the AndroidSystem bridge to this
 * activity, sets up a full-screen window that keeps the screen on, and builds the ShanZhaiView
 * surface. It then loads and starts, by reflection, the MIDlet named in a string resource, and
 * initializes GameInterface and switches game sound to match its music setting. Activity pause and
 * resume reach the MIDlet's display as hide and show notifications. The back key pauses the game
 * and asks GameInterface to confirm exit. getInputStream serves packaged assets to the game.
 */
package com.nordanex;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cat.platform.j2me.MainLet;

import cn.cmgame.billing.api.GameInterface;

import com.nordanex.achieve.AndroidSystem;
import com.nortator.tbmj_BDYD22.R;

import framework.Global;
import framework.SimpleGame;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.microedition.midlet.MIDlet;

public class ShanZhaiActivity extends Activity {

	private boolean needAd=false;

	/**
	 * Static, so a MIDlet started once outlives a new activity instance in the same process, and
	 * initContentView then does not start another.
	 */
	public static MIDlet currMIDlet;
	public static String currMIDletName;
	private Configuration newConfig;
	private Bundle savedInstanceState;
	public static boolean  isStart=true;
	private static ShanZhaiActivity instance;
	public static ShanZhaiActivity getInstance()
	{
		return instance;
	}
	public ShanZhaiView view;
	/**
	 * Created once per process, then pointed at each new activity in onCreate.
	 */
	private static AndroidSystem system;
	
	// 声音是否开启
	public static boolean isOpenMusic = false;
	
	HashMap<String, MIDlet> midlets = new HashMap<String, MIDlet>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 System.out.println("onCreate()");
		this.savedInstanceState = savedInstanceState;
		super.onCreate(savedInstanceState);
		instance=this;
			if (system == null) {
				system = new AndroidSystem();
			}
			system.setActivity(this);

			Display display = getWindowManager().getDefaultDisplay();

			// requestWindowFeature must run before any setContentView, and initContentView calls
			// setContentView further down.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			Window win = getWindow();
			win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			system.setScreen(display.getWidth(), display.getHeight());

		initContentView();
		// 初始化
		GameInterface.initializeApp(this);
		// app内置音乐开启通知,开启音乐
		if (GameInterface.isMusicEnabled()) {
			Global.enableSound = true; // 音乐开关打开
			SimpleGame.instance.playSound();
		} else {
			Global.enableSound = false;
			SimpleGame.instance.stopSound();
		}

		setContentView(view);
		
		// isStart begins true and is cleared when the first onCreate completes.
		isStart=false;
	}
	
	public void OnExit(){
			// The app closes only in onConfirmExit, which finishes the activity and calls
			// system.notifyDestroyed. onCancelExit does nothing, so the game stays paused as
			// onKeyDown left it.
			GameInterface.exit(this, new GameInterface.GameExitCallback() {
				public void onConfirmExit() {
					ShanZhaiActivity.this.finish();
					system.notifyDestroyed();
				}
				public void onCancelExit() {
				}
			});
	}

	private void initContentView() {
		System.out.println("================initContentView=====================");
		 view = new ShanZhaiView(getContext());
		 setContentView(view);
		if (currMIDlet == null)
			startApp(getString(R.string.midlet));
	}

	private void startApp(String appName) {
		System.out.println("execute:" + appName + ".startApp");
		currMIDletName = appName;
		try {
			// appName must be a fully qualified class with a public no-argument constructor. Any
			// exception while loading or starting it is only printed.
			currMIDlet = (MIDlet) Class.forName(appName).newInstance();
			currMIDlet.getMidletAccess().startApp();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public InputStream getInputStream(String path) {
		// Asset paths are relative to the assets root, so a leading slash is dropped. For example,
		// "/img/a.png" opens "img/a.png".
		if (path.startsWith("/")) {
			path = path.substring(1);
		}

		InputStream stream;
		try {
			stream = this.getAssets().open(path);
		} catch (IOException e) {
			byte[] buf = new byte[0];
			System.out.println("err open file: " + path);
			e.printStackTrace();
			stream = new ByteArrayInputStream(buf);
		}
		return stream;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out.println("onConfigurationChanged()");
		super.onConfigurationChanged(newConfig);

		this.newConfig = newConfig;

		Display display = getWindowManager().getDefaultDisplay();
		// The screen size is read again on each configuration change, so a rotation updates
		// AndroidSystem.
		system.setScreen(display.getWidth(), display.getHeight());
	}

	protected void onPause() {
		System.out.println("onPause()");
		currMIDlet.getMidletAccess().getDisplayAccess().hideNotify();
		super.onPause();
	}

	protected void onDestroy() {
		System.out.println("onDestroy()");
		super.onDestroy();
	}

	protected void onResume() {
		System.out.println("onResume()");
		currMIDlet.getMidletAccess().getDisplayAccess().showNotify();
		super.onResume();
	}

	protected void onRestart() {
		System.out.println("onRestart()");
		super.onRestart();
	}

	protected void onStop() {
		System.out.println("onStop()");
		super.onStop();
	}
//	================================================================================
//	Key Event
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// Back returns true, which keeps the default back handling from running. The game is
		// paused and the canvas hidden before the exit prompt, unless SimpleGame.smsHideFlag makes
		// hideNotify return early.
		boolean res=false;
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				SimpleGame.instance.pause();
				MainLet.instance.canvas.hideNotify();
				OnExit();
				 res=true;
				break;
				default:
				res=super.onKeyDown(keyCode,event);
				break;
			}
		return res;
	}
	public Context getContext() { return getBaseContext(); }

	public AudioManager getAudioManager()
	{
		return (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}
	public TelephonyManager getTelephonyManager()
	{
		return (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
	}
	public NotificationManager getNotificationManager()
	{
		return (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public void exit()
	{
		finish();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}
public void jifeidian()
{
}

/**
 * Only the fee name "mode_A" shows a toast. Every other name is only logged.
 */
public void smsOK(String feeName) {
	Log.i("SMSListener", "\u0123\u02bd"+feeName+"\ufffd\u047c\u01b7\ufffd\ufffd\ufffd\ufffd,\ufffd\u063f\ufffd\ufffd\u0474\ufffd.");
	if(feeName.equals("mode_A")) 
	{
		Toast.makeText(this, "\ufffd\u063f\ufffd"+feeName+"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\u0132\ufffd\ufffd\ufffd", Toast.LENGTH_SHORT).show();
	}
}

public void smsFail(String feeName, int errorCode) {
	// jifeidian has an empty body, so a failure only leads to the log line with the fee name and
	// error code.
	getInstance().jifeidian();
	Log.e("SMSListener", "\ufffd\u01b7\ufffd\u02a7\ufffd\ufffd!\ufffd\u01b7\u0475\ufffd:"+feeName+" \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:"+errorCode);
}

public void smsCancel(String feeName, int errorCode) {
	// A cancel is only logged, with the fee name and error code.
	Log.e("SMSListener", "\ufffd\u00fb\ufffd\ufffd\ufffd\ufffd\u0221\ufffd\ufffd!\ufffd\u01b7\u0475\ufffd:"+feeName+" \ufffd\ufffd\ufffd\ufffd\ufffd\ufffd:"+errorCode);
}
}
