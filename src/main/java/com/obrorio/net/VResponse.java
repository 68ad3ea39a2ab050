package com.obrorio.net;

/**
 * JSON envelope of every call of the Retrofit API: {"resCode":0,"resMessage":"...","data":...}.
 * resCode 0 is success; 100001 means "no record".
 */
public class VResponse<T> {

    /** Handed to ResponseSubscriber.handleResult when the request itself failed. */
    public static final VResponse NETWORK_ERROR = new VResponse();

    static {
        NETWORK_ERROR.resCode = 404;
        NETWORK_ERROR.resMessage = "网络异常";
    }

    private int resCode = -1;
    private String resMessage;
    private T data;

    public VResponse() {
    }

    public boolean isSuccess() {
        return resCode == 0;
    }

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public String getMsg() {
        return resMessage;
    }

    public void setMsg(String msg) {
        this.resMessage = msg;
    }

    public void setResMessage(String resMessage) {
        this.resMessage = resMessage;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "VResponse{resCode=" + resCode + ", resMessage='" + resMessage + '\'' + ", data=" + data + '}';
    }
}
