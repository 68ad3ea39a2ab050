package standin.backend;

import com.jaldedor.crypto.StringCipher;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the app's backend server, which can't be had here: the XML API (ApiUrls, the
 * backend members of android.support.v4.app.b_2, net/ApiRequest, LoginRequest, ContactUploader,
 * the splash request). Replies are &lt;vvm&gt; documents with &lt;result&gt;/&lt;resultmsg&gt;
 * (&lt;ret&gt; for the contextual modes), encrypted with the app's StringCipher.
 */
final class XmlApi {

    private static final int PAGE = 20;
    private static final int MAX_CUSTOM_GREETINGS = 10;

    private final Store store;
    private Exchange ex;
    private Map<String, String> h;

    XmlApi(Store store) {
        this.store = store;
    }

    void handle(Exchange exchange) throws Exception {
        ex = exchange;
        h = exchange.signed();
        String reply = signIn();
        if (reply == null) {
            Account account = store.signedIn(h);
            if (account == null) {
                reply = env(100, "密码无效，请重新登录", "");
            } else {
                reply = call(account);
            }
        }
        if (reply == null) {
            exchange.reply(404, "text/plain", "no such page".getBytes("UTF-8"));
        } else {
            exchange.replyXml(reply);
        }
    }

    /** Calls that need no signed-in account; null for the others. */
    private String signIn() throws IOException {
        switch (ex.path) {
            case "/login":
                return login();
            case "/appactivate":
                return appActivate();
            case "/queryactivate100": {
                if (h.get("key") == null) {
                    return null; // without a key: the password check of a signed-in account (in call)
                }
                String phone = store.activationKeys.remove(h.get("key"));
                Account account = phone == null ? null : store.accounts.get(phone);
                return account == null ? env(1, "激活信息已失效，请重新登录", "")
                        : activate(account, h.get("deviceid"));
            }
            case "/smspwdreq":
                return smsPasswordRequest();
            case "/smspwdcheck100":
                return smsPasswordCheck();
            case "/userauth4cmcc": {
                String phone = store.oneKeySessions.remove(h.get("sessionid"));
                Account account = phone == null ? null : store.accounts.get(phone);
                if (account == null) {
                    return env(1, "一键登录认证失败", "");
                }
                String info = h.get("info");
                readDeviceInfo(account, info == null || info.isEmpty() ? "" : StringCipher.decrypt(info));
                return activate(account, account.deviceInfo.get("imei"));
            }
            case "/querymyphone": {
                String phone = store.switchTokens.get(h.get("token"));
                return phone == null ? env(1, "未收到短信", "") : env(0, "", el("phone", phone));
            }
            case "/getcommlist":
                return env(0, "", "<flashimg>" + el("url", store.splashImage) + "</flashimg><vahead>"
                        + el("url", store.assistantImage) + "</vahead>" + el("voxweltext", store.welcomeText)
                        + el("lastid", store.contentId));
            case "/checkupdate": {
                int installed = toInt(h.get("vercode"), 0);
                if (store.offeredVersionCode <= installed) {
                    return env(0, "已是最新版本", "");
                }
                return env(0, "", el("Url", store.offeredApk) + el("SoftVer", store.offeredVersionName)
                        + el("MustUpVerCode", store.mustUpdateVersionCode));
            }
            case "/queryvoxtype":
                return env(0, "", "<column name=\"系统应答语\">" + esc(store.baseUrl + "/h/voxlib.html?type=2")
                        + "</column>");
            default:
                return null;
        }
    }

    private String login() {
        Account account = store.accounts.get(h.get("account"));
        if (account == null || !account.password.equals(h.get("password"))) {
            return env(99, "账号或密码错误", "");
        }
        String token = Store.newId().substring(0, 16);
        store.loginTokens.put(token, account.phone);
        // 200001: the account was never activated on a phone; the app goes on to activate it.
        return env(account.activations == 0 ? 200001 : 0, "", el("uid", token) + el("pwd", ""));
    }

    /**
     * The activation value is "token_query_11_4_channel_0_version", where the query value is
     * "imei_imsi_,uuid"; the app then asks /queryactivate100 with the MD5 of that query value
     * without its underscores.
     */
    private String appActivate() {
        String value = h.get("activate");
        int first = value == null ? -1 : value.indexOf('_');
        String phone = first < 0 ? null : store.loginTokens.remove(value.substring(0, first));
        int comma = first < 0 ? -1 : value.indexOf("_,", first);
        if (phone == null || comma < 0 || comma + 2 + 32 > value.length()) {
            return env(2, "激活失败，请重新登录", "");
        }
        String query = value.substring(first + 1, comma + 2 + 32);
        store.activationKeys.put(Store.md5(query.replace("_", "")), phone);
        return env(0, "激活成功", "");
    }

