/*
 * Holds the SMS billing state for a game in static fields and offers helpers to prepare it.
 * Setters fill the channel, send-count and dcn fields. Parsing helpers split text into lines and
 * look up prefixed entries, and getIdx with the validity checks picks a usable destination/code
 * pair. encode and decode scramble codes with a shift and a checksum digit.
 * setAccessToBillingChannelAndModel fills the uplink content and number, and checkContent reports
 * whether both are set; since almost every field is static, all instances and callers share this
 * state.
 */
package com.nortator.sms.QQ;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

public class SMSPaymentSystem {

	public static final int BWTX = 0x2;
	public static final int ICSON = 0x3;
	public static SMSPaymentSystem stat = null;
	public static Random random = new Random();
	public static String propsDesc = null;
	public static int propPrice = 0;
	public static int CHANNEL_TYPE = 0x1;
	public static int SEND_START_NUM = 0x0;
	/**
	 * Send counters: setSmsSendTotalNum resets the current and start counts to zero whenever it
	 * sets a new total.
	 */
	public static int SEND_CURRENT_NUM = 0x0;
	public static int SEND_TOTAL_NUM = 0x0;
	public static int SEND_MODE = 0x0;
	public static String CHANEL_DCN_NAME = "";
	/**
	 * Uplink content and number read by checkContent; both must be non-null for billing to count
	 * as ready.
	 */
	public static String CHANNEL_UPLINK_CONTENT = null;
	public static String CHANNEL_UPLINK_NUMBER = "";
	public static String CHANNEL_UPLINK_DESC = "";
	public static String CHANNEL_UPLINK_FREE_CONTENT = null;
	public static String CHANNEL_UPLINK_FREE_NUMBER = null;
	public static String DJSMSCodePrefixesAndSuffixes[] = null;
	public static String DJSMSDest[] = null;
	public static String DJSMSDesc[] = null;
	public static String DJFreeCodePrefixesAndSuffixes[] = null;
	public static String DJFreeDest[] = null;
	public static boolean ChargesAreCompleted = true;
	public static int SP_NAME = -1;
	public static final int CHANNEL_ONE = 0x0;
	public static final int CHANNEL_TWO = 0x1;
	public static int FEEMODE = 0x0;

	public final static int SMSMODE = 0x0;
	public static final int DOMODE = 0x1;
	public static final int DEFAULT = 0x0;

	public static final int POCKET_PASS = 0x1;

	public static final int MODE_ACCURATE = 0x1;
	public static final int MODE_FUZZY = 0x0;

	private final String QUDAOId = "";

	/**
	 * The constructor records itself in stat, so getInstance creates an object only while stat is
	 * still null.
	 */
	private SMSPaymentSystem() {
		stat = this;
	}

	public static SMSPaymentSystem getInstance() {
		return (stat == null) ? new SMSPaymentSystem() : stat;
	}

	public static void setPropsDesc(String dec) {
		propsDesc = dec;
	}

	public static void setPropPrice(int price) {
		propPrice = price;
	}

	public void setChannelType(int mType) {
		CHANNEL_TYPE = mType;
	}

	public void setChannelSendMode(int mType) {
		SEND_MODE = mType;
	}

	public static void setSmsSendTotalNum(int mNum) {
		// A total of zero or less is rejected with an exception, and the counters keep their
		// previous values.
		if (mNum <= 0) {
			throw new NumberFormatException("");
		} else {
			SEND_TOTAL_NUM = mNum;
			SEND_CURRENT_NUM = 0;
			SEND_START_NUM = 0;
		}
	}

	public void setSmsSp(int mName) {
		SP_NAME = mName;
	}

	public static void setChanelDcnName(String dcn) {
		// Only a string of exactly 11 ASCII digits is stored; anything else prints a message and
		// leaves the previous dcn name in place.
		if ((dcn == null) || dcn.length() != 11) {
			System.out.println("");
		} else {
			char[] c = dcn.toCharArray();
			for (int a = 0; a < c.length; a++) {
				if ((c[a] < '0') || (c[a] > '9')) {
					System.out.println("");
					return;
				}
			}
			
			CHANEL_DCN_NAME = dcn;
			
		}
	}

	// Shifts digits and uppercase letters, then appends a checksum digit
	public String encode(String code) {
		// Digits shift by three modulo ten and uppercase letters by three modulo twenty-six; other
		// bytes pass through unchanged. The checksum is the sum of the original bytes modulo ten,
		// for example "A7": bytes 65+55=120, checksum 0, shifted to "D0", result "D00".
		byte[] mByte = code.getBytes();
		byte[] nByte = new byte[mByte.length];
		int sum = 0x0;
		for (int n = 0x0; n < mByte.length; n++) {
			nByte[n] = mByte[n];
			sum += mByte[n];
			
			if(nByte[n]>='0' && nByte[n]<='9'){
				nByte[n]+=(nByte[n]>='7')?-7:3;
			}else if(nByte[n]>='A' && nByte[n]<='Z'){
				nByte[n]+=(nByte[n]>='X')?-23:3;
			}
		}
		return new StringBuilder(new String(nByte))
				.append(String.valueOf(sum % 10)).toString();
	}

