package com.galvonex.contact.xtuserinfo;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.userdetail.PersonDetailBottomBar;
import com.melvenix.android.ui.SwipeBackActivity;
import com.renhe.yzj.R;

/**
 * A person's card: name and department from the header extra or the cache (userId), and the
 * bottom bar with message, call and the external-friend actions. Opened from a chat
 * ("ParentActivityName" ChatActivity), sending a message returns to that chat; "showApplyBar"
 * offers accepting or refusing the person's friend application.
 */
public class XTUserInfoFragmentNewActivity extends SwipeBackActivity {

    private PersonDetailBottomBar bottomBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_xtuserinfo_new);
        initActionBar(this);
        final String userId = getIntent().getStringExtra("userId");
        Object header = getIntent().getSerializableExtra("header");
        PersonDetail person = header instanceof PersonDetail ? (PersonDetail) header : Cache.getPersonById(userId);

        bottomBar = new PersonDetailBottomBar(this);
        bottomBar.init(userId, header instanceof HeaderController.Header ? (HeaderController.Header) header : null,
                person == null ? "" : person.name,
                "ChatActivity".equals(getIntent().getStringExtra("ParentActivityName")) ? 1 : 0,
                false, getIntent().getBooleanExtra("showApplyBar", false), false);
        bottomBar.setActionListener(new PersonDetailBottomBar.PersonDetailActionListener() {
            @Override
            public void refreshPersonDetail(PersonDetail personDetail) {
                PersonDetail cached = personDetail == null ? null : Cache.getPersonById(personDetail.id);
                showPerson(cached != null ? cached : personDetail);
            }

            @Override
            public void notifyUpdated(boolean isUpdated) {
                setResult(isUpdated ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            }
        });
        showPerson(person);
    }

    private void showPerson(PersonDetail person) {
        if (person != null) {
            ((TextView) findViewById(R.id.tv_name)).setText(person.name);
            ((TextView) findViewById(R.id.tv_department)).setText(person.department);
        }
        bottomBar.setPersonDetail(person);
        // The bar starts with its buttons disabled; they work once a person is shown.
        bottomBar.moveButton.setEnabled(person != null);
        bottomBar.voipButton.setEnabled(person != null);
    }
}
