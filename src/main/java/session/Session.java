package session;

/**
 * <p>
 * 会话：会话控制器按会话标识管理的一次会话
 * </p>
 */
public class Session {
}
