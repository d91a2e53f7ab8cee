/*
 * Popup menu that lists one button per XtMenu, each wired to the same shared click listener. The
 * constructor stores the menus and the listener, then init inflates the container, adds a row for
 * each menu and sets the window height from the row count.
 */
package com.dornemex.eas.eclite.ui.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.melvenix.android.util.CameraUtil;
import com.dornemex.eas.eclite.model.XtMenu;
import com.renhe.yzj.R;

import java.util.List;

public class MenuPopupWindow extends PopupWindow {

	
	private View view;
	
	private Activity activity;
	
	private LayoutInflater mLayoutInflater;
	
	private List<XtMenu> menus = null;
	
	private View.OnClickListener itemClickListener =  null;
	
	public MenuPopupWindow(Activity actvity, View.OnClickListener itemClickListener, List<XtMenu> menus) {
		super(actvity);
		this.activity = actvity;
		this.menus = menus;
		this.itemClickListener =itemClickListener;
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.popuStyle);
		setFocusable(false);
		setTouchable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.transparent_background));
		init();
	}

	/**
	 * measure(0, 0) passes an UNSPECIFIED spec for both axes, so the result is the content's
	 * natural width; it returns 0 if no view has been inflated.
	 */
	public int getMeasuredWidth() {
		if(view != null){
			view.measure(0, 0);
			return view.getMeasuredWidth();
		}
		return 0;
	}
	
	public void init(){
		mLayoutInflater = LayoutInflater.from(activity);
		view = mLayoutInflater.inflate(R.layout.xt_popu_menu_layout, null);
		
		LinearLayout mLayout = (LinearLayout) view.findViewById(R.id.rootLayout);
		
		// One params object is shared by all rows, giving each full width and an equal weighted
		// share of the container height.
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
		for(int i=0;i<menus.size();i++){
			XtMenu item = menus.get(i);
			View itemView = mLayoutInflater.inflate(R.layout.xt_menu_item_v, null);
			Button menuBtn = (Button) itemView.findViewById(R.id.menuBtn);
			ImageView divider = (ImageView) itemView.findViewById(R.id.divider);
			// Tagging the button with its XtMenu lets the shared listener tell which menu was
			// clicked from the view it receives.
			menuBtn.setTag(item);
			menuBtn.setText(item.getName());
			if(itemClickListener != null){
				menuBtn.setOnClickListener(itemClickListener);
			}
			divider.setVisibility(View.VISIBLE);
			// Every row shows its divider except the last one.
			if(i == (menus.size() -1)){
				divider.setVisibility(View.GONE);
			}
			itemView.setLayoutParams(mParams);
			mLayout.addView(itemView);
		}
		if(menus != null){
			// Height is the menu count times 44.5dp converted by CameraUtil.dip2px, replacing the
			// WRAP_CONTENT set in the constructor; for example, 3 menus give three times that
			// pixel value.
			setHeight(menus.size() * CameraUtil.dip2px(activity, 44.5f));
		}
		setContentView(view);
	}
}
