/*
 * Stand-in for the platform's message bus (a Kafka cluster behind the com.huawei.cloudsop.mq and
 * com.huawei.cloudsop.sys.mq client APIs): one in-memory broker per process with topics, partitions, offsets,
 * consumer groups with committed offsets and rebalancing. Producers and consumers of both client APIs share it.
 * Settings: "mq.partitions" (partitions of a new topic, default 1). Append listeners stand in for the platform's own
 * consumers of a topic (e.g. the raw-inventory ingestion, stubs.inventory.RawInventoryIngest, registered when the
 * broker is created, so before any record can be sent): each is told of every record appended to its topic, on the
 * sender's thread right after the append.
 */
package stubs.mq;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import stubs.Settings;
import stubs.inventory.RawInventoryIngest;

public final class Broker {
    private static final Broker INSTANCE = new Broker();

    private static final AtomicLong ANONYMOUS_GROUPS = new AtomicLong();

    /** topic -> partition logs */
    private final Map<String, List<List<Record>>> topics = new HashMap<>();

    /** topic -> next partition for records without a key */
    private final Map<String, Integer> roundRobin = new HashMap<>();

    /** group -> committed offsets (the next offset to read) */
    private final Map<String, Map<Partition, Long>> committed = new HashMap<>();

    /** group -> members in join order */
    private final Map<String, List<Member>> groups = new HashMap<>();

    /** topic -> append listeners */
    private final Map<String, List<Consumer<Record>>> listeners = new ConcurrentHashMap<>();

    private Broker() {
        RawInventoryIngest.register(this);
    }

    /** The broker of this process. */
    public static Broker get() {
        return INSTANCE;
    }

    /** A topic partition. */
    public static final class Partition implements Comparable<Partition> {
        private final String topic;

        private final int partition;

        public Partition(String topic, int partition) {
            this.topic = topic;
            this.partition = partition;
        }

        public String topic() {
            return topic;
        }

        public int partition() {
            return partition;
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof Partition && ((Partition) other).topic.equals(topic)
                && ((Partition) other).partition == partition;
        }

        @Override
        public int hashCode() {
            return Objects.hash(topic, partition);
        }

        @Override
        public int compareTo(Partition other) {
            int byTopic = topic.compareTo(other.topic);
            return byTopic != 0 ? byTopic : Integer.compare(partition, other.partition);
        }

        @Override
        public String toString() {
            return topic + "-" + partition;
        }
    }

    /** One stored record. */
    public static final class Record {
        private final String topic;

        private final int partition;

        private final long offset;

        private final Object key;

        private final Object value;

        private final long timestamp;

        Record(String topic, int partition, long offset, Object key, Object value) {
            this.topic = topic;
            this.partition = partition;
            this.offset = offset;
            this.key = key;
            this.value = value;
            this.timestamp = System.currentTimeMillis();
        }

        public String topic() {
            return topic;
        }

        public int partition() {
            return partition;
        }

        public long offset() {
            return offset;
        }

        public Object key() {
            return key;
        }

        public Object value() {
            return value;
        }

        public long timestamp() {
            return timestamp;
        }

        @Override
        public String toString() {
            return topic + "-" + partition + "@" + offset + " " + key + "=" + value;
        }
    }

    /** Told by a member when its partitions are taken away and when new ones are given, as Kafka does in poll. */
    public interface RebalanceHook {
        void revoked(Collection<Partition> partitions);

        void assigned(Collection<Partition> partitions);
    }

    /** Tells the listener of every record appended to the topic from now on (after the append, outside the lock). */
    public void listen(String topic, Consumer<Record> listener) {
        listeners.computeIfAbsent(topic, name -> new CopyOnWriteArrayList<>()).add(listener);
    }

    /**
     * Appends a record: to the partition of the key's hash, or round robin when there is no key. Then the topic's
     * append listeners are told of it.
     *
     * @return the stored record with its partition and offset
     */
    public Record send(String topic, Object key, Object value) {
        Record record;
        synchronized (this) {
            List<List<Record>> logs = topic(topic);
            int partition;
            if (key == null) {
                partition = roundRobin.merge(topic, 1, Integer::sum) % logs.size();
            } else {
                partition = (key.hashCode() & Integer.MAX_VALUE) % logs.size();
            }
            List<Record> log = logs.get(partition);
            record = new Record(topic, partition, log.size(), key, value);
            log.add(record);
            notifyAll();
        }
        for (Consumer<Record> listener : listeners.getOrDefault(topic, List.of())) {
            listener.accept(record);
        }
        return record;
    }

    /** Every record a topic holds, partition by partition in offset order (for host examples and tests). */
    public synchronized List<Record> records(String topic) {
        List<Record> all = new ArrayList<>();
        for (List<Record> log : topics.getOrDefault(topic, Collections.emptyList())) {
            all.addAll(log);
        }
        return all;
    }

    /** The offsets a group committed (next offset to read per partition). */
    public synchronized Map<Partition, Long> committed(String group) {
        return new HashMap<>(committed.getOrDefault(group, Collections.emptyMap()));
    }

    /** Creates a member of a consumer group; a null group gets a group of its own. */
    public Member member(String group, int maxPollRecords, boolean autoCommit, boolean fromEarliest) {
        String name = group == null ? "anonymous-" + ANONYMOUS_GROUPS.incrementAndGet() : group;
        return new Member(name, maxPollRecords, autoCommit, fromEarliest);
    }

