package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dornemex.eas.eclite.model.Me;
import com.renhe.yzj.R;

/**
 * Invites colleagues to the team: a text message with the invitation, sent to a number picked in
 * the messaging app.
 */
public class InviteLocalContactFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button invite = new Button(inflater.getContext());
        invite.setText(R.string.invite_colleague_by_sms);
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
                sms.putExtra("sms_body", getString(R.string.invite_colleague_message,
                        Me.get().name, Me.get().getCurrentCompanyName()));
                startActivity(sms);
            }
        });
        return invite;
    }
}
