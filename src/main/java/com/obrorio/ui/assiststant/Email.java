/*
 * Parcelable model of an assistant email draft: subject, body, to and cc recipients, attachments,
 * a date, and forward and resend flags. Recipients and attachments are added through methods that
 * enforce limits and skip entries already present by equals: 50 recipients across to and cc, 10
 * attachments and 10 MB in total. toXml renders the draft as a vvm XML document, and createForward
 * builds a new draft quoting this one. load and clear read and delete Gson-encoded drafts kept in
 * SharedPreferences. The Parcel constructor must read fields in the same order writeToParcel
 * writes them.
 */
package com.obrorio.ui.assiststant;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Xml;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlSerializer;

import com.google.gson.Gson;
import com.obrorio.account.UserInfoManager;

public class Email implements Parcelable {

    /**
     * Assigned in the static block, after EMAIL_PATTERN is compiled.
     */
    public static final Creator<Email> CREATOR;
    private static Pattern EMAIL_PATTERN;
    List<Attachment> attachments;
    List<EmailContact> copyTo;
    String content;
    /**
     * Time in milliseconds, which createForward formats through new Date(date).
     */
    long date;
    private boolean forward;
    private boolean resend;
    List<EmailContact> sendTo;
    String subject;

    /**
     * File path plus description; equals and hashCode both use the two fields.
     */
    public static class Attachment implements Parcelable {
        public static final Creator<Attachment> CREATOR = new AttachmentCreator();
        String description;
        String filePath;

        /**
         * Only delegates to the Parcel constructor, and the byte is ignored.
         */
        Attachment(Parcel in, byte marker) {
            this(in);
        }

