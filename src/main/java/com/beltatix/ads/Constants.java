/*
 * Holds string constants for the ad identifier and the remote version-check address.
 */
package com.beltatix.ads;

public class Constants {

	public static final String ADMOB_ID = "YOUR_ADMOB_ID";

	public static final String VERSION_CHECK_URL = "http://vendor.example/appversion/musicplayer.php";
}
