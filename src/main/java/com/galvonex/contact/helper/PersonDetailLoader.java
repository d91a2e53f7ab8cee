package com.galvonex.contact.helper;

import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonDao;

/**
 * Loads a person's detail from the local store off the main thread and answers on the main
 * thread; null when the person is unknown.
 */
public class PersonDetailLoader {

    public interface Callback {
        void onResult(PersonDetail personDetail);
    }

    public void load(final String personId, final Callback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PersonDetail detail = PersonDao.getInstance().getPersonDetail(personId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(detail);
                    }
                });
            }
        }).start();
    }
}
