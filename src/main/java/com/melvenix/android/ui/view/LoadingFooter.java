package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer of a paged list: a spinner while the next page loads, a text when there is no more,
 * nothing when idle.
 */
public class LoadingFooter {

    public enum State {
        Idle, Loading, TheEnd
    }

    private final LinearLayout view;
    private final ProgressBar progressBar;
    private final TextView textView;
    private State state = State.Idle;

    public LoadingFooter(Context context) {
        view = new LinearLayout(context);
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        progressBar = new ProgressBar(context);
        textView = new TextView(context);
        view.addView(progressBar);
        view.addView(textView);
        setState(State.Idle);
    }

    public View getView() {
        return view;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
        view.setVisibility(state == State.Idle ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        textView.setVisibility(state == State.TheEnd ? View.VISIBLE : View.GONE);
    }

    public void setLoadingColor(int color) {
        textView.setTextColor(color);
    }

    public void setTheEndText(String text) {
        textView.setText(text);
    }

    public void setTheEndText(int textRes) {
        textView.setText(textRes);
    }

    public void setTheEndMessage(String text) {
        setTheEndText(text);
    }

    public void setTheEndMessage(int textRes) {
        setTheEndText(textRes);
    }
}
