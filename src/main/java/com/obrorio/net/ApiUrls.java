/*
 * Holds every server endpoint as a static string built from an http base address plus a fixed
 * path. All fields are computed once, when the class is first initialized. The address is
 * therefore read from the application settings at that moment, and later changes to the setting do
 * not reach these constants. Field initializers and the static block run in source order, so
 * baseUrl is set before any endpoint uses it.
 */
package com.obrorio.net;

import com.obrorio.MyApplication;

public final class ApiUrls {
    /**
     * Built from the configured server address with a plain http scheme and no trailing slash, so
     * each endpoint path below has to begin with a slash.
     */
    @SuppressWarnings("StringBufferReplaceableByString")
    public static final String baseUrl = new StringBuilder().append("http://").append(MyApplication.VvmSettings.getAddress()).toString();//服务端地址

    //上传文件
    public static final String uploadFileUrl = baseUrl + "/upfile";

    //设置黑名单
    public static final String setBlackUrl = baseUrl + "/setblack";

    //查询所有的黑名单号码
    public static final String queryBlackUrl = baseUrl + "/queryblack";

    //将用户从黑名单中删除
    public static final String delBlackUrl = baseUrl + "/delblack";

    //上报黑名单
    public static final String reportBlackUrl = baseUrl + "/reportblack";

    //检查更新
    public static final String checkUpdateUrl = baseUrl + "/checkupdate";

    //上传联系人
    public static final String uploadContactUrl = baseUrl + "/uploadcontact";

    //查询激活
    public static final String queryActivateUrl = baseUrl + "/queryactivate100";

    //更新终端参数
    public static final String updateDeviceInfoUrl = baseUrl + "/updatedeviceinfo";

    //意见反馈
    public static final String feedbackUrl = baseUrl + "/feedback";

    //设置呼转
    public static final String setCallForwardUrl = baseUrl + "/setcallforward2";

    //设置语音信箱
    public static final String setCallForwardVoxUrl = baseUrl + "/setcallforwardvox2";

    //语音信箱库
    public static final String queryVoxLibUrl = baseUrl + "/queryvoxlib3";

    //删除自定义语音信箱
    public static final String deleteSelfVoxUrl = baseUrl + "/deleteselfvox2";

    //上传自定义语音信箱
    public static final String uploadSelfVoxUrl = baseUrl + "/uploadselfvox";

    //查询呼转
    public static final String queryCallForwardUrl = baseUrl + "/querycallforward2";

    //重命名自定义语音信箱
    public static final String renameSelfVoxUrl = baseUrl + "/renameselfvox";

    /**
     * The endpoints from here on carry no description; like the ones above, each is baseUrl
     * followed by its path.
     */
    public static final String serviceOrderUrl = baseUrl + "/serviceorder";
    public static final String queryServiceUrl = baseUrl + "/queryservice";
    public static final String smsPwdReqUrl = baseUrl + "/smspwdreq";
    public static final String smsPwdCheckUrl = baseUrl + "/smspwdcheck100";
    public static final String queryMsgListUrl = baseUrl + "/querymsglist";
    public static final String getCmdContentUrl = baseUrl + "/getcmdcontent";
    public static final String userAuthCmccUrl = baseUrl + "/userauth4cmcc";
    public static final String appActivateUrl = baseUrl + "/appactivate";
    public static final String queryMyPhoneUrl = baseUrl + "/querymyphone";
    public static final String queryVoxTypeUrl = baseUrl + "/queryvoxtype";

    public static final String setTransStatUrl = baseUrl + "/settransstat";
    public static final String queryTransStatUrl = baseUrl + "/querytransstat";
    public static final String handleYTypeUrl = baseUrl + "/handleytype";
    public static final String updatePubLibsUrl = baseUrl + "/updatepublibs";
    public static final String updatePriLibsUrl = baseUrl + "/updateprilibs";

    /**
     * These two are declared blank and assigned in the static block, where each final field must
     * be assigned exactly once; baseUrl is already initialized there because it appears earlier in
     * the source.
     */
    public static final String queryContextualUrl;
    public static final String setContextualUrl;

    static {
        queryContextualUrl = baseUrl + "/querycontextual";
        setContextualUrl = baseUrl + "/setcontextual";
    }
}
