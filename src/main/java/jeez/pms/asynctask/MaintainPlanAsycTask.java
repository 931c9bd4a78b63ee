/*
 * Submits MaintianPlanViewModel items to one of two SOAP operations chosen by UseNewEquipmentType,
 * and reports through an ok and a failed listener. The same flag picks both the XML builder and
 * the operation, so the two stay paired. With 0 it uses createMaintainXml with
 * "CreateEquipmentMaintain"; with 1 it uses createMaintainXml2 with "CreateEquipmentMaintainV2".
 * onPostExecute deserializes the reply's first property. Success sends the ResponseResult's
 * toString() to okListenerSource, while an error message or an exception message goes to
 * failedListenerSource.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.MaintianPlanViewModel;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

public class MaintainPlanAsycTask extends
		AsyncTask<List<MaintianPlanViewModel>, Void, SoapObject> {

	private Context _cxt;// 上下文
	public ListenerSource okListenerSource;// 用于执行完成以后调用事件的返回数据
	public ListenerSource failedListenerSource;// 用于执行完成以后调用事件的返回数据
	/**
	 * Only 0 and 1 are acted on; for example with 2, xml stays "", no service call is made, result
	 * is null and neither listener hears anything.
	 */
	private int UseNewEquipmentType=0;

	public MaintainPlanAsycTask(Context _cxt, int UseNewEquipmentType) {

		this._cxt = _cxt;
		this.okListenerSource = new ListenerSource();
		this.failedListenerSource = new ListenerSource();
		this.UseNewEquipmentType = UseNewEquipmentType;
	}

	@Override
	protected SoapObject doInBackground(List<MaintianPlanViewModel>... params) {
		// 获取传入参数的值
		List<MaintianPlanViewModel> plans = params[0];
		// 生成xml数据
		String xml = "";
		if (UseNewEquipmentType == 0) {
			xml = CommonHelper.createMaintainXml(plans);
		} else if (UseNewEquipmentType == 1) {
			xml = CommonHelper.createMaintainXml2(plans);
		}
		Log.i("xml", xml);
		
		// 设置参数
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("DbName", CommonHelper.getConfigSingleStringKey(_cxt,
				"DbNumber"));
		properties.put("UserID", CommonHelper.getConfigSingleIntKey(_cxt,
				"UserID"));
		properties.put("Value", xml);

		// 调用服务
		SoapObject result = null;
		try {
			if (UseNewEquipmentType == 0) {
				result = ServiceHelper.Invoke("CreateEquipmentMaintain",
						properties, _cxt);
			} else if (UseNewEquipmentType == 1) {
				result = ServiceHelper.Invoke("CreateEquipmentMaintainV2",
						properties, _cxt);
			}
		} catch (Exception e) {
			// A thrown call leaves result null, so onPostExecute adds no second notification.
			failedListenerSource.notifyEvent(e.getMessage());
		}
		// 返回值
		return result;
	}

	@Override
	protected void onPostExecute(SoapObject result) {
		ResponseResult mResponseResult;
		if (result != null) {
			String xml = result.getProperty(0).toString();
			if (!TextUtils.isEmpty(xml)) {
				try {
					mResponseResult = XmlHelper.deResponseResultSerialize(xml);
					// isSuccess decides the listener: the ok one gets the result's string form,
					// the failed one only its error message.
					if (mResponseResult.isSuccess()) {
						if (okListenerSource != null) {
							okListenerSource.notifyEvent(mResponseResult
									.toString());
						}
					} else {
						if (failedListenerSource != null) {
							failedListenerSource
									.notifyEvent(mResponseResult
											.getErrorMessage());
						}
					}

				} catch (Exception e) {
					// Reached when deserializing or reading the result throws; the exception
					// message goes to the failed listener.
					if (failedListenerSource != null) {
						failedListenerSource.notifyEvent(e.getMessage());
					}
				}
			}
		}
	}
}
