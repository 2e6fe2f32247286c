/*
 * Builds the game on the MIDlet side. The constructor creates the canvas, links it with the shared
 * SimpleGame engine in both directions, initializes the engine, starts the canvas loop on its own
 * thread and shows the canvas. The static helpers reach the single instance to quit the app or to
 * get the display.
 */
package cat.platform.j2me;

import framework.Engine;
import framework.Platform;
import framework.SimpleGame;
import framework.util.CatLog;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public final class MainLet extends MIDlet
{
    /**
     * The one instance, which ShanZhaiActivity creates. quitApp and getDisplay both go
     * through it.
     */
    public static MainLet instance;
    public MyGameCanvas canvas;
	public Engine engine;
	public Platform platform;
    public Display display;
	
	public MainLet()
	{
		instance=this;
		try
		{
			canvas=new MyGameCanvas();
			platform=canvas;
			display=Display.getDisplay(this);
			engine=SimpleGame.instance;
			canvas.setEngine(engine);
			engine.setPlatform(canvas);
			engine.init();
			// The engine is initialized before this thread starts, so the first logic call sees an
			// engine that is ready.
			new Thread(canvas).start();
            display.setCurrent(canvas);
		}
		catch (Exception e)
		{
			CatLog.printError(e);
		}
	}

	protected void destroyApp(boolean unconditional) {}
    
    
	protected void pauseApp(){}

	protected void startApp() throws MIDletStateChangeException {}
    
    public static void quitApp(){
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }

    public static Display getDisplay(){
        return instance.display;
    }
}
