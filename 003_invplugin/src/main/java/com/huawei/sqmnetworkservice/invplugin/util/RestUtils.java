/*
 * Sends JSON requests through the REST client built for the "https" scheme and turns the replies
 * into Java objects. The public get and post first check the URI, then build parameters carrying
 * JSON Content-Type and Accept headers, send the request, and pass the reply to toObj. A status
 * other than 200 raises AnlyServiceException carrying the reply body and the HTTP code, and a
 * ServiceException from the client is wrapped in the same exception type. A URI that changes when
 * URL-decoded is rejected before anything is sent.
 */
package com.huawei.sqmnetworkservice.invplugin.util;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.Restful;
import com.huawei.bsp.roa.util.restclient.RestfulFactory;
import com.huawei.bsp.roa.util.restclient.RestfulOptions;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.huawei.sqmnetworkservice.invplugin.framework.exception.AnlyServiceException;
import com.misara.cbb.common.util.JsonUtil;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

/**
 * RestUtils常用操作类<br>
 *
 */
public final class RestUtils {
    /**
     * The class holds only static members, so it cannot be instantiated.
     */
    private RestUtils() {
    }

    /**
     * post 请求函数
     *
     * @param uri api路径
     * @param obj 提交的参数
     * @param responseClass 响应值类型
     * @param <T> 范型
     * @return T 响应数据
     * @throws AnlyServiceException 请求异常
     */
    public static <T> T post(String uri, Object obj, Class<T> responseClass) throws AnlyServiceException {
        // The public overload taking RestfulParametes sends without this URI check.
        checkUri(uri);
        RestfulParametes param = createBodyParam(obj);
        // The cast is needed because a bare null would fit both three-argument post methods, so
        // the call could not compile without choosing one.
        RestfulResponse response = post(uri, param, (RestfulOptions) null);
        return toObj(response, responseClass);
    }

    /**
     * get 请求函数
     *
     * @param uri api路径
     * @param param 提交的参数
     * @param respType 响应值类型
     * @param <T> 范型
     * @return T 响应数据
     * @throws AnlyServiceException 请求异常
     */
    public static <T> T get(String uri, Map<String, String> param, Class<T> respType) throws AnlyServiceException {
        checkUri(uri);
        // createHttpParam returns RestfulParametes, so only the private get fits here and no cast
        // is needed.
        RestfulResponse response = get(uri, createHttpParam(param), null);
        return toObj(response, respType);
    }

    // 创建参数体
    private static RestfulParametes createBodyParam(Object obj) {
        RestfulParametes restfulParam = createRestfulParam();
        // A String is sent as it is, because serializing it again would wrap it in JSON quotes.
        if (obj instanceof String) {
            restfulParam.setRawData((String) obj);
        } else {
            restfulParam.setRawData(JsonUtil.toJson(obj));
        }
        return restfulParam;
    }

    // 创建rest参数体
    private static RestfulParametes createRestfulParam() {
        RestfulParametes restfulParam = new RestfulParametes();
        setDefaultHeader(restfulParam);
        return restfulParam;
    }

    private static RestfulResponse get(String uri, RestfulParametes param, RestfulOptions options) throws
            AnlyServiceException {
        try {
            // The client's ServiceException is rethrown as AnlyServiceException, so callers handle
            // one exception type.
            return getRestInstance().get(uri, param, options);
        } catch (ServiceException e) {
            throw new AnlyServiceException(e);
        }
    }

    public static RestfulResponse post(String uri, RestfulParametes param, RestfulOptions options) throws
            AnlyServiceException {
        try {
            return getRestInstance().post(uri, param, options);
        } catch (ServiceException e) {
            throw new AnlyServiceException(e);
        }
    }

    // 转化
    private static <T> T toObj(RestfulResponse response, Class<T> typeRef) throws AnlyServiceException {
        // The status is checked first: a null response passes that check and then gives null.
        handleException(response);
        if (response == null) {
            return null;
        }
        // 若对象为String，则直接返回结果即可，不需要再JSON反序列化
        if (Objects.equals(typeRef, String.class)) {
            // The unchecked cast holds because typeRef is String.class here.
            return (T) response.getResponseContent();
        }
        return JsonUtil.fromJson(response.getResponseContent(), typeRef);
    }

    private static void handleException(RestfulResponse rsp) throws AnlyServiceException {
        // Only 200 counts as success, so 201 or 204 also throw, with the reply body as the
        // message.
        if (null != rsp && HttpURLConnection.HTTP_OK != rsp.getStatus()) {
            AnlyServiceException serviceEx = new AnlyServiceException(rsp.getResponseContent());
            serviceEx.setHttpCode(rsp.getStatus());
            throw serviceEx;
        }
    }

    private static Restful getRestInstance() {
        return RestfulFactory.getRestInstance("https");
    }

    private static RestfulParametes createHttpParam(Map<String, String> param) {
        RestfulParametes restfulParam = createRestfulParam();
        restfulParam.setParamMap(param);
        return restfulParam;
    }

    private static void setDefaultHeader(RestfulParametes restfulParam) {
        // These headers are set on every request, GET included.
        restfulParam.putHttpContextHeader("Content-Type", "application/json;charset=UTF-8");
        restfulParam.putHttpContextHeader("Accept", "application/json");
    }

    private static void checkUri(String uri) {
        // A null or empty URI skips the check and is passed on unchanged.
        if (AnlyStringUtils.isEmpty(uri)) {
            return;
        }

        String decodeUri;
        try {
            decodeUri = URLDecoder.decode(uri, StandardCharsets.UTF_8.toString());
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        // For example, "/a%20b" decodes to "/a b" and is rejected, and so is any URI with "+",
        // since it decodes to a space; "/a/b" passes.
        if (!Objects.equals(uri, decodeUri)) {
            throw new IllegalArgumentException("uri encoded invalid:" + uri);
        }
    }
}
