package jeez.pms.chat.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

/**
 * The chat screen's prompt to open the app permission settings (shown when a voice clip could
 * not be read). The positive button opens the application settings page, the negative one just
 * closes the dialog.
 */
public class AlertDialog extends android.app.AlertDialog {

	public AlertDialog(Context context) {
		super(context);
	}

	public void setPositionButton(String text) {
		setButton(BUTTON_POSITIVE, text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
				getContext().startActivity(intent);
				dismiss();
			}
		});
	}

	public void setNegativeButton(String text) {
		setButton(BUTTON_NEGATIVE, text, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismiss();
			}
		});
	}
}
