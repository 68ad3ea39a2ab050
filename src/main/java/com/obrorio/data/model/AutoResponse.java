package com.obrorio.data.model;

public final class AutoResponse {
    private boolean interceptFilter;
    private String message;
    private String recommend;
    private int remain;
    private int sendStrategy;
    private int status;
    private int used;

    @Override
    public final String toString() {
        // checkStatus is printed as a fixed 0; the class has no such field.
        return "AutoResponse{interceptFilter=" + this.interceptFilter + ", message='" + this.message + '\'' + ", recommend='" + this.recommend + '\'' + ", remain=" + this.remain + ", sendStrategy=" + this.sendStrategy + ", status=" + this.status + ", used=" + this.used + ", checkStatus=0}";
    }
}