	// Reverses encode: drops the checksum digit and shifts characters back
	public String decode(String code) {
		if (code == null) {
			return null;
		}
		// A trailing carriage return is stripped first, so the next step removes the checksum
		// digit and not the line ending.
		if (code.length() > 1 && code.endsWith("\r")) {
			code = code.substring(0, code.length() - 1);
		}
		code = code.substring(0, code.length() - 1);
		byte[] mByte = code.getBytes();
		byte[] nByte = new byte[mByte.length];
		for (int i = 0x0; i < mByte.length; i++) {
			
			nByte[i]=mByte[i];
			
			if(nByte[i]>='0' && nByte[i]<='9'){
				// Undoes the encode shift, for example "D00" loses its checksum to become "D0",
				// then 'D' maps to 'A' and '0' maps to '7', giving "A7".
				nByte[i]+=(nByte[i]>'2')?-3:7;
			}else if(nByte[i]>='A' && nByte[i]<='Z'){
				nByte[i]+=(nByte[i]>'C')?-3:23;
			}
			
			
		}
		return new String(nByte);
	}

	public String readLine(String contents[], String ln) {
		String content = null;
		if (contents == null || ln == null) {
			return content;
		}
		// The key is trimmed, and lookup returns the rest of the first entry that starts with it,
		// or null when no entry matches.
		ln = (new StringBuilder(String.valueOf(ln))).append("").toString()
				.trim();
		int lnLength = ln.length();
		for (int a = 0; a < contents.length; a++) {
			if (contents[a].startsWith(ln)) {
				content = contents[a].substring(lnLength);
				break;
			}
		}
		return content;
	}

	public String[] parseText(String sourceText, char separator) {
		if (sourceText == null) {
			return null;
		}
		Vector vector = new Vector(1, 1);

		int length = sourceText.length();
		int a = 0;
		// Consecutive separators yield empty strings, but a trailing separator adds no empty last
		// element: "a,,b" gives [a, "", b], "a,b," gives [a, b], and "" gives an empty array.
		while (a < length) {
			int pos = sourceText.indexOf(separator, a);
			if (pos != -1) {
				vector.addElement(sourceText.substring(a, pos));
				a = pos + 1;
			} else {
				vector.addElement(sourceText.substring(a));
				a = length;
			}
		}

		String phraseList[] = new String[vector.size()];
		vector.copyInto(phraseList);
		return phraseList;
	}

	public int getIdx(String dest[], String code[], int smsSendMode) {
		int mn = -1;
		if (dest == null || code == null) {
			return mn;
		}
		// Only indices present in both arrays are considered, so the shorter array bounds the
		// search.
		int mmn = dest.length;
		if (dest.length > code.length) {
			mmn = code.length;
		}
		boolean flag[] = new boolean[mmn];
		// Try the requested mode first, then the other one
		for (int j = 0; j < 0x2; j++) {
			int a = 0x0;
			if (smsSendMode == MODE_ACCURATE) {
				for (int i = 0; i < mmn; i++) {
					if (dest[i] == null || code[i] == null) {
						continue;
					}
					if (!dest[i].startsWith("")) {
						continue;
					}
					a++;
					flag[i] = true;
				}

				if (a > 0) {
					for (int k = 0; k < 100; k++) {
						// The unsigned shift keeps the random value non-negative, so the modulo
						// yields a valid index in 0..mmn-1.
						mn = (random.nextInt() >>> 1) % mmn;
						if (flag[mn]) {
							return mn;
						}
					}

				}

			} else if (smsSendMode == MODE_FUZZY) {
				mn = -1;
				int i = 0;
				do {
					if (i >= flag.length) {
						break;
					}
					flag[i] = false;
					i++;
				} while (true);
				for (i = 0; i < mmn; i++) {
					if (dest[i] == null || code[i] == null) {
						continue;
					}
					if (dest[i].startsWith("")) {
						continue;
					}
					a++;
					flag[i] = true;
				}

				if (a > 0) {
					for (int k = 0; k < 100; k++) {
						mn = (random.nextInt() >>> 1) % mmn;
						if (flag[mn]) {
							return mn;
						}
					}

				}

			}
			// Swaps the mode so that the second pass tries the other filter.
			if (smsSendMode == MODE_FUZZY)
				smsSendMode = 0x1;
			else if (smsSendMode == MODE_ACCURATE)
				smsSendMode = 0x0;
		}

		return mn;
	}

