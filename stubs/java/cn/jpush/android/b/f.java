// Stand-in for the JPush SDK's interface class (obfuscated name cn.jpush.android.b.f): a(...) sets
// the push alias. No push service here, so the alias is kept in the SharedPreferences file
// "jpush" under the key "alias", where a test can read it.
package cn.jpush.android.b;

import android.content.Context;

public class f {

	public interface AliasCallback {
		void onAliasSet(String alias);
	}

	public static void a(Context context, String alias, AliasCallback callback) {
		context.getSharedPreferences("jpush", Context.MODE_PRIVATE).edit()
				.putString("alias", alias).commit();
		if (callback != null) {
			callback.onAliasSet(alias);
		}
	}
}
