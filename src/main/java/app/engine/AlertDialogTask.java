/*
 * Shows a message box with a single OK button on the engine's activity, built when the task runs
 * on the UI thread.
 */
package app.engine;

import android.app.AlertDialog;

/**
 * メッセージと OK ボタンのダイアログ（UI スレッドで実行）
 */
public class AlertDialogTask implements Runnable {
	public final KineticEngine engine;
	public final String message;

	public AlertDialogTask(KineticEngine engine, String message) {
		this.engine = engine;
		this.message = message;
	}

	@Override
	public void run() {
		// A null click listener means tapping OK only dismisses the dialog.
		new AlertDialog.Builder(engine.activity)
				.setMessage(message)
				.setPositiveButton("OK", null)
				.show();
	}
}
