package com.huawei.nce.inv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.http.HttpResponse;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.cloudsop.ringservice.ServiceTestSupport;
import com.huawei.nce.inv.business.InvSyncBusiness;
import com.huawei.nce.inv.business.handler.LocationPipeInvHandler;
import com.huawei.nce.inv.business.service.impl.InvQueryDBServiceImpl;
import com.huawei.nce.ring.model.Base;
import com.huawei.nce.ring.model.LocationPipe;
import com.misara.srv.sysconfig.ring.common.SpringContextUtils;

import stubs.inventory.InventoryStore;
import stubs.invsync.InvSyncRestHandlers;

/**
 * A sync request over HTTP queues a task; the scheduled poll runs the type's handler on the collector rows,
 * diffs against the inventory and sends add / delete messages to NCE_Anly_Inv_Raw, reporting progress 5, 60, 100;
 * the raw-inventory ingestion stand-in applies them to the inventory, so a second sync sends nothing. The licence
 * server refuses the domain query, so the Ring and LocationPipe syncs do nothing through their start; the pipes and
 * relations behind that check are built here and in HandlerGroupingTest.
 */
class InvSyncRequestTest {
    private static final String SYNC = "/rest/ringservice/v1/RingServiceSync/sync";

    private static final ObjectMapper MAPPER = new ObjectMapper();

    @BeforeAll
    static void seed() throws Exception {
        InvSyncTestData.seed();
    }

    private static HttpResponse<String> sync(String type) throws Exception {
        return ServiceTestSupport.post(SYNC, "{\"owner\":\"PTN\",\"syncResType\":\"" + type + "\"}");
    }

