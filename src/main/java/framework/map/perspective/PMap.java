/*
 * Loads a binary map file into tile layers, a passability grid, three depth groups of sprite
 * blocks, events, NPCs and map links, then draws and queries that state every frame. loadMap
 * drives loading through loadBaseMap, loadNpc or skipNpc, loadEvent or skipEvent, loadBox and
 * loadBgNFg in the byte order of the file, and ends by placing the view and filling a ring-shaped
 * tile buffer. paint draws backgrounds, the buffered tiles, the block groups, the roles merged
 * with the middle blocks by bottom edge, and then foregrounds. clear and reload drop and rebuild
 * images while keeping the structures, and the palette cursor loadedIndex must advance in the same
 * order in both. The canPass family answers movement queries from the pass grid and the role list.
 */
package framework.map.perspective;

import Actor.XHero;

import framework.Global;
import framework.SimpleGame;
import framework.Sys;
import framework.animation.Playerr;
import framework.beans.Box;
import framework.map.Map;
import framework.map.MapManager;
import framework.map.event.Event;
import framework.map.sprite.AnimatedBlock;
import framework.map.sprite.Block;
import framework.map.sprite.Role;
import framework.map.sprite.RoleList;
import framework.map.sprite.RoleType;
import framework.map.sprite.StillBlock;
import framework.script.ScFuncLib;
import framework.script.ScInterPreter;
import framework.storage.DataBase;
import framework.storage.Saveable;
import framework.util.CatLog;
import framework.util.ImageEffect;
import framework.util.ResManager;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 载入MAP文件，绘制，判断碰撞
 **/
public class PMap extends ResManager implements Map, Saveable {
    /**
     * Level values accepted by insertSprite(s) and removeSprite(s) to pick the bottom, middle or
     * top block array; any other value leaves the target array null.
     */
    public static final int LEVEL_BOTTOM = 0;
    public static final int LEVEL_NORMAL = 1;
    public static final int LEVEL_TOP = 2;
    public static final int MORNING = 0;
    public static final int NOON = 1;
    public static final int SUNSET = 2;
    public static final int NIGHT = 3;
    /**
     * 当前地图名称
     */
    public String mapName;
    /**
     * 当前地图地点
     */
    public String mapPlace;
    /**
     * When true, the next flushBuffer redraws the whole visible tile range through adjustViewPort
     * instead of only the newly exposed rows and columns, then clears itself.
     */
    public boolean needResetBuff;
    public int no;
    /**
     * When true, paint draws only the on-screen roles over the background fill and skips tiles,
     * layers and blocks.
     */
    public boolean shutDownMap;
    /**
     * Set by clear and reset by reload; reload does nothing unless it is true.
     */
    public boolean cleared;
    /**
     * Whole-map image built by createMapBuff; clear drops it.
     */
    public Image mapBuff;
    //以下为地图属性
    public MapLayer[] layer;                   //地图层
    /**
     * Events created while loading; runAutoEvent scans it for AUTO_EVENT entries. excitableBlock
     * and hittableBlock collect animated blocks whose animation has a collision or hurt block.
     */
    public Vector evtList = new Vector(10, 10);
    public Vector excitableBlock = new Vector(8, 8);
    public Vector hittableBlock = new Vector(8, 8);
    public MapLink[] mapLinkList;    //地图跳转
    /**
     * Parallel to mapLinkList: entry i is the animated marker centred on link i's rectangle.
     */
    public Block[] jumpSprite;
    public Block[] mapSprite_bottom; //下方可绘制层(包括载入)
    public Block[] mapSprite;        //中间可绘制层(包括载入)
    public Block[] mapSprite_top;    //上方可绘制层(包括载入)
    public Block[] sortedSprite;     //排好序的可绘制层
    public int spriteSum;            //可绘制的总数(用于数组循环的界限)
    public int tileLayer;            //地图层数
    public int tileXSum;             //地图横向图块总数
    public int tileYSum;             //地图纵向图块总数
    /**
     * Linked list of roles walked through start and next; drawSprites asks it to sort itself
     * before merging it with the middle blocks.
     */
    public RoleList roleList;
    /**
     * Set by scrollTo; the next paint runs flushBuffer before blitting and then clears it.
     */
    public boolean needRepaintBuf;
    public boolean needSortBottomSpr;
    public boolean needSortTopSpr;
    public int viewX;
    public int viewY;
    public Image smallMapImg;
    public boolean pauseNpcAction;
    /**
     * Built by readPalet as a single row of 512 bytes; every image load takes entry
     * paletPrecept[pIndex][loadedIndex++], so pIndex must be 0 and one load may use at most 512
     * images.
     */
    public byte[][] paletPrecept;
    /**
     * Pixels per tile on the radar image, used by createSmallMap and drawSmallMap.
     */
    private final static int zoom = 2;
    /**
     * Bytes per NPC record as loadNpc reads it: three ints (12 bytes) plus two bytes gives 14,
     * which skipNpc skips for each NPC.
     */
    private static final int npcDataLen = 14;
    /**
     * Scratch values for drawTile: the screen edges taken modulo the buffer size, and whether each
     * axis stays inside the buffer without wrapping.
     */
    int leftSide;
    int rightSide;
    int topSide;
    int bottomSide;
    int bufferW;
    int bufferH;
    boolean horizontal;
    boolean vertical;
    /**
     * Off-screen tile buffer slightly larger than the screen; tiles land at column-mod and row-mod
     * slots, so it wraps like a ring as the view scrolls.
     */
    private Image bufferImg;
    private Graphics bufg;
    private int bufWidth;
    private int bufHeight;
    private String[] imgName;
    /**
     * 图块宽度,和高度
     */
    public static int tileWH = 16;
    /**
     * 地图真实宽度(像素),高度
     */
    public int mapRealWidth;
    public int mapRealHeight;
    private int bgColor;
    /**
     * First and last visible tile indices of the view; viewTileXSum and viewTileYSum hold the last
     * index, computed as (viewX + scrWidth) / tileWH, not a count.
     */
    private int viewTileXStart;
    private int viewTileYStart;
    private int viewTileXSum;
    private int viewTileYSum;
    /**
     * 表明KObject可穿过与否
     */
    public byte[][] pass;
    /**
     * Tiles indexed [layer][row][column]; a null entry means no tile there, which drawSurface
     * fills with bgColor only on layer 0.
     */
    private MapTile[][][] mapArray;
    /**
     * Cursor into the palette row; reset to 0 at the start of loadMap and reload so both walk the
     * same image order.
     */
    private int loadedIndex;
    private int pIndex = 0;
    private int scrWidth;
    private int scrHeight;
    /**
     * Map file names, including the .map suffix loadMap adds, for which getRed returns true and
     * paint overlays Global.RED_BACKGROUND_ANI.
     */
    private final String[] redBackStr = {"Map_31.map", "Map_32.map", "Map_33.map",
            "Map_34.map", "Map_35.map", "Map_36.map", "Map_37.map", "Map_38.map", "Map_39.map"};
    private boolean openRadar = false;
    public MapManager mm;
    /**
     * When true, the next drawSprites call for roles rebuilds sortedSprite by merging roles and
     * middle blocks; otherwise the cached order is replayed.
     */
    public boolean needSortSpr = true;
    /**
     * setFocusByRole does nothing unless this is true, and clears it after scrolling.
     */
    public boolean needResetOffset = true;

    /**
     * Creates an empty map bound to the manager; no file is read, so the map arrays stay null
     * until loadMap.
     */
    public PMap(MapManager norm) {
        super();
        roleList = new RoleList(this);
        this.mm = norm;
    }

    /**
     * pIndex is stored before loadMap because loadBaseMap reads paletPrecept[pIndex] while loading
     * images.
     */
    public PMap(MapManager norm, String mapName, int bornX, int bornY,
                boolean movieMode, boolean executeAutoScript, int pIndex) {
        this(norm);
        this.pIndex = pIndex;
        loadMap(mapName, bornX, bornY, movieMode, executeAutoScript);
    }

    public int getpIndex() {
        return pIndex;
    }

    public void setpIndex(int pIndex) {
        this.pIndex = pIndex;
    }

    /**
     * 清除地图数据
     */
    public void clear() {
        if (Sys.ENABLE_LOG) {
            System.out.println("PMap.clear()");
        }
        if (mapBuff != null) {
            mapBuff = null;
        }
        if (bufferImg != null) {
            bufferImg = null;
        }
        // Runs only once a map has been loaded: tile images are dropped, every block and layer is
        // cleared and each role in the list is cleared. The block and layer arrays are expected to
        // be non-null whenever mapArray is.
        if (mapArray != null) {
            for (int layer = 0; layer < mapArray.length; layer++) {
                for (int i = 0; i < mapArray[layer].length; i++) {
                    for (int j = 0; j < mapArray[layer][i].length; j++) {
                        if (mapArray[layer][i][j] != null) {
                            if (((MapTile) mapArray[layer][i][j]).img != null) {
                                mapArray[layer][i][j].img = null;
                            }
                        }
                    }
                }
            }
            for (int i = 0; i < mapSprite_bottom.length; i++) {
                mapSprite_bottom[i].clear();
            }
            for (int i = 0; i < mapSprite.length; i++) {
                mapSprite[i].clear();
            }
            for (int i = 0; i < mapSprite_top.length; i++) {
                mapSprite_top[i].clear();
            }
            for (int i = 0; i < layer.length; i++) {
                layer[i].clear();
            }
            Role start = roleList.start;
            while (start != null) {
                start.clear();
                start = start.next;
            }
        }
        // The base clear runs after the map's own references are dropped, and setting cleared lets
        // a later reload rebuild the images.
        super.clear();
        System.gc();
        cleared = true;
    }

