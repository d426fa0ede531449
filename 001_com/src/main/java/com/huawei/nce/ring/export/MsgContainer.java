/*
 * Keeps a progress queue per task, keyed by a random UUID, shared by the request threads that
 * create and poll tasks and the worker threads that post progress. getUUID registers an entry
 * bound to the caller's session cookie, and addMsg appends a percent and text to it. getMsg checks
 * the session, drains the queue and drops the entry once it hands out a 100 percent message.
 * Entries older than an hour are swept only when a new id is requested while more than 100 are
 * held.
 */
package com.huawei.nce.ring.export;

import com.huawei.bsp.roa.common.HttpContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import javax.servlet.http.Cookie;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 消息容器
 */
public final class MsgContainer {
    private static final Logger LOGGER = LoggerFactory.getLogger(MsgContainer.class);

    /**
     * A concurrent map because request threads add and remove entries while worker threads look
     * them up; its iterator allows the removal done during the sweep.
     */
    private final Map<String, MsgInfo> msgMap = new ConcurrentHashMap<>();

    private MsgContainer() {
    }

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and class initialization
     * guarantees that happens once across threads.
     */
    private static class MsgContainerSingleton {
        private static final MsgContainer INSTANCE = new MsgContainer();
    }

    /**
     * 获取实例
     *
     * @return 实例
     */
    public static MsgContainer getInstance() {
        return MsgContainerSingleton.INSTANCE;
    }

    /**
     * 获取UUID
     *
     * @param context context
     * @return UUID
     */
    public String getUUID(HttpContext context) {
        final int maxUserCount = 100;
        // The limit of 100 only triggers the sweep and a log line; the new entry is added
        // regardless. For example, with 101 entries all under an hour old, nothing is removed,
        // "msgMap is full" is logged and the map grows to 102.
        if (msgMap.size() > maxUserCount) {
            Iterator<Map.Entry<String, MsgInfo>> it = msgMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, MsgInfo> entry = it.next();
                if (entry.getValue().isTimeOut()) {
                    LOGGER.error("{} is removed", entry.getKey());
                    it.remove();
                }
            }
        }
        if (msgMap.size() > maxUserCount) {
            LOGGER.error("msgMap is full");
        }
        LOGGER.info("msgMap size is " + msgMap.size());
        String uuid = UUID.randomUUID().toString();
        // The session id is read before the entry is stored, so a request without the cookie
        // throws and registers nothing.
        msgMap.put(uuid, new MsgInfo(getSesseionId(context)));
        return uuid;
    }

    /**
     * 获取SesseionId
     *
     * @param context context
     * @return SesseionId
     */
    public String getSesseionId(HttpContext context) {
        Cookie[] cookies = context.getHttpServletRequest().getCookies();
        if (cookies != null) {
            for (Cookie c : cookies) {
                // Returns the value of the first cookie with exactly this name. With no cookies or
                // no match, it throws the unchecked SqmException.
                if ("bspsession".equals(c.getName())) {
                    return c.getValue();
                }
            }
        }
        throw new SqmException("cannot get session");
    }

    /**
     * 增加消息
     *
     * @param percent percent
     * @param msg     msg
     * @param uuid    uuid
     */
    public void addMsg(int percent, String msg, String uuid) {
        MsgInfo msgInfo = msgMap.get(uuid);
        // An id that was never issued, has completed or was swept is ignored with a log line
        // instead of an exception, so a late worker message cannot fail the task.
        if (msgInfo == null) {
            LOGGER.error("cannot find msgInfo");
            return;
        }
        BlockingQueue<ProgressInfo> queue = msgInfo.getQueue();
        ProgressInfo info = new ProgressInfo();
        info.setPercent(percent);
        info.setMsg(msg);
        queue.add(info);
    }

    /**
     * 获取消息
     *
     * @param context context
     * @param uuid    uuid
     * @return 消息
     */
    public List<ProgressInfo> getMsg(HttpContext context, String uuid) {
        return getMsg(getSesseionId(context), uuid);
    }

    /**
     * 获取消息
     *
     * @param sessionId session
     * @param uuid      uuid
     * @return 消息
     */
    public List<ProgressInfo> getMsg(String sessionId, String uuid) {
        MsgInfo msgInfo = msgMap.get(uuid);
        if (msgInfo == null) {
            throw new SqmException("cannot find uuid from msgMap");
        }
        // Only the session that created the id may read it. A mismatch throws before anything is
        // drained, so the messages stay queued.
        if (!msgInfo.getSessionID().equals(sessionId)) {
            throw new SqmException("session not match");
        }

        BlockingQueue<ProgressInfo> queue = msgInfo.getQueue();
        List<ProgressInfo> list = new ArrayList<>(10);

        while (true) {
            ProgressInfo info = queue.poll();
            if (info == null) {
                LOGGER.info("cannot find info");
                break;
            }
            // Removal does not stop the loop: messages queued behind the 100 one still end up in
            // the returned list, and any later getMsg for this id throws.
            if (info.getPercent() == 100) {
                msgMap.remove(uuid);
            }
            list.add(info);
        }
        return list;
    }

    /**
     * 信息容器
     *
     */
    public static class MsgInfo {

        /**
         * One hour in milliseconds: 60 × 60 × 1000 = 3600000.
         */
        private static final long HOUR = 3600000;

        private final BlockingQueue<ProgressInfo> queue = new LinkedBlockingQueue<>(100000);
        private final long startTime = System.currentTimeMillis();
        private final String sessionId;

        public MsgInfo(String sessionId) {
            this.sessionId = sessionId;
        }

        public String getSessionID() {
            return sessionId;
        }

        public BlockingQueue<ProgressInfo> getQueue() {
            return queue;
        }

        public boolean isTimeOut() {
            // Strictly greater, so an entry becomes removable only once more than an hour has
            // passed since construction, whether or not its task has finished.
            return System.currentTimeMillis() - startTime > HOUR;
        }
    }

    /**
     * 进度信息
     *
     */
    public static class ProgressInfo {
        /**
         * 0 to 100 as posted by the exporter; 100 marks the final message and triggers removal in
         * getMsg.
         */
        private int percent;
        private String msg;

        public int getPercent() {
            return percent;
        }

        public void setPercent(int percent) {
            this.percent = percent;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