    /** Runs the scheduled poll once on its own thread (it sleeps a minute after each task it hands on). */
    private static Thread poll() {
        InvSyncBusiness business = SpringContextUtils.getContext().getBean(InvSyncBusiness.class);
        Thread thread = new Thread(business::polling, "test-poll");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    @Test
    void citySyncSendsTheDiffAndProgress() throws Exception {
        HttpResponse<String> first = sync("City");
        assertEquals(200, first.statusCode(), first.body());
        JsonNode answer = MAPPER.readTree(first.body());
        assertEquals("SUCCESS", answer.get("errcode").asText());
        String taskId = answer.get("taskUuid").asText();
        // a second request while the task waits shares its id
        assertEquals(taskId, MAPPER.readTree(sync("City").body()).get("taskUuid").asText());

        Thread poll = poll();
        try {
            assertTrue(InvSyncTestData.waitFor(() -> InvSyncRestHandlers.progress(taskId).stream()
                .anyMatch(p -> Integer.valueOf(100).equals(p.get("progress"))), 30000), "no progress 100");
        } finally {
            poll.interrupt();
        }
        assertEquals(List.of(5, 60, 100), InvSyncRestHandlers.progress(taskId).stream().map(p -> p.get("progress"))
            .collect(Collectors.toList()));

        List<Map<String, Object>> messages = InvSyncTestData.messages("PTN.City", taskId);
        Map<String, Object> xian = InvSyncTestData.row(InvSyncTestData.rows(messages, "add"), "Xian");
        assertNotNull(xian, messages.toString());
        // three PW trails (two regions), two rings, 3 ports + 1 card + 4 x 3 PWs
        assertEquals(3, xian.get("numOfService"));
        assertEquals(2, xian.get("areaNO"));
        assertEquals(2, xian.get("ringNO"));
        assertEquals(1, xian.get("accessRingNO"));
        assertEquals(2, xian.get("lteNO"));
        assertEquals(152.0, ((Number) xian.get("sumOfBW")).doubleValue());
        assertEquals(16, xian.get("indicatorNO"));
        assertEquals(xian.get("uuid"), xian.get("res_ins_id"));
        assertNotNull(xian.get("resId"));
        // the subnet of another domain is counted under "----"; the stale inventory city is deleted
        assertNotNull(InvSyncTestData.row(InvSyncTestData.rows(messages, "add"), "----"));
        assertNotNull(InvSyncTestData.row(InvSyncTestData.rows(messages, "delete"), "Xianyang"));
        assertTrue(InvSyncTestData.rows(messages, "modify").isEmpty());

        // the raw-inventory ingestion applied the messages: a second sync finds the rows stored and sends nothing
        assertNotNull(InvSyncTestData.row(List.copyOf(InventoryStore.get().rows("City").values()), "Xian"));
        String again = MAPPER.readTree(sync("City").body()).get("taskUuid").asText();
        poll = poll();
        try {
            assertTrue(InvSyncTestData.waitFor(() -> InvSyncRestHandlers.progress(again).stream()
                .anyMatch(p -> Integer.valueOf(100).equals(p.get("progress"))), 30000), "no progress 100");
        } finally {
            poll.interrupt();
        }
        assertEquals(List.of(), InvSyncTestData.messages("PTN.City", again));
    }

    @Test
    void runningTypeIsRefused() throws Exception {
        InvSyncBusiness.RES_RUNNING_MAP.put("Site", true);
        try {
            assertEquals(500, sync("Site").statusCode());
            assertTrue(InvSyncBusiness.SYNC_TASK_QUEUE_MAP.get("Site") == null
                || InvSyncBusiness.SYNC_TASK_QUEUE_MAP.get("Site").isEmpty());
        } finally {
            InvSyncBusiness.RES_RUNNING_MAP.remove("Site");
        }
    }

    @Test
    void ringSyncUnderTheLicenceRefusalDoesNotStayRunning() throws Exception {
        // the licence server refuses the domain query: no domain, so no discovery (no progress), and the type is free
        Thread poll = null;
        String taskId;
        try {
            taskId = MAPPER.readTree(sync("Ring").body()).get("taskUuid").asText();
            poll = poll();
            assertTrue(InvSyncTestData.waitFor(() -> InvSyncBusiness.SYNC_TASK_QUEUE_MAP.get("Ring").isEmpty(), 10000));
            poll.join(5000);
        } finally {
            if (poll != null) {
                poll.interrupt();
            }
        }
        assertFalse(Boolean.TRUE.equals(InvSyncBusiness.RES_RUNNING_MAP.get("Ring")));
        assertEquals(List.of(), InvSyncRestHandlers.progress(taskId));
    }

    @Test
    void locationPipesRelateToTheCityPipesOfTheirCity() throws Exception {
        LocationPipeInvHandler handler = SpringContextUtils.getContext().getBean(LocationPipeInvHandler.class);
        // what the poll's task runs for LocationPipe: under the licence refusal it builds and relates nothing
        handler.commit("test-location-pipe");
        assertEquals(List.of(), InvSyncTestData.messages("PTN.LocationPipe", "test-location-pipe"));

        // behind the licence check, with the domains ptn and ip: the pipes, then their relations
        Field domains = LocationPipeInvHandler.class.getDeclaredField("domainTypes");
        domains.setAccessible(true);
        domains.set(handler, List.of("ptn", "ip"));
        List<Base> pipes = handler.handle();
        Method relate = LocationPipeInvHandler.class.getDeclaredMethod("handleRelations", List.class);
        relate.setAccessible(true);
        relate.invoke(handler, pipes);
        Map<String, LocationPipe> byName = new HashMap<>();
        pipes.forEach(pipe -> byName.put(pipe.getShowName(), (LocationPipe) pipe));
        assertEquals(914001L, byName.get("Yanta_LTE").getCityPipeID());
        assertEquals(1, byName.get("Yanta_LTE").getNumberOfService());
        assertNotNull(byName.get("Baoji_Weibin_LTE"), byName.keySet().toString());
        List<Object> cityPipes = InventoryStore.get().relations("LocationPipe").stream()
            .map(r -> r.get("DSTRESID")).collect(Collectors.toList());
        assertTrue(cityPipes.contains("cp-xa-lte") && cityPipes.contains("cp-bj-lte"), cityPipes.toString());
        // the stale relation of seed/collector-sync.sql is deleted where it is read, the new ones are read back
        List<String> read = SpringContextUtils.getContext().getBean(InvQueryDBServiceImpl.class)
            .queryLocationPipeRelations().stream().map(r -> r.getSrcresid() + ">" + r.getDstresid())
            .collect(Collectors.toList());
        assertFalse(read.contains("lp-gone>cp-xa-lte"), read.toString());
        assertTrue(read.stream().anyMatch(r -> r.endsWith(">cp-bj-lte")), read.toString());
    }
}
