/*
 * Declares an empty Trigger class with no fields or methods.
 */
package com.huawei.nce.inv.framework.action;

public class Trigger {
}