    private String smsPasswordRequest() {
        Account account = store.accounts.get(h.get("phone"));
        if (account == null) {
            return env(1, "该号码未开通语音信箱业务", el("locktype", 0));
        }
        String code = Store.newCode();
        store.smsCodes.put(account.phone, code);
        store.sentSms.add(new Store.Sms(account.phone, "您的语音信箱动态密码为" + code + "，请勿告诉他人。"));
        return env(0, "", el("locktype", 0));
    }

    private String smsPasswordCheck() throws IOException {
        Account account = store.accounts.get(h.get("uid"));
        String code = account == null ? null : store.smsCodes.get(account.phone);
        if (code == null || !code.equals(h.get("pwd"))) {
            return env(200005, "动态密码错误", el("des", "动态密码错误") + el("locktype", 0));
        }
        store.smsCodes.remove(account.phone);
        readDeviceInfo(account, ex.xmlBody());
        return activate(account, account.deviceInfo.get("imei"));
    }

    /** The account is signed in: a new session password, and the reply with its user tags. */
    private String activate(Account account, String deviceId) {
        account.sessionPwd = Store.md5(Store.newId());
        account.sessionTime = System.currentTimeMillis();
        account.activations++;
        account.deviceId = deviceId == null ? "" : deviceId;
        return userInfo(account);
    }

    private String call(Account a) throws IOException {
        switch (ex.path) {
            case "/queryblack": {
                StringBuilder nums = new StringBuilder("<nums>");
                for (String number : a.blacklist) {
                    nums.append(el("num", number));
                }
                return env(0, "", nums.append("</nums>").toString());
            }
            case "/setblack":
                a.blacklist.addAll(texts(ex.xmlBody(), "num"));
                return env(0, "", "");
            case "/delblack":
                a.blacklist.removeAll(texts(ex.xmlBody(), "num"));
                return env(0, "", "");
            case "/reportblack":
                a.reported.addAll(texts(ex.xmlBody(), "num"));
                return env(0, "", "");
            case "/updatedeviceinfo":
                readDeviceInfo(a, ex.xmlBody());
                return env(0, "", "");
            case "/feedback": {
                Element body = parse(ex.xmlBody());
                String content = childText(body, "content");
                if (content.trim().isEmpty()) {
                    return env(2, "反馈内容为空", "");
                }
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("chn", h.get("chn"));
                entry.put("ver", childText(body, "ver"));
                entry.put("type", childText(body, "type"));
                entry.put("content", content);
                a.feedback.add(entry);
                return env(0, "", "");
            }
            case "/serviceorder":
                if ("1".equals(h.get("order"))) {
                    return env(1, "订购失败：未完成支付", "");
                }
                if (a.business != Account.Business.ORDERED) {
                    return env(1, "您尚未订购该业务", "");
                }
                a.business = Account.Business.UNSUBSCRIBED;
                return env(0, "退订成功", "");
            case "/queryservice":
                return userInfo(a);
            case "/queryactivate100":
                return System.currentTimeMillis() - a.sessionTime > 30L * 24 * 3600 * 1000
                        ? env(1201, "你已经长时间未登陆，请重新登录", "") : userInfo(a);
            case "/querycallforward2":
                return env(0, "", callForward(a));
            case "/setcallforward2":
                return setCallForward(a);
            case "/setcallforwardvox2":
                return selectGreeting(a);
            case "/queryvoxlib3":
                return greetingLibrary(a, toInt(h.get("type"), 1));
            case "/uploadselfvox":
                return uploadGreeting(a);
            case "/deleteselfvox2":
                return deleteGreeting(a);
            case "/renameselfvox": {
                Account.Greeting greeting = a.greeting(h.get("fileid"));
                String name = h.get("name");
                if (greeting == null || name == null || name.trim().isEmpty()) {
                    return env(1, "应答语不存在", "");
                }
                greeting.name = name;
                return env(0, "", "");
            }
            case "/upfile":
                return uploadVoice(a);
            case "/querymsglist":
                return messages(a);
            case "/querycontextual":
                return contextuals(a);
            case "/setcontextual":
                return setContextual(a);
            case "/setsmsnotify":
                a.smsNotify = "1".equals(h.get("state"));
                return env(0, "", el("sms", a.smsNotify ? 1 : 0));
            case "/querysmsnotify":
                return env(0, "", el("sms", a.smsNotify ? 1 : 0));
            case "/uploadcontact":
                return uploadContacts(a);
            case "/handleytype":
                return markNumbers(a);
            case "/querytransstat": {
                StringBuilder states = new StringBuilder();
                for (Map.Entry<Integer, Boolean> entry : a.interceptTypes.entrySet()) {
                    states.append("<state ytype=\"").append(entry.getKey()).append("\">")
                            .append(entry.getValue() ? 1 : 0).append("</state>");
                }
                return env(0, "", states.toString());
            }
            case "/settransstat": {
                int type = toInt(h.get("ytype"), -1);
                if (type < 0) {
                    return env(1, "类型错误", "");
                }
                a.interceptTypes.put(type, "1".equals(h.get("state")));
                return env(0, "", "");
            }
            case "/updateprilibs":
                return privateMarks(a);
            case "/updatepublibs":
                return publicMarks(toLong(h.get("last"), 0));
            default:
                return null;
        }
    }

