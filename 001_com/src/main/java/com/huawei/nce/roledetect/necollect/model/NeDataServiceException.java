package com.huawei.nce.roledetect.necollect.model;

import com.huawei.bsp.remoteservice.exception.ServiceException;

import org.apache.commons.lang3.StringUtils;

/**
 * 该异常与正常抛的区别：
 * 消息占位符格式为{0}
 */
public class NeDataServiceException extends ServiceException {

    private static final long serialVersionUID = -7819045106893974500L;

    private static final char START_BLANK = '{';

    private static final char END_BLANK = '}';

    /**
     * <Description> 默认构造函数 <br>
     */
    public NeDataServiceException() {
        super("");
    }

    /**
     * <Description> 构造函数 <br>
     *
     * @param errMsg 错误描述
     */
    public NeDataServiceException(String errMsg) {
        // This message is passed on unchanged; unlike the errCode constructors, no placeholder
        // numbering is done.
        super(errMsg);
    }

    /**
     * <Description> 构造函数 <br>
     *
     * @param throwable 异常
     */
    public NeDataServiceException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Copies the id, message, HTTP code and arguments of the given exception, and keeps it as the
     * cause.
     */
    public NeDataServiceException(ServiceException exception) {
        super(exception.getId(), exception.getMessage(), exception);
        this.setHttpCode(exception.getHttpCode());
        this.setExceptionArgs(exception.getExceptionArgs());
    }

    /**
     * <Description> 构造函数 <br>
     *
     * @param errCode 错误码
     * @param errMsg  详细描述信息
     * @param errArgs 错误码参数
     */
    public NeDataServiceException(String errCode, String errMsg, Object... errArgs) {
        // The message is renumbered before it reaches the parent, so "{}" placeholders line up
        // with errArgs by position.
        super(errCode, convertFormat(errMsg), errArgs);
    }

    /**
     * <Description> 构造函数 <br>
     *
     * @param errCode   错误码
     * @param errMsg    详细描述信息
     * @param throwable 异常信息
     * @param errArgs   错误码参数
     */
    public NeDataServiceException(String errCode, String errMsg, Throwable throwable, Object... errArgs) {
        super(errCode, convertFormat(errMsg), throwable, errArgs);
    }

    /**
     * 进行MessageFormat格式转换
     *
     * @param errMsg 原始错误信息
     * @return 符合要求的错误信息
     */
    private static String convertFormat(String errMsg) {
        // Null or empty messages are returned unchanged.
        if (StringUtils.isEmpty(errMsg)) {
            return errMsg;
        }
        StringBuilder builder = new StringBuilder();
        int index = 0;
        boolean start = false;
        for (char ch : errMsg.toCharArray()) {
            if (ch == START_BLANK) {
                start = true;
            } else if (start && ch == END_BLANK) {
                builder.append(index);
                index++;
                start = false;
            } else {
                start = false;
            }
            builder.append(ch);
        }
        return builder.toString();
    }
}
