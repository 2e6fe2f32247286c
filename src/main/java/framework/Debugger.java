/*
 * Applies developer start-up settings read from /rpg/debug.property. When the file enables
 * debugging, the game jumps straight to a chosen map and birth point and can play a movie. It then
 * overwrites item values, the hero's undead mode and mission states. debugProperty first parses
 * the whole file into locals and only then calls the static helpers, with loadMap always running
 * before playMovie and the item, mode and mission setters.
 */
package framework;

import framework.script.ScFuncLib;
import framework.util.CatLog;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public class Debugger{

    /**
     * Compared with length % 2 in debugProperty, so it serves as the even-length test for pair
     * lists.
     */
    public static final 
    int ITEM_NONE = 0;
    
    public static final 
    int ITEM_ALL = 1;

    public static void loadMap(String mapName, int bornX, int bornY) {
        // Reloads data with Global.loadBin and reinitialises mm before ScFuncLib places the hero
        // at (bornX, bornY) on mapName.
        Global.loadBin();
        SimpleGame.instance.mm.initDefaultStart();
        SimpleGame.instance.mm.init();
        ScFuncLib.loadMap(SimpleGame.instance, mapName, bornX, bornY); 
    }

    public static void playMovie(String movieName) {
        SimpleGame.instance.movie.read(movieName);
        SimpleGame.instance.movie.start();
        // Makes the movie the current system once it has been read and started.
        SimpleGame.instance.setCurrSys(SimpleGame.instance.movie, -1, true ,true, true);
    }

    public static void setHeroMode(int mode) {
        // Any mode other than 0 or 1 leaves Sys.MODE_UNDEAD unchanged.
        if (mode ==  0) {
            Sys.MODE_UNDEAD = false;
        }
        else if (mode ==  1) {
            Sys.MODE_UNDEAD = true;
        }
    }

    /**
     * Sets mission states from pairs of (mission index, state).
     */
    public static void defineMission(int[] list) {
        // Entries are read two at a time, so list {2, 1, 4, 0} sets mission 2 to state 1 and
        // mission 4 to state 0.
        for (int i = 0; i < list.length; i+=2) {
            Global.missions[list[i]].state = list[i+1];
        }
    }
    
    /**
     * Sets item values from pairs of (item index, value).
     */
    public static void defineItem(int[] sum) {
        for (int i = 0; i < sum.length; i+= 2) {
            Global.itemList[sum[i]].setValue(sum[i+1]);
        }
    }

    /**
     * Reads /rpg/debug.property and applies its settings when debugOn is true.
     */
    public static void debugProperty() {
        boolean debugOn = false;
        String mapName = "";
        String movieName = null;
        int bornX = 0;
        int bornY = 0;
        int heroMode = 0;
        int[] missionState = null;
        int[] itemSum = null;
        String debugType = null;
        try {
		    DataInputStream din;
        	din = Tool.getDataInputStream("/rpg/debug.property");
		    // The whole file is read in one call into a buffer sized by available().
		    byte[] b = new byte[din.available()];
		    din.read(b);
		    din.close();
		    String content = new String(b); 
	        String[] infos = Tool.split(content, "\r\n");
	        // each line is key=value
	        for (int i = 0; i < infos.length; i++) {
	            String[] attrs = Tool.split(infos[i], "=");
	            // A debugOn line whose value is not exactly "true" stops parsing, and the debug
	            // run is then skipped even if other keys were already read.
	            if(attrs[0].equals("debugOn")) {
	                if (attrs[1].equals("true")) {
	                    debugOn = true;
	                } else {
	                	debugOn = false;
	                }
                    if (!debugOn) {
                        break;
                    }
	            } else if (attrs[0].equals("mapName")) {
	                mapName = attrs[1];
	            } else if (attrs[0].equals("movieName")) {
	                movieName = attrs[1];
	            } else if (attrs[0].equals("debugType")) {
	                debugType = attrs[1];
	            } else if (attrs[0].equals("bornX")) {
	                bornX = Integer.parseInt(attrs[1]);
	            } else if (attrs[0].equals("bornY")) {
	                bornY = Integer.parseInt(attrs[1]);
	            } else if(attrs[0].equals("mode")) {
	                heroMode = Integer.parseInt(attrs[1]);
	            }
	            else if(attrs[0].equals("item")) {
	                // Takes space-separated integers, so item=3 10 5 2 yields {3, 10, 5, 2}, which
	                // is later applied as item 3 = 10 and item 5 = 2.
	                String[] items = Tool.split(attrs[1], " ");
	                Vector vec = new Vector();
	                for (int j = 0; j < items.length; j++) {
	                    vec.addElement(new Integer(Integer.parseInt(items[j])));
	                }
	                itemSum = new int[vec.size()];
	                for (int j = 0; j < vec.size(); j++) {
	                    itemSum[j] = ((Integer)vec.elementAt(j)).intValue();
	                }
	            } else if (attrs[0].equals("mission")) {
	                String[] missionAttrs = Tool.split(attrs[1], " ");
	                Vector vec = new Vector();
	                for (int j = 0; j < missionAttrs.length; j++) {
	                    vec.addElement(new Integer(Integer.parseInt(missionAttrs[j])));
	                }
	                missionState = new int[vec.size()];
	                for (int j = 0; j < vec.size(); j++) {
	                    missionState[j] = ((Integer)vec.elementAt(j)).intValue();
	                }
	            	
	            }
	        }
        } catch (IOException e) {
            // A read failure turns off every debug action.
            debugOn = false;
    		if(Sys.ENABLE_LOG) System.out.println("exception on debug");
            CatLog.printError(e);
        }
        if (debugOn) {
            loadMap(mapName, bornX, bornY);
            // Only debugType "trailer" plays movieName; "map" and any other value stop after the
            // map load.
            if (!debugType.equals("map")) {
                if (debugType.equals("trailer")) {
                    playMovie(movieName);
                }
            } 
            if (itemSum != null) {
                // An odd-length list is ignored entirely rather than applied in part.
                if (itemSum.length % 2 == ITEM_NONE) {
                    defineItem(itemSum);                    
                }
            }            
            // Runs even without a mode line, in which case heroMode stays 0 and undead mode is
            // switched off.
            setHeroMode(heroMode);
            if (missionState != null) {
                if (missionState.length % 2 == ITEM_NONE) {
                    defineMission(missionState);
                }
            }
        }
    }
}
