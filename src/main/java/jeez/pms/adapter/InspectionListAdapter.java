/*
 * Shows inspection records as list rows, one per InspectionContentModel, with line, point, type,
 * scan code, name, date and remark as text. Reused rows keep their TextViews in a holder set as
 * the view's tag, so lookups happen once and later calls only refill the text.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.InspectionContentModel;
import jeez.pms.bean.InspectionListItemViewHodler;
import jeez.pms.mobilesys.R;

public class InspectionListAdapter extends BaseAdapter
{
    private Context mContext = null;

    /**
     * Read by getCount and getView, so it must be non-null; after changing it the caller must
     * notify the adapter for rows to update.
     */
    public List<InspectionContentModel> mSource = null;

    public InspectionListAdapter(Context context, List<InspectionContentModel> source)
    {
        mContext = context;
        mSource = source;
    }

    @Override
    public int getCount()
    {
        return mSource.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mSource.get(position);
    }

    @Override
    public long getItemId(int id)
    {
        // Every row reports id 0, so ids can't tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        View convertView = view;
        InspectionListItemViewHodler holder = null;
        // A row is inflated only when the list view has none to reuse; otherwise its holder comes
        // back from the tag set below.
        if (convertView == null)
        {
            holder = new InspectionListItemViewHodler();

            convertView = LayoutInflater.from(this.mContext).inflate(
                    R.layout.activity_inspection_list_item, null);
            holder.line = (TextView) convertView.findViewById(R.id.tv_line);
            holder.point = (TextView) convertView.findViewById(R.id.tv_point);
            holder.type = (TextView) convertView.findViewById(R.id.tv_instype);
            holder.scanCode = (TextView) convertView.findViewById(R.id.tv_insscancode);
            holder.name = (TextView) convertView.findViewById(R.id.tv_insName);
            holder.date = (TextView) convertView.findViewById(R.id.tv_insDate);
            holder.remark = (TextView) convertView.findViewById(R.id.tv_insRemark);
            convertView.setTag(holder);
        }
        else
        {
            holder = (InspectionListItemViewHodler) convertView.getTag();
        }

        InspectionContentModel model = mSource.get(position);
        holder.line.setText(model.getLine());
        holder.point.setText(model.getPN());
        // Type 0 gets the first label and any other value the second.
        holder.type.setText(model.getType() == 0 ? "设备" : "区域");
        holder.scanCode.setText(model.getScanCode());
        holder.name.setText(model.getGoalName());
        holder.date.setText(model.getDate());
        holder.remark.setText(model.getRemark());
        // The record's ID rides on the holder, so code reading the row's tag can map it back to
        // its record.
        holder.setID(model.getID());

        return convertView;
    }

}
