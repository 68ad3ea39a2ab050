/* Stand-in for the iflytek speech SDK (com.iflytek.cloud, outside SDK that can't be had here): the understander's result, in the service's JSON form. */
package com.iflytek.cloud;

public class UnderstanderResult {
    private final String resultString;

    UnderstanderResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
