package jp.co.talrovo.kineticlib;

import app.engine.AppConfig;

/**
 * KineticNotificationService が読む Intent のキーと通知のタイトル
 */
public class NotificationExtras {
	/** 起動する Activity のクラス名 */
	public static final String LAUNCH_CLASS = "launch_class";
	/** アイコン (int) */
	public static final String ICON = "icon";
	/** ティッカー文字列 */
	public static final String TICKER = "ticker";
	/** 付加情報（読まれるが使われない） */
	public static final String EXTRA = "extra";
	/** 通知のタイトル */
	public static final String TITLE = AppConfig.APP_NAME;
}
