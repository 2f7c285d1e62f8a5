package d.a.a.d;

/**
 * KineticNotificationService が読む Intent のキーと通知のタイトル
 */
public class u0 {
	/** 起動する Activity のクラス名 */
	public static final String l = "launch_class";
	/** アイコン (int) */
	public static final String m = "icon";
	/** ティッカー文字列 */
	public static final String n = "ticker";
	/** 付加情報（読まれるが使われない） */
	public static final String o = "extra";
	/** 通知のタイトル */
	public static final String b_4 = "itsuali";
}
