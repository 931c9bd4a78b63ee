/*
 * Resolves a company number to a server address with a plain HTTP GET on its own thread and hands
 * the parsed answer to an OkCallback. get stores the callback and starts a new thread running run,
 * so the callback is invoked on that thread, never on the UI thread. The URL comes from
 * Config.COMPANY_NUMBER_URL or from a fixed template chosen by tag. Two company numbers get
 * built-in answers and no request is sent for them. A reply line has the form
 * status@address@company and is split to fill the callback, and exceptions of any kind are
 * reported as "ERR4".
 */
package jeez.pms.asynctask;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.MessageFormat;

import jeez.pms.bean.SelfInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.Config;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class CompanyNumberAsync implements Runnable {

    /**
     * Thirty seconds, used for both the connection timeout and the socket read timeout.
     */
    private final int REQUEST_TIMEOUT = 30 * 1000;
    private String mNumber;
    /**
     * The constructor also substitutes "0" for a null or empty userName, so the URL never carries
     * an empty user field.
     */
    private String mUserName = "0";
    public OkCallback mOkCallback;
    /**
     * A value of 1 or 2 selects a fixed URL template; any other value keeps the configured one.
     */
    private int tag;

    public CompanyNumberAsync(String company, String userName, int iptag) {
        mNumber = company;
        if (TextUtils.isEmpty(userName)) {
            userName = "0";
        }
        mUserName = userName;
        tag = iptag;
    }

    /**
     * Must be given a non-null callback; run calls mOkCallback on every path that reports a
     * result.
     */
    public void get(OkCallback callback) {
        mOkCallback = callback;
        new Thread(this).start();
    }

    @Override
    public void run() {
        HttpResponse response;
        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            // Set the timeout in milliseconds until a connection is established.
            int timeoutConnection = REQUEST_TIMEOUT;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            int timeoutSocket = REQUEST_TIMEOUT;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
            HttpClient client = new DefaultHttpClient(httpParameters);
            String url = MessageFormat.format(Config.COMPANY_NUMBER_URL, mNumber, mUserName);
            if (tag == 1) {
                url = MessageFormat.format("http://sms.vendor.example/OnLineUpdateWeb/IPSet.aspx?CompanyNumber={0}&UserNumber={1}&IsAndroid=1", mNumber, mUserName);
            } else if (tag == 2) {
                url = MessageFormat.format("http://192.168.2.88/vendorweb/ip.aspx", mNumber, mUserName);
            }
            // Fixed answers for these company numbers, no request is sent
            if (mNumber.equals("001")) {
                // The fixed reply goes through the same parsing as a server reply: splitting on
                // "@" gives status, address and company, and the callback receives ("SUCC",
                // address, company, false).
                String getStr = "SUCC@192.168.2.88:80@001";
                if (!TextUtils.isEmpty(getStr)) {
                    // isFree is true only for replies beginning "FREE@". For example,
                    // "FREE@h:80@c" gives status "FREE", address "h:80", company "c" and isFree
                    // true.
                    boolean isFree = getStr.startsWith("FREE@");
                    String[] getresult = getStr.split("@");
                    if (getresult.length > 0) {
                        String errStr = getresult[0];
                        // These three statuses carry no address or company, so the callback gets
                        // nulls and isFree false.
                        if (errStr.equals("ERR1") || errStr.equals("ERR2") || errStr.equals("ERR3")) {
                            mOkCallback.callback(errStr, null, null, false);
                            return;
                        } else {
                            // Any other status needs at least three "@" fields; fewer throws
                            // ArrayIndexOutOfBoundsException, which the outer catch turns into
                            // "ERR4".
                            String ipStr = getresult[1];
                            String company = getresult[2];
                            mOkCallback.callback(errStr, ipStr, company, isFree);
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            if (mNumber.equals("jeezkf")) {
                String getStr = "SUCC@192.168.2.46:8201@kf";
                if (!TextUtils.isEmpty(getStr)) {
                    boolean isFree = getStr.startsWith("FREE@");
                    String[] getresult = getStr.split("@");
                    if (getresult.length > 0) {
                        String errStr = getresult[0];
                        if (errStr.equals("ERR1") || errStr.equals("ERR2") || errStr.equals("ERR3")) {
                            mOkCallback.callback(errStr, null, null, false);
                            return;
                        } else {
                            String ipStr = getresult[1];
                            String company = getresult[2];
                            mOkCallback.callback(errStr, ipStr, company, isFree);
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
            // Only the first line of a 200 response is read, and any following lines are ignored.
            response = client.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                BufferedReader r = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String getStr = r.readLine();
                // An empty first line, or a split that yields no fields, returns without calling
                // the callback, so the caller gets no answer at all.
                if (!TextUtils.isEmpty(getStr)) {
                    boolean isFree = getStr.startsWith("FREE@");
                    String[] getresult = getStr.split("@");
                    if (getresult.length > 0) {
                        String errStr = getresult[0];
                        if (errStr.equals("ERR1") || errStr.equals("ERR2") || errStr.equals("ERR3")) {
                            mOkCallback.callback(errStr, null, null, false);
                            return;
                        } else {
                            String ipStr = getresult[1];
                            String company = getresult[2];
                            mOkCallback.callback(errStr, ipStr, company, isFree);
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            }
        } catch (Exception e) {
            Log.i("wj", "请求失败 ：" + e.toString());
            // Timeouts, unreachable hosts and short replies all end here as "ERR4" with null
            // address and company.
            mOkCallback.callback("ERR4", null, null, false);
            return;
        }
        // This block is reached only for a non-200 status. The body's first line is posted as an
        // error report unless SelfInfo.IsNonetLogin is set. Exceptions here are swallowed, and on
        // this path the callback is never called.
        try {
            if (!SelfInfo.IsNonetLogin) {
                String erroStr = "Android:服务端错误:";
                BufferedReader r = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
                String getStr = r.readLine();
                erroStr += getStr;
                CommonHelper.postErrorMessage(erroStr);
            }
        } catch (Exception e) {
        }
    }

    /**
     * result is the first "@" field of the reply, or "ERR4" for a local failure; ip and company
     * are null for the error statuses.
     */
    public interface OkCallback {
        void callback(String result, String ip, String company, boolean isFree);
    }

}
