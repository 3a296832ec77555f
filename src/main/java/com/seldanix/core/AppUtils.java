/*
 * Static helpers with no shared state: string preferences, the active network, the WeChat API, a
 * loading dialog, region names from the region database, the initial letter of a name, EXIF
 * rotation and two format checks.
 */
package com.seldanix.core;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldanix.database.RawDatabaseLoader;
import com.seldanix.mobilely.R;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 公共工具类：用户信息存取（"PersonInfo"）、网络、对话框、微信、地区名等
 */
public final class AppUtils {

	private static final String PERSON_INFO = "PersonInfo";
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";

	/**
	 * GB2312 area-position codes where each initial letter starts (I, U and V start no syllable).
	 */
	private static final int[] LETTER_STARTS = { 1601, 1637, 1833, 2078, 2274,
			2302, 2433, 2594, 2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858,
			4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };
	/**
	 * The 23 letters pair with the first 23 entries of LETTER_STARTS; the 24th entry only closes
	 * Z's range, so index i + 1 stays in bounds.
	 */
	private static final String LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ";

	private AppUtils() {
	}

	/**
	 * Reads a value from "PersonInfo"; a missing key gives "".
	 */
	public static String getPreference(Context context, String key) {
		// Unlike savePreference, the file here is always "PersonInfo".
		return context.getSharedPreferences(PERSON_INFO, Context.MODE_PRIVATE)
				.getString(key, "");
	}

	public static void savePreference(Context context, String fileName,
			String key, String value) {
		// A value saved under another fileName is not seen by getPreference.
		SharedPreferences.Editor editor = context.getSharedPreferences(
				fileName, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * @return 0 no network, 1 wifi, 2 mobile wap, 3 mobile net
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		// Mobile connections are split by their extra info: one containing "wap" in any case gives
		// 2, anything else, null included, gives 3.
		String extra = info.getExtraInfo();
		if (extra != null && extra.toLowerCase().contains("wap")) {
			return 2;
		}
		return 3;
	}

	public static IWXAPI getWxApi(Context context) {
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
		api.registerApp(WX_APP_ID);
		return api;
	}

	/**
	 * WeChat login is offered, through LoginModeActivity, only when WeChat is installed.
	 */
	public static boolean shouldShowLoginMode(Context context) {
		// Builds and registers a new API object on every call.
		return getWxApi(context).isWXAppInstalled();
	}

	public static String getImei(Context context) {
		TelephonyManager manager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return manager.getDeviceId();
	}

	public static Dialog createLoadingDialog(Context context, String message) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(message);
		layout.addView(text);

		Dialog dialog = new Dialog(context, R.style.MyDialog);
		// Back cannot close it, so the caller must dismiss it.
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		return dialog;
	}

	public static int getScreenWidth(Resources resources) {
		return resources.getDisplayMetrics().widthPixels;
	}

	public static String getStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Name of a province, city or district in the region database, or "" when the id is unknown.
	 */
	public static String getRegionName(Context context, String id) {
		String name = "";
		RawDatabaseLoader loader = new RawDatabaseLoader(context);
		loader.openDatabase();
		SQLiteDatabase db = loader.getDatabase();
		try {
			Cursor cursor = db.rawQuery(
					"SELECT * FROM zsly_province_city WHERE id=?",
					new String[] { id });
			if (cursor.moveToFirst()) {
				// The name is the row's third column; an id with no row leaves "".
				name = cursor.getString(2);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		loader.closeDatabase();
		return name;
	}

	public static String buildAddress(Context context, String provinceId,
			String cityId, String districtId) {
		// Each id opens and closes the database on its own; names are joined with no separator.
		return getRegionName(context, provinceId)
				+ getRegionName(context, cityId)
				+ getRegionName(context, districtId);
	}

	/**
	 * Upper-case initial of a name: the letter itself for Latin letters, the pinyin initial for
	 * common Chinese characters, otherwise "#".
	 */
	public static String getFirstLetter(String name) {
		if (name == null || name.length() == 0) {
			return "#";
		}
		char c = name.charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return String.valueOf(Character.toUpperCase(c));
		}
		try {
			byte[] bytes = String.valueOf(c).getBytes("GB2312");
			// Only characters with a two-byte GB2312 encoding are looked up; others give "#".
			if (bytes.length == 2) {
				// Each byte minus 160 gives area and position, e.g. bytes 0xB0 0xA1 give (176 -
				// 160) * 100 + (161 - 160) = 1601, the start of A.
				int code = ((bytes[0] & 0xff) - 160) * 100 + (bytes[1] & 0xff) - 160;
				// Ranges are half-open, so 1637 maps to B, not A; codes below 1601 or from 5590 on
				// match no letter and give "#".
				for (int i = 0; i < LETTERS.length(); i++) {
					if (code >= LETTER_STARTS[i] && code < LETTER_STARTS[i + 1]) {
						return String.valueOf(LETTERS.charAt(i));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "#";
	}

	/**
	 * Rotation in degrees recorded in a picture's EXIF data.
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Any other orientation, and any read error, gives 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
		// Returns the same object when there is nothing to rotate; otherwise a new rotated bitmap,
		// leaving the original as it is.
		if (bitmap == null || degree == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	public static boolean isNumeric(String str) {
		// An optional minus, digits and an optional fraction: "-12.5" passes, "1." and "+3" fail.
		return str != null && str.matches("-?\\d+(\\.\\d+)?");
	}

	public static boolean isPhoneNumber(String str) {
		// Exactly eleven digits, the first being 1, with no spaces or prefix.
		return str != null && str.matches("1\\d{10}");
	}
}
