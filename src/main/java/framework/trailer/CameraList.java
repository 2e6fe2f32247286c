/*
 * Holds the scene's cameras and, for a given frame, picks the first camera whose range covers it
 * to answer location queries and to draw. read fills the array from the scene stream and keeps the
 * Movie and its map. paint then uses the chosen camera's size, given in percent of the screen, to
 * clip a centered viewport. It draws either the map or the movie's own layers from the camera's
 * top-left corner.
 */
package framework.trailer;

import framework.Global;
import framework.map.perspective.PMap;
import framework.util.Point;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class CameraList{
	public Point getLoc(int currFrame) {
		Camera camera = getCurrCamera(currFrame);
		return camera == null ? null : camera.getLoc(currFrame);
	}
	/**
	 * Turns the camera's center into its top-left corner. Width 50 on a 240-pixel screen is 120
	 * pixels, so the point moves left 60. Returns null when no camera covers the frame.
	 */
	public Point getCorner(int currFrame) {
		Camera camera = getCurrCamera(currFrame);
		Point pos = null;
		if(camera != null ) {
			pos = camera.getLoc(currFrame);
			int width = camera.width * Global.scrWidth/100;
			int height = camera.height * Global.scrHeight/100;
			if (pos != null) {
				pos.translate(-width >> 1, -height >> 1);
			}
		}
		return pos;
	}
	/**
	 * Linear scan in array order, so where frame ranges overlap the earlier camera wins; null when
	 * none matches.
	 */
	public Camera getCurrCamera(int currFrame) {
		Camera camera;
		for(int i = 0;i< cameras.length;i++) {
			camera = cameras[i];
			if(camera.inFrame(currFrame)) {
				return camera;
			}
		}
		return null;
	}
	
	
	public Camera[] cameras;
    private PMap map;
    private Movie movie;
	
	public void read(DataInputStream din, Movie m) throws IOException{
        this.movie = m;
        this.map = m.map;
		int size = din .readByte();
		cameras = new Camera[size];
		for(int i = 0;i< size;i++) {
			byte type = din.readByte();
            Camera cam;
			// Type byte 1 builds a TrailerCamera; every other value falls back to FocusCamera.
			if(type == 1) {
				cam = new TrailerCamera();
                cam.read(din, m);

            } else {
                cam = new FocusCamera();
                cam.read(din, m);
            }
			cameras[i] = cam;
		}
	}



    public void paint(Graphics g, int currFrame) {
        Camera camera = getCurrCamera(currFrame);
        if (camera != null) {
            Global.setFps(camera.getFps(currFrame));
            int width = camera.width * Global.scrWidth / 100;
            int height = camera.height * Global.scrHeight / 100;
            Point pt = camera.getLoc(currFrame);
            if (pt != null) {
                pt.translate(-width >> 1, -height >> 1);
                // The clip is the camera's rectangle centered on screen, so nothing is drawn
                // outside the viewport.
                g.setClip((Global.scrWidth - width) >> 1,  (Global.scrHeight - height) >> 1, width, height);
                if (movie.mode == Movie.WITH_MAP) {
                    // Sprites are sorted before the sort flags are raised and the offset is set,
                    // so the map paints in depth order from the camera's corner.
                    map.sortAllSpr();
                    map.needSortBottomSpr = true;      //底层设定为可排序
                    map.needSortTopSpr = true;         //顶层设定为可排序

                    map.setMapOffset(pt.x, pt.y); //设定地图坐标
                    map.paint(g, 0, 0, false);
                } else {
                	movie.drawLayer(g, pt.x, pt.y);
                }

            }
        }
    }

	public void release() {
		for(int i = 0;i< cameras.length;i++) {
			cameras[i] = null;
		}
		cameras = null;
	}

}
