/*
 * ORMLite entity for the single user row in table UsrInfo, holding credentials, open state,
 * service dates and notification flags as public fields that UserInfoManager reads and writes
 * directly. loadFromPreferences copies the same values from an older SharedPreferences file into
 * this object. It also derives a default business type from the stored type and attribute, then
 * deletes the old keys. Writing the filled object to the database is left to the caller.
 */
package com.obrorio.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaldedor.crypto.StringCipher;
import com.jaldedor.log.AppLogger;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 用户基本信息
 */
@DatabaseTable(tableName = "UsrInfo")
public class UserInfo
{
    public UserInfo()
    {

    }

    /**
     * The database assigns this key because of generatedId; a freshly constructed object carries
     * 1.
     */
    @DatabaseField(generatedId = true, columnName = "_id")
    public int id = 1;
    /**
     * 用户名
     */
    @DatabaseField(columnName = "uid")
    public String uid = "";
    /**
     * 密码
     */
    @DatabaseField(columnName = "pwd")
    public String pwd = "";
    /**
     * 开户状态
     */
    @DatabaseField(columnName = "activeState")
    public int activeState;
    /**
     * Boss系统是否准入成功
     */
    @DatabaseField(columnName = "bossReady")
    public boolean bossReady;

    @DatabaseField(columnName = "deletecf")
    public boolean deletecf;

    /**
     * type holds a UserType code and attr a UserAttr code, as loadFromPreferences decodes them
     * with the matching fromCode.
     */
    @DatabaseField(columnName = "type")
    public int type;
    @DatabaseField(columnName = "attr")
    public int attr;
    @DatabaseField(columnName = "state")
    public int state;

    @DatabaseField(columnName = "regTime")
    public long regTime;

    /**
     * 订购时间
     */
    @DatabaseField(columnName = "orderTime")
    public long orderTime;

    @DatabaseField(columnName = "serviceTime")      //服务生效时间
    public long serviceTime;

    /**
     * 服务失效（到期）时间
     */
    @DatabaseField(columnName = "servicEndTime")
    public long servicEndTime;

    /**
     * 免费体验到期时间
     */
    @DatabaseField(columnName = "serviceTrialEndTime")
    public long serviceTrialEndTime;

    @DatabaseField(columnName = "actCount")
    public int actCount;

    /**
     * UserInfoManager.isBossJf treats only 1 as true, and parseUserInfo stores only 0 or 1.
     */
    @DatabaseField(columnName = "bossjf")
    public int bossjf;
    /**
     * 用户业务类型
     */
    @DatabaseField(columnName = "userBizType")
    public int userBizType;

    @DatabaseField(columnName = "voxTxt")
    public boolean voxTxt;

    @DatabaseField(columnName = "missCallStatus")
    public boolean missCallStatus;

    @DatabaseField(columnName = "smsNotify")
    public boolean smsNotify;

    @DatabaseField(columnName = "userProvince")     //用户所在省份
    public String userProvince;

    @DatabaseField(columnName = "userProvinceUrl")  //用户所在省份url
    public String userProvinceUrl;

    @DatabaseField(columnName = "voxTxtTemp")
    public boolean voxTxtTemp = false;

    @Override
    public String toString()
    {
        // pwd is printed as asterisks, so logging this object, as parseUserInfo does, leaves the
        // password out; id and bossjf are not printed.
        return "User{" +
                "bossReady=" + bossReady +
                ", deletecf=" + deletecf +
                ", activeState=" + activeState +
                ", uid='" + uid + '\'' +
                ", pwd='***'" +
                ", type=" + type +
                ", attr=" + attr +
                ", state=" + state +
                ", regTime=" + regTime +
                ", orderTime=" + orderTime +
                ", serviceTime=" + serviceTime +
                ", servicEndTime=" + servicEndTime +
                ", serviceTrialEndTime=" + serviceTrialEndTime +
                ", actCount=" + actCount +
                ", userBizType=" + userBizType +
                ", voxTxt=" + voxTxt +
                ", missCallStatus=" + missCallStatus +
                ", smsNotify=" + smsNotify +
                ", userProvince=" + userProvince +
                ", userProvinceUrl=" + userProvinceUrl +
                '}';
    }

