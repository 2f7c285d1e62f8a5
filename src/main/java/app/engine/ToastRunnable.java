/*
 * Shows a long toast of the message on the engine activity's application context and logs it;
 * KineticEngine.showToast posts it to the UI thread.
 */
package app.engine;

import android.widget.Toast;

import app.util.AppLog;

/**
 * トースト掲示
 */
public class ToastRunnable implements Runnable {

	public final KineticEngine owner;
	public final String message; 

	public ToastRunnable(final KineticEngine engine, String message) {
		this.owner = engine;
		this.message = message;
	}

	@Override
	public void run() {
		Toast.makeText(owner.activity.getApplicationContext(), message, Toast.LENGTH_LONG).show();
		AppLog.debug("[KineticToast]", message);
	}
	
}
