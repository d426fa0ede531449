package com.huawei.nce.roledetect.db.mapper;

import com.huawei.nce.roledetect.db.entity.ConfigCollectRecord;

import java.util.List;

import org.apache.ibatis.annotations.Param;

public interface CollectParamMapper {

    /**
     * query collect device id list
     * @return device id list
     */
    List<String> queryCollectDeviceIds();

    /**
     * is record empty
     * @return is empty
     */
    Boolean isRecordEmpty();

    /**
     * save record
     * @param record entity
     */
    void saveRecord(ConfigCollectRecord record);

    /**
     * query record by device id
     * @param deviceId device id
     * @return entity
     */
    ConfigCollectRecord queryRecordByDeviceId(@Param("deviceId") String deviceId);

    /**
     * clean expire record
     * @param expireTime expire time
     */
    void cleanExpireRecord(@Param("expireTime") Long expireTime);

    /**
     * query already finish collect device id
     * @param maxTime max time
     * @return already finish collect device id list
     */
    List<String> queryCollectedDevice(@Param("maxTime") Long maxTime);

    /**
     * init scheduled task
     */
    void initScheduledTask();

    /**
     * is collect success
     * @return is success
     */
    Boolean isCollectSuccess();
}
