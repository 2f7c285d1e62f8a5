/*
 * Holds a name and four empty base classes that the billing result holders extend.
 */
package app.engine;

/**
 * 課金処理の設定と、その結果を受け取るホルダーの基底
 */
public class EngineSettings {
	public String name;

	public static class CheckItemBase {
	}

	public static class ItemInfoBase {
	}

	public static class PurchaseItemBase {
	}

	public static class UseItemBase {
	}
}
