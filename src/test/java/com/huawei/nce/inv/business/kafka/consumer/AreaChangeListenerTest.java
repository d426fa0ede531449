package com.huawei.nce.inv.business.kafka.consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

import com.huawei.cloudsop.ringservice.ServiceTestSupport;
import com.huawei.nce.inv.business.InvSyncBusiness;
import com.huawei.nce.ring.model.bo.SyncTaskBo;

import stubs.mq.Broker;

/**
 * The running service's consumer of NCE_Anly_Inv reacts to an NE area change (owner ANLY, resType NE, an area
 * key in the first value) by queueing the LocationPipe and CityPipe syncs (handed on to the sync poll once two minutes
 * old); other NE changes are only committed.
 */
class AreaChangeListenerTest {
    private static final String TOPIC = "NCE_Anly_Inv";

    private static final String GROUP = "RHM_RingService_Area_Inventory";

    @SuppressWarnings("unchecked")
    private static BlockingQueue<SyncQueue.Pipe> pipes() throws Exception {
        Field field = SyncQueue.class.getDeclaredField("queue");
        field.setAccessible(true);
        return (BlockingQueue<SyncQueue.Pipe>) field.get(null);
    }

    private static boolean queued(String type) throws Exception {
        return pipes().contains(new SyncQueue.Pipe(type));
    }

    private static boolean committedPast(Broker.Record record) {
        Long offset = Broker.get().committed(GROUP).get(new Broker.Partition(record.topic(), record.partition()));
        return offset != null && offset > record.offset();
    }

    private static boolean waitFor(Check check, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!check.ok()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            TimeUnit.MILLISECONDS.sleep(200);
        }
        return true;
    }

    @Test
    void areaChangeQueuesThePipeSyncs() throws Exception {
        ServiceTestSupport.service();
        Broker.Record other = Broker.get().send(TOPIC, null,
            "{\"action\":\"modify\",\"resType\":\"NE\",\"owner\":\"ANLY\",\"values\":[{\"res_ins_id\":\"1001\","
                + "\"showName\":\"CSG-1a\"}]}");
        assertTrue(waitFor(() -> committedPast(other), 20000), "the consumer did not commit the first change");
        assertFalse(queued("LocationPipe") || queued("CityPipe"));

        Broker.Record area = Broker.get().send(TOPIC, null,
            "{\"action\":\"modify\",\"resType\":\"NE\",\"owner\":\"ANLY\",\"allChange\":false,\"changeTime\":1,"
                + "\"values\":[{\"res_ins_id\":\"1001\",\"area2\":\"Xian\"}]}");
        assertTrue(waitFor(() -> queued("LocationPipe") && queued("CityPipe"), 20000), "pipes not queued");
        assertTrue(committedPast(area));

        // once older than two minutes the pipes go to the sync poll's queues (as owner PTN)
        try {
            AtomicReference<SyncTaskBo> task = new AtomicReference<>();
            assertTrue(waitFor(() -> {
                pipes().forEach(pipe -> pipe.setSyncTimeStamp(0L));
                BlockingQueue<SyncTaskBo> tasks = InvSyncBusiness.SYNC_TASK_QUEUE_MAP.get("LocationPipe");
                if (tasks != null && tasks.peek() != null) {
                    task.set(tasks.peek());
                }
                return task.get() != null && handedOn("CityPipe");
            }, 30000), "pipes not handed on");
            assertEquals("PTN", task.get().getSyncType());
        } finally {
            InvSyncBusiness.SYNC_TASK_QUEUE_MAP.forEach((type, tasks) -> tasks.removeIf(t -> "PTN".equals(t.getSyncType())
                && ("LocationPipe".equals(type) || "CityPipe".equals(type))));
        }
    }

    /** Out of the pipe queue and waiting for (or taken by) the sync poll. */
    private static boolean handedOn(String type) throws Exception {
        return !queued(type) && (InvSyncBusiness.SYNC_TASK_QUEUE_MAP.containsKey(type)
            && !InvSyncBusiness.SYNC_TASK_QUEUE_MAP.get(type).isEmpty()
            || Boolean.TRUE.equals(InvSyncBusiness.RES_RUNNING_MAP.get(type)));
    }

    private interface Check {
        boolean ok() throws Exception;
    }
}
