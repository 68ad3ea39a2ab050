package standin.backend;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend server, which can't be had here: the JSON API of net/API (the
 * Retrofit client of net/ApiClient). Every reply is the VResponse envelope {resCode, resMessage,
 * data}, with data in the shapes of the app's model classes (GreetingItem, GreetingBindContacts,
 * AutoResponse, AutoResponseList).
 */
final class JsonApi {

    private static final int NO_RECORD = 100001;

    private final Store store;
    private Map<String, List<String>> form;

    JsonApi(Store store) {
        this.store = store;
    }

    void handle(Exchange ex) throws IOException {
        Map<String, String> auth = ex.auth();
        Account account = store.signedIn(auth);
        form = ex.form();
        Map<String, Object> reply = account == null ? envelope(100, "密码无效，请重新登录", null) : call(ex.path, account);
        if (reply == null) {
            ex.reply(404, "text/plain", "no such call".getBytes("UTF-8"));
        } else {
            ex.replyJson(reply);
        }
    }

    private Map<String, Object> call(String path, Account a) {
        switch (path) {
            case "/greeting/pageQuery":
                return pageQuery(a);
            case "/greeting/contactsBind/create":
                return createBinding(a);
            case "/greeting/contactsBind/updateGreeting": {
                Account.Binding binding = a.binding(param("id"));
                Account.Greeting greeting = store.greeting(a, param("greetingId"));
                if (binding == null || greeting == null) {
                    return envelope(NO_RECORD, "无记录", null);
                }
                binding.greetingId = greeting.fileId;
                return envelope(0, "成功", null);
            }
            case "/greeting/contactsBind/updateContacts": {
                Account.Binding binding = a.binding(param("id"));
                if (binding == null) {
                    return envelope(NO_RECORD, "无记录", null);
                }
                bind(a, binding, contacts());
                return envelope(0, "成功", null);
            }
            case "/greeting/contactsBind/queryAll": {
                List<Object> items = new ArrayList<>();
                for (Account.Binding binding : a.bindings) {
                    items.add(bindingItem(a, binding));
                }
                return envelope(0, "成功", items);
            }
            case "/greeting/contactsBind/queryItem":
                for (Account.Binding binding : a.bindings) {
                    if (binding.greetingId.equals(param("greetingId"))) {
                        return envelope(0, "成功", bindingItem(a, binding));
                    }
                }
                return envelope(NO_RECORD, "无记录", null);
            case "/greeting/contactsBind/deleteById": {
                Account.Binding binding = a.binding(param("id"));
                if (binding == null) {
                    return envelope(NO_RECORD, "无记录", null);
                }
                a.bindings.remove(binding);
                return envelope(0, "成功", null);
            }
            case "/autoResponse/switch":
                a.autoReplyStatus = XmlApi.toInt(param("status"), 0);
                return envelope(0, "成功", a.autoReplyStatus);
            case "/autoResponse/content": {
                String message = param("message");
                if (message == null || message.trim().isEmpty()) {
                    return envelope(1, "回复内容为空", null);
                }
                a.autoReplyStrategy = XmlApi.toInt(param("sendStrategy"), 0);
                a.autoReplyMessage = message;
                a.autoReplyFilter = "true".equals(param("interceptFilter"));
                return envelope(0, "成功", 0);
            }
            case "/autoResponse/list":
                return replies(a);
            case "/autoResponse/status": {
                int used = a.repliesUsed();
                Map<String, Object> state = new LinkedHashMap<>();
                state.put("interceptFilter", a.autoReplyFilter);
                state.put("message", a.autoReplyMessage);
                state.put("recommend", "您好，我现在不方便接听电话，稍后给您回复。");
                state.put("remain", Account.REPLY_QUOTA - used);
                state.put("sendStrategy", a.autoReplyStrategy);
                state.put("status", a.autoReplyStatus);
                state.put("used", used);
                return envelope(0, "成功", state);
            }
            case "/intelligent/response/getState":
                return envelope(0, "成功", a.smartReplyState);
            case "/intelligent/response/setState":
                a.smartReplyState = XmlApi.toInt(param("state"), 0);
                return envelope(0, "成功", a.smartReplyState);
            default:
                return null;
        }
    }

