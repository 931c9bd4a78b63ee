/*
 * Shows the material lines of a document and writes edits from each row straight back into the
 * backing list, which callers read through getDataSource. mType switches a row between the
 * direct-application form, with only the quantity label, and the requisition form, which also
 * shows the applied quantity. Passing a Handler to the first constructor enables quantity and
 * batch-number editing and long-press deletion. After a confirmed delete the item is removed, the
 * list refreshed and message 9001 sent to that Handler. With the second constructor, or with
 * Readonly set, the quantity and batch fields are disabled.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Material;
import jeez.pms.chat.utils.CommonUtils;
import jeez.pms.mobilesys.R;
import jeez.pms.view.CommonDialog;

public class MaterialListAdapter extends BaseAdapter{
	private static final String TAG = "MaterialListAdapter";
	private Context mContext;
	private Handler myhandler;
	private boolean mReadonly;
	/**
	 * Never null after construction: both constructors substitute an empty list, so getCount
	 * returns 0 instead of failing.
	 */
	private List<Material> materials;
	/**
	 * Only 0 is tested, so any other value takes the requisition branches in getView.
	 */
	private int mType;//类型 0 直接appcation ，1领用申请
		/**
		 * 构造函数
		 * @param mContext
		 * @param materials
		 */
		public MaterialListAdapter(Context mContext,List<Material> materials,boolean Readonly,Handler myhandler ,int type)
		{
			this.mContext=mContext;
			this.materials=materials;
			this.myhandler=myhandler;
			this.mReadonly=Readonly;
			this.mType=type;
			if (this.materials == null)
				this.materials = new ArrayList<Material>();
			
		}
		/**
		 * 构造函数
		 * @param mContext
		 * @param materials
		 */
		public MaterialListAdapter(Context mContext,List<Material> materials,boolean Readonly,int type)
		{
			this.mContext=mContext;
			this.materials=materials;
			this.myhandler=null;
			this.mReadonly=Readonly;
			this.mType=type;
			if (this.materials == null)
				this.materials = new ArrayList<Material>();
			
		}
		
		
		/**
		 * Returns the same list the row editors write into, so callers see typed quantities, batch
		 * numbers and deletions without a copy step.
		 */
		public List<Material> getDataSource()
		{
			return materials;
		}
		
		@Override
		public int getCount() {
			return materials.size();
		}
		
		
		@Override
		public Object getItem(int position) {
			// Positions at or past the end return null instead of throwing.
			if(materials.size()>position)
			{
				return materials.get(position);
			}else{
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is never reused, so the text
			// watchers added below never pile up on a recycled EditText.
			View view=LayoutInflater.from(mContext).inflate(R.layout.activity_material_list,null);
			 final Material material=materials.get(position);
			 if(material!=null)
			 {
				 LinearLayout ll_material=(LinearLayout) view.findViewById(R.id.ll_material);
				 TextView tv_document=(TextView)view.findViewById(R.id.tv_document);
				 TextView tv_stock_quantity=(TextView)view.findViewById(R.id.tv_stock_quantity);
				 TextView tv_material_type=(TextView)view.findViewById(R.id.tv_material_type);
				 TextView tv_material_address=(TextView)view.findViewById(R.id.tv_material_address);
				 LinearLayout ll_app_count=(LinearLayout)view.findViewById(R.id.ll_app_count);
				 TextView tv_app_count=(TextView)view.findViewById(R.id.tv_app_count);
				 TextView tv_material_count=(TextView)view.findViewById(R.id.tv_material_count);
				 TextView tv_material_price=(TextView)view.findViewById(R.id.tv_material_price);
				 TextView tv_material_quantity=(TextView)view.findViewById(R.id.tv_material_quantity);
				 tv_document.setText(material.getName().trim());
				 Log.i(TAG, material.getName().trim());
				 tv_material_type.setText(material.getModel());
				 tv_material_address.setText(material.getPArea());
				 tv_material_price.setText(new DecimalFormat("0.00").format(material.getPrice()));
				 tv_material_quantity.setText(material.getCount()+"");
				 Log.i(TAG, "gone"+(material.getStock()!=null));
				 // With a stock value the title is rewritten with it appended, e.g. name "Pipe"
				 // with stock text "5" gives "Pipe(库存：5)".
				 if(material.getStock()!=null)
				 {
					    String stockString="(库存："+String.valueOf(material.getStock()+")");
						tv_document.setText(material.getName().trim()+stockString);
						
				 }
				 // Type 0 labels the editable field as the applied quantity, and other types use
				 // the plain quantity label.
				 if(mType==0)//直接appcation
				 {
					 tv_material_count.setText("申请数量");
				 }else{
					 tv_material_count.setText("数量");
				 }
				 //区分申请和领用出身
				if(mType==0)//直接appcation
				{
					// The applied-quantity row is shown only for requisitions and is filled from
					// getAppQuantity.
					ll_app_count.setVisibility(View.GONE);
				}else{
					ll_app_count.setVisibility(View.VISIBLE);
					tv_app_count.setText(String.valueOf(material.getAppQuantity()));
				}
				 //数量
				 setMaterialCount(view, material, position);
				 //批号
				 setBatchNo(view, material, position);
				 //单位
				 setMeasureList(view, material, position);
				 // Long-press deletes only when a Handler was supplied. Returning false leaves the
				 // event unconsumed.
				 ll_material.setOnLongClickListener(new View.OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						if(myhandler!=null)//领用申请
						{
							deletedialog(material, mContext);
						}
						return false;
					}
				});
			 }
			 view.setTag(material);
			return view;
		}


		/**
		 * 设置数量
		 */
		private void setMaterialCount(View view, final Material material,
				final int position) {
			EditText et_material_count=(EditText)view.findViewById(R.id.et_material_count);
			et_material_count.setText(material.getCount()+"");
			 if(mReadonly)
			 {
				 et_material_count.setEnabled(false);
				 et_material_count.setClickable(false);
			 }else{
				 et_material_count.setEnabled(true);
				 et_material_count.setClickable(true);
			 }
			 // This runs after the read-only branch, so without a Handler the field stays disabled
			 // even when Readonly is false.
			 if(myhandler==null)
			 {
				 et_material_count.setEnabled(false);
			 }
			 et_material_count.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
                        Log.i("input", "onTextChanged:" + s);
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
						// Empty text or a lone "." stores 0. Text that
						// CommonUtils.containMultiCharAtString flags for several "." is skipped,
						// keeping the previous count. Any other text is parsed as a float, e.g.
						// "2.5" stores 2.5.
						if((s!=null)){
							if(!TextUtils.isEmpty(s.toString()) && !".".equals(s.toString())){
								if(!CommonUtils.containMultiCharAtString(s.toString(), ".")) {
                                    Log.e("count", "count=" + s.toString());
                                    // Writes through the position captured when the row was bound,
                                    // not through the material parameter.
                                    materials.get(position).setCount(Float.parseFloat(s.toString()));
                                }
							}else{
								materials.get(position).setCount((float)0);
							}
						}else{
							materials.get(position).setCount((float)0);
						}
						
					}
				});
			
		}


		/**
		 * 批号
		 */
		private void setBatchNo(View view, final Material material,
				final int position) {
			LinearLayout lb_material_batchno=(LinearLayout)view.findViewById(R.id.lb_material_batchno);
			final TextView tb_material_batchno=(TextView)view.findViewById(R.id.tb_material_batchno);
			 // The batch row is hidden for materials without batch tracking, but the field inside
			 // is still bound and watched.
			 if(!material.getIsBatch())
			 {
				 lb_material_batchno.setVisibility(View.GONE);
			 }else{
				 lb_material_batchno.setVisibility(View.VISIBLE);
			 }
			 if(mReadonly)
			 {
				 tb_material_batchno.setEnabled(false);
			 }else{
				 tb_material_batchno.setEnabled(true);
                 tb_material_batchno.setFocusable(true);
                 tb_material_batchno.setFocusableInTouchMode(true);
			 }
			 // An empty or null batch number leaves the field as inflated instead of writing empty
			 // text.
			 if(!TextUtils.isEmpty(material.getBatchNO()))
			 {
				 tb_material_batchno.setText(material.getBatchNO());
			 }
			 if(myhandler==null)//领用才有批号
			 {
				 tb_material_batchno.setEnabled(false);
			 }
			 
			 
			 tb_material_batchno.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						// Every edit is stored as typed, so clearing the field sets the batch
						// number to empty text.
						materials.get(position).setBatchNO(s.toString());
					}
				});
		}


		/**
		 * Only reached from the long-press listener when myhandler is non-null, which the confirm
		 * branch relies on when it obtains a message.
		 */
		private void deletedialog(final Material material,Context context){
			new CommonDialog(context, "确定删除吗", "取消", "确定") {
				
				@Override
				public void onBtnRightClick() {
					dismiss();
					// Removal is by object, so the first element equal to this material goes.
					// notifyDataSetChanged then rebinds the rows with shifted positions before the
					// Handler receives 9001.
					materials.remove(material);
					MaterialListAdapter.this.notifyDataSetChanged();
					Message message =myhandler.obtainMessage();
					message.what=9001;
					myhandler.sendMessage(message);
				}
				
				@Override
				public void onBtnLeftClick() {
					dismiss();
				}
			}.show();
		}



		/**
		 * 设置单位
		 */
		private void setMeasureList(View view, final Material material,
				int position) {
			// The unit name is display-only: unlike count and batch number, it has no editor or
			// watcher.
			TextView tv_measureunit=(TextView)view.findViewById(R.id.tv_measureunit);
			 tv_measureunit.setText(material.getMeasureUnitName());
			
		}
		
	
}
