// Stand-in for the Agora signalling SDK (io.agora.IAgoraAPI), which is not served by Maven Central.
package io.agora;

public interface IAgoraAPI {

    interface ICallBack {
        void onLog(String txt);

        void onLoginSuccess(int uid, int fd);

        void onLogout(int ecode);

        void onLoginFailed(int ecode);

        void onChannelJoined(String channelID);

        void onChannelJoinFailed(String channelID, int ecode);

        void onChannelLeaved(String channelID, int ecode);

        void onChannelUserJoined(String account, int uid);

        void onChannelUserLeaved(String account, int uid);

        void onChannelUserList(String[] accounts, int[] uids);

        void onChannelAttrUpdated(String channelID, String name, String value, String type);

        void onMessageSendSuccess(String messageID);

        void onMessageSendError(String messageID, int ecode);

        void onMessageChannelReceive(String channelID, String account, int uid, String msg);

        void onReconnecting(int nretry);

        void onReconnected(int fd);
    }
}
