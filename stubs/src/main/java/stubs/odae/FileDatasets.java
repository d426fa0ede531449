/*
 * Stand-in for the data-analytics engine's file datasets: each dataset is a folder under the setting "odae.datasets"
 * (default run/odae), each partition a sub-folder, each event a file. A dataset exists when its folder exists or when
 * it is named in the setting "odae.dataset.names" (the datasets the engine defines; their folders are made on use).
 * Partition policies: time_1d -> yyyyMMdd, time_1h -> yyyyMMddHH, anything else -> "default".
 */
package stubs.odae;

import com.huawei.cloudsop.odaehelper.api.conn.file.FileEvent;
import com.huawei.cloudsop.odaehelper.api.conn.file.IFileDatasetConn;
import com.huawei.cloudsop.odaehelper.api.exception.DatasetNotFoundException;
import com.huawei.cloudsop.odaehelper.api.exception.ServerException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubs.Settings;

/**
 * Keeps each dataset as a folder: open validates the name and finds or creates the folder,
 * readEvents loads every file under a partition (or the whole dataset) sorted by path, and
 * sendEvent writes an event's stream into the partition its policy gives now.
 */
public final class FileDatasets implements IFileDatasetConn {
    private static final String DEFAULT_NAMES = "json_data_res_role_result,json_data_res_nedata_device_cfg";

    private final Path folder;

    private FileDatasets(Path folder) {
        this.folder = folder;
    }

    /** The folder of the datasets. */
    public static Path root() {
        return Settings.path("odae.datasets", "run/odae");
    }

    /** Opens a dataset. */
    public static IFileDatasetConn open(String dataset) throws ServerException, DatasetNotFoundException {
        if (dataset == null || !dataset.matches("[A-Za-z0-9_.-]+") || dataset.startsWith(".")) {
            throw new DatasetNotFoundException("invalid dataset name " + dataset);
        }
        Path folder = root().resolve(dataset);
        List<String> defined = Arrays.stream(Settings.get("odae.dataset.names", DEFAULT_NAMES).split(","))
            .map(String::trim).collect(Collectors.toList());
        if (!Files.isDirectory(folder)) {
            if (!defined.contains(dataset)) {
                throw new DatasetNotFoundException("dataset " + dataset + " not found under " + root());
            }
            try {
                Files.createDirectories(folder);
            } catch (IOException e) {
                throw new ServerException("cannot create dataset folder " + folder, e);
            }
        }
        return new FileDatasets(folder);
    }

    /** The partition a policy writes to now. */
    static String partitionOf(String policy) {
        if ("time_1d".equals(policy)) {
            return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd"));
        }
        if ("time_1h".equals(policy)) {
            return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHH"));
        }
        return "default";
    }

    @Override
    public List<FileEvent> readEvents(String partition) throws ServerException, IOException {
        Path from = partition == null || partition.isEmpty() ? folder : folder.resolve(partition).normalize();
        // A partition like ../x normalizes to a path outside the dataset folder and is refused.
        if (!from.startsWith(folder)) {
            throw new ServerException("invalid partition " + partition);
        }
        List<FileEvent> events = new ArrayList<>();
        if (!Files.isDirectory(from)) {
            return events;
        }
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : files.filter(Files::isRegularFile).sorted().collect(Collectors.toList())) {
                byte[] content = Files.readAllBytes(file);
                Path part = folder.relativize(file).getParent();
                events.add(new FileEvent(new ByteArrayInputStream(content), file.getFileName().toString(),
                    part == null ? "" : part.toString(), content.length));
            }
        }
        return events;
    }

    @Override
    public int sendEvent(FileEvent event, boolean append, boolean waitComplete) throws ServerException, IOException {
        if (event == null || event.getFileName() == null || event.getIs() == null) {
            return -1;
        }
        Path partition = folder.resolve(partitionOf(event.getPartPolicy()));
        Path file = partition.resolve(event.getFileName()).normalize();
        // A file name like ../x or "." escapes or equals the partition folder, so nothing is
        // written.
        if (!file.startsWith(partition) || file.equals(partition)) {
            return -1;
        }
        Files.createDirectories(file.getParent());
        try (InputStream in = event.getIs();
            OutputStream out = Files.newOutputStream(file, StandardOpenOption.CREATE, StandardOpenOption.WRITE,
                append ? StandardOpenOption.APPEND : StandardOpenOption.TRUNCATE_EXISTING)) {
            in.transferTo(out);
        }
        return 0;
    }
}
