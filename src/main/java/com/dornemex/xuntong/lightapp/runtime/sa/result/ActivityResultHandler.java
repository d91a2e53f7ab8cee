package com.dornemex.xuntong.lightapp.runtime.sa.result;

import android.content.Intent;

/**
 * Receives the result of an activity a JS operation started; true when it was this handler's.
 */
public interface ActivityResultHandler {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
