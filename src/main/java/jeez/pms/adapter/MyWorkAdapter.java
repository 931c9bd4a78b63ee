/*
 * Binds each WorkItemInfo to a freshly inflated my_work_list row showing the subject, a shortened
 * send time, the sender, up to four name/value content lines, an avatar, a priority watermark and
 * a type tag. The tag's text and the row's background are chosen by the item's entity ID. For IDs
 * -2 and -3, that ID is first replaced by the leading field of the extend data, and the replaced
 * value then drives the avatar choice and both switches. In batch mode a checkbox appears on
 * eligible rows, and its state lives in a position-keyed map that one constructor shares with the
 * caller. setIsBatch toggles batch mode and clearDataSet empties that map.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.ContentItem;
import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.imageutil.CallbackImpl;
import jeez.pms.mobilesys.R;

public class MyWorkAdapter extends ArrayAdapter<WorkItemInfo> {

	/**
	 * Filled once per getView call; in this adapter tv2 and ivType are never assigned, so they
	 * stay null.
	 */
	public static class ViewHolder {
		public CheckBox cb_undeal;
		public ImageView ivType;
		public ImageView ivHeader;
		public ImageView watermark;//增加图片水印标志
		public TextView tv1;
		public TextView tv2;
		public TextView tv3;
		public TextView tv4;
		public TextView tvType;
		public LinearLayout linearLayout;
		public LinearLayout ll_content;
	}

	private static final String tag = "MyWorkAdapter";

	public List<WorkItemInfo> list;
	private Context cxt;

	/**
	 * Holds the position passed to the most recent getView call.
	 */
	private int index;

	/**
	 * One loader serves every row; getView asks it for an avatar only when no cached file exists
	 * for the employee.
	 */
	private AsyncImageLoader loader = new AsyncImageLoader();
	/**
	 * When true, getView shows the checkbox on eligible rows and restores its checked state from
	 * map.
	 */
	private boolean isBatch = false;

	/**
	 * Checked state keyed by list position; the second constructor swaps in the caller's map, so
	 * both read and write the same entries.
	 */
	private HashMap<Integer, Boolean> map = new HashMap<Integer, Boolean>();

	public MyWorkAdapter(Context context, int rid, List<WorkItemInfo> data) {
		super(context, rid, data);
		cxt = context;
		list = data;
	}

	public MyWorkAdapter(Context context, int rid, List<WorkItemInfo> data,
			HashMap<Integer, Boolean> cbmap) {
		super(context, rid, data);
		this.map = cbmap;
		cxt = context;
		list = data;
	}

	// 是否是收件箱的预约审批
	private boolean IsApproval = false;

	/**
	 * When IsApproval is true, getView overrides the background picked by the entity-ID switch.
	 */
	public MyWorkAdapter(Context context, int rid, List<WorkItemInfo> data,
			boolean IsApproval) {
		super(context, rid, data);
		cxt = context;
		list = data;
		this.IsApproval = IsApproval;
	}

	/**
	 * Inflates a new row on every call and ignores convertView, so nothing carries over between
	 * rows. Returns null for a position past the end of list, and the bare inflated layout when
	 * list is null or empty.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		index = position;
		convertView = LayoutInflater.from(cxt).inflate(R.layout.my_work_list,
				null);

		final ViewHolder holder = new ViewHolder();
		holder.ivHeader = (ImageView) convertView.findViewById(R.id.iv_header);
		holder.tvType = (TextView) convertView
				.findViewById(R.id.tv_undeal_item_type);
		holder.tv1 = (TextView) convertView.findViewById(R.id.tv_subject);
		holder.tv3 = (TextView) convertView.findViewById(R.id.tv_sendtime);
		holder.tv4 = (TextView) convertView.findViewById(R.id.tv_sender);
		holder.linearLayout = (LinearLayout) convertView
				.findViewById(R.id.ll_undeal_item);
		holder.ll_content = (LinearLayout) convertView
				.findViewById(R.id.ll_content);
		holder.cb_undeal = (CheckBox) convertView.findViewById(R.id.cb_undeal);

		holder.watermark = (ImageView) convertView
				.findViewById(R.id.watermark);// 这里找到控件watermark：在my_work_list配置文件下
		if (list != null && !list.isEmpty()) {

			if (position > list.size() - 1) {
				return null;
			} else {
				WorkItemInfo info = list.get(position);

				// The checkbox shows only in batch mode, for items with getIsCommunicate 0 and
				// entity ID -2, and is still hidden when getIsQD is 1.
				if (isBatch) {
					if (info.getIsCommunicate() == 0
							&& info.getEntityID() == -2) {
						if (info.getIsQD() == 1) {
							holder.cb_undeal.setVisibility(View.GONE);
						} else {
							holder.cb_undeal.setVisibility(View.VISIBLE);
						}

					} else {
						holder.cb_undeal.setVisibility(View.GONE);
					}
				} else {
					holder.cb_undeal.setVisibility(View.GONE);
				}
				// 增加水印加判断//如果紧急或者挂起有一个为1时显示图片1，如果都不是则隐藏
				if (info.getImportance() == 0 && info.getSuspended() == 0) {
					holder.watermark.setVisibility(View.GONE);
				} else {
					// Importance 1 takes precedence over suspended; if neither equals 1 but one is
					// nonzero, the watermark keeps its layout default.
					if (info.getImportance() == 1) {
						holder.watermark.setVisibility(View.VISIBLE);
						holder.watermark
								.setImageResource(R.drawable.jinji);// 紧急的水印
					} else {
						if (info.getSuspended() == 1) {
							holder.watermark.setVisibility(View.VISIBLE);
							holder.watermark
									.setImageResource(R.drawable.guaqi);// 挂起的水印
						}
					}
				}

				String sendTime = info.getSendTime();

				holder.tv1.setText(info.getSubject());
				Log.i(tag , "3@@@@@@@@@@@@@" + info.getSubject());
				if (TextUtils.isEmpty(info.getSubject())) {
					holder.tv1.setVisibility(View.GONE);
				}
				// If sendTime is shaped like yyyy-MM-dd HH:mm, group 0 keeps the last five
				// characters (HH:mm), group 1 shows a fixed label, and other groups drop the last
				// six characters, leaving yyyy-MM-dd. Shorter strings are shown as they are.
				if (info.getGroupType() == 0) {
					if (!TextUtils.isEmpty(sendTime)) {
						if (sendTime.length() >= 5) {
							holder.tv3.setText(sendTime.substring(
									sendTime.length() - 5, sendTime.length()));
						} else {
							holder.tv3.setText(sendTime);
						}
					} else {
						holder.tv3.setText(sendTime);
					}
				} else if (info.getGroupType() == 1) {
					holder.tv3.setText("昨天");
				} else {
					if (!TextUtils.isEmpty(sendTime)) {
						if (sendTime.length() > 6) {
							holder.tv3.setText(sendTime.substring(0,
									sendTime.length() - 6));
						} else {
							holder.tv3.setText(sendTime);
						}
					} else {
						holder.tv3.setText(sendTime);
					}
				}
				holder.tv4.setText(info.getSender());

				// Only the first four items are rendered, each as a horizontal line inside a new
				// vertical container added to ll_content. An item with an empty name still adds an
				// empty line, the name gets the 25dp height only when a value follows, and the
				// value is capped at four lines with an end ellipsis.
				List<ContentItem> items = list.get(position).getItems();
				if (items != null && items.size() > 0) {
					LinearLayout li = new LinearLayout(cxt);
					li.setOrientation(LinearLayout.VERTICAL);
					int conHeight = CommonUtils.dip2px(cxt, 25);
					int padding = CommonUtils.dip2px(cxt, 10);
					li.setPadding(0, 0, 0, padding);
					for (int i = 0; i < items.size(); i++) {
						String name = "";
						String value = "";
						if (i < 4) {
							LinearLayout line = new LinearLayout(cxt);
							line.setOrientation(LinearLayout.HORIZONTAL);
							name = items.get(i).getName();
							value = items.get(i).getValue();
							if (!TextUtils.isEmpty(name)) {
								TextView tvName = new TextView(cxt);
								if (!TextUtils.isEmpty(value)) {
									tvName.setHeight(conHeight);
								}
								tvName.setText(name + ":");
								tvName.setTextSize(14);
								tvName.setTextColor(cxt.getResources().getColor(
										R.color.gray_font));
								line.addView(tvName);
								if (!TextUtils.isEmpty(value)) {
									TextView tvValue = new TextView(cxt);
									tvValue.setText(value);
									tvValue.setTextSize(14);
									tvValue.setPadding(padding, 0, padding, 0);
									tvValue.setTextColor(cxt.getResources()
											.getColor(R.color.title_text_color));
									tvValue.setMaxLines(4);
									tvValue.setEllipsize(TextUtils.TruncateAt.END);
									line.addView(tvValue);
								}
							}
							li.addView(line);
						}
					}
					holder.ll_content.addView(li);
				}
				int entityID = info.getEntityID();

				// For -2 and -3 the type comes from the first comma-separated field of
				// getExtendData, so "510,x" resolves to 510. A non-numeric first field makes
				// parseInt throw NumberFormatException.
				if ((entityID == -2) || (entityID == -3)) {
					String extString = info.getExtendData();
					if (!TextUtils.isEmpty(extString)) {
						String ss[] = extString.split(",");
						entityID = Integer.parseInt(ss[0]);

					}
				}

				// #region ===图片显示===
				String imgAdress = "";
				int employeeid = 0;
				// For these two IDs the avatar belongs to the current user, taken from
				// SelfInfo.EmployeeID, instead of info.getEmployeeID().
				if (entityID == 2271098 || entityID == 2272249) {
					employeeid = SelfInfo.EmployeeID;
				} else {
					employeeid = info.getEmployeeID();
				}
				// The path joins the cache folder, the DbNumber config value and the employee ID
				// with no separator, so DbNumber "01" and ID 15 give "0115.jpg".
				imgAdress = "/sdcard/Jeez-cache/"
						+ CommonHelper.getConfigSingleStringKey(cxt, "DbNumber")
						+ String.valueOf(employeeid) + ".jpg";

				if (new File(imgAdress).exists()) { // 本地头像

					// The cached file is cut down to a 200x200 thumbnail and passed through
					// getRoundedCornerBitmap. A null result falls back to the female head for
					// SexID 2 and the male head otherwise.
					Bitmap drawable = CommonHelper.getImageThumbnail(
							imgAdress, 200, 200);
					drawable = CommonHelper.getRoundedCornerBitmap(drawable,
							100);
					if (drawable != null) {
						holder.ivHeader.setImageBitmap(drawable);
					} else if (info.getSexID() == 2) {
						holder.ivHeader.setImageResource(R.drawable.head_female);
					} else {
						holder.ivHeader.setImageResource(R.drawable.head_male);
					}
				} else {

					CallbackImpl callback = null;

					// The default head is set before loadDrawable is called, so the row shows an
					// image even when the loader returns null. A non-null return replaces it at
					// once.
					if (info.getSexID() == 2) {
						holder.ivHeader.setImageResource(R.drawable.head_female);
					} else {
						holder.ivHeader.setImageResource(R.drawable.head_male);
					}
					// The callback receives the header view and the employee ID string used as the
					// loader key.
					callback = new CallbackImpl(holder.ivHeader,
							String.valueOf(employeeid));
					Drawable img = loader.loadDrawable(
							String.valueOf(employeeid), 0, 1, cxt, callback);
					if (img != null)
						holder.ivHeader.setImageDrawable(img);
				}
				// #endregion

				switch (entityID) { // 背景色
				// The background pair follows the resolved entityID; any ID not listed here, 875
				// included, gets the tongyong pair from the default branch.
				case -1: // 邮件
				case 902: // 短信
				case 2271156: // 签报
				case 2271098:
					holder.linearLayout
							.setBackgroundResource(R.drawable.log_item_bg);
					holder.tvType.setBackgroundResource(R.drawable.log_bg);
					break;
				case 2272249: // 日志
					holder.linearLayout
							.setBackgroundResource(R.drawable.log_item_bg);
					holder.tvType.setBackgroundResource(R.drawable.log_bg);
					break;
				case 510: // 客户投诉
				case 2270362: // 商机管理
				case 2273018: // 承接查验
				case 2270105: // 盘点
					holder.linearLayout
							.setBackgroundResource(R.drawable.undertake_item_bg);
					holder.tvType.setBackgroundResource(R.drawable.undertake_bg);
					break;
				case 506: // 服务派工
				case 2270392: // 设备保养
				case 2270395: // 设备维修
				case 121232: // 仪表抄表
				case 2271944:// 房屋保修
					holder.linearLayout
							.setBackgroundResource(R.drawable.dispatchservice_item_bg);
					holder.tvType
							.setBackgroundResource(R.drawable.dispatch_bg);
					break;
				case 2270774: // 休假
				case 2270783: // 加班
				case 2270785: // 调休
				case 2271138: // 出差
				case 2271154: // 外勤
				case 2272484: // 调班
					holder.linearLayout
							.setBackgroundResource(R.drawable.overtime_item_bg);
					holder.tvType
							.setBackgroundResource(R.drawable.jiaban_bg);
					break;
				case 812: // 知识库
				case 849: // 车辆申请
				case 874: // 会议室申请
				case 2271876: // 费用报销
				case 2272019: // 差旅费报销
				case 2271904: // 文件传阅
					holder.linearLayout
							.setBackgroundResource(R.drawable.filetrans_item_bg);
					holder.tvType.setBackgroundResource(R.drawable.filetrans_bg);
					break;
				case 2272284: // 证照借用
				case 2272285: // 证照退还
					holder.linearLayout
							.setBackgroundResource(R.drawable.filetrans_item_bg);
					holder.tvType.setBackgroundResource(R.drawable.filetrans_bg);
					break;
				case 881: // 通告
				case 2274370://计划
					holder.linearLayout
					.setBackgroundResource(R.drawable.tongyong_item_bg);
			holder.tvType
					.setBackgroundResource(R.drawable.tongyong_bg);
					break;
				case 648: // 领料单
				case 2270077: // 工作检查
				case 2271976:// 考核检查
				case 2270950:// 工作日志

					holder.linearLayout
							.setBackgroundResource(R.drawable.warehousebill_item_bg);
					holder.tvType
							.setBackgroundResource(R.drawable.warehousebill_bg);
					break;
				case 2272322: // 巡检
				case 2273125: // 装修巡查
				case 4546543://自由巡检
					holder.linearLayout
							.setBackgroundResource(R.drawable.inspection_item_bg);
					holder.tvType
							.setBackgroundResource(R.drawable.inspection_bg);
					break;
				default:
					holder.linearLayout
							.setBackgroundResource(R.drawable.tongyong_item_bg);
					holder.tvType
							.setBackgroundResource(R.drawable.tongyong_bg);
					break;
				}
				
				// Approval mode overrides the switch result with the filetrans pair, except
				// entityID -1, which gets the log pair.
				if(IsApproval){
					holder.linearLayout
					.setBackgroundResource(R.drawable.filetrans_item_bg);
			       holder.tvType.setBackgroundResource(R.drawable.filetrans_bg);
			       if(entityID == -1){
			    	   holder.linearLayout
						.setBackgroundResource(R.drawable.log_item_bg);
						holder.tvType.setBackgroundResource(R.drawable.log_bg);
			       }
			

				}

				// 标签文字，未知类型时隐藏标签且不设置文字
				String tvTypeStr = null;
				// Unlisted IDs hide the tag and leave tvTypeStr null, so setText is skipped below.
				switch (entityID) { // 标签
				case -1: // 邮件
					tvTypeStr = "邮件";
					break;
				case 902: // 短信
					tvTypeStr = "短信";
					break;
				case 2271156: // 签报
					tvTypeStr = "签报";
					break;
				case 506: // 服务派工
					tvTypeStr = "服务派工";
					break;
				case 121232: // 仪表抄表
					tvTypeStr = "仪表抄表";
					break;
				case 2271944:// 房屋保修
					tvTypeStr = "房屋保修";
					break;
				case 510: // 客户投诉
					tvTypeStr = "客户投诉";
					break;
				case 2270362: // 商机管理
					tvTypeStr = "商机管理";
					break;
				case 2272249: // 日志
					tvTypeStr = "日志";
					break;
				case 2273018: // 承接查验
					tvTypeStr = "承接查验";
					break;
				case 2270105: // 盘点
					tvTypeStr = "盘点";
					break;
				case 2271098: // 日程
					tvTypeStr = "日程";
					break;
				case 2270392: // 设备保养
					tvTypeStr = "设备保养";
					break;
				case 2270395: // 设备维修
					tvTypeStr = "设备维修";
					break;
				case 2270774: // 休假
					tvTypeStr = "休假";
					break;
				case 2270783: // 加班
					tvTypeStr = "加班";
					break;
				case 2270785: // 调休
					tvTypeStr = "调休";
					break;
				case 2272484: // 调班
					tvTypeStr = "调班";
					break;
				case 2271138: // 出差
					tvTypeStr = "出差";
					break;
				case 2271154: // 外勤
					tvTypeStr = "外勤";
					break;
				case 812: // 知识库
					tvTypeStr = "知识库";
					break;
				case 849: // 车辆申请
					tvTypeStr = "车辆申请";
					break;
				case 874: // 会议室申请
					tvTypeStr = "会议室申请";
					break;
				case 875: // 图书借还
					tvTypeStr = "图书借还";
					break;
				case 2271876: // 费用报销
					tvTypeStr = "费用报销";
					break;
				case 2272019: // 差旅费报销
					tvTypeStr = "差旅费报销";
					break;
				case 2271904: // 文件传阅
					tvTypeStr = "文件传阅";
					break;
				case 2272285: // 证照退还
					tvTypeStr = "证照退还";
					break;
				case 2272284: // 证照借用
					tvTypeStr = "证照借用";
					break;
				case 2270077: // 工作检查
					tvTypeStr = "工作检查";
					break;
				case 2271976: // 考核检查
					tvTypeStr = "考核检查";
					break;
				case 648: // 领料
					tvTypeStr = "领料单";
					break;
				case 2270950: // 工作日志
					tvTypeStr = "工作日志";
					break;
				case 881: // 通告
					tvTypeStr = "通告";
					break;
				case 2272322: // 巡检
					tvTypeStr = "巡检";
					break;
				case 2273125: // 装修巡查
					tvTypeStr = "装修巡查";
					break;
				case 4546543:
					tvTypeStr = "自由巡检";
					break;
				case 2274370:
					tvTypeStr = "计划管理";
					break;
				default:
					holder.tvType.setVisibility(View.GONE);
					break;
				}
				if (tvTypeStr != null) {
					holder.tvType.setText(tvTypeStr);
				}
				// The listener is attached before the restore below, so a state change made while
				// restoring is also written back to map under this row's position.
				holder.cb_undeal
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(
									CompoundButton buttonView, boolean isChecked) {
								if (holder.cb_undeal.isChecked()) {
									map.put(position, true);
								} else if (!holder.cb_undeal.isChecked()) {
									map.put(position, false);
								}

							}
						});

				// A missing map entry counts as unchecked, so rows never toggled show a cleared
				// box.
				if (isBatch) {
					Boolean zxbq = map.get(position);
					if (zxbq != null) {
						holder.cb_undeal.setChecked(zxbq);
					} else {
						holder.cb_undeal.setChecked(false);
					}
				}

				// Tagging the row with its WorkItemInfo lets code holding the row view recover the
				// item via getTag.
				convertView.setTag(info);
			}
		}
		return convertView;
	}

	/**
	 * Affects only rows built after the call; the adapter does not notify or redraw here.
	 */
	public void setIsBatch(boolean isBatch) {
		this.isBatch = isBatch;
	}

	/**
	 * Pairs an ImageView with a bitmap so both can travel in a single Message to handler.
	 */
	@SuppressWarnings("unused")
	private class UserHeader {
		private ImageView ivHeader;
		private Bitmap bitmap;

		public ImageView getIvHeader() {
			return ivHeader;
		}

		public void setIvHeader(ImageView ivHeader) {
			this.ivHeader = ivHeader;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the adapter.
	 * handleMessage applies the bitmap to the paired view when msg.obj is a UserHeader.
	 */
	@SuppressWarnings("unused")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				UserHeader user = (UserHeader) msg.obj;
				user.getIvHeader().setImageBitmap(user.getBitmap());
			}
		}
	};

	/**
	 * Clears only the checkbox states, which also empties the caller's map when it was passed in;
	 * list is left untouched.
	 */
	public void clearDataSet() {
		map.clear();
	}

}
