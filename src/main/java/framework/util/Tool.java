/*
 * Static helpers for a game written against the J2ME-style lcdui API and running inside an Android
 * activity. It covers random numbers, splitting and wrapping text, loading, scaling and graying
 * images, reading numeric tables from asset streams, rectangle and distance geometry, and touch
 * hit-testing. The text wrappers build on split, and readString chains split on "|" with
 * font-width wrapping. The table loaders all read through getDataInputStream. Most touch helpers
 * read SimpleGame.pointerX/pointerY and set both to -1 on a hit, which consumes the touch, so the
 * order of checks in a frame decides which area gets it.
 */
package framework.util;

import com.nordanex.ShanZhaiActivity;

import framework.Global;
import framework.SimpleGame;
import framework.Sys;
import framework.animation.CollisionArea;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 静态类库
 * 
 */
public class Tool {

	/**
	 * 随机数生成器
	 * @see #getRandom(int)
	 * @see #getRandomIn(int, int)
	 */
	public static Random random = new Random();

	/**
	 * The unsigned shift clears the sign bit, so the result is in [0, Integer.MAX_VALUE].
	 */
	public static int getRandom() {
		return random.nextInt() >>> 1;
	}

	public static int getRandom(int limit) {
		// limit must be positive. The result is in [0, limit - 1], and a limit of zero throws
		// ArithmeticException.
		return (random.nextInt() >>> 1) % limit;
	}

	/**
	 * 得到[left, right]之间的随机数
	 * @param left
	 * @param right
	 * @return
	 */
	public static int getRandomIn(int left, int right) {
		// right must not be less than left. For example, left 3 and right 5 give getRandom() % 3 +
		// 3, which is 3, 4 or 5.
		return getRandom() % (right - left + 1) + left;
	}

	/**
	 * 以字符串<code>regex</code>为分隔符,将字符串<code>original</code>分为多个子串
	 * "|				|				|".split("|"); 的结果应为["", "", "", ""] 或者["", "", ""] ，而实际结果为[""]
	 * "||".split("|"); 的结果应为["", "", ""]，但实际结果为[""]
	 * 都是因为String的split()函数的正则表达式支持
	 * String[] temp = original.split(regex);
	 * @param original 要经行操作的字符串
	 * @param regex 以regex为标志分隔字符串<code>original</code>
	 */
	public static String[] split(String original, String regex) {
		// Matching is a plain substring search, not a regex, and each occurrence ends one piece,
		// so n separators give n + 1 pieces. For example, "||" split on "|" gives ["", "", ""].
		Vector v = new Vector();
		int index = 0;
		for (int i = original.indexOf(regex); i < original.length() && i != -1; i = original.indexOf(regex, i + regex.length())) {
			v.addElement(original.substring(index, i));
			index = i + regex.length();
		}
		// Everything after the last separator, which may be "" when the text ends with it.
		v.addElement(original.substring(index));
		
		String[] str = new String[v.size()];
		for (int i = 0; i < v.size(); i++) {
			str[i] = (String) v.elementAt(i);
		}
		return str;
	}

	/**
	 * 对字符串进行裁减,分为几个子串,使得每个子串以指定的字体绘制在屏幕上之后不显示(长度大于)超过<code>length</code>个像素
	 * @param font 绘制文本的字体
	 * @param src 长字符串(假设长度>2)
	 * @param length 显示宽度
	 */
	public static String[] cutString(Font font, String src, int length) {
		// Greedy wrap: characters are appended while the measured width still fits. The first
		// character that would overflow starts a new line, so a single character wider than length
		// still gets a line to itself. An empty src gives one empty string.
		Vector lines = new Vector();
		char chr;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < src.length(); i++) {
			chr = src.charAt(i);
			if (font.stringWidth(sb.toString() + src.charAt(i)) > length) {
				lines.addElement(sb.toString());
				sb.delete(0, sb.toString().length());
				sb.append(chr);
			} else {
				sb.append(chr);
			}
		}
		lines.addElement(sb.toString());
		String helpContext[] = new String[lines.size()];
		lines.copyInto(helpContext);

