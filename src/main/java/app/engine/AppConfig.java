/*
 * Shared constants: download defaults, the keys and channel for the notification alarm intent, and
 * the base for dialog IDs.
 */
package app.engine;

/**
 * アプリ共通の定数
 */
public class AppConfig {
	public static final String APP_NAME = "itsuali";
	public static final String USER_AGENT = "itsuali/1.0 (Linux; Android)";
	/** ダウンロード先が渡されなかったときの URL（この端末の上） */
	public static final String DEFAULT_URL = "http://localhost/data.zip";
	public static final int THREAD_COUNT = 1;
	/**
	 * 8192 bytes, that is 8 KiB.
	 */
	public static final int BUFFER_SIZE = 8192;
	/**
	 * 512 MiB in bytes: 512 × 1024 × 1024 = 536,870,912, which still fits in an int.
	 */
	public static final int MAX_SIZE = 512 * 1024 * 1024;

	/** 通知アラームの Intent */
	public static final String DATA_URI = "kinetic://notification";
	public static final String EXTRA_ID = "notification_id";
	public static final String EXTRA_NAME = "notification_name";
	public static final String EXTRA_URL = "notification_url";
	public static final String EXTRA_EXT = "notification_ext";
	public static final int NOTIFICATION_ID = 472387;
	public static final String NOTIFICATION_CHANNEL = "kinetic_notification";

	/** showDialog の ID の基点 */
	public static final int dialogIdBase = 0;
}
