/*
 * Resolves a login server address on a worker thread and passes it to a loginCallback. A URL
 * containing Config.JEEZSOFT_COM has its host looked up through Config.DYNAMIC_SERVER_URL, and the
 * first response line replaces that host. The resulting Config is saved unless that lookup fails.
 */
package jeez.pms.common;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.text.MessageFormat;

public class DynamicDomainNameParse {

	private Context mContext;
	private String mUrl;
	private String mUserName;
	private String mPwd;

	public DynamicDomainNameParse(Context c, String url, String username,
			String pwd) {
		mUrl = url;
		mUserName = username;
		mPwd = pwd;
		mContext = c;
	}

	private boolean isParse() {
		return mUrl.toLowerCase().contains(Config.JEEZSOFT_COM);
	}

	public void connectoin(final loginCallback l){
		new Thread(new Runnable() {

			@Override
			public void run() {
				InputStream is = null;
				InputStreamReader isr = null;
				String url = mUrl;
				String proxyServer = "";
				// a failed lookup leaves the stored config unchanged
				boolean saveConfig = true;
				try {
					Config config = new Config();
					config.setServerName("");
					boolean shouldParse = isParse();
					if (shouldParse) {
						String preStr = mUrl;
						try {
							// For a URL of the form name:8080/x, subStr is name and url becomes
							// the fetched line plus :8080/x; with no ':' the substring throws and
							// mUrl is kept.
							String subStr = preStr.substring(0, preStr.indexOf(':'));

							URL urlb = new URL(MessageFormat.format(
										Config.DYNAMIC_SERVER_URL, subStr));

							is = urlb.openConnection().getInputStream();

							isr = new InputStreamReader(is);
								BufferedReader br = new BufferedReader(isr);
	
								proxyServer = br.readLine();

							url = proxyServer
									+ preStr.substring(preStr.indexOf(':'));
							config.setServerName(mUrl);
						} catch (Exception e) {
							url = mUrl;
							saveConfig = false;
						}
					}
					if (saveConfig) {
						CommonHelper.updateConfig(mContext, config);
					}
				} catch (Exception e) {				
				}
				if(l != null)
				{
					l.callBack(url, mUserName, mPwd);
				}
			}

		}).start();
	}
	
	/**
	 * Receives the resolved URL, or mUrl unchanged when no lookup ran or it failed, with the
	 * original user name and password.
	 */
	public static interface loginCallback {
		void callBack(String url, String username, String pwd);
	}
}
