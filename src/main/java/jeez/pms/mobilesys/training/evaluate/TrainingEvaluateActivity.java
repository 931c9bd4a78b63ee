/*
 * Shows one training record, loads its evaluation questions from the SOAP service
 * "GetEvaluationContent" on a worker thread, and sends the answers to "SubmitEvaluationResult".
 * onCreate reads the TrainingBean extra, binds the views and calls initData. A successful load
 * stores evaluationBean and posts REQUEST_SUCCESS to mHandler, so setDataToView builds the
 * question views on the main thread. onClick collects the data of each question view, serializes
 * it and submits it on another worker thread. The outcome comes back as a handler message or a
 * runOnUiThread toast, and a successful submit opens TrainingActivity.
 */
package jeez.pms.mobilesys.training.evaluate;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jeez.pms.bean.ResponseResult;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.mobilesys.BaseActivity;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.training.TrainingActivity;
import jeez.pms.mobilesys.training.TrainingBean;
import jeez.pms.mobilesys.training.evaluate.EvaluationResultBean.EvaluationItemBean;
import jeez.pms.view.TextBox;

import org.ksoap2.serialization.SoapObject;

public class TrainingEvaluateActivity extends BaseActivity implements OnClickListener{

	/**
	 * Codes sent from worker threads to mHandler, so view updates, toasts and navigation run on
	 * the main thread.
	 */
	private static final int REQUEST_SUCCESS = 1;
	private static final int SUBMIT_DATA_SUCCESS = 2;
	private static final int SUBMIT_DATA_FAILD = 3;
	
	private ImageButton btnBack;
	private TextBox txtNo;
	private TextBox txtCourseName;
	private TextBox txtTeacher;
	private TextBox txtSignTime;
	private LinearLayout questionWrapper;
	private LinearLayout btnWrapper;
	private Button btnSubmit;
	
	private EvaluationBean evaluationBean;
	private TrainingBean trainingBean;
	
	/************************************************************************
	 * Handler
	 *****************************************************************************/
	private Handler mHandler = new Handler() {
		// The no-argument Handler is created as a field during activity construction, so it binds
		// to the main thread's looper.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_SUCCESS:
				hideLoadingBar();
				// setDataToView reads trainingBean's evaluate flag, so views are built only when
				// the bean is present.
				if (trainingBean != null) {
					setDataToView();
				}
				break;
			case SUBMIT_DATA_SUCCESS:
				hideLoadingBar();
				ToastUtil.toastShort(TrainingEvaluateActivity.this, "数据提交成功");
				
				// Only TrainingActivity is started; this activity is not finished here, so it
				// stays on the back stack.
				Intent intent = new Intent(TrainingEvaluateActivity.this, TrainingActivity.class);
				startActivity(intent);
				
				break;
			case SUBMIT_DATA_FAILD:
				hideLoadingBar();
				
				// obj holds the server's error text when the response parsed but reported failure,
				// and is null when the call threw, which gives the plain message.
				String strErrorMsg = (String)msg.obj;
				if (!TextUtils.isEmpty(strErrorMsg)) {
					ToastUtil.toastShort(TrainingEvaluateActivity.this, "提交失败：" + strErrorMsg);
				} else {
					ToastUtil.toastShort(TrainingEvaluateActivity.this, "提交失败");
				}
				
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_training_evaluate);

		// initData and the evaluate check below read trainingBean, so callers must pass this
		// extra.
		if(getIntent().getSerializableExtra("TrainingBean") != null){
			trainingBean = (TrainingBean) getIntent().getSerializableExtra("TrainingBean");
		}
		
		TextView title = (TextView) findViewById(R.id.txt_title);
		title.setText("评价");
		
		Button btnScan = (Button)findViewById(R.id.btn_scan);
		btnScan.setVisibility(View.GONE);
		
