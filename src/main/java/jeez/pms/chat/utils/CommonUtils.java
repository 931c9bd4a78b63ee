package jeez.pms.chat.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import jeez.pms.bean.BankInfoBean;
import jeez.pms.bean.BankNameBean;
import jeez.pms.bean.BillTypeBean;
import jeez.pms.bean.MoneyTypeBean;
import jeez.pms.bean.PayTypeBean;
import jeez.pms.bean.SortModel;
import jeez.pms.chat.activity.ChatActivity;
import jeez.pms.chat.activity.CleanCacheActivity;
import jeez.pms.chat.entity.ChatListEntity;
import jeez.pms.chat.entity.ChatMsgEntity;
import jeez.pms.chat.manager.ChatDBManager;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.mobilesys.MeterListActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.TabHosActivity2;
import jeez.pms.mobilesys.TabHostActivity1;
import jeez.pms.mobilesys.WorkerInfoActivity;
import jeez.pms.mobilesys.work.MyApplicationActivity1;
import jeez.pms.mobilesys.work.MyApprovalActivity;
import jeez.pms.view.CommonDialog;

/**
 * App-wide helpers and state of the chat module (also used by the rest of the app): the switches
 * read from the login answer (SysProfile), cached base data of the expense screens, dialogs,
 * image/file helpers and money formats.
 */
public class CommonUtils {

	// ---- switches copied from the login answer (SysProfile) ----
	/** 1 = the intercom ("超级对讲") is enabled. */
	public static int IsSuperTalkEnabled;
	/** 1 = the user may edit the personal information. */
	public static int IsEditPersonalInfo;
	/** UDP port of the intercom server. */
	public static int intercomDnsPort;
	/** Working hours per day (0 = not sent). */
	public static double HoursDay;
	/** 1 = dispatch uses internal orders. */
	public static int IsUseInterOrder;
	public static Boolean LateFeeSubmitMode;
	public static boolean IsScanCheckNull;
	public static boolean IsCanAlterServiceComments;
	public static boolean IsScanAllowJump;
	public static boolean IsScanCheckData;
	public static int CanAlterServiceComments;

	// ---- chat state ----
	/** Type of the group the open chat belongs to (4 = person to person). */
	public static int Current_GroupType;
	/** Group of the open chat, -1 when no chat is open. */
	public static int Current_GroupId = -1;
	/** 1 after the user left or dissolved the group of the open chat, -1 otherwise. */
	public static int Flag_Eixt_Or_Dissolve_Group = -1;
	/** Set when leaving a chat: the screens under it close on return up to the work tab. */
	public static boolean IsBack2MessageQueue;
	public static boolean addMemberFail;
	/** 10 when the work screen was opened from a notification, -1 otherwise. */
	public static int Notification_Type = -1;

	// ---- base data of the expense screens, cleared at each login ----
	public static List<BankNameBean> bankNameList;
	public static List<BillTypeBean> billTypeList;
	public static List<MoneyTypeBean> moneyTypeList;
	public static List<PayTypeBean> payTypeList;
	public static BankInfoBean defBankInfo;

	/** Folder of cached heads, pictures and shared images (ends with "/"). */
	public static String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Jeez-cache/";

	/** Links and confirm button of the agreement dialog (showYSXYDialog). */
	public static TextView tvYHXY;
	public static TextView tvYSZC;
	public static TextView tvConfirm;

	/** The agreement dialog or the notice dialog currently shown. */
	private static Dialog infoNoticeDialog;

	// ---------------------------------------------------------------- sizes

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	// ---------------------------------------------------------------- numbers and text

	/** Money as shown in the expense fields: two decimals, e.g. 12.5 gives "12.50". */
	public static String getFormatMoneyForDecimal(double money) {
		return new DecimalFormat("0.00").format(money);
	}

	/** Two decimals, e.g. 3 gives "3.00". */
	public static String getRemainTwoDecimal(double value) {
		return new DecimalFormat("0.00").format(value);
	}

