/*
 * Stand-in for the ring CBB bean of a link change (com.misara.cbb.msg.ring.dao.InvMdfLinkBean). The ring service
 * only names the type (as a list element type), so the stand-in has no members.
 */
package com.misara.cbb.msg.ring.dao;

public class InvMdfLinkBean {
}
