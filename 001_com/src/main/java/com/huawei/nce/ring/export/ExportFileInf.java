package com.huawei.nce.ring.export;

import java.util.List;

/**
 * 导出文件接口
 */
public interface ExportFileInf {
    /**
     * 文件导出
     * @param nes 待导出网元
     * @param ifs 接口
     * @param links 链路
     * @return 文件名
     */
    String exportFile(List<NeRelRingBean> nes, List<InterfaceRelRingBean> ifs, List<LinkRelRingBean> links);
}