    /** User tags (UserInfoManager.parseUserInfo), then call-forward tags, acts and authorities. */
    private String userInfo(Account a) {
        Account.Business b = a.business;
        boolean ordered = b == Account.Business.ORDERED;
        StringBuilder sb = new StringBuilder();
        sb.append(el("userid", a.phone)).append(el("pwd", a.sessionPwd))
                .append(el("usertype", b.userType)).append(el("userattr", b.userAttr)).append(el("userstate", 0))
                .append(el("UserBizType", b.bizType)).append(el("bossjf", ordered ? 1 : 0))
                .append(el("regtime", date(a.regTime))).append(el("servicebegin", date(a.regTime)))
                .append(el("ordertime", ordered ? date(a.orderTime) : ""))
                .append(el("servicetrialend", date(a.trialEnd))).append(el("actcount", a.activations))
                .append(el("isvoxtxt", b.full() ? 1 : 0)).append(el("sms", a.smsNotify ? 1 : 0))
                .append("<userset>").append(el("cfnry", a.noAnswerForward ? 1 : 0)).append("</userset>")
                .append(callForward(a))
                .append("<acts>").append(el("name", "北京")).append(el("url", store.baseUrl + "/h/prefecture.html"))
                .append("</acts>");
        sb.append(auth(1, "关机/无法接通转移", true)).append(auth(3, "无应答转移", true))
                .append(auth(5, "遇忙转移", true)).append(auth(7, "系统应答语", b.full()))
                .append(auth(9, "自录应答语", b.full())).append(auth(17, "创建留言", b.full()));
        return env(0, "成功", sb.toString());
    }

    private static String auth(int id, String name, boolean granted) {
        return "<Auth>" + el("id", id) + el("state", granted ? 1 : 0) + el("name", name) + "</Auth>";
    }

    /** The tags CallForwardImpl.parseResponse reads. */
    private String callForward(Account a) {
        StringBuilder sb = new StringBuilder();
        sb.append(el("bossready", 1)).append(el("deletecf", 0))
                .append("<state><misscall>").append(el("cfnry", a.noAnswerForward ? 1 : 0)).append("</misscall>")
                .append(el("cfbf", a.busyForward ? 1 : 0)).append(el("cfnrc", a.unreachableForward ? 1 : 0))
                .append(el("cfu", a.allForward ? 1 : 0)).append("</state>");
        Account.Greeting selected = selected(a);
        if (selected != null) {
            sb.append("<vox>").append(el("voxtype", selected.type)).append(el("fileid", selected.fileId))
                    .append(el("duration", selected.duration)).append(el("name", selected.name))
                    .append(el("des", selected.des)).append(el("url", selected.url)).append("</vox>");
        }
        return sb.toString();
    }

    private Account.Greeting selected(Account a) {
        if (a.selectedVox.isEmpty()) {
            return null;
        }
        return a.selectedVoxType == 1 ? a.greeting(a.selectedVox) : store.libraryGreeting(a.selectedVox);
    }

