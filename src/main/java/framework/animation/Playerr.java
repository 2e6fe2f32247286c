package framework.animation;

import framework.Sys;
import framework.util.Rectangle;
import framework.util.Tool;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Animation class, use for load animation data, and show it on the screen. Each animation
 * is Action Group(there are a lot of Actions in an Action Group, and each
 * Action contain some frames),there is only one current Action and its' frames in
 * this class
 *
 * @see ActionGroup
 * @see Action
 * @see Frame
 */
public class Playerr {
    public static final boolean buffModuleImg = false;
    public static final boolean buffAllModuleImg = false;

    public int currentFrameID;
    public int currLast;
    public int currActionId;
    public ActionGroup ag;
    private boolean isEnd = true;
    public boolean isLastFrame = true;

    public int playCount = 0;
    /**
     * ActionGroups already loaded, shared by path, with their use counts
     */
    public static Vector loadedActionFile = new Vector();
    public static Vector loadedActionGroup = new Vector();
    public static Vector loadedActionFileSum = new Vector();

    /**
     * buffer for action frame image
     */
    public Image[] actionBuff;
    public int[] buffOffx ;
    public int[] buffOffy ;
    public boolean buffFrameImg = false;
    public int[][] effData=new int[22][11];
	public Playerr[] eff=new Playerr[22];

    /**
     * The previous player is released first so its pool count drops before the new path is
     * counted.
     */
    public Playerr(Playerr player, String filepath) {
        if (player != null) {
            player.clear();
        }
        init(filepath, false);
    }
	  public int getActionSum() {
 		return ag.actions.length;
 	}

    public Playerr(String filepath, boolean isCorrect) {
        init(filepath, isCorrect);
    }



    /**
     * The flag is set after init, so buffers are only made on the first playAction that needs
     * them.
     */
    public Playerr(String filepath, boolean isCorrect, boolean buffFrameImg) {
        this(filepath, isCorrect);
        this.buffFrameImg = buffFrameImg;
    }

    public Playerr(String filepath) {
        this(filepath, false);
    }

    public void addAlfMode(int alf) {
        ag.addAlfMode(alf);
    }

    private void init(String filepath, boolean isCorrect) {
        // Paths are normalised to end in .bin so the same file is pooled under one key whether or
        // not the suffix was given.
        if (!filepath.endsWith(".bin")) {
            filepath += ".bin";
        }
        if (Sys.ENABLE_LOG) {
            System.out.println("ani path="+filepath);
        }
        // The three static vectors are parallel: index i holds the path, its shared ActionGroup
        // and how many players use it. Every add and remove must touch all three at the same
        // index, or lookups by path return the wrong group.
        int index = loadedActionFile.indexOf(filepath);
        if (index != -1) {
            ActionGroup ag = (ActionGroup) loadedActionGroup.elementAt(index);
            int count = ((Integer) loadedActionFileSum.elementAt(index)).intValue();
            loadedActionFileSum.setElementAt(new Integer(count + 1), index);
            this.ag = ag;
        } else {
            ActionGroup ainfo = new ActionGroup(filepath, isCorrect);
            this.ag = ainfo;
            loadedActionFile.addElement(filepath);
            loadedActionGroup.addElement(ainfo);
            loadedActionFileSum.addElement(new Integer(1));
        }
        this.ag.addPlayer(this);
    }

    public void reset() {
        this.currentFrameID = 0;
        this.currLast = 0;
        this.currActionId = 0;
        this.isEnd = true;
        this.isLastFrame = true;
        this.playCount = 0;
        if (buffFrameImg) {
            createActionBuff(0);
        }
    }

    /**
     *
     * @param loopCount loop count
     */
    public void setLoopCount(int loopCount) {
        this.playCount = loopCount;
    }

    /**
     * set current action of the otherAction
     *
     * @param otherAction otherAction Id
     */
    public void setAction(int otherAction) {
        // Unlike playAction, this leaves playCount and isEnd untouched; the frame buffers are
        // made for the new action.
        this.currActionId = otherAction;
        this.currentFrameID = 0;
        this.currLast = 0;
        if (buffFrameImg) {
            createActionBuff(otherAction);
        }
    }

    /**
     * play action, with current loop count
     */
    public void playAction() {
        playAction(currActionId, this.playCount);
    }

    /**
     * play action, with special loop count
     *
     * @param loopCount special loop count
     */
    public void playAction(int loopCount) {
        playAction(currActionId, loopCount);
    }