    /**
     * 释放资源，不包括贴图
     */
    public void release() {
        // clear runs first so images go before structures; a map never loaded has a null mapArray
        // and returns here, which lets loadMap call release on its first load.
        clear();
        if (mapArray == null) {
            return;
        }
        for (int i = 0; i < mapArray.length; i++) {
            mapArray[i] = null;
        }
        mapArray = null;
        for (int i = 0; i < pass.length; i++) {
            pass[i] = null;
        }
        pass = null;
        jumpSprite = null;
        mapSprite_bottom = null;
        mapSprite = null;
        mapSprite_top = null;
        mapLinkList = null;
        layer = null;
        for (int i = 0; i < paletPrecept.length; i++) {
            paletPrecept[i] = null;
        }
        paletPrecept = null;
    }

    /**
     * 重新从硬盘上读取资源
     */
    public void reload() {
        // loadedIndex restarts at 0 even when nothing is reloaded, so the palette cursor replays
        // from the start.
        loadedIndex = 0;
        if (!cleared) {
            return;
        }
        if (Sys.ENABLE_LOG) {
            System.out.println("=================map reload=================");
        }
        //创建图块
        Image[] mapImg = new Image[imgName.length];
        // Tile numbering is global across tilesets: endIndex[i] is the running total of cells up
        // to sheet i. Example with 16-pixel cells: a 64x32 sheet gives 8 cells and a 32x32 sheet
        // gives 4, so endIndex is [8, 12] and tile 9 is cell 1 of the second sheet, cut at x 16, y
        // 0.
        int[] endIndex = new int[imgName.length];
        int total = 0;
        for (int i = 0; i < mapImg.length; i++) {
            mapImg[i] = Tool.getImage("/rpg/img/" + imgName[i], paletPrecept[pIndex][loadedIndex++]);
            int tileSum = (mapImg[i].getWidth() / getCellWidth())
                    * (mapImg[i].getHeight() / getCellHeight());
            endIndex[i] = (i == 0) ? tileSum
                    : (endIndex[i - 1] + tileSum);
            total += tileSum;
        }
        Image[] imgCell = new Image[total];
        for (int i = 0; i < endIndex.length; i++) {
            int imgWidth = (mapImg[i].getWidth() / tileWH);
            int start = (i == 0) ? 0 : endIndex[i - 1];
            for (int j = start; j < endIndex[i]; j++) {
                int tilex = ((j - start) % imgWidth) * tileWH;
                int tiley = ((j - start) / imgWidth) * tileWH;
                imgCell[j] = Image.createImage(
                        mapImg[i], tilex, tiley, tileWH, tileWH, 0);
            }
        }
        //读取地图
        for (int layer = 0; layer < mapArray.length; layer++) {
            for (int i = 0; i < mapArray[layer].length; i++) {
                for (int j = 0; j < mapArray[layer][i].length; j++) {
                    // Each tile kept its index no from loading, so the same cell image is put
                    // back; negative indices never created a tile.
                    if ((mapArray[layer][i][j] != null)
                            && (mapArray[layer][i][j].no >= 0)) {
                        mapArray[layer][i][j].img =
                                imgCell[mapArray[layer][i][j].no];
                    }
                }
            }
        }
        // clear dropped bufferImg, so this recreates the ring buffer and its Graphics before
        // adjustViewPort draws into it.
        initMapData();
        // Only the references held in imgCell are dropped; the tiles keep their own.
        for (int i = 0; i < total; i++) {
            imgCell[i] = null;
        }
        //读取图块
        for (int i = 0; i < mapSprite_bottom.length; i++) {
            // Still blocks take the next palette entries in the same bottom, middle, top order
            // loadBaseMap used; animated blocks reload themselves and take none.
            if (mapSprite_bottom[i] instanceof StillBlock) {
                StillBlock st = (StillBlock) mapSprite_bottom[i];
                st.img = getImage(st.name, paletPrecept[pIndex][loadedIndex++]);
            } else {
                AnimatedBlock s = (AnimatedBlock) mapSprite_bottom[i];
                s.reload();
            }
        }
        //读取图块
        for (int i = 0; i < mapSprite.length; i++) {
            if (mapSprite[i] instanceof StillBlock) {
                StillBlock st = (StillBlock) mapSprite[i];
                st.img = getImage(st.name, paletPrecept[pIndex][loadedIndex++]);
            } else {
                AnimatedBlock s = (AnimatedBlock) mapSprite[i];
                s.reload();
            }
        }
        //读取图块
        for (int i = 0; i < mapSprite_top.length; i++) {
            if (mapSprite_top[i] instanceof StillBlock) {
                StillBlock st = (StillBlock) mapSprite_top[i];
                st.img = getImage(st.name, paletPrecept[pIndex][loadedIndex++]);
            } else {
                AnimatedBlock s = (AnimatedBlock) mapSprite_top[i];
                s.reload();
            }
        }
        //读取角色
        Role start = roleList.start;
        while (start != null) {
            start.reload();
            start = start.next;
        }
        // Redraws the whole visible range into the new buffer at the current view.
        adjustViewPort();
        cleared = false;
    }

    /**
     * @param mapName   地图文件名
     * @param movie     是否为过场动画模式
     */
    public void loadMap(String mapName, int bornX, int bornY, boolean movie, boolean onEnter) {
        // Loading progress moves from 0 up to 100 through the steps below, with forceRepaint calls
        // between steps so the progress is shown.
        SimpleGame.loadingProgress = 0;
        SimpleGame.loadingStop = 10;
        mm.aiRole = null;
        MapManager.game.repaint();


        loadedIndex = 0;
        // A missing suffix is added, so "Map_31" and "Map_31.map" load the same file and mapName
        // always ends in .map, which getRed relies on.
        if (!mapName.endsWith(".map")) {
            mapName += ".map";
        }
        this.mapName = mapName;
        // The stream is opened before the old map is released; every later read must follow the
        // file layout exactly, because each reader consumes bytes in sequence.
        DataInputStream din = Tool.getDataInputStream("/rpg/map/" + mapName);
        ScInterPreter.clearBufScript();
        Role.isCanAiMove = true;
        MapManager.game.forceRepaint();
        //清除所有地图信息
        release();
        // With the old map released, the global and per-map lists are emptied before the new file
        // is read.
        MapManager.xpropInfoVec.removeAllElements();
        mm.removeBossRoles();
        excitableBlock.removeAllElements();
        hittableBlock.removeAllElements();
        evtList.removeAllElements();
        ScFuncLib.clearEnemy(MapManager.game);
        roleList.removeAll();
        // The palette must exist before loadBaseMap, which reads it for every image.
        readPalet(mapName);
        MapManager.game.forceRepaint();
        try {//载入地图信息
            loadBaseMap(din);
            SimpleGame.loadingStop = 20;
            MapManager.game.forceRepaint();
            boolean isHutLoaded = false;
            // In movie mode the NPC and event sections are skipped byte for byte, and isHutLoaded
            // is forced true so the heroes are not moved to bornX, bornY.
            if (movie) {
                isHutLoaded = true;
                skipNpc(din);
                skipEvent(din);
            } else {//载入英雄和事件信息
                // loadNpc returns true when the file places the main hero, which then takes
                // precedence over bornX and bornY.
                isHutLoaded = loadNpc(din);
                loadEvent(din, onEnter);

            }
            loadBox();
            SimpleGame.loadingStop = 40;
            MapManager.game.forceRepaint();

            //载入地图跳转
            int sum = din.readByte();
            // The link count is a signed byte, so at most 127 links; each link gets an animated
            // marker at the centre of its rectangle, e.g. x 32 with width 16 gives marker x 40.
            mapLinkList = new MapLink[sum];
            jumpSprite = new Block[sum];
            for (int i = 0; i < sum; i++) {
                mapLinkList[i] = new MapLink();
                mapLinkList[i].read(din);
                AnimatedBlock s = new AnimatedBlock();
                s.x = mapLinkList[i].x + mapLinkList[i].width / 2;
                s.y = mapLinkList[i].y + mapLinkList[i].height / 2;
                Playerr jumper = new Playerr("/rpg/sprite/" + Sys.mapLink);
                s.setAni(jumper, 0);
                jumpSprite[i] = s;
            }
            //载入背景和前景
            MapManager.game.forceRepaint();
            loadBgNFg(din);
            SimpleGame.loadingStop = 80;
            MapManager.game.forceRepaint();
            //载入地图结束
            //需要初始化玩家数据
            if (!isHutLoaded) {
                mm.setHeroesLoc(bornX, bornY);
            }
            MapManager.game.forceRepaint();
            mm.clearFollowPath();
            MapManager.game.forceRepaint();
            //重新创建排序数组
            sortedSprite = new Block[roleList.size + mapSprite.length];
            // sortedSprite is sized from roleList.size after heroes, NPCs and boxes were added;
            // drawSprites reallocates it if the counts change before the next resort.
            needSortSpr = true;
            MapManager.game.forceRepaint();
            //创建图层
            if (bufferImg == null) {
                initMapData();

            }
            //创建图层end
            MapManager.game.forceRepaint();
            // needResetOffset is raised first because setFocusByRole returns early otherwise; the
            // view then centres on the focus role.
            if (!movie) {
                needResetOffset = true;
                setFocusByRole();
            }

            // Hero gear and skills are refreshed for the new map; Global.ismo chooses between
            // zeroing one effect slot and starting an actor effect.
            Global.isreplace = 1;
            Global.resetAccouterImage();
            Global.walkHero.initSkill();
            if (Global.ismo == 0) {

                Global.walkHero.ag.effData[21][7] = 0;
            } else {
                Global.walkHero.ag.setActorEffect(Global.walkHero.ag.effData, 21, 103, 0, 0, 1, 1, 1, -1, 1, -1, Global.walkHero.ag, 0);
            }
            MapManager.game.forceRepaint();
            SimpleGame.loadingStop = 100;
            // The whole visible tile range is drawn into the buffer now that the view is placed.
            adjustViewPort();
            MapManager.game.forceRepaint();
            //判断是否需要改变控制单元,是否需要触发初始事件;
            if (!movie) {
                // setCurrSys is called with different flags depending on whether mm is already the
                // current subsystem.
                if (mm.equals(MapManager.game.currSubSys)) {
                    MapManager.game.setCurrSys(mm, -1, false, false, true);
                } else {
                    MapManager.game.setCurrSys(mm, -1, true, true, true);
                }
            }
            // Raised again so a later setFocusByRole call recentres, since the call above cleared
            // it.
            needResetOffset = true;
            // Auto events run last, after roles, links and the view are in place.
            if (onEnter) {
                runAutoEvent();
            }
        } catch (IOException e) {
            // A read error is logged and loading stops at that point, keeping whatever was read so
            // far; the stream is still closed below.
            CatLog.printError(e);
        } finally {
            try {
                din.close();
            } catch (IOException e) {
            }
        }

        // The radar image is built from pass and mapLinkList after loading.
        if (Sys.ENABLE_RADAR) {
            createSmallMap(zoom);
        }
    }

