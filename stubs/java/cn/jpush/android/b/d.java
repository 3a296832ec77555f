// Stand-in for the JPush SDK's activity base class (obfuscated name cn.jpush.android.b.d), which
// AppStartActivity extends. No JPush service here: the lifecycle passes straight to Activity.
package cn.jpush.android.b;

import android.app.Activity;

public class d extends Activity {
}
