package com.galvonex.guide.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.renhe.yzj.R;

/**
 * The workbench's first-use guide: one tip, dismissed by a tap.
 */
public class WorkBenchGuideDialog extends Dialog {

    private WorkBenchGuideDialog(Activity activity) {
        super(activity);
        TextView tip = new TextView(activity);
        tip.setText(R.string.workbench_guide_tip);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(tip);
    }

    public static WorkBenchGuideDialog create(Activity activity) {
        return new WorkBenchGuideDialog(activity);
    }
}
