package com.huawei.nce.roledetect.necollect.model;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 待上传文件句柄：文件名和文件内容
 *
 * The content is read into memory when the handler is built, so the size is known before the
 * upload and the caller may close its stream afterwards. A read error is kept and raised again by
 * the stream of getInputStream, so it surfaces at the upload, where IOException is handled.
 */
public class FileHandler {
    private final String fileName;

    private final byte[] content;

    private final IOException readError;

    /**
     * 构造函数
     *
     * @param inputStream 文件内容，读到末尾，不关闭
     * @param fileName 文件名
     */
    public FileHandler(InputStream inputStream, String fileName) {
        this.fileName = fileName;
        byte[] bytes = new byte[0];
        IOException error = null;
        if (inputStream != null) {
            try {
                bytes = inputStream.readAllBytes();
            } catch (IOException e) {
                error = e;
            }
        }
        this.content = bytes;
        this.readError = error;
    }

    /**
     * 文件内容，每次调用返回一个从头读起的新流
     *
     * @return InputStream
     */
    public InputStream getInputStream() {
        if (readError != null) {
            return new InputStream() {
                @Override
                public int read() throws IOException {
                    throw new IOException("cannot read content of " + fileName, readError);
                }
            };
        }
        return new ByteArrayInputStream(content);
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * 文件大小（字节）
     *
     * @return long
     */
    public long getFileSize() {
        return content.length;
    }

    @Override
    public String toString() {
        return "FileHandler{fileName=" + fileName + ", fileSize=" + content.length
                + (readError == null ? "" : ", readError=" + readError.getMessage()) + "}";
    }
}
