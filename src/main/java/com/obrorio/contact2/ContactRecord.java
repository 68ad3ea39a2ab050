package com.obrorio.contact2;

/**
 * 联系人记录类
 */
public class ContactRecord
{
    /**
     * Defaults are zero for time and id and empty strings for name and number. Setters store their
     * argument unchanged, so a null passed in is returned as null.
     */
    private long updateTime = 0;

    private long contactId = 0;
    private String name = "";
    private String phoneNumber = "";

    /**
     * 默认的空构造方法
     */
    public ContactRecord() {}

    /**
     * 设置联系人姓名
     * @param name string
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取最后更新时间
     * @return long
     */
    public final long getUpdateTime() {
        return updateTime;
    }

    /**
     * 设置最后更新时间
     * @param updateTime long
     */
    public final void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * 获取联系人id
     * @return long
     */
    public final long getContactId() {
        return contactId;
    }

    /**
     * 获取联系人姓名
     * @return string
     */
    public final String getName() {
        return name;
    }

    /**
     * 获取联系人电话号码
     * @return string
     */
    public final String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 设置联系人电话号码
     * @param number string
     */
    public void setPhoneNumber(final String number) {
        // Not final, unlike the getters, so a subclass may override this setter together with
        // setName and setContactId.
        phoneNumber = number;
    }

    /**
     * 设置联系人id
     * @param id long
     */
    public void setContactId(final long id) {
        contactId = id;
    }

}