		btnBack = (ImageButton) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		txtNo = (TextBox) findViewById(R.id.txt_no);
		txtCourseName = (TextBox) findViewById(R.id.txt_course_name);
		txtTeacher = (TextBox) findViewById(R.id.txt_teacher);
		txtSignTime = (TextBox) findViewById(R.id.txt_sign_time);
		questionWrapper = (LinearLayout) findViewById(R.id.question_wrapper);
		btnWrapper = (LinearLayout) findViewById(R.id.ll_bt);
		
		// A training that is already evaluated hides the submit area; the same flag also goes to
		// each single-choice view.
		if(trainingBean.isIsEvaluate()){
			btnWrapper.setVisibility(View.GONE);
		}
		
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(this);
		
		initData();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The header fields are filled before the network check, so they still show when offline.
		txtNo.setText(trainingBean.getBillNo());
		txtCourseName.setText(trainingBean.getCourseName());
		txtTeacher.setText(trainingBean.getTeacher());
		txtSignTime.setText(trainingBean.getSignTime());
		
		// With no network, no request is sent and the question area stays empty.
		if (!isNetworkAvaliable()) {
			return;
		}

		// Request parameters are the stored database number and user id, plus the training
		// application id.
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("DbName", CommonHelper.getConfigSingleStringKey(this, "DbNumber"));
		map.put("UserID", CommonHelper.getConfigSingleIntKey(this, "UserID"));
		map.put("TrainApplyID", trainingBean.getTrainApplyID());

		loading(TrainingEvaluateActivity.this, "正在加载数据...");

		new Thread(new Runnable() {
			public void run() {
				// A shared failure action for a thrown call and for an empty "anyType{}" reply.
				final Runnable requestFailed = new Runnable() {
					public void run() {
						hideLoadingBar();
						ToastUtil.toastShort(TrainingEvaluateActivity.this, "请求数据失败");
					}
				};
				SoapObject item = null;
				// If Invoke throws, item stays null, so after the failure toast the block below is
				// skipped.
				try {
					item = ServiceHelper.Invoke("GetEvaluationContent", map, TrainingEvaluateActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
					runOnUiThread(requestFailed);
				}

				if (item != null) {
					String json = item.getProperty(0).toString();
					if (!TextUtils.isEmpty(json)) {
						// ksoap2 renders an empty value as "anyType{}", so it counts as a failed
						// load.
						if (json.equals("anyType{}")) {
							runOnUiThread(requestFailed);
						} else {

							try {
								// The reply is parsed twice: first as a ResponseResult envelope,
								// then its toString() text as an EvaluationBean.
								final ResponseResult result = XmlHelper.deResponseResultSerialize(json);

								if (result.isSuccess()) {
									EvaluationBean bean = new EvaluationBean();
									bean = XmlHelper.deEvaluationBeanSerialize(result.toString());
									// Written on the worker thread and read on the main thread
									// only after the REQUEST_SUCCESS message arrives.
									evaluationBean = bean;
									
									mHandler.sendEmptyMessage(REQUEST_SUCCESS);
								} else {
									runOnUiThread(new Runnable() {
										public void run() {
											hideLoadingBar();
											ToastUtil.toastShort(TrainingEvaluateActivity.this, result.getErrorMessage());
										}
									});
								}
							} catch (Exception e) {
								runOnUiThread(new Runnable() {
									public void run() {
										hideLoadingBar();
										ToastUtil.toastShort(TrainingEvaluateActivity.this, e.toString());
									}
								});
								e.printStackTrace();
							}
						}
					}
				}
			}
		}).start();
	}
	
