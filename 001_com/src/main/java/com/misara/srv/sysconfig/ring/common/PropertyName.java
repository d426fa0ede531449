/*
 * Holds only string key constants; the private constructor and the final modifier stop instances
 * and subclasses. Both uuid spellings are kept as separate keys.
 */
package com.misara.srv.sysconfig.ring.common;

public final class PropertyName {

    /**
     * 业务描述： 从Ring.property中读取uuid的key
     */
    public static final String BASICS_UUID = "uuid";
    /**
     * 业务描述： 从Ring.property中读取UUID的key, 注意，大、小写字母
     */
    public static final String BASICS_UPPER_UUID = "UUID";

    /**
     * 业务描述： 从Ring.property中读取A端口名的key
     */
    public static final String A_END_INTERFACE_ID = "aEndInterfaceID";

    /**
     * 业务描述： 使用私有的构造方法，禁止创建对象
     */
    private PropertyName() {

    }

}
