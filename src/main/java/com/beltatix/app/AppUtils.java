/*
 * Reads this app's package name and version code from the Android package manager, for any caller
 * that holds a Context.
 */
package com.beltatix.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Middleware for extracting basic informations from package manager
 */
public class AppUtils {
	public static String getPackageName(Context appContext) {
		return appContext.getPackageName();
	}

	/**
	 * Returns 0 when the package manager cannot find the app's own package, after printing the
	 * stack trace.
	 */
	public static int getCurrentVersion(Context appContext) {
		int code = 0;
		PackageInfo info;

		try {
			info = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0);
			code = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

}
