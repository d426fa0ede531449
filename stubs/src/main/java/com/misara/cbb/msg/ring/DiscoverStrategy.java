/*
 * Stand-in for the ring CBB message of the ring naming strategy (com.misara.cbb.msg.ring.DiscoverStrategy).
 */
package com.misara.cbb.msg.ring;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
    isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class DiscoverStrategy {
    private int foundStratege;

    public int getFoundStratege() {
        return foundStratege;
    }

    public void setFoundStratege(int foundStratege) {
        this.foundStratege = foundStratege;
    }
}
