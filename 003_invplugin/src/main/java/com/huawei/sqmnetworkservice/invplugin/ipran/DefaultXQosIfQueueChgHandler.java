/*
 * Binds the base DefaultResChgHandler behaviour to the ANLY DefaultXQosIfQueue type, passing that
 * type to the superclass and reporting the same type from getResType.
 */
package com.huawei.sqmnetworkservice.invplugin.ipran;

import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.DefaultResChgHandler;

/**
 * 默认塞表的插件
 */
public class DefaultXQosIfQueueChgHandler extends DefaultResChgHandler {
    private static final String DEFAULTXQOSIFQUEUE = "DefaultXQosIfQueue";

    public DefaultXQosIfQueueChgHandler() {
        super(new InvResType(InvModelSource.ANLY, DEFAULTXQOSIFQUEUE));
    }

    @Override
    public InvResType getResType() {
        return new InvResType(InvModelSource.ANLY, DEFAULTXQOSIFQUEUE);
    }
}
