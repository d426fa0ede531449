package com.huawei.sqmnetworkservice.invplugin.framework.model.anly;

/**
 * 数据类型
 *
 */
enum EnumDataType {

    /**
     * 字符串
     **/
    STRING,

    /**
     * 布尔
     **/
    BOOLEAN,

    /**
     * 整型
     **/
    INT,

    /**
     * 长整型，也是date类型
     **/
    LONG,

    /**
     * 浮点型
     **/
    FLOAT,

    /**
     * 双精度浮点型
     **/
    DOUBLE,

    /**
     * 日期类型：也是long
     **/
    DATE,

    /**
     * 时间类型 also long
     **/
    DATETIME,

    /**
     * UUID
     **/
    UUID,

    /**
     * fdn
     **/
    FDN,

    /**
     * list fdn
     **/
    LIST_FDN,

    /**
     * decimal
     **/
    DECIMAL,

    /**
     * ID
     **/
    ID
}
