/*
 * Pulls the EVPN link records changed in the last 15 minutes and publishes them as an inventory
 * add message. run pages through resource IDs from FileUtil.queryResID, splits each page into
 * batches of 200, then fetches and converts each batch's link details. Each record then gets a
 * resId: the uuid the ID service maps to its exid, or a newly created ID. operateRHM wraps each
 * finished batch in a message body, and sendMsg hands that to a new single-thread executor so
 * doSend publishes it on the raw inventory topic without blocking run.
 */
package com.huawei.nce.inv.selfgenerateinv.evpnlink;

import com.google.common.collect.Maps;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.cloudsop.invidgenerator.sdk.IDGenerator;
import com.huawei.cloudsop.mq.api.common.IRecordMetadata;
import com.huawei.cloudsop.mq.api.factory.ProducerFactory;
import com.huawei.cloudsop.mq.api.producer.IProducer;
import com.huawei.cloudsop.mq.api.producer.IProducerCallback;
import com.huawei.cloudsop.mq.api.producer.IProducerRecord;
import com.huawei.cloudsop.mq.exception.MqException;
import com.huawei.nce.anly.inv.cbb.IDGenProxy;
import com.misara.cbb.common.util.JsonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.compress.utils.Lists;

public class EvpnLinkIncrSync {
    private static final Logger LOGGER = OssLogFactory.getLogger(EvpnLinkIncrSync.class);
    /**
     * Page size for the resource ID query; a page that returns fewer IDs than this ends the paging
     * loop in run.
     */
    private static final int PAGE_SIZE = 5000;
    private static final int SLEEP_TIME = 200;
    /**
     * Minute offset added to the current time to get the window start, so each run covers the 15
     * minutes up to now, the same length as the scheduler period.
     */
    private static final int PRE_FIFETEEN = -15;
    private static final int PMS_RESID = 7015;
    private static final String INCREASE = "Increase";
    private static final String ADD = "add";
    private static final String EVPNLINK = "EVPNLink";
    private static final String IPRAN = "IPRAN.";
    private static final String RAW_INV_TOPIC = "NCE_Anly_Inv_Raw";
    private static final int WAIT_TIME = 1000 * 60 * 15;

    /**
     * Identifier of one scheduled run, copied into the taskID field of every message this instance
     * sends.
     */
    private final String taskUuid;

    public EvpnLinkIncrSync(String taskUuid) {
        this.taskUuid = taskUuid;
    }

    /**
     * 查询evpn的增量数据进行入库
     */
    public void run() {
        QueryParam queryPara = new QueryParam();
        queryPara.setResTypeID(PMS_RESID);
        queryPara.setPageSize(PAGE_SIZE);
        queryPara.setQueryType(INCREASE);
        // The end time is read before the offset is applied, so the window is exactly 15 minutes:
        // an end of 10:15:00.000 gives a start of 10:00:00.000.
        Calendar nowTime = Calendar.getInstance();
        long endTime = nowTime.getTimeInMillis();
        queryPara.setEndTime(endTime);
        nowTime.add(Calendar.MINUTE,PRE_FIFETEEN);
        queryPara.setStartTime(nowTime.getTimeInMillis());
        int pageNum = 1;
        List<String> resIDs;
        // Pages are requested from 1 upward. If 5000 and then 1200 IDs come back, two requests are
        // made. A full page of exactly 5000 always triggers one more request. A failed query
        // returns an empty list, which also ends the loop.
        do {
            queryPara.setPageNum(pageNum);
            pageNum++;
            resIDs = FileUtil.queryResID(queryPara);
            LOGGER.warn("[EVPNLink]increase resId size= {}", resIDs.size());
            // Each batch holds at most 200 IDs; an empty page yields no batches and so sends
            // nothing.
            List<List<String>> splitResID = FileUtil.splitListString(resIDs);
            for (List<String> resID : splitResID) {
                List<LinkDetail> invList = FileUtil.queryInv(resID);
                List<Map<String, Object>> convertList = FileUtil.convert(invList);
                List<String> exidList = Lists.newArrayList();
                // Keyed by exid, so records sharing an exid collapse to the last one, while
                // exidList still holds every exid, repeats included.
                Map<String, Map<String, Object>> map = Maps.newHashMap();
                for (Map<String, Object> invData : convertList) {
                    // convert stores evpnResId as a non-null string, empty when the source value
                    // is null, so toString does not meet a null from that step.
                    String exids = IDGenProxy.getBase64ExidString(invData.get("evpnResId").toString());
                    map.put(exids, invData);
                    exidList.add(exids);
                }
                try {
                    List<Map<String, String>> idgenList = IDGenProxy.getIDMapByExids(exidList);
                    LOGGER.warn("query exidList size is {} and return idgenList size is {}", exidList.size(), idgenList.size());
                    // If the ID service returns the same exid twice, the merge function keeps the
                    // later uuid.
                    Map<String, String> exid2commonuuids = idgenList.stream().collect(Collectors.toMap(
                            entry -> entry.get("exid"),
                            entry -> entry.get("uuid"),
                            (k1, k2) -> k2));
                    // Records whose exid the ID service knows reuse that uuid as resId; the rest
                    // get a newly created ID.
                    for (Map.Entry<String, Map<String, Object>> entry : map.entrySet()) {
                        if (exid2commonuuids.containsKey(entry.getKey())) {
                            entry.getValue().put("resId", exid2commonuuids.get(entry.getKey()));
                        } else {
                            entry.getValue().put("resId", IDGenerator.getInstance().createID());
                        }
                    }
                } catch (ServiceException e) {
                    LOGGER.error("ServiceException!");
                    // A failed ID lookup skips this whole batch unsent; later batches and pages
                    // still run.
                    continue;
                }
                // Every record now carries a resId, and each batch is sent as its own message.
                operateRHM(new ArrayList<>(map.values()));
            }
        } while (resIDs.size() >= PAGE_SIZE);
    }

