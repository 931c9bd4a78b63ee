/*
 * Lists the issues recorded for one check item, labelling each row with its ordinal and issue type
 * name, and opens CheckProblemActivity for the tapped issue. The group and child positions, the
 * check item and the CheckItemsAdapter are kept only to be copied into the launch intent. The
 * adapter's islocal, ReadOnly and type fields decide the mode extras. The result comes back to the
 * given activity under request code 13.
 */
package jeez.pms.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Issue;
import jeez.pms.bean.UndertakeCheckItem;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.undertakecheck.CheckProblemActivity;

public class IssueAdapter extends BaseAdapter{
	
	private Context context;
	private List<Issue> list;
	private UndertakeCheckItem undertakeCheck;
	private CheckItemsAdapter ItemsAdapter;
	private Activity activity;
	private int groupPosition;
	private int childPosition;

	public IssueAdapter(Context context, List<Issue> list, 
			Activity activity, int groupPosition, int childPosition,
			UndertakeCheckItem undertakeCheck, CheckItemsAdapter ItemsAdapter) {
		this.context = context;
		this.list = list;
		this.activity = activity;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		this.undertakeCheck = undertakeCheck;
		this.ItemsAdapter = ItemsAdapter;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Issue getItem(int i) {
		// A null or empty list yields null; an index past the end of a non-empty list still throws
		// from List.get.
		return list == null || list.size() == 0 ? null : list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		// Each call inflates a new row and ignores the recycled view, so the holder is never
		// stored in a tag.
		ViewHorder holder = new ViewHorder();
		view = View.inflate(context, R.layout.item_issue_undertake_check, null);
		
		holder.tv_pro_name = (TextView) view.findViewById(R.id.tv_pro_name);
		holder.tv_pro_num = (TextView) view.findViewById(R.id.tv_pro_num);
		holder.rl_pro = (RelativeLayout) view.findViewById(R.id.rl_pro);
		
		final Issue issue = list.get(position);

		// Rows are numbered from one: position 0 shows 问题1.
		holder.tv_pro_num.setText("问题" + (position + 1));
		holder.tv_pro_name.setText(issue.getIssueTypeName());
		
		holder.rl_pro.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(context,CheckProblemActivity.class);
				intent.putExtra("quests", undertakeCheck.getQuests());//试题
				intent.putExtra("checkDate", ItemsAdapter.checkDate);
				intent.putExtra("groupPosition", groupPosition);
				intent.putExtra("childPosition", childPosition);
				intent.putExtra("issuePosition", position);
				intent.putExtra("issue", issue);
				
				if (ItemsAdapter.islocal) {
					// A read-only check, or adapter type 2 or 3, forces type 0; otherwise a local
					// check passes the adapter's own type through, e.g. ReadOnly 0 and type 1
					// gives type 1.
					if (ItemsAdapter.ReadOnly==1||ItemsAdapter.type==2||ItemsAdapter.type==3) {
						intent.putExtra("type", 0);
					}else {
						intent.putExtra("type", ItemsAdapter.type);
					}
					intent.putExtra("phototype", 26); //问题
					intent.putExtra("local", 0);
				}else {
					if (ItemsAdapter.ReadOnly==1||ItemsAdapter.type==2||ItemsAdapter.type==3) {
						intent.putExtra("type", 0);
					}else {
						// An editable non-local check always opens with type 3, whatever the
						// adapter's type.
						intent.putExtra("type", 3);
					}
					intent.putExtra("local", 1);
					intent.putExtra("accessoriesid", 0);
					intent.putExtra("phototype",24);
					ArrayList<String> list = null;
					intent.putStringArrayListExtra("picstr", list);
					intent.putExtra("ItemPhotos",list);
				}
				intent.putExtra("DetailID", undertakeCheck.getDetailID());
				intent.putExtra("outId", undertakeCheck.getMsgID());
				activity.startActivityForResult(intent, 13);
			}
		});
		
		return view;
	}
	
	class ViewHorder {
		RelativeLayout rl_pro;
		TextView tv_pro_num, tv_pro_name;
	}

}
