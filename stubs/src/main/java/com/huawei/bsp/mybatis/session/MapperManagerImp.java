/*
 * Stand-in for the platform's MyBatis mapper manager bean (com.huawei.bsp.mybatis.session.MapperManagerImp): opens
 * MyBatis on H2 once per database name and hands out thread-safe mapper proxies.
 *
 * For a database NAME it reads from the settings (stubs.Settings):
 *   db.NAME.url       JDBC URL (default jdbc:h2:mem:NAME;DB_CLOSE_DELAY=-1)
 *   db.NAME.user      user (default sa), db.NAME.password (default empty)
 *   db.NAME.seed      optional SQL files run after the class-path scripts, e.g. to fill the tables: comma-separated
 *                     paths on disk (relative to the working folder) or classpath:NAME
 * and from the class path:
 *   mybatis/NAME.xml     the MyBatis configuration (settings and the mapper XML of that database)
 *   db/NAME/schema.sql   tables, run at first open (idempotent: CREATE ... IF NOT EXISTS)
 *   db/NAME/seed.sql     optional rows the code needs, run after the schema (idempotent: MERGE ... WHEN NOT MATCHED)
 */
package com.huawei.bsp.mybatis.session;

import org.apache.ibatis.builder.xml.XMLConfigBuilder;
import org.apache.ibatis.datasource.pooled.PooledDataSource;
import org.apache.ibatis.jdbc.ScriptRunner;
import org.apache.ibatis.mapping.Environment;
import org.apache.ibatis.session.Configuration;
import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.ibatis.session.SqlSessionFactoryBuilder;
import org.apache.ibatis.session.SqlSessionManager;
import org.apache.ibatis.transaction.jdbc.JdbcTransactionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.Settings;

public class MapperManagerImp implements MapperManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(MapperManagerImp.class);

    private static final String H2_DRIVER = "org.h2.Driver";

    private static final String CLASSPATH_PREFIX = "classpath:";

    private final Map<String, Database> databases = new ConcurrentHashMap<>();

    @Override
    public <T> T getMapper(Class<T> mapperInterface, String dbName) {
        return database(dbName).getMapper(mapperInterface);
    }

    /**
     * Closes the connection pools (Spring destroy method).
     */
    public void close() {
        databases.values().forEach(db -> db.dataSource.forceCloseAll());
        databases.clear();
    }

    private Database database(String dbName) {
        if (dbName == null) {
            throw new IllegalArgumentException("no database name given");
        }
        return databases.computeIfAbsent(dbName, Database::open);
    }

    private static final class Database {
        private final PooledDataSource dataSource;

        private final SqlSessionManager manager;

        private final Map<Class<?>, Object> mappers = new ConcurrentHashMap<>();

        private Database(PooledDataSource dataSource, SqlSessionManager manager) {
            this.dataSource = dataSource;
            this.manager = manager;
        }

        private <T> T getMapper(Class<T> type) {
            if (!manager.getConfiguration().hasMapper(type)) {
                throw new IllegalArgumentException("mapper " + type.getName() + " is not registered");
            }
            return type.cast(mappers.computeIfAbsent(type, manager::getMapper));
        }

        private static Database open(String dbName) {
            String configResource = "mybatis/" + dbName + ".xml";
            if (MapperManagerImp.class.getClassLoader().getResource(configResource) == null) {
                throw new IllegalArgumentException("unknown database " + dbName + " (no " + configResource + ")");
            }
            String url = Settings.get("db." + dbName + ".url", "jdbc:h2:mem:" + dbName + ";DB_CLOSE_DELAY=-1");
            PooledDataSource dataSource = new PooledDataSource(H2_DRIVER, url,
                Settings.get("db." + dbName + ".user", "sa"), Settings.get("db." + dbName + ".password", ""));
            runScripts(dbName, dataSource);

            Configuration configuration;
            try (Reader reader = reader(resource(configResource))) {
                configuration = new XMLConfigBuilder(reader).parse();
            } catch (IOException e) {
                throw new IllegalStateException("cannot read " + configResource, e);
            }
            configuration.setEnvironment(new Environment(dbName, new JdbcTransactionFactory(), dataSource));
            SqlSessionFactory factory = new SqlSessionFactoryBuilder().build(configuration);
            LOGGER.info("database {} opened at {} with {} mappers", dbName, url, configuration.getMapperRegistry()
                .getMappers().size());
            return new Database(dataSource, SqlSessionManager.newInstance(factory));
        }

        private static void runScripts(String dbName, PooledDataSource dataSource) {
            try (Connection connection = dataSource.getConnection()) {
                ScriptRunner runner = new ScriptRunner(connection);
                runner.setAutoCommit(true);
                runner.setStopOnError(true);
                runner.setLogWriter(null);
                for (String script : new String[] {"db/" + dbName + "/schema.sql", "db/" + dbName + "/seed.sql"}) {
                    InputStream in = resource(script);
                    if (in != null) {
                        try (Reader reader = reader(in)) {
                            runner.runScript(reader);
                        }
                    }
                }
                String seedFiles = Settings.get("db." + dbName + ".seed", "");
                for (String one : seedFiles.split(",")) {
                    String seedFile = one.trim();
                    if (seedFile.startsWith(CLASSPATH_PREFIX)) {
                        String name = seedFile.substring(CLASSPATH_PREFIX.length());
                        InputStream in = resource(name);
                        if (in == null) {
                            throw new IllegalStateException("no seed " + name + " on the class path");
                        }
                        try (Reader reader = reader(in)) {
                            runner.runScript(reader);
                        }
                        LOGGER.info("database {} filled from {}", dbName, seedFile);
                    } else if (!seedFile.isEmpty()) {
                        Path seed = Paths.get(seedFile).toAbsolutePath().normalize();
                        try (Reader reader = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
                            runner.runScript(reader);
                        }
                        LOGGER.info("database {} filled from {}", dbName, seed);
                    }
                }
            } catch (SQLException | IOException e) {
                throw new IllegalStateException("cannot prepare database " + dbName, e);
            }
        }

        private static InputStream resource(String name) {
            return MapperManagerImp.class.getClassLoader().getResourceAsStream(name);
        }

        private static Reader reader(InputStream in) {
            return new InputStreamReader(in, StandardCharsets.UTF_8);
        }
    }
}
