package standin.backend;

import com.jaldedor.crypto.StringCipher;

import java.io.ByteArrayInputStream;
import java.io.IOException;

/**
 * Stand-in for the app's backend server, which can't be had here: the mail assistant's POST
 * /sendMail on port 6174 (ui/assiststant/MailSender). The multipart body holds the part "vvm"
 * (the mail's XML, encrypted with the app's StringCipher) and the attachment archive; the
 * encrypted reply carries ret, retMsg and extra (EmailSendQueue).
 */
final class MailApi {

    private final Store store;

    MailApi(Store store) {
        this.store = store;
    }

    void handle(Exchange ex) throws IOException {
        if (!ex.path.equals("/sendMail")) {
            ex.reply(404, "text/plain", "no such page".getBytes("UTF-8"));
            return;
        }
        Account account = store.signedIn(ex.signed());
        if (account == null) {
            ex.replyXml(reply(100, "密码无效，请重新登录"));
            return;
        }
        String xml = null;
        Exchange.Part attachment = null;
        for (Exchange.Part part : ex.parts()) {
            if (part.name.equals("vvm")) {
                xml = StringCipher.decryptStream(new ByteArrayInputStream(part.data));
            } else if (part.fileName != null) {
                attachment = part;
            }
        }
        if (xml == null || XmlApi.parse(xml) == null) {
            ex.replyXml(reply(1, "邮件内容错误"));
            return;
        }
        store.mails.add(new Store.Mail(account.phone, xml, attachment == null ? null : attachment.fileName,
                attachment == null ? null : attachment.data));
        ex.replyXml(reply(0, "发送成功"));
    }

    private static String reply(int ret, String message) {
        return "<vvm>" + XmlApi.el("ret", ret) + XmlApi.el("retMsg", message) + XmlApi.el("extra", 0) + "</vvm>";
    }
}
