/*
 * Shows each CheckPlanBean as a square tile holding a status icon and a caption. The constructor
 * measures the screen once and fixes a tile width. getView then sizes every row to that width and
 * chooses the icon set and caption source from checkType. checkType is simply the resource
 * argument passed to the constructor.
 */
package jeez.pms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.CheckPlanBean;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;

public class CheckStatusAdapter extends ArrayAdapter<CheckPlanBean> {

	/**
	 * Holds the same list reference handed to ArrayAdapter, so rows read here match what the
	 * superclass counts, and changes made through either one show in both.
	 */
	public List<CheckPlanBean> list;
	private Context cxt;
    private int itemWidth;
	private static final String tag = "CheckStatusAdapter";
	/**
	 * Copied from the constructor's resource argument: the value 1 selects the fangzi drawables
	 * with the house number as caption, and any other value selects the shebei drawables with the
	 * device as caption.
	 */
	private int checkType;
    @SuppressLint("NewApi")
    public CheckStatusAdapter(Context context, int resource,List<CheckPlanBean> list) {
        super(context, resource, list);
        cxt=context;
        this.list = list;
        checkType = resource;
        // Worked example: a 1080 px wide display where 50 dp converts to 150 px gives (1080 - 150)
        // / 4 = 232 px per tile; the width is computed once, so later rotation does not change it.
        WindowManager wm = (WindowManager) cxt.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        // getRealSize reports the full display size, including areas taken by system bars.
        display.getRealSize(point);
        // four items per row, after 50dp of margins
        itemWidth = (point.x - CommonUtils.dip2px(cxt, 50.0F)) / 4;
    }

    @Override
    public int getCount() {
        // A null list is reported as empty, so the list view asks for no rows instead of failing.
        if(list==null)return 0;
        return list.size();
    }

    @Override
    public CheckPlanBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are only stable while the list order stays
        // the same.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A fresh row is inflated only when there is no recycled view; otherwise the cached holder
        // saves repeated findViewById calls for the caption and icon.
        if (convertView == null) {
        	holder = new ViewHolder();
            convertView = LayoutInflater.from(cxt).inflate(R.layout.jz_item_check_status_show, null);
            holder.tvCheckAddress = (TextView) convertView.findViewById(R.id.tvCheckAddress);
            holder.ivCheckType = (ImageView) convertView.findViewById(R.id.ivCheckType);
            convertView.setTag(holder);
        }else{
        	holder = (ViewHolder) convertView.getTag();
        }
        RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.rl);
        // Width and height are set again on every call, recycled rows included, so each tile stays
        // an itemWidth by itemWidth square.
        rl.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
        if(list != null&&!list.isEmpty()){
        	CheckPlanBean model = list.get(position);
        	int intStatus = model.getStatus();
        	// Status codes 0 to 5 each map to one drawable; for any other code no image is set, so
        	// a recycled row keeps the icon it showed for its earlier position.
        	if(checkType == 1){
        		if (intStatus == 0) {
        			holder.ivCheckType.setImageResource(R.drawable.chayan_fangzi_yellow);
        		} else if (intStatus == 1) {
        			holder.ivCheckType.setImageResource(R.drawable.chayan_fangzi_red);
        		} else if (intStatus == 2) {
        			holder.ivCheckType.setImageResource(R.drawable.chayan_fangzi_blue);
        		} else if (intStatus == 3) {
        			holder.ivCheckType.setImageResource(R.drawable.chayan_fangzi_green);
        		}else if(intStatus == 4){
        			holder.ivCheckType.setImageResource(R.drawable.chayan_fangzi_weitijiao);
        		}else if(intStatus == 5){
        			holder.ivCheckType.setImageResource(R.drawable.chayan_fangzi_yzg);
        		}
        		holder.tvCheckAddress.setText(model.getHouseNumber());
        	}else {
        		if (intStatus == 0) {
        			holder.ivCheckType.setImageResource(R.drawable.chayan_shebei_yellow);
        		} else if (intStatus == 1) {
        			holder.ivCheckType.setImageResource(R.drawable.chayan_shebei_red);
        		} else if (intStatus == 2) {
        			holder.ivCheckType.setImageResource(R.drawable.chayan_shebei_blue);
        		} else if (intStatus == 3) {
        			holder.ivCheckType.setImageResource(R.drawable.chayan_shebei_green);
        		}else if(intStatus == 4){
        			holder.ivCheckType.setImageResource(R.drawable.chayan_shebei_weitijiao);
        		}else if(intStatus == 5){
        			holder.ivCheckType.setImageResource(R.drawable.chayan_shebei_yzg);
        		}
        		holder.tvCheckAddress.setText(model.getDevice());
			}
        }
        return convertView;
    }
    static class ViewHolder {  
        TextView tvCheckAddress; 
        ImageView ivCheckType; 
    }
}
