// Stand-in for the Agora signalling SDK (io.agora.NativeAgoraAPI), which is not served by Maven Central.
// CallBack is the SDK's adapter class: every callback is a no-op until overridden.
package io.agora;

public class NativeAgoraAPI {

    public static class CallBack implements IAgoraAPI.ICallBack {
        public void onLog(String txt) {
        }

        public void onLoginSuccess(int uid, int fd) {
        }

        public void onLogout(int ecode) {
        }

        public void onLoginFailed(int ecode) {
        }

        public void onChannelJoined(String channelID) {
        }

        public void onChannelJoinFailed(String channelID, int ecode) {
        }

        public void onChannelLeaved(String channelID, int ecode) {
        }

        public void onChannelUserJoined(String account, int uid) {
        }

        public void onChannelUserLeaved(String account, int uid) {
        }

        public void onChannelUserList(String[] accounts, int[] uids) {
        }

        public void onChannelAttrUpdated(String channelID, String name, String value, String type) {
        }

        public void onMessageSendSuccess(String messageID) {
        }

        public void onMessageSendError(String messageID, int ecode) {
        }

        public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
        }

        public void onReconnecting(int nretry) {
        }

        public void onReconnected(int fd) {
        }
    }
}
