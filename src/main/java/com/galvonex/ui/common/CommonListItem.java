package com.galvonex.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A settings or list row of one of three kinds, made on first use: a single line (title, content,
 * right text and arrow), a person row ({@link ContactInfoHolder}) or a small section title.
 */
public class CommonListItem extends FrameLayout {

    private SingleHolder singleHolder;
    private ContactInfoHolder contactInfoHolder;
    private SmallTitleHolder smallTitleHolder;

    public CommonListItem(Context context) {
        this(context, null);
    }

    public CommonListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // A row whose caller never sets its title takes it from the layout's android:title.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        if (a.getText(0) != null) {
            getSingleHolder().setTitle(a.getText(0).toString());
        }
        a.recycle();
    }

    private void show(View part) {
        removeAllViews();
        addView(part, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public SingleHolder getSingleHolder() {
        if (singleHolder == null) {
            singleHolder = new SingleHolder(getContext());
        }
        if (singleHolder.root.getParent() != this) {
            show(singleHolder.root);
        }
        return singleHolder;
    }

    public ContactInfoHolder getContactInfoHolder() {
        if (contactInfoHolder == null) {
            contactInfoHolder = new ContactInfoHolder(getContext());
        }
        if (contactInfoHolder.getView().getParent() != this) {
            show(contactInfoHolder.getView());
        }
        return contactInfoHolder;
    }

    public SmallTitleHolder getSmallTitleHolder() {
        if (smallTitleHolder == null) {
            smallTitleHolder = new SmallTitleHolder(getContext());
        }
        if (smallTitleHolder.titleView.getParent() != this) {
            show(smallTitleHolder.titleView);
        }
        return smallTitleHolder;
    }

    /**
     * A one-line row: title, content, right text and arrow.
     */
    public static class SingleHolder {
        final LinearLayout root;
        private final TextView titleView;
        private final TextView contentView;
        private final TextView rightView;
        private final TextView arrowView;

        SingleHolder(Context context) {
            root = new LinearLayout(context);
            root.setGravity(Gravity.CENTER_VERTICAL);
            titleView = new TextView(context);
            contentView = new TextView(context);
            rightView = new TextView(context);
            arrowView = new TextView(context);
            arrowView.setText(">");
            root.addView(titleView);
            root.addView(contentView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(rightView);
            root.addView(arrowView);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public void setContentText(String text) {
            contentView.setText(text);
        }

        public String getContentText() {
            return contentView.getText().toString();
        }

        public TextView getContentTextView() {
            return contentView;
        }

        public void setRightText(String text) {
            rightView.setText(text);
        }

        public void setArrowVisibility(int visibility) {
            arrowView.setVisibility(visibility);
        }
    }

    /**
     * A small grey section title.
     */
    public static class SmallTitleHolder {
        final TextView titleView;

        SmallTitleHolder(Context context) {
            titleView = new TextView(context);
            titleView.setTextSize(12);
        }

        public void setTitle(String title) {
            titleView.setText(title);
        }

        public void setTitle(int titleRes) {
            titleView.setText(titleRes);
        }
    }
}
