/*
 * Writes the PTN ring list held in CacheFacade to storage through four stores in a fixed order:
 * ring inventory, network elements, layer-2 links, and ring relations. Before any store runs, each
 * ring's data-source id is set to one fixed value. A null or empty list is logged as a warning and
 * nothing is written.
 */
package com.huawei.nce.inv.business.ring;

import com.huawei.nce.inv.business.factory.LoggerFactory;
import com.huawei.nce.inv.business.ring.adaptor.RingAdaptor;
import com.huawei.nce.inv.business.ring.persist.L2LinkStore;
import com.huawei.nce.inv.business.ring.persist.NeStore;
import com.huawei.nce.inv.business.ring.persist.RingInvStore;
import com.huawei.nce.inv.business.ring.persist.RingRelStore;
import com.misara.cbb.common.log.MisaRaLogger;
import com.misara.cbb.msg.ring.RingBean;
import com.misara.srv.sysconfig.ring.cache.CacheFacade;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class RingInvPersistence {

    private static final MisaRaLogger LOGGER = LoggerFactory.getCustomLogger();

    public void commit() {
        List<RingBean> ringBeanList = CacheFacade.getInstance("PTN").getRingBeanList();
        if (CollectionUtils.isEmpty(ringBeanList)) {
            LOGGER.warn("ringBeanList is empty");
            return;
        }

        // Runs before the stores so that all four see the data-source id.
        updateProperty(ringBeanList);

        new RingInvStore(new RingAdaptor()).persistForOld(ringBeanList);
        new NeStore().persistForOld(ringBeanList);
        new L2LinkStore().persistForOld(ringBeanList);
        new RingRelStore().persistForOld(ringBeanList);
    }

    private void updateProperty(List<RingBean> ringList) {
        fillDsrcId(ringList);
    }

    private void fillDsrcId(List<RingBean> ringList) {
        // Sets the same value on every ring bean and modifies the objects returned by the cache
        // rather than copies.
        ringList.forEach(ringBean -> ringBean.setDsrcID("U2000Custom"));
    }
}
