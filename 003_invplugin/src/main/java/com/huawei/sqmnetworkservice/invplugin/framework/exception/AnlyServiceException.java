/*
 * Provides the plugin's service exception type. The constructor that takes an error code rewrites
 * each "{}" placeholder in the message to a numbered one, {0}, {1} and so on, before it hands the
 * code, message, cause and arguments to ServiceException. Another constructor copies the id,
 * message, HTTP code and arguments from an existing ServiceException and keeps it as the cause.
 */
package com.huawei.sqmnetworkservice.invplugin.framework.exception;

import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.sqmnetworkservice.invplugin.util.AnlyStringUtils;

/**
 * 异常处理类
 *
 */
public class AnlyServiceException extends ServiceException {

    private static final long serialVersionUID = 1L;

    private static final char START_BLANK = '{';

    private static final char END_BLANK = '}';

    public AnlyServiceException() {
    }

    public AnlyServiceException(String errMsg) {
        super(errMsg);
    }

    public AnlyServiceException(Throwable t) {
        super(t);
    }

    public AnlyServiceException(ServiceException e) {
        super(e.getId(), e.getMessage(), e);
        this.setHttpCode(e.getHttpCode());
        this.setExceptionArgs(e.getExceptionArgs());
    }

    public AnlyServiceException(String errCode, String errMsg, Throwable t, Object... errArgs) {
        super(errCode, convertFormat(errMsg), t, errArgs);
    }

    /**
     * 将消息中的"{}"占位符依次编号为"{0}"、"{1}"...
     */
    private static String convertFormat(String errMsg) {
        // Null or empty messages are returned unchanged.
        if (AnlyStringUtils.isEmpty(errMsg)) {
            return errMsg;
        } else {
            StringBuilder builder = new StringBuilder();
            int index = 0;
            boolean start = false;
            char[] chars = errMsg.toCharArray();

            for (char c : chars) {
                if ('{' == c) {
                    start = true;
                } else {
                    // A number is added only when '}' directly follows '{'. For example, "a {} b
                    // {x}" becomes "a {0} b {x}", because any other character resets start.
                    if (start && '}' == c) {
                        builder.append(index);
                        ++index;
                    }

                    start = false;
                }

                // Every original character is kept, which places the inserted number between the
                // two braces.
                builder.append(c);
            }

            return builder.toString();
        }
    }
}
