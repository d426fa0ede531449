/*
 * Builds Excel reports of ring validation results for the domains the license allows.
 * exportRingValidateInfo drives the whole flow. It first calls queryDomain to read the
 * comma-separated domain list over REST. It then sets up one column configuration and one
 * exporter. For each allowed domain it fetches rows from the PTN or IPRAN validator bean in the
 * Spring context and passes them to exportExcel, which writes an xlsx under the directory built by
 * getFilePath. The class is a stateless eager singleton, and it keeps no data between calls.
 */
package com.misara.srv.sysconfig.ring.utils;

import com.huawei.baize.resource.excel.BeanExportSingleSheetExcel;
import com.huawei.baize.resource.excel.model.conf.BeanExportConf;
import com.huawei.baize.resource.excel.model.conf.ColumnConf;
import com.huawei.baize.resource.excel.model.conf.FormatConf;
import com.huawei.bsp.deploy.util.DefaultEnvUtil;
import com.huawei.bsp.log.Logger;
import com.huawei.bsp.log.OssLogFactory;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.cloudsop.sys.util.i18n.ResourceUtil;
import com.misara.cbb.common.resthelper.RestfulProxy;
import com.misara.cbb.common.util.SysEnvironment;
import com.misara.cbb.msg.ring.RingValidateInfo;
import com.misara.cbb.msg.ring.RingValidateRsp;
import com.misara.srv.sysconfig.ring.common.SpringContextUtils;
import com.misara.srv.sysconfig.ring.nbi.IPRANRingVaildator;
import com.misara.srv.sysconfig.ring.nbi.RingMgrServiceImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.util.CollectionUtils;

/**
 * ring功能工具类
 */
public final class RingSrvUtil {
    private static final Logger LOGGER = OssLogFactory.getLogger(RingSrvUtil.class);

    /**
     * Column positions 1 to 4, used by getColumnConfList to order resource, name, errorInfo and
     * remarks.
     */
    private static final int FIRST_COLUMN = 1;

    private static final int SECOND_COLUMN = 2;

    private static final int THIRD_COLUMN = 3;

    private static final int FOURTH_COLUMN = 4;

    private static final int SUCCESS_CODE = 200;

    /**
     * Created eagerly when the class loads; the private constructor makes this the only instance.
     */
    private static RingSrvUtil instance = new RingSrvUtil();

    private RingSrvUtil() {
    }

