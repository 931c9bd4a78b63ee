package jeez.pms.bean;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * The target file of the update download (UpdateService): createFile makes
 * &lt;external storage&gt;/Jeez-cache/&lt;name&gt;.apk when external storage is mounted and sets
 * isCreateFileSucess; updateFile is that file.
 */
public class FileUtil {

	public static File updateDir = null;
	public static File updateFile = null;
	public static boolean isCreateFileSucess;

	public static void createFile(String app_name) {
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			isCreateFileSucess = true;
			updateDir = new File(Environment.getExternalStorageDirectory() + "/Jeez-cache/");
			updateFile = new File(updateDir + "/" + app_name + ".apk");
			if (!updateDir.exists()) {
				updateDir.mkdirs();
			}
			if (!updateFile.exists()) {
				try {
					updateFile.createNewFile();
				} catch (IOException e) {
					isCreateFileSucess = false;
					e.printStackTrace();
				}
			}
		} else {
			isCreateFileSucess = false;
		}
	}
}
