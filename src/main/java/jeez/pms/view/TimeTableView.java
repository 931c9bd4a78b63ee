/*
 * Shows a 24-hour timetable of hour cells and lays clickable blocks for booked meetings over it.
 * setUselessBg first resets every cell's start/end marking. It then applies per-hour marking from
 * a map keyed by hour and stores the meeting list. Finally it posts a message, so the overlay is
 * built on a later pass of the creating thread's message loop rather than inside the call. Each
 * meeting string is split on ";": fields 0 and 1 hold "HH:mm" times used for placement, fields 2
 * and 3 hold times shown in the dialog, and fields 4 and 5 hold name and participants. Clicking a
 * block finds its string by tag index and opens a detail dialog.
 */
package jeez.pms.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;

public class TimeTableView extends LinearLayout implements View.OnClickListener {
	private TimeCellView tcv_0;
	private TimeCellView tcv_1;
	private TimeCellView tcv_2;
	private TimeCellView tcv_3;
	private TimeCellView tcv_4;
	private TimeCellView tcv_5;
	private TimeCellView tcv_6;
	private TimeCellView tcv_7;
	private TimeCellView tcv_8;
	private TimeCellView tcv_9;
	private TimeCellView tcv_10;
	private TimeCellView tcv_11;
	private TimeCellView tcv_12;
	private TimeCellView tcv_13;
	private TimeCellView tcv_14;
	private TimeCellView tcv_15;
	private TimeCellView tcv_16;
	private TimeCellView tcv_17;
	private TimeCellView tcv_18;
	private TimeCellView tcv_19;
	private TimeCellView tcv_20;
	private TimeCellView tcv_21;
	private TimeCellView tcv_22;
	private TimeCellView tcv_23;

	/**
	 * Filled by initView in order 0..23, so cells.get(h) is the cell for hour h; both setUselessBg
	 * and setMeettingsInfo rely on that index mapping.
	 */
	private List<TimeCellView> cells = new ArrayList<TimeCellView>();
	private LinearLayout ll_time_num;
	private FrameLayout fl_table;
	private Context context;
	/**
	 * Set by setUselessBg and read by the handler and by onClick. Block tags are positions in this
	 * list, so it must be the list the blocks were drawn from.
	 */
	private List<String> infoList;