    /**
     * mapName is not read; the table is a zero-filled 1 by 512 byte array created through
     * reflection.
     */
    private void readPalet(String mapName) {
        int[] sizes = new int[2];
        sizes[0] = 1;
        sizes[1] = 512;
        paletPrecept = (byte[][]) Array.newInstance(byte.class, sizes);
    }

    /**
     * Runs checkEvent on each AUTO_EVENT in list order.
     */
    private void runAutoEvent() {
        for (int i = 0; i < evtList.size(); i++) {
            Event evt = (Event) evtList.elementAt(i);
            if (evt.type == Event.AUTO_EVENT) {
                evt.checkEvent(mm);
            }
        }
    }

    /**
     * Selects boxes whose mapName is a prefix of this map's name, so a box for "Map_3" also
     * matches "Map_31.map", then places each at the centre of its tile, e.g. tileX 2 with 16-pixel
     * tiles gives x 40.
     */
    private void loadBox() {
        Vector boxes = new Vector(8, 8);
        for (int i = 0; i < Global.boxList.length; i++) {
            if (mapName.startsWith(Global.boxList[i].mapName)) {
                boxes.addElement(Global.boxList[i]);
            }
        }
        for (int i = 0; i < boxes.size(); i++) {
            Box box = (Box) boxes.elementAt(i);
            box.setLocation(box.tileX * tileWH + (tileWH >> 1), box.tileY * tileWH + (tileWH >> 1));
            roleList.add(box);
        }
        boxes.removeAllElements();
    }

    /**
     * Reads a byte count of layers, each parsed by MapLayer, then the background fill colour used
     * by paint and drawSurface.
     */
    private void loadBgNFg(DataInputStream din) throws IOException {
        int sum = din.readByte();
        layer = new MapLayer[sum];
        for (int i = 0; i < sum; i++) {
            layer[i] = new MapLayer(this);
            layer[i].read(din);
        }
        bgColor = din.readInt();
    }

    /**
     * Consumes an event record without building it: 9 bytes for four shorts and the style byte,
     * the passable flag, the script name, 2 bytes for the id short and the quick flag, matching
     * loadEvent's reads.
     */
    private void skipEvent(DataInputStream din) throws IOException {
        int evtSum = din.readInt();
        for (int i = 0; i < evtSum; i++) {
            din.skip(9);
            din.readBoolean();
            din.readUTF();
            din.skip(2);
            din.readBoolean();
        }
    }

    /**
     * Record layout: shorts x, y, width, height, a style byte, a passable flag, a script name
     * placed under /rpg/script/, an id short and a quick flag.
     */
    private void loadEvent(DataInputStream din, boolean onEnter) throws IOException {
        int evtSum = din.readInt();
        for (int i = 0; i < evtSum; i++) {
            int x = din.readShort();
            int y = din.readShort();
            int width = din.readShort();
            int height = din.readShort();
            int style = din.readByte();
            boolean passable = din.readBoolean();
            String scriptName = "/rpg/script/" + din.readUTF();
            int id = din.readShort();
            boolean isQuick = din.readBoolean();
            // Style 1 events are created only on entry (onEnter true); all other styles are always
            // created. The record is read either way so the stream stays aligned.
            if (onEnter || (style != 1)) {
                ScFuncLib.loadEvent(this, x, y, width, height, style, passable, scriptName, id, isQuick);
            }
        }
    }

    /**
     * NPC records have a fixed size, so the whole section is skipped as npcSum * 14 bytes.
     */
    private void skipNpc(DataInputStream din) throws IOException {
        int npcSum = din.readInt();
        din.skip(npcSum * npcDataLen);
    }

    /**
     * Heroes are added to the role list before the NPC records, and the main hero gets zero
     * movement and one move step against this map.
     */
    private boolean loadNpc(DataInputStream din) throws IOException {
        boolean isHutLoaded = false;
        //为新场景添加NPC做好准备
        mm.addHeroes(roleList);
        mm.getMainHero().moveX = 0;
        mm.getMainHero().moveY = 0;
        mm.getMainHero().move(this);
        int npcSum = din.readInt();
        for (int i = 0; i < npcSum; i++) {
            // Record: int x, int y, int id, byte move style, byte direction. A record whose id
            // matches the main hero's positions the heroes instead of creating a role.
            int x = din.readInt();
            int y = din.readInt();
            int id = din.readInt();
            byte moveStyle = din.readByte();
            byte dir = din.readByte();
            Role r;
            if (id == mm.getMainHero().id) {
                r = mm.getMainHero();
                mm.setHeroesLoc(x, y);
                isHutLoaded = true;
                if (Sys.ENABLE_LOG) {
                    System.out.println("hero load at " + x + " " + y);
                }
            } else {
                r = new Role(id, mm.getMainHero(), mm.entity, this);
                addRole(r);
            }
            // Roles 56, 57, 68 and 19 are hidden when Global.isBuyWeapon slot 0, 1, 2 or 3
            // respectively is true and shown otherwise.
            if (r.id == 56) {
                if (Global.isBuyWeapon[0]) {
                    r.setVisible(false);
                } else {
                    r.setVisible(true);
                }
            } else if (r.id == 57) {
                if (Global.isBuyWeapon[1]) {
                    r.setVisible(false);
                } else {
                    r.setVisible(true);
                }
            } else if (r.id == 68) {
                if (Global.isBuyWeapon[2]) {
                    r.setVisible(false);
                } else {
                    r.setVisible(true);
                }
            } else if (r.id == 19) {
                if (Global.isBuyWeapon[3]) {
                    r.setVisible(false);
                } else {
                    r.setVisible(true);
                }
            }
            // Location, move style and direction are applied both to new roles and to the main
            // hero.
            r.setLocation(x, y);
            r.setMoveStyle(moveStyle);
            r.setDirForce(dir);
        }
        return isHutLoaded;
    }

    /**
     * Adds to the role list only; sortedSprite is not resized here, and drawSprites does that at
     * the next resort.
     */
    public void addRole(Role r) {
        roleList.add(r);
    }

