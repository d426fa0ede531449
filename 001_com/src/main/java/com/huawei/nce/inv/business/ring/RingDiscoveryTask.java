/*
 * Implements Callable over a list of Base objects; call does no work and returns null.
 */
package com.huawei.nce.inv.business.ring;

import com.huawei.nce.ring.model.Base;

import java.util.List;
import java.util.concurrent.Callable;

public class RingDiscoveryTask implements Callable<List<Base>> {

    @Override
    public List<Base> call() {
        return null;
    }
}
