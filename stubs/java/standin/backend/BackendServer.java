package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in for the app's backend server, which can't be had here. A small working HTTP server on
 * 127.0.0.1: the API on port 18080 (res/xml/vvm_config.xml: ip, port, pass_url) and the mail
 * assistant's /sendMail on port 6174. It keeps its state from request to request (see Account and
 * Store); sign-in checks what it is given against its own account store, and billing answers "not
 * ordered" unless a test's own call set an order.
 *
 * <p>Started in-process by the tests (src/test/java/com/obrorio/BackendRule) and by the README's
 * start command (Launch). The Java API below is all a test or the start command needs.
 */
public final class BackendServer {

    public static final int API_PORT = 18080;
    public static final int MAIL_PORT = 6174;
    public static final String HOST = "127.0.0.1";

    /**
     * Name of the thread that owns a running server: interrupting it stops that server, so a
     * server started by another class loader of this JVM (one per Robolectric sandbox) gives way.
     */
    private static final String OWNER = "backend-stand-in-owner";

    private static final Object LOCK = new Object();
    private static Store store = newStore();
    private static HttpServer api;
    private static HttpServer mail;
    private static ExecutorService executor;
    private static Thread owner;

    private BackendServer() {
    }

    /** Starts both ports, once; a later call while running does nothing. */
    public static synchronized void start() {
        if (api != null) {
            return;
        }
        for (Thread other : Thread.getAllStackTraces().keySet()) {
            if (OWNER.equals(other.getName())) {
                other.interrupt();
                try {
                    other.join(5000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        try {
            InetAddress host = InetAddress.getByName(HOST);
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "backend-stand-in");
                    thread.setDaemon(true);
                    return thread;
                }
            });
            api = HttpServer.create(new InetSocketAddress(host, API_PORT), 50);
            api.createContext("/", new Router(false));
            api.setExecutor(executor);
            mail = HttpServer.create(new InetSocketAddress(host, MAIL_PORT), 50);
            mail.createContext("/", new Router(true));
            mail.setExecutor(executor);
            api.start();
            mail.start();
        } catch (IOException e) {
            stop();
            throw new IllegalStateException("backend stand-in could not start", e);
        }
        owner = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(Long.MAX_VALUE);
                } catch (InterruptedException e) {
                    stop();
                }
            }
        }, OWNER);
        owner.setDaemon(true);
        owner.start();
    }

    public static synchronized void stop() {
        if (api != null) {
            api.stop(0);
            api = null;
        }
        if (mail != null) {
            mail.stop(0);
            mail = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        if (owner != null && owner != Thread.currentThread()) {
            owner.interrupt();
        }
        owner = null;
    }

    /** Forgets everything the server holds (accounts, files, sessions, mails...). */
    public static void reset() {
        synchronized (LOCK) {
            store = newStore();
        }
    }

    /** Registers an account in its free trial (体验用户), the state a newly opened account has. */
    public static Account register(String phone, String password) {
        return register(phone, password, Account.Business.TRIAL);
    }

    /**
     * Registers an account with that business state (not ORDERED: only setOrder orders).
     */
    public static Account register(String phone, String password, Account.Business business) {
        if (business == Account.Business.ORDERED) {
            throw new IllegalArgumentException("an order is set by setOrder only");
        }
        synchronized (LOCK) {
            Account account = new Account(phone, password, business);
            store.accounts.put(phone, account);
            return account;
        }
    }

    /** For tests only: the operator's billing records (or cancels) the account's order. */
    public static void setOrder(String phone, boolean ordered) {
        synchronized (LOCK) {
            Account account = store.accounts.get(phone);
            account.business = ordered ? Account.Business.ORDERED : Account.Business.UNSUBSCRIBED;
            account.orderTime = ordered ? System.currentTimeMillis() : account.orderTime;
        }
    }

    /** The account the server holds for that phone, or null. */
    public static Account account(String phone) {
        synchronized (LOCK) {
            return store.accounts.get(phone);
        }
    }

    /** Everything else the server holds. */
    public static Store store() {
        synchronized (LOCK) {
            return store;
        }
    }

    /** Adds a greeting to the system library (应答语库); returns its file id. */
    public static String addSystemGreeting(String name, String des, long duration, byte[] audio) {
        synchronized (LOCK) {
            String url = store.putFile(name + ".spx", "audio/x-speex", audio);
            String fileId = url.substring(url.indexOf("fid=") + 4);
            store.library.add(new Account.Greeting(fileId, 2, name, des, duration, url));
            return fileId;
        }
    }

    /** Offers a newer app version on /checkupdate (forced below mustUpdateCode). */
    public static void offerVersion(int versionCode, String versionName, int mustUpdateCode, byte[] apk) {
        synchronized (LOCK) {
            store.offeredVersionCode = versionCode;
            store.offeredVersionName = versionName;
            store.mustUpdateVersionCode = mustUpdateCode;
            store.offeredApk = store.putFile("vvm.apk", "application/vnd.android.package-archive", apk);
        }
    }

    /**
     * The operator's SMS gateway received an SMS from that phone: the one-key login SMS (its
     * session then signs in with /userauth4cmcc) or the one-key switch SMS ("H" + token, then
     * answered by /querymyphone).
     */
    public static void smsReceived(String fromPhone, String text) {
        synchronized (LOCK) {
            if (text.startsWith("H")) {
                store.switchTokens.put(text.substring(1), fromPhone);
                return;
            }
            int comma = text.indexOf("_,");
            if (comma >= 0 && comma + 2 + 32 <= text.length()) {
                String session = text.substring(0, comma + 2 + 32).replace("_", "");
                store.oneKeySessions.put(Store.md5(session), fromPhone);
            }
        }
    }

    /**
     * The operator's network saw a call to the account go unanswered: when its auto reply is on,
     * the server sends the reply to the caller (as the sending strategy and quota allow).
     */
    public static void callMissed(String phone, String caller) {
        synchronized (LOCK) {
            Account account = store.accounts.get(phone);
            if (account == null || account.autoReplyStatus != 1
                    || account.repliesUsed() >= Account.REPLY_QUOTA) {
                return;
            }
            boolean contact = account.contacts.containsKey(caller);
            if ((account.autoReplyStrategy == 1 && !contact) || (account.autoReplyStrategy == 2 && contact)
                    || (account.autoReplyFilter && account.blacklist.contains(caller))) {
                return;
            }
            String name = contact ? account.contacts.get(caller) : "";
            account.replies.add(new Account.Reply(name, caller, System.currentTimeMillis(), account.autoReplyMessage));
        }
    }

    private static Store newStore() {
        Store fresh = new Store();
        fresh.baseUrl = "http://" + HOST + ":" + API_PORT;
        fresh.splashImage = fresh.putFile("splash.png", "image/png", Store.png(540, 960, 0x2a8fd6));
        fresh.assistantImage = fresh.putFile("assistant.png", "image/png", Store.png(96, 96, 0xf5a623));
        return fresh;
    }

    /** Hands each request to its part, one request at a time. */
    private static final class Router implements HttpHandler {
        private final boolean mailPort;

        Router(boolean mailPort) {
            this.mailPort = mailPort;
        }

        @Override
        public void handle(HttpExchange http) throws IOException {
            try {
                Exchange exchange = new Exchange(http);
                String path = exchange.path;
                synchronized (LOCK) {
                    if (mailPort) {
                        new MailApi(store).handle(exchange);
                    } else if (path.equals("/f")) {
                        Pages.download(store, exchange);
                    } else if (path.startsWith("/greeting/") || path.startsWith("/autoResponse/")
                            || path.startsWith("/intelligent/")) {
                        new JsonApi(store).handle(exchange);
                    } else if (Pages.isPage(path)) {
                        new Pages(store).handle(exchange);
                    } else {
                        new XmlApi(store).handle(exchange);
                    }
                }
            } catch (Exception e) {
                StringWriter trace = new StringWriter();
                e.printStackTrace(new PrintWriter(trace));
                System.err.println("backend stand-in: " + http.getRequestURI() + " failed: " + trace);
                try {
                    byte[] text = trace.toString().getBytes(StandardCharsets.UTF_8);
                    http.sendResponseHeaders(500, text.length);
                    http.getResponseBody().write(text);
                } catch (IOException ignored) {
                    // the reply had started
                } finally {
                    http.close();
                }
            }
        }
    }
}