    private void loadBaseMap(DataInputStream din) throws IOException {
        // Header: a byte count of tileset names, the names, the place name, then tile width and
        // height. tileWH is static, so the value read here applies to every PMap.
        imgName = new String[din.readByte()];
        for (int i = 0; i < imgName.length; i++) {
            imgName[i] = din.readUTF();
        }
        mapPlace = din.readUTF();
        //创建图块
        int tileW = din.readInt();
        int tileH = din.readInt();
        tileWH = tileW;
        tileWH = tileH;
        Image[] mapImg = new Image[imgName.length];
        int[] endIndex = new int[imgName.length];
        int total = 0;
        for (int i = 0; i < mapImg.length; i++) {
            // Each tileset takes the next palette entry; cell counts accumulate into endIndex, so
            // sheet i owns global tile indices endIndex[i-1] up to endIndex[i]-1.
            mapImg[i] = Tool.getImage("/rpg/img/" + imgName[i], paletPrecept[pIndex][loadedIndex++]);
            int tileSum = (mapImg[i].getWidth() / tileW)
                    * (mapImg[i].getHeight() / tileH);
            total += tileSum;
            endIndex[i] = total;
        }
        tileXSum = din.readInt();
        tileYSum = din.readInt();
        tileLayer = din.readByte();
        // Map size in pixels, e.g. 40 by 30 tiles of 16 pixels gives 640 by 480.
        mapRealWidth = (tileWH) * (tileXSum);
        mapRealHeight = (tileWH) * (tileYSum);
        scrWidth = Global.scrWidth;
        scrHeight = Global.scrHeight;
        //读取地图
        int[] sizes = new int[3];
        sizes[0] = tileLayer;
        sizes[1] = tileYSum;
        sizes[2] = tileXSum;
        // mapArray is created as [layer][row][column] through reflection, with every entry null
        // until a tile index is read.
        mapArray = (MapTile[][][]) Array
                .newInstance(MapTile.class, sizes);
        Image[] imgCell = new Image[total];
        for (int i = 0; i < endIndex.length; i++) {
            int imgWidth = (mapImg[i].getWidth() / tileWH);
            int start = (i == 0) ? 0 : endIndex[i - 1];
            for (int j = start; j < endIndex[i]; j++) {
                int tilex = ((j - start) % imgWidth) * tileWH;
                int tiley = ((j - start) / imgWidth) * tileWH;
                imgCell[j] = Image.createImage(mapImg[i], tilex, tiley,
                        tileWH, tileWH, 0);
            }
        }
        // Tile indices are stored column by column (x outer, y inner) for each layer; a negative
        // index leaves the cell empty, otherwise the tile shares the cell image cut above.
        for (int layer = 0; layer < tileLayer; layer++) {
            for (int i = 0; i < tileXSum; i++) {
                for (int j = 0; j < tileYSum; j++) {
                    int no = din.readInt();
                    if (no >= 0) {
                        mapArray[layer][j][i] = new MapTile(imgCell[no], no);
                    }
                }
            }
        }
        for (int i = 0; i < total; i++) {
            imgCell[i] = null;
        }
        // A rotation byte follows for every cell in the same order, read even for empty cells so
        // the stream stays aligned.
        for (int layer = 0; layer < tileLayer; layer++) {
            for (int i = 0; i < tileXSum; i++) {
                for (int j = 0; j < tileYSum; j++) {
                    byte rotate = din.readByte();
                    if (mapArray[layer][j][i] != null) {
                        mapArray[layer][j][i].setRotate(rotate);
                    }
                }
            }
        }
        // pass is [row][column] and read column by column; 0 marks a free cell for canPass and
        // getPassable, and canPass with passType treats 2 and 3 as climbable.
        int[] passSizes = new int[2];
        passSizes[0] = tileYSum;
        passSizes[1] = tileXSum;
        pass = (byte[][]) Array.newInstance(byte.class, passSizes);
        for (int i = 0; i < tileXSum; i++) {
            for (int j = 0; j < tileYSum; j++) {
                pass[j][i] = din.readByte();
            }
        }
        //需初始化敌人信息工作
        if (din.readBoolean()) {
            // When the preceding flag is true an enemy list follows: int id and tile x, y, each
            // spawned at the centre of its tile.
            int size = din.readInt();
            for (int i = 0; i < size; i++) {
                int id = din.readInt();
                int xTile = din.readInt();
                int yTile = din.readInt();
                ScFuncLib.loadEnemy(
                        mm.entity, mm, id, 0,
                        xTile * tileWH + (tileWH >> 1),
                        yTile * tileWH + (tileWH >> 1), mm.map);
            }
        }
        //载入动画
        int annaSum = din.readInt();
        // Three block groups follow (bottom, middle, top) with one record shape: an animated flag;
        // then aniNo and animation path, or a rotation byte and image name; then ints x, y, width,
        // height and shorts hurtValue and depth. Each block's id is its index in its own group, so
        // ids repeat across groups.
        mapSprite_bottom = new Block[annaSum];

        for (int i = 0; i < annaSum; i++) {
            Block sprite;
            if (din.readBoolean()) {
                int aniNo = din.readInt();
                String location = din.readUTF();
                AnimatedBlock s = new AnimatedBlock();
                s.setAni(location, aniNo);
                // Animated blocks whose animation has a collision or hurt block are also
                // registered in excitableBlock or hittableBlock.
                if (s.ag.withCollisionBlock(aniNo)) {
                    excitableBlock.addElement(s);
                }
                if (s.ag.withHurtBlock(aniNo)) {
                    hittableBlock.addElement(s);
                }
                sprite = s;
            } else {
                StillBlock s = new StillBlock();
                s.setRotate(din.readByte());
                s.name = din.readUTF();
                // Still images take palette entries in file order, which reload repeats.
                s.img = getImage(s.name, paletPrecept[pIndex][loadedIndex++]);
                sprite = s;
            }
            sprite.id = i;
            sprite.x = din.readInt();
            sprite.y = din.readInt();
            sprite.width = din.readInt();
            sprite.height = din.readInt();
            sprite.hurtValue = din.readShort();
            sprite.depth = din.readShort();
            mapSprite_bottom[i] = sprite;

        }
        //载入动画
        annaSum = din.readInt();
        // Middle group; paint merges it with the roles by bottom edge.
        mapSprite = new Block[annaSum];
        for (int i = 0; i < annaSum; i++) {
            Block sprite;
            if (din.readBoolean()) {
                int aniNo = din.readInt();
                String location = din.readUTF();
                AnimatedBlock s = new AnimatedBlock();
                s.setAni(location, aniNo);
                if (s.ag.withCollisionBlock(aniNo)) {
                    excitableBlock.addElement(s);
                }
                if (s.ag.withHurtBlock(aniNo)) {
                    hittableBlock.addElement(s);
                }
                sprite = s;
            } else {
                StillBlock s = new StillBlock();
                s.setRotate(din.readByte());
                s.name = din.readUTF();
                s.img = getImage(s.name, paletPrecept[pIndex][loadedIndex++]);
                sprite = s;
            }
            sprite.id = i;
            sprite.x = din.readInt();
            sprite.y = din.readInt();
            sprite.width = din.readInt();
            sprite.height = din.readInt();
            sprite.hurtValue = din.readShort();
            sprite.depth = din.readShort();
            mapSprite[i] = sprite;

        }
        //载入动画
        annaSum = din.readInt();
        // Top group; paint draws it after the merged roles and middle blocks.
        mapSprite_top = new Block[annaSum];
        for (int i = 0; i < annaSum; i++) {
            Block sprite;
            if (din.readBoolean()) {
                int aniNo = din.readInt();
                String location = din.readUTF();
                AnimatedBlock s = new AnimatedBlock();
                s.setAni(location, aniNo);
                if (s.ag.withCollisionBlock(aniNo)) {
                    excitableBlock.addElement(s);
                }
                if (s.ag.withHurtBlock(aniNo)) {
                    hittableBlock.addElement(s);
                }
                sprite = s;
            } else {
                StillBlock s = new StillBlock();
                s.setRotate(din.readByte());
                s.name = din.readUTF();
                s.img = getImage(s.name, paletPrecept[pIndex][loadedIndex++]);
                sprite = s;
            }
            sprite.id = i;
            sprite.x = din.readInt();
            sprite.y = din.readInt();
            sprite.width = din.readInt();
            sprite.height = din.readInt();
            sprite.hurtValue = din.readShort();
            sprite.depth = din.readShort();
            mapSprite_top[i] = sprite;
        }
    }

    /**
     * Gives each still block a translucent copy cached in the image table under name + "_alf",
     * built with ImageEffect.alfImage when not already cached; animated blocks make their own
     * through setAniAlf.
     */
    private void createAlpha(Block[] blocks) {
        for (int i = 0; i < blocks.length; i++) {
            if (blocks[i] instanceof StillBlock) {
                StillBlock s = (StillBlock) blocks[i];
                Image alfImg = (Image) imgTable.get(s.name + "_alf");
                if (alfImg == null) {
                    alfImg = ImageEffect.alfImage(s.img, 196);
                }
                s.alfImg = putImage(alfImg, s.name + "_alf");
            } else if (blocks[i] instanceof AnimatedBlock) {
                AnimatedBlock s = (AnimatedBlock) blocks[i];
                s.setAniAlf();
            }
        }
    }

    /**
     * Builds or reuses a cached shadow per block: still blocks key by name and rotation with
     * "_shd" and store it in the slot of their rotation; animated blocks key by animation path and
     * number and shade frame 0. A null array is accepted.
     */
    private void createShadow(Block[] blocks) {
        if (blocks == null) {
            return;
        }
        for (int i = 0; i < blocks.length; i++) {
            if (blocks[i] instanceof StillBlock) {
                StillBlock s = (StillBlock) blocks[i];
                Image shadowImg = (Image) imgTable.get(s.name + s.rotate + "_shd");
                if (shadowImg == null) {
                    shadowImg = ImageEffect.createShade(s.img, s.rotate, 120, 50, false);

                }
                s.shadowImg[s.rotate] = putImage(shadowImg, s.name + s.rotate + "_shd");
            } else if (blocks[i] instanceof AnimatedBlock) {
                AnimatedBlock s = (AnimatedBlock) blocks[i];
                Image shadowImg = (Image) imgTable.get(s.ag.ag.path + s.aniNo + "_shd");
                Image img = s.ag.getFrameBuff(s.aniNo, 0);
                if (shadowImg == null) {
                    shadowImg = ImageEffect.createShade(img, 0, 120, 50, false);
                }
                s.shadowImg = putImage(shadowImg, s.ag.ag.path + s.aniNo + "_shd");
            }
        }
    }

    /**
     * Draws every layer's tiles into one map-sized image, with the row index times tileWH giving
     * y, then drops each tile's image.
     */
    private void createMapBuff() {
        mapBuff = Image.createImage(mapRealWidth, mapRealHeight);
        Graphics g = mapBuff.getGraphics();
        for (int layer = 0; layer < mapArray.length; layer++) {
            for (int x = 0; x < mapArray[layer].length; x++) {
                for (int y = 0; y < mapArray[layer][x].length; y++) {
                    if (mapArray[layer][x][y] != null) {
                        mapArray[layer][x][y].drawCell(g,
                                (tileWH) * y, (tileWH) * x);
                    }
                }
            }
        }
        //回收
        for (int layer = 0; layer < mapArray.length; layer++) {
            for (int i = 0; i < mapArray[layer].length; i++) {
                for (int j = 0; j < mapArray[layer][i].length; j++) {
                    if (mapArray[layer][i][j] != null) {
                        mapArray[layer][i][j].img = null;
                    }
                }
            }
        }
    }

