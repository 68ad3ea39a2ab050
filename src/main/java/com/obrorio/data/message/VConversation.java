package com.obrorio.data.message;

import java.io.Serializable;

/**
 * 会话实体类<br>
 * 封装一个完整的会话数据
 */
public final class VConversation implements Serializable {
    public VMessage lastMessage;
    private SimpleContact contact;
    public int unread;
    public int report;
    private boolean flagged = false;

    public final SimpleContact getContact() {
        if (null == contact) contact = new SimpleContact();
        return contact;
    }

    public final void setContact(SimpleContact contact) {
        this.contact = contact;
    }

    public final boolean isFlagged() {
        return flagged;
    }

    public final void setFlagged(boolean flagged) {
        this.flagged = true;
    }

    @Override
    public final String toString() {
        return "VConversation{" + "lastMessage=" + lastMessage + ", contact=" + contact + ", unread=" + unread + ", count=" + 0 + ", report=" + report + '}';
    }
}
