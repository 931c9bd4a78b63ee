/*
 * Binds a list of CommonItem objects to single-TextView rows, showing each name and keeping its ID
 * in the view's tag. getItem returns the name string and falls back to an empty string when the
 * list is empty or the entry is null.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.CommonItem;

public class CommonItemAdapter extends ArrayAdapter{

	List<CommonItem> list;
	Context cxt;
	int rid=0;
	
	public CommonItemAdapter(Context context, int resource,
			List<CommonItem> objects) {
		super(context, resource, objects);
		this.cxt=context;
		this.list=objects;
		this.rid=resource;
	}
	
	@Override
	public View getView(int position, View v, ViewGroup parent) {
        // The inflated layout must have a TextView as its root, because the code below casts the
        // whole row view to TextView.
        if (v==null){
         v= LayoutInflater.from(cxt).inflate(rid, null);
        }
        if (list==null||list.size()<=0){
        	 return v;
        }
        CommonItem ci= list.get(position);
        TextView tv= ((TextView)v);
        tv.setText(ci.getName());
        // Storing the ID in the tag lets a click handler read it back from the clicked view
        // without going through the list.
        tv.setTag(ci.getID());
        return v;
    }
	
	@Override
	public String getItem(int position) {
		 if (list==null||list.size()<=0){
	        	 return "";
	     }
	     CommonItem ci= list.get(position);
	     String name="";
	     if (ci!=null){
	    	 name=ci.getName();
	     }
	     return name;
	}
}
