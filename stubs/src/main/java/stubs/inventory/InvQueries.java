/*
 * Stand-in support for the inventory servers: the query work shared by the inventory query APIs and the inventory
 * REST handlers (type names, property selection, order, paging, and the V2 filter expressions "a and (b or c)").
 */
package stubs.inventory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class InvQueries {
    private static final String[] OWNERS = {"ANLY.", "RSS.", "AI.", "COLLECTOR.", "SCAN."};

    private InvQueries() {
    }

    /** The store type of a name that may carry an owner prefix ("ANLY.NE" is "NE" unless rows exist as written). */
    public static String storeType(String resType) {
        if (resType == null) {
            return null;
        }
        InventoryStore store = InventoryStore.get();
        if (store.types().contains(resType) || store.relationTypes().contains(resType)) {
            return resType;
        }
        for (String owner : OWNERS) {
            if (resType.startsWith(owner)) {
                return resType.substring(owner.length());
            }
        }
        return resType;
    }

    /** The rows with only the given properties, under the names as asked (null or empty = every property). */
    public static Map<String, Object> select(Map<String, Object> row, Collection<String> props) {
        if (props == null || props.isEmpty()) {
            return new LinkedHashMap<>(row);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        for (String prop : props) {
            if (prop != null && !prop.trim().isEmpty()) {
                result.put(prop.trim(), InventoryStore.value(row, prop));
            }
        }
        return result;
    }

    /** Rows ordered by the given properties ("asc" unless order is "desc"); values compare as numbers if both are. */
    public static List<Map.Entry<String, Map<String, Object>>> sort(Map<String, Map<String, Object>> rows,
        List<String> orderBy, String order) {
        List<Map.Entry<String, Map<String, Object>>> list = new ArrayList<>(rows.entrySet());
        if (orderBy != null && !orderBy.isEmpty()) {
            Comparator<Map.Entry<String, Map<String, Object>>> cmp = (a, b) -> {
                for (String prop : orderBy) {
                    int c = compare(InventoryStore.value(a.getValue(), prop), InventoryStore.value(b.getValue(), prop));
                    if (c != 0) {
                        return c;
                    }
                }
                return 0;
            };
            list.sort("desc".equalsIgnoreCase(order) ? cmp.reversed() : cmp);
        }
        return list;
    }

    static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        String sa = String.valueOf(a);
        String sb = String.valueOf(b);
        try {
            return Double.compare(Double.parseDouble(sa), Double.parseDouble(sb));
        } catch (NumberFormatException e) {
            return sa.compareTo(sb);
        }
    }

    /** One page (1-based) of a list; a page size of 0 or less gives the whole list. */
    public static <T> List<T> page(List<T> list, int pageSize, int pageNo) {
        if (pageSize <= 0) {
            return list;
        }
        int from = (Math.max(pageNo, 1) - 1) * pageSize;
        if (from >= list.size()) {
            return Collections.emptyList();
        }
        return list.subList(from, Math.min(list.size(), from + pageSize));
    }

    /**
     * Whether a row meets a V2 filter condition: operator "in" / "not in" (value a list or one value), "=" / "!="
     * (a list value means any of them), "like" (% wildcards), "&gt;", "&lt;", "&gt;=", "&lt;=" (numbers or text).
     */
    public static boolean condition(Map<String, ?> row, String name, String operator, Object value) {
        Object actual = InventoryStore.value(row, name);
        String op = operator == null ? "=" : operator.trim().toLowerCase(Locale.ROOT);
        switch (op) {
            case "in":
            case "=":
            case "==":
            case "eq":
                return anyEqual(actual, value);
            case "not in":
            case "!=":
            case "<>":
            case "ne":
                return !anyEqual(actual, value);
            case "like":
                for (Object one : values(value)) {
                    if (actual != null && one != null
                        && InventoryStore.like(String.valueOf(actual), String.valueOf(one))) {
                        return true;
                    }
                }
                return false;
            case ">":
                return actual != null && compare(actual, first(value)) > 0;
            case "<":
                return actual != null && compare(actual, first(value)) < 0;
            case ">=":
                return actual != null && compare(actual, first(value)) >= 0;
            case "<=":
                return actual != null && compare(actual, first(value)) <= 0;
            default:
                throw new IllegalArgumentException("unknown operator " + operator);
        }
    }

    private static boolean anyEqual(Object actual, Object value) {
        for (Object one : values(value)) {
            if (InventoryStore.same(actual, one)) {
                return true;
            }
        }
        return false;
    }

    private static Object first(Object value) {
        List<Object> list = values(value);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<Object> values(Object value) {
        if (value instanceof Collection) {
            return new ArrayList<>((Collection<?>) value);
        }
        if (value instanceof Object[]) {
            List<Object> list = new ArrayList<>();
            Collections.addAll(list, (Object[]) value);
            return list;
        }
        List<Object> list = new ArrayList<>();
        list.add(value);
        return list;
    }

    /** A condition of a V2 filter expression, by its id. */
    public interface Condition {
        boolean test(Map<String, ?> row);
    }

    /**
     * Evaluates a filter expression over condition ids ("f1 and (f2 or not f3)"); an empty expression is the AND of
     * all conditions. An id the expression names but the request does not define is an error.
     */
    public static boolean criteria(String expression, Map<String, Condition> conditions, Map<String, ?> row) {
        if (expression == null || expression.trim().isEmpty()) {
            for (Condition condition : conditions.values()) {
                if (!condition.test(row)) {
                    return false;
                }
            }
            return true;
        }
        Parser parser = new Parser(expression, conditions, row);
        boolean result = parser.or();
        if (parser.pos < parser.tokens.size()) {
            throw new IllegalArgumentException("bad filter expression: " + expression);
        }
        return result;
    }

    private static final class Parser {
        final List<String> tokens = new ArrayList<>();

        final Map<String, Condition> conditions;

        final Map<String, ?> row;

        int pos;

        Parser(String expression, Map<String, Condition> conditions, Map<String, ?> row) {
            this.conditions = conditions;
            this.row = row;
            for (String token : expression.replace("(", " ( ").replace(")", " ) ").trim().split("\\s+")) {
                if (!token.isEmpty()) {
                    tokens.add(token);
                }
            }
        }

        private boolean at(String word) {
            return pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word);
        }

        boolean or() {
            boolean value = and();
            while (at("or") || at("||")) {
                pos++;
                boolean right = and();
                value = value || right;
            }
            return value;
        }

        boolean and() {
            boolean value = not();
            while (at("and") || at("&&")) {
                pos++;
                boolean right = not();
                value = value && right;
            }
            return value;
        }

        boolean not() {
            if (at("not") || at("!")) {
                pos++;
                return !not();
            }
            if (at("(")) {
                pos++;
                boolean value = or();
                if (!at(")")) {
                    throw new IllegalArgumentException("missing ) in filter expression");
                }
                pos++;
                return value;
            }
            if (pos >= tokens.size()) {
                throw new IllegalArgumentException("filter expression ends early");
            }
            String id = tokens.get(pos++);
            Condition condition = conditions.get(id);
            if (condition == null) {
                throw new IllegalArgumentException("filter expression names unknown filter " + id);
            }
            return condition.test(row);
        }
    }
}
