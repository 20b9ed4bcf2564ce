/*
 * Shows a loading dialog and closes it on the back key or when a background countdown runs out.
 * show() stores the dialog and context in static fields and starts a thread that sleeps threadTime
 * milliseconds per tick. Each tick posts the remaining count, tagged with its dialog, to a static
 * Handler, which calls hide() once the count reaches zero. hide() sets flag and clears mDialog,
 * and later ticks check both. With the default 1000 ms, ticks post 9 down to -1, so the dialog
 * closes about 10 seconds after show().
 */
package com.lorbevio.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.PreferenceUtil;

public class ProcessDialogUi {

	private static int threadTime = 1000;
	private static Dialog mDialog;
	private static Context mcontext;
	private static boolean flag = false;
	// 获取当前的 线程通知
	private static Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what <= 0) {
				if (mcontext == null) {
					return;
				}
				if (2121 == PreferenceUtil.getInt(mcontext, "gameId")) {
					return;
				}
				// flag is true once hide() has run, so the later tick is dropped, and so is a tick
				// from an earlier show().
				if (flag || msg.obj != mDialog) {
					return;
				}
				hide();
			}
		}

	};

	public static void hide() {

		if (2131 == PopApi.getGameId()) {
			return;
		}
		try {
			if (mDialog != null) {
				flag = true;
				mDialog.hide();
				mDialog.dismiss();
				mDialog = null;
			}
		} catch (Exception e) {
			Log.e("SDK", "dialog hide error:" + e.getMessage());
		} finally {
			// Runs even if dismiss throws, so later ticks still treat the dialog as gone.
			flag = true;
			mDialog = null;
		}
	}

	public static boolean isShowing() {

		if (2131 == PopApi.getGameId()) {
			return flag;
		}
		if (mDialog != null) {
			return mDialog.isShowing();
		} else {
			return false;
		}
	}

	public static void setThreadTime(int tkTime) {
		threadTime = tkTime;
	}

	public static void show(Context context) {
		if (2131 == PopApi.getGameId()) {
			return;
		}
		mcontext = context;
		mDialog = new AlertDialog.Builder(context).create();
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);

		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				Log.d("SDK", "0");

				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Log.d("SDK", "1");
					hide();

				} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					Log.d("SDK", "2");
					return true;
				} else {
					Log.d("SDK", "3");
					return false; // 默认返回 false
				}
				// Back is consumed here, so the dialog's own cancel handling does not also run.
				return true;

			}

		});
		mDialog.show();
		mDialog.setContentView(R.layout.pop_loading_process_dialog_anim);

		final Dialog shown = mDialog;
		new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 10; i >= 0; i--) {
					try {

						Log.d("SDK", "M-" + i);
						Thread.sleep(threadTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// the remaining count after this tick
					Message msg = new Message();
					msg.what = i - 1;
					msg.obj = shown;
					handler.sendMessage(msg);
				}
			}
		}).start();
		flag = false;
	}
}
