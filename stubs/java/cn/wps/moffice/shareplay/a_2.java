// Stand-in for the WPS Office shareplay SDK (cn.wps.moffice.shareplay), which is not served by Maven
// Central; the SDK ships shrunk, and these are the shrunk names the app calls.
// m = start a play of a file, n = join a play by code and password, bw = finish the play,
// bx = leave the play, by = ask for the play state, dispose = release; a_3 is the listener:
// o = play code and password received, x = connection code (0 connected, 1 closed), y = play state.
package cn.wps.moffice.shareplay;

import cn.wps.moffice.shareplay.exception.ShareplayException;

public interface a_2 {

    interface a_3 {
        void o(String code, String password);

        void x(int connCode);

        void y(int state);
    }

    void m(String file, String password) throws ShareplayException;

    void n(String code, String password) throws ShareplayException;

    void bw();

    void bx();

    void by();

    void dispose();
}