    /**
     * 从旧的配置文件迁移用户信息，并移除旧存储
     *
     * @return 当前对象
     */
    public final UserInfo loadFromPreferences(Context context)
    {
        // Fields are filled from this old file only when it still has a uid key, so a call after a
        // finished migration leaves this object unchanged.
        String keySharedPreferencesName = "com.obrorio.setting_preferences";
        SharedPreferences preferences = context.getSharedPreferences(keySharedPreferencesName, Context.MODE_PRIVATE);
        if (preferences.contains("uid")) {
            activeState = preferences.getInt("active_state", 0);
            uid = preferences.getString("uid", "");
            String key = preferences.getString("key", "");
            // An empty or missing key gives an empty password.
            if (TextUtils.isEmpty(key)) {
                pwd = "";
            } else if (key.length() == 32) {/* 32位的值直接作为密码使用*/
                pwd = key;
            } else {
                // Any other non-empty length is treated as ciphertext and decrypted with
                // StringCipher.
                pwd = StringCipher.decrypt(key);
            }
            bossReady = preferences.getBoolean("bossready", false);
            deletecf = preferences.getBoolean("deletecf", false);
            regTime = preferences.getLong("reg_time", 0);
            orderTime = preferences.getLong("order_time", 0);
            serviceTime = preferences.getLong("service_time", 0);
            servicEndTime = preferences.getLong("service_end_time", 0);
            serviceTrialEndTime = preferences.getLong("service_trial_end_time", 0);
            type = preferences.getInt("user_type", 0);
            attr = preferences.getInt("user_attr", 0);
            state = preferences.getInt("user_state", 0);
            actCount = preferences.getInt("actCount", 0);
            bossjf = preferences.getInt("bossjf", 0);
            // Default business type used when none was stored. It starts at 10 and the switch may
            // replace it: type 0 with attr 1 gives 8, with attr 2 gives 9, and with attr 0 keeps
            // 10; type 1 gives 6, type 2 gives 7, and type 3 keeps 10.
            int userTypeTemp = 10;
            // fromCode throws for an unknown type or attribute, which ends the method before the
            // old keys are removed, so they stay in the file.
            switch (UserType.fromCode(type)) {
                case NORMAL:
                    AppLogger.info("NORMAL 正常 ");
                    // The attribute is decoded only for NORMAL users, so an out-of-range attr
                    // throws only in that case.
                    switch (UserAttr.fromCode(attr)) {
                        case EX_END:
                            AppLogger.info("试用期结束");
                            userTypeTemp = 8;/*8=EX_END试用期结束 9＝退订*/
                            break;
                        case UNSUBSCRIBE:
                            AppLogger.info("退订");
                            userTypeTemp = 9;
                            break;
                    }
                    break;
                case ORDERED:
                    AppLogger.info("ORDERED 订购 ");
                    userTypeTemp = 6;
                    break;
                case EX:
                    AppLogger.info("EX 试用 ");
                    userTypeTemp = 7;
                    break;
            }

            AppLogger.info("userType " + userTypeTemp);

            // A stored user_biz_type always wins over the derived default.
            userBizType = preferences.getInt("user_biz_type", userTypeTemp);
            voxTxt = preferences.getBoolean("is_vox_txt", false);
            // SMS notify and missed-call status default to true when absent, unlike the other
            // flags, which default to false.
            smsNotify = preferences.getBoolean("sms_notify", true);
            userProvince = preferences.getString("user_provinces", "");
            userProvinceUrl = preferences.getString("user_provinces_url", "");
            missCallStatus = preferences.getBoolean("missCallStatus", true);

            // 移除旧存储
            preferences.edit().remove("uid").remove("key").remove("active_state").remove("bossready")
                    .remove("deletecf").remove("reg_time").remove("order_time").remove("service_time")
                    .remove("service_end_time").remove("service_trial_end_time").remove("user_type").remove("user_attr")
                    .remove("user_state").remove("actCount").remove("bossjf").remove("user_biz_type").remove("is_vox_txt")
                    .remove("sms_notify").remove("user_provinces").remove("user_provinces_url").remove("missCallStatus").commit();
        }
        // Returns this whether or not migration ran, so the caller can chain a save.
        return this;
    }
}