	/** Two decimals rounded half up (amounts that are parsed again), e.g. 1.005 gives "1.01". */
	public static String getRemainTwoDecimal2(double value) {
		return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	/** A fee amount with two decimals rounded half up, without grouping, so it parses again. */
	public static String getRemainAmount(double amount) {
		return getRemainTwoDecimal2(amount);
	}

	/** A coordinate kept to six decimals (rounded half up). */
	public static double getRemainSixDecimal(double value) {
		return new BigDecimal(String.valueOf(value)).setScale(6, RoundingMode.HALF_UP).doubleValue();
	}

	/** Whether str contains search, ignoring case (the select screens' search box). */
	public static boolean contain2(String str, String search) {
		if (str == null || search == null) {
			return false;
		}
		return str.toLowerCase(Locale.getDefault()).contains(search.toLowerCase(Locale.getDefault()));
	}

	/** Whether c occurs more than once in str, e.g. "1.2.3" and ".". */
	public static boolean containMultiCharAtString(String str, String c) {
		int first = str.indexOf(c);
		return first >= 0 && str.indexOf(c, first + c.length()) >= 0;
	}

	private static final Pattern SPECIAL_CHARS = Pattern.compile(
			"[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"！￥…（）—【】‘；：”“’。，、？]");

	/**
	 * Group names become push tags, which may not contain special characters: when name has one,
	 * the user is told and true is returned.
	 */
	public static boolean containSpecialCharByBaiduPush(Context context, String name) {
		if (name != null && SPECIAL_CHARS.matcher(name).find()) {
			ToastUtil.toastShort(context, "名称不能包含特殊字符");
			return true;
		}
		return false;
	}

	/**
	 * Whether date first is later than date second. Both are "yyyy-MM-dd[ HH:mm[:ss]]" (slashes are
	 * accepted too); false when either cannot be read.
	 */
	public static boolean compareDate(String first, String second) {
		Date d1 = parseDate(first);
		Date d2 = parseDate(second);
		if (d1 == null || d2 == null) {
			return false;
		}
		return d1.after(d2);
	}

	private static Date parseDate(String s) {
		if (s == null) {
			return null;
		}
		String text = s.trim().replace("/", "-");
		String[] patterns = { "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd" };
		for (String pattern : patterns) {
			SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
			format.setLenient(false);
			try {
				return format.parse(text);
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return null;
	}

	/** Local id of a message being sent: the current time in milliseconds. */
	public static String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** Base64 text decoded as GBK (how the server encodes text inside beans); null stays null. */
	public static String decodeBase64String(String base64) {
		if (base64 == null) {
			return null;
		}
		try {
			return new String(Base64.decode(base64, Base64.DEFAULT), "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Parameters every PDA call starts with: DbName and UserID. */
	public static HashMap<String, Object> getParamCommonHashMap(Context context) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("DbName", CommonHelper.getConfigSingleStringKey(context, "DbNumber"));
		map.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
		return map;
	}

	// ---------------------------------------------------------------- chat

	/** Total unread messages over the chat list. */
	public static int getUnreadMessageCount(List<? extends ChatListEntity> list) {
		int count = 0;
		if (list != null) {
			for (ChatListEntity entity : list) {
				count += entity.getNotReadCount();
			}
		}
		return count;
	}

	/** Marks every other voice message as not playing, so only entity plays. */
	public static void CloseOtherVoice(List<ChatMsgEntity> list, ChatMsgEntity entity) {
		if (list == null) {
			return;
		}
		for (ChatMsgEntity msg : list) {
			if (msg != entity && msg.isPlay()) {
				msg.setPlay(false);
			}
		}
	}

	/** Opens a member's details (WorkerInfoActivity); isAllForbidTalk = the whole group is muted. */
	public static void turnToGroupMemberDetail(Activity activity, SortModel sortModel, boolean isAllForbidTalk) {
		Intent intent = new Intent(activity, WorkerInfoActivity.class);
		intent.putExtra("sortmodel", sortModel);
		intent.putExtra("isAllForbidTalk", isAllForbidTalk);
		activity.startActivity(intent);
	}

	/** Opens the person-to-person chat (group type 4, the employee id as group id). */
	public static void turnToPersonalSuperTalk(Context context, int employeeId, String name) {
		Current_GroupType = 4;
		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("GroupID", employeeId);
		intent.putExtra("GroupName", name);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/** Back from a chat to the main tab screen, closing the screens above it. */
	public static void turnToTabHostActivity(Activity activity) {
		Class<?> main = TabHosActivity2.instance != null || TabHostActivity1.instance == null
				? TabHosActivity2.class : TabHostActivity1.class;
		Intent intent = new Intent(activity, main);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
	}

	// ---------------------------------------------------------------- images and files

	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/** A thumbnail of the picture file, at most width x height; null when it cannot be read. */
	public static Bitmap getImageThumbnail(String imagePath, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imagePath, options);
		options.inJustDecodeBounds = false;
		int beWidth = options.outWidth / Math.max(width, 1);
		int beHeight = options.outHeight / Math.max(height, 1);
		int be = Math.min(beWidth, beHeight);
		options.inSampleSize = be <= 0 ? 1 : be;
		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** Shows the cached head picture (a round 200 px thumbnail) when the file exists. */
	public static void setUserHeadImg(Context context, ImageView imageView, String path) {
		if (path == null || !new File(path).exists()) {
			return;
		}
		Bitmap bmp = getImageThumbnail(path, 200, 200);
		if (bmp != null) {
			imageView.setImageBitmap(getRoundedCornerBitmap(bmp, 100));
		}
	}

	/** JPEG quality lowered until the picture is at most 100 KB. */
	public static Bitmap compressImage(Bitmap image) {
		byte[] data = compressToSize(image, 100);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** A picture to send: JPEG of at most 300 KB, as Base64. */
	public static String compressbigImage(Bitmap image) {
		return Base64.encodeToString(compressToSize(image, 300), Base64.DEFAULT);
	}

	private static byte[] compressToSize(Bitmap image, int maxKb) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		while (baos.toByteArray().length / 1024 > maxKb && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		return baos.toByteArray();
	}

	/** Writes a Base64 picture to savePath and returns the file's path (null on failure). */
	public static String saveImageFile(String base64) {
		return saveBase64File(base64, "img_");
	}

	/** Writes a Base64 thumbnail to savePath and returns the file's path (null on failure). */
	public static String saveImageThumbNailFile(String base64) {
		return saveBase64File(base64, "thumb_");
	}

	private static String saveBase64File(String base64, String prefix) {
		if (base64 == null) {
			return null;
		}
		File dir = new File(savePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, prefix + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(Base64.decode(base64, Base64.DEFAULT));
			} finally {
				fos.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The view as drawn on screen. */
	public static Bitmap getViewBitmap(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmap;
	}

	/** Saves the picture as JPEG savePath + fileName; true when it was written. */
	public static boolean saveBitmap2File(Bitmap bitmap, String fileName) throws IOException {
		File dir = new File(savePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
		try {
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			return ok;
		} finally {
			fos.close();
		}
	}

	/** The file's content as Base64 (null when it cannot be read). */
	public static String getBase64(String path) {
		try {
			InputStream is = new FileInputStream(path);
			try {
				return Base64.encodeToString(readAll(is), Base64.DEFAULT);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Copies the picked picture into savePath and returns the copy's path (null on failure). */
	public static String getUploadTempFile(Uri uri, Activity activity) {
		if (uri == null) {
			return null;
		}
		File dir = new File(savePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "upload_" + System.currentTimeMillis() + ".jpg");
		try {
			InputStream is = activity.getContentResolver().openInputStream(uri);
			if (is == null) {
				return null;
			}
			try {
				OutputStream os = new FileOutputStream(file);
				try {
					os.write(readAll(is));
				} finally {
					os.close();
				}
			} finally {
				is.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Same as getUploadTempFile(Uri, Activity) for the picker's result intent. */
	public static String getUploadTempFile(Activity activity, Intent data) {
		return data == null ? null : getUploadTempFile(data.getData(), activity);
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		while ((len = is.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	/** File headers (hex) of the known file types, longest first. */
	private static final String[][] FILE_HEADERS = {
			{ "44656C69766572792D646174653A", "eml" }, { "5374616E64617264204A", "mdb" },
			{ "252150532D41646F6265", "ps" }, { "255044462D312E", "pdf" }, { "7B5C727466", "rtf" },
			{ "3C3F786D6C", "xml" }, { "68746D6C3E", "html" }, { "89504E47", "png" }, { "47494638", "gif" },
			{ "49492A00", "tif" }, { "41433130", "dwg" }, { "38425053", "psd" }, { "D0CF11E0", "doc" },
			{ "504B0304", "docx" }, { "52617221", "rar" }, { "2E524D46", "rm" }, { "000001BA", "mpg" },
			{ "6D6F6F76", "mov" }, { "3026B2758E66CF11", "asf" }, { "4D546864", "mid" }, { "FFD8FF", "jpg" },
			{ "1F8B", "gz" }, { "424D", "bmp" } };

	/**
	 * The type of a file read from its first bytes (for names without a known extension), e.g.
	 * "png"; RIFF files give "wav" or "avi". "" when the type is unknown or the file unreadable.
	 */
	public static String getFileType(String filePath) {
		byte[] head = new byte[16];
		int read;
		try {
			InputStream is = new FileInputStream(filePath);
			try {
				read = is.read(head);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			return "";
		}
		if (read <= 0) {
			return "";
		}
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < read; i++) {
			hex.append(String.format("%02X", head[i] & 0xff));
		}
		String header = hex.toString();
		if (header.startsWith("52494646") && header.length() >= 24) {
			String form = header.substring(16, 24);
			if ("57415645".equals(form)) {
				return "wav";
			}
			if ("41564920".equals(form)) {
				return "avi";
			}
		}
		for (String[] entry : FILE_HEADERS) {
			if (header.startsWith(entry[0])) {
				return entry[1];
			}
		}
		return "";
	}

	/** A QR code of text, width x height pixels, black on white; null when it cannot be made. */
	public static Bitmap createImage(Context context, String text, int width, int height) {
		try {
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height, hints);
			int[] pixels = new int[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
			return bitmap;
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
	}

	// ---------------------------------------------------------------- views and keyboard

	/** Enables or disables the view and everything inside it. */
	public static void enableListView(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				enableListView(group.getChildAt(i), enabled);
			}
		}
	}

	/** Selects the spinner entry whose text equals value. */
	public static void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		if (spinner.getAdapter() == null || value == null) {
			return;
		}
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			Object item = spinner.getAdapter().getItem(i);
			if (item != null && value.equals(item.toString())) {
				spinner.setSelection(i, true);
				break;
			}
		}
	}

	public static void hideInputSoft(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static void openInputSoft(final EditText editText) {
		editText.post(new Runnable() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	/** Shows the keyboard when hidden, hides it when shown. */
	public static void showOrHideSoftKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** Lets the launch screen show over the lock screen and wake the display. */
	public static void unlockMobileScreen(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	public static void clearAppNotifications(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancelAll();
	}

	// ---------------------------------------------------------------- dialogs

	/**
	 * Date and time picker writing "yyyy-MM-dd HH:mm" into the field (now when nothing is moved).
	 */
	public static void selectTimeDialog(final EditText editText, Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dateandtimepicker, null);
		DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		TimePicker timePicker = (TimePicker) view.findViewById(R.id.timepicker);
		((TextView) view.findViewById(R.id.tv_title)).setText("选择日期和时间");
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		final String[] dateTime = { formatDate(year, month, day), formatTime(hour, minute) };
		datePicker.init(year, month, day, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int y, int m, int d) {
				dateTime[0] = formatDate(y, m, d);
			}
		});
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(hour);
		timePicker.setCurrentMinute(minute);
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			@Override
			public void onTimeChanged(TimePicker view, int h, int min) {
				dateTime[1] = formatTime(h, min);
			}
		});
		new AlertDialog.Builder(context).setView(view)
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						editText.setText(dateTime[0] + " " + dateTime[1]);
					}
				}).setNegativeButton("取消", null).show();
	}

	private static String formatDate(int year, int month, int day) {
		return String.format(Locale.US, "%d-%02d-%02d", year, month + 1, day);
	}

	private static String formatTime(int hour, int minute) {
		return String.format(Locale.US, "%02d:%02d", hour, minute);
	}

	/** Asks before leaving the dispatch steps; yes closes them all (as DispatchActivity does). */
	public static void showDialogToDispatchEdit(final Context context) {
		new CommonDialog(context, "未提交的数据退出后将会丢失，确定退出？", "取消", "确定") {
			@Override
			public void onBtnRightClick() {
				dismiss();
				context.sendBroadcast(new Intent("DispatchSubmitComplete"));
			}

			@Override
			public void onBtnLeftClick() {
				dismiss();
			}
		}.show();
	}

	/** Asks to confirm; yes deletes the checked meter readings. */
	public static void showDialogInfoNotice(final MeterListActivity activity, String title, String message) {
		dismissInfoNoticeDialog();
		CommonDialog dialog = new CommonDialog(activity, title, message, "取消", "确定") {
			@Override
			public void onBtnRightClick() {
				dismiss();
				activity.deleteSelectedItems();
			}

			@Override
			public void onBtnLeftClick() {
				dismiss();
			}
		};
		infoNoticeDialog = dialog;
		dialog.show();
	}

	public static void dismissInfoNoticeDialog() {
		if (infoNoticeDialog != null && infoNoticeDialog.isShowing()) {
			infoNoticeDialog.dismiss();
		}
		infoNoticeDialog = null;
	}

	/**
	 * The user agreement and privacy policy notice. The caller sets the clicks of tvYHXY (user
	 * agreement), tvYSZC (privacy policy) and tvConfirm (agree), which closes it with
	 * dismissInfoNoticeDialog; it cannot be cancelled otherwise.
	 */
	public static void showYSXYDialog(Activity activity, String appName) {
		int padding = dip2px(activity, 16);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(padding, padding, padding, padding);

		TextView tvMessage = new TextView(activity);
		tvMessage.setText("欢迎使用" + appName + "！请您仔细阅读《用户协议》和《隐私政策》，"
				+ "了解我们如何收集、使用和保护您的个人信息。点击“同意”即表示您已阅读并同意上述协议。");
		layout.addView(tvMessage);

		tvYHXY = new TextView(activity);
		tvYHXY.setText("《用户协议》");
		tvYHXY.setTextColor(Color.BLUE);
		tvYHXY.setPadding(0, padding / 2, 0, 0);
		layout.addView(tvYHXY);

		tvYSZC = new TextView(activity);
		tvYSZC.setText("《隐私政策》");
		tvYSZC.setTextColor(Color.BLUE);
		tvYSZC.setPadding(0, padding / 2, 0, 0);
		layout.addView(tvYSZC);

		tvConfirm = new TextView(activity);
		tvConfirm.setText("同意");
		tvConfirm.setTextColor(Color.BLUE);
		tvConfirm.setPadding(0, padding, 0, 0);
		tvConfirm.setGravity(android.view.Gravity.CENTER);
		layout.addView(tvConfirm);

		AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("用户协议和隐私政策").setView(layout).create();
		dialog.setCancelable(false);
		infoNoticeDialog = dialog;
		dialog.show();
	}

	/** Opens the clean-cache screen. */
	public static void showCleanCacheDialog(Activity activity) {
		activity.startActivity(new Intent(activity, CleanCacheActivity.class));
	}

	/**
	 * Asks to confirm, then clears: type 1 the cached files in savePath, type 2 every chat
	 * message stored on the phone.
	 */
	public static void showCleanCacheConfirmDialog(final Activity activity, final int type) {
		String content = type == 1 ? "确定清理图片文件缓存吗？" : "确定清理聊天记录吗？";
		new CommonDialog(activity, content, "取消", "确定") {
			@Override
			public void onBtnRightClick() {
				dismiss();
				if (type == 1) {
					deleteFiles(new File(savePath));
				} else if (type == 2) {
					new ChatDBManager().deleteAllChatRecord();
					DatabaseManager.getInstance().closeDatabase();
				}
				ToastUtil.toastShort(activity, "清理完成");
			}

			@Override
			public void onBtnLeftClick() {
				dismiss();
			}
		}.show();
	}

	private static void deleteFiles(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFiles(file);
			}
			file.delete();
		}
	}

	/** The "more" menu of the work screen: finished work and my applications. */
	public static void showFinishWorkAndMyApplyDialog(final Activity activity, View anchor) {
		PopupMenu menu = new PopupMenu(activity, anchor);
		menu.getMenu().add(0, 1, 0, "已办工作");
		menu.getMenu().add(0, 2, 1, "我的申请");
		menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == 1) {
					activity.startActivity(new Intent(activity, MyApprovalActivity.class));
				} else {
					activity.startActivity(new Intent(activity, MyApplicationActivity1.class));
				}
				return true;
			}
		});
		menu.show();
	}
}
