// Stand-in for the JPush SDK's interface class (cn.jpush.android.api.JPushInterface): setAlias(...)
// sets the push alias. No push service here, so the alias is kept in the SharedPreferences file
// "jpush" under the key "alias", where a test can read it.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setAlias(Context context, String alias, TagAliasCallback callback) {
		context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
				.putString("alias", alias).commit();
		if (callback != null) {
			// Called at once with 0; JPush answers later, from its service.
			callback.gotResult(0, alias, null);
		}
	}
}