    /**
     * play a action, with special loop count
     *
     * @param otherAction other Action
     */
    public void playAction(int otherAction, int loopCount) {
        this.isEnd = false;
        if (otherAction >= this.ag.actions.length) {
            this.isEnd = true;
            return;
        }
        // Checks the frame index against the action still current, before any switch to
        // otherAction.
        if (ag.actions[this.currActionId].frames.length <= this.currentFrameID) {
            this.isEnd = true;
            return;
        }
        if (this.currActionId != otherAction) {
            this.currentFrameID = 0;
            this.currLast = 0;

            // Frame images cached for the old action are dropped unless the new action shares that
            // frame, so shared frames keep their buffer for createActionBuff to reuse.
            if (buffFrameImg) {
                for (int i = 0; i < ag.actions[this.currActionId].frames.length; i++) {
                    boolean exist = false;
                    for (int k = 0; k < ag.actions[otherAction].frames.length; k++) {
                        if (ag.actions[this.currActionId].frames[i].equals(ag.actions[otherAction].frames[k])) {
                            exist = true;
                            break;
                        }
                    }
                    if (exist == false) {
                        if (Sys.ENABLE_LOG) {
                            System.out.println("remove old frame " + i);
                        }
                        ag.actions[this.currActionId].frames[i].buff = null;
                    }
                }
                if (actionBuff != null) {
                    int len = actionBuff.length;
                    for (int i = 0; i < len; i++) {
                        actionBuff[i] = null;
                    }
                    actionBuff = null;
                }
                createActionBuff(otherAction);
            }
            this.currActionId = otherAction;
            // On an action change, a positive remaining count is carried over rather than replaced
            // by loopCount.
            if (this.playCount <= 0) {
                this.playCount = loopCount;
            }
        } else {
            if (buffFrameImg) {
                if (actionBuff == null) {
                    createActionBuff(otherAction);
                }
            }
        }
        // A count of zero would end the action on its first wrap, so it is refilled from loopCount.
        if (this.playCount == 0) {
            this.playCount = loopCount;
        }
        // Advance happens before currLast grows, so a frame stays shown until currLast reaches its
        // lastTime. With FRAME_PER_MM 50 and lastTime 100, the frame is drawn on calls where
        // currLast is 0, 50 and 100, and the switch happens on the third.
        if (this.currLast >= this.ag.actions[this.currActionId].lastTime[this.currentFrameID]) {
            this.currLast = 0;
            if (this.currentFrameID < this.ag.actions[this.currActionId].frames.length - 1) {
                this.currentFrameID++;
                this.isLastFrame = false;
            } else {
                this.isLastFrame = true;
                this.currentFrameID = 0;
                // playCount drops by one per full pass through the action; the action ends only
                // when it hits exactly 0, so a negative count keeps looping for good.
                this.playCount--;
                if (playCount == 0) {
                    this.isEnd = true;
                }
            }
        }
        currLast += Sys.FRAME_PER_MM;
    }

    private void createActionBuff(int otherAction) {
        int len = ag.actions[otherAction].frames.length;
        actionBuff = new Image[len];
        buffOffx = new int[len];
        buffOffy = new int[len];
        for (int i = 0; i < len; i++) {
            Frame f = ag.actions[otherAction].frames[i];
            Rectangle rect = f.getRectangle();
            // Frame.buff is shared by every player of the same group, so an image already built by
            // another player is reused here.
            if (f.buff != null) {
                actionBuff[i] = f.buff;
                buffOffx[i] = rect.x;
                buffOffy[i] = rect.y;
            } else {
                // Offsets are negated so the frame's bounding rectangle lands at the image origin;
                // buffOffx/buffOffy store the rectangle corner to move it back when drawn.
                actionBuff[i] = createBuffImg(rect.width, rect.height, otherAction, i, -rect.x, -rect.y);
                f.buff = actionBuff[i];
                f.buffOffx = rect.x;
                f.buffOffy = rect.y;
                buffOffx[i] = rect.x;
                buffOffy[i] = rect.y;
            }
        }
    }

