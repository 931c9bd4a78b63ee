/*
 * Adapts a list of DownEntity items for a menu, showing each entity's key as white size-14 text
 * and tagging the row with its entity so a click handler can read it back.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.DownEntity;
import jeez.pms.mobilesys.R;

public class ActionMenuAdapter extends BaseAdapter {

    private Context mContext;
    public List<DownEntity> mSource;

    public ActionMenuAdapter(Context context, List<DownEntity> source) {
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.main_action_bar_item, null);
        }

        TextView tv_main_menu = (TextView) convertView
                .findViewById(R.id.tv_main_action);

        // Colour and size are set on every bind, so recycled rows always look the same.
        tv_main_menu.setTextColor(Color.WHITE);

        // 显示文字大小
        tv_main_menu.setTextSize(14);

        if (mSource != null && mSource.size() > 0) {

            DownEntity downEntity = mSource.get(position);

            if (downEntity != null) {
                String key = downEntity.getKey();

                // An empty key leaves the text unchanged, so a recycled row keeps the label it had
                // before.
                if (!TextUtils.isEmpty(key)) {
                    tv_main_menu.setText(key);
                }

                convertView.setTag(downEntity);

            }
        }

        return convertView;
    }

}
