/*
 * Adapter that shows one row per TradeRecordBean, with merchant name, trade name, creation time
 * and an amount prefixed with ¥.
 */
package jeez.pms.mobilesys.Payment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.TradeRecordBean;
import jeez.pms.mobilesys.R;

public class TradeRecordListAdapter extends BaseAdapter {
    private static final String tag = "TradeRecordListAdapter";
    private Context context;
    private List<TradeRecordBean> list = new ArrayList<TradeRecordBean>();

    /**
     * Keeps the caller's list itself, not a copy, so getCount and getView read whatever that list
     * holds.
     */
    public TradeRecordListAdapter(Context c, List<TradeRecordBean> l) {
        context = c;
        list = l;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public TradeRecordBean getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row ID is just the position.
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup vgroup) {
        TradeRecordBean mRecordBean = list.get(i);
        // A new row is inflated on every call; the passed-in view v is not reused.
        View view = LayoutInflater.from(context).inflate(
                R.layout.jz_item_trade_list, null);
        TextView txt_TollItemName = (TextView) view.findViewById(R.id.txt_TollItemName);
        TextView txt_TradeName = (TextView) view.findViewById(R.id.txt_TradeName);
        TextView txt_Time = (TextView) view.findViewById(R.id.txt_Time);
        TextView txt_BalanceAmount = (TextView) view.findViewById(R.id.txt_BalanceAmount);

        txt_TollItemName.setText(mRecordBean.getMerchantName()+"");
        // A null or empty trade name shows blank. The other fields are joined with "", so a null
        // value would appear as the text null.
        if (!TextUtils.isEmpty(mRecordBean.getTradeName())) {
            txt_TradeName.setText(mRecordBean.getTradeName()+"");
        } else {
            txt_TradeName.setText("");
        }
        txt_Time.setText(mRecordBean.getCreateTime() + "");
        txt_BalanceAmount.setText("¥" + mRecordBean.getAmount());

        return view;
    }

}
