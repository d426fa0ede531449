/*
 * Holds the attribute keys resId, nativeId and ismonitored for collected resources, plus the
 * integer values 1 and 0 that mark a resource as monitored or not.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.constants.collector;

/**
 * canvans数采100模型资源的的常量类
 */
public final class CollectorResourceContants {
	/**
	 * The private constructor blocks instantiation, so only the static members are used.
	 */
	private CollectorResourceContants() {
	}

	/**
	 * IsmonitoredValues数采属性值取值类型
	 */
	public static final class IsmonitoredValues {
		/**
		 * 被纳管
		 */
		public static final int MONITORED = 1;

		/**
		 * 未被纳管
		 **/
		public static final int NOT_MONITOR = 0;
	}

	/**
	 * 对象标识属性Id
	 */
	public static final String RES_ID = "resId";

	/**
	 * 键值属性
	 */
	public static final String NATIVE_ID = "nativeId";
	/**
	 * 是否被管理
	 */
	public static final String ISMONITORED = "ismonitored";
}
