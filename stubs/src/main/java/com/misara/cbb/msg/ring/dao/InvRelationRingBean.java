/*
 * Stand-in for the ring CBB inventory bean of one relation (com.misara.cbb.msg.ring.dao.InvRelationRingBean): source
 * and destination uuid, destination type and service type. The ring service fills it field by field from relation
 * rows, taking each field's name as the row key, so the fields carry the row key names (src_uuid, dst_uuid, ...) and
 * the bean has no other fields.
 */
package com.misara.cbb.msg.ring.dao;

public class InvRelationRingBean {
    private String src_uuid;

    private String dst_uuid;

    private String dst_restype;

    private String servicetype;

    public String getSrcUuid() {
        return src_uuid;
    }

    public String getDstUuid() {
        return dst_uuid;
    }
}
