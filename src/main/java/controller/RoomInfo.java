package controller;

/**
 * <p>
 * 房间信息：会话控制器所在房间的信息
 * </p>
 */
public class RoomInfo {
}
