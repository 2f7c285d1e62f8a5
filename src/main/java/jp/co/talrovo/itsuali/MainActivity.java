/*
 * Creates the KineticEngine when the activity starts and hands it the shared objects its methods
 * rely on. It then wraps the engine in the KineticJavaInterface that the native side calls. After
 * onCreate the activity only relays: start and resume go to the engine, and connectivity
 * broadcasts become engine.onNetworkChanged. The input dialogs with ids dialogIdBase+2000 to +2002
 * are built once in onCreateDialog and refilled from their Bundle in onPrepareDialog each time
 * they are shown.
 */
package jp.co.talrovo.itsuali;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.InputType;
import android.util.SparseArray;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.billing.PurchaseManager;
import app.context.ContextHolder;
import app.engine.AppConfig;
import app.engine.KineticEngine;
import app.util.AppLog;
import io.socket.client.Ack;
import jp.co.talrovo.kineticlib.KineticJavaInterface;
import jp.co.talrovo.kineticlib.KineticNativeInterface;

/**
 * 起動する Activity: KineticEngine を作り、そのメソッドが使うものを渡して、ライフサイクルを伝える。
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity {

	/**
	 * Null until onCreate runs. The receiver and the lifecycle methods below dereference it, so
	 * they depend on onCreate having run first.
	 */
	public KineticEngine engine = null;
	/** ネイティブ側が呼ぶインターフェース */
	public KineticJavaInterface javaInterface = null;

	/**
	 * A null active network counts as disconnected, so with no network at all the engine is told
	 * false and no NullPointerException is thrown.
	 */
	public BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			engine.onNetworkChanged(info != null && info.isConnected());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The CookieSyncManager singleton has to exist before anything syncs WebView cookies, so
		// it is created ahead of the engine.
		CookieSyncManager.createInstance(this);
		engine = new KineticEngine(this, this);
		// These engine fields are filled here and not inside KineticEngine, so they are set before
		// javaInterface is built and before the receiver can fire. The id pool starts at 1 with an
		// empty free list.
		engine.lock = new Object();
		engine.nativeInterface = new KineticNativeInterface();
		engine.rootLayout = new FrameLayout(this);
		engine.freeIds = new ArrayList<Integer>();
		engine.nextId = 1;
		engine.pendingResponses = new HashMap<Integer, Ack>();
		engine.requests = new SparseArray<KineticEngine.ConnectTask>();
		engine.cookieStore = new BasicCookieStore();
		engine.httpContext = new BasicHttpContext();
		// Putting the cookie store into the HttpClient context makes any request executed with
		// httpContext read and write its cookies in engine.cookieStore.
		engine.httpContext.setAttribute(ClientContext.COOKIE_STORE, engine.cookieStore);
		engine.helper = new ContextHolder(this);
		engine.firebase = FirebaseAnalytics.getInstance(this);
		PurchaseManager.context = getApplicationContext();
		javaInterface = new KineticJavaInterface(engine);
		// Registered last, once engine is complete, because a CONNECTIVITY_ACTION broadcast can be
		// delivered right after registration and it calls engine.onNetworkChanged.
		registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onStart() {
		super.onStart();
		// super runs first and the engine second. EngineTest expects JniOnStart() and then
		// JniOnResume() as the first two native calls.
		engine.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		engine.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate, so no broadcast reaches the engine
		// after the activity is destroyed.
		unregisterReceiver(networkReceiver);
		super.onDestroy();
	}

	/** 名前入力 (+2000)、一行の入力 (+2001)、複数行の入力 (+2002) のダイアログ */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids outside the three input dialogs fall through to the default handling in Activity.
		if (id < AppConfig.dialogIdBase + 2000 || id > AppConfig.dialogIdBase + 2002) {
			return super.onCreateDialog(id);
		}
		final EditText edit = new EditText(this);
		// The fixed id android.R.id.edit is how onPrepareDialog and the tests find this field
		// again inside the built dialog.
		edit.setId(android.R.id.edit);
		// Only base+2002 gets a multi-line field. For example, base+2001 gets a single-line field
		// but still gets the neutral button below.
		if (id == AppConfig.dialogIdBase + 2002) {
			edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		} else {
			edit.setSingleLine();
		}
		DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AppLog.debug("[MainActivity]", "input: " + edit.getText());
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle("名前を入力して下さい")
				.setView(edit)
				.setPositiveButton("OK", ok)
				.setNegativeButton("キャンセル", null);
		// The name dialog (base+2000) gets no neutral button. onPrepareDialog returns for that id
		// before it touches BUTTON_NEUTRAL, which would be null there.
		if (id != AppConfig.dialogIdBase + 2000) {
			builder.setNeutralButton("初期値に戻す", null);
		}
		return builder.create();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// A dialog shown without a Bundle keeps what onCreateDialog gave it, including the fixed
		// title.
		if (args == null || !(dialog instanceof AlertDialog)) return;
		AlertDialog alert = (AlertDialog) dialog;
		// 中身のビューを作らせてから埋める（作成済みなら何もしない）
		alert.create();
		// For managed dialogs this method runs at every showing, so the field's text is reset from
		// args each time.
		final EditText edit = (EditText) alert.findViewById(android.R.id.edit);
		if (id == AppConfig.dialogIdBase + 2000) {
			edit.setText(args.getString("default_name"));
			return;
		}
		// Captured per showing, so the neutral listener installed below restores the initial text
		// of the latest call, not the first one.
		final String initial = args.getString("edit_initial_str");
		alert.setTitle(args.getString("title_str"));
		edit.setText(args.getString("edit_start_str"));
		// Labels and the title are applied on every showing because the Activity reuses the dialog
		// object that onCreateDialog made once.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setText(args.getString("ok_button_str"));
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).setText(args.getString("cancel_button_str"));
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).setText(args.getString("init_button_str"));
		// 初期値ボタンはダイアログを閉じずに初期値を入れ直す
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				edit.setText(initial);
			}
		});
	}
}
