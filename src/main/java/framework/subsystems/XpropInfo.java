/*
 * Short-lived text for an item or status event. The constructor builds the text from a type code:
 * codes 0, 5, 10 and 15 append sData, codes 101 to 103 use fixed text, and any other code leaves
 * info null. Each showTimeLogic call counts one tick, and showFlag turns false after 20 ticks.
 */
package framework.subsystems;

public class XpropInfo
{
	private String info;
	private int infoCurTime=0;							//信息显示时间
	private final int infoMaxTime = 20;					//最大显示时间
	private boolean showFlag = true;

	public XpropInfo(int itemType,int sData)
	{
		switch(itemType)
		{
			case 0:
				info="血量恢复"+sData;
				break;
			case 5:
				info="法力恢复"+sData;
				break;
			case 10:
				info="功德x"+sData;
				break;
			case 15:
				info="经验x"+sData;
				break;

			case 101:
				info="无需补血";
				break;
			case 102:
				info="无需补蓝";
				break;
			case 103:
				info="自动补药";
				break;
		}
		infoCurTime = 0;
		showFlag=true;
	}

	public String getShowInfo()
	{
		return info;
	}

	public boolean getShowFlag()
	{
		return showFlag;
	}

	public void showTimeLogic()
	{
		if ( showFlag )
		{
			infoCurTime ++;								//信息显示计时
			// Starting from 0, the 20th call reaches infoMaxTime and hides the message; later
			// calls change nothing.
			if ( infoCurTime >= infoMaxTime )
			{
				showFlag = false;
			}
		}
	}

}
