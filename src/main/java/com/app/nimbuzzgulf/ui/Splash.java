/*
 * Loads Config before anything else, then starts HomeSIP with this launch's extras, such as
 * number_call, and finishes so Back does not return to it.
 */
package com.app.nimbuzzgulf.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.app.nimbuzzgulf.config.Config;

/** The launcher: loads the config and opens the home screen with this intent's extras. */
public class Splash extends Activity {
	public static int splashSetting;
	/** False until the home screen's first resume in this process. */
	public static boolean started;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Config.load(this);
		startActivity(new Intent(this, HomeSIP.class).putExtras(getIntent()));
		finish();
	}
}
