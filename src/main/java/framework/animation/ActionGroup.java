/*
 * Loads a sprite animation file made of an image list, modules, frames and actions. Loaded images
 * are shared across all instances through three parallel static vectors that act as a
 * reference-counted cache. The constructor may first read a palette table from a "link" file, then
 * calls read, which fills imgSource and lets Module, Frame and Action read their records in that
 * order. getBuffedModuleImg crops module images on demand into moduleBuff, and it evicts only
 * modules the registered players' current actions don't use, so players must be registered through
 * addPlayer. clear releases this instance's cache references, and clearAll empties the shared
 * cache.
 */
package framework.animation;

import static framework.Sys.spriteRoot;

import framework.util.CatLog;
import framework.util.ImageEffect;
import framework.util.Tool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class ActionGroup {

	/**
	 * The three vectors stay index-aligned: entry i holds the image in imgRes, its key in
	 * imgResPath and its holder count in imgResSum. Every add or remove below touches all three at
	 * the same index.
	 */
	public static Vector imgRes = new Vector();
	public static Vector imgResSum = new Vector();
	public static Vector imgResPath = new Vector();

	public Module[] modules;
	public Frame[] frames;
	public Action[] actions;

	public Image[] imgSource;
	public String[] imgPath;
	public Image[] alfImgSource;
	public int alfLv;

	/**
	 * The constructor lowers this to the module count when that is smaller, and getBuffedModuleImg
	 * can grow it later.
	 */
	public int BUFF_SIZE = 128;
	public Module[] moduleBuff;
	public int PLAYER_BUFF_SIZE = 16;
	/**
	 * Players registered through addPlayer; the current action of each one decides which buffered
	 * modules can be evicted.
	 */
	public Playerr[] players = new Playerr[PLAYER_BUFF_SIZE];
	public int playerBuffIndex = 0;
	public byte[] paletIndex = null;
	public String path;
	public boolean isLinkFile;

	public ActionGroup(String path) {
		this(path, false);
	}

	public ActionGroup(String path, boolean usePng) {
		this.path = path;
		DataInputStream din;
		// A path containing "link" names a palette file: a count byte followed by one palette byte
		// per image. removeLink then gives the real sprite path.
		if (path.indexOf("link") != -1) {
			isLinkFile = true;
			din = Tool.getDataInputStream(path);
			try {
				paletIndex = new byte[din.readByte()];
				for (int i = 0; i < paletIndex.length; i++) {
					paletIndex[i] = din.readByte();
				}
				din.close();
			} catch (IOException e) {
				CatLog.printError(e);
			}
			path = removeLink(path);
		}

		din = Tool.getDataInputStream(path);
		read(din, usePng);
		// For example, a file with 40 modules gets 40 slots, and one with 300 modules gets 128.
		BUFF_SIZE = modules.length < BUFF_SIZE ? modules.length : BUFF_SIZE;
		moduleBuff = new Module[BUFF_SIZE];
	}

	public Image getBuffedModuleImg(Module module) {
		// Loads the full image through Tool rather than the shared cache, crops the module's
		// rectangle, and keeps the result on module.img.
		Image img = Tool.getImage(spriteRoot + imgPath[module.index]);
		Image cropped = null;
		try{
 // If cropping fails, the module gets an empty placeholder image instead.
 cropped = Image.createImage(img, module.x, module.y, module.width, module.height, Sprite.TRANS_NONE);
		}catch (Exception e) {
			cropped = Image.createImage(0, 0);
			e.printStackTrace();
		}
		module.img = cropped;

		// The first empty slot takes the module. If no slot is empty, the eviction below runs.
		boolean stored = false;
		for (int i = 0; i < moduleBuff.length; i++) {
			if (moduleBuff[i] == null) {
				moduleBuff[i] = module;
				stored = true;
				break;
			}
		}

		if (!stored) {
			boolean replaced = false;

			// Players are checked in order. For the first player whose current action has no frame
			// using some buffered module, that module's img is dropped and its slot reused. At
			// most one replacement is made.
			for (int i = 0; i < players.length && !replaced; i++) {
				Playerr player = players[i];
				if (player != null) {
					Frame[] frames = actions[player.currActionId].frames;
					for (int j = 0; j < moduleBuff.length; j++) {
						boolean needRemain = false;
						for (int k = 0; k < frames.length; k++) {

							for (int n = 0; n < frames[k].modules.length; n++) {
								Module m = frames[k].modules[n];
								if (m.equals(moduleBuff[j])) {
									needRemain = true;
									break;
								}
							}
							if (needRemain)
								break;
						}
						if (!needRemain) {
							moduleBuff[j].img = null;
							moduleBuff[j] = module;
							replaced = true;
							break;
						}
					}
				}
			}
			if (!replaced) {
				// When nothing can be evicted, the cache doubles, capped at the module count unless it
				// is already there. For example, 128 with 200 modules grows to 200. The new module
				// goes into the first new slot, at the old size.
				if ((BUFF_SIZE << 1) > modules.length && BUFF_SIZE < modules.length) {
					BUFF_SIZE = modules.length;
				} else {
					BUFF_SIZE = BUFF_SIZE << 1;
				}
				Module[] moduleBuff = new Module[BUFF_SIZE];
				System.arraycopy(this.moduleBuff, 0, moduleBuff, 0, this.moduleBuff.length);
				moduleBuff[this.moduleBuff.length] = module;
				this.moduleBuff = moduleBuff;
			}
		}
		return cropped;
	}

	private static String removeLink(String path) {
		// Drops the four letters of "link" and the two characters after them; for example,
		// "a/link01hero" becomes "a/hero".
		return path.substring(0, path.indexOf("link")) + path.substring(path.indexOf("link") + 6);
	}

	/**
	 * Paletted load. The cache key is the palette index and the name, so a cached image is reused
	 * only for the same palette.
	 */
	private Image getImage(String name, byte index) {
		// For example, palette index 3 and name "hero" give the key "3.hero", so the same file
		// loaded with another palette gets its own entry.
		String key = new StringBuilder().append(index).append(".").append(name).toString();
		for (int i = 0; i < imgResPath.size(); i++) {
			String path = (String) imgResPath.elementAt(i);
			if (path.equals(key)) {
				Integer in = ((Integer) imgResSum.elementAt(i));
				// A cache hit increases the holder count and returns the shared image.
				imgResSum.setElementAt(new Integer(in.intValue() + 1), i);
				return (Image) imgRes.elementAt(i);
			}
		}
		Image img = Tool.getImage(spriteRoot + name, index);
		imgRes.addElement(img);
		imgResPath.addElement(key);
		imgResSum.addElement(new Integer(1));
		return img;
	}

	private Image getImage(String name) {
		for (int i = 0; i < imgResPath.size(); i++) {
			String path = (String) imgResPath.elementAt(i);
			if (path.equals(name)) {
				Integer in = ((Integer) imgResSum.elementAt(i));
				imgResSum.setElementAt(new Integer(in.intValue() + 1), i);
				return (Image) imgRes.elementAt(i);
			}
		}
		Image img = Tool.getImage(spriteRoot + name);
		imgRes.addElement(img);
		imgResPath.addElement(name);
		imgResSum.addElement(new Integer(1));
		return img;
	}

	public void addPlayer(Playerr player) {

		boolean added = false;
		// Once the index reaches the array size, new players first fill slots freed by
		// removePlayer. If there are none, the array doubles: from 16 slots, the player goes to
		// index 16, playerBuffIndex becomes 17, and later adds use the else branch again.
		if (playerBuffIndex == PLAYER_BUFF_SIZE) {
			for (int i = 0; i < players.length; i++) {
				if (players[i] == null) {
					players[i] = player;
					return;
				}
			}
			if (!added) {
				PLAYER_BUFF_SIZE = PLAYER_BUFF_SIZE << 1;
				Playerr[] players = new Playerr[PLAYER_BUFF_SIZE];
				System.arraycopy(this.players, 0, players, 0, this.players.length);
				this.players = players;
				this.players[PLAYER_BUFF_SIZE >> 1] = player;
			}
			playerBuffIndex++;
		} else {
			players[playerBuffIndex++] = player;
		}
	}

	public void removePlayer(Playerr player) {
		for (int i = 0; i < players.length; i++) {
			// Only the first matching slot is cleared, and playerBuffIndex is not lowered, so
			// freed slots are reused only once the array is full.
			if (players[i] != null && players[i].equals(player)) {
				players[i] = null;
				break;
			}
		}
	}

	private void read(DataInputStream din, boolean usePng) {
		try {
			// File layout: an image-count byte followed by that many UTF names, then short counts
			// for modules, frames and actions, each followed by its records.
			int size = din.readByte();
			imgSource = new Image[size];
			imgPath = new String[size];
			for (int i = 0; i < size; i++) {
				imgPath[i] = din.readUTF();
				if (usePng) {
					imgPath[i] += ".png";
				}
				// With usePng, the names get ".png" and load without a palette. Otherwise, link
				// files load image i with palette byte i.
				imgSource[i] = usePng ? getImage(imgPath[i]) : (isLinkFile ? getImage(imgPath[i], paletIndex[i]) : getImage(imgPath[i]));
			}

			size = din.readShort();
			modules = new Module[size];

			for (int i = 0; i < size; i++) {
				modules[i] = new Module();
				modules[i].read(i, din, this);
			}

			size = din.readShort();
			frames = new Frame[size];

			for (int i = 0; i < size; i++) {
				frames[i] = new Frame();
				frames[i].read(i, din, this);
			}

			size = din.readShort();
			actions = new Action[size];

			for (int i = 0; i < size; i++) {
				actions[i] = new Action();
				actions[i].read(i, din, this);
			}
			din.close();
		} catch (Exception e) {
			// A failure is logged with the path, and arrays not yet reached stay null.
			CatLog.printError("path=" + null + " " + path);
			CatLog.printError(e);
		}
	}

	public void clear() {
		// Each of this instance's images is matched to its cache entry by identity. The count
		// drops by one, or the entry is removed from all three vectors when this was the last
		// holder.
		for (int i = 0; i < imgPath.length; i++) {
			for (int j = 0; j < imgResPath.size(); j++) {
				if (imgRes.elementAt(j) == imgSource[i]) {
					Integer sum = ((Integer) imgResSum.elementAt(j));
					if (sum.intValue() > 1) {
						imgResSum.setElementAt(new Integer(sum.intValue() - 1), j);
					} else {
						imgResSum.removeElementAt(j);
						imgRes.removeElementAt(j);
						imgResPath.removeElementAt(j);
					}
				}
			}
			imgSource[i] = null;
		}
		imgSource = null;
		if (alfImgSource != null) {
			for (int i = 0; i < alfImgSource.length; i++) {
				for (int j = 0; j < imgResPath.size(); j++) {
					// Alpha copies are keyed by the image path plus "_alf" and are released in the
					// same way.
					if (imgResPath.elementAt(j).equals(new StringBuilder().append(imgPath[i]).append("_alf").toString())) {
						Integer sum = ((Integer) imgResSum.elementAt(j));
						if (sum.intValue() > 1) {
							imgResSum.setElementAt(new Integer(sum.intValue() - 1), j);
						} else {
							imgResSum.removeElementAt(j);
							imgRes.removeElementAt(j);
							imgResPath.removeElementAt(j);
						}
					}
				}
				alfImgSource[i] = null;
			}
			alfImgSource = null;
		}
	}

	public static void clearAll() {
		// Empties the shared cache without touching any instance's own arrays.
		imgResSum.removeAllElements();
		imgRes.removeAllElements();
		imgResPath.removeAllElements();
	}

	@Override
	public String toString() {
		return "frames=" + (frames == null ? "null" : (frames.length + "")) + " action=" + (actions == null ? "null" : (actions.length + ""));
	}

	public void addAlfMode(int alf) {
		// Each image's alpha copy is reused from the cache under its path plus "_alf" when
		// present. Otherwise it is made with ImageEffect.alfImage at level alf and cached with a
		// count of 1.
		alfLv = alf;
		alfImgSource = new Image[imgSource.length];
		for (int i = 0; i < alfImgSource.length; i++) {
			Image alfImg;
			boolean inited = false;
			for (int j = 0; j < imgResPath.size(); j++) {
				String path = (String) imgResPath.elementAt(j);
				if (path.equals(new StringBuilder().append(imgPath[i]).append("_alf").toString())) {
					alfImg = (Image) imgRes.elementAt(j);
					Integer sum = ((Integer) imgResSum.elementAt(j));
					imgResSum.setElementAt(new Integer(sum.intValue() + 1), j);
					alfImgSource[i] = alfImg;
					inited = true;
					break;
				}
			}
			if (!inited) {
				alfImg = ImageEffect.alfImage(imgSource[i], alf);
				imgResPath.addElement(new StringBuilder().append(imgPath[i]).append("_alf").toString());
				imgRes.addElement(alfImg);
				imgResSum.addElement(new Integer(1));
				alfImgSource[i] = alfImg;
			}
		}
	}

}
