/*
 * Stand-in for the analysis-inventory framework that hosts the resource-change handler plug-ins (003_invplugin): a
 * short host example. It loads the inventory seed, builds every concrete IResChgHandler of the plug-in (found by
 * scanning the plug-in's classes under com.huawei.sqmnetworkservice.invplugin), reads a change file, calls every
 * handler's method for each change as the framework would and prints each non-empty ResChgResult as JSON labelled
 * with the handler. A handler that throws is reported on stderr; the others go on.
 *
 * Usage: InvPluginHostExample <change file> [<inventory seeds>]   (seeds as the setting "inventory.seed" names
 * them: comma-separated paths or "classpath:<resource>"; without one, the setting's seed is used).
 *
 * Change file: one change or a list of them, or {"changes": [...]}. A change:
 *   {"source": "OWNER.Type", "kind": "add"|"update"|"delete", "rows": [{"OWNER.Type.prop": value, ...}, ...]}
 *   {"source": "OWNER.Name", "kind": "relationAdd"|"relationUpdate"|"relationDelete",
 *    "relations": [{"SRC_UUID": .., "DST_UUID": .., "SRCRESID": .., "DSTRESID": .., "DST_RESTYPE": .., ...}]}
 * Rows are given to each handler as fresh mutable copies.
 */
package stubs.invplugin;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.huawei.nce.anly.inv.cbb.InvModelSource;
import com.huawei.nce.anly.inv.cbb.InvRelationModel;
import com.huawei.nce.anly.inv.cbb.InvRelationType;
import com.huawei.nce.anly.inv.cbb.InvResType;
import com.huawei.nce.anly.inv.cbb.handler.IResChgHandler;
import com.huawei.nce.anly.inv.cbb.handler.ResChgResult;

import stubs.inventory.InventoryStore;

public final class InvPluginHostExample {
    /** The package of the plug-in's classes. */
    public static final String PLUGIN_PACKAGE = "com.huawei.sqmnetworkservice.invplugin";

    private static final ObjectMapper MAPPER = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

    private static List<IResChgHandler> handlers;

    private InvPluginHostExample() {
    }

    /** What one handler gave for one change: its result, or the error it threw. */
    public static final class Outcome {
        public final String handler;

        public final String change;

        public final ResChgResult result;

        public final Throwable error;

        Outcome(String handler, String change, ResChgResult result, Throwable error) {
            this.handler = handler;
            this.change = change;
            this.result = result;
            this.error = error;
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: InvPluginHostExample <change file> [<inventory seeds>]");
            System.exit(2);
        }
        if (args.length > 1) {
            InventoryStore.get().loadSeeds(args[1]);
        }
        for (Outcome outcome : run(readChanges(Paths.get(args[0])))) {
            if (outcome.error != null) {
                System.err.println(outcome.handler + " (" + outcome.change + ") failed: " + outcome.error);
            } else if (!isEmpty(outcome.result)) {
                System.out.println(outcome.handler + " (" + outcome.change + "): "
                    + MAPPER.writeValueAsString(toJson(outcome.result)));
            }
        }
        System.exit(0);
    }

    /** The changes of a change file. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> readChanges(Path file) throws IOException {
        Object json = MAPPER.readValue(Files.readAllBytes(file), Object.class);
        if (json instanceof Map && ((Map<String, Object>) json).containsKey("changes")) {
            json = ((Map<String, Object>) json).get("changes");
        }
        if (json instanceof Map) {
            return Collections.singletonList((Map<String, Object>) json);
        }
        return (List<Map<String, Object>>) json;
    }

    /** Calls every handler with every change, in order; one outcome per handler and change. */
    public static List<Outcome> run(List<Map<String, Object>> changes) {
        List<Outcome> outcomes = new ArrayList<>();
        for (Map<String, Object> change : changes) {
            outcomes.addAll(handle(change));
        }
        return outcomes;
    }

    /** Calls every handler with one change; one outcome per handler. */
    public static List<Outcome> handle(Map<String, Object> change) {
        String source = String.valueOf(change.get("source"));
        String kind = String.valueOf(change.get("kind"));
        int dot = source.indexOf('.');
        if (dot <= 0) {
            throw new IllegalArgumentException("source must be OWNER.Type: " + source);
        }
        String owner = source.substring(0, dot);
        String name = source.substring(dot + 1);
        List<Outcome> outcomes = new ArrayList<>();
        for (IResChgHandler handler : handlers()) {
            String label = handler.getClass().getSimpleName();
            try {
                ResChgResult result;
                if (kind.startsWith("relation")) {
                    InvRelationType relType = new InvRelationType(owner, name);
                    List<InvRelationModel> relations = new ArrayList<>();
                    for (Map<String, Object> row : list(change.get("relations"))) {
                        relations.add(InvRelationModel.buildFromCsv(row));
                    }
                    result = callRelation(handler, kind, relType, relations);
                } else {
                    InvResType src = new InvResType(InvModelSource.valueOf(owner), name);
                    result = callRes(handler, kind, src, copyRows(change.get("rows")));
                }
                outcomes.add(new Outcome(label, kind + " " + source, result, null));
            } catch (RuntimeException | Error e) {
                outcomes.add(new Outcome(label, kind + " " + source, null, e));
            }
        }
        return outcomes;
    }

