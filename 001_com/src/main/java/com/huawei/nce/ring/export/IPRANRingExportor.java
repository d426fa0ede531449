/*
 * Runs an export of ring-related network resources as a background job and reports its progress to
 * polling clients. createExportTask refuses to start while RingDiscoverTaskManager reports a
 * discovery, validation or export in progress, or when the domain type is not ipran. Otherwise it
 * sets the export flag, registers a progress channel in MsgContainer and queues a task on its own
 * pool. That task queries rings, NEs, interfaces, IP links and layer-2 links, posting 10, 20, 50,
 * 70 and 90 percent as it goes, then writes the file and posts a final 100 message with the file
 * name or a failure text. queryTaskProgress drains those messages for the caller and writes an
 * operation log when the 100 message arrives.
 */
package com.huawei.nce.ring.export;

import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.model.ProgressInfo;
import com.huawei.cloudsop.ringservice.model.TaskInfo;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.misara.cbb.common.log.LogLevel;
import com.misara.cbb.common.log.LogResult;
import com.misara.cbb.common.log.OperationLogUtils;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.SysEnvironment;
import com.misara.srv.sysconfig.ring.task.RingDiscoverTaskManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.eclipse.jetty.util.StringUtil;
import org.springframework.stereotype.Component;

/**
 * 环网关联资源导出
 */
@Component
public class IPRANRingExportor {
    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(IPRANRingExportor.class);
    /**
     * Bounded at 100 waiting tasks. A ThreadPoolExecutor only creates threads beyond its 2 core
     * threads once this queue is full, so exports run on at most 2 threads until 100 tasks are
     * waiting.
     */
    private final BlockingQueue<Runnable> blockingQueue = new LinkedBlockingQueue<>(100);
    private final ThreadPoolExecutor threadPoolExecutor
            = new ThreadPoolExecutor(2, 64, 60L, TimeUnit.SECONDS,
            blockingQueue);

    /**
     * 获取任务进度
     *
     * @param context  context
     * @param taskId   taskId
     * @return 进度
     */
    public List<ProgressInfo> queryTaskProgress(HttpContext context, String taskId) {
        // getMsg first checks that the caller's session cookie matches the one the task was
        // registered with. It then drains every message queued since the previous poll, so each
        // call returns only new messages. Once the 100 message is drained, the entry is removed
        // and a later poll with the same id throws.
        List<MsgContainer.ProgressInfo> msgs = MsgContainer.getInstance().getMsg(context, taskId);
        if (!msgs.isEmpty()) {
            // The 100 message is the last one the task posts, so it can only appear at the end of
            // a drained batch. Checking the last element is therefore enough, and because the
            // entry is then removed, the operation log below is written at most once per task.
            MsgContainer.ProgressInfo lastMsg = msgs.get(msgs.size() - 1);
            if (lastMsg.getPercent() == 100) {
                Locale loc = SysEnvironment.getLocale();
                // Only a final message equal to the export-failed text is recorded as a failure. Any
                // other final text is recorded as successful.
                if (ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.exportFailed")
                        .equals(lastMsg.getMsg())) {
                    // Both branches log at WARNING with the same target, source, operation and
                    // detail texts; only the result differs. The detail ends with the final
                    // message, which is either the failure text or the exported file name.
                    OperationLogUtils.writeLogString(context.getHttpServletRequest(), LogLevel.WARNING,
                            ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.exporttarget", loc),
                            ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.exportsource", loc),
                            ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.export", loc),
                            ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.exportdetail", loc) + ":"
                                    + lastMsg.getMsg(),
                            LogResult.FAILURE);
                } else {
                    OperationLogUtils.writeLogString(context.getHttpServletRequest(), LogLevel.WARNING,
                            ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.exporttarget", loc),
                            ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.exportsource", loc),
                            ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.export", loc),
                            ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.exportdetail", loc) + ":"
                                    + lastMsg.getMsg(),
                            LogResult.SUCCESSFUL);
                }
            }
            // An empty poll, as happens while a query step is still running, skips conversion and
            // falls through to an empty list.
            return convertProgress(msgs);
        }
        return new ArrayList<>();
    }

