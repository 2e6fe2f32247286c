/*
 * Plays a scripted scene as a game subsystem. read loads a .scene resource into a frame count, an
 * optional map, layered sprites, keyframes and a camera list. start hands control to the scene,
 * logic fires keyframes and advances one frame per tick, and stop tears the scene down and returns
 * to the saved subsystem. Scenes with a map draw through PMap with their layers inserted as map
 * sprites, while scenes without one draw their three layer arrays directly. Whether the map was
 * newly loaded or borrowed from the map manager decides whether stop releases it or only removes
 * the inserted sprites.
 */
package framework.trailer;

import framework.Global;
import framework.SimpleGame;
import framework.SubSys;
import framework.Sys;
import framework.map.perspective.PMap;
import framework.storage.DataBase;
import framework.trailer.keyFrame.Dialog;
import framework.trailer.keyFrame.Effect;
import framework.trailer.keyFrame.SpecialFrame;
import framework.util.CatLog;
import framework.util.Point;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class Movie implements SubSys{
    public int currFrame;
    /**
     * Last frame index of the scene, read as a short; playback covers frames 0 through time.
     */
    public int time;

    public PMap map;
    public Layer[] layers;
    public Layer[] layers_normal;
    public Layer[] layers_bottom;
    public Layer[] layers_top;

    public CameraList camera;
    public SpecialFrame[] keyframes;

    /**
     * NONE_MAP or WITH_MAP, set by read from whether the scene names a map.
     */
    public int mode;
    public static final int NONE_MAP = 0;
    public static final int WITH_MAP = 1;

    //记录是否切换了别的mm
    public boolean newMap;
    public boolean playing;

    public SimpleGame game;

    /**
     * The return subsystem defaults to the game's map manager until setReturnSys replaces it.
     */
    public Movie(SimpleGame game) {
        this.game = game;
        sys = game.mm;
    }

    @Override
    public void paint(Graphics g) {
        // Black background first; the camera then draws only inside its clipped viewport.
        g.setColor(0xFF000000);
        g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
        if (camera != null) {
            camera.paint(g, currFrame);
        }
    }

    /**
     * Bottom, then normal, then top, so later groups draw over earlier ones.
     */
    public void drawLayer(Graphics g, int cameraX, int cameraY) {
    	int i =0;

    	for (i = 0; i < layers_bottom.length; i++) {
            layers_bottom[i].paint(g, cameraX, cameraY);
        }
        for (i = 0; i < layers_normal.length; i++) {
            layers_normal[i].paint(g, cameraX, cameraY);
        }
        for (i = 0; i < layers_top.length; i++) {
            layers_top[i].paint(g, cameraX, cameraY);
        }
    }

	@Override
	public void clear() {
		if(keyframes != null) {
			for(int i = 0;i< keyframes.length;i++) {
				keyframes[i] = null;
			}
			keyframes = null;
		}
		// Requires the camera list built by read.
		camera.release();
		camera = null;
	}

    /**
     * Null when no camera covers the current frame.
     */
    public Point getCameraLoc() {
        return camera.getLoc(currFrame);
    }

    
	public void read(String fileName) {
		if(!fileName.endsWith(".scene"))
			fileName += ".scene";
		
		// Stream layout: short frame count, UTF map name, layer count and layers, keyframe count
		// and typed keyframes, then the camera list. Any exception is logged and leaves the fields
		// as far as loading got.
		try(DataInputStream din = Tool.getDataInputStream("/rpg/scene/" + fileName)){
		    //读入一开始的数据
		    time = din.readShort();
		    String mapName = din.readUTF();
		    
		    // An empty map name means the scene draws only its own layers.
		    if(mapName.equals("")){
		    	mode = NONE_MAP;
		    	newMap = false;
		    }else{
		    	mode = WITH_MAP;
			    //没有后缀名就加上
			    if(!mapName.endsWith(".map"))
			    	mapName += ".map";
			    //如果不是同一个mm
			    if(game.mm.map == null || !mapName.equals(game.mm.map.mapName)){
				    // Loaded fresh, so stop releases this map instead of removing sprites from it.
				    map = new PMap(game.mm);
				    map.loadMap(mapName, 0, 0, true, false);
				    newMap = true;
			    }else{
			    	// Reuses the live map; stop then removes only this scene's sprites.
			    	map = game.mm.map;
			    	newMap = false;
			    }
		    }
		    //读入scene
            int layerSum = din.readByte();
            Layer[] tempLayers = new Layer[layerSum];
            // Two passes: count per group, size the arrays, then fill them in file order. Layer
            // value 0 is bottom, 1 is normal, and anything else is top.
            int top = 0;
            int normal = 0;
            int bottom = 0;
            Layer layer;
            for (int i = 0; i < layerSum; i++) {
            	layer = new Layer(i, this);
                layer.read(din);
                tempLayers[i] = layer;
                if (layer.layer == 0) {
                    bottom++;
                } else if (layer.layer == 1) {
                    normal++;
                } else {
                    top++;
                }
            }

            layers = tempLayers;
            //处理normal 和  topLayer
            layers_normal = new Layer[normal];
            layers_bottom = new Layer[bottom];
            layers_top = new Layer[top];
            // Counters reset to serve as fill positions for the second pass.
            normal = 0;
            bottom = 0;
            top = 0;
            for (int i = 0; i < layerSum; i++)
            {
                if (tempLayers[i].layer == 1) {
                    layers_normal[normal] = tempLayers[i];
                    normal++;
                } else if (tempLayers[i].layer == 0) {
                    layers_bottom[bottom] = tempLayers[i];
                    bottom++;
                } else {  // top layer
                    layers_top[top] = tempLayers[i];
                    top++;
                }
            }
            //处理mapSprite
            if (mode == WITH_MAP) {
                // Group numbers 0, 1 and 2 here match the removeSprites calls in stop.
                map.insertSprites(layers_bottom, 0);
                map.insertSprites(layers_normal, 1);
                map.insertSprites(layers_top, 2);
            }
			int frameSum = din.readByte();
			keyframes = new SpecialFrame[frameSum];
			SpecialFrame kf;
			for(int i = 0;i< frameSum;i++) {
				kf = null;
				byte type = din.readByte();
				switch(type){
				case 0:
					kf = new Dialog();
					kf.read(din);
					break;
				case 1:
					kf = new Effect();
					kf.read(din);
					break;
				}
				keyframes[i] = kf;
			}

            camera = new CameraList();
            camera.read(din, this);

		}catch(Exception e){
			CatLog.printError(e);
		}
	}

	private SubSys sys;
	public void setReturnSys(SubSys sys){
		this.sys = sys;
	}
	
	/**
	 * Restarts from frame 0 and sets FRAME_PER_MM to 50 until stop restores it to 100.
	 */
	public void start(){
		playing = true;
		currFrame = 0;
		if(newMap)//需要跳出去加载地图
			game.setCurrSys(game.movie, 0, true, true, true);
		else{
			game.setCurrSys(game.movie, -1, false, true, false);
		}
		Sys.FRAME_PER_MM = 50;
	}

	public void stop(){
		this.playing = false;
		if(newMap){//需要重置回mm
			map.release();
			map = null;
			System.gc();
			game.setCurrSys(sys, 0, true, true, true);
		}else{
			if(mode == WITH_MAP){//需要重置
				//移除mapSprite
				map.sortAllSpr();
		        map.removeSprites(layers_bottom, 0);
		        map.removeSprites(layers_normal, 1);
		        map.removeSprites(layers_top, 2);
	
		        map = null;
		        System.gc();
			}
			game.setCurrSys(sys, -1, false, false, false);
		}
		Sys.FRAME_PER_MM = 100;
		Global.setFrameDuration(80);
	}

	public void nextFrame(){
		// With time 2, logic runs frames 0, 1 and 2, and the tick on frame 2 calls stop after its
		// keyframes fire.
		if(currFrame < time) {
			currFrame++;
		}else{
			stop();
		}
	}

	@Override
	public void logic(){
		// Frames do not advance while a text box is open. Each keyframe whose frame equals
		// currFrame runs once per tick.
		if(playing && !Global.isTextBoxActive){
			if(keyframes != null) {
				for(int i = 0;i< keyframes.length;i++) {
					if(keyframes[i].frame == currFrame) {
						keyframes[i].execute();
					}
				}
			}
			nextFrame();
		}
	}

	/**
	 * The remaining SubSys hooks are empty; scene data comes in through read.
	 */
	@Override
	public void init() {
	}


	@Override
	public void load(DataInputStream din) throws IOException {
	}

	@Override
	public void save(DataBase dataBase) {
	}

	@Override
	public void pointerDragged(int x, int y) {
		
	}

	@Override
	public void pointerPressed(int x, int y) {
		
	}

	@Override
	public void pointerReleased(int x, int y) {
		
	}
	
}
