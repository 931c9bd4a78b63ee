/*
 * Feeds an expandable list of check items: each group is a ParentItem, and its children are the
 * UndertakeCheckItem entries inside that group's UndertakeCheckItems holder. Group rows show the
 * group name with a child count. Child rows show one item's text fields, a three-way conclusion
 * choice, problem classification, severity level, deadline and photo flag, plus a nested issue
 * list driven by a fresh IssueAdapter. Radio clicks write the conclusion straight into the item
 * objects reached through list, while taps on detail rows launch other activities through the
 * hosting activity, passing the group and child positions as extras. Each child's expanded or
 * collapsed content state is kept in childMap, so it survives row rebuilds.
 */
package jeez.pms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jeez.pms.bean.Accessory;
import jeez.pms.bean.Issue;
import jeez.pms.bean.Issues;
import jeez.pms.bean.ParentItem;
import jeez.pms.bean.SeverityLevel;
import jeez.pms.bean.UndertakeCheckItem;
import jeez.pms.bean.UndertakeCheckItems;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.PhotoDb;
import jeez.pms.common.UndertakeBaseDataDb;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.undertakecheck.CheckProblemActivity;
import jeez.pms.mobilesys.undertakecheck.DetailTextActivity;
import jeez.pms.mobilesys.undertakecheck.PictureActivity;
import jeez.pms.mobilesys.undertakecheck.SelectProbTypeActivity;
import jeez.pms.mobilesys.undertakecheck.SelectSeverityLevelActivity;
import jeez.pms.view.ViewGroupForListView;

/**
 * Keeps the list reference it is given instead of a copy, so changes made by the click handlers
 * and setDeadLine are seen by any other holder of that list.
 */
public class CheckItemsAdapter extends BaseExpandableListAdapter {
	/**
	 * Reassigned on every getChildView call, so it refers to the IssueAdapter of the child row
	 * bound most recently, not to any fixed item.
	 */
	public IssueAdapter issueAdapter;
	/**
	 * The outer key is the group position and the inner key is the child position; true means that
	 * child's content area is shown. A group or child with no entry counts as collapsed.
	 */
	private SparseArray<SparseArray<Boolean>> childMap = new SparseArray<>();
	/**
	 * Scratch reference shared by getChildView and the title click handler. Both overwrite it with
	 * childMap's inner map for the current group before reading it, so its initial value is never
	 * read.
	 */
	private SparseArray<Boolean> isOpen = new SparseArray<>();

	public List<ParentItem> list;
	/**
	 * Chooses which conclusion field a row reads: 0 reads ConclusionID and 1 reads ReConclusionID,
	 * and any other value shows the row as unselected. The radio handlers write ConclusionID when
	 * this is 0 and ReConclusionID for every other value.
	 */
	public int checktype;
	/**
	 * A value of 1 enables the radio buttons, classification, severity and problem adding; any
	 * other value disables them. The values 2 and 3 also force the photo and problem screens into
	 * type 0.
	 */
	public int type;
	/**
	 * When this is 1, the photo and problem screens are opened with type 0 whatever type holds.
	 */
	public int ReadOnly;
	private Activity activity;
	private Context context;
	/**
	 * Decides how photos are counted and which extras the photo and problem screens get. True
	 * checks itemPhotos and PhotoDb files; false also counts a positive accessory id or size.
	 */
	public boolean islocal;
	/**
	 * When non-empty it must match the yyyy-MM-dd pattern, because setDeadLine parses it with that
	 * pattern.
	 */
	public String checkDate;//查验时间
	private SharedPreferences sp;
	/**
	 * Read once in the constructor. 0 shows the ll_item block and hides ll_issue, 1 does the
	 * reverse, and any other value leaves the layout's own visibility.
	 */
	private int useIssueReCheck;
	/**
	 *检查项头布局的控件管理
	 *
	 */
	static class GroupViewHorder {
		/**
		 * This holder is filled anew on every getGroupView call and is never set as a view tag, so
		 * it only groups the lookups made within one call.
		 */
		ImageView iv_arrow;
		TextView tv_detail_title;
		LinearLayout checkDetail;

	}

	/**
	 * 检查项item布局的控件管理
	 *
	 */
	static class ChildViewHorder {
		/**
		 * A new instance is built on every getChildView call, and the listeners made there capture
		 * it, so each listener acts only on the widgets of its own row.
		 */
		TextView tv_line;
		TextView tv_title;
		RadioButton tv_unselect;
		RadioButton tv_qualified;
		RadioButton tv_unqualified;

		RelativeLayout rl_NotQualDes;
		TextView tv_NotQualDes;
		RelativeLayout rl_QuesClassify;
		TextView tv_QuesClassify;
		RelativeLayout rl_severity_level;
		TextView tv_severity_level;
		RelativeLayout rl_problem;
		ImageView iv_add_pro;
		ImageView iv_search;
		ViewGroupForListView lv_pro;
		RelativeLayout rl_addaccessories;
		TextView tv_accessories;
		TextView tv_check_status;
		RelativeLayout rl_ProStandard;
		TextView tv_ProStandard;
		TextView tv_SubContractor;
		TextView tv_OperMethod;
		RelativeLayout rl_OperMethod;
		RelativeLayout rl_NationalStandard;
		TextView tv_NationalStandard;
		LinearLayout ll_content;
		RelativeLayout rl_title;
		TextView tv_dead_line;
	}

