/*
 * Serves ring-management requests: request bodies arrive as JSON strings, are parsed into message
 * beans and forwarded to the ring manager, discoverer or committer, and their answers mostly go
 * back as strings. Discovery in initL2LinkRingAlgo and commit in saveRingInfo share the status
 * held by RingStateTracker. Under STATUS_LOCK each one refuses with error code 10003 when the
 * status is 1, otherwise sets it to 1, and then resets it to 0 in a finally block. discoverAllRing
 * is gated instead by the flags of RingDiscoverTaskManager. mdyPort2RingInfo parses a
 * ';'-separated port string into InvMdfPortBean records, sends them to the ring manager and writes
 * an operation log whose text is built from those records.
 */
package com.huawei.cloudsop.ringservice.impl;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.cloudsop.ringservice.delegate.RingMgrServiceJMSResDelegate;
import com.huawei.cloudsop.ringservice.model.DiscoverStatusResponse;
import com.huawei.cloudsop.ringservice.model.MdyPortResponse;
import com.huawei.cloudsop.ringservice.model.PortInfo;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.huawei.sqmnetworkservice.invplugin.exception.FailedRequestException;
import com.huawei.ring.util.SystemLogUtil;
import com.misara.cbb.common.log.LogLevel;
import com.misara.cbb.common.log.LogResult;
import com.misara.cbb.common.log.OperationLogUtils;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.common.log.MisaRaLoggerFactory;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.common.util.SysEnvironment;
import com.misara.cbb.msg.ring.DiscoverStrategy;
import com.misara.cbb.msg.ring.NeBeanLevelInfo;
import com.misara.cbb.msg.ring.NeLevelStrategy;
import com.misara.cbb.msg.ring.RingInfo;
import com.misara.cbb.msg.ring.RspResult;
import com.misara.cbb.msg.ring.dao.InvMdfPortBean;
import com.misara.cbb.sdk.json.JSONParser;
import com.misara.srv.sysconfig.ring.common.RingStateTracker;
import com.misara.srv.sysconfig.ring.nbi.CommonRingDiscoverImpl;
import com.misara.srv.sysconfig.ring.nbi.RingCommitterImpl;
import com.misara.srv.sysconfig.ring.nbi.RingMgrServiceImpl;
import com.misara.srv.sysconfig.ring.task.RingDiscoverTaskManager;
import com.misara.srv.sysconfig.ring.utils.RingSrvUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RingMgrServiceJMSResDelegateImpl implements RingMgrServiceJMSResDelegate {

    private static final MisaRaLogger LOGGER = MisaRaLoggerFactory.getLogger(RingMgrServiceJMSResDelegateImpl.class);

    /**
     * TWO is the field count of a "ringId,ringName" header; THREE to SIX are field indexes inside
     * a port record.
     */
    private static final int TWO = 2;

    private static final int THREE = 3;

    private static final int FOUR = 4;

    private static final int FIVE = 5;

    private static final int SIX = 6;

    /**
     * Makes the read of the status and the set to 1 one step, so two requests cannot both see 0
     * and both start. Only that check and set are inside the lock; the reset to 0 happens outside
     * it.
     */
    private static final Object STATUS_LOCK = new Object();

    @Autowired
    private RingMgrServiceImpl ringMgrService;

    @Autowired
    private CommonRingDiscoverImpl commonRingDiscover;

    @Autowired
    private RingCommitterImpl ringCommitter;

    /**
     * Does no work and always answers with result 1; the real algorithm runs in
     * initL2LinkRingAlgo.
     */
    @Override
    public String doL2LinkRingAlgo(HttpContext context)
    {
        LOGGER.warn("[Commoninfo]: Dummy doL2LinkRingAlgo request");

        RspResult result = new RspResult();
        result.setResult(1);

        return JsonUtil.toJson(result);
    }

    /**
     * Like doL2LinkRingAlgo, this only returns result 1 without calling the discoverer.
     */
    @Override
    public String finalizeL2LinkRingAlgo(HttpContext context)
    {
        LOGGER.warn("[Commoninfo]: Dummy finalizeL2LinkRingAlgo request");

        RspResult result = new RspResult();
        result.setResult(1);

        return JsonUtil.toJson(result);
    }

    @Override
    public String initL2LinkRingAlgo(HttpContext context) throws ServiceException {
        LOGGER.warn("[Commoninfo]: Do all together request");

        RspResult result = new RspResult();
        result.setResult(1);
        synchronized (STATUS_LOCK) {
        // When another discovery or commit holds status 1, the failure JSON is returned before the
        // try block is entered. The finally block therefore does not run, and the other run's
        // status is left untouched.
        if (1 == RingStateTracker.getInstance()
                .getStatus()) {
            LOGGER.warn("[Commoninfo]: PTN Discovery in progress");
            result.setResult(0);
            result.setErrorCode(10003);
            result.setMessage("Ring discovery in progress");
            return JsonUtil.toJson(result);
        }

        LOGGER.warn("[Commoninfo]: Begin ring discovery");
        // Claims the shared status while still holding the lock.
        RingStateTracker.getInstance().setStatus(1);
        }

        // The three steps have to run in this order: init, then do, then finalize. Only the
        // finalize result is returned, turned into a string with String.valueOf.
        try {
            commonRingDiscover.initL2LinkRingAlgo();
            commonRingDiscover.doL2LinkRingAlgo();
            return String.valueOf(commonRingDiscover.finalizeL2LinkRingAlgo());
        } catch (ServiceException | FailedRequestException e) {
            LOGGER.error("[ServiceException]: exp:{}", e.getMessage());
            // Both exception kinds reach the caller as a ServiceException with a fixed message.
            // The original message is only written to the log.
            throw new ServiceException("Exception");
        } finally {
            LOGGER.warn("[Commoninfo]: Finish PTN Discovery");
            // The reset runs on both success and failure, so a failed run does not block later
            // discoveries or commits.
            RingStateTracker.getInstance().setStatus(0);
        }
    }

    @Override
    public String queryNeInfo(HttpContext context) throws ServiceException
    {
        return ringMgrService.queryNeLevel();
    }

    @Override
    public String modifyNeLevel(HttpContext context, String req)
            throws ServiceException
    {
        NeBeanLevelInfo nelevelbean = null;
        // The request is JSON for a NeBeanLevelInfo. The parsed bean goes to the ring manager, and
        // its string answer is returned unchanged.
        nelevelbean = (NeBeanLevelInfo) JSONParser.create()
                .readValue(req, NeBeanLevelInfo.class);
        return ringMgrService.modifyNeLevel(nelevelbean);
    }

    @Override
    public String generateNeLevel(HttpContext context, String req)
            throws ServiceException
    {
        NeLevelStrategy strategy = null;
        // The request is JSON for a NeLevelStrategy. The discoverer, not the ring manager,
        // generates the levels from it.
        strategy = (NeLevelStrategy) JSONParser.create()
                .readValue(req, NeLevelStrategy.class);
        return commonRingDiscover.generateNeLevel(strategy);
    }

    /**
     * info has the form "ringId,ringName;record;record...", and it must contain a ';'. Otherwise
     * the answer is a failure (resultCode 0), as for empty info. Example:
     * "r1,RingA;p1,r1,GE1,GE2,RingA,NE1,P1" gives ringName "RingA", a header bean for r1, and one
     * port record.
     */
    @Override
    public MdyPortResponse mdyPort2RingInfo(HttpContext context, PortInfo modifyRingPortList)
            throws ServiceException {
        LOGGER.warn("ModifyRingInfo start, modifyPortInfo: {}",
                JsonUtil.toJson(modifyRingPortList));
        // modifyRingPortList must not be null, because it has already been serialized and is read
        // here. The info it holds may be null; StringUtils.isEmpty treats that as empty.
        String info = modifyRingPortList.getInfo();
        Locale locale = SysEnvironment.getLocale();
        MdyPortResponse result = new MdyPortResponse();
        // The local throw and catch turn empty info, or info without ';', into a failure operation
        // log and resultCode 0, not an exception for the caller.
        try {
            if (StringUtils.isEmpty(info) || info.indexOf(';') < 0) {
                LOGGER.error("modifyPortInfo is empty!");
                throw new ServiceException("modifyPortInfo empty");
            }
        } catch (ServiceException e) {
            LOGGER.error("ModifyRingInfo failed", e);
            SystemLogUtil
                    .logMdyTrafficMeasurementPoint(
                            context,
                            ResourceUtil
                                    .getMessage(
                                            "com.misara.ui.operator.inventory.view.ring.port.modifyfailed",
                                            locale),
                            LogResult.FAILURE);
            result.setResultCode(0L);
            return result;
        }
        List<InvMdfPortBean> modiList = new ArrayList<InvMdfPortBean>();
        // The first ';' splits the header from the records. For "r1,RingA;p1,r1,GE1" the separator
        // is at index 8, so the header is "r1,RingA".
        int ringNameSeparator = info.indexOf(';');
        String ringName = info.substring(0, ringNameSeparator);
        String[] ringInfos = ringName.split(",");
        // Only a header with exactly two fields adds a header bean, holding a ring id and name but
        // no uuid or ports, and swaps ringName for the name part. For "r1,RingA" that gives a bean
        // (r1, RingA) and the ring name "RingA".
        if (ringInfos.length == TWO) {
            InvMdfPortBean tempBean = new InvMdfPortBean();
            tempBean.setRingId(ringInfos[0]);
            tempBean.setRingName(ringInfos[1]);
            ringName = ringInfos[1];
            LOGGER.info(
                    "____tempBean: current ring info: ringID is {}, ringName is {}",
                    tempBean.getRingId(),
                    tempBean.getRingName());
            modiList.add(tempBean);
        }
        String details = info.substring(ringNameSeparator + 1);
        // An empty record part, as in "r1,RingA;", ends the request here: checkTrafficPortsInfo
        // has already set resultCode 0 and written the failure logs.
        if (checkTrafficPortsInfo(context, locale, result, ringName, details)) {
            return result;
        }
        // A header with three or more fields is itself a port record. For "p1,r1,GE1;p2,r1,GE3"
        // the whole info is parsed as two records and the ring name is cleared. A one-field header
        // such as "RingA;..." stays as the ring name.
        if (ringName.split(",").length > TWO) {
            details = info;
            ringName = "";
        }
        // Record beans are added after the header bean, if there is one, and the whole list is
        // sent in one call.
        buildModifyPortList(modiList, details);
        return modifyTrafficPorts(context, locale, result, ringName, modiList);
    }

    /**
     * Returns true when it has already marked result as failed (empty details), so the caller
     * should return at once; returns false to go on. The failure is logged twice, with ringName
     * after the message text and then before it.
     */
    private boolean checkTrafficPortsInfo(HttpContext context,
            Locale locale,
            MdyPortResponse result,
            String ringName,
            String details) {
        try {
            if (StringUtils.isEmpty(details)) {
                LOGGER.error("____start modifyRingInfo: ports details is empty");
                throw new ServiceException("ports details is empty");
            }
            return false;
        } catch (ServiceException e) {
            LOGGER.error("____modifyRingInfo failed", e);
            SystemLogUtil
                    .logMdyTrafficMeasurementPoint(
                            context,
                            ResourceUtil
                                    .getMessage(
                                            "com.misara.ui.operator.inventory.view.ring.port.modifyfailed",
                                            locale) + ":" + ringName,
                            LogResult.FAILURE);
            SystemLogUtil
                    .logMdyTrafficMeasurementPoint(
                            context,
                            ringName + ":" + ResourceUtil.getMessage(
                                    "com.misara.ui.operator.inventory.view.ring.port.modifyfailed",
                                    locale),
                            LogResult.FAILURE);
            result.setResultCode(0L);
            return true;
        }
    }

    /**
     * The backend result code is copied into the response. Codes 0 and 10003 are logged with the
     * failure text; every other code is logged with the modify-detail text as successful.
     */
    private MdyPortResponse modifyTrafficPorts(HttpContext context,
            Locale locale,
            MdyPortResponse response,
            String ringName,
            List<InvMdfPortBean> modiList) {
        LOGGER.info("modiList: {}", JsonUtil.toJson(modiList));
        try {
            // The backend's RspResult code is copied straight into the response. The header bean,
            // if present, is sent along with the port beans.
            RspResult result = ringMgrService.mdyPort2RingInfo(modiList);
            response.setResultCode(result.getResult());
            if (response.getResultCode() == 10003L || response.getResultCode() == 0L) {
                SystemLogUtil
                        .logMdyTrafficMeasurementPoint(
                                context,
                                convertInfo(ringName, modiList, locale),
                                LogResult.FAILURE);
            } else {
                SystemLogUtil
                        .logMdyTrafficMeasurementPoint(
                                context,
                                convertModifyPortInfo(ringName, modiList, locale),
                                LogResult.SUCCESSFUL);
            }
            return response;
        } catch (ServiceException e) {
            LOGGER.error("____modifyRingInfo failed", e);
            SystemLogUtil
                    .logMdyTrafficMeasurementPoint(
                            context,
                            convertInfo(ringName, modiList, locale),
                            LogResult.FAILURE);
            response.setResultCode(0L);
            return response;
        }
    }

    @Override
    public String queryPortByRingId(HttpContext context, String ringuuid)
            throws ServiceException
    {
        return ringMgrService.queryPortByRingId(ringuuid);
    }

    @Override
    public String queryRinginfo(HttpContext context) throws ServiceException
    {
        return ringMgrService.queryRing();
    }

    @Override
    public String modifyRingInfo(HttpContext context, String req)
            throws ServiceException
    {
        RingInfo ringinfo = null;
        ringinfo = (RingInfo) JSONParser.create().readValue(req, RingInfo.class);
        // The request is JSON for a RingInfo, which the ring manager applies; its string answer is
        // returned.
        return ringMgrService.modifyRing(ringinfo);
    }

    @Override
    public String discoverRing(HttpContext context, String req)
            throws ServiceException
    {
        DiscoverStrategy strategy = null;
        strategy = (DiscoverStrategy) JSONParser.create()
                .readValue(req, DiscoverStrategy.class);
        // Unlike initL2LinkRingAlgo, this path neither checks nor sets the shared RingStateTracker
        // status.
        return String.valueOf(commonRingDiscover.discoverRing(strategy));
    }

    @Override
    public void clearCache(HttpContext context)
    {
        ringMgrService.clearCache();
    }

    /**
     * Sets the shared status to 1 while committing and back to 0 when the commit ends, so
     * concurrent discovery or commit requests get 10003.
     */
    @Override
    public String saveRingInfo(HttpContext context) {
        RspResult result = new RspResult();
        result.setResult(1);
        synchronized (STATUS_LOCK) {
        // A refusal returns before the try block, so the running discovery or commit keeps status
        // 1.
        if (1 == RingStateTracker.getInstance()
                .getStatus())
        {
            LOGGER.warn("[Commoninfo]: IPRAN Discovery in progress");
            result.setResult(0);
            result.setErrorCode(10003);
            result.setMessage("Ring discovery in progress");
            return JsonUtil.toJson(result);
        }

        LOGGER.warn("[Commoninfo]: Begin IPRAN ring commit");
        RingStateTracker.getInstance().setStatus(1);
        }

        try {
            // The committer's string answer is returned as it is. If commitRing throws, the status
            // is still reset before the exception reaches the caller.
            return ringCommitter.commitRing();
        } finally {
            RingStateTracker.getInstance().setStatus(0);
        }
    }

    @Override
    public String queryRingInfoByUuid(HttpContext context, String ringuuid)
            throws ServiceException
    {
        return ringMgrService.queryRingInfo(ringuuid);
    }

    @Override
    public String upgradeRing(HttpContext context, String inputStream)
            throws ServiceException {
        Map<String, String> ringMap = null;
        // The body is read as a JSON object into a HashMap and given to commitUpgradeRing.
        ringMap = (Map<String, String>) JSONParser.create()
                .readValue(inputStream, HashMap.class);
        return ringCommitter.commitUpgradeRing(ringMap);
    }

    /*
     * Validates the ring info, exports it to a file and returns the file name
     */
    @Override
    public String validateRinginfo(HttpContext context) throws ServiceException
    {
        LOGGER.warn("[Begin]: begin validate ring info");
        // An empty Optional becomes null, and both null and "" take the failure branch below. So
        // the caller may receive null.
        String fileName = RingSrvUtil.getInstance()
                .exportRingValidateInfo().orElse(null);
        Locale loc = SysEnvironment.getLocale();
        // Both branches write the same four message texts; only the LogResult differs.
        if (StringUtils.isEmpty(fileName))
        {
            OperationLogUtils.writeLogString(context.getHttpServletRequest(),
                    LogLevel.WARNING,
                    ResourceUtil
                            .getMessage("com.misara.app.sysconfig.inventory.ring.export.object", loc),
                    ResourceUtil
                            .getMessage("com.misara.app.sysconfig.inventory.ring.export.source", loc),
                    ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.export", loc),
                    ResourceUtil
                            .getMessage("com.misara.app.sysconfig.inventory.ring.export.detail", loc),
                    LogResult.FAILURE);
        }
        else
        {
            OperationLogUtils.writeLogString(context.getHttpServletRequest(),
                    LogLevel.WARNING,
                    ResourceUtil
                            .getMessage("com.misara.app.sysconfig.inventory.ring.export.object", loc),
                    ResourceUtil
                            .getMessage("com.misara.app.sysconfig.inventory.ring.export.source", loc),
                    ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.export", loc),
                    ResourceUtil
                            .getMessage("com.misara.app.sysconfig.inventory.ring.export.detail", loc),
                    LogResult.SUCCESSFUL);
        }
        return fileName;
    }

    @Override
    public String checkRing(HttpContext context) throws ServiceException
    {
        return ringMgrService.checkRing();
    }

    @Override
    public DiscoverStatusResponse getDiscoverStatus(HttpContext context)
            throws ServiceException
    {
        return ringMgrService.getRingDiscoverStatus();
    }

    @Override
    public String discoverAllRing(HttpContext context) throws ServiceException
    {
        LOGGER.warn("Recive the request about discoverallring!");
        RspResult rspResult = new RspResult();
        Locale loc = SysEnvironment.getLocale();
        // A new discovery starts only when none of the three activities is running: discovery,
        // validation or export.
        if (!RingDiscoverTaskManager.getInstance().isDiscovering()
                && !RingDiscoverTaskManager.getInstance().isValidringing()
                && !RingDiscoverTaskManager.getInstance().isExportringing())
        {
            // Result 1 means only that startRingDiscoverTask returned; the discovery's own outcome
            // is not part of this answer.
            RingDiscoverTaskManager.getInstance().startRingDiscoverTask();
            rspResult.setResult(1);
            String rspResultJson = JsonUtil.toJson(rspResult);
            LOGGER.warn("result {}", rspResultJson);
            OperationLogUtils.writeLogString(context.getHttpServletRequest(),
                    LogLevel.MINOR,
                    ResourceUtil
                            .getMessage("com.misara.app.sysconfig.inventory.ring.find.object", loc),
                    ResourceUtil
                            .getMessage("com.misara.app.sysconfig.inventory.ring.find.source", loc),
                    ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.find", loc),
                    ResourceUtil
                            .getMessage("com.misara.app.sysconfig.inventory.ring.find.detail", loc),
                    LogResult.SUCCESSFUL);
            return rspResultJson;
        }
        else
        {
            OperationLogUtils.writeLogString(context.getHttpServletRequest(),
                    LogLevel.MINOR,
                    ResourceUtil
                            .getMessage("com.misara.app.sysconfig.inventory.ring.find.object", loc),
                    ResourceUtil
                            .getMessage("com.misara.app.sysconfig.inventory.ring.find.source", loc),
                    ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.find", loc),
                    ResourceUtil
                            .getMessage("com.misara.app.sysconfig.inventory.ring.find.detail", loc),
                    LogResult.FAILURE);
        }
        // The refusal uses the same 10003 code and message as the status-tracker paths, even when
        // validation or export is the activity that blocked it.
        rspResult.setResult(0);
        rspResult.setErrorCode(10003);
        rspResult.setMessage("Ring discovery in progress");
        return JsonUtil.toJson(rspResult);
    }

    /**
     * Each ';' record is "uuid,ringId,newPort[,oldPort,ringName,devName,portName]". A record needs
     * at least 3 fields; the old port is read from 4 fields on, and the names only when all 7 are
     * present.
     * Example: "p1,r1,GE1,GE2,RingA,NE1,P1" gives modifyStatus 1 because GE1 differs from GE2.
     */
    private void buildModifyPortList(List<InvMdfPortBean> modiList,
            String details) {
        // Empty records, as from a trailing ';' or from ";;", are skipped by the isEmpty check.
        for (String str : details.split(";")) {
            if (!StringUtils.isEmpty(str)) {
                String[] item = str.split(",");
                // split drops trailing empty strings, so a record of only commas (",,") has length
                // 0. Such a record is skipped and the remaining records are still read.
                if (item.length == 0){
                    continue;
                }
                // A field holding the literal text "null" becomes "". So "p1,r1,null,GE2" gets a
                // new port of "" and modifyStatus 1, because "" differs from "GE2".
                for (int i = 0; i < item.length; i++) {
                    if (item[i].equals("null")) {
                        item[i] = "";
                    }
                }
                InvMdfPortBean tempBean = new InvMdfPortBean();
                tempBean.setUuid(item[0]);
                tempBean.setRingId(item[1]);
                tempBean.setCrossNewPort(item[2]);
                // Records of 4 to 6 fields get the old port and a modify status but no names. For
                // example, "p1,r1,GE1,GE1" gives status 0.
                if (item.length > THREE) {
                    tempBean.setCrossPort(item[THREE]);
                    int modify = 0;
                    if (!StringUtils.equals(tempBean.getCrossNewPort(),
                            tempBean.getCrossPort())) {
                        modify = 1;
                    }
                    tempBean.setModifyStatus(modify);
                }
                if (item.length > SIX) {
                    tempBean.setRingName(item[FOUR]);
                    tempBean.setDevName(item[FIVE]);
                    tempBean.setPortName(item[SIX]);
                }
                LOGGER.info("____tempBean: {}", JsonUtil.toJson(tempBean));
                modiList.add(tempBean);
            }
        }
    }
    /**
     * Builds the failure log text: ringName, then the failure message and ':', then the detail
     * heading and ':', each ending in a line separator. After that comes one "devName:portName"
     * line for each bean with a non-empty new port, which leaves out the header bean.
     */
    private static String convertInfo(String ringName,
            List<InvMdfPortBean> list,
            Locale locale) {
        StringBuilder stringBuilder = new StringBuilder();
        // "modify failed"
        String failInfo = ResourceUtil.getMessage("com.misara.ui.operator.inventory.view.ring.port.modifyfailed", locale);
        stringBuilder.append(ringName)
                .append(failInfo)
                .append(':')
                .append(System.lineSeparator());
        // "the detail:"
        String portInfo = ResourceUtil.getMessage("com.misara.ui.operator.inventory.view.ring.port.fail.detail", locale);
        stringBuilder.append(portInfo)
                .append(':')
                .append(System.lineSeparator());
        StringBuilder detailsSB = new StringBuilder();
        if (!list.isEmpty()) {
            for (InvMdfPortBean invMdfPortBean : list)
            {
                if (StringUtils.isNotEmpty(invMdfPortBean.getCrossNewPort()))
                {
                    detailsSB.append(invMdfPortBean.getDevName()).append(':').append(invMdfPortBean.getPortName());
                    detailsSB.append(System.lineSeparator());
                }
            }
        }
        stringBuilder.append(detailsSB);
        return stringBuilder.toString();
    }

    /**
     * Builds the success log text. The heading line "ringName + modify detail + ':'" is added only
     * for a non-empty list, followed by one "devName:portName" line for each bean with a non-empty
     * new port.
     */
    private String convertModifyPortInfo(String ringName,
            List<InvMdfPortBean> list,
            Locale locale) {
        StringBuilder stringBuilder = new StringBuilder();
        String i18nModifyInfo = ResourceUtil.getMessage("com.misara.ui.operator.inventory.view.ring.port.modify.detail", locale);
        if (!list.isEmpty())
        {
            stringBuilder.append(ringName)
                    .append(i18nModifyInfo)
                    .append(':')
                    .append(System.lineSeparator());
        }
        StringBuilder detailsSB = new StringBuilder();
        for (InvMdfPortBean invMdfPortBean : list)
        {
            if (StringUtils.isNotEmpty(invMdfPortBean.getCrossNewPort()))
            {
                detailsSB.append(invMdfPortBean.getDevName())
                        .append(':')
                        .append(invMdfPortBean.getPortName());
                detailsSB.append(System.lineSeparator());
            }
        }
        // When no bean has a new port, the heading is dropped and only ringName plus the "empty"
        // message is returned. For example, a list holding only the header bean for RingA gives
        // "RingA" followed by that message.
        if (detailsSB.length() == 0) {
            detailsSB.append(ringName);
            detailsSB.append(ResourceUtil.getMessage("com.misara.ui.operator.inventory.view.ring.port.empty",
                    locale));
            return detailsSB.toString();
        }
        stringBuilder.append(detailsSB);
        return stringBuilder.toString();
    }

    public RingMgrServiceImpl getRingMgrService() {
        return ringMgrService;
    }

    /**
     * Replaces the autowired ring manager that every forwarding method above uses.
     */
    public void setRingMgrService(RingMgrServiceImpl ringMgrService) {
        this.ringMgrService = ringMgrService;
    }
}