		return helpContext;

	}

	/**
	 * 对字符串进行裁减,分为几个子串,使得每个子串以指定的字体绘制在屏幕上之后不显示(长度大于)超过<code>length[i]个像素</code>
	 * @param font 绘制文本的字体
	 * @param src 长字符串(假设长度>2)
	 * @param length 显示宽度
	 */
	public static String[] cutString(Font font, String src, int[] length) {
		Vector lines = new Vector();
		char chr;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < src.length(); i++) {
			chr = src.charAt(i);
			if (font.stringWidth(sb.toString() + src.charAt(i)) > length[lines.size() % length.length]) {
				lines.addElement(sb.toString());
				sb.delete(0, sb.toString().length());
				sb.append(chr);
			} else {
				sb.append(chr);
			}
		}
		lines.addElement(sb.toString());
		String helpContext[] = new String[lines.size()];
		lines.copyInto(helpContext);

		return helpContext;

	}

	/**
	 * 对字符串进行裁减,分为几个子串,使得每个子串的字符个数之和不超过<code>length</code>个像素
	 * @param chrWidth 每个字符的宽度
	 * @param src 长字符串(假设长度>2)
	 * @param length 显示宽度
	 */
	public static String[] cutString(int chrWidth, String src, int length) {
		// each is the number of characters per line. chrWidth must be non-zero, and length must be
		// at least chrWidth, or the next line divides by zero.
		int each = length / chrWidth;
		// A 25-character src gives 25 / 10 = 2, and 25 % 10 = 5 is not 0, so there are 3 lines
		// of 10, 10 and 5 characters.
		int line = src.length() / each + (src.length() % each == 0 ? 0 : 1);
		String[] result = new String[line];
		for (int i = 0; i < result.length - 1; i++) {
			result[i] = src.substring(i * each, (i + 1) * each);
		}
		// The last line takes whatever remains, which may be shorter than each.
		result[result.length - 1] = src.substring((result.length - 1) * each);
		return result;
	}

	/**
	 * 将<code>src</code>按照token进行裁减,使得每行的token数目总像素数不多于<code>length</code>像素
	 */
	public static String[] cutToken(int chrWidth, String src, int length) {
		// Each word costs its length plus one trailing space, times chrWidth. With chrWidth 6 and
		// length 60, "ab cdef ghijk" costs 18, then 48, then 84 > 60. That emits "ab cdef " and
		// starts the next line at 36.
		String[] temp = split(src, " ");
		Vector vec = new Vector();
		int len = 0;
		int start = 0;
		StringBuffer str;
		for (int i = 0; i < temp.length; i++) {
			len += (temp[i].length() + 1) * chrWidth;
			if (len > length) {
				// 出现一行超出条件
				str = new StringBuffer();
				for (int j = start; j < i; j++) {
					str.append(temp[j]).append(" ");
				}
				// A line holds the words from start up to, but not including, i. If the very first
				// word already exceeds length, this emits an empty first line.
				vec.addElement(str.toString());
				start = i;
				len = (temp[i].length() + 1) * chrWidth;
			}
		}
		str = new StringBuffer();
		for (int j = start; j < temp.length; j++) {
			str.append(temp[j]).append(" ");
		}
		vec.addElement(str.toString());

		String[] result = new String[vec.size()];
		vec.copyInto(result);
		return result;
	}
	
	/**
	 * Same wrapping as cutToken(int, String, int), but src is split on splitter. The pieces are
	 * still rejoined with a single space, not with splitter.
	 */
	public static String[] cutToken(int chrWidth, String src, int length, String splitter) {
		String[] temp = split(src, splitter);
		Vector vec = new Vector();
		int len = 0;
		int start = 0;
		StringBuffer str;
		for (int i = 0; i < temp.length; i++) {
			len += (temp[i].length() + 1) * chrWidth;
			if (len > length) {
				// 出现一行超出条件
				str = new StringBuffer();
				for (int j = start; j < i; j++) {
					str.append(temp[j]).append(" ");
				}
				vec.addElement(str.toString());
				start = i;
				len = (temp[i].length() + 1) * chrWidth;
			}
		}
		str = new StringBuffer();
		for (int j = start; j < temp.length; j++) {
			str.append(temp[j]).append(" ");
		}
		vec.addElement(str.toString());

		String[] result = new String[vec.size()];
		vec.copyInto(result);
		return result;
	}

	/**
	 * 从字符串<code>source</code>中查找并替换<code>original</code>为<code>replace</code>
	 */
	public static String replaceAll(String source, String original, String replace) {
		// A null replacement deletes each match.
		if (replace == null) {
			replace = "";
		}
		int start = 0;
		int index = source.indexOf(original);
		int len = original.length();
		while (index != -1) {
			source = source.substring(start, index) + replace + source.substring(index + len);
			// The search resumes after the inserted text, so a replacement containing original is
			// not replaced again. For example, "aa" with "a" → "ba" gives "baba".
			index = source.indexOf(original, index + replace.length());
		}
		return source;
	}

	/**
	 * 根据规则对字符串进行裁减，使其能够绘制在指定大小的屏幕区域中
	 * @param ss 裁减对象
	 * @param x 相对于屏幕的X坐标
	 * @param y 相对于屏幕的Y坐标
	 * @param w 宽
	 * @param h 高
	 * @return String[] 裁减后的字符串
	 */
	public static String[] readString(String ss, int x, int y, int w, int h) {
		// "|" marks forced line breaks. Each segment is then wrapped to w - 2x pixels in
		// Global.font, keeping a margin of x on both sides.
		String[] temp = split(ss, "|");
		// 新字符串Vector类
		Vector vec = new Vector();
		for (int i = 0; i < temp.length; i++) {
			String line[] = Tool.cutString(Global.font, temp[i], w - x * 2);
			for (int j = 0; j < line.length; j++) {
				vec.addElement(line[j]);

			}

		}
		String help[] = new String[vec.size()];
		vec.copyInto(help);

		return help;

	}

	/**
	 * 从路径中获取图片，路径要包括扩展名.png
	 * @param path 图片的路径
	 * @return Image 一张图片的实例
	 */
	public static Image getImage(String path) {
		// In plain-PNG mode the extension is added, so every path loads as a PNG. Otherwise, paths
		// without ".png" go through ImageGroup.
		if (Sys.USE_ORIGINAL_PNG) {
			if (!path.endsWith(".png")) {
				path += ".png";
			}
		}
		Image image;
		if (path.endsWith(".png")) {
			try {
				image = Image.createImage(path);
			} catch (IOException e) {
				CatLog.printError(e);
				if (Sys.ENABLE_LOG) {
					System.out.println("error loading[png] " + path);
				}
				// A failed PNG load is logged and returns null.
				image = null;
			}
		} else {
			image = ImageGroup.createImg(path);
		}
		
		return image;
	}

	/**
	 * 从路径中获取图片，路径不要包括扩展名
	 * @param path 路径
	 * @param index 索引
	 * @return Image 一张图片的实例
	 */
	public static Image getImage(String path, int index) {
		// In plain-PNG mode index plays no part, and the whole image at path is loaded.
		if (Sys.USE_ORIGINAL_PNG) {
			return getImage(path);
		}
        if (path.endsWith(".png")) {
            // The path is cut at the first ".png" so ImageGroup receives a name without the
            // extension.
            path = path.substring(0, path.indexOf(".png"));
        }
		return ImageGroup.createImg(path, index);
	}

	/**
	 * 得到一个<code>DataInputStream</code>类的实例
	 * @param path
	 * @return DataInputStream
	 */
	public static DataInputStream getDataInputStream(String path) {
		DataInputStream data = null;
                // Android asset paths are relative to the assets root, so a leading slash is
                // dropped.
                if (path.startsWith("/")){
                    path = path.substring(1);
                }
		try {
            InputStream is = ShanZhaiActivity.getInstance().getAssets().open(path);
            data = new DataInputStream(is);
            
		} catch (IOException e) {
			// A missing asset yields a stream over an empty array instead of null. Reads from it
			// then throw EOFException, which the table loaders below catch.
			byte[] buf = new byte[0];
			System.out.println("err open file: " + path);
			data = new DataInputStream(new ByteArrayInputStream(buf));
		}

		return data;
	}

	public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		// Compares the distance between centres with half the summed sizes, so rectangles that
		// only touch count as intersecting. For example, (0,0,10,10) and (10,0,10,10) have centres
		// 10 apart, and 10 <= 10 gives true. Halving with >> 1 rounds down.
		int hspace = Math.abs(x1 + (w1 >> 1) - (x2 + (w2 >> 1)));
		int vspace = Math.abs(y1 + (h1 >> 1) - (y2 + (h2 >> 1)));
		if (hspace <= (w1 + w2) >> 1 && vspace <= (h1 + h2) >> 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断点[X, Y]是否在矩形[x, y, w, h]内,不包括边沿
	 */
	public static boolean inside(int X, int Y, int x, int y, int w, int h) {
		boolean ret = false;
		// (w | h) >= 0 holds only when both are non-negative.
		if ((w | h) >= 0) {
			if (X >= x && Y >= y) {
				w += x;
				h += y;
				// The left and top edges are included, and the right and bottom edges are
				// excluded. With x = 0 and w = 60, X = 59 is inside and X = 60 is not. The w < x
				// test accepts a right edge that overflowed int.
				if ((w < x || w > X) && (h < y || h > Y)) {
					ret = true;
				}
			}
		}
		return ret;
	}

	/**
	 * 判断点[x, y]是否在矩形<code>area</code>内
	 * @param x
	 * @param y
	 * @param area
	 * @return boolean
	 * @see inside(int X, int Y, int x, int y, int w, int h)
	 */
	public static boolean inside(int x, int y, Rectangle area) {
		// Same test as inside(int, int, int, int, int, int), applied to area's fields. A null area
		// gives false.
		boolean ret = false;
		if (area != null) {
			int w = area.width, h = area.height;
			int xx = area.x, yy = area.y;
			
			if ((w | h) >= 0) {
				if (x >= xx && y >= yy) {
					w += xx;
					h += yy;
					if ((w < xx || w > x) && (h < yy || h > y)) {
						ret = true;
					}
				}
			}
		}
		return ret;
	}

	/**
	 * 判断矩形[x, y, w, h]是否包含矩形[X, Y, W, H]
	 * @return boolean
	 */
	public static boolean contains(int x, int y, int width, int height, int X, int Y, int W, int H) {
		boolean ret = false;
		int w = width;
		int h = height;
		// All four sizes must be non-negative.
		if ((w | h | W | H) >= 0) {
			if (X >= x && Y >= y) {
				w += x;
				int i = W + X;
				// i <= X means W is zero or X + W overflowed. In that case the inner rectangle
				// passes only if the outer right edge also overflowed and i does not exceed it, so
				// an inner rectangle of zero width gives false.
				if (i <= X) {
					if (w >= x || i > w) {
						return false;
					}
				} else if (w >= x && i > w) {
					return false;
				}
				h += y;
				i = H + Y;
				if (i <= Y) {
					if (h >= y || i > h) {
						return false;
					}
				} else if (h >= y && i > h) {
					return false;
				}
				ret = true;
			}
		}
		return ret;
	}

	/**
	 * 判断点[x0, y0]到线段[(x1, y1), (x2, y2)]的最短距离
	 * @param x1 线段起点的X坐标
	 * @param y1 线段起点的Y坐标
	 * @param x2 线段终点的X坐标
	 * @param y2 线段终点的Y坐标
	 * @param x0
	 * @param y0
	 * @return double 点到线段的最短距离
	 */
	public static double pointToLine(int x1, int y1, int x2, int y2, int x0, int y0) {
		double space = 0;

		double a, b, c;
		a = lineSpace(x1, y1, x2, y2);

		b = lineSpace(x1, y1, x0, y0);

		c = lineSpace(x2, y2, x0, y0);

		// A point lying on either end has distance 0.
		if (c <= 0.000001 || b <= 0.000001) {
			space = 0;
			return space;
		}

		// A zero-length segment is a point, so the distance to its start is returned.
		if (a <= 0.000001) {
			space = b;
			return space;
		}

		// If the angle at (x1, y1) is right or obtuse, the nearest point of the segment is that
		// end, so b is returned. The next test does the same for the other end.
		if (c * c >= a * a + b * b) {
			space = b;
			return space;
		}

		if (b * b >= a * a + c * c) {
			space = c;
			return space;
		}
		// Heron's formula gives the triangle area, and the height over base a is 2·area/a. Because
		// sqrt truncates to a whole number, a, b, c and s are floor values.
		double p = (a + b + c) / 2;
		double s = sqrt(p * (p - a) * (p - b) * (p - c));
		space = 2 * s / a;
		return space;

	}

	private static double lineSpace(int x1, int y1, int x2, int y2) {
		// Euclidean length, truncated by sqrt.
		return sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
	}

	/**
	 * 以1/p的概率返回true
	 * @param p
	 * @return boolean
	 */
	public static boolean getProb(int p) {
		// p must be positive. The result is true when the random value is divisible by p, which
		// happens about once in p calls.
		return getRandom() % p == 0 ? true : false;
	}

	/**
	 * 以p/t的概率返回true
	 * @param p
	 * @param t
	 * @return boolean
	 */
	public static boolean getProb(int p, int t) {
		// getRandomIn(0, t) has t + 1 outcomes, 0..t, so the chance is p/(t + 1). For example, p =
		// 1 and t = 1 gives 1/2.
		return getRandomIn(0, t) < p ? true : false;
	}

	/**
	 * 求 <code>d</code>的平方根
	 */
	public static final long sqrt(double d) {
		// Bitwise integer square root: candidate bits are tried from 2^62 downward in steps of
		// four, and the result is floor(sqrt(d)). For example, d = 20 gives 4.
		long y = 0L;
		for (long b = 0x4000000000000000L; b > 0; b >>= 2) {
			if (d >= y + b) {
				d -= y + b;
				y = (y >> 1) + b;
			} else {
				y >>= 1;
			}
		}
		return y;
	}

	/**
	 * 返回一张指定大小的缩率图
	 */
	public static final Image zoomImage(Image src, int desW, int desH) {

		// Nearest-neighbour scaling: per-axis tables map each destination row and column to a
		// source row and column, and pixels are copied through them.
		int srcW = src.getWidth();
		int srcH = src.getHeight();
		int[] srcBuf = new int[srcW * srcH];

		src.getRGB(srcBuf, 0, srcW, 0, 0, srcW, srcH);

		int[] tabY = new int[desH];// y方向range map表
		int[] tabX = new int[desW];// x方向range map表

		int ss = 0;
		int ds = 0;
		int ls = 0;
		int ld = 0;

		int distance;
		if (srcH > desH)
			distance = srcH;
		else
			distance = desH;
		// Integer stepping over the larger of the two sizes advances the source and destination
		// counters in proportion. For srcH 4 and desH 2, this gives tabY = {1, 3}.
		for (int i = 0; i <= distance; i++) {
			tabY[ds] = ss;
			ls += srcH;
			ld += desH;
			if (ls > distance) {
				ls -= distance;
				ss++;
			}
			if (ld > distance) {
				ld -= distance;
				ds++;
			}
		}
		ss = 0;
		ds = 0;
		ls = 0;
		ld = 0;
		if (srcW > desW)
			distance = srcW;
		else
			distance = desW;
		for (int i = 0; i <= distance; i++) {
			// The column index passes through a short cast, so it stays correct only within the
			// short range.
			tabX[ds] = (short) ss;
			ls += srcW;
			ld += desW;
			if (ls > distance) {
				ls -= distance;
				ss++;
			}
			if (ld > distance) {
				ld -= distance;
				ds++;
			}
		}
		int[] desBuf = new int[desW * desH];
		int dy = 0, sy = 0, oldy = -1, dx;
		for (int i = 0; i < desH; i++) {
			// A destination row that maps to the same source row as the row above is copied from
			// that row instead of being sampled again.
			if (oldy != tabY[i]) {
				dx = 0;
				// sy is the start offset of the source row that this row samples.
				sy = tabY[i] * srcW;
				for (int j = 0; j < desW; j++) {
					desBuf[dy + dx] = srcBuf[tabX[j] + sy];
					dx++;
				}
			} else {
				System.arraycopy(desBuf, dy - desW, desBuf, dy, desW);
			}
			oldy = tabY[i];
			dy += desW;
		}

		// true keeps the source alpha in the result.
		return Image.createRGBImage(desBuf, desW, desH, true);
	}

	/**
	 * 将彩色图片灰色化
	 * @param img
	 * @return Image
	 */
	public static final Image grayImage(Image img) {
		if (img != null) {
			int imgW = img.getWidth();
			int imgH = img.getHeight();
			int[] imgRGBData = new int[imgW * imgH];
			img.getRGB(imgRGBData, 0, imgW, 0, 0, imgW, imgH);

			for (int i = 0; i < imgRGBData.length; i++) {

				// 公式部分
				int ALF = imgRGBData[i] >> 24 & 0xff;
				int R = imgRGBData[i] >> 16 & 0xff;
				int G = imgRGBData[i] >> 8 & 0xff;
				int B = imgRGBData[i] & 0xff;

				// Fixed-point luminance whose weights sum to 256, with +128 to round before >> 8.
				// White stays 255, and alpha is kept.
				int GRAY = ((R * 77) + (G * 151) + (B * 28) + 128) >> 8;
				imgRGBData[i] = ALF << 24 | GRAY << 16 | GRAY << 8 | GRAY;
			}

			return Image.createRGBImage(imgRGBData, imgW, imgH, true);
		}

		return null;
	}

	public static boolean getRandomBoolean() {
		// nextInt may be negative, but % 2 is 0 exactly for even values of either sign.
		return random.nextInt() % 2 == 0;
	}

	/**
	 * Return codes of testRunOnSimulator.
	 */
	public static final int NORMAL = 0;
	public static final int SJBOY = 1;
	public static final int KEMULATOR = 2;
	public static final int WTK = 3;

	/**
	 * 探测程序是否在模拟器上运行
	 * @return int WTK, KEmulator, SJBOY, NORMAL(指其他J平台)
	 */
	public static int testRunOnSimulator() {
		try {
			// Both classes must load to report KEMULATOR. If either is missing, the exact
			// total-memory check and then the platform property decide.
			Class.forName("emulator.Emulator");
			Class.forName("com.sprintpcs.util.System");
			return KEMULATOR;
		} catch (ClassNotFoundException e) {
			if (Runtime.getRuntime().totalMemory() == 8000000) {
				return SJBOY;
			}
			if ("j2me".equals(System.getProperty("microedition.platform"))) {
				return WTK;
			}
		}
		return NORMAL;
	}

	public static String mmToTime(int mm) {
		// Milliseconds to H:MM:SS. Hours do not wrap. For example, 3725000 gives "1:02:05".
		int h = mm / 3600000;
		int m = ((mm / 60000) + 60) % 60;
		int s = ((mm / 1000) + 60) % 60;
		StringBuffer buffer = new StringBuffer();
		buffer.append(h);
		buffer.append(":");
		buffer.append(m < 10 ? "0" + m : "" + m);
		buffer.append(":");
		buffer.append(s < 10 ? "0" + s : "" + s);
		return buffer.toString();
	}

	/**
	 * add the ',' for long number
	 * 300000 -> 300,000
	 * @param num
	 * @return String
	 */
	public static String getNumStr(int num) {
		// Commas go every three digits counted from the right, never after a minus sign. For
		// example, 1234567 gives "1,234,567" and -123456 gives "-123,456".
		String str = num + "";
		Vector chr = new Vector();
		int i;
		for (i = 0; i < str.length(); i++) {
			chr.addElement(new Character(str.charAt(i)));
		}
		// Commas are inserted from the right end first, so the indices still to be used stay
		// valid.
		for (i = str.length() - 3; i > (num < 0 ? 1 : 0); i -= 3) {
			chr.insertElementAt(new Character(','), i);
		}
		String dst = "";
		for (i = 0; i < chr.size(); i++) {
			dst += chr.elementAt(i);
		}
		return dst;
	}
	
	public static int indexOfByte(byte value, byte[] array) {
		// Returns the first matching index, or -1.
		for (int i = 0; i < array.length; i++) {
			if (value == array[i]) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * 两点间距离的平方
	 */
	public static final int distanceSquared(int px, int py, int ex, int ey) {
		// Squared distance avoids a root. A coordinate difference above 46340 overflows int.
		int z1 = Math.abs(px - ex);
		int z2 = Math.abs(py - ey);
		return z1 * z1 + z2 * z2;
	}
	
	/**
	 * Format: a big-endian short count, then that many shorts widened to int. Exceptions are
	 * swallowed, so a missing or short file gives null or a partly filled array.
	 */
	public static int[] getInt1DArray(String fileName) {
		int[] rtn =null;
		try (DataInputStream dis = getDataInputStream(fileName)) {
			int t = dis.readShort();
			if(t >= 0) {
				rtn = new int[t];
			}
			for(int i = 0; i < rtn.length; i++) {
				rtn[i] = dis.readShort();
			}
		} catch(Exception e) {
			
		}
		return rtn;
	}
	
	/**
	 * Format: a short row count, then for each row a short length followed by that many 4-byte
	 * ints.
	 */
	public static int[][] getInt2DArray(String fileName) {
		int[][] rtn = null;
		try (DataInputStream dis = getDataInputStream(fileName)) {
			rtn = new int[dis.readShort()][];
			for(int i = 0; i < rtn.length; i++) {
				rtn[i] = new int[dis.readShort()];
				for(int j = 0; j < rtn[i].length; j++) {
					rtn[i][j] = dis.readInt();
				}
			}
		} catch (Exception e) {
			
		}
		return rtn;
	}
	
	/**
	 * Three levels of short counts with 4-byte int leaves. A failure prints a stack trace and
	 * returns whatever was built.
	 */
	public static int[][][] getInt3DArray(String fileName) {
		int[][][] rtn = null;
		try (DataInputStream dis = getDataInputStream(fileName)) {
			int t = dis.readShort();
			if(t >= 0) {
				rtn = new int[t][][];
			}
			for(int i = 0; i < rtn.length; i++) {
				rtn[i] = new int[dis.readShort()][];
				for(int j = 0; j < rtn[i].length; j++) {
					t = dis.readShort();
					rtn[i][j] = new int[t];
					for(int k = 0; k < t; k++) {
						rtn[i][j][k] = dis.readInt();
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return rtn;
	}
	
	/**
	 * Four levels of short counts with short leaves. A top count of zero or less leaves rtn null,
	 * and a failure prints the file name.
	 */
	public static short[][][][] getShort4DArray(String fileName) {
		short[][][][] rtn = null;
		try (DataInputStream dis = getDataInputStream(fileName)) {
			int t = dis.readShort();
			if(t > 0) rtn = new short[t][][][];
			for(int i = 0; i < rtn.length; i++) {
				rtn[i] = new short[dis.readShort()][][];
				for(int j = 0; j < rtn[i].length; j++) {
					t = dis.readShort();
					rtn[i][j] = new short[t][];
					for(int k = 0; k < rtn[i][j].length; k++) {
						t = dis.readShort();
						rtn[i][j][k] = new short[t];
						for(int l = 0; l < t; l++)
							rtn[i][j][k][l] = dis.readShort();
					}
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("name=="+fileName);
		}
		return rtn;
	}
	
	// 用color1在x，y周围的点描边，再用color2绘制文字
	public static void drawStringX(String s, int x, int y, int anchor, Graphics g, int color1, int color2, int num) {
		int color = g.getColor();
		// Draws an outline in color1 with one-pixel offsets in the order up, down, left, right,
		// then the text in color2, and restores the caller's colour. num is 0 to 4, so num 2
		// outlines only up and down.
		int[][] offsets = new int[4][];
		offsets[0] = new int[] { 0, -1 };// 上
		offsets[1] = new int[] { 0, 1 };// 下
		offsets[2] = new int[] { -1, 0 }; // 左
		offsets[3] = new int[] { 1, 0 }; // 右
		g.setColor(color1);
		for (int i = 0; i < num; i++) {
			g.drawString(s, offsets[i][0] + x, offsets[i][1] + y, anchor);
		}
		g.setColor(color2);
		g.drawString(s, x, y, anchor);
		g.setColor(color);
	}
	
	/**
	 * 判断点是否在矩形中
	 * @param p 点
	 * @param area 矩形
	 * @return boolean，p在区域范围中返回true，否则返回false
	 */
	public static boolean dianInKuang(Point p, CollisionArea area) {
		// Unlike inside, both edges are included here.
		return p.x >= area.x && p.x <= (area.x + area.width) && p.y >= area.y && p.y <= (area.y + area.height);
	}

	public static boolean dianInKuang(Point p, int[] kuang) {
		// kuang holds {x, y, width, height}.
		return p.x >= kuang[0] && p.x <= (kuang[2] + kuang[0]) && p.y >= kuang[1] && p.y <= (kuang[1] + kuang[3]);
	}
	
	public static void myDrawImage(Graphics g, Image img, int paintx, int painty,
			int w, int h, int rotate, int scrx, int scry, int p) {
		// Draws the w×h region of img at (paintx, painty) at screen position (scrx, scry) by
		// clipping to the target and shifting the image. clipRect intersects with the current
		// clip, which is restored afterwards.
		int ox = g.getClipX();
		int oy = g.getClipY();
		int ow = g.getClipWidth();
		int oh = g.getClipHeight();
		g.clipRect(scrx, scry, w, h);
		g.drawImage(img, scrx - paintx, scry - painty, p);
		g.setClip(ox, oy, ow, oh);
	}
	
	/**
	 * Regions by type: 0 is the 60×60 bottom-left corner, 1 and 2 both test the bottom-right
	 * corner, 3 is the top-left corner, 4 is the whole screen, 5 the left half and 6 the right
	 * half. Any other type discards the pointer without reporting a hit.
	 */
	public static boolean pointInRect(int type) {
		boolean z = false;
		if (type == 0) {
			if (Tool.inside(SimpleGame.pointerX, SimpleGame.pointerY, 0,
					Global.scrHeight - 60, 60, 60)) {
				z = true;
				SimpleGame.pointerX = -1;
				SimpleGame.pointerY = -1;
			}
		} else if (type == 1) {
			if (Tool.inside(SimpleGame.pointerX, SimpleGame.pointerY,
					Global.scrWidth - 60, Global.scrHeight - 60, 60, 60)) {
				z = true;
				SimpleGame.pointerX = -1;
				SimpleGame.pointerY = -1;
			}
		} else if (type == 2) {
			if (Tool.inside(SimpleGame.pointerX, SimpleGame.pointerY,
					Global.scrWidth - 60, Global.scrHeight - 60, 60, 60)) {
				z = true;
				SimpleGame.pointerX = -1;
				SimpleGame.pointerY = -1;
			}
		} else if (type == 3) {
			if (Tool.inside(SimpleGame.pointerX, SimpleGame.pointerY, 0, 0, 60,
					60)) {
				z = true;
				SimpleGame.pointerX = -1;
				SimpleGame.pointerY = -1;
			}
		} else if (type == 4) {
			if (Tool.inside(SimpleGame.pointerX, SimpleGame.pointerY, 0, 0,
					Global.scrWidth, Global.scrHeight)) {
				z = true;
				SimpleGame.pointerX = -1;
				SimpleGame.pointerY = -1;
			}
		} else if (type == 5) {
			if (Tool.inside(SimpleGame.pointerX, SimpleGame.pointerY, 0, 0,
					Global.scrWidth >> 1, Global.scrHeight)) {
				z = true;
				SimpleGame.pointerX = -1;
				SimpleGame.pointerY = -1;
			}
		} else if (type == 6) {
			if (Tool.inside(SimpleGame.pointerX, SimpleGame.pointerY,
					Global.scrWidth >> 1, 0, Global.scrWidth >> 1,
					Global.scrHeight)) {
				z = true;
				SimpleGame.pointerX = -1;
				SimpleGame.pointerY = -1;
			}
		} else {
			SimpleGame.pointerX = -1;
			SimpleGame.pointerY = -1;
		}
		return z;
	}
	
	public static boolean pointInRect(int x, int y, int w, int h) {
		boolean z = false;
		if (Tool.inside(SimpleGame.pointerX, SimpleGame.pointerY, x, y, w, h)) {
			z = true;
			SimpleGame.pointerX = -1;
			SimpleGame.pointerY = -1;
		}
		return z;
	}

	/**
	 * CollisionArea coordinates are relative to the screen centre.
	 */
	public static boolean pointInRect(CollisionArea c) {
		boolean z = false;
		if (Tool.inside(SimpleGame.pointerX, SimpleGame.pointerY,
				(Global.scrWidth >> 1) + c.x, (Global.scrHeight >> 1) + c.y,
				c.width, c.height)) {
			z = true;
			SimpleGame.pointerX = -1;
			SimpleGame.pointerY = -1;
		}
		return z;
	}
    /**
     * t decides whether a hit consumes the pointer. A null array gives false.
     */
    public static boolean pointInRect(CollisionArea[] c, int num, boolean t) {
		boolean z = false;
		if (c == null) {
			z = false;
		} else {
			if (Tool.inside(SimpleGame.pointerX, SimpleGame.pointerY,
					(Global.scrWidth >> 1) + c[num].x,
					(Global.scrHeight >> 1) + c[num].y, c[num].width,
					c[num].height)) {
				z = true;
				if (t) {
					SimpleGame.pointerX = -1;
					SimpleGame.pointerY = -1;
				}
			}
		}
		return z;
	}
    
	public static boolean pointInRect(CollisionArea[] c, int num) {
		boolean z = false;
		if (Tool.inside(SimpleGame.pointerX, SimpleGame.pointerY,
				(Global.scrWidth >> 1) + c[num].x,
				(Global.scrHeight >> 1) + c[num].y, c[num].width,
				c[num].height)) {
			z = true;
			SimpleGame.pointerX = -1;
			SimpleGame.pointerY = -1;
		}
		return z;
	}

	/**
	 * offW and offH replace the centring offset of the other overloads.
	 */
	public static boolean pointInRect1(CollisionArea[] c, int num,
			int offW, int offH) {
		boolean z = false;
		if (Tool.inside(SimpleGame.pointerX, SimpleGame.pointerY,
				c[num].x + offW, c[num].y + offH, c[num].width, c[num].height)) {
			z = true;
			SimpleGame.pointerX = -1;
			SimpleGame.pointerY = -1;
		}
		return z;
	}

	/**
	 * Each keyBoard helper fires its matching Global action on a hit in area num, and the
	 * pointInRect call consumes the touch.
	 */
	public static boolean keyBoardDown(CollisionArea[] c0, int num) {
		boolean z = false;
		if (Tool.pointInRect(c0, num)) {
			Global.Down();
			z = true;
		}
		return z;
	}

	public static boolean keyBoardLeft(CollisionArea[] c0, int num) {
		boolean z = false;
		if (Tool.pointInRect(c0, num)) {
			Global.Left();
			z = true;
		}
		return z;
		
	}

	public static boolean keyBoardRight(CollisionArea[] c0, int num) {
		boolean z = false;
		if (Tool.pointInRect(c0, num)) {
			Global.Right();
			z = true;
		}
		return z;
	}
	
	public static boolean keyBoardUp(CollisionArea[] c0, int num) {
		boolean z = false;
		if (Tool.pointInRect(c0, num)) {
			Global.Up();
			z = true;
		}
		return z;
	}

	public static boolean keyBoardConfirm(CollisionArea[] c0, int num) {
		boolean z = false;
		// Confirm leaves the pointer in place, so later checks in the same frame still see this
		// touch.
		if (Tool.pointInRect(c0, num, false)) {
			Global.Confirm();
			z = true;
		}
		return z;
	}

	public static boolean keyBoardCancel(CollisionArea[] c0, int num) {
		boolean z = false;
		if (Tool.pointInRect(c0, num)) {
			Global.Cancel();
			z = true;
		}
		return z;
	}
	

}
