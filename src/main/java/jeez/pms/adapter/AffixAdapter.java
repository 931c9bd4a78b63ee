/*
 * Adapts AffixViewModel items to rows showing subject, formatted time and remark, and tags each
 * row with its model so click handlers can read it back.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.AffixViewModel;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.R;

public class AffixAdapter extends BaseAdapter {
    private Context mContext;
    public List<AffixViewModel> mSource;

    public AffixAdapter(Context context, List<AffixViewModel> source) {
        this.mContext = context;
        this.mSource = source;
    }

    @Override
    public int getCount() {
        return mSource.size();
    }

    @Override
    public Object getItem(int position) {
        return mSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, but the three text views are looked up again on each bind
        // because no holder is kept.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.activity_affix_list_item, null);
        }

        AffixViewModel model = mSource.get(position);
        TextView tv_affix_subject = (TextView) convertView
                .findViewById(R.id.tv_affix_subject);
        TextView tv_affix_time = (TextView) convertView
                .findViewById(R.id.tv_affix_time);
        TextView tv_affix_remark = (TextView) convertView
                .findViewById(R.id.tv_affix_remark);

        tv_affix_subject.setText(model.getSubject());
        // The raw time passes through CommonHelper.getFormatDate before display.
        tv_affix_time.setText(CommonHelper.getFormatDate(model.getTime()));
        tv_affix_remark.setText(model.getRemark());

        // Setting the tag on every bind keeps a recycled row pointing at its current model.
        convertView.setTag(model);
        return convertView;
    }

}
