package com.galvonex.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dornemex.eas.eclite.model.Me;
import com.renhe.yzj.R;

/**
 * Invites outside friends: my contact card as text, shared through any app.
 */
public class InviteExtfriendFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Button invite = new Button(inflater.getContext());
        invite.setText(R.string.invite_extfriend_share);
        invite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, getString(R.string.invite_extfriend_message, Me.get().name));
                startActivity(Intent.createChooser(share, null));
            }
        });
        return invite;
    }
}
