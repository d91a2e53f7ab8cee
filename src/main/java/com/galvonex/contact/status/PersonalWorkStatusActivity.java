package com.galvonex.contact.status;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.status.domain.StatusInfo;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.ui.SwipeBackActivity;
import com.renhe.yzj.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets my work status text; it is stored with my person detail and RESULT_OK is returned.
 */
public class PersonalWorkStatusActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PersonDetail detail = PersonDao.getInstance().getPersonDetail(Me.get().id);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        final EditText status = new EditText(this);
        if (detail != null && detail.workStatusJson != null) {
            status.setText(new StatusInfo(detail.workStatusJson).getStatus());
        }
        content.addView(status);
        Button save = new Button(this);
        save.setText(R.string.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detail != null) {
                    try {
                        detail.workStatusJson = new JSONObject().put("status", status.getText().toString()).toString();
                        PersonDao.getInstance().savePersonDetail(detail);
                    } catch (JSONException e) {
                        return;
                    }
                }
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
        content.addView(save);
        setContentView(content);
    }
}
