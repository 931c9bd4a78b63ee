/*
 * Encodes and decodes door-controller packets held as hex strings, two characters per byte, with
 * int2Hex and hex2Int as the basic conversions the other methods use. Outgoing command bodies,
 * such as open door, time sync or password, are wrapped by getDataPackageHex in a header, the
 * command's complement byte and an XOR checksum. Incoming packets go through checkAndGetData,
 * which strips the header and checks the checksum. parseOrder then splits the result into
 * type-length-value records. Result bytes are bit flags, tested by isOpendoorSuccess.
 */
package jeez.pms.mobilesys.opendoor;

import android.text.TextUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.mobilesys.opendoor.OpenDoorOrderBean.OrderBody;

public class OrderUtil {

	/**
	 * 每包指令最大的数据长度(20个字节)
	 */
	public static int ORDER_PACKAGE_SIZE = 20;
	/**
	 * 指令成功后执行结果：0.成功 1.同步时间失败,2.开门控制失败， 4.添加固定密码失败，8.删除固定密码失败，16.添加门外分机号失败，32.删除门外分机号失败，
	 * 64.添加随机密码失败，128.删除随机密码失败
	 * 
	 */
	public static final int ORDER_RESULT_SUCCESS = 0;
	/**
	 * The flags are powers of two, so one result byte can report several failures; for example, 6
	 * means both the open-door failure and the add-fixed-password failure.
	 */
	public static final int ORDER_RESULT_SYN_TIME_FAILD = 1;
	public static final int ORDER_RESULT_OPEN_DOOR_FAILD = 2;
	public static final int ORDER_RESULT_ADD_FIXED_PSW_FAILD = 4;
	public static final int ORDER_RESULT_DEL_FIXED_PSW_FAILD = 8;
	public static final int ORDER_RESULT_ADD_INNER_NUM_FAILD = 16;
	public static final int ORDER_RESULT_DEL_INNER_NUM_FAILD = 32;
	public static final int ORDER_RESULT_ADD_RAN_PSW_FAILD = 64;
	public static final int ORDER_RESULT_DEL_RAN_PSW_FAILD = 128;

	/**
	 * 操作记录数据类型：9：执行结果 10：卡片开门记录 11：固定密码开门记录 12：随机密码开门记录
	 */
	public static final int ORDER_TYPE_RESULT = 9;
	public static final int ORDER_TYPE_ICCARD_RECODE = 10;
	public static final int ORDER_TYPE_CONSTSTANT_PASSWORD_RECODE = 11;
	public static final int ORDER_TYPE_RANDOM_PASSWORD_RECODE = 12;
	// 内部固定变量
	public static final int TIME_LEN = 12;
	public static final int INNER_NUM_LEN = 10;
	public static final int PWD_LEN = 6;
	public static final int ORDER_PACKAGE_SEND_TIME_INTERVAL = 70;// 指令发送间隔时间

	/**
	 * 16进制转byte[]
	 */
	public static byte[] hexString2Bytes(String hex) {

		// A trailing odd character is ignored. For example, "0aff" gives {0x0a, (byte)0xff = -1}.
		// A non-hex pair throws NumberFormatException.
		int len = (hex.length() / 2);
		byte[] result = new byte[len];
		char[] achar = hex.toCharArray();
		for (int i = 0; i < len; i++) {
			int pos = i * 2;
			result[i] = (byte) (int) (hex2Int(String.valueOf(achar[pos])
					+ achar[pos + 1]));
		}
		return result;
	}