    private String setCallForward(Account a) {
        boolean on = "1".equals(h.get("state"));
        switch (toInt(h.get("type"), 0)) {
            case 2:
                a.busyForward = on;
                break;
            case 4:
                a.unreachableForward = on;
                break;
            case 5:
                a.noAnswerForward = on;
                break;
            default:
                return env(1, "呼转类型错误", "");
        }
        return env(0, "", el("remoteset", 1));
    }

    private String selectGreeting(Account a) {
        int type = toInt(h.get("voxtype"), 0);
        String fileId = h.get("fileid");
        Account.Greeting greeting = type == 1 ? a.greeting(fileId) : store.libraryGreeting(fileId);
        if (greeting == null) {
            return env(1, "应答语不存在", "");
        }
        if (!a.business.full()) {
            return env(2, "您还未开通语音信箱业务", "");
        }
        a.selectedVoxType = greeting.type;
        a.selectedVox = greeting.fileId;
        return env(0, "", "");
    }

    private String greetingLibrary(Account a, int type) {
        StringBuilder sb = new StringBuilder("<voxs type=\"" + type + "\">");
        for (Account.Greeting g : store.greetings(a, type)) {
            sb.append("<vox>").append(el("id", g.fileId)).append(el("fileid", g.fileId)).append(el("name", g.name))
                    .append(el("des", g.des)).append(el("duration", g.duration)).append(el("url", g.url))
                    .append(el("voxstate", 0)).append(el("typename", g.type == 1 ? "自录应答语" : "系统应答语"))
                    .append(el("isnew", 0)).append("</vox>");
        }
        return env(0, "", sb.append("</voxs>").toString());
    }

    private String uploadGreeting(Account a) {
        Exchange.Part file = filePart();
        if (file == null || file.data.length == 0) {
            return env(1, "上传文件为空", "");
        }
        String url = store.putFile("greeting.spx", "audio/x-speex", file.data);
        String name = h.get("name");
        long duration = toLong(h.get("duration"), 0);
        Account.Greeting greeting = a.greeting(h.get("fileid"));
        if (greeting == null) {
            if (a.greetings.size() >= MAX_CUSTOM_GREETINGS) {
                return env(1, "自录应答语已达上限", "");
            }
            greeting = new Account.Greeting(Store.newId(), 1, name, name, duration, url);
            a.greetings.add(greeting);
        } else {
            greeting.name = name;
            greeting.duration = duration;
            greeting.url = url;
        }
        return env(0, "", el("fileid", greeting.fileId) + el("url", url));
    }

    private String deleteGreeting(Account a) {
        Account.Greeting greeting = a.greeting(h.get("fileid"));
        if (greeting == null) {
            return env(1, "应答语不存在", "");
        }
        boolean inUse = a.selectedVoxType == 1 && greeting.fileId.equals(a.selectedVox);
        if (inUse && !"1".equals(h.get("force"))) {
            return env(2, "应答语正在使用", "");
        }
        a.greetings.remove(greeting);
        if (inUse) {
            a.selectedVox = "";
        }
        for (int i = a.bindings.size() - 1; i >= 0; i--) {
            if (a.bindings.get(i).greetingId.equals(greeting.fileId)) {
                a.bindings.remove(i);
            }
        }
        return env(0, "", "");
    }

    private String uploadVoice(Account a) {
        Exchange.Part file = filePart();
        if (file == null || file.data.length == 0) {
            return env(1, "上传文件为空", "");
        }
        String url = store.putFile("voice.spx", "audio/x-speex", file.data);
        Account to = store.accounts.get(h.get("to"));
        if (to != null) {
            to.inbox.add(new Account.Message(a.phone, 2, url, file.data.length,
                    toLong(h.get("duration"), 0), h.get("seq"), System.currentTimeMillis()));
        }
        // No IVR here: the dial-in number the app reads (dial) is empty.
        return env(0, "", el("url", url) + el("dial", ""));
    }

    private Exchange.Part filePart() {
        for (Exchange.Part part : ex.parts()) {
            if (part.fileName != null) {
                return part;
            }
        }
        return null;
    }

