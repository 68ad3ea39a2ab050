package com.obrorio.data.model;

import android.content.Context;
import android.support.v4.app.b_2;

import java.io.File;

/**
 * 应答语库中的一条应答语（greeting/pageQuery 返回的列表项，Gson 按字段名解析）。
 */
public class GreetingItem {
    private String greetingId;
    private String greetingName;
    private String greetingDes;
    private String greetingUrl;

    public String getGreetingId() {
        return greetingId;
    }

    public void setGreetingId(String greetingId) {
        this.greetingId = greetingId;
    }

    public String getGreetingName() {
        return greetingName;
    }

    public void setGreetingName(String greetingName) {
        this.greetingName = greetingName;
    }

    public String getGreetingDes() {
        return greetingDes;
    }

    public void setGreetingDes(String greetingDes) {
        this.greetingDes = greetingDes;
    }

    public String getGreetingUrl() {
        return greetingUrl;
    }

    public void setGreetingUrl(String greetingUrl) {
        this.greetingUrl = greetingUrl;
    }

    /**
     * 本地缓存文件：与 GreetingBindContacts 相同，按 greetingUrl 的 hashCode 命名的 .spx 文件，
     * 所以同一个 url 只下载一次。
     */
    public String getFile(Context context) {
        final String dir = b_2.n(context);
        return dir + File.separator + greetingUrl.hashCode() + ".spx";
    }

    @Override
    public String toString() {
        return "GreetingItem{" +
                "greetingId='" + greetingId + '\'' +
                ", greetingName='" + greetingName + '\'' +
                ", greetingDes='" + greetingDes + '\'' +
                ", greetingUrl='" + greetingUrl + '\'' +
                '}';
    }
}
