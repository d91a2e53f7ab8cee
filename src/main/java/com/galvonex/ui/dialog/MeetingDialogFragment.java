package com.galvonex.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.melvenix.android.util.CollectionUtils2;
import com.renhe.yzj.R;

/**
 * The meetings' confirm dialog: a title, an optional tip, and either one button (SINGLE) or
 * cancel/confirm (DOUBLE). Texts travel in the arguments; the click listeners live with the instance.
 */
public class MeetingDialogFragment extends DialogFragment {
    public static final String TAG = "MeetingDialogFragment";

    private static final String ARG_TITLE = "title";
    private static final String ARG_TIP = "tip";
    private static final String ARG_SURE = "sure";
    private static final String ARG_SINGLE = "single";

    public enum ProcessType {
        SINGLE, DOUBLE
    }

    private Builder.DialogClickListener leftListener;
    private Builder.DialogClickListener rightListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString(ARG_TITLE));
        String tip = args.getString(ARG_TIP);
        if (!TextUtils.isEmpty(tip)) {
            builder.setMessage(tip);
        }
        String sure = args.getString(ARG_SURE);
        builder.setPositiveButton(TextUtils.isEmpty(sure) ? CollectionUtils2.getString(R.string.btn_dialog_ok) : sure,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (rightListener != null) {
                            rightListener.onClick(MeetingDialogFragment.this);
                        }
                    }
                });
        if (!args.getBoolean(ARG_SINGLE)) {
            builder.setNegativeButton(CollectionUtils2.getString(R.string.btn_dialog_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (leftListener != null) {
                        leftListener.onClick(MeetingDialogFragment.this);
                    }
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onDestroyView() {
        // The retained dialog would be dismissed with its view on re-creation, which removes it.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    public static class Builder {

        public interface DialogClickListener {
            void onClick(MeetingDialogFragment fragment);
        }

        public interface OnRightClickListener {
            void onRightClick(MeetingDialogFragment fragment);
        }

        private String title;
        private String tip;
        private String sure;
        private ProcessType processType = ProcessType.DOUBLE;
        private DialogClickListener leftListener;
        private DialogClickListener rightListener;

        public Builder setTitle(@StringRes int title) {
            return setTitle(CollectionUtils2.getString(title));
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setTip(@StringRes int tip) {
            this.tip = CollectionUtils2.getString(tip);
            return this;
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return this;
        }

        public Builder setSure(@StringRes int sure) {
            this.sure = CollectionUtils2.getString(sure);
            return this;
        }

        public Builder setProcessType(ProcessType processType) {
            this.processType = processType;
            return this;
        }

        public Builder setOnLeftClickListener(DialogClickListener listener) {
            this.leftListener = listener;
            return this;
        }

        public Builder setOnRightClickListener(DialogClickListener listener) {
            this.rightListener = listener;
            return this;
        }

        public Builder setOnRightClickListener(final OnRightClickListener listener) {
            this.rightListener = new DialogClickListener() {
                @Override
                public void onClick(MeetingDialogFragment fragment) {
                    listener.onRightClick(fragment);
                }
            };
            return this;
        }

        public MeetingDialogFragment create() {
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, title);
            args.putString(ARG_TIP, tip);
            args.putString(ARG_SURE, sure);
            args.putBoolean(ARG_SINGLE, processType == ProcessType.SINGLE);
            MeetingDialogFragment fragment = new MeetingDialogFragment();
            fragment.setArguments(args);
            // Kept across the activity's re-creation (rotation), so its listeners stay with it.
            fragment.setRetainInstance(true);
            fragment.leftListener = leftListener;
            fragment.rightListener = rightListener;
            return fragment;
        }
    }
}