    /**
     * Paints the frame onto a magenta-filled image, then turns every pixel still exactly
     * 0xFFFF00FF fully transparent; a frame that itself uses that colour loses those pixels too.
     */
    private Image createBuffImg(int w, int h, int act, int frameId, int offx, int offy) {
        int buff[] = new int[w * h];
        Image img = Image.createImage(w, h);
        // magenta background, turned transparent after painting
        int c = 0xFFFF00FF;
        Graphics g = img.getGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        paint(g, act, frameId, offx, offy);
        img.getRGB(buff, 0, w, 0, 0, w, h);
        int len = buff.length;
        for (int i = 0; i < len; i++) {
            if (buff[i] == c) {
                buff[i] = 0;
            }
        }
        return Image.createRGBImage(buff, w, h, true);
    }

    public void resetEffData() {
        for(int i=0;i<effData.length ;i++){
            for(int j=0 ;j<effData[i].length ;j++){
                effData[i][j] = 0;
            }
        }
    }
    /**
     * Fills the eleven slots of one effect row; effType and player are accepted but not stored.
     */
    private void setEffect(int[] effectdata, int act, int dx, int dy, int face, int effType, int start, int nextaction, int indep, int times,Playerr player ,int la) {
        effectdata[0] = la;
        effectdata[1] = act; //effect action number
        effectdata[2] = 0;   //effect frame
        effectdata[3] = times; // play times, -1 keeps it running
        effectdata[4] = dx;  // effect position x
        effectdata[5] = dy;  // effect position y
        effectdata[6] = face; // direction, 2 is drawn flipped on x
        effectdata[7] = start; //drawn while greater than 0
        effectdata[8] = nextaction;
        effectdata[9] = indep; // 1: position is relative to the draw position
        effectdata[10] = 0;  // time spent on current frame
    }
    /**
     * Stores the effect in row layer and remembers the player that draws it in eff at the same
     * index; layer must be below 22.
     */
    public void setActorEffect(int [][] effectdata,int layer ,int act, int dx, int dy, int face, int effType, int start, int nextaction, int indep , int times,Playerr player,int la){
        setEffect(effectdata[layer],act, dx,dy,face, effType,start,nextaction,indep,times,player,la);
		eff[layer]=player;
    }
     /**
      * effect holds the layout written by setEffect; effectPlayer supplies the frames. Frame index
      * effect[2] and timer effect[10] advance on each call while effect[7] is above 0.
      */
     public  void draweffect(int[] effect ,int x ,int y ,Graphics g ,Playerr effectPlayer){
        int x0,y0;
        // Mode 1 offsets by the draw position; otherwise effect[4] and effect[5] are absolute
        // coordinates.
        if (effect[9] == 1) {
            x0 = x + effect[4];
            y0 = y + effect[5];
        } else {
            x0 = effect[4];
            y0 = effect[5];
        }
        if (effect[7] > 0 ) {
            if (effect[6] == 2) {
                effectPlayer.ag.actions[effect[1]].frames[effect[2]].paintFrameFlipX(g, x0, y0);
            } else {
                effectPlayer.ag.actions[effect[1]].frames[effect[2]].paintFrame(g, x0, y0);
            }
            int actlast = effectPlayer.ag.actions[effect[1]].lastTime[effect[2]];
            int actsum = effectPlayer.ag.actions[effect[1]].frames.length;
            if (effect[10] >= actlast) {
                effect[10] = 0;
                if (effect[2] < actsum - 1) {
                    effect[2] ++;
                } else {
                    // A times value of -1 loops forever; any other value stops drawing after one
                    // pass, whatever the count.
                    if (effect[3] != -1) {
                        effect[7] = 0;
                    }
                    effect[2] = 0;
                }
            }
            effect[10] += Sys.FRAME_PER_MM;
        }
    }

    /**
     * Copy current display frame image data to target graphic pane
     *
     * @param g target Graphics
     * @param x x offset
     * @param y y offset
     */
    public void copy(Graphics g, int x, int y) {
        ag.actions[currActionId].frames[currentFrameID].paintFrame(g, x, y);
    }

    public void paint(Graphics g, int x, int y) {
        if (ag.actions[currActionId].frames.length > currentFrameID) {
            if (buffFrameImg) {
				g.drawImage(actionBuff[currentFrameID], x +buffOffx[currentFrameID] ,y+buffOffy[currentFrameID], Graphics.LEFT | Graphics.TOP);
            } else {
                ag.actions[currActionId].frames[currentFrameID].paintFrame(g, x, y);
            }
        }
    }
    public void paint(Graphics g, int actid , int x, int y) {
        // Bounds are checked with currentFrameID, not the current action, so actid must have at
        // least as many frames as the current frame index. The buffers hold the current action only.
        if (ag.actions[actid].frames.length > currentFrameID) {
            if (buffFrameImg && actid == currActionId) {
                g.drawImage(actionBuff[currentFrameID], x +buffOffx[currentFrameID] , y+buffOffy[currentFrameID] ,Graphics.LEFT | Graphics.TOP);
            } else {
                ag.actions[actid].frames[currentFrameID].paintFrame(g, x, y);
            }
        }
    }
 