    /** type 1: the account's own greetings, else the system library (Store.greetings). */
    private Map<String, Object> pageQuery(Account a) {
        int type = XmlApi.toInt(param("type"), 0);
        List<Object> items = new ArrayList<>();
        for (Account.Greeting greeting : page(store.greetings(a, type), XmlApi.toInt(param("page"), 1), XmlApi.toInt(param("pageCount"), 20))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("greetingId", greeting.fileId);
            item.put("greetingName", greeting.name);
            item.put("greetingDes", greeting.des);
            item.put("greetingUrl", greeting.url);
            items.add(item);
        }
        return envelope(0, "成功", items);
    }

    /** Ordinary accounts can't bind; a trial binds 3 greetings, an ordered account 10. */
    private Map<String, Object> createBinding(Account a) {
        Account.Greeting greeting = store.greeting(a, param("greetingId"));
        if (greeting == null) {
            return envelope(1, "应答语不存在", null);
        }
        if (!a.business.full()) {
            return envelope(1, "普通用户无法指定联系人应答语", null);
        }
        if (a.bindings.size() >= (a.business == Account.Business.ORDERED ? 10 : 3)) {
            return envelope(1, "指定联系人应答语已达上限", null);
        }
        for (Account.Binding binding : a.bindings) {
            if (binding.greetingId.equals(greeting.fileId)) {
                return envelope(1, "该应答语已指定联系人", null);
            }
        }
        Account.Binding binding = new Account.Binding(Store.newId(), greeting.fileId);
        a.bindings.add(binding);
        bind(a, binding, contacts());
        return envelope(0, "成功", binding.id);
    }

    /** The binding takes exactly these contacts; each contact leaves any other binding. */
    private static void bind(Account a, Account.Binding binding, List<String> contacts) {
        for (Account.Binding other : a.bindings) {
            other.contacts.removeAll(contacts);
        }
        binding.contacts.clear();
        binding.contacts.addAll(contacts);
    }

    private Map<String, Object> bindingItem(Account a, Account.Binding binding) {
        Account.Greeting greeting = store.greeting(a, binding.greetingId);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("greetingId", binding.greetingId);
        item.put("id", binding.id);
        item.put("items", new ArrayList<>(binding.contacts));
        item.put("greetingName", greeting == null ? "" : greeting.name);
        item.put("greetingDes", greeting == null ? "" : greeting.des);
        item.put("greetingUrl", greeting == null ? "" : greeting.url);
        return item;
    }

    /** Newest first; pageCount is the page number (1-based), as AutoResponseListActivity sends it. */
    private Map<String, Object> replies(Account a) {
        List<Account.Reply> newest = new ArrayList<>(a.replies);
        Collections.reverse(newest);
        List<Object> items = new ArrayList<>();
        for (Account.Reply reply : page(newest, XmlApi.toInt(param("pageCount"), 1), XmlApi.toInt(param("pageSize"), 20))) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("receiverName", reply.receiverName);
            item.put("receiverPhone", reply.receiverPhone);
            item.put("time", reply.time);
            items.add(item);
        }
        return envelope(0, "成功", items);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        if (size <= 0 || from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private String param(String key) {
        return Exchange.first(form, key);
    }

    private List<String> contacts() {
        List<String> contacts = new ArrayList<>();
        List<String> values = form.get("contact");
        if (values != null) {
            contacts.addAll(values);
        }
        contacts.removeAll(Collections.singleton(""));
        return contacts;
    }

    private static Map<String, Object> envelope(int code, String message, Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("resCode", code);
        envelope.put("resMessage", message);
        envelope.put("data", data);
        return envelope;
    }
}
