/*
 * Installs MultiDex support when the application is created.
 */
package com.rentenix.filemanager;

import android.app.Application;

import androidx.multidex.MultiDex;

public class App extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		MultiDex.install(this);
	}
}
