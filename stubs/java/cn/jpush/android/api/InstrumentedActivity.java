// Stand-in for the JPush SDK's activity base class (cn.jpush.android.api.InstrumentedActivity),
// which AppStartActivity extends. No JPush service here: the lifecycle passes straight to Activity.
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
