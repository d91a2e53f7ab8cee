// Stands in for Tencent Mars' com.tencent.mars.app.AppLogic (not served): only the account info the IM
// SDK hands to the Mars service.
package com.tencent.mars.app;

public class AppLogic {

    public static class AccountInfo {
        public long uin;
        public String userName;

        public AccountInfo(long uin, String userName) {
            this.uin = uin;
            this.userName = userName;
        }
    }
}