	/**
	 * byte[]转16进制
	 */
	public static String bytes2HexString(byte[] b) {

		String ret = "";
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF maps a negative byte into 0 to 255 before conversion, so -1
			// becomes 255, then "ff", then "FF". The output is upper case, unlike int2Hex.
			String hex = int2Hex(b[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			ret += hex.toUpperCase();
		}
		return ret;
	}

	/**
	 * 解析开门记录指令 返回list
	 * 
	 * @param order
	 * @return
	 */
	public static List<OpenDoorOrderBean> parseOrder(String order) {

		List<OpenDoorOrderBean> list = new ArrayList<OpenDoorOrderBean>();
		// Each record is a 1-byte type, a 1-byte length, then that many data bytes, so at least 4
		// characters are needed to read the header.
		while (order.length() >= 4) {
			OpenDoorOrderBean orderBean = new OpenDoorOrderBean();
			/**
			 * 数据类型
			 */
			int type = hex2Int(order.substring(0, 2).toLowerCase());
			orderBean.setOrderType(type);
			/**
			 * 当前数据字节数
			 */
			int dataLen = hex2Int(order.substring(2, 4).toLowerCase());
			int dataStrLen = dataLen * 2;
			// A record whose declared length runs past the end of the string ends parsing, and its
			// bean is not added.
			if (4 + dataStrLen > order.length()) {
				break;
			}
			/**
			 * 当前数据
			 */
			String data = order.substring(4, 4 + dataStrLen);

			// Result records keep their raw hex in extra. Records of other unknown types are added
			// with only their type set.
			if (type == ORDER_TYPE_RESULT) {
				orderBean.setExtra(data);
			} else if (type == ORDER_TYPE_ICCARD_RECODE) {
				/** 每条数据11字节 22个字符 */
				List<OrderBody> body = new ArrayList<OrderBody>();
				// Each card record is 11 bytes: 6 time bytes turned into decimal digits (for
				// example "18010c0f1e00" becomes "180112153000") and 5 bytes kept raw as the inner
				// number. Leftover characters shorter than 22 are ignored.
				for (int i = 0; i + 22 <= data.length();) {
					String str = data.substring(i, i + 22);
					OrderBody mOrderBody = new OrderBody();
					mOrderBody.setTime(hexStr2DecimalStr(str.substring(0,
							TIME_LEN)));

					mOrderBody.setInnerNumber(str.substring(TIME_LEN));
					i = i + 22;
					body.add(mOrderBody);
				}
				orderBean.setOrderBodyList(body);
			} else if (type == ORDER_TYPE_CONSTSTANT_PASSWORD_RECODE
					|| type == ORDER_TYPE_RANDOM_PASSWORD_RECODE) {
				/** 每条数据9字节 18个字符 */
				List<OrderBody> body = new ArrayList<OrderBody>();
				// Each password record is 9 bytes: 6 time bytes and 3 bytes, which is 6 hex
				// characters, for the password.
				for (int i = 0; i + 18 <= data.length();) {
					String str = data.substring(i, i + 18);
					OrderBody mOrderBody = new OrderBody();
					mOrderBody.setTime(hexStr2DecimalStr(str.substring(0,
							TIME_LEN)));

					mOrderBody.setPwd(str.substring(TIME_LEN));
					i = i + 18;
					body.add(mOrderBody);
				}
				orderBean.setOrderBodyList(body);
			}

			list.add(orderBean);
			if ((4 + dataStrLen) <= order.length()) {
				order = order.substring(4 + dataStrLen, order.length());
			}
		}
		return list;
	}

	/** 检验data 返回有效数据 */
	public static String checkAndGetData(String getAllData) {
		// Layout: 6 header characters, then data, then 2 checksum characters. For example
		// "0102fd010203" gives data "0102" and checksum "03", which equals 01 XOR 02, so "0102" is
		// returned. Input shorter than 9 characters gives null.
		String data = null;
		if (getAllData.length() < 9) {
			return data;
		}
		data = getAllData.substring(6, getAllData.length() - 2);
		String checkNumber = getAllData.substring(getAllData.length() - 2);
		// getCheckNumber returns lower case, so the received checksum is lower-cased before
		// comparing, which lets "0A" match "0a".
		if (getCheckNumber(data).equals(checkNumber.toLowerCase())) {
			return data;
		} else {
			return null;
		}
	}

	/**
	 * Builds 01, the command byte, its complement, the data and the XOR checksum. For example,
	 * command 2 with data "0102" gives "01" "02" "fd" "0102" "03".
	 */
	public static String getDataPackageHex(int order, String data) {
		StringBuilder builder = new StringBuilder();
		builder.append(int2Hex(1));
		builder.append(int2Hex(order));
		builder.append(getReversedCode(order));
		builder.append(data);
		builder.append(getCheckNumber(data));
		return builder.toString();
	}

	/**
	 * 获取校验位值
	 * 
	 * @param data
	 * @return
	 */
	public static String getCheckNumber(String data) {
		// data must have an even length, otherwise the substring inside the loop throws.
		if (TextUtils.isEmpty(data)) {
			return null;
		}
		// XOR of every byte, starting from the first. For example "0a0b0c": 0a^0b=01, then
		// 01^0c=0d, giving "0d".
		int check = hex2Int(data.substring(0, 2));
		data = data.substring(2, data.length());
		for (int i = 0; i < data.length();) {
			String step = data.substring(i, i + 2);
			check = check ^ hex2Int(step);
			i = i + 2;
		}
		return int2Hex(check);
	}

	/**
	 * 获取反码
	 * 
	 * @param order
	 * @return
	 */
	public static String getReversedCode(int order) {
		// For 0 to 255, subtracting from 0xFF flips every bit; for example 2 becomes 253, which is
		// "fd".
		int num = 0xFF - order;
		return int2Hex(num);
	}

	/**
	 * 获取开门指令
	 * 
	 * @return
	 */
	public static String getOpenDoorOrder() {
		// Same type, length, value layout as the records: type 2, one data byte, value 2, giving
		// "020102".
		StringBuilder builder = new StringBuilder();
		builder.append(int2Hex(2));
		builder.append(int2Hex(1));
		builder.append(int2Hex(2));
		return builder.toString();
	}

	/**
	 * 获取同步时间指令
	 * 
	 * @param timeStr
	 *            十进制时间字符串
	 * @return
	 */
	public static String getSyncTimeOrder(String timeStr) {
		// Type 1, length 6, then the 12 decimal digits as 6 bytes. For example "180112153000"
		// gives "0106" + "12010c0f1e00".
		StringBuilder builder = new StringBuilder();
		builder.append(int2Hex(1));
		builder.append(int2Hex(6));
		builder.append(decimalStr2HexStr(timeStr));
		return builder.toString();
	}

	/**
	 * 拼接密码指令
	 * 
	 * @param type
	 *            指令类型
	 * @param pwd
	 * @return
	 */
	public static String getPasswordOrder(int type, String pwd) {
		StringBuilder builder = new StringBuilder();
		builder.append(int2Hex(type));
		// The length byte counts pwd as hex already, so "123456" gives type + "03" + "123456".
		int len = pwd.length() / 2;
		builder.append(int2Hex(len));
		builder.append(pwd);
		return builder.toString();
	}

	/**
	 * Decimal字符串转化为Hex字符串，每两位十进制数转为一个字节
	 * 
	 * @param decimalStr
	 * @return
	 */
	public static String decimalStr2HexStr(String decimalStr) {
		// Null, empty or odd-length input gives null. Each decimal pair from 00 to 99 becomes one
		// byte, so "15" becomes "0f".
		if (TextUtils.isEmpty(decimalStr) || decimalStr.length() % 2 != 0) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		while (decimalStr.length() > 0) {
			String orignal = decimalStr.substring(0, 2);
			String decrypt = int2Hex(Integer.valueOf(orignal));
			builder.append(decrypt);
			decimalStr = decimalStr.substring(2, decimalStr.length());
		}
		return builder.toString();
	}

	/**
	 * Hex字符串转化为Decimal字符串，每个字节转为两位十进制数
	 * 
	 * @param hexStr
	 * @return
	 */
	public static String hexStr2DecimalStr(String hexStr) {
		if (TextUtils.isEmpty(hexStr) || hexStr.length() % 2 != 0) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		while (hexStr.length() > 0) {
			String orignal = hexStr.substring(0, 2);
			int encrypt = hex2Int(orignal);
			// Values below 10 are padded to two digits. Bytes of 100 or more give three digits,
			// for example "64" gives "100", which changes the output length.
			if (encrypt < 10) {
				builder.append("0" + encrypt);
			} else {
				builder.append("" + encrypt);
			}
			hexStr = hexStr.substring(2, hexStr.length());
		}
		return builder.toString();
	}

	/**
	 * Hex字符串逐字节重新转化为小写Hex字符串
	 * 
	 * @param hexStr
	 * @return
	 */
	public static String toHexString(String hexStr) {
		// Only changes the case of letters, so "0A1B" becomes "0a1b".
		if (TextUtils.isEmpty(hexStr) || hexStr.length() % 2 != 0) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		while (hexStr.length() > 0) {
			String orignal = hexStr.substring(0, 2);
			int encrypt = hex2Int(orignal);
			builder.append(int2Hex(encrypt));
			hexStr = hexStr.substring(2, hexStr.length());
		}
		return builder.toString();
	}

	/**
	 * 十进制转十六进制
	 * 
	 * @param value
	 * @return
	 */
	public static String int2Hex(int value) {
		// Values under 16 are padded to two characters. Values above 255 give more than two
		// characters, which would throw off fixed-width fields.
		if (value < 0x10) {
			return "0" + Integer.toHexString(value);
		} else {
			return Integer.toHexString(value);
		}
	}

	/**
	 * 十六进制转10进制
	 * 
	 * @param hex
	 * @return
	 */
	public static Integer hex2Int(String hex) {
		// Reads base 16 and ignores letter case. Input that is not hex throws
		// NumberFormatException.
		return Integer.valueOf(hex, 16);
	}

	/**
	 * 处理时间
	 * 
	 * @param timeStr
	 * @return
	 */
	public static String processTime(String timeStr) {
		// Reads the first 12 digits as yymmddhhmmss and adds "20" for the century. For example
		// "180112153000" gives "2018-01-12 15:30:00".
		if (timeStr.length() < TIME_LEN)
			return null;
		String mTime = MessageFormat.format("20{0}-{1}-{2} {3}:{4}:{5}",
				timeStr.substring(0, 2), timeStr.substring(2, 4),
				timeStr.substring(4, 6), timeStr.substring(6, 8),
				timeStr.substring(8, 10), timeStr.substring(10, 12));
		return mTime;
	}

	public static boolean isOpendoorSuccess(int result) {
		// Only bit 2 matters. A result of 6 gives 6&2=2, so false; a result of 4 gives 0, so true
		// even though another step failed.
		return ((result & ORDER_RESULT_OPEN_DOOR_FAILD) != ORDER_RESULT_OPEN_DOOR_FAILD);
	}

}
