/*
 * Binds a list of Material records to list rows, inflating a fresh row for each position and
 * filling its title (number-name), model, production area, barcode and two-decimal price.
 * Selection is kept outside the records, in the public map from row position to a checked flag,
 * which callers fill. getView only reads that map to set each row's checkbox, then stores the
 * checkbox as the row's tag so a click handler can reach it.
 */
package jeez.pms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Material;
import jeez.pms.mobilesys.R;

public class MaterialDataAdapter extends BaseAdapter {
	private Context mContext;
	public List<Material> mMaterials;
	/**
	 * Keyed by list position, not by material, so removing or reordering materials changes which
	 * rows appear checked. A position with no entry leaves the checkbox as inflated.
	 */
	public HashMap<Integer,Boolean> map=new HashMap<Integer,Boolean>();
	/**
	 * 构造函数
	 * @param mContext
	 * @param mMaterials
	 */
	public MaterialDataAdapter(Context mContext,List<Material> mMaterials)
	{
		this.mContext=mContext;
		this.mMaterials=mMaterials;
	}
	
	@Override
	public int getCount() {
		return mMaterials.size();
	}

	@Override
	public Object getItem(int position) {
		return mMaterials.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("SetTextI18n")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=LayoutInflater.from(mContext).inflate(R.layout.activity_materail_item,null);
		 Material mMaterial=mMaterials.get(position);
		 if(mMaterial!=null)
		 {
			 TextView title=(TextView)view.findViewById(R.id.title);
			 TextView type=(TextView)view.findViewById(R.id.type);
			 TextView PArea=(TextView)view.findViewById(R.id.PArea);
			 TextView Barcode=(TextView)view.findViewById(R.id.Barcode);
			 TextView price=(TextView)view.findViewById(R.id.price);
			 title.setText(mMaterial.getNumber()+"-"+mMaterial.getName());
			 type.setText(mMaterial.getModel());
			 PArea.setText(mMaterial.getPArea());
			 Barcode.setText(mMaterial.getBarCode());
			 price.setText(mMaterial.getPrice()+"");
			 // DecimalFormat "0.00" always shows two decimals, e.g. 3.5 shows as 3.50 and 12 as
			 // 12.00.
			 price.setText(new DecimalFormat("0.00").format(mMaterial.getPrice()));
			 CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
             if (map.size() > 0) {
                 Boolean isSelected = map.get(position);
                 if (isSelected != null) {
                     cb.setChecked(isSelected);
                 }
             }
			 view.setTag(cb);
		 }
		return view;
	}

}
