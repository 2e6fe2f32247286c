package com.nordanex;

import android.app.Application;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

/**应用，用于加载公共so库**/
public class ShanZhaiApplication extends Application {
	public static final String TAG = "Me2DroidApplication";
	@Override
	public void onCreate() {
		super.onCreate();
			// The native library is loaded when the application process starts, before any
			// activity runs.
			System.loadLibrary("megjb");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

		// conn is unbound only once it has connected; nothing in this class binds it, and
		// unbinding an unbound connection throws.
		if (bound)
			unbindService(conn);
	}

	private boolean bound;

	private ServiceConnection conn = new ServiceConnection() {

		public void onServiceDisconnected(ComponentName name) {

			Log.i(TAG, "Me2DroidApplication.enclosing_method()");
		}

		public void onServiceConnected(ComponentName name, IBinder service) {
			bound = true;

			Log.i(TAG, "Me2DroidApplication.conn.new ServiceConnection() {...}.onServiceConnected()");
		}
	};
}
