package standin.backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend server, which can't be had here: everything the server holds
 * besides the accounts' own state (files served by URL, the system greeting library, the sign-in
 * sessions in progress, the SMS the operator sent, mails received, the app version it offers).
 */
public final class Store {

    /** A file the server serves by URL (/f?fid=...). */
    public static final class StoredFile {
        public final String name;
        public final String type;
        public final byte[] data;

        StoredFile(String name, String type, byte[] data) {
            this.name = name;
            this.type = type;
            this.data = data;
        }
    }

    /** A mail received on /sendMail, with its attachment archive. */
    public static final class Mail {
        public final String from;
        public final String xml;
        public final String attachmentName;
        public final byte[] attachment;

        Mail(String from, String xml, String attachmentName, byte[] attachment) {
            this.from = from;
            this.xml = xml;
            this.attachmentName = attachmentName;
            this.attachment = attachment;
        }
    }

    /** An SMS the operator sent to a phone (dynamic passwords). */
    public static final class Sms {
        public final String to;
        public final String text;

        Sms(String to, String text) {
            this.to = to;
            this.text = text;
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, StoredFile> files = new HashMap<>();
    /** The system greeting library (应答语库). */
    public final List<Account.Greeting> library = new ArrayList<>();
    public final List<Mail> mails = new ArrayList<>();
    public final List<Sms> sentSms = new ArrayList<>();

    /** Password login tokens (/login uid) -> phone. */
    final Map<String, String> loginTokens = new HashMap<>();
    /** Activation keys (/appactivate, asked by /queryactivate100) -> phone. */
    final Map<String, String> activationKeys = new HashMap<>();
    /** One-key login sessions (from the login SMS) -> phone. */
    final Map<String, String> oneKeySessions = new HashMap<>();
    /** One-key switch tokens (from the "H" SMS) -> phone. */
    final Map<String, String> switchTokens = new HashMap<>();
    /** Dynamic passwords sent by /smspwdreq: phone -> code. */
    final Map<String, String> smsCodes = new HashMap<>();

    /** The newest app version offered by /checkupdate (code 0 = none). */
    int offeredVersionCode;
    String offeredVersionName = "";
    int mustUpdateVersionCode;
    String offeredApk = "";

    /** Splash content of /getcommlist. */
    String splashImage;
    String assistantImage;
    final String welcomeText = "您好，我是您的语音信箱秘书，有事请留言。";
    final String contentId = "1";

    String baseUrl = "";

    Store() {
    }

    /** Stores a file and gives the URL the app downloads it by. */
    String putFile(String name, String type, byte[] data) {
        String fid = newId();
        files.put(fid, new StoredFile(name, type, data));
        return baseUrl + "/f?fid=" + fid;
    }

    /** The account whose uid and session password the pairs (a request's header) carry, or null. */
    Account signedIn(Map<String, String> pairs) {
        Account account = accounts.get(pairs.get("uid"));
        if (account == null || account.sessionPwd.isEmpty() || !account.sessionPwd.equals(pairs.get("pwd"))) {
            return null;
        }
        return account;
    }

    /** Type 1: the account's own greetings; 0: the system library; another type: the library's of that type. */
    List<Account.Greeting> greetings(Account a, int type) {
        if (type == 1) {
            return new ArrayList<>(a.greetings);
        }
        List<Account.Greeting> list = new ArrayList<>();
        for (Account.Greeting greeting : library) {
            if (type == 0 || greeting.type == type) {
                list.add(greeting);
            }
        }
        return list;
    }

    /** The account's own greeting of that file id, else the system one, or null. */
    Account.Greeting greeting(Account a, String fileId) {
        Account.Greeting greeting = a.greeting(fileId);
        return greeting != null ? greeting : libraryGreeting(fileId);
    }

    /** The system greeting of that file id, or null. */
    Account.Greeting libraryGreeting(String fileId) {
        for (Account.Greeting greeting : library) {
            if (greeting.fileId.equals(fileId)) {
                return greeting;
            }
        }
        return null;
    }

    /** 32 upper-case hex characters. */
    static String newId() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    static String newCode() {
        return String.format("%06d", RANDOM.nextInt(1000000));
    }

    /** MD5 of the UTF-8 text, 32 lower-case hex characters (the digest the operator's keys use). */
    static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A PNG of one colour. */
    static byte[] png(int width, int height, int rgb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, rgb);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return png.toByteArray();
    }
}
