/*
 * Read-only holder for a response with a filter flag, message and recommend texts, and the remain,
 * used, status and sendStrategy ints. It has only getters; no method or constructor here assigns
 * any field.
 */
package com.obrorio.data.model;

public final class AutoResponse {
    private boolean interceptFilter;
    private String message;
    private String recommend;
    private int remain;
    private int sendStrategy;
    private int status;
    private int used;

    public final boolean isInterceptFilter() {
        return interceptFilter;
    }

    public final String getMessage() {
        return message;
    }

    public final String getRecommend() {
        return recommend;
    }

    public final int getRemain() {
        return remain;
    }

    public final int getSendStrategy() {
        return sendStrategy;
    }

    public final int getStatus() {
        return status;
    }

    public final int getUsed() {
        return used;
    }

    @Override
    public final String toString() {
        // checkStatus=0 is fixed text in the output, not a field of this class.
        return "AutoResponse{interceptFilter=" + this.interceptFilter + ", message='" + this.message + '\'' + ", recommend='" + this.recommend + '\'' + ", remain=" + this.remain + ", sendStrategy=" + this.sendStrategy + ", status=" + this.status + ", used=" + this.used + ", checkStatus=0}";
    }
}
