/*
 * Checks, through the given PackageManager, whether the package jeez.pms.mobilesys holds both the
 * external-storage read and write permissions; judgeAuthorityBelowApi23 returns true only when
 * both checks give PERMISSION_GRANTED, and false otherwise.
 */
package jeez.pms.authoritymanager;

import android.Manifest;
import android.content.pm.PackageManager;

/**
 * 权限管理类
 */
public class AuthorityManger {

	/**
	 * 检测API版本低于23时的权限
	 */
	public static boolean judgeAuthorityBelowApi23(PackageManager pm) {
		int readPermission = pm.checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE,
				"jeez.pms.mobilesys");
		int writePermission = pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				"jeez.pms.mobilesys");
		if ((readPermission == pm.PERMISSION_GRANTED) && (writePermission == pm.PERMISSION_GRANTED)) {
			return true;
		}else {
			return false;
		}
	}
	
	/**
	 * 检测API版本大于或等于23时的权限
	 */
	public static void judgeAuthorityAboveApi23() {
		
	}
}
