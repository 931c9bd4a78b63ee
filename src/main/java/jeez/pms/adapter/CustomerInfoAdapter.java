/*
 * Renders a pinned-header, collapsible list of customer details in sections numbered 0 to 6:
 * arrears, advance payments, deposits, rooms, family members, repair bills and feedback bills. The
 * caller fills sectionList with each section's total, fills datas with the rows fetched so far,
 * and sets status to expand a section. Each header shows its total and an arrow. Item rows are
 * built only for expanded sections 3 to 6. Tapping a family member's number opens a bottom dialog
 * to call or text it. Repair and feedback rows show a load-more footer that broadcasts a request
 * while fewer rows are loaded than the total.
 */
package jeez.pms.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.HouseBean;
import jeez.pms.bean.Member;
import jeez.pms.bean.ProtestBill;
import jeez.pms.bean.ServiceBill;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.pinnedheaderlistview.SectionedBaseAdapter;
import jeez.pms.view.MyListView;

public class CustomerInfoAdapter extends SectionedBaseAdapter {
	/**
	 * Expanded flag per section index. A missing entry counts as collapsed, so the header shows
	 * the right-pointing arrow and getItemView builds no row for that section.
	 */
	public HashMap<Integer, Boolean> status = new HashMap<Integer, Boolean>();
	/**
	 * Rows loaded so far, keyed by section index. The lists are read raw and cast by section:
	 * HouseBean for 3, Member for 4, ServiceBill for 5 and ProtestBill for 6.
	 */
	public HashMap<Integer, List> datas = new HashMap<Integer, List>();

	private Context context;
	/**
	 * Holder of whichever header was bound last. getSectionHeaderView reassigns it on every call,
	 * so it is not tied to any particular section.
	 */
	public GroupViewHolder groupHolder;

	/**
	 * One entry per section. Its size is the section count, each entry is shown in brackets in the
	 * header, and setLoadMoreStatus casts the entry to Integer as that section's total row count.
	 */
	public List sectionList;

	public CustomerInfoAdapter(Context context, List sectionList) {
		this.context = context;
		this.sectionList = sectionList;
	}

	@Override
	public Object getItem(int section, int position) {
		// A section with no list in datas yields null instead of throwing.
		return datas.get(section) == null ? null : datas.get(section).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		// Every item reports id 0.
		return 0;
	}

	@Override
	public int getSectionCount() {
		return sectionList.size();
	}

	@Override
	public int getCountForSection(int section) {
		// Counts the rows present in datas regardless of the expanded flag; a section with no list
		// reports zero.
		return datas.get(section) == null ? 0 : datas.get(section).size();
	}

