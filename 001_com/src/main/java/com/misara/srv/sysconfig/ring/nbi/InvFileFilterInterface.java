/*
 * Decides whether one CSV row, keyed by header name, is kept.
 */
package com.misara.srv.sysconfig.ring.nbi;

import java.util.Map;

public interface InvFileFilterInterface {
    boolean check(Map<String, String> record);
}