    private List<List<Record>> topic(String topic) {
        if (topic == null || topic.isEmpty()) {
            throw new IllegalArgumentException("topic is empty");
        }
        return topics.computeIfAbsent(topic, name -> {
            int count = Math.max(1, Settings.getInt("mq.partitions", 1));
            List<List<Record>> logs = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                logs.add(new ArrayList<>());
            }
            return logs;
        });
    }

    private synchronized void commit(String group, Map<Partition, Long> offsets) {
        committed.computeIfAbsent(group, name -> new HashMap<>()).putAll(offsets);
    }

    /** Marks every member of the group for a rebalance at its next poll. */
    private void regroup(String group) {
        for (Member member : groups.getOrDefault(group, Collections.emptyList())) {
            member.rebalance = true;
        }
        notifyAll();
    }

    /** Round robin of the group's partitions over the members subscribed to each topic. */
    private Set<Partition> assignmentOf(Member who) {
        List<Member> members = groups.getOrDefault(who.group, Collections.emptyList());
        Set<Partition> all = new TreeSet<>();
        for (Member member : members) {
            for (String name : member.topics) {
                List<List<Record>> logs = topic(name);
                for (int i = 0; i < logs.size(); i++) {
                    all.add(new Partition(name, i));
                }
            }
        }
        Map<String, Integer> turns = new HashMap<>();
        Set<Partition> mine = new LinkedHashSet<>();
        for (Partition partition : all) {
            List<Member> candidates = new ArrayList<>();
            for (Member member : members) {
                if (member.topics.contains(partition.topic())) {
                    candidates.add(member);
                }
            }
            int turn = turns.merge(partition.topic(), 1, Integer::sum) - 1;
            if (candidates.get(turn % candidates.size()) == who) {
                mine.add(partition);
            }
        }
        return mine;
    }

    /** One consumer in a group: its subscription, assignment and positions. */
    public final class Member {
        private final String group;

        private final int maxPollRecords;

        private final boolean autoCommit;

        private final boolean fromEarliest;

        private final Set<String> topics = new LinkedHashSet<>();

        private final Map<Partition, Long> positions = new LinkedHashMap<>();

        private Set<Partition> assignment = Collections.emptySet();

        private RebalanceHook hook;

        private volatile boolean rebalance;

        private boolean closed;

        private Member(String group, int maxPollRecords, boolean autoCommit, boolean fromEarliest) {
            this.group = group;
            this.maxPollRecords = maxPollRecords;
            this.autoCommit = autoCommit;
            this.fromEarliest = fromEarliest;
        }

        /** Joins the group for these topics (replacing an earlier subscription); partitions follow at the next poll. */
        public void subscribe(Collection<String> names, RebalanceHook rebalanceHook) {
            synchronized (Broker.this) {
                for (String name : names) {
                    topic(name);
                }
                topics.clear();
                topics.addAll(names);
                hook = rebalanceHook;
                List<Member> members = groups.computeIfAbsent(group, name -> new ArrayList<>());
                if (!members.contains(this)) {
                    members.add(this);
                }
                closed = false;
                regroup(group);
            }
        }

        /**
         * Returns up to max.poll.records records from the assigned partitions, waiting up to the timeout when there are
         * none. A pending rebalance runs first, with the hook called on this thread.
         */
        public List<Record> poll(long timeoutMs) {
            long deadline = System.currentTimeMillis() + Math.max(0L, timeoutMs);
            while (true) {
                if (rebalance) {
                    rebalance();
                }
                synchronized (Broker.this) {
                    if (autoCommit) {
                        Broker.this.commit(group, new HashMap<>(positions));
                    }
                    List<Record> batch = fetch();
                    long left = deadline - System.currentTimeMillis();
                    if (!batch.isEmpty() || left <= 0 || closed) {
                        return batch;
                    }
                    if (!rebalance) {
                        try {
                            Broker.this.wait(left);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            return Collections.emptyList();
                        }
                    }
                }
            }
        }

        private List<Record> fetch() {
            List<Record> batch = new ArrayList<>();
            for (Partition partition : assignment) {
                List<Record> log = topics(partition);
                long position = positions.getOrDefault(partition, 0L);
                while (position < log.size() && batch.size() < maxPollRecords) {
                    batch.add(log.get((int) position));
                    position++;
                }
                positions.put(partition, position);
            }
            return batch;
        }

        private List<Record> topics(Partition partition) {
            return topic(partition.topic()).get(partition.partition());
        }

        private void rebalance() {
            Set<Partition> old;
            Set<Partition> fresh;
            synchronized (Broker.this) {
                rebalance = false;
                old = assignment;
                fresh = closed ? Collections.emptySet() : assignmentOf(this);
            }
            if (hook != null && !old.isEmpty()) {
                hook.revoked(Collections.unmodifiableSet(old));
            }
            synchronized (Broker.this) {
                assignment = fresh;
                positions.clear();
                Map<Partition, Long> done = committed.getOrDefault(group, Collections.emptyMap());
                for (Partition partition : fresh) {
                    Long offset = done.get(partition);
                    positions.put(partition, offset != null ? offset : fromEarliest ? 0L : topics(partition).size());
                }
            }
            if (hook != null) {
                hook.assigned(Collections.unmodifiableSet(fresh));
            }
        }

        /** Commits the positions of all assigned partitions. */
        public void commit() {
            synchronized (Broker.this) {
                Broker.this.commit(group, new HashMap<>(positions));
            }
        }

        /** Commits the given offsets (next offset to read) for this member's group. */
        public void commit(Map<Partition, Long> offsets) {
            Broker.this.commit(group, offsets);
        }

        /** Leaves the group; the other members rebalance. */
        public void close() {
            synchronized (Broker.this) {
                closed = true;
                List<Member> members = groups.getOrDefault(group, new ArrayList<>());
                members.remove(this);
                assignment = Collections.emptySet();
                positions.clear();
                regroup(group);
            }
        }
    }
}
