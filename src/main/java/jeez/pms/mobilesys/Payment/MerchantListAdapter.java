/*
 * Backs a list of merchant numbers, inflating one row per item that shows the number and an unbind
 * control. The constructor keeps the list and handler it is given, so removals through getDelete
 * change the caller's list as well. The adapter never calls notifyDataSetChanged itself. Tapping
 * the unbind control sends message 3 to the owner's handler with the row position in obj, and the
 * owner decides what to do with it.
 */
package jeez.pms.mobilesys.Payment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.HomeBean;
import jeez.pms.bean.MerchantNoBean;
import jeez.pms.mobilesys.R;

public class MerchantListAdapter extends BaseAdapter {

    private Context context;
    private List<MerchantNoBean> list = new ArrayList<MerchantNoBean>();
    /**
     * This default Handler is replaced by the one passed to the constructor, which is the one that
     * receives the unbind messages.
     */
    private Handler handler = new Handler();
    private static final String tag = "MerchantListAdapter";

    public MerchantListAdapter(Context _context, List<MerchantNoBean> _list, Handler _handler) {
        context = _context;
        list = _list;
        handler = _handler;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public MerchantNoBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position, so ids shift when items are removed.
        return position;
    }

    public void getDelete(HomeBean item) {
        list.remove(item);
    }
    /**
     * Removes by index; an index out of range throws, and the exception is caught and ignored,
     * leaving the list unchanged.
     */
    public void getDelete(int position) {
        try {
            list.remove(position);
        } catch (Exception e) {
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MerchantNoBean item = list.get(position);
        final View myView;
        TextView txtNumber;
        TextView txtNoBund;

        myView = LayoutInflater.from(context).inflate(R.layout.jz_item_merchant_list, null);
        txtNumber = (TextView) myView.findViewById(R.id.txt_Number);
        txtNoBund = (TextView) myView.findViewById(R.id.txt_NoBund);

        // Concatenating with "" turns the value into text, so a numeric merchant number prints as
        // its digits.
        txtNumber.setText(""+item.getMerchantNo());
        txtNoBund.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //解绑
                Message msg = handler.obtainMessage();
                // The position captured when the row was built is sent boxed as an Integer in obj.
                msg.obj = position;
                msg.what = 3;
                handler.sendMessage(msg);
            }
        });
        return myView;
    }
}
