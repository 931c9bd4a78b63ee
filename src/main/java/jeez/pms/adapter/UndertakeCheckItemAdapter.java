/*
 * Binds a list of check items to expandable rows that show each item's standards and let it be
 * marked unselected, qualified or unqualified. getView inflates a new row on every call and fills
 * it from the item at that position. It enables or disables the editable rows from the adapter's
 * type and the item's current conclusion. Radio-button clicks write the conclusion straight back
 * into the shared list. The description, problem-type, severity and photo rows hand the position
 * to other activities, started for a result where something can change. Expanded rows are
 * remembered per position in isOpen, and a severity level's deadline is computed from checkDate
 * and written into the item.
 */
package jeez.pms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.SeverityLevel;
import jeez.pms.bean.UndertakeCheckItem;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.DatabaseManager;
import jeez.pms.common.PhotoDb;
import jeez.pms.common.UndertakeBaseDataDb;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.undertakecheck.DetailTextActivity;
import jeez.pms.mobilesys.undertakecheck.PictureActivity;
import jeez.pms.mobilesys.undertakecheck.SelectProbTypeActivity;
import jeez.pms.mobilesys.undertakecheck.SelectSeverityLevelActivity;

public class UndertakeCheckItemAdapter extends BaseAdapter {

	/**
	 * Backing rows, shared by reference with the caller; click handlers and setDeadLine change its
	 * items in place, so the caller sees each edit without a callback.
	 */
	public List<UndertakeCheckItem> list;
	private Context context;
	/**
	 * When rendering, 0 reads ConclusionID and 1 reads ReConclusionID, and any other value leaves
	 * the conclusion at 0; the click handlers write ReConclusionID for every value except 0.
	 */
	private int checktype;
	/**
	 * 1 makes the conclusion buttons, problem-type and severity rows editable and opens the
	 * description editable; 2 opens it read-only, and 2 or 3 force photo mode 0.
	 */
	private int type;
	private Activity activity;
	/**
	 * Date in yyyy-MM-dd form that setDeadLine counts from; it must be set before rows render for
	 * a deadline to be computed, otherwise each item's stored deadline is shown.
	 */
	public String checkDate;
	/**
	 * Picks where photo presence comes from: the local PhotoDb when true, the item's accessory
	 * fields when false; it also changes the extras sent to PictureActivity.
	 */
	private boolean islocal;

	/**
	 * readonly is kept in ReadOnly, which is consulted only when the photo row is clicked; a value
	 * of 1 forces the picture screen into mode 0.
	 */
	public UndertakeCheckItemAdapter(List<UndertakeCheckItem> list,
			int checktype, int type, Context context, Activity activity,
			boolean islocal, int readonly) {
		this.list = list;
		this.checktype = checktype;
		this.type = type;
		ReadOnly = readonly;
		this.activity = activity;
		this.context = context;
		this.islocal = islocal;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across updateListView.
		return position;
	}

	// 更新listview里面的数据
	public void updateListView(List<UndertakeCheckItem> list) {
		// Replaces the list reference without copying, and isOpen is keyed by position and not
		// cleared, so a row that was expanded stays expanded at the same index for the new data.
		this.list = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Expanded state per row position, where a missing key counts as collapsed; it outlives each
	 * inflated row, which is why expansion survives re-rendering.
	 */
	private HashMap<Integer, Boolean> isOpen = new HashMap<Integer, Boolean>();

	private int ReadOnly;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored and a fresh layout is inflated on each call, so the holder is
		// never attached to the view and every widget state below is set from scratch.
		final ViewHolder viewHolder = new ViewHolder();
		final UndertakeCheckItem undertakeCheck = list.get(position);
		convertView = LayoutInflater.from(context).inflate(
				R.layout.undertakecheckitem, null);
		viewHolder.tv_title = (TextView) convertView
				.findViewById(R.id.tv_title);
		viewHolder.rl_title = (RelativeLayout) convertView
				.findViewById(R.id.rl_title);
		viewHolder.tv_check_status = (TextView) convertView
				.findViewById(R.id.tv_check_status);
		viewHolder.ll_content = (LinearLayout) convertView
				.findViewById(R.id.ll_content);
		viewHolder.rl_ProStandard = (RelativeLayout) convertView
				.findViewById(R.id.rl_ProStandard);
		viewHolder.tv_ProStandard = (TextView) convertView
				.findViewById(R.id.tv_ProStandard);

		viewHolder.tv_SubContractor = (TextView) convertView
				.findViewById(R.id.tv_SubContractor);
		viewHolder.tv_OperMethod = (TextView) convertView
				.findViewById(R.id.tv_OperMethod);
		viewHolder.rl_OperMethod = (RelativeLayout) convertView
				.findViewById(R.id.rl_OperMethod);
		viewHolder.rl_NationalStandard = (RelativeLayout) convertView
				.findViewById(R.id.rl_NationalStandard);
		viewHolder.tv_NationalStandard = (TextView) convertView
				.findViewById(R.id.tv_NationalStandard);
		viewHolder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);