	/**
	 * Only stores the arguments and reads one preference. A null list makes the count methods
	 * report an empty adapter, but getGroupView and getChildView call list.get without a null
	 * check.
	 */
	public CheckItemsAdapter(List<ParentItem> list, int checktype, int type,
							 Context context, Activity activity, boolean islocal, int ReadOnly,
							 String checkDate) {
		this.list = list;
		this.checktype = checktype;
		this.type = type;
		this.ReadOnly = ReadOnly;
		this.activity = activity;
		this.context = context;
		this.islocal = islocal;
		this.checkDate = checkDate;
		sp = context.getSharedPreferences("Config", Activity.MODE_PRIVATE);
		// A missing key defaults to 0, which selects the ll_item layout.
		useIssueReCheck = sp.getInt("UseIssueReCheck", 0);
	}

	@Override
	public int getGroupCount() {
		// A null list yields zero groups.
		return list == null ? 0 : list.size();
	}

	/**
	 * A null or empty list, a null holder, or a null or empty inner list each count as zero
	 * children; otherwise the inner list's size is returned.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		if (list == null || list.size() == 0) {
			return 0;
		}
		ParentItem parentItem = list.get(groupPosition);
		UndertakeCheckItems undertakeCheckItems = parentItem
				.getUndertakeCheckItems();
		if (undertakeCheckItems == null) {
			return 0;
		}
		List<UndertakeCheckItem> undertakeCheckItem = undertakeCheckItems
				.getUndertakeCheckItems();
		if (undertakeCheckItem == null || undertakeCheckItem.size() == 0) {
			return 0;
		}
		return undertakeCheckItem.size();
	}

	/**
	 * Returns null only when list is null or empty; an out-of-range position still throws from
	 * List.get.
	 */
	@Override
	public ParentItem getGroup(int groupPosition) {
		if (list == null || list.size() == 0) {
			return null;
		}
		return list.get(groupPosition);
	}

	/**
	 * Walks from the ParentItem to its holder and then to the inner list, returning null if any
	 * level is missing.
	 */
	@Override
	public UndertakeCheckItem getChild(int groupPosition, int childPosition) {
		if (list == null || list.size() == 0) {
			return null;
		}
		ParentItem parentItem = list.get(groupPosition);
		UndertakeCheckItems undertakeCheckItems = parentItem
				.getUndertakeCheckItems();
		if (undertakeCheckItems == null) {
			return null;
		}
		List<UndertakeCheckItem> undertakeCheckItem = undertakeCheckItems
				.getUndertakeCheckItems();
		if (undertakeCheckItem == null || undertakeCheckItem.size() == 0) {
			return null;
		}
		return undertakeCheckItem.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Child ids repeat across groups because only the child position is returned, and hasStableIds
	 * reports false.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	// 检查项头布局填数据
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		// A fresh item_check_detail layout is inflated on every call, so convertView is never
		// reused.
		GroupViewHorder groupViewHorder = new GroupViewHorder();
		convertView = View.inflate(context, R.layout.item_check_detail, null);
		groupViewHorder.checkDetail = (LinearLayout) convertView
				.findViewById(R.id.ly_detailZ);
		groupViewHorder.iv_arrow = (ImageView) convertView
				.findViewById(R.id.iv_detailZ);
		groupViewHorder.tv_detail_title=(TextView)convertView.findViewById(R.id.tv_detailZ);
		ParentItem parentItem = list.get(groupPosition);
		String parentItemName = parentItem.getParentItemName();
		UndertakeCheckItems undertakeCheckItems = parentItem
				.getUndertakeCheckItems();
		List<UndertakeCheckItem> undertakeCheckItem = null;
		if (undertakeCheckItems != null) {
			undertakeCheckItem = undertakeCheckItems.getUndertakeCheckItems();
		}
		// The title is the name followed by the child count in brackets, for example Name(3) for
		// three items; a missing holder or inner list gives Name(0).
		if (undertakeCheckItem != null) {
			groupViewHorder.tv_detail_title.setText(parentItemName + "("
					+ undertakeCheckItem.size() + ")");
		} else {
			groupViewHorder.tv_detail_title.setText(parentItemName + "(" + 0
					+ ")");
		}
		// The arrow image follows the isExpanded flag supplied by the list view: one drawable when
		// expanded, another when collapsed.
		if (isExpanded) {
			groupViewHorder.iv_arrow
					.setImageResource(R.drawable.ic_shixin_jiantou_xia);
		} else {
			groupViewHorder.iv_arrow
					.setImageResource(R.drawable.ic_shixin_jiantou_you);
		}
		return convertView;
	}

