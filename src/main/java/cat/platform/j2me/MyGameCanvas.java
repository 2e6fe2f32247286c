/*
 * Runs the game on a full-screen canvas. run repeats engine logic and a synchronous repaint at a
 * fixed interval until exit sets the stop flag, then quits the app. Input goes to the engine
 * unless the canvas is paused. While paused, any key or pointer event only resumes the engine, and
 * paint shows a prompt instead of the game. hideNotify sets that pause unless
 * SimpleGame.smsHideFlag is on.
 */
package cat.platform.j2me;

import framework.Engine;
import framework.Global;
import framework.Platform;
import framework.SimpleGame;
import framework.Sys;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class MyGameCanvas extends Canvas implements Runnable,Platform
{
	public static long cycles=0;
	public static long cfps,tfps;
	public Engine engine;
	public static boolean exitApp=false;
	public static Graphics s_g;
	
	public void hideNotify(){
		// With the flag set, hiding neither pauses the engine nor clears key states.
		if( SimpleGame.smsHideFlag ){
			return;
		}
		super.hideNotify();
		engine.pause();
		pause=true;
		
		// Clearing key states stops a key that was held when the canvas was hidden from still
		// counting as down after resume.
		Global.resetAllKeyState();
	}
	protected void showNotify() {
		super.showNotify();
	}

	public MyGameCanvas()
	{
		setFullScreenMode(true);
	}
	
	public MyGameCanvas(Engine engine)
	{
		setFullScreenMode(true);
        setEngine(engine);
	}

	public void paint(Graphics g)
	{
		s_g=g;
        
        if( pause ){
        	g.setColor(0);
        	g.fillRect( 0 , 0 , Global.scrWidth , Global.scrHeight );
        	g.setColor(0xffffff);
        	g.drawString("点击屏幕继续", Global.scrWidth>>1 , Global.scrHeight>>1 , Graphics.HCENTER|Graphics.BASELINE );
        }else{
        engine.paint(g);
        }
	}

	public static boolean pause;


	public void setEngine(Engine engine)
	{
		this.engine=engine;
	}

	public void keyPressed(int keyCode)
	{
		if( pause ){
			engine.resume();
			pause=false;
		}else{
		engine.keyPressed(keyCode);
		}
	}

	protected void keyReleased(int keyCode)
	{
		// Releases and drags during a pause resume the game as a press does.
		if( pause ){
			engine.resume();
			pause=false;
		}else{
		engine.keyReleased(keyCode);
		}
	}

	protected void pointerPressed(int x, int y)
	{
		if( pause ){
			engine.resume();
			pause=false;
		}else{
		engine.pointerPressed(x, y);
		}
	}

	protected void pointerReleased(int x, int y)
	{
		if( pause ){
			engine.resume();
			pause=false;
		}else{
		engine.pointerReleased(x, y);
		}
	}

	protected void pointerDragged(int x, int y)
	{
		if( pause ){
			engine.resume();
			pause=false;
		}else{
		engine.pointerDragged(x, y);
		}
	}

	public void run()
	{
		// Both start times are taken one millisecond early, so the elapsed times divided by below
		// are at least 1 and never zero.
		long startTime,loopStartTime=System.currentTimeMillis()-1;
		while(!exitApp)
		{
			cycles+=1000;
			startTime=System.currentTimeMillis()-1;
			
			engine.logic();
			repaint();
			serviceRepaints();
			long time=System.currentTimeMillis()-startTime;
			// Sleep pads each frame up to Sys.INTERVAL ms. A frame that already took that long
			// only yields.
			if(time>=Sys.INTERVAL)
				Thread.yield();
			else
				try{Thread.sleep(Sys.INTERVAL-time);}catch(InterruptedException e){} 
			
			// cycles grows by 1000 per frame, so tfps is the average frames per second since the
			// loop began. For example, 300 frames over 10000 ms gives 300000/10000 = 30.
			tfps=cycles/(System.currentTimeMillis()-loopStartTime);
			cfps=1000/(System.currentTimeMillis()-startTime);
		}

		MainLet.quitApp();
	}


	public void exit()
	{
		exitApp=true;
	}
}
