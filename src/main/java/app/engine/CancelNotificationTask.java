/*
 * Cancels the reserved notification alarm by calling the engine's cancelAlarm with the engine's
 * own context.
 */
package app.engine;

/**
 * 予約した通知のアラームを取り消す（UI スレッドで実行）
 */
public class CancelNotificationTask implements Runnable {
	public final KineticEngine engine;

	public CancelNotificationTask(KineticEngine engine) {
		this.engine = engine;
	}

	@Override
	public void run() {
		engine.cancelAlarm(engine.context);
	}
}
