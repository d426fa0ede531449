/*
 * Declares an empty Context class with no fields or methods.
 */
package com.huawei.nce.inv.framework.action;

public class Context {
}
