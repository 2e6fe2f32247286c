/*
 * Runs a full-screen SMS payment dialog. A thread started by start ticks every UNIT_TIMER ms:
 * updateInput reads keys and taps, updateLogical advances the send state, and the screen repaints,
 * until GameState becomes GS_EXIT. At that point paymentState is copied to paymentResult and the
 * previous screen is shown again. updateDescription switches screens by saving the old state,
 * building the new text and re-wrapping it through AutoTextLineObj, which paint and the arrow keys
 * scroll. Each confirmed SMS is stored as a (type, sent, total) triple in record 1 so
 * isHaveArrears can resume an unfinished payment later. Most state is static, so every instance
 * shares it.
 */
package com.nortator.sms.QQ;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class GGameScreen extends Canvas implements Runnable {
	
	/**
	 * Screen states held in GameState and last_state; each one picks the soft-key labels in paint
	 * and the key handling in updateInput.
	 */
	public final static byte GS_EXIT= 0x00;
	public final static byte GS_INFO= 0x01;
	public final static byte GS_PAYMENT= 0x02;
	public final static byte GS_SUCCESS =0x03;
	public final static byte GS_ALERT =0x04;
	public final static byte GS_INFOARREARS = 0x05;
	public final static byte GS_SENDING = 0x06;
	public final static byte GS_FAILT = 0x07;
	public final static byte GS_DCN_BIN_FAILT = 0x08;
	public final static byte GS_USECANCEL=0x09;
	/**
	 * Progress codes kept in paymentState and published through paymentResult on exit; the SECOND
	 * variants are used when an unfinished earlier payment is being resumed.
	 */
	public final static int FINISH = 0x02;
	public final static int LOOK = 0x00;
	public final static int HALF = 0x01;
	public final static int SECONDLOOK = 0x03;
	public final static int SECONDHALF = 0x04;
	public final static int SECONDSFINISH = 0x05;
	/**
	 * Starting value of GameState; after the first updateDescription call, last_state holds it
	 * only if no earlier screen had run, which updateInput uses to choose alert or exit.
	 */
	public final static int ISDOING = -0x01;
	
	public static int srcWidth = 640;
	public static int srcHeight = 360;
	
	public static byte GameState = ISDOING;
	public static byte last_state;
	public static String totalDesc = ""; 			//充值及警告信息
	public static String spStartDesc = ""; 			//充值开始增值描述
	public static String spEndDesc = "";   			//充值成功开始增值描述
	public static String okMessage = "";   			//充值成功之后信息
	public static String alertMessage = "";		    //警告信息
	public static String propsDesc = "";
	public static int price = 0;					// 单价
	public static String servicePhoneNumber = "";
	
	/**
	 * Hit boxes as {left, top, right, bottom} for the left and right soft keys, 40 px tall at the
	 * bottom corners; field initialisers run before the constructor body, so these use the static
	 * sizes held at that moment (640×360 on first creation).
	 */
	public int[][] BUTTON_BOX = {
		{ 0, srcHeight - 40, 80,  srcHeight, },// left-button
		{ srcWidth - 80, srcHeight - 40, srcWidth, srcHeight }
	};
	
	/**
	 * Stays -1 until run ends, then holds the last paymentState, e.g. FINISH after a normal
	 * payment completes.
	 */
	public static int paymentResult = -1;
	
	private int paymentState;
	
	boolean isNormalPayment;
	static boolean isSendFree = false;
	
	static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	
	public static int currentPropsType = 0;
	
	static int arrearsCur;
	
	static int arrearsTotal;
	
	Display display;
	Displayable displayable;
	
	final int UNIT_TIMER = 100;
	/**
	 * Frame counter that drives the blinking scroll arrows in paint.
	 */
	int count = 0;
	public int price_new = 0;
	
	//触摸坐标
	public int point_x = -10, point_y = -10;
	
	/**
	 * Order matters: the screen size must be set before initializationParameter, because
	 * updateDescription wraps the text to srcWidth, and returnflag can only be computed after that
	 * wrapping.
	 */
	public GGameScreen(MIDlet midlet, Display display, Displayable displayable,int propType, int price,String propsDesc,int smsChannel,int smsMode) {
		this.setFullScreenMode(true);
		price_new = price;
		this.display = display;
		this.displayable = displayable;
        srcWidth = getWidth();
        srcHeight = getHeight();
		KeyOptimization.loadSpecKey();
		
		initializationParameter(midlet,propType,price,propsDesc,smsChannel,smsMode);
		
		returnflag = false;
		// returnflag is set when the wrapped text is longer than the visible rows, e.g. begin 0,
		// total 10, rows 6 gives 0 < 4, so the first left-key presses scroll instead of sending.
		if (AutoTextLineObj.getInstance().getBeginLine() < (AutoTextLineObj
				.getInstance().getTotalLine() - AutoTextLineObj.getInstance()
				.getCurrentMaxRows()))
			returnflag = true;
		isPause = false;
	}
	/**
	 * The loop thread starts before the canvas is shown, so the first tick may run before the
	 * first paint.
	 */
	public void start()
	{
		Thread thread = new Thread(this);
		thread.start();
		display.setCurrent(this);
	}

	public void run()
	{
		while(GameState != GS_EXIT)
		{
			updateInput();
			updateLogical();
			repaint();
			try {
				Thread.sleep(UNIT_TIMER);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Publishes the result only after the loop ends, so callers polling paymentResult see -1
		// until the dialog closes.
		paymentResult = paymentState;
		display.setCurrent(displayable);
	}
	boolean returnflag;
	protected void paint(Graphics g) {
		srcWidth = this.getWidth();
		srcHeight = this.getHeight();
		g.setColor(0x000000);
		g.fillRect(0, 0, srcWidth, srcHeight);
		if (GameState != GS_EXIT) {
			// While paused, only a blank screen is drawn until a key or tap clears isPause.
			if(isPause)
			{
				g.setColor(0xffffff);
				g.drawString("", srcWidth >> 1, srcHeight >> 1,
						Graphics.HCENTER | Graphics.BOTTOM);
			}else {
				g.setColor(0xe9e8e8);
				g.fillRect(0, 0, srcWidth, srcHeight);
				// Text starts one font row down to leave room for the title bar filled just after.
				AutoTextLineObj.getInstance().drawObj(g, 0,
						font.getHeight(), 0, 20);
				g.setColor(0x999595);
				g.fillRect(0, 0, srcWidth, font.getHeight());
				g.setColor(0xebe9e9);
				g.drawString("\ufffd\ufffd\ufffd\ufffd", srcWidth / 2, 0, Graphics.TOP
						| Graphics.HCENTER);
				g.setFont(font);

				switch (GameState) {
				case GS_INFO:
				case GS_PAYMENT:
					if (returnflag)
						drawCommand(g, "", "\ufffd\ufffd\ufffd\ufffd");
					else
						drawCommand(g, "", "\ufffd\ufffd\ufffd\ufffd");
					break;
				case GS_SUCCESS:
					drawCommand(g, "", null);
					break;
				case GS_ALERT:
					drawCommand(g, "\ufffd\ufffd\ufffd\ufffd", "");
					break;
				case GS_INFOARREARS:
					drawCommand(g, "", "\ufffd\ufffd\ufffd\ufffd");
					break;
				case GS_FAILT:
					drawCommand(g, "", null);
					break;
				case GS_DCN_BIN_FAILT:
				case GS_USECANCEL:
					drawCommand(g, "", null);
					break;
				case GS_SENDING:
					break;
				}
				// Both arrows use a 12-frame cycle: the up arrow shows on frames 0–7 and the down
				// arrow on frames 5–11, so at 100 ms per tick they blink out of phase and overlap
				// on frames 5–7.
				count++;
				int startLine = AutoTextLineObj.getInstance().getBeginLine();
				// Last valid begin line, e.g. 10 wrapped lines with 6 visible rows gives 4.
				int endline = AutoTextLineObj.getInstance().getTotalLine()
						- AutoTextLineObj.getInstance().getCurrentMaxRows();
				if (startLine > 0 && (count % 12) < 8) {
					g.setColor(0xffffff);
					g.fillTriangle(srcWidth / 2 - 14, srcHeight - 3,
							srcWidth / 2 - 4, srcHeight - 3, srcWidth / 2 - 9,
							srcHeight - 12);
				}
				if (startLine < endline && (count % 12) > 4) {
					g.setColor(0xffffff);
					g.fillTriangle(srcWidth / 2 + 14, srcHeight - 12,
							srcWidth / 2 + 3, srcHeight - 12, srcWidth / 2 + 9,
							srcHeight - 3);
				}
				// Once the reader has scrolled to the end, the left key in GS_PAYMENT stops
				// scrolling and sends instead.
				if (startLine > 0 && startLine >= endline)
					returnflag = false;

			}
		}
	}
	
	
	protected void keyPressed(int keyCode){
		KeyOptimization.keyPressed(keyCode);
	}
	protected void keyReleased(int keyCode){
		KeyOptimization.keyReleased(keyCode);
	}
	
	/**
	 * Edges are exclusive and all four tests always run; a hit resets the stored point so one tap
	 * counts only once.
	 */
	public boolean touch_button(int button_num){
		boolean ret = false;
		ret = (point_x > BUTTON_BOX[button_num][0]) & (point_x < BUTTON_BOX[button_num][2])
			& (point_y > BUTTON_BOX[button_num][1]) & (point_y < BUTTON_BOX[button_num][3]);
		if(ret)	cleanpoint();
		return ret;
	}
	
	protected void pointerPressed(int x, int y) {
		point_x = x; point_y = y;
		if(isPause)
		{
			isPause = false;
			cleanpoint();
		}
	}

	/**
	 * Moves the stored tap to -10,-10, outside both button boxes.
	 */
	public void cleanpoint(){
		point_x = -10; point_y = -10;
	}

	boolean isPause;

	void updateInput()
	{
		// While paused, any key only resumes the dialog; the key state is still advanced so the
		// press is not handled again on the next tick.
		if(isPause && KeyOptimization.isPressedAnyKey())
		{
			isPause = false;
			KeyOptimization.updateKeys();
			return;
		}
		
		// 5: left soft key, 6: right soft key, 0: up, 1: down
		if ( KeyOptimization.isClickKey(5) || touch_button(0)) {
			switch (GameState) {
			case GS_INFO:
				updateDescription(GS_PAYMENT);
				break;
			case GS_PAYMENT:
				// The left key pages down by 3 lines until the text end is reached; only then does
				// it open a new SMS and switch to GS_SENDING, where updateLogical watches the
				// result.
				if(returnflag)
					AutoTextLineObj.getInstance().addBeginLine(3);
				else
					if (SMSPaymentSystem.SEND_CURRENT_NUM < SMSPaymentSystem.SEND_TOTAL_NUM) {
						sms = null;
						sms = new SMSConnection(SMSPaymentSystem.CHANNEL_UPLINK_NUMBER,
	    						SMSPaymentSystem.CHANNEL_UPLINK_CONTENT);
						sms.open();
						updateDescription(GS_SENDING);
					}
				break;
			case GS_USECANCEL:
				updateDescription(GS_PAYMENT);
				break;
			case GS_FAILT:
				updateDescription(GS_PAYMENT);
				break;
			case GS_SUCCESS:
				// Normal payments finish as FINISH, resumed ones as SECONDSFINISH; either way the
				// loop ends on the next check.
				if (isNormalPayment)
					paymentState = GGameScreen.FINISH;
				else
					paymentState = SECONDSFINISH;
				GameState = GS_EXIT;
				break;
			case GS_ALERT:
				// The alert returns to the screen that opened it, because updateDescription saved
				// that screen in last_state.
				updateDescription(last_state);
				break;
			case GS_INFOARREARS:
				updateDescription(GS_PAYMENT);
				break;
			case GS_DCN_BIN_FAILT:
				GameState = GS_EXIT;
				break;
			}
		} else if (KeyOptimization.isClickKey(6) || touch_button(1)) {
			switch (GameState) {
			case GS_INFO:
			case GS_INFOARREARS:
				// On the first screen, the right key asks for confirmation through GS_ALERT; on
				// later screens it exits directly.
				if (last_state == ISDOING)
					updateDescription(GS_ALERT);
				else
					GameState = GS_EXIT;
				break;
			case GS_PAYMENT:
				// Cancel is offered only while SMS remain to be sent.
				if (SMSPaymentSystem.SEND_CURRENT_NUM < SMSPaymentSystem.SEND_TOTAL_NUM)
	    			updateDescription(GS_ALERT);
				break;
			case GS_ALERT:
				GameState = GS_EXIT;
				break;

			}
		} else if (KeyOptimization.isClickKey(0)) {
			// Up and down scroll one line, kept between 0 and total lines minus visible rows.
			int startLine = AutoTextLineObj.getInstance().getBeginLine();
			if (startLine > 0) {
				AutoTextLineObj.getInstance().addBeginLine(-1);
			}
		} else if (KeyOptimization.isClickKey(1)) {
			int startLine = AutoTextLineObj.getInstance().getBeginLine();
			int endline = AutoTextLineObj.getInstance().getTotalLine()
					- AutoTextLineObj.getInstance().getCurrentMaxRows();
			if (startLine < endline) {
				AutoTextLineObj.getInstance().addBeginLine(1);
			}
		}
		KeyOptimization.updateKeys();
	}
	
	SMSConnection sms;
	/**
	 * Polls the open SMSConnection each tick while sending, and leaves the state unchanged until
	 * STATE becomes 1, 2 or 3.
	 */
	void updateLogical()
	{
		if(GS_SENDING == GameState){
			// 1: sent, 2: failed, 3: cancelled
			if(sms.STATE == 1){
				// The new count is saved before the screen changes, so an interruption after a
				// confirmed send still leaves the progress stored.
				SMSPaymentSystem.SEND_CURRENT_NUM++;
				saveGameData(currentPropsType, SMSPaymentSystem.SEND_CURRENT_NUM,
						SMSPaymentSystem.SEND_TOTAL_NUM);
				if (SMSPaymentSystem.SEND_CURRENT_NUM == SMSPaymentSystem.SEND_TOTAL_NUM)
	    		{
					updateDescription(GS_SUCCESS);
	    		}
	    		else
	    		{
	    			if(isNormalPayment){
	    				// Example: start 0, total 2, first send confirmed gives current 1, which
	    				// is above 0, so HALF is set and the payment screen is shown for the next
	    				// SMS.
	    				if (SMSPaymentSystem.SEND_CURRENT_NUM > SMSPaymentSystem.SEND_START_NUM)
	    					paymentState = HALF;
	    				else
	    					paymentState = LOOK;
	    			}else{
	    				if (SMSPaymentSystem.SEND_CURRENT_NUM > SMSPaymentSystem.SEND_START_NUM)
	    					paymentState = SECONDHALF;
	    				else
	    					paymentState = SECONDLOOK;
	    			}
	    			updateDescription(GS_PAYMENT);
	    		}
			}else if(sms.STATE == 2){
				updateDescription(GS_FAILT);
			} else if (sms.STATE == 3){
				updateDescription(GS_USECANCEL);
			}
		}
	}

	/**
	 * Draws the bottom command bar; a null label leaves that side blank.
	 */
	public void drawCommand(Graphics g, String hotkey, String operate)
	{
		g.setColor(0);
		g.fillRect(0, srcHeight - font.getHeight(), srcWidth, font.getHeight());
		g.setColor(0xebe9e9);
		if(hotkey!=null)
			g.drawString(hotkey, 0, srcHeight - 3, Graphics.LEFT
					| Graphics.BOTTOM);
		if(operate!=null)
			g.drawString(operate, srcWidth, srcHeight - 3, Graphics.RIGHT
					| Graphics.BOTTOM);
	}
	
	//保存充值数据
	public static void saveGameData(int type,int cur,int total)
	{
		try {
			RecordStore rs = RecordStore.openRecordStore("", true);
			if (rs.getNumRecords()>0) {
				byte[] bt = rs.getRecord(1);
				
				ByteArrayInputStream bais = new ByteArrayInputStream(bt);
				DataInputStream dis = new DataInputStream(bais);
				// Each int takes 4 bytes, so the count of ints is the byte length divided by 4.
				int length = dis.available()/4;
				int[] times = new int[length];
				int count = 0;
				while(count<length){
					times[count++] = dis.readInt();
				}
				boolean isok = false;
				for(int i = 0; i < times.length; i+=3)
	        	{
						int pros = times[i];
						if (pros == type) {
							times[i+1] = cur;
							times[i+2] = total;
							isok = true;
							break;
						}
	        	}

				ByteArrayOutputStream   baos   =   new   ByteArrayOutputStream();   
				DataOutputStream   dos   =   new   DataOutputStream(baos);   
				for(int i = 0; i < times.length; i++)
					dos.writeInt(times[i]);   
				if(!isok)
				{
					dos.writeInt(type);   
					dos.writeInt(cur);   
					dos.writeInt(total);  
				}
				bt = baos.toByteArray();   
				rs.setRecord(1, bt, 0, bt.length);
				rs.closeRecordStore();
			}else{
				ByteArrayOutputStream   baos   =   new   ByteArrayOutputStream();   
				DataOutputStream   dos   =   new   DataOutputStream(baos);   
				dos.writeInt(type);                                                                                                                                                   
				dos.writeInt(cur);                                                                                                                                                   
				dos.writeInt(total);                                                                                                                                                
				byte[] bt = baos.toByteArray(); 
				rs.addRecord(bt, 0, bt.length);
				rs.closeRecordStore();                                                                                                                                                
			}                                         
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	
	//判断是否有欠费
	public boolean isHaveArrears()
	{
		try {
			RecordStore rs = RecordStore.openRecordStore("", true);
			if (rs.getNumRecords()>0) {
				byte[] bt = rs.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(bt);   
		        DataInputStream dis = new DataInputStream(bais);   
		        int length = dis.available()/4;
				int[] times = new int[length];
				int count = 0;
				while(count<length){
					times[count++] = dis.readInt();
				}
		       
				int cur = 0,total = 0;
				// Walks the triples in steps of 3, reading each type with its sent and total
				// counts.
				for(int i = 0; i < times.length; i+=3)
	        	{
					int pros = times[i];
					cur = times[i+1];
					total = times[i+2];
					if (pros == currentPropsType) 
	    			{
						if (cur<total) {
							arrearsCur = cur;
							arrearsTotal = total;
							return true;
						}
	    			}	
	        	}
				rs.closeRecordStore();
			}
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return false;
	}

	
	/**
	 * Resets the shared result, configures the billing channel, then starts either a resumed
	 * payment (GS_INFOARREARS) or a new one (GS_PAYMENT); if the channel cannot be set, the dialog
	 * shows GS_DCN_BIN_FAILT, where the left key exits.
	 */
	public void initializationParameter(MIDlet midlet,int propType,int price,String propsDesc,int smsChannel,int smsMode)
	{
		paymentResult = -1;
		isSendFree = false;
		this.price = price;
		this.propsDesc = propsDesc;
		currentPropsType = propType;
		boolean result = SMSPaymentSystem.getInstance().setAccessToBillingChannelAndModel(midlet,smsChannel,price,smsMode);
		if (!result) {
			updateDescription(GS_DCN_BIN_FAILT);
			return;
		}
		boolean haveArrears = isHaveArrears();
		if(haveArrears) {
			isNormalPayment = false;
			paymentState = SECONDLOOK;
			// In send mode 1 the resumed count is lowered by one, so the last recorded SMS is sent
			// again; e.g. stored 2 of 5 resumes at 1 of 5.
			if (SMSPaymentSystem.SEND_MODE == 1) {
				isSendFree = true;
				arrearsCur--;
			}	
			SMSPaymentSystem.SEND_START_NUM = arrearsCur;
			SMSPaymentSystem.SEND_CURRENT_NUM =arrearsCur;
			SMSPaymentSystem.SEND_TOTAL_NUM = arrearsTotal;
			updateDescription(GS_INFOARREARS);
		}
		else
		{
			paymentState = LOOK;
			isNormalPayment = true;
			updateDescription(GS_PAYMENT);
		}
	}
	
	/**
	 * Called when the canvas leaves the screen; paint and the input handlers then wait for a key
	 * or tap before resuming.
	 */
	public void hideNotify() {
		isPause = true;
	}
	
	/**
	 * Static, so it can be called before the canvas is shown; it records the previous state,
	 * builds totalDesc for the new state and re-wraps it to the screen width and height minus two
	 * font rows (title and command bars).
	 */
	public static void updateDescription(byte state) {
		last_state = GameState;
		GameState = state;
		totalDesc = null;
		switch (GameState) {
		case GS_INFO:
			spStartDesc = getSpStartDescription(SMSPaymentSystem.SP_NAME).concat("\n"); 
			spEndDesc = getSpEndDescription(SMSPaymentSystem.SP_NAME).concat("\n"); 
			totalDesc = spStartDesc.concat(SMSPaymentSystem.CHANNEL_UPLINK_DESC);
		    break;
		case GS_PAYMENT:
			spStartDesc = getSpStartDescription(SMSPaymentSystem.SP_NAME).concat("\n"); 
			spEndDesc = getSpEndDescription(SMSPaymentSystem.SP_NAME).concat("\n"); 
			// The first SMS uses the start description; later ones use the end description, which
			// shows progress.
			if (SMSPaymentSystem.SEND_CURRENT_NUM == 0)
			{
				totalDesc = spStartDesc.concat(SMSPaymentSystem.CHANNEL_UPLINK_DESC);
			}
			else
			{
				totalDesc = spEndDesc.concat(SMSPaymentSystem.CHANNEL_UPLINK_DESC).concat("\n");
			}

		    break;
		case GS_SUCCESS:	// total then current	
			totalDesc = ""
					+ Integer.toString(SMSPaymentSystem.SEND_TOTAL_NUM)
					+ "" + Integer.toString(SMSPaymentSystem.SEND_CURRENT_NUM)
					+ "" + okMessage + "\n";
		    break;
		case GS_ALERT:
			totalDesc = alertMessage.concat("\n");
		    break;
		case GS_INFOARREARS:
			
			// Remaining SMS count, e.g. total 5 and current 1 gives 4; STR_DESC2 is indexed with
			// currentPropsType minus 1, so prop types count from 1.
			int frequency = SMSPaymentSystem.SEND_TOTAL_NUM - SMSPaymentSystem.SEND_CURRENT_NUM;
	        totalDesc = SMSParameter.STR_DESC2[currentPropsType-1] + "".concat(Integer.toString(frequency)).concat("")
	    			.concat(Integer.toString(SMSPaymentSystem.SEND_TOTAL_NUM)).concat("")
	    			.concat(SMSPaymentSystem.CHANNEL_UPLINK_DESC);
		    break;
		case GS_SENDING:
			totalDesc = "";
			break;
		case GS_FAILT:
			totalDesc = "";
			break;
		case GS_DCN_BIN_FAILT:
			totalDesc = "";
			break;
		case GS_USECANCEL:
			totalDesc = "";
			break;
		}
		AutoTextLineObj.getInstance().initAutoLines(totalDesc, // 文本
				font, // 字体
				srcWidth,// 文本框宽
				srcHeight - font.getHeight() * 2,// 文本框高
				0
		);
	}
	
	/**
	 * In fee mode 0 the description is built from the prop text, the price, the total SMS count
	 * and 1 or 2 depending on CHANNEL_TYPE; other modes use propsDesc as given.
	 */
	public static String getSpStartDescription(int spName) {
		String desc = propsDesc;
		if (SMSPaymentSystem.FEEMODE == 0) {
			int i = 0;
			if (SMSPaymentSystem.CHANNEL_TYPE == 0)
				i = 1;
			else
				i = 2;
			desc = ""
					+ SMSParameter.STR_DESC2[currentPropsType-1] + "" + price + ""
					+ SMSPaymentSystem.SEND_TOTAL_NUM + ""
					+ i+ "";	
		}
		return ""+desc+"";
	}
	
	/**
	 * i is the price, except in fee mode 0, where it becomes 1 or 2 depending on CHANNEL_TYPE. The
	 * text then shows the current count, the next count (current + 1, e.g. 1 then 2), i, the total
	 * and the price.
	 */
	public static String getSpEndDescription(int spName) {
		int i = price;
		if (SMSPaymentSystem.FEEMODE == 0)
	    {
	        if (SMSPaymentSystem.CHANNEL_TYPE == 0)
	        {
	              i = 1;
	        }
	        else
	        {
	        	i = 2;
	        }
	    }
		String str = Integer.toString(SMSPaymentSystem.SEND_CURRENT_NUM)
				.concat("").concat(Integer.toString(SMSPaymentSystem.SEND_CURRENT_NUM + 1)).concat("")
				+ i
				+ "" + Integer.toString(SMSPaymentSystem.SEND_TOTAL_NUM).concat("" + price
						+ "");
		return ""+str;

	}
}
