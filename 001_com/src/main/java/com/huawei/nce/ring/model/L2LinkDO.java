/*
 * Adds a list of InvNeBean to InvL2LinkBean; Lombok generates accessors, and its equals, hashCode
 * and toString include the parent's fields.
 */
package com.huawei.nce.ring.model;

import com.misara.cbb.msg.ring.dao.InvL2LinkBean;
import com.misara.cbb.msg.ring.dao.InvNeBean;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.util.List;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
public class L2LinkDO extends InvL2LinkBean {
    private List<InvNeBean> neList;
}