	public boolean isHaveOkDJSMSDest(String dest) {
		if (dest == null)
			return false;
		boolean have = true;
		for (int a = 0; a < dest.length(); a++) {
			char ch = dest.charAt(a);
			// Every character must be a digit, except that the first may be 'X'; "X123" passes,
			// "1X2" fails, and an empty string passes.
			if ((ch < '0' || ch > '9') && (a != 0 || ch != 'X')) {
				have = false;
				break;
			}
		}

		return have;
	}

	public boolean isHaveOkDJSMSCode(String code) {
		if (code == null)
			return false;
		code = code.startsWith("") || code.endsWith("") ? null : code;
		if (code == null) {
			return false;
		}
		boolean have = true;
		int charCount = 0;
		int pos = 0;
		// Counts occurrences of the marker by resuming one past each hit; the code is accepted
		// only when the count is exactly one.
		while (pos < code.length()) {
			int p = code.indexOf("", pos);
			if (p == -1)
				break;
			pos = p + 1;
			charCount++;
		}
		if (charCount != 0x1)
			have = false;
		return have;
	}

	public boolean checkHaveOkNumber(String dest[], String code[]) {
		boolean have = false;
		if (dest == null || code == null) {
			return have;
		}

		int mmn = dest.length;
		if (dest.length > code.length) {
			mmn = code.length;
		}

		// True as soon as any index within the shorter length has both a destination and a code.
		int a = 0;
		for (int i = 0; i < mmn; i++) {
			if (dest[i] == null || code[i] == null) {
				continue;
			}
			a++;
		}

		if (a > 0) {
			have = true;
		}
		return have;
	}

	public String readDcnFile() {
		InputStream is = getClass().getResourceAsStream(
				"");
		if (is == null)
			return null;
		byte[] buf;
		try {
			// The buffer is sized from available() before reading, and any IOException or encoding
			// failure makes the method return null.
			buf = new byte[is.available()];
		} catch (IOException ex) {
			return null;
		}
		
		try {
			
			for (int i = 0,readChar; (readChar = is.read()) != -1;) {
				buf[i] = (byte) readChar;
				i++;
			}
			
		} catch (IOException ex1) {
			return null;
		}
		try {
			return new String(buf,"").trim();
		} catch (UnsupportedEncodingException ex2) {
			return null;
		}
	}

	public int getSpName(String code) {
		String o[] = { "", "", "", "" };
		// Returns the position of the first marker from index 1 upward that occurs in code; index
		// 0 is never tested and doubles as the no-match result.
		for (int i = 0x1; i < o.length; i++) {
			if (code.indexOf(o[i]) != -1) {
				return i;
			}
		}
		
		return 0x0;
	}

	public boolean setAccessToBillingChannelAndModel(MIDlet midlet,
			int channelType, int feeCodemode, int smsSendMode) {
		boolean set = false;
		String uplinkContent = null;
		String uplinkDest = null;
		// With FEEMODE just set to DOMODE, control passes straight to the try block, where content
		// and number take the local values and the result comes from checkContent.
		FEEMODE = DOMODE;
		if (FEEMODE != DOMODE)
			if (FEEMODE == SMSMODE) {
				new Exception("").printStackTrace();
				return set;
			} else {
				setSmsSendTotalNum(0x1);
				CHANNEL_UPLINK_CONTENT = SMSParameter.DEFAULT_DOCODE[SMSParameter.FEE_Index[GGameScreen.currentPropsType-0x1]-0x1];
				CHANNEL_UPLINK_NUMBER = "";

				(new Exception("")).printStackTrace();
				set = checkContent();
				return set;
			}
		try {
			setSmsSendTotalNum(0x1);
			CHANNEL_UPLINK_CONTENT = uplinkContent;
			CHANNEL_UPLINK_NUMBER = uplinkDest;
		} catch (Exception e) {
			setSmsSendTotalNum(0x1);
			// The fallback code is chosen through two one-based lookups: for currentPropsType 1,
			// FEE_Index[0] is read, and if it holds 3 the content becomes DEFAULT_DOCODE[2].
			CHANNEL_UPLINK_CONTENT = SMSParameter.DEFAULT_DOCODE[SMSParameter.FEE_Index[GGameScreen.currentPropsType-0x1]-0x1];
			CHANNEL_UPLINK_NUMBER = "";

			(new Exception("")).printStackTrace();
			return checkContent();
		}
		if (checkContent())
			set = true;

		return set;
		
	}

	public boolean checkContent() {
		return CHANNEL_UPLINK_CONTENT != null && CHANNEL_UPLINK_NUMBER != null;
	}

}
