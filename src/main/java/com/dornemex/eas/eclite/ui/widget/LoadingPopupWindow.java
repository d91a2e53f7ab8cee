/*
 * Full-width popup showing the loading layout, which closes itself 2 seconds after each show call.
 * Each overridden show method schedules a delayed runnable, which sends a message to the handler,
 * and the handler's handleMessage dismisses the window.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.renhe.yzj.R;

public class LoadingPopupWindow extends PopupWindow {

	private Activity activity;
	
	private LayoutInflater mLayoutInflater;
	
	public LoadingPopupWindow(Activity actvity) {
		super(actvity);
		this.activity= actvity;
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Not focusable and ignores outside touches; ColorDrawable(0) gives a fully transparent
		// background.
		setFocusable(false);
		setTouchable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(0));
		mLayoutInflater = LayoutInflater.from(this.activity);
		View v = mLayoutInflater.inflate(R.layout.loading, null);
		setContentView(v);
	}

	/**
	 * Created with no Looper argument, so it uses the looper of the thread that constructs the
	 * popup, and dismiss runs on that thread.
	 */
	private Handler handler =new Handler(){
		public void handleMessage(Message msg) {
			dismiss();
		}
	};
	
	/**
	 * 2秒后自动关闭
	 */
	public void scheduleAutoDismiss(){
		// Each call queues its own timer, so showing twice within 2 seconds leads to two dismiss
		// calls.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 2000);
	}

	@Override
	public void showAsDropDown(View v) {
		super.showAsDropDown(v);
		scheduleAutoDismiss();
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		scheduleAutoDismiss();
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		scheduleAutoDismiss();
	}
}
