package com.huawei.nce.inv.business.compare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.huawei.nce.ring.model.Base;
import com.huawei.nce.ring.model.City;

/**
 * The diff of the inventory sync: records are matched by uuid; new ones are added with their non-null fields, changed
 * ones updated with the changed fields plus their ids, gone ones deleted with their old values, unchanged ones left.
 */
class ListBaseComparatorTest {
    private static City city(long uuid, String name, Integer rings) {
        City city = new City();
        city.setUuid(uuid);
        city.setShowName(name);
        city.setDsrcResID("City=" + name);
        city.setCommonuuid("cu-" + name);
        city.setRingNO(rings);
        city.setIsMonitored(1);
        return city;
    }

    @Test
    void addsUpdatesAndDeletesByUuid() {
        ListBaseComparator comparator = new ListBaseComparator();
        List<Base> current = List.of(city(1, "A", 1), city(2, "B", 1), city(3, "C", 1));
        List<Base> built = List.of(city(1, "A", 1), city(2, "B", 5), city(4, "D", null));
        assertFalse(comparator.isListEqual(current, built));

        assertEquals(1, comparator.getAddList().size());
        Map<String, Object> added = comparator.getAddList().get(0);
        assertEquals(4L, added.get("uuid"));
        assertEquals(4L, added.get("res_ins_id"));
        assertEquals("D", added.get("showName"));
        assertFalse(added.containsKey("ringNO"));

        // the unchanged city A gives no update; B carries its change and its ids only
        assertEquals(1, comparator.getUpdateList().size(), comparator.getUpdateList().toString());
        Map<String, Object> updated = comparator.getUpdateList().get(0);
        assertEquals(2L, updated.get("uuid"));
        assertEquals(5, updated.get("ringNO"));
        assertEquals("City=B", updated.get("dsrcResID"));
        assertEquals("cu-B", updated.get("commonuuid"));
        assertFalse(updated.containsKey("showName"));

        assertEquals(1, comparator.getDeleteList().size());
        assertEquals("C", comparator.getDeleteList().get(0).get("showName"));
        assertEquals(1, comparator.getDeleteList().get(0).get("ringNO"));
    }
}