    /**
     * RingSrvUtil
     *
     * @return RingSrvUtil
     */
    public static RingSrvUtil getInstance() {
        // Each call returns the same instance, so callers share no per-call state.
        return instance;
    }
    /**
     * Writes the ring validation sheets for the licensed domains and returns the file names,
     * without path or ".xlsx". Returns empty when the domains cannot be read, include neither
     * "ptn" nor "ip", or when a file cannot be written.
     */
    public Optional<String> exportRingValidateInfo() throws ServiceException {
        // An empty list here covers a failed REST call, a non-200 status and an empty body alike,
        // and no file is written in any of these cases.
        List<String> domains = queryDomain();
        if (CollectionUtils.isEmpty(domains)) {
            LOGGER.error("domain is null");
            return Optional.empty();
        }
        // 拼接Excel名称
        List<ColumnConf> columnConfs = this.getColumnConfList();
        // One configuration serves both files, so the PTN and IPRAN sheets have the same columns,
        // and null cells show as "--".
        BeanExportConf conf = new BeanExportConf();
        conf.setBeanClass(RingValidateInfo.class);
        conf.setColumns(columnConfs);
        conf.setFormatConf(FormatConf.builder().nullAlias("--").build());
        // A single Date gives both names the same millisecond suffix, e.g. prefix_ptn_12345 and
        // prefix_Ipran_12345, so files from one export can be matched.
        Date date = new Date();
        String ptnName = ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.validateFilename") +
                "_ptn_" + date.getTime();
        String ipName = ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.validateFilename") +
                "_Ipran_" + date.getTime();
        // The exporter is built once and reused for each file written in this call.
        BeanExportSingleSheetExcel service = BeanExportSingleSheetExcel.ofConf(conf);
        // 获取PTN环信息校验，并集中解析到同一个
        if (domains.contains("ptn") && domains.contains("ip")) {
            // PTN is written first; if that write fails, the method returns empty and IPRAN
            // validation is never started.
            List<RingValidateInfo> ptnRows = this.getPTNRingValidateInfo();
            if (!this.exportExcel(service, ptnRows, ptnName)) {
                return Optional.empty();
            }
            // 获取IPRAN环信息校验，每一条记录进行解析
            List<RingValidateInfo> ipranRows = this.getIPRANRingValidateInfo();
            // A single row whose errorInfo is "RingIsDiscovering" is taken as IPRAN not being
            // ready, so only the already written PTN file is reported.
            if (ipranRows.size() == 1 &&
                    "RingIsDiscovering".equals(ipranRows.get(0).getErrorInfo())) {
                LOGGER.warn("exportRing ValidateInfo is RingIsDiscovering ");
                return Optional.of(ptnName);
            }
            // An IPRAN write failure still returns the PTN name, because that file exists on disk.
            if (!this.exportExcel(service, ipranRows, ipName)) {
                return Optional.of(ptnName);
            }
            // Both names are joined by two spaces, so callers must split on that separator to get
            // each file.
            return Optional.of(ptnName + "  " + ipName);
        } else if (domains.contains("ptn")) {
            List<RingValidateInfo> ptnRows = this.getPTNRingValidateInfo();
            return this.exportExcel(service, ptnRows, ptnName) ? Optional.of(ptnName) : Optional.empty();
        } else if (domains.contains("ip")) {
            List<RingValidateInfo> ipranRows = this.getIPRANRingValidateInfo();
            if (ipranRows.size() == 1 &&
                    "RingIsDiscovering".equals(ipranRows.get(0).getErrorInfo())) {
                LOGGER.warn("exportRing ValidateInfo is RingIsDiscovering ");
                // Here the discovering case returns the marker "exportRingerror" rather than a
                // file name, so the Optional is present even though no file was written.
                return Optional.of("exportRingerror");
            }
            return this.exportExcel(service, ipranRows, ipName) ? Optional.of(ipName) : Optional.empty();
        }
        // Reached when domains were read but contain neither "ptn" nor "ip", e.g. only "mw".
        return Optional.empty();
    }

    /**
     * 获取PTN记录
     *
     * @return List<RingValidateInfo>
     */
    public List<RingValidateInfo> getPTNRingValidateInfo() throws ServiceException {
        LOGGER.warn("start ptn ring information validate !");
        // The bean is looked up from the Spring context on every call, so the context must be
        // available before this runs.
        RingMgrServiceImpl ringMgrService =  SpringContextUtils.getContext()
                .getBean(RingMgrServiceImpl.class);
        RingValidateRsp rsp = ringMgrService.validateRing();
        // isEmpty treats a null list like an empty one; either way an immutable empty list is
        // returned, otherwise the response's own list is handed back.
        if (CollectionUtils.isEmpty(rsp.getRingValidateInfoList())) {
            LOGGER.error("ptn ring validate information is empty");
            return Collections.emptyList();
        }
        List<RingValidateInfo> ptnRows = rsp.getRingValidateInfoList();
        LOGGER.warn("PTN ring validate information size is {}",ptnRows.size());
        return ptnRows;
    }

    /**
     * 获取IPRAN记录
     *
     * @return List<RingValidateInfo>
     */
    public List<RingValidateInfo> getIPRANRingValidateInfo() throws ServiceException {
        LOGGER.warn("start ipran ring information validate !");
        // Same lookup pattern as the PTN path, but against the IPRAN validator bean.
        IPRANRingVaildator iPranRingValidator = SpringContextUtils.getContext()
                .getBean(IPRANRingVaildator.class);
        RingValidateRsp rsp= iPranRingValidator.validateRing();
        if (CollectionUtils.isEmpty(rsp.getRingValidateInfoList())) {
            LOGGER.error("ipran ring validate information is empty");
            return Collections.emptyList();
        }
        List<RingValidateInfo> ipranRows = rsp.getRingValidateInfoList();
        LOGGER.warn("ipran ring validate information size is {}",ipranRows.size());

        return ipranRows;
    }