    private List<ProgressInfo> convertProgress(List<MsgContainer.ProgressInfo> list) {
        // Copies each drained message into the public ProgressInfo model, keeping order. The text
        // goes into fileName for every entry, so step texts and the final file name share that
        // field and clients tell them apart by percent.
        List<ProgressInfo> messages = new ArrayList<>(list.size());
        for (MsgContainer.ProgressInfo value : list) {
            ProgressInfo progress = new ProgressInfo();
            progress.setFileName(value.getMsg());
            progress.setPercent(value.getPercent());
            messages.add(progress);
        }
        return messages;
    }

    /**
     * 创建导出任务
     *
     * @param context    context
     * @param fileFormat fileFormat
     * @param type       domain type
     * @return taskId
     */
    public TaskInfo createExportTask(HttpContext context, String fileFormat, String type) {
        //判断是否正在发现
        LOGGER.warn("[Commoninfo]: createExportTask isDiscovering = {},{},{}",
                RingDiscoverTaskManager.getInstance().isDiscovering(), RingDiscoverTaskManager.getInstance().isValidringing(),
                RingDiscoverTaskManager.getInstance().isExportringing());
        // A refused request still returns a TaskInfo, but its taskId holds a localized error text
        // instead of an id, so callers must tell the two apart by content.
        if (RingDiscoverTaskManager.getInstance().isDiscovering() || RingDiscoverTaskManager.getInstance().isValidringing()
                || RingDiscoverTaskManager.getInstance().isExportringing()) {
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setTaskId(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.exportFailed.discovering"));
            LOGGER.error("please wait for discover ring task finished");
            return taskInfo;
        }
        // The comparison is exact and case-sensitive, and a null type is refused too; for example
        // "IPRAN" is rejected.
        if (!"ipran".equals(type)) {
            TaskInfo taskInfo = new TaskInfo();
            taskInfo.setTaskId(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.exportFailed.wrong.domainType"));
            LOGGER.error("export ring related resource only for ipran");
            return taskInfo;
        }
        // The flag is set before the task is queued, so a second request arriving meanwhile is
        // refused by the check above. Each exit of the queued task, including the
        // uncaught-exception handler, clears it again.
        RingDiscoverTaskManager.getInstance().setExportringing(true);
        ExportorExceptionHandler exceptionHandler = new ExportorExceptionHandler();
        // The id is registered here on the request thread, which creates the MsgInfo entry tied to
        // the caller's session before the task runs. The task's addMsg calls then find it, and the
        // same session can poll it.
        exceptionHandler.setUuid(MsgContainer.getInstance().getUUID(context));
        TaskInfo taskInfo = new TaskInfo();
        taskInfo.setTaskId(exceptionHandler.getUuid());
        threadPoolExecutor.execute(() -> {
            // Installed on the pool thread so that any exception thrown later in this task reaches
            // uncaughtException, for example IllegalArgumentException from an unknown format in
            // valueOf. That handler clears the export flag and posts the 100 failure message;
            // without it the poller would never see completion.
            Thread.currentThread().setUncaughtExceptionHandler(exceptionHandler);
            //查询环网信息
            Map<String, Map<String, Object>> ringMaps = new HashMap<>();
            List<String> ringIds = new ArrayList<>();
            // ringMaps and ringIds start empty and go to the ring query first, and the later steps
            // receive the same objects, so handleRing has to run before them.
            handleRing(exceptionHandler, ringMaps, ringIds);
            //查询NE信息
            List<NeRelRingBean> nes = new ArrayList<>();
            handleNe(exceptionHandler, ringMaps, nes);

            //查询接口信息
            List<InterfaceRelRingBean> ifs = new ArrayList<>();
            handleIpInterface(exceptionHandler, ringMaps, ringIds, ifs);

            //查询IP链路信息
            List<LinkRelRingBean> links = new ArrayList<>();
            // IP links and layer-2 links go into the same links list, so the file receives both
            // kinds together.
            handleIPLink(exceptionHandler, ringMaps, ringIds, links);

            //查询二层链路
            handleL2Link(exceptionHandler, ringMaps, links);

            // Locale.ROOT keeps the upper-casing independent of the server's default locale; for
            // example "abc" becomes "ABC". The result must equal an ExportFileImpl constant name
            // exactly.
            String fileName = ExportFileImpl.valueOf(fileFormat.toUpperCase(Locale.ROOT)).exportFile(nes, ifs, links);
            // An empty file name is treated as a failed export. The flag is cleared and the
            // failure text is posted as the final 100 message, which queryTaskProgress matches and
            // logs as FAILURE.
            if (StringUtil.isEmpty(fileName)) {
                RingDiscoverTaskManager.getInstance().setExportringing(false);
                MsgContainer.getInstance().addMsg(100,
                        ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.exportFailed"),
                        exceptionHandler.getUuid());
                return;
            }
            // Cleared before the final message is posted, so a client that has seen 100 can start
            // a new export right away.
            RingDiscoverTaskManager.getInstance().setExportringing(false);
            MsgContainer.getInstance().addMsg(100, fileName, exceptionHandler.getUuid());
        });
        return taskInfo;
    }

    /**
     * Runs the layer-2 link query into the shared links list, then posts 90 percent. The only
     * message after this is the 100 one posted once the file is written.
     */
    private void handleL2Link(ExportorExceptionHandler exceptionHandler, Map<String, Map<String, Object>> ringMaps,
                              List<LinkRelRingBean> links) {
        //查询二层链路
        ExportInvUtils.queryAllL2LinkInRing(links, ringMaps);
        MsgContainer.getInstance().addMsg(90, ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.l2link.file"),
                exceptionHandler.getUuid());
    }

    /**
     * Runs the IP link query, which also receives ringIds, and posts 70 percent when it returns.
     * Progress is posted only after each query completes, so a slow query shows up as no new
     * messages rather than as a partial percentage.
     */
    private void handleIPLink(ExportorExceptionHandler exceptionHandler, Map<String, Map<String, Object>> ringMaps,
                              List<String> ringIds, List<LinkRelRingBean> links) {
        //查询IP链路信息
        ExportInvUtils.queryAllIPLinkInRing(links, ringMaps, ringIds);
        MsgContainer.getInstance().addMsg(70,
                ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.iplink.l2link"),
                exceptionHandler.getUuid());
    }

    /**
     * Runs the interface query for the rings gathered by handleRing, then posts 50 percent.
     */
    private void handleIpInterface(ExportorExceptionHandler exceptionHandler, Map<String, Map<String, Object>> ringMaps,
                                   List<String> ringIds, List<InterfaceRelRingBean> ifs) {
        //查询接口信息
        ExportInvUtils.queryAllInterfaceInRing(ifs, ringMaps, ringIds);

        MsgContainer.getInstance().addMsg(50,
                ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.crossnewport.iplink"),
                exceptionHandler.getUuid());
    }

    /**
     * Runs the NE query with ringMaps only, without ringIds, then posts 20 percent.
     */
    private void handleNe(ExportorExceptionHandler exceptionHandler, Map<String, Map<String, Object>> ringMaps,
                          List<NeRelRingBean> nes) {
        ExportInvUtils.queryAllNeInRing(nes, ringMaps);

        MsgContainer.getInstance().addMsg(20,
                ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.ne.crossnewport"),
                exceptionHandler.getUuid());
    }

    /**
     * First step: the ring query receives the empty ringMaps and ringIds that every later step
     * reads, then 10 percent is posted.
     */
    private void handleRing(ExportorExceptionHandler exceptionHandler, Map<String, Map<String, Object>> ringMaps,
                            List<String> ringIds) {
        ExportInvUtils.queryAllRing(ringMaps, ringIds);

        MsgContainer.getInstance().addMsg(10,
                ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.ring.ne"),
                exceptionHandler.getUuid());
    }

    /**
     * 异常处理
     *
     */
    private static class ExportorExceptionHandler implements Thread.UncaughtExceptionHandler {
        /**
         * Task id, set on the request thread before the task is queued. The task and
         * uncaughtException both read it to address their messages.
         */
        private String uuid = "";

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        /**
         * Mirrors the normal failure path: it clears the export flag, logs the three manager flags
         * and the throwable, and posts the failure text at 100. The poller then ends and records a
         * FAILURE operation log.
         */
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            RingDiscoverTaskManager.getInstance().setExportringing(false);
            LOGGER.warn("[Commoninfo]: createExportTask isDiscovering = {},{},{}",
                    RingDiscoverTaskManager.getInstance().isDiscovering(), RingDiscoverTaskManager.getInstance().isValidringing(),
                    RingDiscoverTaskManager.getInstance().isExportringing());
            LOGGER.error("unexpected exception when export ring related resource: {}", e);
            MsgContainer.getInstance().addMsg(100,
                    ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.relatedResource.exportFailed"),
                    uuid);
        }
    }
}
