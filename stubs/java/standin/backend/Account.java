package standin.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's backend server, which can't be had here: what the server holds for one
 * account. Tests read these fields for their assertions (after the app's call has ended); the
 * server changes them only while it holds the lock of BackendServer.
 */
public final class Account {

    /** The account's business state, as the operator's billing would report it. */
    public enum Business {
        /** 普通用户: opened, no trial, not ordered. */
        NORMAL(0, 0, 10),
        /** 体验用户: in its free trial (dynamic business), not ordered. */
        TRIAL(2, 0, 7),
        /** 体验期已结束. */
        TRIAL_ENDED(0, 1, 8),
        /** 订购用户: only BackendServer.setOrder (a test's own call) makes it. */
        ORDERED(1, 0, 6),
        /** 已退订. */
        UNSUBSCRIBED(0, 2, 9);

        final int userType;
        final int userAttr;
        final int bizType;

        Business(int userType, int userAttr, int bizType) {
            this.userType = userType;
            this.userAttr = userAttr;
            this.bizType = bizType;
        }

        /** Trial and ordered accounts may use every function (greetings, messages...). */
        boolean full() {
            return this == TRIAL || this == ORDERED;
        }
    }

    /** One greeting (应答语): a custom one of the account, or one of the system library. */
    public static final class Greeting {
        public final String fileId;
        public final int type;
        public String name;
        public String des;
        public long duration;
        public String url;

        Greeting(String fileId, int type, String name, String des, long duration, String url) {
            this.fileId = fileId;
            this.type = type;
            this.name = name;
            this.des = des;
            this.duration = duration;
            this.url = url;
        }
    }

    /** One contextual mode (情景模式). */
    public static final class Contextual {
        public final int type;
        public final String desc;
        public String begtime;
        public String endtime;
        public String retime;
        public int permit;
        public int timeedit;
        public String fileId = "";

        Contextual(int type, String desc, String retime, String begtime, String endtime, int permit) {
            this.type = type;
            this.desc = desc;
            this.retime = retime;
            this.begtime = begtime;
            this.endtime = endtime;
            this.permit = permit;
        }
    }

    /** A greeting bound to some contacts (指定联系人应答语). */
    public static final class Binding {
        public final String id;
        public String greetingId;
        public final List<String> contacts = new ArrayList<>();

        Binding(String id, String greetingId) {
            this.id = id;
            this.greetingId = greetingId;
        }
    }

    /** A message the account can sync with /querymsglist. */
    public static final class Message {
        public final String from;
        public final int dataType;
        public final String url;
        public final long size;
        public final long duration;
        public final String seq;
        public final long time;

        Message(String from, int dataType, String url, long size, long duration, String seq, long time) {
            this.from = from;
            this.dataType = dataType;
            this.url = url;
            this.size = size;
            this.duration = duration;
            this.seq = seq;
            this.time = time;
        }
    }

    /** An auto reply (自动回复短信) the server sent for the account. */
    public static final class Reply {
        public final String receiverName;
        public final String receiverPhone;
        public final long time;
        public final String text;

        Reply(String receiverName, String receiverPhone, long time, String text) {
            this.receiverName = receiverName;
            this.receiverPhone = receiverPhone;
            this.time = time;
            this.text = text;
        }
    }

    /** Auto replies a month holds. */
    static final int REPLY_QUOTA = 100;

    public final String phone;
    public String password;
    public Business business;
    public final long regTime = System.currentTimeMillis();
    public long trialEnd;
    public long orderTime;

    /** The session password handed out at activation; every later request must carry it. */
    public String sessionPwd = "";
    /** When the session began; after 30 days the password check answers 1201 (sign in again). */
    public long sessionTime;
    public int activations;
    public String deviceId = "";
    /** Tags of the last device info received (/updatedeviceinfo, /smspwdcheck100, /userauth4cmcc). */
    public final Map<String, String> deviceInfo = new LinkedHashMap<>();
    public int deviceInfoUploads;

    public final List<Greeting> greetings = new ArrayList<>();
    /** The selected greeting: voxtype and file id ("" = none). */
    public int selectedVoxType;
    public String selectedVox = "";

    public boolean busyForward;
    public boolean unreachableForward;
    public boolean noAnswerForward;
    public boolean allForward;

    public final Set<String> blacklist = new LinkedHashSet<>();
    public final List<String> reported = new ArrayList<>();
    /** Private number marks: number -> mark type. */
    public final Map<String, Integer> marks = new LinkedHashMap<>();
    /** Times (ms) the marks were last set, by number. */
    final Map<String, Long> markTimes = new LinkedHashMap<>();
    /** Intercepted mark types (/settransstat): type -> on; /querytransstat answers each of 10-14. */
    public final Map<Integer, Boolean> interceptTypes = new LinkedHashMap<>();
    {
        for (int type = 10; type <= 14; type++) {
            interceptTypes.put(type, false);
        }
    }

    public final List<Contextual> contextuals = new ArrayList<>();
    /** Type of the contextual mode in effect, 0 = none. */
    public int contextualEffect;

    public final List<Binding> bindings = new ArrayList<>();

    public int autoReplyStatus;
    public int autoReplyStrategy;
    public String autoReplyMessage = "";
    public boolean autoReplyFilter = true;
    public final List<Reply> replies = new ArrayList<>();

    public int smartReplyState;
    public boolean smsNotify = true;
    public final List<Map<String, String>> feedback = new ArrayList<>();
    /** The address book uploaded with /uploadcontact: number -> name. */
    public final Map<String, String> contacts = new LinkedHashMap<>();
    public final List<Message> inbox = new ArrayList<>();

    Account(String phone, String password, Business business) {
        this.phone = phone;
        this.password = password;
        this.business = business;
        this.trialEnd = business == Business.TRIAL ? regTime + 30L * 24 * 3600 * 1000 : regTime;
        contextuals.add(new Contextual(1, "会议模式", "0", "", "", 2));
        contextuals.add(new Contextual(2, "出行模式", "0", "", "", 2));
        contextuals.add(new Contextual(3, "睡眠模式", "1,2,3,4,5", "2300", "0700", 2));
        contextuals.add(new Contextual(4, "免打扰模式", "0", "", "", 3));
        contextuals.add(new Contextual(5, "自定义模式", "0", "", "", 2));
    }

    Greeting greeting(String fileId) {
        for (Greeting greeting : greetings) {
            if (greeting.fileId.equals(fileId)) {
                return greeting;
            }
        }
        return null;
    }

    Binding binding(String id) {
        for (Binding binding : bindings) {
            if (binding.id.equals(id)) {
                return binding;
            }
        }
        return null;
    }

    Contextual contextual(int type) {
        for (Contextual contextual : contextuals) {
            if (contextual.type == type) {
                return contextual;
            }
        }
        return null;
    }

    /** Auto replies sent this month. */
    int repliesUsed() {
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar at = java.util.Calendar.getInstance();
        int used = 0;
        for (Reply reply : replies) {
            at.setTimeInMillis(reply.time);
            if (at.get(java.util.Calendar.YEAR) == now.get(java.util.Calendar.YEAR)
                    && at.get(java.util.Calendar.MONTH) == now.get(java.util.Calendar.MONTH)) {
                used++;
            }
        }
        return used;
    }
}
