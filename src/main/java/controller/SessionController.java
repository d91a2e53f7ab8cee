package controller;

import java.util.List;

import session.Session;

/**
 * <p>
 * 会话控制器
 * </p>
 */
public interface SessionController {

    /**
     * 更新会话到自己的会话管理器中
     *
     * @param sessions 会话集合
     */
    void updateSessions(List sessions);

    /**
     * 通过会话标识获取会话对象
     *
     * @param sessionId 会话标识
     * @return 会话
     */
    Session getSession(String sessionId);

    /**
     * 获取房间信息
     *
     * @return RoomInfo 房间信息
     */
    RoomInfo getRoomInfo();
}
