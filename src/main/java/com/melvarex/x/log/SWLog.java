package com.melvarex.x.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK 日志：分发给用 addLogger 登记的各个 Tree。SWLog.d(...) 等不带标签，tag(t) 返回带标签 t 的入口。
 * 最近一条日志可用 getLog / getLogContent 取得。
 */
public final class SWLog {
    private static final List<Tree> TREES = new CopyOnWriteArrayList<>();
    private static volatile String lastLog = "";

    private SWLog() {
    }

    public static void addLogger(Tree tree) {
        if (tree != null && !TREES.contains(tree)) {
            TREES.add(tree);
        }
    }

    /**
     * @return 带标签的日志入口
     */
    public static Tree tag(String tag) {
        return new Dispatcher(tag);
    }

    public static String getLog() {
        return lastLog;
    }

    public static String getLogContent() {
        return lastLog;
    }

    private static final Tree UNTAGGED = new Dispatcher(null);

    public static void v(String message, Object... args) {
        UNTAGGED.v(message, args);
    }

    public static void d(String message, Object... args) {
        UNTAGGED.d(message, args);
    }

    public static void d(Throwable t, String message, Object... args) {
        UNTAGGED.d(t, message, args);
    }

    public static void i(String message, Object... args) {
        UNTAGGED.i(message, args);
    }

    public static void w(String message, Object... args) {
        UNTAGGED.w(message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        UNTAGGED.e(t, message, args);
    }

    /**
     * 一个日志去处。message 中有 %s 等格式符且带参数时按 String.format 格式化。
     */
    public abstract static class Tree {

        public void v(String message, Object... args) {
            prepareLog(Log.VERBOSE, null, message, args);
        }

        public void v(Throwable t, String message, Object... args) {
            prepareLog(Log.VERBOSE, t, message, args);
        }

        public void d(String message, Object... args) {
            prepareLog(Log.DEBUG, null, message, args);
        }

        public void d(Throwable t, String message, Object... args) {
            prepareLog(Log.DEBUG, t, message, args);
        }

        public void i(String message, Object... args) {
            prepareLog(Log.INFO, null, message, args);
        }

        public void i(Throwable t, String message, Object... args) {
            prepareLog(Log.INFO, t, message, args);
        }

        public void w(String message, Object... args) {
            prepareLog(Log.WARN, null, message, args);
        }

        public void w(Throwable t, String message, Object... args) {
            prepareLog(Log.WARN, t, message, args);
        }

        public void e(String message, Object... args) {
            prepareLog(Log.ERROR, null, message, args);
        }

        public void e(Throwable t, String message, Object... args) {
            prepareLog(Log.ERROR, t, message, args);
        }

        protected String getTag() {
            return null;
        }

        protected boolean isLoggable(String tag, int priority) {
            return true;
        }

        private void prepareLog(int priority, Throwable t, String message, Object... args) {
            String tag = getTag();
            if (!isLoggable(tag, priority)) {
                return;
            }
            String text = message == null ? "" : message;
            if (args != null && args.length > 0) {
                try {
                    text = String.format(text, args);
                } catch (RuntimeException ignored) {
                    // 格式不匹配时保留原文
                }
            }
            if (t != null) {
                text = text + "\n" + Log.getStackTraceString(t);
            }
            log(priority, tag, text, t);
        }

        protected abstract void log(int priority, String tag, String message, Throwable t);
    }

    /**
     * 把一条日志交给所有登记的 Tree
     */
    private static final class Dispatcher extends Tree {
        private final String tag;

        Dispatcher(String tag) {
            this.tag = tag;
        }

        @Override
        protected String getTag() {
            return tag;
        }

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            lastLog = message;
            for (Tree tree : TREES) {
                if (tree.isLoggable(tag, priority)) {
                    tree.log(priority, tag, message, t);
                }
            }
        }
    }
}