    /**
     * paint current fram to graphics,mask layer & transparent color filter
     *
     * @param g Graphics
     * @param x x offset
     * @param y y offset
     */
    public void paintAlf(Graphics g, int x, int y) {
        if (ag.actions[currActionId].frames.length > currentFrameID) {
            if (buffFrameImg) {
                g.drawImage(actionBuff[currentFrameID], x + buffOffx[currentFrameID], y + buffOffy[currentFrameID], Graphics.LEFT | Graphics.TOP);
            } else {
                ag.actions[currActionId].frames[currentFrameID].paintFrameAlf(g, x, y);
            }
        }
    }
    /**
     * paint a frame to graphics
     *
     * @param g Graphics
     * @param actionId action id
     * @param frame frame id
     * @param x x offset
     * @param y y offset
     */
    public void paint(Graphics g, int actionId, int frame, int x, int y) {
        if (ag.actions[actionId].frames.length > frame) {
            ag.actions[actionId].frames[frame].paintFrame(g, x, y);
        }
    }


    public void paintAlf(Graphics g, int actionId, int frame, int x, int y) {
        if (ag.actions[actionId].frames.length > frame) {
            ag.actions[actionId].frames[frame].paintFrameAlf(g, x, y);
        }
    }
    public void paint(Graphics g, int x, int y, int[] channels) {
        if (ag.actions[currActionId].frames.length > currentFrameID) {
            ag.actions[currActionId].frames[currentFrameID].paintFrame(g, x, y, channels);
        }
    }
    public void paintAlf(Graphics g, int x, int y, int[] channels) {
        if (ag.actions[currActionId].frames.length > currentFrameID) {
            ag.actions[currActionId].frames[currentFrameID].paintFrameAlf(g, x, y, channels);
        }
    }

    public void paint(Graphics g, int actionId, int frame, int x, int y, int[] channels) {
        if (ag.actions[actionId].frames.length > frame) {
            ag.actions[actionId].frames[frame].paintFrame(g, x, y, channels);
        }
    }
    public void paintAlf(Graphics g, int actionId, int frame, int x, int y, int[] channels) {
        if (ag.actions[actionId].frames.length > frame) {
            ag.actions[actionId].frames[frame].paintFrameAlf(g, x, y, channels);
        }
    }
    /**
     * paint current frame to graphics, from x-axis flip,mask layer &
     * transparent color filter
     *
     * @param g Graphics
     * @param x x offset
     * @param y y offset
     *
     */
    public void paintFlipX(Graphics g, int x, int y) {
        if (ag.actions[currActionId].frames.length > currentFrameID) {
            if (buffFrameImg) {
                // Transform 20 paired with a RIGHT anchor mirrors the cached image about x, so its
                // right edge sits as far left of x as the unflipped left edge sits right of it.
                g.drawRegion(actionBuff[currentFrameID], 0, 0, actionBuff[currentFrameID].getWidth(), actionBuff[currentFrameID].getHeight(),
                        20, x - buffOffx[currentFrameID], y + buffOffy[currentFrameID], Graphics.TOP | Graphics.RIGHT);
            } else {
                ag.actions[currActionId].frames[currentFrameID].paintFrameFlipX(g, x, y);
            }
        }
    }

    /**
     * paint current frame to graphics, from x-axis flip,mask layer &
     * transparent color filter
     *
     * @param g Graphics
     * @param x x offset
     * @param y y offset
     *
     */
    public void paintFlipXAlf(Graphics g, int x, int y) {
        if (ag.actions[currActionId].frames.length > currentFrameID) {
            if (buffFrameImg) {
                g.drawRegion(actionBuff[currentFrameID], 0, 0, actionBuff[currentFrameID].getWidth(), actionBuff[currentFrameID].getHeight(),
                        20, x - buffOffx[currentFrameID], y + buffOffy[currentFrameID], Graphics.TOP | Graphics.RIGHT);
            } else {
                ag.actions[currActionId].frames[currentFrameID].paintFrameFlipXAlf(g, x, y);
            }
        }
    }

