/*
 * Shared constants for door-access models, ways of opening a door and result codes, plus a builder
 * for a text open command. Result codes 4 to 7 (and 9 in OpenDoorPopuWindow) choose the message
 * the popups show in stop(code). doorModel is the only field that is not final, so its value is
 * shared global state.
 */
package jeez.pms.mobilesys.opendoor;

public class OpenDoorCommon {
	/**
	 * Starts at 1 and can be changed by any code, because it is a static field that is not final.
	 */
	public static int doorModel=1;//1.墙排或竖排 3.简易型或嵌入型
	public static final int OPENDOOR_CONNECT_TYPE_BLUE = 1;// 蓝牙开门
	public static final int OPENDOOR_CONNECT_TYPE_CARD = 2;// 刷卡开门
	public static final int OPENDOOR_CONNECT_TYPE_PSW = 3;// 密码开门
	// 墙排或竖排门禁机
	public static final int OPENDOOR_TYPE_VERTICAL_OR_WALL = 1;
	public static final int DOOR_MODEL_VERTICAL_OR_WALL = 1;
	public static final int DOOR_MODEL_VERTICAL_OR_WALL2 = 2;
	// 简易型或嵌入型门禁机
	public static final int OPENDOOR_TYPE_EMBEDDED_OR_SIMPL = 3;
	public static final int DOOR_MODEL_SIMPLE = 3;
	public static final int DOOR_MODEL_EMBEDDED = 4;
	/**
	 * Two-digit seconds value meant to be passed to getOpenDoor.
	 */
	public static final String openTimeFiveSecond="05";
	// 开门结果提示
	public static final int OpenBLENotMatch = 4;// 门禁未授权
	public static final int OpenBLEHardFail = 5;// 开门失败
	public static final int OpenBLEHardSuccess = 6;// 开门成功
	public static final int OpenBLEOverDue = 7;// 开门权限过期
	public static final int BleDisconnected = 8;// 蓝牙连接已断开
	public static final int BleScanFail = 9;// 没有扫描到可使用的门禁
	public static final int BleConnectFail = 10;// 扫描到门禁但连接失败
	public static final int BleNoReply = 11;// 蓝牙连接超时,门禁未回应
	public static final int BleScanCharacterFail = 12;// 未扫描到蓝牙特征值
	public static final int Ble133ErrorFail = 13;

	// 拼接开门指令
	public static String getOpenDoor(String openTime) {
		// Example: getOpenDoor(openTimeFiveSecond) builds "open:" + "05" + "s", giving "open:05s".
		StringBuilder builder = new StringBuilder();
		builder.append("open:");
		builder.append(openTime);
		builder.append("s");
		return builder.toString();
	}

}
