/*
 * Shows a result screen for three upload categories, read from the launching intent's extras under
 * dispatch, device and meter keys. Each category gets a success count, a fail count and a red
 * numbered list of failure messages. onCreate binds the nine text views and the close button. Only
 * when extras are present does it append the counts to localized labels and render each message
 * list through buildFailListHtml and Html.fromHtml.
 */
package jeez.pms.mobilesys;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.text.MessageFormat;
import java.util.ArrayList;

public class UploadInfoActivity extends BaseActivity {	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_info);
		setTitle(getText(R.string.title_uploadlog));		
		TextView textViewD_SuccessCount=$(TextView.class, R.id.tv_success1);
		TextView textViewM_SuccessCount=$(TextView.class, R.id.tv_success2);
		TextView textViewA_SuccessCount=$(TextView.class, R.id.tv_success3);
		TextView textViewD_FailCount=$(TextView.class,R.id.fail1);
		TextView textViewM_FailCount=$(TextView.class,R.id.fail2);
		TextView textViewA_FailCount=$(TextView.class,R.id.fail3);
		TextView textViewD_FailMsg=$(TextView.class,R.id.msg1);
		TextView textViewM_FailMsg=$(TextView.class,R.id.msg2);
		TextView textViewA_FailMsg=$(TextView.class,R.id.msg3);
		Button closeBtn=$(Button.class,R.id.btn_close);
		
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Without extras the views keep their layout text. With extras, a missing int key reads as
		// 0 and a missing list key as null, which buildFailListHtml turns into an empty string.
		Bundle bundle =getIntent().getExtras();
		if(bundle!=null){	
			int d_successCount=bundle.getInt("dispatch_success_count");
			int d_failCount=bundle.getInt("dispatch_fail_count");
			ArrayList<CharSequence> dFailMsg=bundle.getCharSequenceArrayList("dispatch_fail_msg");
		
			int m_successCount=bundle.getInt("device_success_count");
			int m_failCount=bundle.getInt("device_fail_count");
			ArrayList<CharSequence> mFailMsg=bundle.getCharSequenceArrayList("device_fail_msg");
		
			int a_successCount=bundle.getInt("meter_success_count");
			int a_failCount=bundle.getInt("meter_fail_count");
			ArrayList<CharSequence> aFailMsg=bundle.getCharSequenceArrayList("meter_fail_msg");
			String dfail=buildFailListHtml(dFailMsg);
			String mfail=buildFailListHtml(mFailMsg);
			String afail=buildFailListHtml(aFailMsg);
			textViewD_SuccessCount.setText((getText(R.string.success_count).toString())+d_successCount);
			textViewM_SuccessCount.setText((getText(R.string.success_count).toString())+m_successCount);
			textViewA_SuccessCount.setText((getText(R.string.success_count).toString())+a_successCount);
			textViewD_FailCount.setText((getText(R.string.fail_count).toString())+d_failCount);
			textViewM_FailCount.setText((getText(R.string.fail_count).toString())+m_failCount);
			textViewA_FailCount.setText((getText(R.string.fail_count).toString())+a_failCount);
			textViewD_FailMsg.setText(Html.fromHtml(dfail));
			textViewM_FailMsg.setText(Html.fromHtml(mfail));
			textViewA_FailMsg.setText(Html.fromHtml(afail));			
		}
		
	}
	/**
	 * Builds one paragraph per non-empty message, numbered by its position in the list. i also
	 * advances for skipped entries, so ["a", "", "b"] gives 1.a and 3.b. A null or empty list
	 * yields an empty string.
	 */
	private String  buildFailListHtml(ArrayList<CharSequence> sequences){
		String s="";
		if(sequences!=null&& sequences.size()>0){
			int i=1;
			StringBuilder builder=new StringBuilder();
			for (CharSequence charSequence : sequences) {
				if(!TextUtils.isEmpty(charSequence)){
					// MessageFormat treats single quotes as quoting, so the output reads color=red
					// without quotes. It also formats i as a locale number, so 1000 may appear as
					// 1,000.
					String msg= MessageFormat.format("<p><font color='red'>{0}.{1}</font></p>", i,charSequence);
					builder.append(msg);
				}
				i+=1;
			}
			s=builder.toString();
		}
		return s;
	}
}