    /**
     * paint a frame of the given action, from x-axis flip to
     * graphics,mask layer & transparent color filter
     *
     * @param g Graphics
     * @param actionId action id
     * @param frame frame id
     * @param x x offset
     * @param y y offset
     *
     */
    public void paintFlipX(Graphics g, int actionId, int frame, int x, int y) {
        if (ag.actions[actionId].frames.length > frame) {
            ag.actions[actionId].frames[frame].paintFrameFlipX(g, x, y);
        }
    }

    /**
     * paint a frame of the given action, from x-axis flip to
     * graphics,mask layer & transparent color filter
     *
     * @param g Graphics
     * @param actionId action id
     * @param frame frame id
     * @param x x offset
     * @param y y offset
     *
     */
    public void paintFlipXAlf(Graphics g, int actionId, int frame, int x, int y) {
        if (ag.actions[actionId].frames.length > frame) {
            ag.actions[actionId].frames[frame].paintFrameFlipXAlf(g, x, y);
        }
    }

    /**
     * paint current action &amp; current frame, from x-axis flip, only paint
     * valid channels
     *
     * @param g Graphics
     * @param x x offset
     * @param y y offset
     * @param channels image assets channel
     *
     */
    public void paintFlipX(Graphics g, int x, int y, int[] channels) {
        if (ag.actions[currActionId].frames.length > currentFrameID) {
            ag.actions[currActionId].frames[currentFrameID].paintFrameFlipX(g, x, y, channels);
        }
    }

    public void paintFlipXAlf(Graphics g, int x, int y, int[] channels) {
        if (ag.actions[currActionId].frames.length > currentFrameID) {
            ag.actions[currActionId].frames[currentFrameID].paintFrameFlipXAlf(g, x, y, channels);
        }
    }
    /**
     * paint the given action &amp; frame, from x-axis flip, only paint valid
     * channels
     *
     * @param g Graphics
     * @param actionId action id
     * @param frameId frame id
     * @param x x offset
     * @param y y offset
     * @param channels image asset channel
     *
     */
    public void paintFlipX(Graphics g, int actionId, int frameId, int x, int y, int[] channels) {
        if (ag.actions[actionId].frames.length > frameId) {
            ag.actions[actionId].frames[frameId].paintFrameFlipX(g, x, y, channels);
        }
    }


