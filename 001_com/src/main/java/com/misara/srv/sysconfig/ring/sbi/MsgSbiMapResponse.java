package com.misara.srv.sysconfig.ring.sbi;

import com.misara.cbb.sysconfig.inventory.msg.MSG_SBI_RSP_INV;

import java.util.Map;

/**
 * sbi消息接口 {@link MsgSbiMapResponse}.
 *
 */
public class MsgSbiMapResponse extends MSG_SBI_RSP_INV<Map<String , Map<String, Object>>> {

}
