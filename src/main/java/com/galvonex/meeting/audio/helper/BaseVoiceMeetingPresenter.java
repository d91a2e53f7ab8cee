package com.galvonex.meeting.audio.helper;

import android.content.Intent;

/**
 * Lifecycle hooks with empty defaults, so subclasses override only the ones they need.
 */
public abstract class BaseVoiceMeetingPresenter {

    public void onPause() {

    }

    public void onResume() {

    }

    public void onStop() {

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onBackPressed() {

    }

    public void onDestroyView() {

    }
}
