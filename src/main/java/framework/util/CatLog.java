/*
 * Keeps an on-screen log in Sys.logString, but only when Sys.ALPHA is set. Messages are wrapped to
 * the screen width and appended line by line. Once the array fills, each new line shifts the
 * oldest one out.
 */
package framework.util;

import framework.Global;
import framework.Sys;

public class CatLog{
	public static int logIndex = 0;
	public static final void printLog(String log) {
		if(Sys.ALPHA){
			Sys.logString[logIndex] = log;
			addIndex();
		}
	}

	private static void addIndex(){
		// logIndex stops at the last slot, and the shift leaves that slot empty for the next
		// write.
		if(Sys.logString.length - 1 <= logIndex){
			// buffer full: drop the oldest line
			String[] temp = new String[Sys.logString.length];
			for(int i = 0;i< temp.length-1;i++){
				temp[i] = Sys.logString[i+1];
			}
			Sys.logString = temp;
		}else{
			logIndex ++;
		}
	}

	public static final void printError(Exception e){
		if(Sys.ALPHA){
			if(e.getMessage() != null){
				String[] temp = Tool.cutString(Sys.font, e.getMessage(), Global.scrWidth);
				for(int i = 0;i<temp.length;i++){
					Sys.logString[logIndex] = temp[i];
					addIndex();
				}
			}
			e.printStackTrace();
		}
		
		e.printStackTrace();//正式版的log先用原生的代替
	}
	
	public static final void printError(String errorStr){
		if(Sys.ALPHA){
			String[] temp = Tool.cutString(Sys.font, errorStr, Global.scrWidth);
			for(int i = 0;i<temp.length;i++){
				Sys.logString[logIndex] = temp[i];
				addIndex();
			}
			System.out.println(errorStr);
		}
	}
}
