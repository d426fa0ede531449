/*
 * Repository for per-device collection records. Each method fetches CollectParamMapper through the
 * inherited getMapper, which asks the MapperManager for the mapper bound to "ringdb", and passes
 * its arguments straight through. No checks, batching or transactions are added here, so null
 * arguments and empty results behave as the mapper's statements define.
 */
package com.huawei.nce.roledetect.db.dao;

import com.huawei.nce.roledetect.common.ServiceCommonDao;
import com.huawei.nce.roledetect.db.entity.ConfigCollectRecord;
import com.huawei.nce.roledetect.db.mapper.CollectParamMapper;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class CollectParamDao extends ServiceCommonDao {

    /**
     * 查询采集成功的设备Id
     *
     * @return 设备Id
     */
    public List<String> queryCollectDeviceIds() {
        // A mapper is requested on every call rather than kept in a field.
        return getMapper(CollectParamMapper.class).queryCollectDeviceIds();
    }

    /**
     * 判断记录是否为空
     *
     * @return true OR false
     */
    public Boolean isRecordEmpty() {
        // The mapper's Boolean wrapper is returned unchanged and is not converted to a primitive
        // here.
        return getMapper(CollectParamMapper.class).isRecordEmpty();
    }

    /**
     * 保存采集配置记录
     *
     * @param configCollectRecord 采集配置记录
     */
    public void saveRecord(ConfigCollectRecord configCollectRecord) {
        getMapper(CollectParamMapper.class).saveRecord(configCollectRecord);
    }

    /**
     * 根据设备Id查询对应采集配置信息
     *
     * @param deviceId 设备Id
     * @return 采集配置记录
     */
    public ConfigCollectRecord queryRecordByDeviceId(String deviceId) {
        return getMapper(CollectParamMapper.class).queryRecordByDeviceId(deviceId);
    }

    /**
     * 删除过期记录
     *
     * @param expireTime 过期时间
     */
    public void cleanExpireRecord(Long expireTime) {
        // The cutoff is forwarded as given, and the mapper statement decides which rows count as
        // expired.
        getMapper(CollectParamMapper.class).cleanExpireRecord(expireTime);
    }

    /**
     * 查询已经进行采集的设备Id
     *
     * @param maxTime 时间界限
     * @return 设备Id
     */
    public List<String> queryCollectedDevice(Long maxTime) {
        return getMapper(CollectParamMapper.class).queryCollectedDevice(maxTime);
    }

    /**
     * 初始化定时任务记录
     */
    public void initScheduledTask() {
        // Takes no arguments, so the rows it sets up are fixed entirely by the mapper statement.
        getMapper(CollectParamMapper.class).initScheduledTask();
    }

    /**
     * 判断当前是否采集完成
     *
     * @return true OR false
     */
    public Boolean isCollectSuccess() {
        return getMapper(CollectParamMapper.class).isCollectSuccess();
    }
}
