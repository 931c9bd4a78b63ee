package jeez.pms.bean;

import jeez.pms.mobilesys.BaseActivity;

/**
 * A screen on the knowledge-folder path: its title and the activity showing it.
 */
public class FilePath {

	private String title;
	private BaseActivity activity;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public BaseActivity getActivity() {
		return activity;
	}

	public void setActivity(BaseActivity activity) {
		this.activity = activity;
	}
}