		viewHolder.tv_unselect = (RadioButton) convertView
				.findViewById(R.id.tv_unselect);
		viewHolder.tv_qualified = (RadioButton) convertView
				.findViewById(R.id.tv_qualified);
		viewHolder.tv_unqualified = (RadioButton) convertView
				.findViewById(R.id.tv_unqualified);
		viewHolder.rl_NotQualDes = (RelativeLayout) convertView
				.findViewById(R.id.rl_NotQualDes);
		viewHolder.tv_NotQualDes = (TextView) convertView
				.findViewById(R.id.tv_NotQualDes);

		viewHolder.rl_QuesClassify = (RelativeLayout) convertView
				.findViewById(R.id.rl_QuesClassify);
		viewHolder.tv_QuesClassify = (TextView) convertView
				.findViewById(R.id.tv_QuesClassify);
		viewHolder.iv_search = (ImageView) convertView
				.findViewById(R.id.iv_search);

		viewHolder.rl_addaccessories = (RelativeLayout) convertView
				.findViewById(R.id.rl_addaccessories);
		viewHolder.tv_accessories = (TextView) convertView
				.findViewById(R.id.tv_accessories);
		viewHolder.rl_severity_level = (RelativeLayout) convertView
				.findViewById(R.id.rl_severity_level);
		viewHolder.tv_severity_level = (TextView) convertView
				.findViewById(R.id.tv_severity_level);
		viewHolder.tv_dead_line = (TextView) convertView
				.findViewById(R.id.tv_dead_line);

		// Baseline enabling by type; the conclusion checks below can only narrow it, since they
		// disable these rows for conclusions 0 and 1 and re-enable them for 2 only when type is 1.
		if (type == 1) {
			viewHolder.rl_QuesClassify.setClickable(true);
			viewHolder.rl_QuesClassify.setEnabled(true);

			viewHolder.rl_severity_level.setClickable(true);
			viewHolder.rl_severity_level.setEnabled(true);
		} else {

			viewHolder.rl_QuesClassify.setClickable(false);
			viewHolder.rl_QuesClassify.setEnabled(false);

			viewHolder.rl_severity_level.setClickable(false);
			viewHolder.rl_severity_level.setEnabled(false);
		}

		viewHolder.tv_title.setText(undertakeCheck.getCheckItemName());

		// Texts longer than 12 characters are cut to the first 11 plus an ellipsis, so a
		// 15-character name shows 11 characters and "...", while one of exactly 12 is shown whole;
		// empty or null text leaves the layout's default.
		if (!TextUtils.isEmpty(undertakeCheck.getCheckItemName())) {
			if (undertakeCheck.getCheckItemName().length() > 12) {
				viewHolder.tv_ProStandard.setText(undertakeCheck
						.getCheckItemName().substring(0, 11)
						+ "...");
			} else {
				viewHolder.tv_ProStandard.setText(undertakeCheck
						.getCheckItemName());
			}
		}

		viewHolder.tv_SubContractor.setText(undertakeCheck.getSubContractor());

		if (!TextUtils.isEmpty(undertakeCheck.getOperMethod())) {
			if (undertakeCheck.getOperMethod().length() > 12) {
				viewHolder.tv_OperMethod.setText(undertakeCheck.getOperMethod()
						.substring(0, 11) + "...");
			} else {
				viewHolder.tv_OperMethod.setText(undertakeCheck
						.getOperMethod());
			}
		}

