/*
 * Runs role detection for network nodes through an external asynchronous AI inference service and
 * stores the outcome. detect calls submitAiDetectReq, which posts the node IDs, polls the job
 * status once per second and, on success, reads the newest result file from a file dataset into an
 * AiDetectResponse. detect then maps each node's returned level through the "ai" rule table to a
 * role name. It saves one entity per node through RoleDetectDao and writes the nodes with no
 * usable level to a JSON file. queryRoleOrder reads the same rule table, sorted by rule order.
 */
package com.huawei.nce.roledetect.business.service.impl.detect;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.huawei.bsp.biz.util.CollectionUtil;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.odaehelper.api.conn.DatasetConnHelper;
import com.huawei.cloudsop.odaehelper.api.conn.file.FileEvent;
import com.huawei.cloudsop.odaehelper.api.conn.file.IFileDatasetConn;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;
import com.huawei.nce.analyzer.util.Logger;
import com.huawei.nce.analyzer.util.LoggerFactory;
import com.huawei.nce.anlymodelcbb.model.core.domain.model.base.Measurable;
import com.huawei.nce.anlymodelcbb.model.core.domain.model.base.Node;
import com.huawei.nce.roledetect.business.model.AiDetectResponse;
import com.huawei.nce.roledetect.business.model.RoleDetectConstant;
import com.huawei.nce.roledetect.business.service.impl.RoleDataService;
import com.huawei.nce.roledetect.business.service.impl.RuleDataService;
import com.huawei.nce.roledetect.db.dao.RoleDetectDao;
import com.huawei.nce.roledetect.db.entity.RoleDetectEntity;
import com.huawei.nce.roledetect.db.entity.RoleDetectNeRuleInfoEntity;
import com.sqm.cbb.common.api.RestSender;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.common.util.JsonUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Service;

@Service
public final class AiDetectService implements DetectService {
    private final static Logger LOGGER = LoggerFactory.getLogger(AiDetectService.class);

    /**
     * Looked up as a classpath resource in writeToJson and fully overwritten on each detect run,
     * so it only holds the failures of the latest run.
     */
    private final static String AI_DETECT_FAILED_FILE = "/export/roledetect_failed_list.json";

    @Autowired
    private RoleDataService roleDataService;

    @Autowired
    private RuleDataService ruleDataService;

    @Autowired
    private RoleDetectDao roleDetectDao;

    private AiDetectService() {
    }

    /**
     * 提交AI角色识别请求，获取AI角色识别服务结果
     * @param nodes 待识别网元节点
     * @return AI角色识别服务结果对象
     * @throws ServiceException 角色识别异常
     * @throws InterruptedException 等待识别结果时被中断
     */
    static AiDetectResponse submitAiDetectReq(List<Node> nodes) throws ServiceException, InterruptedException {
        // Only the node IDs are sent; detect later looks up each node's level in the response by
        // the same ID.
        AiDetectReq req = new AiDetectReq(
                nodes.stream().map(Measurable::getId).collect(Collectors.toList()));

        // Creates the remote job; the returned job id is used only to build the status path polled
        // below.
        AiDetectJob aiDetectJob = getJob(req);
        String jobStatusURL = "/rest/softcomai/inference/v1/services/jobs/" + aiDetectJob.getJobId();
        AsyncJobStatus asyncJobStatus = RestSender.get(jobStatusURL, Collections.emptyMap(), AsyncJobStatus.class);

        // The timeout clock starts after the first status query, so the initial post and query are
        // not counted in the 50 minutes.
        long startTime = System.currentTimeMillis();

        // Only the running and waiting states keep polling; any other status, including an unknown
        // one, leaves the loop and is judged below.
        while (asyncJobStatus.getStatus().equals("job_running")
                || asyncJobStatus.getStatus().equals("job_waiting")) {
            if (isDetectTimeout(startTime)) {
                throw new ServiceException("timeout for role detect!");
            }
            // One-second pause between polls, so a job that keeps running reaches the 50-minute
            // limit after roughly 3000 status queries.
            TimeUnit.SECONDS.sleep(1);
            asyncJobStatus = RestSender.get(jobStatusURL, Collections.emptyMap(), AsyncJobStatus.class);
        }

        // Only job_succeed leads to reading results; any other final status throws, which detect
        // turns into a failed DetectResult.
        if (asyncJobStatus.getStatus().equals("job_succeed")) {
            return getResultFromHDFS();
        } else {
            throw new ServiceException("predict job failed! ");
        }
    }

    private static boolean isDetectTimeout(long startTime) {
        return System.currentTimeMillis() - startTime > TimeUnit.MINUTES.toMillis(50);
    }

    /**
     * Posts the body built by constructBobyParam and reads the job id from the JSON reply; a
     * ServiceException from the post is replaced by one with a fixed message.
     */
    private static AiDetectJob getJob(AiDetectReq req) throws ServiceException {
        try {
            RestfulParametes param = constructBobyParam(req);
            RestfulResponse response = RestfulProxy.post(
                    "/rest/softcomai/ai-service-async/1/roledetect/predict", param);
            return JsonUtil.fromJson(response.getResponseContent(), AiDetectJob.class);
        } catch (ServiceException e) {
            throw new ServiceException("get respond failed. get predict job id failed");
        }
    }

