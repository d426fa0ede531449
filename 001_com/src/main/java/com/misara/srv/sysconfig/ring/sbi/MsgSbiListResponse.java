package com.misara.srv.sysconfig.ring.sbi;

import com.misara.cbb.sysconfig.inventory.msg.MSG_SBI_RSP_INV;

import java.util.List;
import java.util.Map;

/**
 * sbi消息接口 {@link MsgSbiListResponse}.
 *
 */
public class MsgSbiListResponse extends MSG_SBI_RSP_INV<List<Map<String, Object>>> {

}
