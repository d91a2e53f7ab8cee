package com.melvenix.android.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.renhe.yzj.R;

/**
 * The row over the chat list that shows while older messages load.
 */
public class LoadingHeader {

    public enum State {
        Idle, Loading, TheEnd
    }

    private View view;
    private State state = State.Idle;

    public LoadingHeader(Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.chat_loading_header, null);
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
        view.findViewById(R.id.loading_progress).setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
    }
}
