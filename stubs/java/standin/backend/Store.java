package standin.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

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
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
            byte[] row = new byte[1 + width * 3];
            for (int x = 0; x < width; x++) {
                row[1 + x * 3] = (byte) (rgb >> 16);
                row[2 + x * 3] = (byte) (rgb >> 8);
                row[3 + x * 3] = (byte) rgb;
            }
            for (int y = 0; y < height; y++) {
                deflater.write(row);
            }
            deflater.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            header.write(new byte[]{8, 2, 0, 0, 0});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] name = type.getBytes("ISO-8859-1");
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
