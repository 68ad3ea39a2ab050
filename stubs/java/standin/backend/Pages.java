package standin.backend;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend server, which can't be had here: the files it serves by URL
 * (voice messages, greetings, images, the APK; with Range support) and the H5 pages the app's
 * WebViews load (ui/WebActivity, h5/*, the password login's register and reset pages). The pages
 * call the app by navigating to "vvm://" action URLs, whose first 24 characters the app skips
 * (h5/UrlActionHandler).
 */
final class Pages {

    private static final String ACTION = "vvm://vvm.client/action/";
    private static final List<String> PAGES = Arrays.asList("/protocal.html", "/HelpContents.html", "/jsvert",
            "/r", "/fm");

    private final Store store;

    Pages(Store store) {
        this.store = store;
    }

    static boolean isPage(String path) {
        return PAGES.contains(path) || path.startsWith("/h/") || path.endsWith(".html");
    }

    /** GET /f?fid=...: the whole file (200) or, for "Range: bytes=N-", the rest from N (206). */
    static void download(Store store, Exchange ex) throws IOException {
        Store.StoredFile file = store.files.get(Exchange.first(ex.query, "fid"));
        if (file == null) {
            ex.reply(404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String range = ex.http.getRequestHeaders().getFirst("Range");
        long from = 0;
        long to = file.data.length - 1;
        if (range != null && range.startsWith("bytes=")) {
            String[] bounds = range.substring(6).split("-", -1);
            from = XmlApi.toLong(bounds[0], 0);
            to = bounds.length > 1 && !bounds[1].trim().isEmpty() ? Math.min(to, XmlApi.toLong(bounds[1], to)) : to;
        }
        if (from == 0 && to == file.data.length - 1) {
            ex.reply(200, file.type, file.data);
            return;
        }
        if (from > to) {
            ex.http.getResponseHeaders().set("Content-Range", "bytes */" + file.data.length);
            ex.reply(416, file.type, new byte[0]);
            return;
        }
        ex.http.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.data.length);
        ex.reply(206, file.type, Arrays.copyOfRange(file.data, (int) from, (int) to + 1));
    }

    void handle(Exchange ex) throws IOException {
        String path = ex.path;
        Map<String, java.util.List<String>> form = ex.form();
        String body;
        if (path.equals("/r") || path.equals("/fm")) {
            body = account(path.equals("/r"), ex, form);
        } else if (path.equals("/protocal.html")) {
            body = page("用户服务协议", "<p>本服务为可视语音信箱。使用本服务即表示您同意运营方按协议提供留言、"
                    + "应答语、呼叫转移等服务，并对您的留言内容保密。</p>");
        } else if (path.equals("/HelpContents.html")) {
            body = page("帮助", "<h3>如何收听留言？</h3><p>来电未接时，对方的留言会出现在留言列表中，点击即可收听。</p>"
                    + "<h3>如何设置应答语？</h3><p>在“呼叫转移”中选择应答语，未接来电将听到您设置的应答语。</p>");
        } else if (path.equals("/jsvert") || path.equals("/h/prefecture.html")) {
            body = page("本地专区", "<p>本地专区暂无活动。</p>");
        } else if (path.equals("/h/clientauth")) {
            body = clientPage(String.valueOf(Exchange.first(form, "ctype")), store.signedIn(ex.signed()));
        } else if (path.equals("/h/voxlib.html") || path.equals("/h/clientconmod.html")) {
            body = library(path.equals("/h/clientconmod.html"));
        } else if (path.equals("/h/share.html")) {
            Account.Greeting greeting = store.libraryGreeting(String.valueOf(Exchange.first(form, "fileid")));
            body = greeting == null ? null : page(greeting.name, "<p>" + esc(greeting.des) + "</p><audio controls src=\""
                    + esc(greeting.url) + "\"></audio>");
        } else {
            body = null;
        }
        if (body == null) {
            ex.reply(404, "text/html; charset=utf-8", page("页面不存在", "").getBytes(StandardCharsets.UTF_8));
        } else {
            ex.reply(200, "text/html; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * The client page that a ctype names: 6 the old-user guide, 7 the health index, 11 my title, 12
     * the invite gift; any other the business authorisation. The data pages read the signed-in
     * account (the "vvm" header the app's WebViews send).
     */
    private static String clientPage(String ctype, Account a) {
        String close = "<p><a href=\"" + ACTION + "dialog?type=3\">关闭</a></p>";
        switch (ctype) {
            case "6":
                return page("老用户引导", "<p>语音信箱升级了：应答语库、情景模式、号码标记和黑名单都已上线，"
                        + "未接来电的留言会第一时间送到留言列表。</p>" + close);
            case "7":
                if (a == null) {
                    return page("健康指数", "<p>登录后查看您的语音信箱健康指数。</p>");
                }
                boolean[] checks = {a.business.full(),
                        a.busyForward || a.unreachableForward || a.noAnswerForward || a.allForward,
                        !a.selectedVox.isEmpty(), a.smsNotify};
                String[] names = {"语音信箱业务", "呼叫转移", "应答语", "短信提醒"};
                StringBuilder items = new StringBuilder("<ul>");
                int score = 0;
                for (int i = 0; i < checks.length; i++) {
                    score += checks[i] ? 100 / checks.length : 0;
                    items.append("<li>").append(names[i]).append(checks[i] ? "：已开启" : "：未开启").append("</li>");
                }
                return page("健康指数", "<p>健康指数 " + score + " 分</p>" + items.append("</ul>"));
            case "11":
                if (a == null) {
                    return page("我的头衔", "<p>登录后查看您的头衔。</p>");
                }
                int messages = a.inbox.size();
                return page("我的头衔", "<p>" + (messages >= 100 ? "留言大师" : messages >= 10 ? "留言达人" : "留言新人")
                        + "</p><p>已收到 " + messages + " 条留言</p>");
            case "12":
                return page("邀请有礼", "<p>邀请好友使用语音信箱，好友开通业务后您将获得礼品。</p>" + close);
            default:
                return page("业务授权", "<p>开通语音信箱业务需要您的授权（类型 " + esc(ctype) + "）。</p>" + close);
        }
    }

    /** The system library: play, choose (setvox, or setconmodvox for a contextual mode) and share links. */
    private String library(boolean contextual) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder("<ul>");
        for (Account.Greeting g : store.library) {
            String name = URLEncoder.encode(g.name, "UTF-8");
            String url = URLEncoder.encode(g.url, "UTF-8");
            String choose = contextual
                    ? "setconmodvox?fileid=" + g.fileId + "&title=" + name + "&url=" + url + "&rate=" + g.type
                    : "setvox?fileid=" + g.fileId + "&voxtype=" + g.type;
            sb.append("<li>").append(esc(g.name)).append(" <a href=\"").append(ACTION)
                    .append("playvox?type=").append(g.type).append("&playval=").append(name).append("&playurl=")
                    .append(url).append("&playtype=1\">试听</a> <a href=\"").append(esc(ACTION + choose))
                    .append("\">设为应答语</a> <a href=\"").append(esc(ACTION + "dialog?type=2&sharecont=" + name
                            + "&fileid=" + g.fileId + "&playpath=" + url)).append("\">分享</a></li>");
        }
        return page("应答语库", sb.append("</ul>").toString());
    }

    /** The operator's register (/r) and reset-password (/fm) pages: a form, and its POST. */
    private String account(boolean register, Exchange ex, Map<String, java.util.List<String>> form) {
        String title = register ? "注册" : "找回密码";
        if (!"POST".equals(ex.http.getRequestMethod())) {
            return page(title, "<form method=\"post\">手机号 <input name=\"phone\"><br>密码 "
                    + "<input name=\"password\" type=\"password\"><br><input type=\"submit\" value=\"" + title
                    + "\"></form>");
        }
        String phone = Exchange.first(form, "phone");
        String password = Exchange.first(form, "password");
        if (phone == null || password == null || phone.isEmpty() || password.isEmpty()) {
            return page(title, "<p>请填写手机号和密码。</p>");
        }
        Account account = store.accounts.get(phone);
        if (register == (account != null)) {
            return page(title, register ? "<p>该号码已注册。</p>" : "<p>该号码未注册。</p>");
        }
        if (register) {
            store.accounts.put(phone, new Account(phone, password, Account.Business.TRIAL));
        } else {
            account.password = password;
        }
        return page(title, "<p>" + title + "成功，请返回登录。</p>");
    }

    private static String page(String title, String content) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body><h2>" + esc(title)
                + "</h2>" + content + "</body></html>";
    }

    private static String esc(String text) {
        return XmlApi.esc(text == null ? "" : text);
    }
}