	public TimeTableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Passing this as root attaches the time_table views to this layout, which is what lets
		// initView find them by id.
		LayoutInflater.from(context).inflate(R.layout.time_table, this);
		initView();
	}

	private void initView() {
		fl_table = (FrameLayout) findViewById(R.id.fl_table);
		ll_time_num = (LinearLayout) findViewById(R.id.ll_time_num);
		tcv_0 = (TimeCellView) findViewById(R.id.tcv_0);
		cells.add(tcv_0);
		tcv_1 = (TimeCellView) findViewById(R.id.tcv_1);
		cells.add(tcv_1);
		tcv_2 = (TimeCellView) findViewById(R.id.tcv_2);
		cells.add(tcv_2);
		tcv_3 = (TimeCellView) findViewById(R.id.tcv_3);
		cells.add(tcv_3);
		tcv_4 = (TimeCellView) findViewById(R.id.tcv_4);
		cells.add(tcv_4);
		tcv_5 = (TimeCellView) findViewById(R.id.tcv_5);
		cells.add(tcv_5);
		tcv_6 = (TimeCellView) findViewById(R.id.tcv_6);
		cells.add(tcv_6);
		tcv_7 = (TimeCellView) findViewById(R.id.tcv_7);
		cells.add(tcv_7);
		tcv_8 = (TimeCellView) findViewById(R.id.tcv_8);
		cells.add(tcv_8);
		tcv_9 = (TimeCellView) findViewById(R.id.tcv_9);
		cells.add(tcv_9);
		tcv_10 = (TimeCellView) findViewById(R.id.tcv_10);
		cells.add(tcv_10);
		tcv_11 = (TimeCellView) findViewById(R.id.tcv_11);
		cells.add(tcv_11);
		tcv_12 = (TimeCellView) findViewById(R.id.tcv_12);
		cells.add(tcv_12);
		tcv_13 = (TimeCellView) findViewById(R.id.tcv_13);
		cells.add(tcv_13);
		tcv_14 = (TimeCellView) findViewById(R.id.tcv_14);
		cells.add(tcv_14);
		tcv_15 = (TimeCellView) findViewById(R.id.tcv_15);
		cells.add(tcv_15);
		tcv_16 = (TimeCellView) findViewById(R.id.tcv_16);
		cells.add(tcv_16);
		tcv_17 = (TimeCellView) findViewById(R.id.tcv_17);
		cells.add(tcv_17);
		tcv_18 = (TimeCellView) findViewById(R.id.tcv_18);
		cells.add(tcv_18);
		tcv_19 = (TimeCellView) findViewById(R.id.tcv_19);
		cells.add(tcv_19);
		tcv_20 = (TimeCellView) findViewById(R.id.tcv_20);
		cells.add(tcv_20);
		tcv_21 = (TimeCellView) findViewById(R.id.tcv_21);
		cells.add(tcv_21);
		tcv_22 = (TimeCellView) findViewById(R.id.tcv_22);
		cells.add(tcv_22);
		tcv_23 = (TimeCellView) findViewById(R.id.tcv_23);
		cells.add(tcv_23);
	}

	// time -> (start,end)
	public void setUselessBg(HashMap<Integer, List<String>> map,List<String> list) {
		// Keys are used directly as indexes into cells, so any key outside 0..23 throws
		// IndexOutOfBoundsException.
		this.infoList = list;
		// Clearing first means an hour missing from the map loses any marking left by an earlier
		// call.
		clearBg();
		for (Map.Entry<Integer, List<String>> entry : map.entrySet()) {
			Integer intTime = entry.getKey();
			List<String> minList = entry.getValue();
			cells.get(intTime).setStartAndEnd(minList);
		}
		// Message 1 makes the handler call setMeettingsInfo with the list stored above, after this
		// method has returned.
		handler.sendEmptyMessage(1);
	}

	/**
	 * 显示放置会议的布局
	 * 
	 * @param infoList
	 */
	private void setMeettingsInfo(List<String> infoList) {
		// Drops every child, including blocks from an earlier call, so blocks do not stack when
		// redrawn.
		fl_table.removeAllViews();
		Log.d("meeting_log", "list.size = " + infoList.size());
		if (infoList.size() > 0) {
			for (int i = 0; i < infoList.size(); i++) {
				Log.d("meeting_log", "list = " + infoList.get(i));
				String info = infoList.get(i);
				// Each string needs at least six ";"-separated fields, since fields 4 and 5 are
				// read below for the label.
				String[] parts = info.split(";");
				String startTime = parts[0];
				String endTime = parts[1];
				String[] startParts = startTime.split(":");
				int startH = Integer.parseInt(startParts[0]);
				int startM = Integer.parseInt(startParts[1]);
				String[] endParts = endTime.split(":");
				int endH = Integer.parseInt(endParts[0]);
				int endM = Integer.parseInt(endParts[1]);
				// The hour parts pick cells by index, so they must be 0..23.
				TimeCellView startCellView = cells.get(startH);// 开始所在的cell
				TimeCellView endCellView = cells.get(endH);// end所在的cell
				int startLeft = startCellView.getLeft();
				int itemWidth = startCellView.getWidth();
				// Minutes become a proportional offset inside the cell. For example, 30 minutes in
				// a 120 px cell gives 0.5 × 120 = 60 px.
				int percentWidth = (int) (((float) startM / 60) * itemWidth);// 多余的百分比
				int lastHour = startLeft + percentWidth;
				int endLeft = endCellView.getLeft();
				int itemEndWidth = endCellView.getWidth();
				int percentEndWidth = (int) (((float) endM / 60) * itemEndWidth);// 多余的百分比
				// Built the same way as the start offset. For 09:30–10:15, with cell 9 at left 0
				// and cell 10 at left 120 (both 120 px wide), lastHour is 60 and lastEnd is 120 +
				// 30 = 150. That makes the block 90 px wide.
				int lastEnd = endLeft + percentEndWidth;
				int ll_time_num_height = ll_time_num.getHeight();
				// Rows hold four hours, so startH 9 gives row 2. The top is then dip2px(20×3 +
				// 0.5×5 + 30×2 = 122.5 dp) plus three times the number-row height.
				int id = startH / 4;
				int top = CommonUtils.dip2px(context, 20f * (id + 1) + 0.5f * (id * 2 + 1) + 30f * id)
						+ ll_time_num_height * (id + 1);
				int height = startCellView.getHeight();
				int meettingWidth = lastEnd - lastHour;
				FrameLayout.LayoutParams params = null;
				TextView meettingView = new TextView(context);
				meettingView.setPadding(5, 0, 5, 0);
				// Margins are set on this same params object after it is attached, so the offset
				// still applies when the view is added.
				params = new FrameLayout.LayoutParams(meettingWidth, height);
				meettingView.setLayoutParams(params);
				params.setMargins(lastHour, top, 0, 0);
				meettingView.setHeight(height);
				meettingView.setWidth(meettingWidth);
				String content = parts[4] + ", " + parts[5];
				meettingView.setText(content);
				meettingView.setTextSize(15);
				meettingView.setGravity(Gravity.CENTER_VERTICAL);
				meettingView.setLines(1);
				meettingView.setEllipsize(TextUtils.TruncateAt.END);
				// 设置点击事件
				meettingView.setTag(i);
				meettingView.setTextColor(context.getResources().getColor(R.color.white));
				meettingView.setBackgroundColor(context.getResources().getColor(
						R.color.jz_blue_2486D9));
				meettingView.setOnClickListener(this);
				fl_table.addView(meettingView);
			}
		}
	}

	/**
	 * Passes null to each of the 24 cells.
	 */
	private void clearBg() {
		for (int i = 0; i < cells.size(); i++) {
			cells.get(i).setStartAndEnd(null);
		}
	}

	/**
	 * A null config returns with no change; any other value marks only cell 0 with 10 and 40,
	 * whatever the config holds.
	 */
	public void setTimeTableBlueBg(String timeConfig) {
		if (timeConfig == null)
			return;
		// 设置灰色区域
		tcv_0.setStartAndEnd(10, 40);
	}

	/**
	 * 通过消息延后生成会议视图
	 */
	Handler handler = new Handler() {
		// Only message 1 is handled; any other what value is ignored.
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				setMeettingsInfo(infoList);
			}
		};
	};

	@Override
	public void onClick(View v) {
		Integer tag = (Integer) v.getTag();
		// 显示会议详情对话框
		showMeettingDetailDialog(infoList.get(tag).split(";"));
	}

	private void showMeettingDetailDialog(String[] meettingParts) {
		// Keeps the first five characters ("HH:mm") of fields 2 and 3, so each must be at least
		// five characters long.
		String start = meettingParts[2].substring(0, 5);
		String end = meettingParts[3].substring(0, 5);
		// A stored end of "23:60" is shown as "24:00".
		if ("23:60".equals(end)) {// 特殊处理
			end = "24:00";
		}
		String name = meettingParts[4];
		String participant = meettingParts[5];
		// 显示的是自定义对话框的样式
		final Dialog mAlertDialog = new Dialog(context,
				R.style.transparentFrameWindowStyle);
		View view = LayoutInflater.from(context).inflate(
				R.layout.meetting_resource_info_dialog, null);
		TextView tv_meetting_name = (TextView) view
				.findViewById(R.id.tv_meetting_name);
		TextView tv_participant = (TextView) view
				.findViewById(R.id.tv_employee);
		TextView tv_time = (TextView) view.findViewById(R.id.tv_meetting_time);
		Button bt_ensure = (Button) view.findViewById(R.id.bt_ensure);
		tv_meetting_name.setText(name);
		tv_participant.setText(participant);
		tv_time.setText(start + " - " + end);
		// 设置对话框的层的属性
		mAlertDialog.setContentView(view, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		Window dialogWindow = mAlertDialog.getWindow();
		Display display = dialogWindow.getWindowManager().getDefaultDisplay(); // 获取默认显示
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
		// Makes the dialog 90% of the display width, e.g. 1080 px gives 972.
		lp.width = (int) (display.getWidth() * 0.9); // 宽度
		dialogWindow.setAttributes(lp);
		// Touching outside does not close the dialog; the ensure button's listener dismisses it.
		mAlertDialog.setCanceledOnTouchOutside(false);
		bt_ensure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mAlertDialog.dismiss();
			}
		});
		mAlertDialog.show();// 显示

	}
}