    /**
     * Exchange sort into ascending getBottomY order, in place and quadratic in the length; blocks
     * with a higher bottom edge on screen come first and so are drawn first.
     */
    public void sortSprite(Block[] sprite) {
        for (int i = 0; i < sprite.length; i++) {
            for (int j = i + 1; j < sprite.length; j++) {
                Block block1 = sprite[i];
                Block block2 = sprite[j];
                if (block1.getBottomY() > block2.getBottomY()) {
                    sprite[i] = block2;
                    sprite[j] = block1;
                }
            }
        }
    }

    //level表示图片位于游戏的哪一层
    public void insertSprites(Block[] spr, int level) {
        // Appends spr to the level's array by copying into a new array, then re-sorts it by bottom
        // edge. For the middle level, sortedSprite is resized and a resort is requested so roles
        // merge with the new blocks.
        Block[] block = null;
        switch (level) {
            case LEVEL_BOTTOM:
                block = mapSprite_bottom;
                break;
            case LEVEL_NORMAL:
                block = mapSprite;
                break;
            case LEVEL_TOP:
                block = mapSprite_top;
                break;
        }
        Vector vec = new Vector(block.length + spr.length);
        for (int i = 0; i < block.length; i++) {
            vec.addElement(block[i]);
        }
        for (int i = 0; i < spr.length; i++) {
            vec.addElement(spr[i]);
        }
        block = new Block[vec.size()];
        vec.copyInto(block);
        switch (level) {
            case LEVEL_BOTTOM:
                mapSprite_bottom = block;
                break;
            case LEVEL_NORMAL:
                mapSprite = block;
                sortedSprite = new Block[roleList.size + mapSprite.length];
                needSortSpr = true;
                break;
            case LEVEL_TOP:
                mapSprite_top = block;
                break;
        }
        sortSprite(block);
    }

    /**
     * Single-block form of insertSprites, with the same level rules and resort.
     */
    public void insertSprite(Block spr, int level) {
        Block[] block = null;
        switch (level) {
            case LEVEL_BOTTOM:
                block = mapSprite_bottom;
                break;
            case LEVEL_NORMAL:
                block = mapSprite;
                break;
            case LEVEL_TOP:
                block = mapSprite_top;
                break;
        }
        Vector vec = new Vector(block.length + 1);
        for (int i = 0; i < block.length; i++) {
            vec.addElement(block[i]);
        }
        vec.addElement(spr);
        block = new Block[vec.size()];
        vec.copyInto(block);
        switch (level) {
            case LEVEL_BOTTOM:
                mapSprite_bottom = block;
                break;
            case LEVEL_NORMAL:
                mapSprite = block;
                sortedSprite = new Block[roleList.size + mapSprite.length];
                needSortSpr = true;
                break;
            case LEVEL_TOP:
                mapSprite_top = block;
                break;
        }
        sortSprite(block);
    }

    /**
     * Keeps blocks not equal to any entry of spr and calls clear on each removed one; entries of
     * spr not present are ignored.
     */
    public void removeSprites(Block[] spr, int level) {
        Block[] block = null;
        switch (level) {
            case LEVEL_BOTTOM:
                block = mapSprite_bottom;
                break;
            case LEVEL_NORMAL:
                block = mapSprite;
                break;
            case LEVEL_TOP:
                block = mapSprite_top;
                break;
        }
        Vector vec = new Vector(block.length);
        for (int i = 0; i < block.length; i++) {
            Block block2 = block[i];
            boolean needRemove = false;
            for (int j = 0; j < spr.length; j++) {
                if (block2.equals(spr[j])) {
                    needRemove = true;
                    break;
                }
            }
            if (needRemove) {
                block2.clear();
            } else {
                vec.addElement(block2);
            }
        }
        block = new Block[vec.size()];
        vec.copyInto(block);
        switch (level) {
            case LEVEL_BOTTOM:
                mapSprite_bottom = block;
                break;
            case LEVEL_NORMAL:
                mapSprite = block;
                sortedSprite = new Block[roleList.size + mapSprite.length];
                needSortSpr = true;
                break;
            case LEVEL_TOP:
                mapSprite_top = block;
                break;
        }
        sortSprite(block);
    }

    /**
     * Removes every element equal to spr and calls spr.clear() whether or not it was found, then
     * re-sorts like the other edit methods.
     */
    public void removeSprite(Block spr, int level) {
        Block[] block = null;
        switch (level) {
            case LEVEL_BOTTOM:
                block = mapSprite_bottom;
                break;
            case LEVEL_NORMAL:
                block = mapSprite;
                break;
            case LEVEL_TOP:
                block = mapSprite_top;
                break;
        }
        Vector vec = new Vector(block.length - 1);
        for (int i = 0; i < block.length; i++) {
            Block block2 = block[i];
            if (!block2.equals(spr)) {
                vec.addElement(block2);
            }
        }
        spr.clear();
        block = new Block[vec.size()];
        vec.copyInto(block);
        switch (level) {
            case LEVEL_BOTTOM:
                mapSprite_bottom = block;
                break;
            case LEVEL_NORMAL:
                mapSprite = block;
                sortedSprite = new Block[roleList.size + mapSprite.length];
                needSortSpr = true;
                break;
            case LEVEL_TOP:
                mapSprite_top = block;
                break;
        }
        sortSprite(block);
    }

    /**
     * Updates the ring buffer after the view moved by drawing only newly exposed tiles. Example
     * with 16-pixel tiles and a 240-pixel screen: moving viewX from 0 to 20 changes the last
     * column from 15 to 16, so only column 16 is drawn, into column 0's buffer slot.
     */
    private final void flushBuffer(int offx, int offy) {

        if (needResetBuff) {
            adjustViewPort();
            needResetBuff = false;
        } else {

            // Same clamping as adjustViewPort, keeping the view inside the map.
            if (viewX < 0) {
                viewX = 0;
            }
            if (viewY < 0) {
                viewY = 0;
            }
            if (viewX > mapRealWidth - scrWidth) {
                viewX = mapRealWidth - scrWidth;
            }
            if (viewY > mapRealHeight - scrHeight) {
                viewY = mapRealHeight - scrHeight;
            }

            int tile_x_start = viewX / tileWH;
            int tile_y_start = viewY / tileWH;
            int tile_x_end = (viewX + scrWidth) / tileWH;
            int tile_y_end = (viewY + scrHeight) / tileWH;

            // Columns: if the right edge grew, the columns past the old last index are drawn; if
            // the left edge moved left, the columns before the old first index are drawn. The
            // stored range is then updated.
            if (tile_x_start != viewTileXStart || tile_x_end != viewTileXSum) {
                if (tile_x_end > viewTileXSum) {
                    drawSurface(viewTileXSum + 1, tile_y_start, tile_x_end, tile_y_end);
                } else if (tile_x_start < viewTileXStart) {
                    drawSurface(tile_x_start, tile_y_start, viewTileXStart - 1, tile_y_end);
                }
                viewTileXStart = tile_x_start;
                viewTileXSum = tile_x_end;
            }

            // Rows are handled the same way, over the already-updated column range.
            if (tile_y_start != viewTileYStart || tile_y_end != viewTileYSum) {
                if (tile_y_end > viewTileYSum) {
                    drawSurface(tile_x_start, viewTileYSum + 1, tile_x_end, tile_y_end);
                } else if (tile_y_start < viewTileYStart) {
                    drawSurface(tile_x_start, tile_y_start, tile_x_end, viewTileYStart - 1);
                }

                viewTileYStart = tile_y_start;
                viewTileYSum = tile_y_end;
            }

        }

    }

    /**
     * Blits the ring buffer so buffer position viewX mod bufferW lands at screen x 0. When the
     * visible span wraps past the buffer edge on an axis, that axis is drawn in two pieces, giving
     * up to four blits. Example: bufferW 256, scrWidth 240, viewX 200 gives leftSide 200 and
     * rightSide 184; since 200 > 184, buffer x 200..255 goes to screen x 0..55 and buffer x 0..183
     * to screen x 56 onwards.
     */
    private void drawTile(Graphics g) {
        bufferW = bufWidth;
        bufferH = bufHeight;
        leftSide = viewX % bufferW;
        topSide = viewY % bufferH;
        rightSide = (viewX + scrWidth) % bufferW;
        bottomSide = (viewY + scrHeight) % bufferH;
        horizontal = leftSide <= rightSide;
        vertical = topSide <= bottomSide;
        if (horizontal && vertical) {
            drawBufferToScreen(g, leftSide, topSide, scrWidth, scrHeight, 0, 0);
        } else if (vertical) {
            int leftMargin = bufferW - leftSide;
            drawBufferToScreen(g, leftSide, topSide, leftMargin, scrHeight, 0, 0);
            drawBufferToScreen(g, 0, topSide, rightSide, scrHeight, leftMargin, 0);
        } else if (horizontal) {
            int bottomMargin = bufferH - topSide;
            drawBufferToScreen(g, leftSide, topSide, scrWidth, bottomMargin, 0, 0);
            drawBufferToScreen(g, leftSide, 0, scrWidth, bottomSide, 0, bottomMargin);
        } else {//分四次
            int leftMargin = bufferW - leftSide;
            int bottomMargin = bufferH - topSide;
            drawBufferToScreen(g, leftSide, topSide, leftMargin, bottomMargin, 0, 0);
            drawBufferToScreen(g, 0, topSide, rightSide, bottomMargin, leftMargin, 0);
            drawBufferToScreen(g, leftSide, 0, leftMargin, bottomSide, 0, bottomMargin);
            drawBufferToScreen(g, 0, 0, rightSide, bottomSide, leftMargin, bottomMargin);
        }
    }

