/*
 * An activity that only shows the login mode selection layout.
 */
package com.seldanix.mobilely;

import android.app.Activity;
import android.os.Bundle;

public class TestClass extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_mode_selection);
	}

}