		// Check type 2 hides the national standard row and its divider; other types show the row,
		// while the divider keeps its inflated visibility.
		if (undertakeCheck.getCheckTypeID() == 2) {
			viewHolder.rl_NationalStandard.setVisibility(View.GONE);
			viewHolder.tv_line.setVisibility(View.GONE);
		} else {
			viewHolder.rl_NationalStandard.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(undertakeCheck.getNationalStandard())) {
				if (undertakeCheck.getNationalStandard().length() > 12) {
					viewHolder.tv_NationalStandard.setText(undertakeCheck
							.getNationalStandard().substring(0, 11) + "...");
				} else {
					viewHolder.tv_NationalStandard.setText(undertakeCheck
							.getNationalStandard());
				}
			}
		}

		// Values 0, 1 and 2 mean unselected, qualified and unqualified; any other value matches no
		// branch, so no button is checked and the row enabling from type stays.
		int conclusionid = 0;
		if (checktype == 0) {
			conclusionid = undertakeCheck.getConclusionID();
		} else if (checktype == 1) {
			conclusionid = undertakeCheck.getReConclusionID();
		}
		if (conclusionid == 0) {
			selectunselect(viewHolder.tv_unselect, viewHolder.tv_qualified,
					viewHolder.tv_unqualified);
			viewHolder.rl_NotQualDes.setClickable(false);
			viewHolder.rl_NotQualDes.setEnabled(false);

			viewHolder.rl_QuesClassify.setClickable(false);
			viewHolder.rl_QuesClassify.setEnabled(false);
			viewHolder.rl_severity_level.setClickable(false);
			viewHolder.rl_severity_level.setEnabled(false);
		} else if (conclusionid == 1) {
			selectqualied(viewHolder.tv_unselect, viewHolder.tv_qualified,
					viewHolder.tv_unqualified);
			viewHolder.rl_NotQualDes.setClickable(false);
			viewHolder.rl_NotQualDes.setEnabled(false);

			viewHolder.rl_QuesClassify.setClickable(false);
			viewHolder.rl_QuesClassify.setEnabled(false);
			viewHolder.rl_severity_level.setClickable(false);
			viewHolder.rl_severity_level.setEnabled(false);
		} else if (conclusionid == 2) {
			selectunqualied(viewHolder.tv_unselect, viewHolder.tv_qualified,
					viewHolder.tv_unqualified);
			viewHolder.rl_NotQualDes.setClickable(true);
			viewHolder.rl_NotQualDes.setEnabled(true);
			if (type == 1) {
				viewHolder.rl_QuesClassify.setClickable(true);
				viewHolder.rl_QuesClassify.setEnabled(true);

				viewHolder.rl_severity_level.setClickable(true);
				viewHolder.rl_severity_level.setEnabled(true);

			}
		}

		// Button enabling depends only on type, so in non-editing modes the buttons still show the
		// stored conclusion but cannot change it.
		if (type == 1) {
			viewHolder.tv_qualified.setClickable(true);
			viewHolder.tv_qualified.setEnabled(true);

			viewHolder.tv_unqualified.setClickable(true);
			viewHolder.tv_unqualified.setEnabled(true);

			viewHolder.tv_unselect.setClickable(true);
			viewHolder.tv_unselect.setEnabled(true);
		} else {
			viewHolder.tv_qualified.setClickable(false);
			viewHolder.tv_qualified.setEnabled(false);

			viewHolder.tv_unqualified.setClickable(false);
			viewHolder.tv_unqualified.setEnabled(false);

			viewHolder.tv_unselect.setClickable(false);
			viewHolder.tv_unselect.setEnabled(false);
		}

		if (!TextUtils.isEmpty(undertakeCheck.getNotQualDes())) {
			if (undertakeCheck.getNotQualDes().length() > 12) {
				viewHolder.tv_NotQualDes.setText(undertakeCheck.getNotQualDes()
						.substring(0, 11) + "...");
			} else {
				viewHolder.tv_NotQualDes.setText(undertakeCheck
						.getNotQualDes());
			}
		}

		String selectnames = undertakeCheck.getQuesClassify();
		undertakeCheck.getQuests();
		// The literal string "null" is treated like empty, so it is never displayed as a problem
		// type.
		if (!TextUtils.isEmpty(selectnames) && !selectnames.equals("null")) {
			viewHolder.tv_QuesClassify.setText(selectnames);
		}

		// 0 means no severity chosen; otherwise the name is looked up for the current UserID and
		// the database is closed right after, before any deadline work.
		int problemLevelID = undertakeCheck.getSeverityLevelID();
		if (problemLevelID != 0) {
			UndertakeBaseDataDb db = new UndertakeBaseDataDb();
			String pName = db.getSeverityLevelByID(problemLevelID,
					CommonHelper.getConfigSingleIntKey(context, "UserID"));
			DatabaseManager.getInstance().closeDatabase();
			if (!TextUtils.isEmpty(pName)) {
				viewHolder.tv_severity_level.setText(pName);

				// With a check date the deadline is recomputed on every render and written into
				// the item; without one, the deadline already stored on the item is shown as is.
				if (!TextUtils.isEmpty(checkDate)) {
					setDeadLine(position, viewHolder.tv_dead_line, pName);
				} else {
					String deadLine = undertakeCheck.getDeadLine();
					if (!TextUtils.isEmpty(deadLine)) {
						viewHolder.tv_dead_line.setText(deadLine);
					}
				}
			}
		}

		// Local items count photos saved under photo type 26 for this position and message id, so
		// local photos are keyed by list position; remote items rely on an accessory id or a
		// nonzero attachment size.
		if (islocal) {
			PhotoDb photodb = new PhotoDb();
			List<String> files = photodb.getFiles(26, position,
					undertakeCheck.getMsgID());
			DatabaseManager.getInstance().closeDatabase();
			if (files != null && files.size() > 0) {
				viewHolder.tv_accessories.setText("有图片");
			} else {
				viewHolder.tv_accessories.setText("无图片");
			}
		} else {
			if (undertakeCheck.getAccesoriesID() > 0
					|| undertakeCheck.getAccesoriesize() > 0) {
				viewHolder.tv_accessories.setText("有图片");
			} else {
				viewHolder.tv_accessories.setText("无图片");
			}
		}
		// An unqualified item only counts as checked ("已查验") once it has a problem type and the
		// accessories label reads "有图片" (has pictures); that label is set just above, so the photo
		// block must run first.
		if (conclusionid == 0) {
			viewHolder.tv_check_status.setText("(未查验)");
			viewHolder.tv_check_status.setTextColor(context.getResources()
					.getColor(R.color.bluemenu));
		} else if (conclusionid == 1) {
			viewHolder.tv_check_status.setText("(已查验)");
			viewHolder.tv_check_status.setTextColor(context.getResources()
					.getColor(R.color.jz_gray_78));
		} else if (conclusionid == 2) {
			if (!TextUtils.isEmpty(undertakeCheck.getQuesClassify())
					&& viewHolder.tv_accessories.getText().equals("有图片")) {
				viewHolder.tv_check_status.setText("(已查验)");
				viewHolder.tv_check_status.setTextColor(context.getResources()
						.getColor(R.color.jz_gray_78));
			} else {
				viewHolder.tv_check_status.setText("(未查验)");
				viewHolder.tv_check_status.setTextColor(context.getResources()
						.getColor(R.color.bluemenu));
			}
		}
		// The three standard rows open the same text viewer read-only with startActivity, since
		// nothing is edited there.
		viewHolder.rl_ProStandard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailTextActivity.class);
				intent.putExtra("title", "查验项目");
				intent.putExtra("editable", false);
				intent.putExtra("text", undertakeCheck.getCheckItemName());
				intent.putExtra("position", position);
				activity.startActivity(intent);
			}
		});

		viewHolder.rl_OperMethod.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailTextActivity.class);
				intent.putExtra("title", "操作方法");
				intent.putExtra("editable", false);
				intent.putExtra("text", undertakeCheck.getOperMethod());
				intent.putExtra("position", position);
				activity.startActivity(intent);
			}
		});

		viewHolder.rl_NationalStandard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailTextActivity.class);
				intent.putExtra("title", "国家标准");
				intent.putExtra("editable", false);
				intent.putExtra("text", undertakeCheck.getNationalStandard());
				intent.putExtra("position", position);
				activity.startActivity(intent);
			}
		});

		// Handlers act only when the clicked button ends up checked, then update the widgets and
		// the captured item together; the item is the same object held in list, so list.set
		// re-stores the same reference.
		viewHolder.tv_unselect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewHolder.tv_unselect.isChecked()) {
					selectunselect(viewHolder.tv_unselect,
							viewHolder.tv_qualified, viewHolder.tv_unqualified);
					viewHolder.tv_NotQualDes.setText("");
					viewHolder.tv_QuesClassify.setText("");
					viewHolder.rl_NotQualDes.setClickable(false);
					viewHolder.rl_NotQualDes.setEnabled(false);
					viewHolder.rl_QuesClassify.setClickable(false);
					viewHolder.rl_QuesClassify.setEnabled(false);
					viewHolder.rl_severity_level.setClickable(false);
					viewHolder.rl_severity_level.setEnabled(false);
					// The problem type names and their ids are cleared together, so the text and
					// the ids later sent to the problem-type picker stay in step.
					undertakeCheck.setNotQualDes("");
					undertakeCheck.setQuesClassify("");
					undertakeCheck.setIssueTypeIds("");

					// Writes ConclusionID for checktype 0 and ReConclusionID for any other value.
					if (checktype == 0) {
						undertakeCheck.setConclusionID(0);
					} else {
						undertakeCheck.setReConclusionID(0);
					}
					list.set(position, undertakeCheck);
				}

			}
		});

		viewHolder.tv_qualified.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (viewHolder.tv_qualified.isChecked()) {
					selectqualied(viewHolder.tv_unselect,
							viewHolder.tv_qualified, viewHolder.tv_unqualified);
					viewHolder.tv_NotQualDes.setText("");
					viewHolder.tv_QuesClassify.setText("");
					viewHolder.rl_NotQualDes.setClickable(false);
					viewHolder.rl_NotQualDes.setEnabled(false);
					viewHolder.rl_QuesClassify.setClickable(false);
					viewHolder.rl_QuesClassify.setEnabled(false);

					viewHolder.rl_severity_level.setClickable(false);
					viewHolder.rl_severity_level.setEnabled(false);
					undertakeCheck.setConclusion("合格");
					undertakeCheck.setNotQualDes("");
					undertakeCheck.setQuesClassify("");
					undertakeCheck.setIssueTypeIds("");
					if (checktype == 0) {
						undertakeCheck.setConclusionID(1);
					} else {
						undertakeCheck.setReConclusionID(1);
					}
					list.set(position, undertakeCheck);
				}
			}
		});

		viewHolder.tv_unqualified.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the other two choices, unqualified keeps any existing description and
				// problem type, and it enables the detail rows regardless of type.
				if (viewHolder.tv_unqualified.isChecked()) {
					selectunqualied(viewHolder.tv_unselect,
							viewHolder.tv_qualified, viewHolder.tv_unqualified);
					viewHolder.rl_NotQualDes.setClickable(true);
					viewHolder.rl_NotQualDes.setEnabled(true);
					viewHolder.rl_QuesClassify.setClickable(true);
					viewHolder.rl_QuesClassify.setEnabled(true);
					viewHolder.rl_severity_level.setClickable(true);
					viewHolder.rl_severity_level.setEnabled(true);

					undertakeCheck.setConclusion("不合格");
					if (checktype == 0) {
						undertakeCheck.setConclusionID(2);
					} else {
						undertakeCheck.setReConclusionID(2);
					}
					list.set(position, undertakeCheck);
				}
			}
		});

		viewHolder.rl_NotQualDes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, DetailTextActivity.class);
				intent.putExtra("title", "补充说明");
				// Request code 0; type 2 opens the description read-only and type 1 editable,
				// while any other type sends no editable extra.
				if (type == 2) {
					intent.putExtra("editable", false);
				} else if (type == 1) {
					intent.putExtra("editable", true);
				}
				intent.putExtra("text", undertakeCheck.getNotQualDes());
				intent.putExtra("position", position);
				activity.startActivityForResult(intent, 0);
			}
		});

		viewHolder.rl_QuesClassify.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1; the position travels as itemid, and the item's quests, current
				// names and ids are sent along.
				Intent intent = new Intent(context,
						SelectProbTypeActivity.class);
				intent.putExtra("itemid", position);
				intent.putExtra("quests", undertakeCheck.getQuests());
				intent.putExtra("selectnames", undertakeCheck.getQuesClassify());
				intent.putExtra("IssueTypeIds", undertakeCheck.getIssueTypeIds());
				activity.startActivityForResult(intent, 1);
			}
		});

		viewHolder.rl_severity_level.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 11 with only the position as itemid; the severity label itself is
				// not changed here.
				Intent intent = new Intent(context,
						SelectSeverityLevelActivity.class);
				intent.putExtra("itemid", position);
				activity.startActivityForResult(intent, 11);
			}
		});

		viewHolder.rl_addaccessories.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Photo mode is 0 when ReadOnly is 1 or type is 2 or 3; otherwise local rows pass
				// type through and remote rows pass 3.
				Intent intent = new Intent(context, PictureActivity.class);
				intent.putExtra("position", position);
				if (islocal) {
					if (ReadOnly == 1 || type == 2 || type == 3) {
						intent.putExtra("type", 0);
					} else {
						intent.putExtra("type", type);
					}
					// Local rows use photo type 26, matching the PhotoDb lookup in getView, and
					// set local to 0.
					intent.putExtra("phototype", 26);
					intent.putExtra("local", 0);
				} else {
					if (ReadOnly == 1 || type == 2 || type == 3) {
						intent.putExtra("type", 0);
					} else {
						intent.putExtra("type", 3);
					}
					// Remote rows use photo type 24, set local to 1 and pass the accessory id;
					// getPicstr and getItemPhotos must return ArrayList instances for the casts
					// below to succeed.
					intent.putExtra("local", 1);
					intent.putExtra("accessoriesid", undertakeCheck.getAccesoriesID());
					intent.putExtra("phototype", 24);
					intent.putStringArrayListExtra("picstr",
							(ArrayList<String>) undertakeCheck.getPicstr());
					intent.putExtra("ItemPhotos",
							(ArrayList) undertakeCheck.getItemPhotos());
					// Collects each rename's string; a null or empty rename list sends an empty
					// ArrayList rather than no extra.
					List<String> ReNameurls = new ArrayList<String>();
					if (undertakeCheck.getReNames() == null || undertakeCheck.getReNames().size() == 0) {
					} else {
						for (int i = 0; i < undertakeCheck.getReNames()
								.size(); i++) {
							ReNameurls.add(undertakeCheck.getReNames().get(i)
									.getRename());
						}
					}

					intent.putStringArrayListExtra("ReNameurls",
							(ArrayList<String>) ReNameurls);
				}
				intent.putExtra("DetailID", undertakeCheck.getDetailID());
				intent.putExtra("outId", undertakeCheck.getMsgID());
				intent.putExtra("quests", undertakeCheck.getQuests());

				// The unqualified flag is read from the radio button rather than the item, so it
				// reflects what is on screen.
				if (viewHolder.tv_unqualified.isChecked()) {
					intent.putExtra("unqualified", true);
				} else {
					intent.putExtra("unqualified", false);
				}
				activity.startActivityForResult(intent, 2);
			}
		});

		// Toggles the content pane and records the new state under this position, so the next
		// getView for the position restores it.
		viewHolder.rl_title.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Boolean b = isOpen.get(position);
				if (b == null || b == false) {
					viewHolder.ll_content.setVisibility(View.VISIBLE);
					isOpen.put(position, true);
				} else if (b != null && b) {
					viewHolder.ll_content.setVisibility(View.GONE);
					isOpen.put(position, false);
				}

			}
		});

		// Restores the stored expansion, defaulting to collapsed.
		Boolean isopen = isOpen.get(position);
		if (isopen == null || !isopen) {
			viewHolder.ll_content.setVisibility(View.GONE);
		} else if (isopen != null && isopen) {
			viewHolder.ll_content.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	/**
	 * Checks qualified and clears the other two; selectunqualied and selectunselect do the same
	 * for their own button, keeping the three exclusive.
	 */
	private void selectqualied(RadioButton tv_unselect,
			RadioButton tv_qualified, RadioButton tv_unqualified) {
		tv_qualified.setChecked(true);
		tv_unselect.setChecked(false);
		tv_unqualified.setChecked(false);
	}

	private void selectunqualied(RadioButton tv_unselect,
			RadioButton tv_qualified, RadioButton tv_unqualified) {
		tv_unqualified.setChecked(true);
		tv_unselect.setChecked(false);
		tv_qualified.setChecked(false);

	}

	private void selectunselect(RadioButton tv_unselect,
			RadioButton tv_qualified, RadioButton tv_unqualified) {
		tv_unselect.setChecked(true);
		tv_qualified.setChecked(false);
		tv_unqualified.setChecked(false);
	}

	/**
	 * Holds widget references for one row; since getView inflates anew each time, a holder is
	 * created per call and captured by that row's listeners.
	 */
	static class ViewHolder {
		TextView tv_title;
		RelativeLayout rl_title;
		TextView tv_check_status;// 查验状态
		LinearLayout ll_content;
		RelativeLayout rl_ProStandard;
		TextView tv_ProStandard;// 项目标准
		TextView tv_SubContractor;// 分包单位
		TextView tv_OperMethod;// 操作方法
		RelativeLayout rl_NationalStandard;
		TextView tv_NationalStandard;// 国家标准
		RelativeLayout rl_OperMethod;
		TextView tv_line;
		RadioButton tv_unselect;
		RadioButton tv_qualified;
		RadioButton tv_unqualified;
		RelativeLayout rl_NotQualDes;
		TextView tv_NotQualDes;// 补充说明

		RelativeLayout rl_QuesClassify;
		ImageView iv_search;
		TextView tv_QuesClassify;// 问题类型
		RelativeLayout rl_addaccessories;
		TextView tv_accessories;

		RelativeLayout rl_severity_level;// 整改处理紧急程度
		TextView tv_severity_level;// 整改处理紧急程度
		TextView tv_dead_line;// 整改截止日期

	}

	// 根据值, 设置spinner默认选中:
	private void setSpinnerItemSelectedByValue(Spinner spinner, String value) {
		// Scans the adapter in order and selects the first item whose toString equals value; with
		// no match the selection is left unchanged, and a null value throws NullPointerException.
		SpinnerAdapter apsAdapter = spinner.getAdapter(); // 得到SpinnerAdapter对象
		int k = apsAdapter.getCount();
		for (int i = 0; i < k; i++) {
			if (value.equals(apsAdapter.getItem(i).toString())) {
				spinner.setSelection(i, true);// 默认选中项
				break;
			}
		}
	}

	// Deadline = check date + response days of the given severity level
	private void setDeadLine(int position, TextView textView, String pName) {
		// One formatter both parses checkDate and formats the result, so only the date part is
		// kept.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		UndertakeBaseDataDb db = new UndertakeBaseDataDb();
		if (!TextUtils.isEmpty(pName)) {
			SeverityLevel sl = db.querySeverityLevel(CommonHelper.getConfigSingleIntKey(context, "UserID"), pName);
			// sl is null when no level matches the name for this user, in which case nothing is
			// shown or stored.
			if (sl != null) {
				long times = 0;
				try {
					Date date = formatter.parse(this.checkDate);
					times = date.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				int responseDays = sl.getResponseDays();
				final long timeStampDay = 24 * 60 * 60 * 1000; // 一天的毫秒数
				// The multiplication is done in long because timeStampDay is long; for 3 response
				// days it adds 3 × 86,400,000 = 259,200,000 ms, giving the date three days after
				// checkDate.
				long max_long = times + responseDays * timeStampDay;
				Date whichday = new Date(max_long);
				String daystr = formatter.format(whichday); // 毫秒数转日期
				textView.setText(daystr);
				UndertakeCheckItem undertakeCheck = list
						.get(position);
				// The computed deadline is stored back into the item, so it travels with the list
				// and not just the label.
				undertakeCheck.setDeadLine(daystr);
				list.set(position, undertakeCheck);
			}
		}
		// Runs on every path through the method, including when pName is empty and no query ran.
		DatabaseManager.getInstance().closeDatabase();
	}
}