	/**
	 * 数据填充到View
	 */
	private void setDataToView(){
		// Adds one view per content item in list order: type 1 gets a single-choice view, type 2 a
		// question-and-answer view, and any other type gets no view.
		if(evaluationBean.getContentList() != null && evaluationBean.getContentList().size() > 0){
			for (ContentBean bean : evaluationBean.getContentList()) {
				// indexOf gives the 1-based position of the first equal element, so the third item
				// is numbered 3; items that compare equal share the first one's number.
				bean.setNo(evaluationBean.getContentList().indexOf(bean) + 1);
				if(bean.getType() == 1){
					BaseQuestionView itemView = new SingleCheckQuestionView(this, trainingBean.isIsEvaluate());
					itemView.setData(bean);
					questionWrapper.addView(itemView);
				}
				else if(bean.getType() == 2){
					BaseQuestionView itemView = new QAQuestionView(this);
					itemView.setData(bean);
					questionWrapper.addView(itemView);
				}
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Only the submit button is handled here; the back button has its own listener.
		if(v.getId() != R.id.btn_submit){
			return;
		}
		
		if(!isNetworkAvaliable()){
			return;
		}
		
		EvaluationResultBean resultBean = new EvaluationResultBean();
		List<EvaluationItemBean> questionList = new ArrayList<EvaluationItemBean>();
		if(v.getId() == R.id.btn_submit){
			
			// Every child of questionWrapper is cast to BaseQuestionView, so the container must
			// hold only question views; a child with no data is skipped.
			for(int i = 0; i < questionWrapper.getChildCount(); i++){
				BaseQuestionView view = (BaseQuestionView) questionWrapper.getChildAt(i);
				if(view == null || view.getData() == null){
					continue;
				}
				EvaluationItemBean item = view.getData();
				// Each answer is tagged with this training's application id before it is sent.
				item.setTrainApplyID(trainingBean.getTrainApplyID());
				questionList.add(item);
			}
			
		}
		
		// If no question returned data, nothing is sent and no message is shown.
		if(questionList.size() > 0){
			resultBean.setQuestionList(questionList);
			
			final Map<String, Object> map = new HashMap<String, Object>();
			map.put("DbName", CommonHelper.getConfigSingleStringKey(this, "DbNumber"));
			map.put("UserID", CommonHelper.getConfigSingleIntKey(this, "UserID"));
			// All answers go to the server as one serialized string in EVRecords.
			map.put("EVRecords", XmlHelper.serialize(resultBean));
	
			loading(TrainingEvaluateActivity.this, "正在提交数据...");
	
			new Thread(new Runnable() {
				public void run() {
					SoapObject item = null;
					try {
						item = ServiceHelper.Invoke("SubmitEvaluationResult", map, TrainingEvaluateActivity.this);
					} catch (Exception e) {
						e.printStackTrace();
						// No obj is attached, so the handler shows the plain failure text.
						mHandler.sendEmptyMessage(SUBMIT_DATA_FAILD);
					}
	
					if (item != null) {
						String json = item.getProperty(0).toString();
						if (!TextUtils.isEmpty(json)) {
							if (json.equals("anyType{}")) {
								runOnUiThread(new Runnable() {
									public void run() {
										hideLoadingBar();
										ToastUtil.toastShort(TrainingEvaluateActivity.this, "提交数据失败");
									}
								});
							} else {
	
								try {
									final ResponseResult result = XmlHelper.deResponseResultSerialize(json);
	
									if (result.isSuccess()) {
										mHandler.sendEmptyMessage(SUBMIT_DATA_SUCCESS);
									} else {
										// The server's error text travels in obj for the handler's
										// toast.
										Message message = mHandler.obtainMessage();
										message.what = SUBMIT_DATA_FAILD;
										message.obj = result.getErrorMessage();
										mHandler.sendMessage(message);
									} 
								} catch (Exception e) {
									runOnUiThread(new Runnable() {
										public void run() {
											hideLoadingBar();
											ToastUtil.toastShort(TrainingEvaluateActivity.this, e.toString());
										}
									});
									e.printStackTrace();
								}
							}
						}
					}
				}
			}).start();
		}
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// Drops pending load and submit-success messages, so no views are built and no navigation
		// starts after the activity is destroyed.
		mHandler.removeMessages(REQUEST_SUCCESS);
		mHandler.removeMessages(SUBMIT_DATA_SUCCESS);
		super.onDestroy();
	}
	
	
}