    /** /querymsglist: type 4 one contact, 3 all; latest 1 after time, 0 the page before it. */
    private String messages(Account a) throws IOException {
        Element body = parse(ex.xmlBody());
        String mobile = childText(body, "mobile");
        long time = toLong(childText(body, "time"), 0);
        boolean latest = "1".equals(h.get("latest"));
        boolean one = "4".equals(h.get("type"));
        List<Account.Message> found = new ArrayList<>();
        for (Account.Message message : a.inbox) {
            if ((!one || message.from.equals(mobile)) && (latest ? message.time > time : message.time < time)) {
                found.add(message);
            }
        }
        if (!latest && found.size() > PAGE) {
            found = found.subList(found.size() - PAGE, found.size());
        }
        StringBuilder sb = new StringBuilder("<vs>");
        for (Account.Message m : found) {
            sb.append("<v>").append(el("type", m.dataType)).append(el("ver", "3.0")).append(el("way", 0))
                    .append(el("mtype", 0)).append(el("state", 0)).append("<audio>").append(el("size", m.size))
                    .append(el("url", m.url)).append(el("duration", m.duration)).append("</audio>")
                    .append(el("seq", m.seq)).append(el("from", m.from)).append(el("time", m.time)).append("</v>");
        }
        return env(0, "", sb.append("</vs>").toString());
    }

    private String contextuals(Account a) {
        StringBuilder sb = new StringBuilder("<modules>");
        int effect = 0;
        for (int i = 0; i < a.contextuals.size(); i++) {
            Account.Contextual c = a.contextuals.get(i);
            if (c.type == a.contextualEffect) {
                effect = i + 1;
            }
            Account.Greeting vox = store.greeting(a, c.fileId);
            sb.append("<contextual type=\"").append(c.type).append("\" desc=\"").append(esc(c.desc)).append("\">")
                    .append(el("begtime", c.begtime)).append(el("endtime", c.endtime)).append(el("retime", c.retime))
                    .append(el("timeedit", c.timeedit)).append(el("permit", c.permit)).append("<vox>")
                    .append(el("fileid", c.fileId)).append(el("name", vox == null ? "" : vox.name))
                    .append(el("url", vox == null ? "" : vox.url)).append("</vox></contextual>");
        }
        return ret(0, "", sb.append("</modules>").append(el("effect", effect)).toString());
    }

    private String setContextual(Account a) throws IOException {
        Element body = parse(ex.xmlBody());
        int type = toInt(childText(body, "type"), 0);
        if (type == -1) {
            a.contextualEffect = 0;
            return ret(0, "", "");
        }
        Account.Contextual c = a.contextual(type);
        if (c == null) {
            return ret(1, "情景模式不存在", "");
        }
        c.begtime = childText(body, "begtime");
        c.endtime = childText(body, "endtime");
        c.retime = childText(body, "retime");
        c.fileId = childText(body, "fileid");
        c.permit = toInt(childText(body, "permit"), c.permit);
        c.timeedit = toInt(childText(body, "timeedit"), 0);
        if ("0".equals(childText(body, "opt"))) {
            a.contextualEffect = type;
        } else if (a.contextualEffect == type) {
            a.contextualEffect = 0;
        }
        return ret(0, "", "");
    }

    private String uploadContacts(Account a) throws IOException {
        Element root = parse(ex.xmlBody());
        if (root == null) {
            return env(1, "通讯录格式错误", "");
        }
        NodeList added = root.getElementsByTagName("contact");
        for (int i = 0; i < added.getLength(); i++) {
            Element contact = (Element) added.item(i);
            a.contacts.put(childText(contact, "num"), childText(contact, "name"));
        }
        NodeList deleted = root.getElementsByTagName("del");
        for (int i = 0; i < deleted.getLength(); i++) {
            NodeList nums = ((Element) deleted.item(i)).getElementsByTagName("num");
            for (int j = 0; j < nums.getLength(); j++) {
                a.contacts.remove(nums.item(j).getTextContent().trim());
            }
        }
        return env(0, "", "");
    }

    /** &lt;nums ytype="T"&gt;n1,n2&lt;/nums&gt;: mark the numbers with T (0 removes the mark). */
    private String markNumbers(Account a) throws IOException {
        Element root = parse(ex.xmlBody());
        NodeList nums = root == null ? null : root.getElementsByTagName("nums");
        if (nums == null || nums.getLength() == 0) {
            return env(1, "号码为空", "");
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < nums.getLength(); i++) {
            Element element = (Element) nums.item(i);
            int type = toInt(element.getAttribute("ytype"), -1);
            if (type < 0) {
                return env(1, "类型错误", "");
            }
            for (String number : element.getTextContent().split(",")) {
                number = number.trim();
                if (number.isEmpty()) {
                    continue;
                }
                if (type == 0) {
                    a.marks.remove(number);
                } else {
                    a.marks.put(number, type);
                }
                a.markTimes.put(number, now);
            }
        }
        return env(0, "", "");
    }