        public Attachment(String filePath, String description) {
            this.filePath = filePath;
            this.description = description;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Attachment)) {
                // For any other type this gives false, because Object.equals compares identity.
                return super.equals(o);
            }
            Attachment attachment = (Attachment) o;
            return attachment.description.equals(this.description) && attachment.filePath.equals(this.filePath);
        }

        @Override
        public int hashCode() {
            // Combines both hashes with the usual 31 multiplier and treats a null field as 0.
            return ((this.filePath != null ? this.filePath.hashCode() : 0) * 31) + (this.description != null ? this.description.hashCode() : 0);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int arg1) {
            // Path, then description; the Parcel constructor reads them in this order.
            out.writeString(this.filePath);
            out.writeString(this.description);
        }

        public Attachment() {
        }

        private Attachment(Parcel in) {
            this.filePath = in.readString();
            this.description = in.readString();
        }
    }

    /**
     * Recipient with a name, an address and a local flag. ContactChips.getDisplayName uses the
     * flag to choose between showing the name and showing the address.
     */
    public static class EmailContact implements Parcelable {
        public static final Creator<EmailContact> CREATOR = new EmailContactCreator();
        String address;
        boolean local;
        String name;

        EmailContact(Parcel in, byte marker) {
            this(in);
        }

        @Override
        public String toString() {
            return "EmailContact{isLocal=" + this.local + ", name='" + this.name + '\'' + ", address='" + this.address + '\'' + '}';
        }

        public final String getName() {
            return this.name;
        }

        @Override
        public boolean equals(Object o) {
            boolean z = false;
            if (!(o instanceof EmailContact)) {
                return false;
            }
            EmailContact c = (EmailContact) o;
            if (c.local && c.name.equals(this.name) && c.address.equals(this.address)) {
                z = true;
            }
            return z;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int arg1) {
            // local is stored as one byte, followed by name and address, and the Parcel
            // constructor reads them back in this order.
            out.writeByte((byte) (this.local ? 1 : 0));
            out.writeString(this.name);
            out.writeString(this.address);
        }

        public EmailContact() {
        }

        public EmailContact(boolean local) {
            this.local = local;
        }

        private EmailContact(Parcel in) {
            this.local = in.readByte() != 0;
            this.name = in.readString();
            this.address = in.readString();
        }
    }

    static {
        EMAIL_PATTERN = Pattern.compile("^[a-z0-9A-Z](?:[-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        CREATOR = new EmailCreator();
    }

    /**
     * A new draft starts with empty text and empty, mutable lists.
     */
    public Email() {
        this.subject = "";
        this.content = "";
        this.sendTo = new ArrayList();
        this.copyTo = new ArrayList();
        this.attachments = new ArrayList();
    }

    protected Email(Parcel parcel) {
        this.subject = "";
        this.content = "";
        this.subject = parcel.readString();
        this.content = parcel.readString();
        this.sendTo = parcel.createTypedArrayList(EmailContact.CREATOR);
        this.copyTo = parcel.createTypedArrayList(EmailContact.CREATOR);
        this.attachments = parcel.createTypedArrayList(Attachment.CREATOR);
        this.date = parcel.readLong();
        // forward and resend come back as ints, where 1 means true.
        this.forward = parcel.readInt() == 1;
        this.resend = parcel.readInt() == 1;
    }

    @Override
    public String toString() {
        return "Email{subject='" + this.subject + '\'' + ", content='" + this.content + '\'' + ", sendTo=" + this.sendTo + ", copyTo=" + this.copyTo + ", attachments=" + this.attachments + ", date=" + this.date + ", isForward=" + this.forward + ", isResend=" + this.resend + '}';
    }

    public final String toXml(String fromAddress) {
        StringBuilder sb = new StringBuilder();
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            serializer.startDocument("utf-8", Boolean.valueOf(true));
            serializer.startTag(null, "vvm");
            serializer.startTag(null, "from");
            serializer.text(fromAddress);
            serializer.endTag(null, "from");
            serializer.startTag(null, "to");
            Iterator it = this.sendTo.iterator();
            // first turns true after the first address, so commas go only between addresses.
            boolean first = false;
            while (it.hasNext()) {
                EmailContact contact = (EmailContact) it.next();
                if (first) {
                    sb.append(",");
                }
                sb.append(contact.address);
                first = true;
            }
            serializer.text(sb.toString());
            serializer.endTag(null, "to");
            serializer.startTag(null, "cc");
            // A fresh builder keeps the to addresses out of cc.
            sb = new StringBuilder();
            first = false;
            it = this.copyTo.iterator();
            while (it.hasNext()) {
                EmailContact contact = (EmailContact) it.next();
                if (first) {
                    sb.append(",");
                }
                sb.append(contact.address);
                first = true;
            }
            serializer.text(sb.toString());
            serializer.endTag(null, "cc");
            serializer.startTag(null, "bcc");
            serializer.endTag(null, "bcc");
            serializer.startTag(null, "subject");
            serializer.text(this.subject);
            serializer.endTag(null, "subject");
            serializer.startTag(null, "content");
            serializer.text(this.content);
            serializer.endTag(null, "content");
            serializer.startTag(null, "txts");
            it = this.attachments.iterator();
            while (it.hasNext()) {
                Attachment attachment = (Attachment) it.next();
                serializer.startTag(null, "txt");
                serializer.startTag(null, "fname");
                // Only the file's base name is written, not its folder.
                serializer.text(new File(attachment.filePath).getName());
                serializer.endTag(null, "fname");
                serializer.startTag(null, "msg");
                serializer.text(attachment.description);
                serializer.endTag(null, "msg");
                serializer.endTag(null, "txt");
            }
            serializer.endTag(null, "txts");
            serializer.startTag(null, "fnum");
            serializer.text(this.attachments.size() + "");
            serializer.endTag(null, "fnum");
            serializer.endTag(null, "vvm");
            serializer.endDocument();
            return writer.toString();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (IllegalStateException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        }
        return null;
    }

    public final boolean isForward() {
        return this.forward;
    }

    public final boolean isResend() {
        return this.resend;
    }

    public final void markResend(boolean resend) {
        this.resend = resend;
    }

    public final String getSubject() {
        return this.subject;
    }

    public final String getContent() {
        return this.content;
    }

    public final List<EmailContact> getSendTo() {
        return this.sendTo;
    }

    public final List<EmailContact> getCopyTo() {
        return this.copyTo;
    }

    /**
     * The shared 50-recipient limit is checked before the duplicate test, so a full draft throws
     * even for a contact already present. Otherwise it returns false for a duplicate and true once
     * the contact is added.
     */
    public final boolean addSendTo(EmailContact contact) throws Exception {
        if (canAddRecipient()) {
            boolean flag = !this.sendTo.contains(contact);
            if (flag) {
                this.sendTo.add(contact);
            }
            return flag;
        }
        throw new Exception("超出最大人数限制");
    }

    /**
     * Same rules as addSendTo, applied to the cc list; the limit counts both lists.
     */
    public final boolean addCopyTo(EmailContact contact) throws Exception {
        if (canAddRecipient()) {
            boolean flag = !this.copyTo.contains(contact);
            if (flag) {
                this.copyTo.add(contact);
            }
            return flag;
        }
        throw new Exception("超出最大人数限制");
    }

    public final void setDate(long date) {
        this.date = date;
    }

    public final boolean canAddRecipient() {
        // The limit covers the combined count: e.g. 30 to and 19 cc still allow one more, while 30
        // and 20 do not.
        return this.copyTo.size() + this.sendTo.size() < 50;
    }

    public final int getAttachmentCount() {
        return this.attachments.size();
    }

    public final int getAttachmentsSize() {
        // Sums the current on-disk lengths of the attachment files, and a missing file counts as
        // 0.
        int size = 0;
        for (Attachment attachment : this.attachments) {
            size = (int) (new File(attachment.filePath).length() + ((long) size));
        }
        return size;
    }

    public final List<String> getAttachmentPaths() {
        List<String> paths = new ArrayList();
        for (Attachment attachment : this.attachments) {
            paths.add(attachment.filePath);
        }
        return paths;
    }

    /**
     * An attachment already present returns false with no checks. Otherwise the size limit is
     * tested first, then the count (more than 9 means 10 are already held). A voice file may then
     * be renamed before the attachment is added.
     */
    public final boolean addAttachment(Attachment attachment) throws Exception {
        boolean add = false;
        if (!this.attachments.contains(attachment)) {
            // E.g. 9 MB already attached plus a 2 MB file exceeds 10485760 bytes, so the call
            // throws.
            if (((long) getAttachmentsSize()) + new File(attachment.filePath).length() > 10485760) {
                throw new Exception("附件总大小不可超过10M");
            } else if (getAttachmentCount() > 9) {
                throw new Exception("附件数量最多为10个");
            } else {
                int spxCount;
                File spx;
                String newName;
                String path = attachment.filePath;
                // Voice attachments are renamed to a numbered file name in the same folder.
                if (path.endsWith(".spx")) {
                    spxCount = 0;
                    for (Attachment attachment2 : this.attachments) {
                        spxCount = attachment2.filePath.endsWith(".spx") ? spxCount + 1 : spxCount;
                    }
                    spx = new File(path);
                    // The number is one more than the count of .spx attachments already held, e.g.
                    // two existing ones give 3.
                    newName = spx.getParentFile() + File.separator + "语音附件" + (spxCount + 1) + ".spx";
                    spx.renameTo(new File(newName));
                    attachment.filePath = newName;
                }
                this.attachments.add(attachment);
                add = true;
            }
        }
        return add;
    }

    /**
     * Every to and cc address must match EMAIL_PATTERN, and empty lists give true.
     */
    public final boolean allAddressesValid() {
        for (EmailContact c : this.sendTo) {
            if (!isValidEmail(c.address)) {
                return false;
            }
        }
        for (EmailContact c : this.copyTo) {
            if (!isValidEmail(c.address)) {
                return false;
            }
        }
        return true;
    }

    public static boolean isValidEmail(String address) {
        return EMAIL_PATTERN.matcher(address).matches();
    }

    public static Email load(Context context, String name) {
        // A missing or empty stored value gives null.
        String value = context.getSharedPreferences("assistant_email_faild", Context.MODE_PRIVATE).getString(name, null);
        if (!TextUtils.isEmpty(value)) {
            // Decodes the JSON stored under name in the same preferences file that clear edits.
            return new Gson().fromJson(value, Email.class);
        }
        return null;
    }

    public static void clear(Context context, String name) {
        // commit writes synchronously, so the entry is gone once this returns.
        context.getSharedPreferences("assistant_email_faild", Context.MODE_PRIVATE).edit().remove(name).commit();
    }

    /**
     * Names joined by commas in list order, e.g. A and B give "A,B".
     */
    public static String joinNames(List<EmailContact> contacts) {
        StringBuilder sb = new StringBuilder();
        boolean first = false;
        for (EmailContact c : contacts) {
            if (first) {
                sb.append(",");
            }
            sb.append(c.name);
            first = true;
        }
        return sb.toString();
    }

    /**
     * Comma-joined recipients for display: "name<address>", or the address alone when the contact
     * has no name. E.g. A with a@x.com and b@y.com give "A<a@x.com>,b@y.com". An empty list gives
     * "".
     */
    public static String formatAddresses(List<EmailContact> contacts) {
        StringBuilder sb = new StringBuilder();
        boolean first = false;
        for (EmailContact c : contacts) {
            if (first) {
                sb.append(",");
            }
            if (TextUtils.isEmpty(c.name)) {
                sb.append(c.address);
            } else {
                sb.append(c.name).append("<").append(c.address).append(">");
            }
            first = true;
        }
        return sb.toString();
    }

    /**
     * Returns a new draft whose body quotes this one under a forward header. The header holds a
     * sender built from the current user's id and a fixed mail domain, the formatted date, the to
     * and cc names, and the subject, followed by the original body. Only content, attachments and
     * the forward flag are set, so subject and recipients stay empty. The attachment list is
     * shared with this draft, not copied.
     */
    public final Email createForward() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n\n--转发内容--\n发件人：").append(UserInfoManager.getInstance().getUid()).append("@139.com\n");
        // The date is formatted in the device's default locale and time zone.
        sb.append("发送日期:").append(new SimpleDateFormat("yyyy年MM月dd日 HH:mm").format(new Date(this.date))).append("\n");
        sb.append("收件人:").append(joinNames(this.sendTo)).append("\n");
        sb.append("抄送:").append(joinNames(this.copyTo)).append("\n");
        sb.append("主题:").append(this.subject).append("\n");
        sb.append(this.content);
        Email email = new Email();
        email.content = sb.toString();
        email.attachments = this.attachments;
        email.forward = true;
        return email;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.subject);
        out.writeString(this.content);
        out.writeTypedList(this.sendTo);
        out.writeTypedList(this.copyTo);
        out.writeTypedList(this.attachments);
        out.writeLong(this.date);
        out.writeInt(this.forward ? 1 : 0);
        out.writeInt(this.resend ? 1 : 0);
    }
}
