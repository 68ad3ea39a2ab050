/*
 * Wraps one server reply as a numeric code, a description, a typed result and an untyped extra.
 * setCode rewrites the description only for 0 and 404, so a custom description must be set after
 * the code. isSuccess is true only for code 0.
 */
package com.obrorio.net;

/**
 * 网络接口请求的统一实体类
 */
public final class ResultEntity<T> {
    /**
     * -1 until set, so a fresh entity is neither a success nor a network error.
     */
    private int code = -1;
    private String description;
    private T result;
    private Object extra;

    public ResultEntity() {
        this.description = "";
    }

    public final Object getExtra() {
        return this.extra;
    }

    public final void setExtra(Object extra) {
        this.extra = extra;
    }

    @Override
    public final String toString() {
        return "ResultEntity{code=" + this.code + ", des='" + this.description + '\'' + ", result=" + this.result + ", extra=" + this.extra + '}';
    }

    public static ResultEntity success() {
        ResultEntity entity = new ResultEntity();
        entity.setCode(0);
        return entity;
    }

    public static ResultEntity networkError() {
        ResultEntity entity = new ResultEntity();
        entity.setCode(404);
        // Replaces the text setCode just wrote for 404.
        entity.description = "网络错误";
        return entity;
    }

    public final T getResult() {
        return this.result;
    }

    public final void setResult(T result) {
        this.result = result;
    }

    public final int getCode() {
        return this.code;
    }

    public final void setCode(int code) {
        this.code = code;
        // Any other code keeps the earlier description, which is empty for a new entity.
        if (code == 0) {
            this.description = "成功";
        } else if (code == 404) {
            this.description = "网络异常";
        }
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final boolean isSuccess() {
        return this.code == 0;
    }
}