	@Override
	// 检查项item布局填数据
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
							 View convertView, ViewGroup parent) {
		// Holder and layout are created fresh for each call. The final locals below are captured
		// by the click listeners, which therefore edit these exact item and container objects.
		final ChildViewHorder viewHolder = new ChildViewHorder();
		final ParentItem parentItem = list.get(groupPosition);
		final UndertakeCheckItems undertakeCheckItems = parentItem.getUndertakeCheckItems();
		// Unlike getChild, this path requires the group's holder and inner list to be non-null.
		final List<UndertakeCheckItem> undertakeCheckItemList = undertakeCheckItems.getUndertakeCheckItems();
		final UndertakeCheckItem item = undertakeCheckItemList.get(childPosition);
		Issues issues = item.getIssues();
		final List<Issue> issueList;
		if (issues != null) {
			issueList = issues.getIssues();
		} else {
			issueList = null;
		}
		convertView = View.inflate(context, R.layout.undertakecheckitem, null);
		LinearLayout ll_item = (LinearLayout)convertView.findViewById(R.id.ll_item);
		LinearLayout ll_issue = (LinearLayout)convertView.findViewById(R.id.ll_issue);
		// Picks one of the two row layouts from the preference read in the constructor.
		if (useIssueReCheck == 0){
			ll_item.setVisibility(View.VISIBLE);
			ll_issue.setVisibility(View.GONE);
		}else if (useIssueReCheck == 1){
			ll_item.setVisibility(View.GONE);
			ll_issue.setVisibility(View.VISIBLE);
		}
		viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
		viewHolder.rl_title = (RelativeLayout) convertView.findViewById(R.id.rl_title);
		viewHolder.tv_check_status = (TextView) convertView.findViewById(R.id.tv_check_status);
		viewHolder.ll_content = (LinearLayout) convertView.findViewById(R.id.ll_content);
		viewHolder.rl_ProStandard = (RelativeLayout) convertView.findViewById(R.id.rl_ProStandard);
		viewHolder.tv_ProStandard = (TextView) convertView.findViewById(R.id.tv_ProStandard);
		viewHolder.tv_SubContractor = (TextView) convertView.findViewById(R.id.tv_SubContractor);
		viewHolder.tv_OperMethod = (TextView) convertView.findViewById(R.id.tv_OperMethod);
		viewHolder.rl_OperMethod = (RelativeLayout) convertView.findViewById(R.id.rl_OperMethod);
		viewHolder.rl_NationalStandard = (RelativeLayout) convertView.findViewById(R.id.rl_NationalStandard);
		viewHolder.tv_NationalStandard = (TextView) convertView.findViewById(R.id.tv_NationalStandard);
		viewHolder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
		viewHolder.tv_unselect = (RadioButton) convertView.findViewById(R.id.tv_unselect);
		viewHolder.tv_qualified = (RadioButton) convertView.findViewById(R.id.tv_qualified);
		viewHolder.tv_unqualified = (RadioButton) convertView.findViewById(R.id.tv_unqualified);
		viewHolder.rl_NotQualDes = (RelativeLayout) convertView.findViewById(R.id.rl_NotQualDes);
		viewHolder.tv_NotQualDes = (TextView) convertView.findViewById(R.id.tv_NotQualDes);
		viewHolder.rl_QuesClassify = (RelativeLayout) convertView.findViewById(R.id.rl_QuesClassify);
		viewHolder.tv_QuesClassify = (TextView) convertView.findViewById(R.id.tv_QuesClassify);
		viewHolder.rl_problem = (RelativeLayout) convertView.findViewById(R.id.rl_problem);
		viewHolder.iv_add_pro = (ImageView) convertView.findViewById(R.id.iv_add_pro);
		viewHolder.lv_pro = (ViewGroupForListView) convertView.findViewById(R.id.lv_pro);
		viewHolder.rl_addaccessories = (RelativeLayout) convertView.findViewById(R.id.rl_addaccessories);
		viewHolder.tv_accessories = (TextView) convertView.findViewById(R.id.tv_accessories);
		viewHolder.rl_severity_level = (RelativeLayout) convertView.findViewById(R.id.rl_severity_level);
		viewHolder.tv_severity_level = (TextView) convertView.findViewById(R.id.tv_severity_level);
		viewHolder.tv_dead_line = (TextView) convertView.findViewById(R.id.tv_dead_line);



		// A null entry in the inner list leaves the inflated layout unfilled and without any
		// listeners.
		if (item != null) {
			// First pass that enables views by type alone. The conclusion branches below can
			// switch the same views off again, so this block must stay ahead of them.
			if (type == 1) {
				setViewEnabled(viewHolder.rl_QuesClassify, viewHolder.rl_severity_level, true);
				viewHolder.iv_add_pro.setVisibility(View.VISIBLE);
				viewHolder.rl_problem.setEnabled(true);
			} else {
				setViewEnabled(viewHolder.rl_QuesClassify, viewHolder.rl_severity_level, false);
				viewHolder.iv_add_pro.setVisibility(View.GONE);
				viewHolder.rl_problem.setEnabled(false);
			}
			viewHolder.tv_title.setText(item.getCheckItemName());
			if (!TextUtils.isEmpty(item.getCheckItemName())) {
				// Summaries keep at most 11 characters: a 13-character name shows its first 11
				// characters plus an ellipsis, while a 12-character name fits unchanged. The row's
				// click handler still passes the full text.
				if (item.getCheckItemName().length() > 12) {
					viewHolder.tv_ProStandard.setText(item.getCheckItemName().substring(0, 11) + "...");
				} else {
					viewHolder.tv_ProStandard.setText(item.getCheckItemName());
				}
			}
			viewHolder.tv_SubContractor.setText(item.getSubContractor());
			if (!TextUtils.isEmpty(item.getOperMethod())) {
				if (item.getOperMethod().length() > 12) {
					viewHolder.tv_OperMethod.setText(item.getOperMethod().substring(0, 11) + "...");
				} else {
					viewHolder.tv_OperMethod.setText(item.getOperMethod());
				}
			}
			//查验类型为2时隐藏国家标准
			if (item.getCheckTypeID() == 2) {
				viewHolder.rl_NationalStandard.setVisibility(View.GONE);
				// tv_line is hidden only in this branch; the other branch leaves it at its layout
				// default.
				viewHolder.tv_line.setVisibility(View.GONE);
			} else {
				viewHolder.rl_NationalStandard.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(item.getNationalStandard())) {
					if (item.getNationalStandard().length() > 12) {
						viewHolder.tv_NationalStandard.setText(item.getNationalStandard().substring(0, 11) + "...");
					} else {
						viewHolder.tv_NationalStandard.setText(item.getNationalStandard());
					}
				}
			}
			// 0 means unselected, 1 qualified and 2 unqualified, the same values the radio
			// handlers write.
			int conclusionId = 0;
			if (checktype == 0) {
				conclusionId = item.getConclusionID();
			} else if (checktype == 1) {
				conclusionId = item.getReConclusionID();
			}
			if (conclusionId == 0) {
				selectunselect(viewHolder.tv_unselect, viewHolder.tv_qualified, viewHolder.tv_unqualified);
				setViewEnabled(viewHolder.rl_NotQualDes, viewHolder.rl_QuesClassify, viewHolder.rl_severity_level, false);
				viewHolder.iv_add_pro.setVisibility(View.GONE);
				viewHolder.rl_problem.setEnabled(false);

			} else if (conclusionId == 1) {
				selectqualied(viewHolder.tv_unselect, viewHolder.tv_qualified, viewHolder.tv_unqualified);
				setViewEnabled(viewHolder.rl_NotQualDes, viewHolder.rl_QuesClassify, viewHolder.rl_severity_level, false);
				viewHolder.iv_add_pro.setVisibility(View.GONE);
				viewHolder.rl_problem.setEnabled(false);

			} else if (conclusionId == 2) {
				selectunqualied(viewHolder.tv_unselect, viewHolder.tv_qualified, viewHolder.tv_unqualified);
				setViewEnabled(viewHolder.rl_NotQualDes, viewHolder.rl_NotQualDes, true);
				// Classification, severity and problem adding are enabled only when the conclusion
				// is unqualified and type is 1.
				if (type == 1) {
					setViewEnabled(viewHolder.rl_QuesClassify, viewHolder.rl_severity_level, true);
					viewHolder.iv_add_pro.setVisibility(View.VISIBLE);
					viewHolder.rl_problem.setEnabled(true);
				}
			}
			// The radio buttons follow type alone, whatever conclusion is stored.
			if (type == 1) {
				setViewEnabled(viewHolder.tv_qualified, viewHolder.tv_unqualified, viewHolder.tv_unselect, true);
			} else {
				setViewEnabled(viewHolder.tv_qualified, viewHolder.tv_unqualified, viewHolder.tv_unselect, false);
			}
			if (!TextUtils.isEmpty(item.getNotQualDes())) {
				if (item.getNotQualDes().length() > 12) {
					viewHolder.tv_NotQualDes.setText(item.getNotQualDes().substring(0, 11) + "...");
				} else {
					viewHolder.tv_NotQualDes.setText(item.getNotQualDes());
				}
			}
			List<Accessory> itemPhotos = item.getItemPhotos();
			final String quesClassify = item.getQuesClassify();
			item.getQuests();
			// The literal text null counts as empty, here and in the status checks below.
			if (!TextUtils.isEmpty(quesClassify) && !quesClassify.equals("null")) {
				viewHolder.tv_QuesClassify.setText(quesClassify);
			}
			//问题等级
			int severityLevelID = item.getSeverityLevelID();
			// A zero id means no level is chosen, so the severity and deadline fields stay blank.
			// Otherwise the name is looked up by id and the UserID from config.
			if (severityLevelID != 0) {
				String severityLevelName = new UndertakeBaseDataDb()
						.getSeverityLevelByID(severityLevelID, CommonHelper
								.getConfigSingleIntKey(context, "UserID"));
				DatabaseManager.getInstance().closeDatabase();
				if (!TextUtils.isEmpty(severityLevelName)) {
					viewHolder.tv_severity_level.setText(severityLevelName);
					//有查验日期时才计算截止日期
					if (!TextUtils.isEmpty(checkDate)) {
						// setDeadLine recomputes the deadline and stores it on the item each time
						// the row is bound. Without a checkDate, the deadline already stored on
						// the item is shown as it is.
						setDeadLine(groupPosition, childPosition, viewHolder.tv_dead_line, severityLevelName);
					} else {
						String deadLine = item.getDeadLine();
						if (!TextUtils.isEmpty(deadLine)) {
							viewHolder.tv_dead_line.setText(deadLine);
						}
					}
				}
			}

			// Local mode looks only at itemPhotos. Remote mode also treats a positive accessory id
			// or accessory size as having pictures.
			if (islocal) {
				if (itemPhotos != null && itemPhotos.size() > 0) {
					viewHolder.tv_accessories.setText("有图片");
				} else {
					viewHolder.tv_accessories.setText("无图片");
				}
			} else {
				if (item.getAccesoriesID() > 0 || item.getAccesoriesize() > 0 || (itemPhotos != null && itemPhotos.size() > 0)) {
					viewHolder.tv_accessories.setText("有图片");
				} else {
					viewHolder.tv_accessories.setText("无图片");
				}
			}
			// Status label: 0 shows not checked in blue and 1 shows checked in gray. Both hide the
			// issue list.
			if (conclusionId == 0) {
				viewHolder.tv_check_status.setText("(未查验)");
				viewHolder.tv_check_status.setTextColor(context.getResources()
						.getColor(R.color.bluemenu));
				viewHolder.lv_pro.setVisibility(View.GONE);
			} else if (conclusionId == 1) {
				viewHolder.tv_check_status.setText("(已查验)");
				viewHolder.tv_check_status.setTextColor(context.getResources()
						.getColor(R.color.jz_gray_78));
				viewHolder.lv_pro.setVisibility(View.GONE);
			} else if (conclusionId == 2) {
				// An unqualified item shows checked only if it has at least one issue, or a real
				// classification plus some picture evidence. Locally that evidence includes files
				// PhotoDb holds under photo type 26 for this group, child and message id. Example:
				// a classification with no photos and no issues shows not checked.
				if (islocal) {
					List<String> getpic = new PhotoDb().getFiles(26, groupPosition, childPosition, item.getMsgID());
					DatabaseManager.getInstance().closeDatabase();
					if ((issueList != null && issueList.size() > 0) || (!TextUtils.isEmpty(quesClassify) && !"null".equals(quesClassify) && ((itemPhotos != null && itemPhotos.size() > 0) || getpic.size() > 0 || item.getAccesoriesID() > 0))) {
						viewHolder.tv_check_status.setText("(已查验)");
						viewHolder.tv_check_status.setTextColor(context.getResources()
								.getColor(R.color.jz_gray_78));
					} else {
						viewHolder.tv_check_status.setText("(未查验)");
						viewHolder.tv_check_status.setTextColor(context.getResources()
								.getColor(R.color.bluemenu));
					}
				} else {
					// Same rule for remote items, with accessory size taking the place of the
					// PhotoDb lookup.
					if ((issueList != null && issueList.size() > 0) ||
							(!TextUtils.isEmpty(quesClassify) && !"null".equals(quesClassify)
									&& (itemPhotos != null && itemPhotos.size() > 0 || item.getAccesoriesID() > 0 || item.getAccesoriesize() > 0))) {
						viewHolder.tv_check_status.setText("(已查验)");
						viewHolder.tv_check_status.setTextColor(context.getResources()
								.getColor(R.color.jz_gray_78));
					} else {
						viewHolder.tv_check_status.setText("(未查验)");
						viewHolder.tv_check_status.setTextColor(context.getResources()
								.getColor(R.color.bluemenu));
					}
				}

				viewHolder.lv_pro.setVisibility(View.VISIBLE);
			}
			//实例化IssueAdapter
			issueAdapter = new IssueAdapter(context, issueList, activity, groupPosition, childPosition, item, CheckItemsAdapter.this);
			viewHolder.lv_pro.setAdapter(issueAdapter);
			// This row and the next two open DetailTextActivity with the full, untruncated text
			// and editable set to false. They use startActivity because no result is read.
			viewHolder.rl_ProStandard.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							DetailTextActivity.class);
					intent.putExtra("title", "查验项目");
					intent.putExtra("editable", false);
					intent.putExtra("text", item.getCheckItemName());
					intent.putExtra("groupPosition", groupPosition);
					intent.putExtra("childPosition", childPosition);
					activity.startActivity(intent);
				}
			});
			viewHolder.rl_OperMethod.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							DetailTextActivity.class);
					intent.putExtra("title", "操作方法");
					intent.putExtra("editable", false);
					intent.putExtra("text", item.getOperMethod());
					intent.putExtra("groupPosition", groupPosition);
					intent.putExtra("childPosition", childPosition);
					activity.startActivity(intent);
				}
			});
			viewHolder.rl_NationalStandard.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							DetailTextActivity.class);
					intent.putExtra("title", "国家标准");
					intent.putExtra("editable", false);
					intent.putExtra("text", item.getNationalStandard());
					intent.putExtra("groupPosition", groupPosition);
					intent.putExtra("childPosition", childPosition);
					activity.startActivity(intent);
				}
			});
			// Each radio handler runs only when its own button ends up checked. It updates the
			// widgets, then writes the matching conclusion value into the field chosen by
			// checktype.
			viewHolder.tv_unselect.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (viewHolder.tv_unselect.isChecked()) {
						selectunselect(viewHolder.tv_unselect,
								viewHolder.tv_qualified,
								viewHolder.tv_unqualified);
						viewHolder.tv_NotQualDes.setText("");
						viewHolder.tv_QuesClassify.setText("");
						setViewEnabled(viewHolder.rl_NotQualDes,
								viewHolder.rl_QuesClassify, viewHolder.rl_severity_level, false);
						viewHolder.iv_add_pro.setVisibility(View.GONE);
						viewHolder.rl_problem.setEnabled(false);
						viewHolder.lv_pro.setVisibility(View.GONE);
						// Clears the note, classification and issue type ids on the item, so a
						// later bind shows them empty.
						item.setNotQualDes("");
						item.setQuesClassify("");
						item.setIssueTypeIds("");
						viewHolder.tv_check_status.setText("(未查验)");
						viewHolder.tv_check_status.setTextColor(context.getResources()
								.getColor(R.color.bluemenu));
						if (checktype == 0) {
							item.setConclusionID(0);
						} else {
							item.setReConclusionID(0);
						}
						// Writes the edited item back up through its holder and ParentItem into
						// list at the same positions.
						undertakeCheckItemList.set(childPosition, item);
						undertakeCheckItems.setUndertakeCheckItems(undertakeCheckItemList);
						parentItem.setUndertakeCheckItems(undertakeCheckItems);
						list.set(groupPosition, parentItem);
					}
				}
			});
			viewHolder.tv_qualified
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (viewHolder.tv_qualified.isChecked()) {
								selectqualied(viewHolder.tv_unselect,
										viewHolder.tv_qualified,
										viewHolder.tv_unqualified);
								viewHolder.tv_NotQualDes.setText("");
								viewHolder.tv_QuesClassify.setText("");
								setViewEnabled(viewHolder.rl_NotQualDes,
										viewHolder.rl_QuesClassify, viewHolder.rl_severity_level, false);
								viewHolder.iv_add_pro.setVisibility(View.GONE);
								viewHolder.rl_problem.setEnabled(false);
								viewHolder.lv_pro.setVisibility(View.GONE);
								// Qualified stores both the Conclusion text and ID 1, and clears
								// the same fields as the unselect handler.
								item.setConclusion("合格");
								item.setNotQualDes("");
								item.setQuesClassify("");
								item.setIssueTypeIds("");
								viewHolder.tv_check_status.setText("(已查验)");
								viewHolder.tv_check_status.setTextColor(context.getResources()
										.getColor(R.color.jz_gray_78));
								if (checktype == 0) {
									item.setConclusionID(1);
								} else {
									item.setReConclusionID(1);
								}
								undertakeCheckItemList.set(childPosition, item);
								undertakeCheckItems.setUndertakeCheckItems(undertakeCheckItemList);
								parentItem.setUndertakeCheckItems(undertakeCheckItems);
								list.set(groupPosition, parentItem);
							}
						}
					});
			viewHolder.tv_unqualified
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							if (viewHolder.tv_unqualified.isChecked()) {
								selectunqualied(viewHolder.tv_unselect,
										viewHolder.tv_qualified,
										viewHolder.tv_unqualified);
								setViewEnabled(viewHolder.rl_NotQualDes,
										viewHolder.rl_QuesClassify, viewHolder.rl_severity_level, true);
								viewHolder.iv_add_pro.setVisibility(View.VISIBLE);
								viewHolder.rl_problem.setEnabled(true);
								viewHolder.lv_pro.setVisibility(View.VISIBLE);
								// Note and classification stay on the item here and are not
								// cleared.
								item.setConclusion("不合格");
								Issues checkIssues = item.getIssues();
								String quesClassify = item.getQuesClassify();
								if (checkIssues != null) {
									List<Issue> checkIssueList = checkIssues.getIssues();
									if (checkIssueList != null) {
										checkIssueList.size();
									}
								}
								// Status here is recomputed only from issues and classification;
								// unlike the bind-time check, pictures are not considered.
								if ((checkIssues != null && checkIssues.getIssues() != null && checkIssues.getIssues().size() >0) || (!TextUtils.isEmpty(quesClassify) && !"null".equals(quesClassify))) {
									viewHolder.tv_check_status.setText("(已查验)");
									viewHolder.tv_check_status.setTextColor(context.getResources()
											.getColor(R.color.jz_gray_78));
								} else {
									viewHolder.tv_check_status.setText("(未查验)");
									viewHolder.tv_check_status.setTextColor(context.getResources()
											.getColor(R.color.bluemenu));
								}
								if (checktype == 0) {
									item.setConclusionID(2);
								} else {
									item.setReConclusionID(2);
								}
								undertakeCheckItemList.set(childPosition, item);
								undertakeCheckItems.setUndertakeCheckItems(undertakeCheckItemList);
								parentItem.setUndertakeCheckItems(undertakeCheckItems);
								list.set(groupPosition, parentItem);
							}
						}
					});
			// Uses request code 0. editable is true only for type 1, false for type 2, and not put
			// at all for other types.
			viewHolder.rl_NotQualDes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context,
							DetailTextActivity.class);
					intent.putExtra("title", "补充说明");
					if (type == 2) {
						intent.putExtra("editable", false);
					} else if (type == 1) {
						intent.putExtra("editable", true);
					}
					intent.putExtra("text", item.getNotQualDes());
					intent.putExtra("groupPosition", groupPosition);
					intent.putExtra("childPosition", childPosition);
					activity.startActivityForResult(intent, 0);
					Log.d("CheckItemsAdapter", "0groupPosition = " + groupPosition + ",childPosition = " + childPosition);

				}
			});
			// Uses request code 1. Passes the current classification names and IssueTypeIds along
			// with the positions.
			viewHolder.rl_QuesClassify
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									SelectProbTypeActivity.class);
							intent.putExtra("groupPosition", groupPosition);
							intent.putExtra("childPosition", childPosition);
							intent.putExtra("quests", item.getQuests());
							intent.putExtra("selectnames", item.getQuesClassify());
							intent.putExtra("IssueTypeIds", item.getIssueTypeIds());
							activity.startActivityForResult(intent, 1);
						}
					});
			// Uses request code 11 and passes only the two positions.
			viewHolder.rl_severity_level.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(context, SelectSeverityLevelActivity.class);
					intent.putExtra("groupPosition", groupPosition);
					intent.putExtra("childPosition", childPosition);
					activity.startActivityForResult(intent, 11);
				}
			});
			// Uses request code 2. The type extra is 0 when ReadOnly is 1 or type is 2 or 3;
			// otherwise local mode passes type and remote mode passes 3. Local mode adds phototype
			// 26 and local 0; remote mode adds phototype 24, local 1 and the accessory id.
			viewHolder.rl_addaccessories
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,
									PictureActivity.class);
							intent.putExtra("groupPosition", groupPosition);
							intent.putExtra("childPosition", childPosition);
							if (islocal) {
								if (ReadOnly == 1 || type == 2 || type == 3) {
									intent.putExtra("type", 0);
								} else {
									intent.putExtra("type", type);
								}
								intent.putExtra("phototype", 26);
								intent.putExtra("local", 0);
							} else {
								if (ReadOnly == 1 || type == 2 || type == 3) {
									intent.putExtra("type", 0);
								} else {
									intent.putExtra("type", 3);
								}
								intent.putExtra("local", 1);
								intent.putExtra("accessoriesid", item
										.getAccesoriesID());
								Log.d("CheckItemsAdapter", "accessoriesid = "
										+ item.getAccesoriesID());
								intent.putExtra("phototype", 24);
							}
							// The cast to ArrayList requires getItemPhotos to return an ArrayList
							// or null; any other List type throws ClassCastException.
							intent.putExtra("ItemPhotos",
									(ArrayList) item
											.getItemPhotos());
							intent.putExtra("DetailID", item.getDetailID());
							intent.putExtra("outId", item.getMsgID());
							// unqualified reflects the button's current checked state, not the
							// stored conclusion.
							if (viewHolder.tv_unqualified.isChecked()) {
								intent.putExtra("unqualified", true);
							} else {
								intent.putExtra("unqualified", false);
							}
							activity.startActivityForResult(intent, 2);
						}
					});
			//问题小项添加
			viewHolder.rl_problem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Uses request code 12 with issuePosition -1. It follows the same type, local
					// and phototype rules as the photo handler, and in remote mode accessoriesid
					// is always 0.
					Intent intent = new Intent(context, CheckProblemActivity.class);
					intent.putExtra("groupPosition", groupPosition);
					intent.putExtra("childPosition", childPosition);
					intent.putExtra("issuePosition",-1);
					if (islocal) {
						if (ReadOnly == 1 || type == 2 || type == 3) {
							intent.putExtra("type", 0);
						} else {
							intent.putExtra("type", type);
						}
						intent.putExtra("phototype", 26);
						intent.putExtra("local", 0);
					} else {
						if (ReadOnly == 1 || type == 2 || type == 3) {
							intent.putExtra("type", 0);
						} else {
							intent.putExtra("type", 3);
						}
						intent.putExtra("local", 1);
						intent.putExtra("accessoriesid", 0);
						intent.putExtra("phototype", 24);
						ArrayList<String> picstr=null;
						intent.putStringArrayListExtra("picstr",picstr);
						intent.putExtra("ItemPhotos",picstr);
					}
					intent.putExtra("DetailID", item.getDetailID());
					intent.putExtra("outId", item.getMsgID());
					intent.putExtra("quests", item.getQuests());

					// checkDate is forwarded as it is and may be empty or null.
					intent.putExtra("checkDate", checkDate);
					Log.d("CheckItemsAdapter", "checkdate = " + checkDate);
					activity.startActivityForResult(intent, 12);
				}
			});

			// Toggles this child's content area and records the new state in childMap. Example:
			// the first tap on child 2 of group 0 finds no map, creates one and stores 2 as true;
			// the next tap finds true, hides the area and stores false.
			viewHolder.rl_title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isOpen = childMap.get(groupPosition);
					if (isOpen == null) {
						isOpen = new SparseArray<Boolean>();
						viewHolder.ll_content.setVisibility(View.VISIBLE);
						isOpen.put(childPosition, true);
					} else {
						Boolean isChildOpen = isOpen.get(childPosition);
						if (isChildOpen != null && isChildOpen) {
							viewHolder.ll_content.setVisibility(View.GONE);
							isOpen.put(childPosition, false);
						} else {
							viewHolder.ll_content.setVisibility(View.VISIBLE);
							isOpen.put(childPosition, true);
						}
					}
					childMap.put(groupPosition, isOpen);
				}
			});
			// Reapplies the recorded state on every bind, because each call inflates a fresh
			// layout; children never tapped start collapsed.
			isOpen = childMap.get(groupPosition);
			if (isOpen == null) {
				viewHolder.ll_content.setVisibility(View.GONE);

			} else {
				Boolean isChildOpen = isOpen.get(childPosition);
				if (isChildOpen != null && isChildOpen) {
					viewHolder.ll_content.setVisibility(View.VISIBLE);
				} else {
					viewHolder.ll_content.setVisibility(View.GONE);
				}
			}
		}
		return convertView;
	}

	/**
	 * Rows cannot be selected as list items; all interaction goes through the listeners on their
	 * inner views.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	/**
	 * 点击合格按钮处理函数
	 *
	 * @param tv_unselect
	 * @param tv_qualified
	 * @param tv_unqualified
	 */
	private void selectqualied(RadioButton tv_unselect,
							   RadioButton tv_qualified, RadioButton tv_unqualified) {
		// Sets all three buttons by hand so that exactly one of them is checked.
		tv_qualified.setChecked(true);
		tv_unselect.setChecked(false);
		tv_unqualified.setChecked(false);

	}

	/**
	 * 设置整改措施等的是否可点击属性
	 */
	private void setViewEnabled(View view1, View view2, View view3, boolean b) {
		// Gives clickable and enabled the same flag on each view. A disabled view does not fire
		// its click listener, so this also turns off the detail rows' handlers.
		view1.setClickable(b);
		view1.setEnabled(b);
		view2.setClickable(b);
		view2.setEnabled(b);
		view3.setClickable(b);
		view3.setEnabled(b);
	}

	/**
	 * 设置整改措施等的是否可点击属性
	 */
	private void setViewEnabled(View view1, View view2, boolean b) {
		// Two-view form of the same rule.
		view1.setClickable(b);
		view1.setEnabled(b);
		view2.setClickable(b);
		view2.setEnabled(b);
	}

	/**
	 * 点击不合格按钮处理函数
	 */
	private void selectunqualied(RadioButton tv_unselect,
								 RadioButton tv_qualified, RadioButton tv_unqualified) {
		// Checks only the unqualified button.
		tv_unqualified.setChecked(true);
		tv_unselect.setChecked(false);
		tv_qualified.setChecked(false);

	}

	/**
	 * 点击未查验按钮处理函数
	 */
	private void selectunselect(RadioButton tv_unselect,
								RadioButton tv_qualified, RadioButton tv_unqualified) {
		// Checks only the unselected button.
		tv_unselect.setChecked(true);
		tv_qualified.setChecked(false);
		tv_unqualified.setChecked(false);
	}

	/**
	 * 计算截止日期，并设置到item里面和界面上
	 *
	 * @param groupPosition
	 * @param childPosition
	 * @param tv_dead_line
	 * @param severityLevelName
	 */
	private void setDeadLine(int groupPosition, int childPosition,
							 TextView tv_dead_line, String severityLevelName) {
		// The deadline is checkDate plus the level's response days, formatted back as yyyy-MM-dd.
		// Example: 3 response days add 3 × 86,400,000 = 259,200,000 ms, which is three calendar
		// days later.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		UndertakeBaseDataDb database = new UndertakeBaseDataDb();
		if (!TextUtils.isEmpty(severityLevelName)) {
			// Finds the level by its name and the current UserID. When no level is found, both the
			// label and the item's stored deadline are left unchanged.
			SeverityLevel severityLevel = database.querySeverityLevel(
					CommonHelper.getConfigSingleIntKey(context, "UserID").intValue(),
					severityLevelName);
			if (severityLevel != null) {
				long millon = 0L;
				try {
					// A ParseException is only printed; millon then stays 0, so the days are
					// counted from time zero.
					millon = simpleDateFormat.parse(checkDate).getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// The long factors keep the whole product in long arithmetic.
				millon += severityLevel.getResponseDays() * 24L * 60L * 60L * 1000L;
				String deadLine = simpleDateFormat.format(new Date(millon));
				tv_dead_line.setText(deadLine);
				ParentItem parentItem = list.get(groupPosition);
				UndertakeCheckItems undertakeCheckItems = parentItem.getUndertakeCheckItems();
				List<UndertakeCheckItem> undertakeCheckItemList = undertakeCheckItems.getUndertakeCheckItems();
				UndertakeCheckItem item = undertakeCheckItemList.get(childPosition);
				// The computed text is stored on the item, so its DeadLine is replaced on every
				// bind that reaches this point.
				item.setDeadLine(deadLine);
				undertakeCheckItemList.set(childPosition, item);
				undertakeCheckItems.setUndertakeCheckItems(undertakeCheckItemList);
				parentItem.setUndertakeCheckItems(undertakeCheckItems);
				list.set(groupPosition, parentItem);
			}
		}
		// Runs on every path through the method, including when no level is found.
		DatabaseManager.getInstance().closeDatabase();
	}
}