    public void paintFlipXAlf(Graphics g, int actionId, int frameId, int x, int y, int[] channels) {
        if (ag.actions[actionId].frames.length > frameId) {
            ag.actions[actionId].frames[frameId].paintFrameFlipXAlf(g, x, y, channels);
        }
    }
    /**
     * check collision for two group collision areas
     *
     * @param selfcol first group collision areas
     * @param selfx rectangle x offset
     * @param selfy rectangle y offset
     * @param targetcol second group collision areas
     * @param targetx second group rectangle x offset
     * @param targety second group rectangle y offset
     *
     * @return true,collision occur;false,otherwise
     */
    public static boolean isCollision(CollisionArea selfcol[], int selfx, int selfy,
            CollisionArea targetcol[], int targetx, int targety) {
        if (selfcol == null || targetcol == null) {
            return false;
        }
        for (int i = 0; i < selfcol.length; i++) {
            CollisionArea self = selfcol[i];
            for (int j = 0; j < targetcol.length; j++) {
                CollisionArea tar = targetcol[j];
                // Each area is moved by its own group's offset before testing; the first
                // overlapping pair returns true.
                if (Tool.intersects(self.x + selfx, self.y + selfy, self.width, self.height, tar.x + targetx, tar.y + targety, tar.width, tar.height)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * check collision for two group collision areas
     *
     * @param selfcol first group collision areas
     * @param selfx first group rectangle x offset
     * @param selfy first group rectangle y offset
     * @param selftype the collision type for first group colision areas have,
     * 0:block;1:harm
     * @param targetcol second group collision areas
     * @param targetx second group rectangle x offset
     * @param targety second group rectangle y offset
     * @param targettype the collision type for second group colision areas have
     *
     * @return true,collision occur;false,otherwise
     */
    public static boolean isCollision(CollisionArea selfcol[], int selfx, int selfy, int selftype,
            CollisionArea targetcol[], int targetx, int targety, int targettype) {
        if (selfcol == null || targetcol == null) {
            return false;
        }
        for (int i = 0; i < selfcol.length; i++) {
            CollisionArea self = selfcol[i];
            // Areas are filtered by type on both sides, e.g. 0 block against 1 harm.
            if (self.type != selftype) {
                continue;
            }
            for (int j = 0; j < targetcol.length; j++) {
                CollisionArea tar = targetcol[j];
                if (tar.type != targettype) {
                    continue;
                }
                if (Tool.intersects(self.x + selfx, self.y + selfy, self.width, self.height, tar.x + targetx, tar.y + targety, tar.width, tar.height)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * get current frame
     *
     * @return Frame object of current frame
     */
    public Frame getCurrFrame() {
        return this.ag.actions[currActionId].frames[currentFrameID];
    }

    /**
     * get a rectangle for a frame of the current action， include frame image &amp; collision
     * area
     *
     * @return frame rectangle
     */
    public Rectangle getRectangle(int frameId) {
        return this.ag.actions[currActionId].frames[frameId].getRectangle();
    }

    /**
     * current actions play over?
     *
     * @return true,over; false,otherwise
     */
    public boolean isEnd() {
        return isEnd;
    }

    /**
     * is current frame the last frame
     *
     * @return true , current frame is the last frame
     * @return false , current frame is not the last frame
     */
    public boolean isLastFrame() {
        return isLastFrame;
    }

    public void endAction() {
    }

    public Frame getFrame(int id) {
        return this.ag.frames[id];
    }

    public Action getAction(int id) {
        return this.ag.actions[id];
    }

    public Action getCurrAction() {
        return this.ag.actions[currActionId];
    }

    /**
     * clear the ActionGroup data for this Animation, if no other Animation
     * using this ActionGroup, clean ActionGroup in Animation class pool , free
     * resource
     */
    public void clear() {
        // Assumes this player's path is still registered; after clearAll() or a second clear() the
        // index is -1 and elementAt throws.
        int index = loadedActionFile.indexOf(this.ag.path);
        int size = ((Integer) loadedActionFileSum.elementAt(index)).intValue();
        // Only the last user removes the group from the pool and calls ag.clear(); earlier users
        // just drop their count and free the cached frame images of their current action.
        if (size > 1) {
            loadedActionFileSum.setElementAt(new Integer(size - 1), index);
            if (buffFrameImg && ag.actions.length > 0 && ag.actions[currActionId] != null) {
                for (int i = 0; i < ag.actions[currActionId].frames.length; i++) {
                    ag.actions[currActionId].frames[i].buff = null;
                }
            }
        } else {
            loadedActionFile.removeElementAt(index);
            loadedActionGroup.removeElementAt(index);
            ag.clear();
            loadedActionFileSum.removeElementAt(index);
        }
        ag.removePlayer(this);
    }

    /**
     * whether any frame of the action has a block collision area (type 0)
     */
    public boolean withCollisionBlock(int aniNo) {
        Action ac = ag.actions[aniNo];
        for (int i = 0; i < ac.frames.length; i++) {
            Frame fm = ac.frames[i];
            for (int j = 0; j < fm.collides.length; j++) {
                CollisionArea cr = fm.collides[j];
                if (cr.type == CollisionArea.COLLISION) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean withHurtBlock(int aniNo) {
        Action ac = ag.actions[aniNo];
        for (int i = 0; i < ac.frames.length; i++) {
            Frame fm = ac.frames[i];
            for (int j = 0; j < fm.collides.length; j++) {
                CollisionArea cr = fm.collides[j];
                if (cr.type == CollisionArea.HURT) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empties the pool without clearing groups or resetting counts; players still holding a group
     * will fail in clear() afterwards.
     */
    public static void clearAll() {
        loadedActionFile.removeAllElements();
        loadedActionGroup.removeAllElements();
        loadedActionFileSum.removeAllElements();
    }

    /**
     * True only right after the first tick of a frame, since playAction adds FRAME_PER_MM once
     * after resetting currLast to 0.
     */
    public boolean isFirstFrame() {
        return this.currLast == Sys.FRAME_PER_MM;
    }

    /**
     * Builds a new image each call and does not store it in the frame's cache.
     */
    public Image getFrameBuff(int aniNo, int currentFrameID) {
        Frame f = ag.actions[aniNo].frames[currentFrameID];
        Rectangle rect = f.getRectangle();
        return createBuffImg(rect.width, rect.height, aniNo, currentFrameID, -rect.x, -rect.y);
    }

}