    private String privateMarks(Account a) {
        StringBuilder sb = new StringBuilder("<numbers>");
        for (Map.Entry<String, Integer> mark : a.marks.entrySet()) {
            sb.append("<number ytype=\"").append(mark.getValue()).append("\">").append(esc(mark.getKey()))
                    .append("</number>");
        }
        sb.append("</numbers>");
        return env(0, "", el("count", a.marks.size()) + el("time", System.currentTimeMillis()) + sb);
    }

    /** The marks of all accounts: per number the type most accounts gave, changed after last. */
    private String publicMarks(long last) {
        Map<String, Map<Integer, Integer>> counts = new LinkedHashMap<>();
        Map<String, Long> times = new LinkedHashMap<>();
        for (Account account : store.accounts.values()) {
            for (Map.Entry<String, Integer> mark : account.marks.entrySet()) {
                if (!counts.containsKey(mark.getKey())) {
                    counts.put(mark.getKey(), new LinkedHashMap<Integer, Integer>());
                }
                Map<Integer, Integer> byType = counts.get(mark.getKey());
                byType.put(mark.getValue(), byType.containsKey(mark.getValue()) ? byType.get(mark.getValue()) + 1 : 1);
            }
            for (Map.Entry<String, Long> time : account.markTimes.entrySet()) {
                Long known = times.get(time.getKey());
                times.put(time.getKey(), known == null ? time.getValue() : Math.max(known, time.getValue()));
            }
        }
        StringBuilder sb = new StringBuilder("<numbers>");
        int count = 0;
        for (Map.Entry<String, Map<Integer, Integer>> number : counts.entrySet()) {
            if (times.get(number.getKey()) <= last) {
                continue;
            }
            int type = 0;
            int most = 0;
            for (Map.Entry<Integer, Integer> byType : number.getValue().entrySet()) {
                if (byType.getValue() > most) {
                    type = byType.getKey();
                    most = byType.getValue();
                }
            }
            sb.append("<number ytype=\"").append(type).append("\" tcount=\"").append(most).append("\">")
                    .append(esc(number.getKey())).append("</number>");
            count++;
        }
        sb.append("</numbers>");
        return env(0, "", el("count", count) + el("time", System.currentTimeMillis()) + sb);
    }

    /** Keeps the tags of a device-info XML (DeviceInfoUploader.DeviceInfo.toXml). */
    private static void readDeviceInfo(Account account, String xml) {
        Element root = parse(xml);
        NodeList infos = root == null ? null : root.getElementsByTagName("deviceinfo");
        if (infos == null || infos.getLength() == 0) {
            return;
        }
        account.deviceInfo.clear();
        NodeList tags = infos.item(0).getChildNodes();
        for (int i = 0; i < tags.getLength(); i++) {
            if (tags.item(i).getNodeType() == Node.ELEMENT_NODE) {
                account.deviceInfo.put(tags.item(i).getNodeName(), tags.item(i).getTextContent());
            }
        }
        account.deviceInfoUploads++;
    }

    static String env(int code, String message, String extra) {
        return "<vvm>" + el("result", code) + el("resultmsg", message) + extra + "</vvm>";
    }

    private static String ret(int code, String message, String extra) {
        return "<vvm>" + el("ret", code) + el("resultmsg", message) + extra + "</vvm>";
    }

    static String el(String name, Object value) {
        return "<" + name + ">" + esc(value == null ? "" : String.valueOf(value)) + "</" + name + ">";
    }

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String date(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(time));
    }

    static Element parse(String xml) {
        if (xml == null || xml.trim().isEmpty()) {
            return null;
        }
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new StringReader(xml.trim())));
            return document.getDocumentElement();
        } catch (Exception e) {
            return null;
        }
    }

    private static List<String> texts(String xml, String tag) {
        Element root = parse(xml);
        if (root == null) {
            return Collections.emptyList();
        }
        List<String> values = new ArrayList<>();
        NodeList nodes = root.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            values.add(nodes.item(i).getTextContent().trim());
        }
        return values;
    }

    /** Text of the element's first element of that tag, "" when there is none (or no element). */
    private static String childText(Element element, String tag) {
        if (element == null) {
            return "";
        }
        NodeList nodes = element.getElementsByTagName(tag);
        return nodes.getLength() == 0 ? "" : nodes.item(0).getTextContent().trim();
    }

    static int toInt(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    static long toLong(String text, long otherwise) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