    /**
     * 获取Excel存储路径 获取到业务名称之后，再在路径上拼接UtrafficReportWebsite/var/puer_data/report/
     *
     * @return 文件生成路径
     */
    public String getFilePath() {
        String varPath = SysEnvironment.getVarPath();
        // If appName does not occur in varPath, lastIndexOf gives -1 and substring throws
        // StringIndexOutOfBoundsException.
        String appName = DefaultEnvUtil.getAppName();
        // The path is cut at the last occurrence of the app name, and the report directory is
        // built beside it. For example, "/opt/x/AppA/var/" with app "AppA" becomes
        // "/opt/x/MisaraReportWebsite/var/puer_data/report/".
        int index = varPath.lastIndexOf(appName);
        return varPath.substring(0, index) + "MisaraReportWebsite" + File.separator + "var" + File.separator
                + "puer_data" + File.separator + "report" + File.separator;
    }

    /**
     * 调用许可证的接口，获取对应的接入能力
     *
     * @return List<String>
     */
    public List<String> queryDomain() {
        RestfulParametes restfulParametes = new RestfulParametes();
        RestfulResponse response = null;
        // The license query is scoped by the fixed appId "mobilecarrier".
        restfulParametes.put("appId", "mobilecarrier");
        try {
            // A ServiceException is logged and turned into an empty list, so callers handle
            // failure as "no domains" rather than as an exception.
            response = RestfulProxy.get("/rest/misaRa/svc-sysconfig/v1/license/domain/query", restfulParametes);
        } catch (ServiceException ex) {
            LOGGER.error("[error] can not query domain information");
            return new ArrayList<>();
        }
        String domain = null;
        // Only a 200 response body is used; any other status leaves domain null and yields an
        // empty list.
        if (null != response && response.getStatus() == 200) {
            domain = response.getResponseContent();
        }
        LOGGER.warn("domain is: {}", domain);
        if (StringUtils.isNotEmpty(domain)) {
            // The body is split on commas without trimming, so "ptn, ip" gives " ip", which does
            // not match contains("ip"); the returned list is fixed-size.
            return Arrays.asList(domain.split(","));
        }
        return new ArrayList<>();
    }

    private boolean exportExcel(BeanExportSingleSheetExcel service, List<RingValidateInfo> list,
                             String fileName) {
        // The full path is the report directory plus the file name plus ".xlsx", e.g.
        // ".../report/name_ptn_12345.xlsx".
        File file = FileUtils.getFile(getFilePath() + fileName + ".xlsx");
        if (file == null) {
            LOGGER.error("path invalid ");
            return false;
        }
        // Write errors are logged and reported as false, so no file name is returned for an unwritten file.
        try {
            // An empty row list is still exported, which produces a file with only the header row.
            service.exportBeans(list,file.toPath());
        } catch (IOException e) {
            LOGGER.error("service exportBeans exception");
            return false;
        }
        return true;
    }

    private List<ColumnConf> getColumnConfList() {
        // Headers come from localized resource keys. The remarks column repeats the "--" null
        // alias at column level, and every column uses the auto-size style.
        List<ColumnConf> columnConfs = Arrays.asList(
                ColumnConf.builder()
                        .id("resource")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.validateResource"))
                        .order(FIRST_COLUMN)
                        .columnStyleClass(MyAutoSizeColumnStyles.class)
                        .build(),
                ColumnConf.builder()
                        .id("name")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.validateName"))
                        .order(SECOND_COLUMN)
                        .columnStyleClass(MyAutoSizeColumnStyles.class)
                        .build(),
                ColumnConf.builder()
                        .id("errorInfo")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.validateErrorInfo"))
                        .order(THIRD_COLUMN)
                        .columnStyleClass(MyAutoSizeColumnStyles.class)
                        .build(),
                ColumnConf.builder()
                        .id("remarks")
                        .name(ResourceUtil.getMessage("com.misara.app.sysconfig.inventory.ring.validateRemark"))
                        .order(FOURTH_COLUMN)
                        .columnStyleClass(MyAutoSizeColumnStyles.class)
                        .formatConf(FormatConf.builder().nullAlias("--").build())
                        .build()
        );
        // Arrays.asList returns a fixed-size list, so callers cannot add or remove columns from
        // it.
        return columnConfs;
    }
}