    /**
     * The result does not come back with the job status; it is read from the
     * json_data_res_role_result file dataset, where several result files can exist, and
     * getRoleDetectResult picks the newest one.
     */
    private static AiDetectResponse getResultFromHDFS() throws ServiceException {
        try {
            IFileDatasetConn fileDatasetConn = DatasetConnHelper.getInstance().createFileConn(
                    "json_data_res_role_result", Collections.emptyMap());
            // get role detect result from HDFS
            List<FileEvent> fileEvents = fileDatasetConn.readEvents("");

            InputStream inputStream = getRoleDetectResult(fileEvents);

            // The try-with-resources closes the chosen file stream after parsing, whether parsing
            // succeeds or throws.
            try (InputStream inputStrem = inputStream) {
                ObjectMapper mapper = new ObjectMapper();
                AiDetectResponse aiDetectResponse = mapper.readValue(inputStrem, AiDetectResponse.class);
                LOGGER.info("Ai Detect Result: {}, {}",
                        aiDetectResponse.getRoleOrder(), aiDetectResponse.getResult());
                return aiDetectResponse;
            }
        } catch (ServerException | DatasetNotFoundException | IOException | ServiceException e) {
            // Connection, missing dataset, read and parse errors, and an empty file list all end
            // as this one ServiceException.
            throw new ServiceException("get role detect result from HDFS failed!");
        }
    }

    /**
     * 根据时间戳获取最新识别结果
     * @param fileEvents 多次识别结果文件列表
     * @return 最新识别结果
     */
    private static InputStream getRoleDetectResult(List<FileEvent> fileEvents) throws ServiceException {
        // Picks the file with the largest leading number from getResultTime; with an empty list
        // the Optional is empty and the else branch throws.
        Optional<FileEvent> fileEvent = fileEvents.stream()
                .max(Comparator.comparingLong(AiDetectService::getResultTime));
        if (fileEvent.isPresent()) {
            return fileEvent.get().getIs();
        } else {
            throw new ServiceException("get roleDetect result failed!");
        }
    }

    private static long getResultTime(FileEvent fileEvent) {
        // Reads the part of the file name before the first underscore as a number, e.g.
        // "42_res.json" gives 42; a name without a numeric prefix makes Long.parseLong throw
        // NumberFormatException.
        return Long.parseLong(fileEvent.getFileName().split("_")[0]);
    }

    /**
     * Reply of the job creation post; only job_id is read and other fields are ignored.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    @NoArgsConstructor
    private static class AiDetectJob {
        @JsonProperty("job_id")
        private String jobId;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    @Data
    @NoArgsConstructor
    private static class AsyncJobStatus {
        private String status;
    }

    /**
     * Request body sent to the inference service, holding the node IDs in input order;
     * constructBobyParam turns it into JSON.
     */
    private static class AiDetectReq {
        List<String> deviceList;

        public AiDetectReq(List<String> deviceList) {
            this.deviceList = deviceList;
        }

        public List<String> getDeviceList() {
            return deviceList;
        }
    }

    private static RestfulParametes constructBobyParam(AiDetectReq req) {
        RestfulParametes param = new RestfulParametes();
        param.putHttpContextHeader("content-Type", "application/json");
        param.setRawData(JsonUtil.toJson(req));
        return param;
    }

    /**
     * Builds the lookup from rule order to role name for the given role type, keyed by String so
     * the level values of the AI result map can be looked up directly, e.g. a rule with order 3
     * and role core gives "3" -> "core".
     */
    private Map<String, String> parseRoleIdName(String roleType) {
        // 获取规则列表
        List<RoleDetectNeRuleInfoEntity> roleDetectNeRuleInfoEntities =
                ruleDataService.queryRulesByRoleType(roleType);

        Map<String, String> id2Name = new HashMap<>();
        for (RoleDetectNeRuleInfoEntity entity : roleDetectNeRuleInfoEntities) {
            // If two rules share an order, the later one in the list overwrites the earlier.
            id2Name.put(String.valueOf(entity.getNeRuleOrder()), entity.getNeRuleRole());
        }
        return id2Name;
    }

