/*
 * Wraps an inflated loading footer and maps three states onto it. Loading shows only the progress
 * bar. TheEnd shows the text and fades it to full opacity. Idle hides the whole footer. setState
 * returns early when the state is unchanged, so repeated calls do nothing.
 */
package com.galvonex.todonoticenew.item;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galvonex.todo.res.R;

public class TodoNoticeItemFooter {
    /**
     * The footer is made visible before the switch, and only the default branch (Idle) hides it
     * again.
     */
    public void setState(State state) {
        if (this.state == state) {
            return;
        }

        this.state = state;
        footerView.setVisibility(View.VISIBLE);

        switch (state) {
            case Loading:
                textView.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case TheEnd:
                textView.setVisibility(View.VISIBLE);
                // The fade runs only above API 15. It uses a hardware layer and lasts the system
                // short animation time.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    textView.animate().withLayer().alpha(1)
                            .setDuration(animDuration);
                }
                progressBar.setVisibility(View.GONE);
                break;
            default:
                footerView.setVisibility(View.GONE);
                break;
        }
    }

    public enum State {
        Idle, TheEnd, Loading
    }

    protected State state = State.Idle;

    protected TextView textView;

    private ProgressBar progressBar;

    protected View footerView;

    private long animDuration;

    public State getState() {
        return state;
    }

    public View getView() {
        return footerView;
    }

    /**
     * The footer is inflated without a parent, so the root's layout attributes take effect only
     * once it is added to a container.
     */
    public TodoNoticeItemFooter(Context context) {
        footerView = LayoutInflater.from(context).inflate(
                R.layout.todo_loading_footer,null);

        // An empty listener makes the footer clickable, so taps on it are consumed and do nothing.
        footerView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // swallow clicks on the footer
            }
        });
        progressBar = (ProgressBar) footerView.findViewById(R.id.progressBar);
        textView = (TextView) footerView.findViewById(R.id.textView);
        animDuration = context.getResources().getInteger(
                android.R.integer.config_shortAnimTime);
        // state already starts as Idle, so this call returns at once. The explicit GONE on the
        // next line is what hides the footer initially.
        setState(State.Idle);
        footerView.setVisibility(View.GONE);
    }


}
