package com.mitevia.requestmanger.error;

/**
 * this class is the custom exception to handle those custom errors in this mobile library and it's
 * operation like HttpClient,JSON,FILEIO,etc..
 */
@SuppressWarnings("serial")
public class RequestException extends Exception {

    public ErrorType type;

    public String responsMessage;

    public int status;

    /**
     * Always sets type MANUAL and copies msg into responsMessage. The type-based constructor
     * leaves status at 0 and responsMessage null.
     */
    public RequestException(int status, String msg) {
        super(msg);
        this.type = ErrorType.MANUAL;
        this.status = status;
        this.responsMessage = msg;
    }

    public RequestException(ErrorType type, String detailMessage) {
        super(detailMessage);
        this.type = type;
    }

    public static enum ErrorType {
        CANCEL,// 请求取消
        TIMEOUT,// 请求超时
        SERVER,// 服务器错误
        DATA_EMPTY,// 返回数据为空
        JSON,// JSON格式化错误
        XML,
        IO,// 文件读写错误
        FILE_NOT_FOUND,// 文件没有找到
        UPLOAD,// 上传出错
        MANUAL,    //手动抛出异常
        ERROR,
    }

}
