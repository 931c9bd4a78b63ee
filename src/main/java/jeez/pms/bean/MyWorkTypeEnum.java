/*
 * Integer codes for work-item kinds, 0 through 11, kept as plain int constants rather than a Java
 * enum. Any int can therefore be passed where one of these is expected, and nothing checks that it
 * matches a listed value.
 */
package jeez.pms.bean;

public class MyWorkTypeEnum {
	public static final int AFFIX = 4; //语音和图片
	public static final int ANNOUNCE=1;
	public static final int CALENDAR=3;
	public static final int EMAIL =0;
	public static final int MESSAGE=2;
	public static final int LOG =5;
	public static final int OVERTIME=6;
	public static final int VACATION =7;
	public static final int TIAOXIU =8;
	public static final int TRAVEL =9;
	public static final int OUTWORK=10;
	public static final int UNDEAL = 11;

}