    /**
     * Clears existing roles only after the AI result has arrived, so a failed or timed-out job
     * leaves earlier results untouched; every caught failure becomes a failed DetectResult instead
     * of propagating.
     */
    @Override
    public DetectResult detect(List<Node> nodes, boolean detectTypeChanged) {
        try {
            // 识别结果
            AiDetectResponse resp = submitAiDetectReq(nodes);

            // 若切换识别算法，先清空
            if (detectTypeChanged) {
                roleDataService.deleteAll();
            }

            // 获取顺序标签列表
            List<String> orderedRoles = resp.getRoleOrder();
            // An empty role order only logs a warning; the per-node mapping below does not use it.
            if (CollectionUtil.isEmpty(orderedRoles)) {
                // 识别结果没有顺序标签
                LOGGER.warn("orderedRoles is empty");
            }

            // detect rule order to name
            Map<String, String> id2Name = parseRoleIdName("ai");

            // Maps node ID to level string as returned by the service.
            Map<String, String> result = resp.getResult();

            // 保存和更新角色识别结果
            Map<String, RoleDetectEntity> detectFailedNodes = new HashMap<>();
            Map<String, Map<String, RoleDetectEntity>> detectFailedNodesMap = new HashMap<>();

            List<RoleDetectEntity> roles = new ArrayList<>();
            for (Node node : nodes) {
                String roleLevel = result.get(node.getId());
                // A node counts as failed when the service gave it no level or a level with no
                // matching ai rule, e.g. level "7" when rules exist only for orders 1 to 5; it
                // then gets the default level and is recorded for the failure file.
                if (roleLevel == null || !id2Name.containsKey(roleLevel)) {
                    // 如果role出错, 置为默认级别，同时把该网元信息记录到识别失败列表
                    roleLevel = RoleDetectConstant.DEFAULT_ROLE_LEVEL_STR;
                    constructFailedNode(node, roleLevel, detectFailedNodes);
                }

                // Every node is saved, failed ones included, with the name that id2Name holds for
                // its level.
                roles.add(roleDataService.buildPojo(node, id2Name.get(roleLevel),
                        "RoleDetectTypeAI"));
            }
            // All nodes are saved in one call after the loop.
            roleDetectDao.saveOrUpdateRoleDetect(roles);

            detectFailedNodesMap.put("detectFailedEntities", detectFailedNodes);
            // Runs after the database save, so a write failure makes detect report failure while
            // the saved roles remain.
            writeToJson(detectFailedNodesMap);

            // 识别成功
            return DetectResult.buildSuccResult();
        } catch (ServiceException | InterruptedException | IOException e) {
            if (e instanceof InterruptedException) {
                // Restores the interrupt flag cleared by the interrupted sleep so callers and the
                // executor can still see the interruption.
                Thread.currentThread().interrupt();
            }
            return DetectResult.buildFailedResult("ai detect failed! ");
        }
    }

    /**
     * Builds a non-manual AI entity for the failure file; it is kept only in that map and is not
     * saved by this method.
     */
    private void constructFailedNode(Node node, String roleLevel,
                                     Map<String, RoleDetectEntity> detectFailedNodes) {
        RoleDetectEntity roleDetectEntity = new RoleDetectEntity();
        roleDetectEntity.setNeName(node.getName());
        roleDetectEntity.setNeId(node.getId());
        roleDetectEntity.setNeIp(node.getManagementIp());
        roleDetectEntity.setNeRole(roleLevel);
        roleDetectEntity.setIsManual(false);
        roleDetectEntity.setDetectType("RoleDetectTypeAI");
        String key = node.getName() + node.getManagementIp();
        detectFailedNodes.put(key, roleDetectEntity);
    }

    private void writeToJson(Map<String, Map<String, RoleDetectEntity>> detectFailedNodesMap) throws IOException {
        Resource itemRes = new ClassPathResource(AI_DETECT_FAILED_FILE);
        // Needs the classpath entry to exist as a plain file on disk; getURI throws an IOException
        // when the resource is missing.
        File file = new File(itemRes.getURI().getPath());
        writeFile(file, detectFailedNodesMap);
    }

    private void writeFile(File file,
                           Map<String, Map<String, RoleDetectEntity>> detectFailedNodesMap) throws IOException {
        // Files.newOutputStream with no options creates or truncates the file, so the old content
        // is replaced.
        try (BufferedWriter bufferedWriter = new BufferedWriter(
                new OutputStreamWriter(Files.newOutputStream(file.toPath()), StandardCharsets.UTF_8))) {
            bufferedWriter.flush();
            String detectFailedNodesJson = JsonUtil.toJson(detectFailedNodesMap);
            bufferedWriter.write(detectFailedNodesJson);
        } catch (IOException e) {
            throw new IOException("write ai detect failed nodes info to json failed");
        }
    }

    /**
     * Returns role names of the ai rules in ascending rule order, from the same table detect uses
     * to translate levels.
     */
    @Override
    public List<String> queryRoleOrder() {
        List<RoleDetectNeRuleInfoEntity> roleDetectNeRuleInfoEntities =
                ruleDataService.queryRulesByRoleType("ai");

        // Sorts the list returned by the rule service in place before mapping to names.
        roleDetectNeRuleInfoEntities.sort(Comparator.comparingInt(RoleDetectNeRuleInfoEntity::getNeRuleOrder));
        return roleDetectNeRuleInfoEntities.stream()
                .map(RoleDetectNeRuleInfoEntity::getNeRuleRole)
                .collect(Collectors.toList());
    }
}
