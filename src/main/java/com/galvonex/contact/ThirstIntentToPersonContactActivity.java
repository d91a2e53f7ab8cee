package com.galvonex.contact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Takes a file handed over with ACTION_SEND (data: the file) and offers it to the apps that can send
 * it on to a person.
 */
public class ThirstIntentToPersonContactActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri file = getIntent().getData();
        if (file != null) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType(getIntent().getType() == null ? "*/*" : getIntent().getType());
            send.putExtra(Intent.EXTRA_STREAM, file);
            send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, null));
        }
        finish();
    }
}
