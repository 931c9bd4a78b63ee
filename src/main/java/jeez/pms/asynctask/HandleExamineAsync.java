/*
 * Builds the request from the configured database number and user ID, plus the XML that
 * CommonHelper.handlerexamineToXml produces from the first execute() argument. It then calls
 * CreateAndHandleExamineCheck. doInBackground keeps any invoke exception message in errMsg and
 * returns the reply, which may be null. onPostExecute either decodes the first reply property into
 * a ResponseResult or, for a null reply, builds a failed ResponseResult around errMsg. Successes
 * and failures share one listener, so isSuccess on the delivered result is what separates them.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.List;

import jeez.pms.bean.Examine;
import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * Converts one list of examine records to XML and submits it; every parsed outcome, and a failed
 * call as a failed result, goes through listnerSource.
 */
public class HandleExamineAsync extends AsyncTask<List<Examine>, Void, SoapObject> {
	private Context _cxt;
	private String errMsg;
    /**
     * The only outcome channel; this task has no separate failure listener.
     */
    public ListenerSource listnerSource;

    public HandleExamineAsync(Context cxt) {
        _cxt = cxt;
        listnerSource = new ListenerSource();
    }

	@Override
	protected SoapObject doInBackground(List<Examine>... params) {
		// Only params[0] is used, so execute() must receive at least one list or this indexing
		// throws.
		String xml=CommonHelper.handlerexamineToXml(params[0]);
		
		HashMap<String, Object> params1 = new HashMap<String, Object>();
		params1.put("DbName",
				CommonHelper.getConfigSingleStringKey(_cxt, "DbNumber"));
		params1.put("UserID",
                CommonHelper.getConfigSingleIntKey(_cxt, "UserID"));
		params1.put("Value", xml);
		SoapObject response = null;
        try {
            response = ServiceHelper.Invoke("CreateAndHandleExamineCheck", params1, _cxt);
        } catch (Exception e) {
            errMsg = e.getMessage();
        }
        // A failed Invoke yields null, which onPostExecute reports as a failed result.
        return response;
	}
	
    @Override
    protected void onPostExecute(SoapObject result) {
        if (null != result) {
            String xml = result.getProperty(0).toString();
            Log.i("xml",xml);
            // An empty first property skips both branches, and no notification is sent.
            if (!TextUtils.isEmpty(xml)) {
            	ResponseResult res=null;
                try {
                    res = XmlHelper.deResponseResultSerialize(xml);

                    // Both branches deliver the same object; the receiver tells them apart by
                    // res.isSuccess().
                    if (!res.isSuccess()) {
                        if (null != listnerSource) {
                            listnerSource.notifyEvent(res);
                        }
                    }else{
                        if (null != listnerSource) {
                            listnerSource.notifyEvent(res);
                        }
                    }
                    
                
                } catch (Exception ex) {
                	
                    // res is null when deserialization threw, so the listener can receive null
                    // here.
                    if (null != listnerSource) {
                        listnerSource.notifyEvent(res);
                    }

                }
            }

        } else if (null != listnerSource) {
            // The failed result carries the exception message that doInBackground recorded.
            ResponseResult failed = new ResponseResult();
            failed.setSuccess(false);
            failed.setErrorMessage(errMsg);
            listnerSource.notifyEvent(failed);
        }
    }

}
