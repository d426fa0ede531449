package com.huawei.cloudsop.ringservice;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.common.HttpContext;
import com.huawei.nce.roledetect.business.servlet.RoleDetectExportServlet;
import com.huawei.nce.roledetect.business.servlet.RoleDetectUploadServlet;
import com.huawei.nce.roledetect.common.CallChainFilter;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.servlet.DispatcherType;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;
import javax.ws.rs.Path;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.ext.ExceptionMapper;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.FilterHolder;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.internal.inject.AbstractBinder;
import org.glassfish.jersey.jackson.JacksonFeature;
import org.glassfish.jersey.process.internal.RequestScoped;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.server.model.Resource;
import org.glassfish.jersey.server.model.ResourceMethod;
import org.glassfish.jersey.servlet.ServletContainer;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.util.ClassUtils;

import stubs.Settings;

/**
 * The start of the ring service: reads the settings, creates the Spring context and serves on an embedded Jetty
 * <ul>
 * <li>every Spring bean that implements an interface annotated with {@link Path} (the REST delegates) through
 * Jersey, on the paths of the interface's annotations;</li>
 * <li>the role detection upload and export servlets on {@link #UPLOAD_PATH} and {@link #EXPORT_PATH};</li>
 * <li>the call chain filter on every request.</li>
 * </ul>
 * Settings: server.port (0 = any free port), spring.context (class path of the Spring XML).
 * Unknown paths answer 404.
 */
public final class RingServiceMain {
    /**
     * Path of the role detection Excel upload servlet.
     */
    public static final String UPLOAD_PATH = "/rest/ringservice/v1/roledetect/upload";

    /**
     * Path of the role detection export servlet.
     */
    public static final String EXPORT_PATH = "/rest/ringservice/v1/roledetect/export";

    private static final Logger LOGGER = LoggerFactory.getLogger(RingServiceMain.class);

    private final ConfigurableApplicationContext context;

    private final Server server;

    private RingServiceMain(ConfigurableApplicationContext context, Server server) {
        this.context = context;
        this.server = server;
    }

    /**
     * Starts the service and waits until it stops.
     *
     * @param args not used
     * @throws Exception when the service cannot start
     */
    public static void main(String[] args) throws Exception {
        RingServiceMain service = start();
        Runtime.getRuntime().addShutdownHook(new Thread(service::stop, "ringservice-stop"));
        service.server.join();
    }

    /**
     * Creates the Spring context from setting spring.context and starts Jetty on setting server.port.
     *
     * @return the running service
     * @throws Exception when the context or the server cannot start
     */
    public static RingServiceMain start() throws Exception {
        Settings.publish();
        String contextFile = Settings.get("spring.context", "ringservice-context.xml");
        ConfigurableApplicationContext context = new ClassPathXmlApplicationContext(contextFile);
        try {
            Server server = new Server(Settings.getInt("server.port", 8080));
            server.setHandler(servletContext(context));
            server.setStopAtShutdown(false);
            server.start();
            LOGGER.info("ring service listening on port {}", localPort(server));
            return new RingServiceMain(context, server);
        } catch (Exception e) {
            context.close();
            throw e;
        }
    }

    /**
     * The port the server listens on.
     *
     * @return the port
     */
    public int getPort() {
        return localPort(server);
    }

    /**
     * The Spring context of the service.
     *
     * @return the context
     */
    public ConfigurableApplicationContext getContext() {
        return context;
    }

    /**
     * Stops the server and closes the Spring context.
     */
    public void stop() {
        try {
            server.stop();
        } catch (Exception e) {
            LOGGER.error("cannot stop the server", e);
        }
        context.close();
    }