    /**
     * Narrows the clip to the destination rectangle (intersected with the current clip), draws the
     * whole buffer shifted so buffer point (offx, offy) lands at (X, Y), then restores the
     * previous clip.
     */
    private final void drawBufferToScreen(Graphics g, int offx, int offy, int Width, int Height, int X, int Y) {
        int ox = g.getClipX();
        int oy = g.getClipY();
        int ow = g.getClipWidth();
        int oh = g.getClipHeight();
        g.clipRect(X, Y, Width, Height);
        g.drawImage(bufferImg, X - offx, Y - offy, 0);
        g.setClip(ox, oy, ow, oh);
    }

    /**
     * Only moves the view and requests a buffer update; the drawing happens at the next paint.
     */
    private void scrollTo(int x, int y) {
        viewX = x;
        viewY = y;
        this.needRepaintBuf = true;
    }

    /**
     * Sizes the ring buffer to the screen plus room for partial tiles: one extra tile when the
     * screen is a whole number of tiles, otherwise rounded down plus two. With 16-pixel tiles, 240
     * gives 256 and 250 gives 272. The image is created only when absent.
     */
    private final void initMapData() {
        bufWidth = scrWidth;
        bufHeight = scrHeight;
        if (scrWidth % tileWH != 0) {
            bufWidth = ((scrWidth / tileWH) * tileWH) + (tileWH) * 2;
        } else {
            bufWidth += tileWH;
        }
        if (scrHeight % tileWH != 0) {
            bufHeight = (scrHeight / tileWH) * tileWH + (tileWH) * 2;
        } else {
            bufHeight += tileWH;
        }
        if (bufferImg == null) {
            bufferImg = Image.createImage(bufWidth, bufHeight);
            bufg = bufferImg.getGraphics();
        }
        // Filled with opaque black so slots not yet drawn show black.
        bufg.setColor(0xFF000000);
        bufg.fillRect(0, 0, bufWidth, bufHeight);

    }

    /**
     * 调整viewPort到指定的位置，并将该处地图绘制到buffer中。
     */
    public final void adjustViewPort() {
        // The view is clamped to the map, then the whole visible tile range is drawn into the
        // buffer in one pass.
        if (viewX < 0) {
            viewX = 0;
        }
        if (viewY < 0) {
            viewY = 0;
        }
        if (viewX > mapRealWidth - scrWidth) {
            viewX = mapRealWidth - scrWidth;
        }
        if (viewY > mapRealHeight - scrHeight) {
            viewY = mapRealHeight - scrHeight;
        }
        viewTileXStart = viewX / tileWH;
        viewTileYStart = viewY / tileWH;
        viewTileXSum = (viewX + scrWidth) / tileWH;
        viewTileYSum = (viewY + scrHeight) / tileWH;
        drawSurface(viewTileXStart, viewTileYStart,
                viewTileXSum, viewTileYSum);
    }

    /**
     * Draws the given inclusive tile range into the buffer for each layer, at column mod (bufWidth
     * / tileWH) and row mod (bufHeight / tileWH), so tile column 17 with 16 buffer columns lands
     * in slot 1. Ranges are cut at the map edge.
     */
    private final void drawSurface(int x_start, int y_start, int x_end, int y_end) {
        int X, Y;
        int tx = bufWidth / tileWH;
        int ty = bufHeight / tileWH;
        for (int layer = 0; layer < tileLayer; layer++) {
            for (int i = y_start; i <= y_end && i < tileYSum; i++) {
                for (int j = x_start; j <= x_end && j < tileXSum; j++) {
                    X = ((j) % tx) * tileWH;
                    Y = ((i) % ty) * tileWH;
                    if (mapArray[layer][i][j] != null) {
                        mapArray[layer][i][j].drawCell(bufg, X, Y);
                        // In debug builds blocked cells are painted red over the tile.
                        if (Sys.DEBUG_ON && pass[i][j] != 0) {
                            bufg.setColor(0xFFFF0000);
                            bufg.fillRect(X, Y, tileWH, tileWH);
                        }
                    } else if (layer == 0) {
                        // Empty cells on the bottom layer are filled with bgColor so a wrapped
                        // slot does not keep a tile from an earlier position; empty cells on upper
                        // layers leave the lower layers visible.
                        bufg.setColor(bgColor);
                        bufg.fillRect(X, Y, tileWH, tileWH);
                    }
                }
            }
        }
    }

    /**
     * Frame order: fill with bgColor, translate by the offset, then either only roles
     * (shutDownMap) or background layers, tiles, bottom blocks, link markers, roles merged with
     * middle blocks, top blocks and foreground layers, with drawExtra hooks in between. Overlays
     * are drawn after translating back.
     */
    public void paint(Graphics g, int offx, int offy, boolean drawNPC) {
        g.setColor(bgColor);
        g.fillRect(0, 0, Global.scrWidth, Global.scrHeight);
        g.translate(offx, offy);

        if (Global.shockRemain > 0) {
            SimpleGame.setShock(g);

        }

        Global.walkHero.issk(Global.walkHero.atid, g);
        if (shutDownMap) {
            Role start = roleList.start;
            while (start != null) {
                if (start.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                    start.paint(g, viewX, viewY);
                }
                start = start.next;
            }
            g.translate(-offx, -offy);
            return;
        }
        //与MAP有关的内容在这里画
        drawBg(g, true);
        // A pending scroll updates the buffer before blitting; otherwise the buffer is blitted as
        // it is.
        if (needRepaintBuf) {
            flushBuffer(0, 0);
            drawTile(g);
            needRepaintBuf = false;
        } else {
            drawTile(g);
        }
        // The bottom and top groups are re-sorted only when their flags are set.
        if (needSortBottomSpr) {
            sort(mapSprite_bottom);
            needSortBottomSpr = false;
        }
        if (needSortTopSpr) {
            sort(mapSprite_top);
            needSortTopSpr = false;
        }
        drawExtra0(g);

        drawSprites(mapSprite_bottom, g, viewX, viewY, false);

        drawExtra1(g);

        drawSprites(jumpSprite, g, viewX, viewY, false);
        //人物在前面时，角色和中间层放到最后画
        if (!Global.isaheadAvtor) {
            // When Global.isaheadAvtor is set, roles and middle blocks are drawn after all
            // overlays instead of here.
            drawSprites(roleList, mapSprite, g, viewX, viewY, drawNPC);
        }
        drawExtra2(g);
        drawSprites(mapSprite_top, g, viewX, viewY, true);

        drawExtra3(g);
        drawBg(g, false);
        g.translate(-offx, -offy);
        if (Sys.ENABLE_RADAR && openRadar) {
            drawSmallMap(g);
        }
        // Red overlay for maps listed in redBackStr, centred on the screen and advanced each
        // frame.
        if (getRed()) {
            Global.RED_BACKGROUND_ANI.paint(g, Global.halfScrW, Global.halfScrH);
            Global.RED_BACKGROUND_ANI.playAction(14, -1);
        }

        mm.drawgameInfo(g);

        // Hero effects whose effData entry passes the flag test are drawn first, at the hero
        // position less the offset and half its height, then roles and middle blocks.
        if (Global.isaheadAvtor) {
            for (int i = 0; i < Global.walkHero.ag.effData.length; i++) {
                if (Global.walkHero.ag.effData[i][7] > 0 && Global.walkHero.ag.effData[i][0] == 1) {
                    Global.walkHero.ag.draweffect(Global.walkHero.ag.effData[i], Global.walkHero.x - offx, Global.walkHero.y - offy - (Global.walkHero.height >> 1), g, Global.walkHero.ag.eff[i]);
                }
            }
            drawSprites(roleList, mapSprite, g, viewX, viewY, drawNPC);
        }
        SimpleGame.endShock(g);

    }

    /**
     * Exact comparison against the suffixed names, so it depends on loadMap having appended .map.
     */
    private boolean getRed() {
        for (int i = 0; i < redBackStr.length; i++) {

            if (redBackStr[i].equals(mapName)) {

                return true;
            }
        }
        return false;
    }

    /**
     * Empty hooks that paint calls at fixed points in the draw order; a subclass can override them
     * to draw between layers.
     */
    public void drawExtra0(Graphics g) {
    }

    public void drawExtra1(Graphics g) {
    }

    public void drawExtra2(Graphics g) {
    }

    public void drawExtra3(Graphics g) {
    }

    public void setRadarState(boolean open) {
        openRadar = open;
    }

    /**
     * Draws the radar at the top-right corner and a zoom-sized dot per role at its tile, blue for
     * NPCs and red for enemies; other role types reuse the colour set last. The main hero is drawn
     * last in blue.
     */
    private void drawSmallMap(Graphics g) {
        g.drawImage(smallMapImg, Global.scrWidth, 0, Graphics.RIGHT | Graphics.TOP);

        Role start = roleList.start;
        while (start != null) {
            if (start.type == RoleType.NPC) {
                g.setColor(0xFF0000FF);
            } else if (start.type == RoleType.ENEMY) {
                g.setColor(0xFFFF0000);
            }
            g.fillRect(Global.sceneWidth
                            - smallMapImg.getWidth() + (start.x / (tileWH)) * zoom,
                    (start.y / (tileWH)) * zoom, zoom, zoom);
            start = start.next;
        }
        g.setColor(0xFF0000FF);
        g.fillRect(((mm.getMainHero().x) * zoom / (tileWH)) + Global.scrWidth - smallMapImg.getWidth(),
                ((mm.getMainHero().y) * zoom / (tileWH)),
                zoom, zoom);
    }

