/*
 * Stand-in for the ring CBB bean of a ring change (com.misara.cbb.msg.ring.dao.InvMdfRingBean). The ring service
 * only names the type (as a list element type), so the stand-in has no members.
 */
package com.misara.cbb.msg.ring.dao;

public class InvMdfRingBean {
}
