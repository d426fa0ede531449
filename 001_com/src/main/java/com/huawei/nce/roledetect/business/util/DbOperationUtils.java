/*
 * Splits a list into consecutive batches of at most batchSize elements and hands each batch, in
 * order, to a caller-supplied consumer. This is typically used for batched database writes.
 */
package com.huawei.nce.roledetect.business.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DB操作工具类
*/
public final class DbOperationUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(DbOperationUtils.class);

    private DbOperationUtils() {

    }

    /**
     * 批量插入数据
     *
     * @param dataCollection 要插入的数据集。
     * @param consumer 对每次批量获得的数据执行的操作。
     * @param batchSize 批量大小。
     * @param <E> 数据集的类型。
     */
    public static <E> void insertBatch(List<E> dataCollection, Consumer<List<E>> consumer, int batchSize) {
        // A null or empty list is only logged; the consumer is never called.
        if (CollectionUtils.isEmpty(dataCollection)) {
            LOGGER.warn("dataCollection is empty..return");
            return;
        }

        // 获取数据集大小
        final int datasize = dataCollection.size();

        // 数据量不超过批量大小时一次处理，否则分割多次进行
        if (datasize <= batchSize) {
            // The original list itself is passed, not a copy, so this call makes one batch with
            // every element.
            consumer.accept(dataCollection);
            return;
        }

        // The same buffer instance is passed to every call and is cleared right afterwards. A
        // consumer must therefore finish with it or copy it before returning. Example: with 7
        // elements and batchSize 3, batches are flushed at i=2 and i=5, and the leftover single
        // element is flushed below.
        List<E> buffer = new ArrayList<>(batchSize);
        for (int i = 0; i < datasize; i++) {
            buffer.add(dataCollection.get(i));
            if ((i + 1) % batchSize == 0) {
                consumer.accept(buffer);
                buffer.clear();
            }
        }
        // This flushes the partial last batch. It is skipped when the size is an exact multiple of
        // batchSize.
        if (CollectionUtils.isNotEmpty(buffer)) {
            consumer.accept(buffer);
            buffer.clear();
        }
    }
}