    private static int localPort(Server server) {
        return ((org.eclipse.jetty.server.ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    private static ServletContextHandler servletContext(ConfigurableApplicationContext context) {
        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        handler.setContextPath("/");
        handler.addFilter(new FilterHolder(new CallChainFilter()), "/*", EnumSet.of(DispatcherType.REQUEST));
        handler.addServlet(new ServletHolder(new RoleDetectUploadServlet()), UPLOAD_PATH);
        handler.addServlet(new ServletHolder(new RoleDetectExportServlet()), EXPORT_PATH);
        handler.addServlet(new ServletHolder(new ServletContainer(restConfig(context))), "/*");
        return handler;
    }

    /**
     * The Jersey application: one resource per {@link Path} interface of a Spring bean, handled by the bean itself,
     * the HttpContext binder, the ServiceException mapper and Jackson.
     */
    static ResourceConfig restConfig(ConfigurableApplicationContext context) {
        ResourceConfig config = new ResourceConfig();
        for (Map.Entry<String, Object> entry : context.getBeansOfType(Object.class).entrySet()) {
            Object bean = entry.getValue();
            for (Class<?> iface : restInterfaces(bean)) {
                LOGGER.info("serving bean {} through {}", entry.getKey(), iface.getName());
                config.registerResources(resourceOf(iface, bean));
            }
        }
        config.register(JacksonFeature.class);
        config.register(new HttpContextBinder());
        config.register(ServiceExceptionMapper.class);
        return config;
    }

    private static Set<Class<?>> restInterfaces(Object bean) {
        Set<Class<?>> result = new LinkedHashSet<>();
        Class<?> target = AopUtils.getTargetClass(bean);
        for (Class<?> iface : ClassUtils.getAllInterfacesForClassAsSet(target)) {
            if (iface.isAnnotationPresent(Path.class) && iface.isInstance(bean)) {
                result.add(iface);
            }
        }
        return result;
    }

    /**
     * The resource model read from the interface's annotations with each method handled by the bean.
     */
    static Resource resourceOf(Class<?> iface, Object bean) {
        Resource model = Resource.from(iface);
        Resource.Builder builder = Resource.builder(model.getPath());
        copy(model, builder, bean);
        return builder.build();
    }

    private static void copy(Resource model, Resource.Builder builder, Object bean) {
        for (ResourceMethod method : model.getResourceMethods()) {
            builder.addMethod(method.getHttpMethod())
                .consumes(method.getConsumedTypes())
                .produces(method.getProducedTypes())
                .handledBy(bean, method.getInvocable().getDefinitionMethod());
        }
        List<Resource> children = new ArrayList<>(model.getChildResources());
        for (Resource child : children) {
            copy(child, builder.addChildResource(child.getPath()), bean);
        }
    }

    /**
     * Injects {@link HttpContext} parameters marked {@code @Context}, built from the current request and response.
     */
    public static final class HttpContextBinder extends AbstractBinder {
        @Override
        protected void configure() {
            bindFactory(HttpContextSupplier.class).to(HttpContext.class).in(RequestScoped.class);
        }
    }

    /**
     * The HttpContext of the current request, as the platform's: it holds the request's caller values (user,
     * address, locale, cookies), which stay readable after the response, e.g. by a background worker of the call;
     * other request methods go to the request while it lasts.
     */
    public static final class HttpContextSupplier implements Supplier<HttpContext> {
        private final Provider<HttpServletRequest> request;

        private final Provider<HttpServletResponse> response;

        @Inject
        public HttpContextSupplier(Provider<HttpServletRequest> request, Provider<HttpServletResponse> response) {
            this.request = request;
            this.response = response;
        }

        @Override
        public HttpContext get() {
            return new HttpContext(withValues(request.get()), response.get());
        }

        private static HttpServletRequest withValues(HttpServletRequest live) {
            String user = live.getRemoteUser();
            String address = live.getRemoteAddr();
            Locale locale = live.getLocale();
            Cookie[] cookies = live.getCookies();
            return new HttpServletRequestWrapper(live) {
                @Override
                public String getRemoteUser() {
                    return user;
                }

                @Override
                public String getRemoteAddr() {
                    return address;
                }

                @Override
                public Locale getLocale() {
                    return locale;
                }

                @Override
                public Cookie[] getCookies() {
                    return cookies;
                }
            };
        }
    }

    /**
     * Answers a {@link ServiceException} with its HTTP code (500 when it is no error code) and its message.
     */
    public static final class ServiceExceptionMapper implements ExceptionMapper<ServiceException> {
        private static final int MIN_ERROR = 400;

        private static final int MAX_ERROR = 599;

        private static final int SERVER_ERROR = 500;

        @Override
        public Response toResponse(ServiceException exception) {
            int status = exception.getHttpCode();
            if (status < MIN_ERROR || status > MAX_ERROR) {
                status = SERVER_ERROR;
            }
            LOGGER.warn("request failed with {}: {}", status, exception.getMessage());
            String message = exception.getMessage() == null ? "" : exception.getMessage();
            return Response.status(status).type(MediaType.TEXT_PLAIN_TYPE.withCharset("UTF-8")).entity(message)
                .build();
        }
    }
}
