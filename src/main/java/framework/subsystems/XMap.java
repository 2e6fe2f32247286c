/*
 * World-map screen for choosing a level. init loads the Bmap sprite, takes frame 9's collision
 * areas as selectable sites and frame 8's as label areas, and puts the cursor on
 * Global.curopenmap. logic tests each open site (Global.ismapopen[i]==1) with Tool.pointInRect1
 * and uses attract to snap the cursor and record enterCount. Once the cursor already sits on that
 * site, it loads the matching level. paint draws the background, the open-site markers, the
 * animated current marker, the cursor and the selected name. init must run before logic or paint
 * do anything, because both check simColl for null.
 */
package framework.subsystems;

import framework.Global;
import framework.SimpleGame;
import framework.SubSys;
import framework.animation.CollisionArea;
import framework.animation.Playerr;
import framework.map.sprite.Direction;
import framework.script.ScFuncLib;
import framework.storage.DataBase;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class XMap implements SubSys, Direction {

	//地图名字
	private static final String[] mapname=new String[]{"\u79b9\u5cea\u5c71","血魔洞","蜀山金顶","灵石岛","\u5929\u5bab\u7476\u6c60","紫色云彩","蟠桃园","泰山","破碎虚空","五台山","神秘宝藏","\u5ce8\u7709\u5c71","神魔殿"};
	/**
	 * Row i of each table belongs to collision area i. In loadmapState, the first two values
	 * follow the map name into ScFuncLib.loadMap and the third goes to Global.walkHero.setDirect.
	 */
	private static final String[] loadmapName=new String[]{"Map_01", "Map_12", "Map_62", "Map_22", "Map_60", "Map_31", "Map_25", 
														"Map_65", "Map_40", "Map_59", "Map_41","Map_57","Map_63"};
	private static final int[][] loadmapState=new int[][]{{288,736,1},{176,544,1},{112,240,0},{336,432,1},{240,592,1},
														{64,416,3},{272,560,1},{96,672,3},{272,320,1},{112,576,1},
														{288,208,0},{576,240,2},{368,688,0}};

	private Playerr mapinfo; // 大地图控件
	private CollisionArea[] simColl;
	private CollisionArea[] labelColl;
	private int mapW = 360;
	private int mapH = 320;
	private int cursorx=0;
	private int cursory=0;
	private int step = 8;
	private int screenx =0;
	private int screeny =0;
	private int map_stary = 0;
	/**
	 * When true, the next attract call tries to snap the cursor onto a site.
	 */
	private boolean isAuto = false;
	/**
	 * -1 means no site selected; otherwise it is the index into the three tables above.
	 */
	private int enterCount=-1;
	public SimpleGame game;

	public XMap(SimpleGame game) {
		this.game = game;
	}

	public void clear() {
		if(mapinfo!=null)
		mapinfo.clear();
		mapinfo = null;
		simColl = null;
		labelColl=null;
	}

	public void init() {
		mapinfo = new Playerr("/rpg/sprite/Bmap");
		simColl =mapinfo.getFrame(9).getCollisionAreas();
		labelColl =mapinfo.getFrame(8).getCollisionAreas();
		isAuto = false;
		enterCount=-1;
		isAuto = true;
		// The cursor starts at the site's centre; for example x 100 and width 40 give 100 +
		// (40>>1) = 120.
		cursorx = simColl[Global.curopenmap].x + (simColl[Global.curopenmap].width >> 1);
		cursory = simColl[Global.curopenmap].y + (simColl[Global.curopenmap].height >> 1);
	}

	/**
	 * Scans the sites in order. The first open one containing the cursor (edges inclusive) gets
	 * the cursor centred and sets enterCount and Global.curmap. After one pass isAuto is cleared,
	 * whether or not a site matched.
	 */
	private void attract() {
		if(isAuto){
			for (int i = 0; i < simColl.length; i++) {
				if(Global.ismapopen[i]==1&&(cursorx>=simColl[i].x && cursorx<=(simColl[i].x + simColl[i].width)&& cursory>=simColl[i].y && cursory<=(simColl[i].y + simColl[i].height))){
					cursorx = simColl[i].x + simColl[i].width / 2;
					cursory = simColl[i].y + simColl[i].height / 2;
					enterCount=i;
					Global.curmap = i;
					isAuto = false;
					break;
				}else if(i==simColl.length-1){
					isAuto = false;
					break;
				}
			}
		}

	}


	public void logic() {

		// i also indexes simColl and the tables, so ismapopen must be no longer than them.
		for (int i = 0; i < Global.ismapopen.length; i++) {
			if(Global.ismapopen[i]==1&&simColl!=null&&Tool.pointInRect1(simColl, i, -screenx , -screeny + map_stary)){
				attract();
				if(Tool.inside(cursorx, cursory, simColl[i].x + (simColl[i].width >> 1),simColl[i].y + (simColl[i].height >> 1),simColl[i].width,simColl[i].height)){
					attract();
					if (enterCount!=-1){//地图关卡
						ScFuncLib.loadMap(game, loadmapName[enterCount], loadmapState[enterCount][0], loadmapState[enterCount][1]);
						Global.walkHero.setDirect(loadmapState[enterCount][2]);
					}
				}else{
					isAuto=true;
					cursorx = simColl[i].x + (simColl[i].width >> 1);
					cursory = simColl[i].y + (simColl[i].height>>1);
					attract();
				}
			}
		}
	}


	public void paint(Graphics g) {

		//屏幕转换坐标

		screenx = 0;
		screeny = 0;

		if(simColl!=null)
		{
			//背景图
			drawsingle(g, -screenx, -screeny + map_stary, 9, mapinfo);

			for (int i = 0; i < simColl.length; i++) {

				if(Global.ismapopen[i]==1){
					//圆形关口
					if (simColl[i].type == 1) {

							drawsingle(g, simColl[i].x + (simColl[i].width >> 1)- screenx, (simColl[i].y + (simColl[i].height >> 1))- screeny + map_stary,  6, mapinfo);


					}
					//矩形关口
					if (simColl[i].type == 3) {

						drawsingle(g, simColl[i].x + (simColl[i].width >> 1)- screenx, simColl[i].y + (simColl[i].height >> 1)- screeny + map_stary, 5, mapinfo);

					}

				}
			}
			// Advances action 1 and paints it at the centre of the current open site as the
			// animated marker.
			mapinfo.playAction(1, -1);
			//当前关口
			mapinfo.paint(g, simColl[Global.curopenmap].x + (simColl[Global.curopenmap].width >> 1)- screenx,
					simColl[Global.curopenmap].y + (simColl[Global.curopenmap].height >> 1)- screeny + map_stary);
			//显示光标
			drawsingle(g, cursorx- screenx, (cursory)- screeny + map_stary, 7, mapinfo);
			//灯塔
			drawsingle(g, Global.halfScrW, Global.halfScrH, 8, mapinfo);

			// The name appears only after a selection, at the centre of label area 0, offset by
			// half the screen to match frame 8 drawn at screen centre.
			if (enterCount!=-1) {
				g.setFont(Global.font);
				Tool.drawStringX(mapname[enterCount], labelColl[0].x+ (labelColl[0].width/2)+Global.halfScrW, labelColl[0].y + Global.halfScrH, Graphics.TOP | Graphics.HCENTER, g, 0xffffff, 0x000, 4);
			}
		}
	}

	public void pause() {

	}

	public void resume() {

	}

	public void load(DataInputStream dis) throws IOException {
	}

	public void save(DataBase dataBase) {

	}

	/**
	 * 在指定坐标绘制图标的某一帧
	 */
	public void drawsingle(Graphics g, int cx, int cy, int curFrameID,
			Playerr icon) {
		// Resets the clip to the whole screen so an earlier clip cannot cut this frame.
		g.setClip(0, 0, Global.scrWidth, Global.scrHeight);
		icon.getFrame(curFrameID).paintFrame(g, cx, cy);
	}

	public void keyReleased(int key) {

	}

	public void pointerDragged(int x,int y)
	{
	}

	public void pointerPressed(int x,int y)
	{
		SimpleGame.pointerX=x;
		SimpleGame.pointerY=y;
	}

	public void pointerReleased(int x,int y)
	{
		// -1 marks that no press is active.
		SimpleGame.pointerX=-1;
		SimpleGame.pointerY=-1;
	}


}
