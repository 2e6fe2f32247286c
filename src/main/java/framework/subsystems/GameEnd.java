/*
 * End-of-game screen with a single state. Each frame, paint fills the screen black and draws a
 * fixed completion message, while logic waits for Fire and then hands control back to the cover
 * subsystem. It also leaves the cover's static menu state set for the return. The remaining SubSys
 * callbacks do nothing.
 */
package framework.subsystems;

import framework.Global;
import framework.SimpleGame;
import framework.SubSys;
import framework.cover.CoverManager;
import framework.storage.DataBase;
import framework.util.Painter;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class GameEnd implements SubSys
{
	public static final int FINISH = 0;
	private SimpleGame game;
	public int state;
	private String[] scoreStr = { "完成任务得分：","主角等级得分：","技能升级得分：","游戏通关得分：","合计：" };
	public GameEnd(SimpleGame game)
	{
		this.game = game;
		state = FINISH;
	}
	public void clear()
	{
	}

	public void init()
	{
	}

	public void logic()
	{
		switch(state)
		{
        case FINISH:
				// Only a Fire press leaves this screen; every other input is ignored while in
				// FINISH.
				if(Global.Fire())
				{
					game.setCurrSys(game.cover,-1,true,true,true);
					// These cover and CoverManager values are set right after switching, so the
					// cover resumes with its menu hidden, game_state 3 and menu_state 0.
					game.cover.isdrawmenu = false;
					CoverManager.game_state = 3;
					CoverManager.menu_state = 0;
					// Clears key state so the confirming press does not also act on the cover
					// screen.
					Global.resetAllKeyState();
					Global.resetAllKeyState();
				}
            break;
		}
	}

	public void paint(Graphics g)
	{
		switch( state )
		{
        case FINISH:
				g.setColor(0);
				g.fillRect(0,0, Global.scrWidth,Global.scrHeight);
				String text = "恭喜，游戏已通关";
				// The message is top-centred one font height plus 10 pixels above the screen
				// centre, drawn with colours 0xF6FF00 and 0xff0000.
				Painter.drawString(g,text,Global.halfScrW,Global.halfScrH - Global.fontHeight - 10,Graphics.TOP|Graphics.HCENTER,0xF6FF00,0xff0000);

			break;
                }
	}
	public void pointerDragged(int x,int y)
	{
	}
	public void pointerPressed(int x,int y)
	{
	}
	public void pointerReleased(int x,int y)
	{
	}
	public void load(DataInputStream dis) throws IOException
	{
	}

	public void save(DataBase dataBase)
	{

	}



}
