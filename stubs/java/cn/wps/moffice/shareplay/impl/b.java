// Stand-in for the WPS Office shareplay SDK (cn.wps.moffice.shareplay.impl), which is not served by Maven
// Central. A plain in-process play: no WPS program is driven. Starting hands out a code and password,
// joining reports a connection, and finishing or leaving reports the matching end state.
package cn.wps.moffice.shareplay.impl;

import android.content.Context;
import android.text.TextUtils;

import cn.wps.moffice.shareplay.a_2;
import cn.wps.moffice.shareplay.exception.ShareplayException;

import java.util.Random;

public class b implements a_2 {

    /** Play states reported through a_3.y. */
    private static final int STATE_PLAYING = 1;
    private static final int STATE_FINISHED = 2;
    private static final int STATE_LEFT = 4;

    private final a_3 listener;
    private final Random random = new Random();
    private boolean playing;

    public b(Context context, a_3 listener) {
        this.listener = listener;
    }

    @Override
    public void m(String file, String password) throws ShareplayException {
        if (TextUtils.isEmpty(file)) {
            throw new ShareplayException("no file to play");
        }
        playing = true;
        listener.o(String.valueOf(100000 + random.nextInt(900000)),
                password != null ? password : String.valueOf(1000 + random.nextInt(9000)));
        listener.x(0);
    }

    @Override
    public void n(String code, String password) throws ShareplayException {
        if (TextUtils.isEmpty(code)) {
            throw new ShareplayException("no play code");
        }
        playing = true;
        listener.x(0);
        listener.y(STATE_PLAYING);
    }

    @Override
    public void bw() {
        playing = false;
        listener.y(STATE_FINISHED);
    }

    @Override
    public void bx() {
        playing = false;
        listener.y(STATE_LEFT);
    }

    @Override
    public void by() {
        listener.y(playing ? STATE_PLAYING : STATE_LEFT);
    }

    @Override
    public void dispose() {
        playing = false;
        listener.x(1);
    }
}