    /**
     * Same ascending bottom-edge exchange sort as sortSprite, used by paint when needSortBottomSpr
     * or needSortTopSpr is set.
     */
    public void sort(Block[] blocks) {
        for (int i = 0; i < blocks.length; i++) {
            for (int j = i + 1; j < blocks.length; j++) {
                if (blocks[i].getBottomY() > blocks[j].getBottomY()) {
                    Block temp = blocks[i];
                    blocks[i] = blocks[j];
                    blocks[j] = temp;
                }
            }
        }
    }

    /**
     * Draws visible tiles straight to g without the ring buffer: tile (j, i) goes to (j minus
     * first column) * tileWH less the view's sub-tile offset, and likewise for rows.
     */
    private void drawNormalTile(Graphics g, int offx, int offy) {
        if (viewX < 0) {
            viewX = 0;
        }
        if (viewY < 0) {
            viewY = 0;
        }
        if (viewX > mapRealWidth - scrWidth) {
            viewX = mapRealWidth - scrWidth;
        }
        if (viewY > mapRealHeight - scrHeight) {
            viewY = mapRealHeight - scrHeight;
        }
        viewTileXStart = viewX / tileWH;
        viewTileYStart = viewY / tileWH;
        viewTileXSum = (viewX + scrWidth) / tileWH;
        viewTileYSum = (viewY + scrHeight) / tileWH;
        int startOffx = viewX % tileWH;
        int startOffy = viewY % tileWH;
        for (int layer = 0; layer < tileLayer; layer++) {
            for (int i = viewTileYStart; i <= viewTileYSum && i < tileYSum; i++) {
                for (int j = viewTileXStart; j <= viewTileXSum && j < tileXSum; j++) {
                    if (mapArray[layer][i][j] != null) {
                        int X = -startOffx + (j - viewTileXStart)
                                * tileWH;
                        int Y = -startOffy + (i - viewTileYStart)
                                * tileWH;
                        mapArray[layer][i][j].drawCell(g, X, Y);
                        if (Sys.DEBUG_ON) {
                            if (pass[i][j] != 0) {
                                g.setColor(0xFFFF0000);
                                g.fillRect(X, Y, tileWH, tileWH);
                            } else {
                                for (int k = 0; k < evtList.size(); k++) {
                                    Event evt = (Event) evtList.elementAt(k);
                                    g.setColor(0xFF0000FF);
                                    g.fillRect(evt.rect.x, evt.rect.y, evt.rect.width, evt.rect.height);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Draws the layers whose isBg equals bg, so paint calls it with true before the tiles and with
     * false after everything else.
     */
    private void drawBg(Graphics g, boolean bg) {
        for (int i = 0; i < layer.length; i++) {
            if (layer[i].isBg == bg) {
                layer[i].paint(g);
            }
        }
    }

    /**
     * Draws blocks that overlap the screen; enableAnpha routes them through paintBlock, which also
     * calls Block.paint.
     */
    private void drawSprites(Block[] mapSprite, Graphics g, int offx, int offy, boolean enableAnpha) {
        for (int i = 0; i < mapSprite.length; i++) {
            Block mapBlock = mapSprite[i];
            if (mapBlock.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                if (enableAnpha) {
                    paintBlock(mapBlock, g, offx, offy);
                } else {
                    mapBlock.paint(g, offx, offy);
                }
            }
        }
    }

    /**
     * Merges the role list, sorted by list.sort, with the middle blocks by bottom edge, painting
     * as it goes and recording the order in sortedSprite; later frames replay that order until
     * needSortSpr is set. Example: blocks with bottoms 40 and 90 and roles with 60 and 100 paint
     * as 40, 60, 90, 100. On equal bottoms the block goes first.
     */
    private void drawSprites(RoleList list, Block[] mapSprite, Graphics g, int offx, int offy, boolean drawNPC) {
        if (needSortSpr) {
            // The cache must hold every role and block; it is reallocated when the counts changed.
            if (sortedSprite.length != roleList.size + mapSprite.length) {
                sortedSprite = new Block[roleList.size + mapSprite.length];
            }
            list.sort();
            needSortSpr = false;
            spriteSum = 0;
            Role start = list.start;
            // With no middle blocks only roles are painted and recorded; if drawNPC is false
            // nothing is recorded.
            if (mapSprite == null || mapSprite.length == 0) {
                if (drawNPC) {
                    sortedSprite[spriteSum] = start;
                    spriteSum++;
                    if (start.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                        start.paint(g, offx, offy);
                    }
                    while (start.next != null) {
                        start = start.next;
                        sortedSprite[spriteSum] = start;
                        spriteSum++;
                        if (start.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                            start.paint(g, offx, offy);
                        }
                    }
                }
                return;
            }

            for (int i = 0; i < mapSprite.length; i++) {
                Block mapBlock = mapSprite[i];
                if (drawNPC) {
                    if (start != null) {
                        int roleBtm = start.getBottomY();
                        if (mapBlock.getBottomY() > roleBtm) {
                            sortedSprite[spriteSum] = start;
                            spriteSum++;
                            if (start.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                                start.paint(g, offx, offy);
                            }
                            start = start.next;
                            // i-- keeps the same block for the next comparison after a role is
                            // emitted.
                            i--;
                        } else {
                            sortedSprite[spriteSum] = mapBlock;
                            spriteSum++;
                            if (mapBlock.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                                paintBlock(mapBlock, g, offx, offy);
                            }
                        }
                    } else {
                        sortedSprite[spriteSum] = mapBlock;
                        spriteSum++;
                        if (mapBlock.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                            paintBlock(mapBlock, g, offx, offy);
                        }
                    }

                } else {
                    sortedSprite[spriteSum] = mapBlock;
                    spriteSum++;
                    if (mapBlock.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                        paintBlock(mapBlock, g, offx, offy);
                    }
                }
            }

            // Roles lower on screen than every block are emitted after the loop.
            if (drawNPC && start != null) {
                sortedSprite[spriteSum] = start;
                spriteSum++;
                if (start.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                    start.paint(g, offx, offy);
                }
                while (start.next != null) {
                    start = start.next;
                    sortedSprite[spriteSum] = start;
                    spriteSum++;
                    if (start.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                        start.paint(g, offx, offy);
                    }
                }
            }
        } else {
            // Replay uses the order fixed at the last resort, so role movement changes the order
            // only after sortSpr or sortAllSpr requests a resort. If that resort ran with drawNPC
            // false, roles are missing from the replay as well.
            for (int i = 0; i < spriteSum; i++) {
                Block block = sortedSprite[i];

                if (block.inScreen(viewX, viewY, scrWidth, scrHeight)) {
                    paintBlock(block, g, offx, offy);
                }
            }
        }
    }


    private void paintBlock(Block mapBlock, Graphics g, int offx, int offy) {
        mapBlock.paint(g, offx, offy);
    }


    /**
     * One zoom-by-zoom square per tile, grey for free cells and black for blocked ones, then each
     * link's rectangle in green scaled by zoom / tileWH; the result is made translucent through
     * ImageEffect.alfImage.
     */
    private Image createSmallMap(int zoom) {
        smallMapImg = Image.createImage(tileXSum * zoom, tileYSum * zoom);
        Graphics g = smallMapImg.getGraphics();
        for (int i = 0; i < tileXSum; i++) {
            for (int j = 0; j < tileYSum; j++) {
                if (pass[j][i] == 0) {
                    g.setColor(0xFFAAAAAA);
                } else {
                    g.setColor(0xFF000000);
                }
                g.fillRect(i * zoom, j * zoom, zoom, zoom);
            }
        }

        for (int i = 0; i < mapLinkList.length; i++) {
            MapLink link = mapLinkList[i];
            g.setColor(0x00ff00);
            g.fillRect(link.x * zoom / tileWH, link.y * zoom / tileWH,
                    link.width * zoom / tileWH, link.height * zoom / tileWH);
        }

        smallMapImg = ImageEffect.alfImage(smallMapImg, 196);
        return smallMapImg;
    }

    /**
     * Draws random tile coordinates until canPass, with no walker, accepts one, so the map needs
     * at least one free cell in the range Tool.getRandomIn returns.
     */
    public int[] getAvailablePt() {
        int[] pt = new int[2];
        int x = Tool.getRandomIn(0, tileXSum);
        int y = Tool.getRandomIn(0, tileYSum);
        while (!canPass(null, x, y)) {
            x = Tool.getRandomIn(0, tileXSum);
            y = Tool.getRandomIn(0, tileYSum);
        }
        pt[0] = x;
        pt[1] = y;
        return pt;
    }

    /**
     * Out-of-range tiles fail and the walker's own tile always passes. A collidable walker is
     * blocked when any other collidable role collides with it; that test does not use xTile and
     * yTile. Otherwise the cell's pass value must be 0.
     */
    public boolean canPass(Role walker, int xTile, int yTile) {
        if ((xTile < 0) || (yTile < 0) || ((xTile >= pass[0].length) || (yTile >= pass.length))) {
            return false;
        }
        if ((walker != null) && (walker.xTile == xTile) && (walker.yTile == yTile)) {
            return true;
        }
        if ((walker != null) && walker.collidable()) {
            for (Role start = roleList.start; start != null; start = start.next) {
                if (!start.equals(walker) && start.collidable()
                        && start.collideWith(walker)) {
                    return false;
                }
            }
        }
        if (pass[yTile][xTile] != 0) {
            return false;
        }
        return true;
    }


    /**
     * Same bounds, own-tile and pass checks as canPass, without the role collision test.
     */
    public boolean canPassIgnoringRoles(Role walker, int xTile, int yTile) {
        if (xTile < 0 || yTile < 0 || xTile >= pass[0].length
                || yTile >= pass.length) {
            return false;
        }

        if (walker != null && walker.xTile == xTile && walker.yTile == yTile) {
            return true;
        }

        if (pass[yTile][xTile] != 0) {

            return false;
        }
        return true;
    }

    /**
     * Hero variant: walker must be non-null and an XHero. Besides the role test, it sets
     * walker.isClimb for pass values 2 and 3, refreshes the hero state, and passes only when the
     * cell's value equals passType exactly.
     */
    public boolean canPass(Role walker, int xTile, int yTile, int passType) {
        if (xTile < 0 || yTile < 0 || xTile >= pass[0].length
                || yTile >= pass.length) {
            return false;
        }
        if (walker != null && walker.xTile == xTile && walker.yTile == yTile) {
            return true;
        }
        if (walker.collidable()) {
            for (Role start = roleList.start; start != null; start = start.next) {
                if (!start.equals(walker) && start.collidable()
                        && start.collideWith(walker)) {
                    return false;
                }
            }
        }
        if (pass[yTile][xTile] == 2 || pass[yTile][xTile] == 3) {
            walker.isClimb = true;

        } else {
            walker.isClimb = false;
        }
        ((XHero) walker).setHeroState();

        if (pass[yTile][xTile] == passType) {
            return true;
        }


        return false;
    }

    /**
     * Checks the cell two tiles away in direction dir: 1 subtracts 2 from yTile, 0 adds 2, 2
     * subtracts 2 from xTile, 3 adds 2; any other value checks (xT, yT) itself. Only the pass grid
     * is read.
     */
    public boolean canPassTwoAhead(Role role, int xT, int yT, int dir) {
        int xTile = xT;
        int yTile = yT;
        if (dir == 1) {
            yTile -= 2;
        } else if (dir == 0) {
            yTile += 2;
        } else if (dir == 2) {
            xTile -= 2;
        } else if (dir == 3) {
            xTile += 2;
        }

        if (xTile < 0 || yTile < 0 || xTile >= pass[0].length
                || yTile >= pass.length) {
            return false;
        }
        if (pass[yTile][xTile] == 0) {
            return true;
        }

        return false;
    }

    /**
     * Bounds check only; the pass value is not consulted.
     */
    public boolean canPass(int x, int y) {
        if (x < 0 || y < 0 || x >= pass[0].length
                || y >= pass.length) {
            return false;
        }
        return true;
    }

    /**
     * True only for an in-range cell whose pass value is 0.
     */
    public boolean getPassable(int x, int y) {
        if (x < 0 || y < 0 || x >= pass[0].length
                || y >= pass.length) {
            return false;
        }
        if (pass[y][x] == 0) {
            return true;
        }
        return false;
    }

    /**
     * True only for an in-range cell whose pass value equals type.
     */
    public boolean isPassType(int xTile, int yTile, int type) {
        if (xTile < 0 || yTile < 0 || xTile >= pass[0].length
                || yTile >= pass.length) {
            return false;
        }

        if (pass[yTile][xTile] == type) {
            return true;
        }
        return false;
    }

    /**
     * Returns the first role in list order standing on the tile, or null.
     */
    public Role getRole(int tileX, int tileY) {
        Role start = roleList.start;
        while (start != null) {
            if (start.xTile == tileX && start.yTile == tileY) {
                return start;
            }
            start = start.next;
        }
        return null;
    }

    /**
     * Cells are square, so width and height both return tileWH.
     */
    public final int getCellWidth() {
        return tileWH;
    }

    public final int getCellHeight() {
        return tileWH;
    }

    public final int getRows() {
        return tileYSum;
    }

    public final int getColumns() {
        return tileXSum;
    }

    /**
     * Centres the view on the role whose id is Global.focusNpc, falling back to the main hero and
     * storing its id. Clamping ends with the zero check, so a map narrower than the screen gives
     * offset 0. Example: scrWidth 240, map width 640, role x 500 gives 380, under the limit of
     * 400.
     */
    public void setFocusByRole() {
        if (!needResetOffset) {
            return;
        }
        Role role = roleList.getRole(Global.focusNpc);
        if (role == null) {
            role = mm.getMainHero();
            Global.focusNpc = role.id;
        }

        int offx = (role.x - (scrWidth >> 1) > 0) ? (role.x - (scrWidth >> 1)) : 0;
        int offy = (role.y - (scrHeight >> 1) > 0) ? (role.y - (scrHeight >> 1)) : 0;
        if (offx >= mapRealWidth - scrWidth) {
            offx = mapRealWidth - scrWidth;
        }
        if (offy >= mapRealHeight - scrHeight) {
            offy = mapRealHeight - scrHeight;
        }
        if (offx <= 0) {
            offx = 0;
        }
        if (offy <= 0) {
            offy = 0;
        }
        scrollTo(offx, offy);
        needResetOffset = false;
    }

    /**
     * Same clamping as setFocusByRole for an explicit offset; it also clears needResetOffset.
     */
    public void setMapOffset(int x, int y) {
        int offx = (x > 0) ? x : 0;
        int offy = (y > 0) ? y : 0;
        if (offx >= mapRealWidth - scrWidth) {
            offx = mapRealWidth - scrWidth;
        }
        if (offy >= mapRealHeight - scrHeight) {
            offy = mapRealHeight - scrHeight;
        }
        if (offx <= 0) {
            offx = 0;
        }
        if (offy <= 0) {
            offy = 0;
        }
        scrollTo(offx, offy);
        needResetOffset = false;
    }

    /**
     * Reads the map name and a born position, loads the map with entry events, then applies each
     * saved NPC record to the role with that id, which must exist after loading. Auto events run
     * inside loadMap, before the saved NPC state is applied.
     */
    public void load(DataInputStream din) throws IOException {
        String mapName = din.readUTF();
        int bornX = din.readShort();
        int bornY = din.readShort();
        boolean movie = false;
        boolean onEnter = true;
        loadMap(mapName, bornX, bornY, movie, onEnter);
        int npcSum = din.readShort();
        if (Sys.ENABLE_LOG) {
            System.out.println("load npc " + (roleList.size - npcSum));
        }
        for (int i = 0; i < npcSum; i++) {
            readNPC(din, this);
        }
    }

    /**
     * Writes the map name, the main hero's tile position (pixels / tileWH), the count of roles
     * with id 0 or more, then one record per such role. Count and records use the same id test, so
     * load reads exactly as many records as were written.
     */
    public void save(DataBase dataBase) {
        dataBase.putUTF(mm.map.mapName);
        dataBase.putShort(mm.getMainHero().x / tileWH);
        dataBase.putShort(mm.getMainHero().y / tileWH);
        Role start = roleList.start;
        //任务NPC不用存档
        int removeSum = 0;
        while (start != null) {
            if (start.id < 0) {
                removeSum++;
            }
            start = start.next;
        }
        dataBase.putShort(roleList.size - removeSum);
        if (Sys.ENABLE_LOG) {
            System.out.println("saved npc " + (roleList.size - removeSum));
        }
        start = roleList.start;
        while (start != null) {
            if (start.id > -1) {
                saveNPC(dataBase, start);
            }
            start = start.next;
        }
    }

    /**
     * Record: short id, x, y, byte direction, byte status, visibility flag, matching saveNPC.
     * Position is set directly on the fields.
     */
    private void readNPC(DataInputStream din, PMap map) throws IOException {
        int id = din.readShort();
        int x = din.readShort();
        int y = din.readShort();
        int direct = din.readByte();
        int status = din.readByte();
        boolean visible = din.readBoolean();
        Role role = map.roleList.getRole(id);
        role.x = x;
        role.y = y;
        role.setDirForce(direct);
        role.status = status;
        role.setVisible(visible);
        if (Sys.ENABLE_LOG) {
            System.out.println("load npc " + id);
        }
    }

    /**
     * x and y are written as shorts, so positions must fit in the short range.
     */
    private void saveNPC(DataBase dataBase, Role role) {
        dataBase.putShort(role.id);
        dataBase.putShort(role.x);
        dataBase.putShort(role.y);
        dataBase.putByte(role.getDirect());
        dataBase.putByte(role.status);
        dataBase.putBool(role.isVisible());
        if (Sys.ENABLE_LOG) {
            System.out.println("save npc " + role.id);
        }
    }

    /**
     * Starts the first map link whose rectangle contains (x, y), edges included, and stops there.
     */
    public void checkJump(int x, int y) {
        for (int i = 0; i < mapLinkList.length; i++) {
            MapLink link = mapLinkList[i];
            if (link.x <= x && link.x + link.width >= x
                    && link.y <= y && link.y + link.height >= y) {
                ScFuncLib.loadMap(MapManager.game, link.mapName, link.toX, link.toY);
                return;
            }
        }
    }

    public void setTime(int time) {
    }

    /**
     * Only flags a resort; the merge happens in the next drawSprites call for roles.
     */
    public void sortSpr(Role actionRole, boolean onStop) {
        needSortSpr = true;
    }

    public void sortAllSpr() {
        needSortSpr = true;
    }
}