    /**
     * Builds the message envelope: action add, send time in milliseconds, class name
     * IPRAN.EVPNLink, the run's task ID and the record list. A null or empty list is logged and
     * nothing is sent.
     */
    private void operateRHM(List<Map<String, Object>> invList) {
        if (CollectionUtils.isEmpty(invList)) {
            LOGGER.error("increase add data list is empty!");
            return;
        }
        Map<String, Object> msgBody = new HashMap<>();
        msgBody.put("action", ADD);
        msgBody.put("changeTime", System.currentTimeMillis());
        msgBody.put("className", IPRAN + EVPNLINK);
        msgBody.put("taskID", taskUuid);
        msgBody.put("objList", invList);
        LOGGER.warn("[EVPNLinkMsgProducer] start send  add msg, data size {},", invList.size());
        sendMsg(msgBody);
    }

    /**
     * Each call creates its own single-thread executor. Calling shutdown right after execute still
     * lets the queued send finish before the thread ends, so run returns without waiting for any
     * send.
     */
    private void sendMsg(Map<String, Object> datas) {
        ExecutorService srv = Executors.newSingleThreadExecutor();
        srv.execute(() -> doSend(datas));
        srv.shutdown();
    }

    /**
     * Gets a producer with string key and value serializers and turns the whole body into one JSON
     * record on the raw inventory topic. It sends that record asynchronously; the callback logs
     * the offset, partition and elapsed time, or the error.
     */
    private void doSend(Map<String, Object> datas) {
        Map<String, Object> configs = new HashMap<>();
        configs.put("key.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        configs.put("value.serializer", "org.apache.kafka.common.serialization.StringSerializer");
        IProducer<String, String> producer = ProducerFactory.getInstance().getProducer(configs);
        // 生产者为空时反复重试获取
        while (producer == null) {
            LOGGER.warn("get producer is null !");
            try {
                // Polls every 200 ms with no retry limit; an interrupted sleep is logged and
                // polling goes on.
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                LOGGER.error("sleep exception:{}", e.getMessage());
            }
            producer = ProducerFactory.getInstance().getProducer(configs);
        }
        IProducerRecord<String, String> oneRecord = ProducerFactory.getInstance()
                .createProducerRecord(RAW_INV_TOPIC, JsonUtil.toJson(datas));
        LOGGER.warn("producer is {}", JsonUtil.toJson(producer));
        long startTime = System.currentTimeMillis();
        AtomicBoolean flag = new AtomicBoolean();
        try {
            producer.send(oneRecord, new SendCallBack(oneRecord) {
                @Override
                public void onCompletion(IRecordMetadata iRecordMetadata, Exception e, IProducerRecord<String, String> iProducerRecord) {
                    if (e != null) {
                        LOGGER.error("{} kafka send error :{}", Thread.currentThread().getName(), e);
                    } else {
                        LOGGER.warn("[MsgProducer] send msg success, offset {}, partition {}, time cost is {}",
                                iRecordMetadata.offset(), iRecordMetadata.partition(), System.currentTimeMillis()-startTime);
                    }
                    flag.set(false);
                }
            });
        } catch (MqException e) {
            LOGGER.error("kafka send error :{}", Thread.currentThread().getName(), e);
        }
        while (flag.get() || System.currentTimeMillis() - startTime < WAIT_TIME) {
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                LOGGER.error("wait exception :{}", e.getMessage());
                continue;
            }
            break;
        }
        long endTime = System.currentTimeMillis();
        long costTime = endTime - startTime;
        LOGGER.warn("send message finish, cost time {}", costTime);

    }

    /**
     * Lets the anonymous callback in doSend pass its record to the IProducerCallback constructor
     * while supplying only onCompletion.
     */
    abstract static class SendCallBack extends IProducerCallback<String, String> {

        SendCallBack(IProducerRecord<String, String> record) {
            super(record);
        }
    }
}
