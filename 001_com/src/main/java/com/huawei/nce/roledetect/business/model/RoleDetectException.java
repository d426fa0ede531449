/*
 * Checked exception for role detection failures, carrying a message only.
 */
package com.huawei.nce.roledetect.business.model;

public class RoleDetectException extends Exception {
    private static final long serialVersionUID = 1132407922476987314L;

    public RoleDetectException(String message) {
        super(message);
    }

}
