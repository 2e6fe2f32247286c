/*
 * Shows the game on an Android SurfaceView by copying the off-screen bitmap held by AndroidSystem
 * onto the surface, shifted by SimpleGame's shake offsets. repaint locks the surface canvas,
 * clears it to black, draws through paint and posts the result. Touches go to
 * AndroidSystem.checkPointEvent, and also to onJoyStickTouchEvent when the on-screen joystick is
 * shown. The constructor also lists the device's launcher activities into mApps.
 */
package com.nordanex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.nordanex.achieve.AndroidSystem;
import com.nordanex.tool.multipoint.WrapMotionEvent;

import framework.SimpleGame;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.Graphics;

/**
 * view class of android
 */
public class ShanZhaiView extends SurfaceView implements
		SurfaceHolder.Callback {

	/**
	 * Key codes in J2ME style: directions, fire and soft keys are negative, while digits and * and
	 * # use their character codes. For example, KEY_NUM5 is '5', which is 53.
	 */
	public static final int KEY_UP = -1;
	public static final int KEY_DOWN = -2;
	public static final int KEY_LEFT = -3;
	public static final int KEY_RIGHT = -4;
	public static final int KEY_NUM1 = '1';
	public static final int KEY_NUM3 = '3';
	public static final int KEY_FIRE = -5;
	public static final int KEY_STAR = '*';
	public static final int KEY_POUND = '#';
	public static final int KEY_CMDLEFT = -6;
	public static final int KEY_CMDRIGHT = -7;
	public static final int KEY_NUM0 = '0';
	public static final int KEY_NUM7 = '7';
	public static final int KEY_NUM9 = '9';
	public static final int KEY_NUM2 = '2';
	public static final int KEY_NUM4 = '4';
	public static final int KEY_NUM5 = '5';
	public static final int KEY_NUM6 = '6';
	public static final int KEY_NUM8 = '8';
	public Paint mPaint=new Paint();
	/**
	 * Lists every key code above except KEY_NUM5, with the digits out of numeric order.
	 */
	public int[] keyOrder={KEY_UP,KEY_DOWN,KEY_LEFT,KEY_RIGHT,KEY_NUM1,KEY_NUM3,KEY_NUM7,KEY_NUM9,KEY_NUM0,KEY_FIRE,KEY_STAR,KEY_POUND,KEY_CMDLEFT,KEY_CMDRIGHT,KEY_NUM2,KEY_NUM4,KEY_NUM6,KEY_NUM8};
	public String vender;
	
	public List<ResolveInfo> mApps;

	public ShanZhaiView(Context context) {
		super(context);
		vender = "market://search?q=pub:example-publisher";
		
		// mHolder and system are instance fields, so their initializers run before this
		// constructor body even though they are declared further down.
		mHolder.addCallback(this);
		mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// repaint puts a freshly locked canvas into g on every frame, so this first canvas is not
		// the one frames are drawn to.
		g = new Graphics(mHolder.lockCanvas());

    	Intent mainintent=new Intent(Intent.ACTION_MAIN,null);
    	mainintent.addCategory(Intent.CATEGORY_LAUNCHER);
    	mApps=ShanZhaiActivity.getInstance().getPackageManager().queryIntentActivities(mainintent, 0);
	}
	
	public void draw(Context mContext,GL10 gl){
	
	}
	public void repaint() {
		Canvas c = mHolder.lockCanvas();
		// A null canvas means the surface is not ready. That frame is skipped with a log line.
		if (c != null) {
			g.canvas = c;
			g.setColor(0x000000);
			g.fillRect(0, 0, AndroidSystem.SCREEN_WIDTH,
					AndroidSystem.SCREEN_HEIGHT);
			
			paint(g);
			mHolder.unlockCanvasAndPost(c);
		} else
			System.out.println(c + " canvas paint error!");
	}

	public SurfaceHolder mHolder = getHolder();

	public void paint(Graphics g) {
		// PaintFlagsDrawFilter clears the first argument's flags and sets the second's, so
		// antialiasing and bitmap filtering are turned on and the scaled game bitmap is smoothed.
		g.canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
				Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		int ox = SimpleGame.shockX;
		int oy = SimpleGame.shockY;
		// Both branches store the shake offset in system and draw the buffer's game rectangle into
		// the screen rectangle, moved by that offset. The translate back restores the canvas
		// origin for later drawing.
		if (AndroidSystem.landScape) {
			system.offx=ox; system.offy = oy;
			g.canvas.translate(ox, oy);
			g.canvas.drawBitmap(system.buff.bitmap, system.game, system.screen,
					g.fillPaint);
			g.canvas.translate(-ox, -oy);
		} else {
			system.offx=ox; system.offy = oy;
			g.canvas.translate(ox, oy);
			g.canvas.drawBitmap(system.buff.bitmap, system.game, system.screen,
					g.fillPaint);
			g.canvas.translate(-ox, -oy);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	/**
	 * Read from AndroidSystem.instance when the view is built, so that instance must already
	 * exist.
	 */
	public AndroidSystem system = AndroidSystem.instance;

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}
	public Graphics g;
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent rawEvent) {
		system.checkPointEvent(rawEvent);
		if(AndroidSystem.showJoyStick){
				onJoyStickTouchEvent(rawEvent);
		}
		// Returning true consumes the touch, so the view keeps getting the later events of each
		// gesture.
		return true;
	}

	public void onJoyStickTouchEvent(MotionEvent rawEvent) {
		rawEvent.getX(0);
		rawEvent.getY(0);
		// The second pointer is read only when one is down; getX(1) throws otherwise.
		if (rawEvent.getPointerCount() > 1) {
			rawEvent.getX(1);
			rawEvent.getY(1);
		}
		
		WrapMotionEvent event = WrapMotionEvent.wrap(rawEvent);
		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		default:
			break;
		}
	}
}