	@Override
	public View getItemView(final int section, final int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on each call and never stored as a tag, since every row is
		// inflated anew.
		final ChildViewHolder1 childViewHolder1 = new ChildViewHolder1();
		// 不复用 convertView，未展开或没有条目布局的章节返回 null
		convertView = null;
		Boolean isCheck = status.get(section);
		if (isCheck != null && isCheck) {
			if (section == 0) {// 公司具体欠费信息

			} else if (section == 1) {// 公司预收款信息

			} else if (section == 2) {// 公司保证金信息

			} else if (section == 3) {// 客户房间信息
				List<HouseBean> list = datas.get(section);
				convertView = View.inflate(context, R.layout.item_customer_room, null);
				childViewHolder1.tv_room_name2 = (TextView) convertView.findViewById(R.id.tv_room_name);
				childViewHolder1.tv_room_num2 = (TextView) convertView.findViewById(R.id.tv_room_num);

				// The unchecked list cast means datas must hold HouseBean objects at key 3; any
				// other element type fails here with a ClassCastException.
				HouseBean houseBean = list.get(position);
				childViewHolder1.tv_room_num2.setText(houseBean.getNumber());
				childViewHolder1.tv_room_name2.setText(houseBean.getName());
			} else if (section == 4) {// 家庭成员信息
				List<Member> list = datas.get(section);
				convertView = View.inflate(context, R.layout.item_family_member, null);
				childViewHolder1.tv_name3 = (TextView) convertView.findViewById(R.id.tv_name);
				childViewHolder1.mlv_phone3 = (MyListView) convertView.findViewById(R.id.mlv_phone);

				childViewHolder1.tv_name3.setText(list.get(position).getName() + ":");
				// Splits the member's phone field into an inner list so that each number becomes
				// its own tappable row.
				bind(list.get(position).getPhone(), childViewHolder1.mlv_phone3);
				childViewHolder1.mlv_phone3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Expects the adapter behind mlv_phone3 to tag each row view with the
						// TextView that holds its number. The trimmed text becomes the target of
						// the call/SMS dialog.
						String phonenum = ((TextView) view.getTag()).getText().toString().trim();
						showDialog(phonenum);
					}
				});

			} else if (section == 5) {// 客户报修单信息
				List<ServiceBill> list = datas.get(section);
				convertView = View.inflate(context, R.layout.item_service_bill, null);
				childViewHolder1.tv_time_title4 = (TextView) convertView.findViewById(R.id.tv_time_title);
				childViewHolder1.tv_time4 = (TextView) convertView.findViewById(R.id.tv_time);
				childViewHolder1.tv_status4 = (TextView) convertView.findViewById(R.id.tv_status);
				childViewHolder1.tv_content4 = (TextView) convertView.findViewById(R.id.tv_content);
				childViewHolder1.ll_more4 = (LinearLayout) convertView.findViewById(R.id.ll_more);
				childViewHolder1.tv_more4 = (TextView) convertView.findViewById(R.id.tv_more);
				childViewHolder1.ll_pb4 = (LinearLayout) convertView.findViewById(R.id.ll_pb);

				childViewHolder1.tv_time_title4.setText("报修时间 :");
				childViewHolder1.tv_time4.setText(list.get(position).getRecTime());
				childViewHolder1.tv_status4.setText(list.get(position).getStatus());
				childViewHolder1.tv_content4.setText(list.get(position).getContent());

				// Shows the load-more footer only when this is the last loaded row of a section
				// that still has rows left to fetch.
				setLoadMoreStatus(section, position, list, childViewHolder1.ll_more4, childViewHolder1.tv_more4, childViewHolder1.ll_pb4);

			} else if (section == 6) {// 客户反馈单信息
				List<ProtestBill> list = datas.get(section);
				convertView = View.inflate(context, R.layout.item_service_bill, null);
				childViewHolder1.tv_time_title5 = (TextView) convertView.findViewById(R.id.tv_time_title);
				childViewHolder1.tv_time5 = (TextView) convertView.findViewById(R.id.tv_time);
				childViewHolder1.tv_status5 = (TextView) convertView.findViewById(R.id.tv_status);
				childViewHolder1.tv_content5 = (TextView) convertView.findViewById(R.id.tv_content);
				childViewHolder1.ll_more5 = (LinearLayout) convertView.findViewById(R.id.ll_more);
				childViewHolder1.tv_more5 = (TextView) convertView.findViewById(R.id.tv_more);
				childViewHolder1.ll_pb5 = (LinearLayout) convertView.findViewById(R.id.ll_pb);

				childViewHolder1.tv_time_title5.setText("反馈时间 :");
				childViewHolder1.tv_time5.setText(list.get(position).getProtestTime());
				childViewHolder1.tv_status5.setText(list.get(position).getStatus());
				childViewHolder1.tv_content5.setText(list.get(position).getContent());

				// Feedback rows reuse the item_service_bill layout and the same footer logic as
				// repair rows.
				setLoadMoreStatus(section, position, list, childViewHolder1.ll_more5, childViewHolder1.tv_more5, childViewHolder1.ll_pb5);
			}
		}

		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// Header views are recycled through their tag, unlike item rows.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_customer_info_group, null);
			groupHolder = new GroupViewHolder();
			groupHolder.rl_group = (RelativeLayout) convertView.findViewById(R.id.rl_group);
			groupHolder.iv_jiantou = (ImageView) convertView.findViewById(R.id.iv_jiantou);
			groupHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			groupHolder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			groupHolder.v_line = convertView.findViewById(R.id.v_line);
			groupHolder.pb = (ProgressBar) convertView.findViewById(R.id.pb);

			convertView.setTag(groupHolder);
		} else {
			groupHolder = (GroupViewHolder) convertView.getTag();
		}

		// Visibility is reset first because a recycled header may come from section 0, where it
		// could have been hidden.
		groupHolder.v_line.setVisibility(View.VISIBLE);
		groupHolder.rl_group.setVisibility(View.VISIBLE);
		switch (section) {
		case 0:
			groupHolder.tv_name.setText("欠费信息");
			// The arrears header and its divider are hidden when
			// CommonUtils.IsCanAlterServiceComments is false. The section still counts in
			// getSectionCount.
			if (!CommonUtils.IsCanAlterServiceComments) {
				groupHolder.v_line.setVisibility(View.GONE);
				groupHolder.rl_group.setVisibility(View.GONE);
			}
			break;
		case 1:
			groupHolder.tv_name.setText("预收款");
			break;
		case 2:
			groupHolder.tv_name.setText("保证金");
			break;
		case 3:
			groupHolder.tv_name.setText("客户房间");
			break;
		case 4:
			groupHolder.tv_name.setText("家庭成员");
			break;
		case 5:
			groupHolder.tv_name.setText("报修单");
			break;
		case 6:
			groupHolder.tv_name.setText("客户反馈单");
			break;

		default:
			break;
		}

		// Null and false both show the right arrow; only true shows the down arrow.
		Boolean isCheck = status.get(section);
		if (isCheck != null) {
			if (isCheck) {
				groupHolder.iv_jiantou.setImageResource(R.drawable.ic_shixin_jiantou_xia);
			} else {
				groupHolder.iv_jiantou.setImageResource(R.drawable.ic_shixin_jiantou_you);
			}
		} else {
			groupHolder.iv_jiantou.setImageResource(R.drawable.ic_shixin_jiantou_you);
		}

		// Shows the section total from sectionList; for example, an entry of 12 renders as "(12)".
		groupHolder.tv_num.setText("(" + sectionList.get(section) + ")");
		return convertView;
	}

	/**
	 * Turns a comma-separated phone string into a list and sets it on listView through
	 * PhoneNumAdapter. "a,b" gives two entries, a string with no comma gives one, and null or
	 * empty gives an empty list. Entries are not trimmed, and String.split drops trailing empty
	 * pieces, so "a," yields one entry.
	 */
	private void bind(String phones, MyListView listView) {
		List<String> phonelist = new ArrayList<String>();

		if (!TextUtils.isEmpty(phones)) {
			if (phones.indexOf(",") > -1) {
				String[] phonearray = phones.split(",");
				if (phonearray != null) {
					for (int i = 0; i < phonearray.length; i++) {
						phonelist.add(phonearray[i]);
					}
				}
			} else {
				phonelist.add(phones);
			}
		}

		PhoneNumAdapter adapter = new PhoneNumAdapter(context, 0, phonelist);
		listView.setAdapter(adapter);
	}

	/**
	 * 系统底部弹出拨号面板
	 */
	private void showDialog(final String phone) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View dialogView = inflater.inflate(R.layout.photo_choose_dialog, null);
		// The dialog reuses the photo_choose_dialog layout and relabels its buttons further down.
		final Dialog dialog_bottom = new Dialog(context, R.style.transparentFrameWindowStyle);
		dialog_bottom.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = dialog_bottom.getWindow();
		// 设置window动画
		window.setWindowAnimations(R.style.main_menu_animstyle);

		WindowManager.LayoutParams wl = window.getAttributes();

		// 根据x，y坐标设置窗口需要显示的位置
		wl.x = 0;
		// Setting y to the full display height pushes the window to the bottom edge of the screen.
		wl.y = window.getWindowManager().getDefaultDisplay().getHeight();
		// 设置窗口宽度为充满全屏
		wl.width = ViewGroup.LayoutParams.FILL_PARENT;
		// 设置窗口高度为包裹内容
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// Applies the edited attributes to the window before it is shown.
		dialog_bottom.onWindowAttributesChanged(wl);
		// 设置点击外围解散
		dialog_bottom.setCanceledOnTouchOutside(true);
		dialog_bottom.show();
		// 设置打电话、发短信按钮监听
		Button btn_mobilephone = (Button) dialogView.findViewById(R.id.btn_mobilephone);
		TextView text2 = (TextView) dialogView.findViewById(R.id.text2);
		Button btn_phone = (Button) dialogView.findViewById(R.id.btn_phone);
		Button btn_message = (Button) dialogView.findViewById(R.id.btn_message);
		Button btn_cancel = (Button) dialogView.findViewById(R.id.btn_cancel);

		// btn_mobilephone becomes the call button and btn_message the SMS button. btn_phone is
		// hidden, so only two actions plus cancel remain.
		btn_mobilephone.setText("打电话");
		btn_message.setText("发短信");

		btn_mobilephone.setVisibility(View.VISIBLE);
		text2.setVisibility(View.VISIBLE);
		btn_message.setVisibility(View.VISIBLE);
		btn_phone.setVisibility(View.GONE);

		btn_mobilephone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before handing off to the dialer or messaging app.
				dialog_bottom.dismiss();
				CommonHelper.CALL_Phone(context, phone);
			}
		});
		btn_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_bottom.dismiss();
				// An smsto: URI with ACTION_SENDTO opens a messaging app addressed to the number,
				// with an empty body.
				Uri uri = Uri.parse("smsto:" + phone);
				Intent it = new Intent(Intent.ACTION_SENDTO, uri);
				it.putExtra("sms_body", "");
				context.startActivity(it);
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_bottom.dismiss();
			}
		});
	}

	/**
	 * 根据章节数据的多少，设置ListView的item是否有更多条目
	 */
	@SuppressWarnings("rawtypes")
	private void setLoadMoreStatus(final int section, int position, List list, final LinearLayout ll_more, final TextView tv_more, final LinearLayout ll_pb) {

		// 设置加载更多
		if (list.size() < (Integer) sectionList.get(section)) {// 如果该章节的数据还没获取完
			// Example: with a total of 25 in sectionList and 10 rows loaded, only position 9 shows
			// the footer. Once all 25 are loaded, no row shows it.
			if (position == list.size() - 1) {// 如果显示的最后一个条目
				ll_more.setVisibility(View.VISIBLE);
			} else {
				ll_more.setVisibility(View.GONE);
			}
		} else {
			ll_more.setVisibility(View.GONE);
		}
		// The progress indicator starts hidden on every bind and appears only after a tap.
		ll_pb.setVisibility(View.GONE);
		tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap swaps the footer for the progress bar and broadcasts the "loadmore" action
				// with the section index. Fetching more rows and refreshing datas is left to
				// whatever receives that broadcast.
				ll_more.setVisibility(View.GONE);
				ll_pb.setVisibility(View.VISIBLE);
				Intent intent = new Intent("loadmore");
				intent.putExtra("section", section);
				context.sendBroadcast(intent);
			}
		});

	}

	/**
	 * Views of a section header, stored as the header's tag so they can be reused.
	 */
	public static class GroupViewHolder {
		public TextView tv_name;
		public ProgressBar pb;
		public TextView tv_num;
		public ImageView iv_jiantou;
		public View v_line;
		public RelativeLayout rl_group;
	}

	/**
	 * Holds fields for every row kind, suffixed by group: 2 for rooms, 3 for family members, 4 for
	 * repair bills and 5 for feedback bills. Each getItemView call fills only one group.
	 */
	public static class ChildViewHolder1 {

		// 客户房间
		TextView tv_room_num2, tv_room_name2;

		// 家庭成员
		TextView tv_name3;
		MyListView mlv_phone3;

		// 报修单
		TextView tv_time_title4, tv_time4, tv_status4, tv_content4, tv_more4;
		LinearLayout ll_more4, ll_pb4;

		// 客户反馈单
		TextView tv_time_title5, tv_time5, tv_status5, tv_content5, tv_more5;
		LinearLayout ll_more5, ll_pb5;

	}

}
