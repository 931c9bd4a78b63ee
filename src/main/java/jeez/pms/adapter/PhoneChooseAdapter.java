/*
 * Lists phone numbers in a dialog, prefixes each with a call or send-SMS label chosen by isCall,
 * and hides the divider above the first entry.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.mobilesys.R;

public class PhoneChooseAdapter extends ArrayAdapter<String> {

    private List<String> list;
    private Context context;
    /**
     * 0 labels each number for calling and 1 for texting; any other value leaves the row's text as
     * inflated or as last bound.
     */
    private int isCall;
    public PhoneChooseAdapter(Context context, int resource, List<String> objects,int isCall) {
        super(context, resource, objects);
        this.context = context;
        this.list = objects;
        this.isCall = isCall;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_phone_num,null);
        }

        TextView phone_num = (TextView) convertView.findViewById(R.id.tv_num);
        if(isCall == 0){
            phone_num.setText("拨打电话:"+list.get(position));
        }else if(isCall == 1){
            phone_num.setText("发送短信:"+list.get(position));
        }

        View line = convertView.findViewById(R.id.view_line);
        if(position==0){
            line.setVisibility(View.GONE);
        }else{
            // Set back to visible explicitly because a recycled row may come from position 0,
            // where its line was hidden.
            line.setVisibility(View.VISIBLE);
        }

        return convertView;
    }


}