    private static ResChgResult callRes(IResChgHandler handler, String kind, InvResType src,
        List<Map<String, Object>> rows) {
        switch (kind) {
            case "add":
                return handler.handleResAdd(src, rows);
            case "update":
                return handler.handleResUpdate(src, rows);
            case "delete":
                return handler.handleResDelete(src, rows);
            default:
                throw new IllegalArgumentException("unknown change kind " + kind);
        }
    }

    private static ResChgResult callRelation(IResChgHandler handler, String kind, InvRelationType relType,
        List<InvRelationModel> relations) {
        switch (kind) {
            case "relationAdd":
                return handler.handleRelationAdd(relType, relations);
            case "relationUpdate":
                return handler.handleRelationUpdate(relType, relations);
            case "relationDelete":
                return handler.handleRelationDelete(relType, relations);
            default:
                throw new IllegalArgumentException("unknown change kind " + kind);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object value) {
        return value instanceof List ? (List<Map<String, Object>>) value : new ArrayList<>();
    }

    /** Deep mutable copies of the rows (handlers remove rows and nested entries in place). */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> copyRows(Object rows) {
        return (List<Map<String, Object>>) copy(rows == null ? new ArrayList<>() : rows);
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> copy = new LinkedHashMap<>();
            ((Map<String, Object>) value).forEach((k, v) -> copy.put(k, copy(v)));
            return copy;
        }
        if (value instanceof List) {
            List<Object> copy = new ArrayList<>();
            ((List<Object>) value).forEach(v -> copy.add(copy(v)));
            return copy;
        }
        return value;
    }

    /** True when a result is null or holds nothing. */
    public static boolean isEmpty(ResChgResult r) {
        return r == null || r.getAddDatas().isEmpty() && r.getUpdateDatas().isEmpty() && r.getDelDatas().isEmpty()
            && r.getAddRelDatas().isEmpty() && r.getUpdateRelDatas().isEmpty() && r.getDelRelDatas().isEmpty()
            && r.getExpressions().isEmpty() && r.getRelExpressions().isEmpty();
    }

    /** The non-empty parts of a result as JSON-ready values (relations as relation rows, expressions as text). */
    public static Map<String, Object> toJson(ResChgResult r) {
        Map<String, Object> json = new LinkedHashMap<>();
        putRows(json, "addDatas", r.getAddDatas());
        putRows(json, "updateDatas", r.getUpdateDatas());
        putRows(json, "delDatas", r.getDelDatas());
        putRelations(json, "addRelDatas", r.getAddRelDatas());
        putRelations(json, "updateRelDatas", r.getUpdateRelDatas());
        putRelations(json, "delRelDatas", r.getDelRelDatas());
        if (!r.getExpressions().isEmpty()) {
            json.put("expressions", r.getExpressions().stream().map(String::valueOf).toArray());
        }
        if (!r.getRelExpressions().isEmpty()) {
            json.put("relExpressions", r.getRelExpressions().stream().map(String::valueOf).toArray());
        }
        return json;
    }

    private static void putRows(Map<String, Object> json, String key, List<Map<String, Object>> rows) {
        if (!rows.isEmpty()) {
            json.put(key, rows);
        }
    }

    private static void putRelations(Map<String, Object> json, String key, List<InvRelationModel> relations) {
        if (!relations.isEmpty()) {
            json.put(key, relations.stream().map(InvRelationModel::toRow).toArray());
        }
    }

    /** Every concrete IResChgHandler of the plug-in, built once with its no-argument constructor, by class name. */
    public static synchronized List<IResChgHandler> handlers() {
        if (handlers == null) {
            List<IResChgHandler> found = new ArrayList<>();
            for (String className : pluginClassNames()) {
                try {
                    Class<?> type = Class.forName(className);
                    if (IResChgHandler.class.isAssignableFrom(type) && !type.isInterface()
                        && !Modifier.isAbstract(type.getModifiers()) && Modifier.isPublic(type.getModifiers())
                        && type.getEnclosingClass() == null) {
                        found.add((IResChgHandler) type.getDeclaredConstructor().newInstance());
                    }
                } catch (ReflectiveOperationException | LinkageError e) {
                    throw new IllegalStateException("cannot build handler " + className, e);
                }
            }
            handlers = found;
        }
        return handlers;
    }

    /** Names of the plug-in's top-level classes, from the class folders or jars of the class path. */
    private static TreeSet<String> pluginClassNames() {
        String folder = PLUGIN_PACKAGE.replace('.', '/');
        TreeSet<String> names = new TreeSet<>();
        try {
            Enumeration<URL> roots = InvPluginHostExample.class.getClassLoader().getResources(folder);
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    Path base = Paths.get(URI.create(root.toString()));
                    try (Stream<Path> files = Files.walk(base)) {
                        files.map(p -> base.relativize(p).toString().replace(File.separatorChar, '/'))
                            .forEach(p -> addClassName(names, folder + "/" + p));
                    }
                } else if ("jar".equals(root.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                        for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();) {
                            String entry = e.nextElement().getName();
                            if (entry.startsWith(folder + "/")) {
                                addClassName(names, entry);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot scan the plug-in's classes", e);
        }
        return names;
    }

    private static void addClassName(TreeSet<String> names, String path) {
        if (path.endsWith(".class") && !path.contains("$")) {
            names.add(path.substring(0, path.length() - ".class".length()).replace('/', '.'));
        }
    }
}
