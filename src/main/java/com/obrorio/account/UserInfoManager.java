/*
 * Singleton that caches the single stored UserInfo row and exposes it to the rest of the app. init
 * must run before getInstance, which throws otherwise. The constructor loads the first row and
 * works out the version and channel used in the authentication parameters. Setters change the
 * cached row and go through save, which writes it back and posts this manager on EventBus.
 * parseUserInfo instead rebuilds the row from a server XML reply, stores it, replaces the cache
 * and hands the parsed Auth entries to AuthorityStore. In simulate mode, uid, password and open
 * state come from fixed values instead of the row.
 */
package com.obrorio.account;

import android.content.Context;
import android.support.v4.app.b_2;
import android.text.TextUtils;
import android.util.Xml;

import com.jaldedor.log.AppLogger;
import com.j256.ormlite.dao.Dao;
import com.obrorio.MyApplication;
import com.obrorio.contact.AuthorityStore;
import com.obrorio.util.AppUtils;
import com.lornelia.data.AccountDatabaseHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.xmlpull.v1.XmlPullParser;

/**
 * 用户信息管理类
 */
public final class UserInfoManager
{
    /**
     * Replaced on every init call, so a second init drops the previous cache.
     */
    private static UserInfoManager instance;
    private Context context;
    private UserInfo userInfo;

    /**
     * Three-part version taken from the app version name, or null if none matched.
     */
    private String appVersion;      //app版本
    /**
     * Trimmed channel from AppUtils, or "0" when blank.
     */
    private String channel;
    private Dao<UserInfo, Integer> userDao;

    public static void init(Context context)
    {
        UserInfoManager.instance = new UserInfoManager(context);
    }

    public static UserInfoManager getInstance()
    {
        if (instance == null) {
            throw new IllegalStateException("User没有初始化");
        }
        return instance;
    }

    /**
     * AccountDatabaseHelper must already be set up and the table must hold at least one row.
     * get(0) on an empty result throws IndexOutOfBoundsException, which this catch does not cover.
     * On SQLException the cache, version and channel stay null.
     */
    private UserInfoManager(Context context)
    {
        this.context = context;
        userDao = AccountDatabaseHelper.getInstance().getAccountInfoDao();
        try {
            this.userInfo = userDao.queryForAll().get(0);

            final String version = AppUtils.getVersionName(context);
            if (!TextUtils.isEmpty(version)) {
                // find takes the first x.y.z run: "3.4.0-beta2" yields "3.4.0", while "3.4" yields
                // nothing.
                Pattern p = Pattern.compile("\\d+\\.\\d+\\.\\d+");  //提取3位版本号
                Matcher matcher = p.matcher(version);
                if (matcher.find()) {
                    appVersion = matcher.group();
                }
            }

            channel = AppUtils.getChannel(context).trim();
            if (TextUtils.isEmpty(channel)) {
                channel = "0";
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public final void setActiveState(int state)
    {
        userInfo.activeState = state;
        save();
    }

    public final void setVoxTxt(boolean voxTxt)
    {
        this.userInfo.voxTxt = voxTxt;
        save();
    }

    public final void setSmsNotify(boolean smsNotify)
    {
        userInfo.smsNotify = smsNotify;
        save();
    }

    public final boolean isSmsNotify()
    {
        return userInfo.smsNotify;
    }

    /**
     * 获取开通状态
     *
     * @return 开通状态
     */
    public final ActiveState getActiveState()
    {
        // Simulate mode always reports ONEKEY, so isOneKey is true there whatever state is stored.
        return MyApplication.VvmSettings.isSimulate()
                ? ActiveState.ONEKEY : ActiveState.fromCode(userInfo.activeState);
    }

    public final String getUid()
    {
        // These fixed values in simulate mode also reach getAuthString and getParams, which read
        // through these getters.
        return MyApplication.VvmSettings.isSimulate() ? "13000000000" : userInfo.uid;
    }

    public final String getPwd()
    {
        return MyApplication.VvmSettings.isSimulate() ? "PASSWORD_PLACEHOLDER" : userInfo.pwd;
    }

    /**
     * 获取免费体验到期时间
     *
     * @return 免费体验到期时间
     */
    public final long getServiceTrialEndTime()
    {
        return userInfo.serviceTrialEndTime;
    }

    /**
     * 获取服务生效时间
     *
     * @return 生效时间
     */
    public final long getServiceTime()
    {
        return userInfo.serviceTime;
    }

    public final boolean isBossReady()
    {
        return userInfo.bossReady;
    }

    public final boolean isBossJf()
    {
        // Only the value 1 counts as true.
        return userInfo.bossjf == 1;
    }

    public final int getActCount()
    {
        return userInfo.actCount;
    }

    /**
     * 重置开通状态
     */
    public final void reset()
    {
        // Clears only the password and open state; uid and service data stay.
        userInfo.pwd = "";
        userInfo.activeState = ActiveState.NO.getCode();
        save();
    }

    /**
     * 是否是 一键开户
     *
     * @return true 一键开户用户 false 非一键开户用户
     */
    public final boolean isOneKey()
    {
        return getActiveState() == ActiveState.ONEKEY;
    }

    public final boolean isDynamicBiz()
    {
        // Codes 2 and 7 are dynamic; 7 is the default loadFromPreferences derives for EX users.
        return userInfo.userBizType == 2 || userInfo.userBizType == 7;
    }

    public final boolean isOrderedBiz()
    {
        // Codes 1 and 6 are ordered; 6 is the default derived for ORDERED users.
        return userInfo.userBizType == 1 || userInfo.userBizType == 6;
    }

    public final boolean isNormalBiz()
    {
        // Any code that is neither ordered nor dynamic counts as normal, including 3, which
        // isExBiz also accepts, and the derived 8, 9 and 10.
        return (!isOrderedBiz() && !isDynamicBiz());
    }

    public final boolean isExBiz()
    {
        return userInfo.userBizType == 3;
    }

    public final boolean isVoxTxt()
    {
        return userInfo.voxTxt;
    }

    /**
     * 拼接认证参数串
     */
    public final String getAuthString()
    {
        // Builds semicolon-separated pairs, e.g. uid=U;pwd=P;ver=3.4.0;os=11;chn=0. A null version
        // prints as "null".
        StringBuilder sb = new StringBuilder();
        sb.append("uid=").append(getUid());
        sb.append(";pwd=").append(getPwd());
        sb.append(";ver=").append(appVersion);
        sb.append(";os=").append(11);
        sb.append(";chn=").append(channel);
        return sb.toString();
    }

    public final Map<String, String> getParams()
    {
        // Same values as getAuthString, in a map; the ver entry may hold null.
        Map<String, String> params = new HashMap<>();
        params.put("pwd", getPwd());
        params.put("uid", getUid());
        params.put("os", "11");
        params.put("ver", appVersion);
        params.put("chn", channel);
        return params;
    }

    /**
     * 获取版本号
     *
     * @return 版本号 如3.4.0
     */
    public final String getVersion()
    {
        return appVersion;
    }

    /**
     * 更新用户信息
     *
     * @param xml 用户信息
     */
    public final void parseUserInfo(ActiveState state, String xml)
    {
        // An empty or null xml does nothing.
        if (!TextUtils.isEmpty(xml)) {
            try {
                // Starts from a fresh copy of the first stored row, not the cache, so the cache
                // changes only if the whole reply parses and saves.
                UserInfo user = userDao.queryForAll().get(0);
                XmlPullParser parser = Xml.newPullParser();
                InputStream in = new ByteArrayInputStream(xml.getBytes("UTF-8"));
                parser.setInput(in, "UTF-8");      //设置xml文件编码
                int eventType = parser.getEventType();      //得到事件类型
                // The passed state is set before parsing but is kept only if the reply completes.
                user.activeState = state.getCode();
                String tag = "";
                AuthEntry authEntry = null;
                List<AuthEntry> map = new ArrayList<>();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    // getName is null for non-tag events. The comparisons below call
                    // equalsIgnoreCase on a literal, which returns false for null.
                    String name = parser.getName();
                    switch (eventType) {
                        case XmlPullParser.START_TAG: {
                            if ("result".equalsIgnoreCase(name)) {
                                String result = parser.nextText();
                                // A result other than 0 ends the method at once: nothing is saved,
                                // no event is posted and the Auth list is dropped.
                                if (!"0".equalsIgnoreCase(result)) {
                                    return;
                                }
                            } else if ("userid".equalsIgnoreCase(name)) {
                                user.uid = parser.nextText();
                            } else if ("pwd".equalsIgnoreCase(name)) {
                                String tmp = parser.nextText();
                                // An empty pwd element keeps the password already stored.
                                if (!TextUtils.isEmpty(tmp)) {
                                    user.pwd = tmp;
                                }
                            } else if ("bossready".equalsIgnoreCase(name)) {
                                // Integer.valueOf throws NumberFormatException on empty or
                                // non-numeric text, and the final catch then drops the whole
                                // reply.
                                user.bossReady = Integer.valueOf(parser.nextText()) != 0;
                            } else if ("deletecf".equalsIgnoreCase(name)) {
                                user.deletecf = Integer.valueOf(parser.nextText()) != 0;
                            } else if ("userattr".equalsIgnoreCase(name)) {
                                user.attr = Integer.valueOf(parser.nextText());
                            } else if ("userstate".equalsIgnoreCase(name)) {
                                user.state = Integer.valueOf(parser.nextText());
                            } else if ("usertype".equalsIgnoreCase(name)) {
                                user.type = Integer.valueOf(parser.nextText());
                            } else if ("regtime".equalsIgnoreCase(name)) {
                                String date = parser.nextText();
                                if (!TextUtils.isEmpty(date)) {
                                    user.regTime = b_2.y(date);
                                }
                            } else if ("ordertime".equalsIgnoreCase(name)) {
                                String date = parser.nextText();
                                if (!TextUtils.isEmpty(date)) {
                                    user.orderTime = b_2.y(date);
                                }
                            } else if ("servicebegin".equalsIgnoreCase(name)) {
                                String date = parser.nextText();
                                if (!TextUtils.isEmpty(date)) {
                                    user.serviceTime = b_2.y(date);
                                }
                            } else if("serviceend".equalsIgnoreCase(name)) {
                                String date = parser.nextText();
                                if (!TextUtils.isEmpty(date)) {
                                    user.servicEndTime = b_2.y(date);
                                }
                            } else if ("servicetrialend".equalsIgnoreCase(name)) {
                                String date = parser.nextText();
                                if (!TextUtils.isEmpty(date)) {
                                    user.serviceTrialEndTime = b_2.y(date);
                                }
                            } else if ("actcount".equalsIgnoreCase(name)) {
                                String count = parser.nextText();
                                if (!TextUtils.isEmpty(count)) {
                                    user.actCount = Integer.valueOf(count);
                                }
                            } else if ("bossjf".equalsIgnoreCase(name)) {
                                // Any text other than 1 stores 0.
                                user.bossjf = "1".equalsIgnoreCase(parser.nextText()) ? 1 : 0;
                            } else if ("UserBizType".equalsIgnoreCase(name)) {
                                user.userBizType = Integer.valueOf(parser.nextText());/* 2动态业务*/
                            } else if ("isvoxtxt".equalsIgnoreCase(name)) {
                                user.voxTxt = "1".equalsIgnoreCase(parser.nextText());
                            } else if ("Auth".equalsIgnoreCase(name)) {
                                // tag remembers the latest container among Auth, acts and userset
                                // and is not cleared at end tags. So id, state, name, url and
                                // cfnry are routed by the most recently opened container.
                                authEntry = new AuthEntry();
                                tag = name;
                            } else if ("id".equalsIgnoreCase(name)) {
                                if ("Auth".equalsIgnoreCase(tag)) {
                                    authEntry.setId(Integer.parseInt(parser.nextText()));
                                }
                            } else if ("state".equalsIgnoreCase(name)) {
                                if ("Auth".equalsIgnoreCase(tag)) {
                                    authEntry.setState(Integer.parseInt(parser.nextText()));
                                }
                            } else if ("name".equalsIgnoreCase(name)) {
                                // Inside Auth the name goes to the entry; inside acts it is the
                                // user's province.
                                switch (tag) {
                                    case "Auth":
                                        authEntry.setName(parser.nextText());
                                        break;
                                    case "acts":
                                        user.userProvince = parser.nextText();
                                        break;
                                }
                            } else if ("acts".equalsIgnoreCase(name)) {
                                tag = name;
                            } else if ("userset".equalsIgnoreCase(name)) {
                                tag = name;
                            } else if ("url".equalsIgnoreCase(name)) {
                                switch (tag) {
                                    case "acts":
                                        user.userProvinceUrl = parser.nextText();
                                        break;
                                }
                            } else if ("sms".equalsIgnoreCase(name)) {
                                // Only 1 enables SMS notify, and sms is read wherever it appears.
                                user.smsNotify = Integer.valueOf(parser.nextText()) == 1;
                            } else if ("cfnry".equalsIgnoreCase(name)) {
                                // cfnry is taken only once userset has opened.
                                if (tag.equalsIgnoreCase("userset")) {
                                    user.missCallStatus = Integer.valueOf(parser.nextText()) == 1;
                                }
                            }
                            break;
                        }
                        case XmlPullParser.END_TAG: {
                            if ("Auth".equalsIgnoreCase(name)) {
                                // Each closing Auth adds the current entry, so the list holds Auth
                                // elements in document order.
                                map.add(authEntry);
                            }
                            break;
                        }

                    }
                    eventType = parser.next();
                }
                in.close();
                AppLogger.info("解析结果:" + user.toString());
                // The row is written before the cache is swapped; if update throws, the cache
                // keeps the old object.
                userDao.update(user);
                userInfo = user;
                // Passes the parsed list with true to AuthorityStore, then notifies subscribers
                // with this manager.
                AuthorityStore.getInstance(context).setAuthorities(map, true);
                EventBus.getDefault().post(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void setBossReady(boolean b)
    {
        userInfo.bossReady = b;
        save();
    }

    private void save()
    {
        // Writes the cached row, then posts this manager so EventBus subscribers can re-read it.
        // On SQLException the change stays in memory only and no event is posted.
        try {
            userDao.update(userInfo);
            EventBus.getDefault().post(this);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public final boolean isMissCallStatus()
    {
        return userInfo.missCallStatus;
    }

    public final String getUserProvince()
    {
        return userInfo.userProvince;
    }

    public final String getUserProvinceUrl()
    {
        return userInfo.userProvinceUrl;
    }

    /**
     * Static and needs init first; returns the remaining trial days, counting any part of a day as
     * a full day.
     */
    public static int getServiceTrialDays()
    {
        long time = getInstance().userInfo.serviceTrialEndTime;
        long curTime = b_2.h();
        long diff =  time - curTime;
        int day = 0;
        AppLogger.info("getServiceTrialEndTime " + time + " date " + new Date(time));
        AppLogger.info("curTime " +  curTime + " time-curTime " + diff);
        if (diff > 0) {// 不足一天的部分按一天计算
            // With a difference of 90,000,000 ms, 90,000,000/1000/3600/24 gives 1, plus 1 makes 2
            // days. Exactly 86,400,000 ms also gives 2. Zero or a negative difference gives 0.
            long dayL = diff / 1000 / 3600 / 24 + 1;
            day = (int)dayL;
            AppLogger.info("time " + new Date(time));
            AppLogger.info("curTime " + new Date(curTime));
            AppLogger.info("time "+ time + " curTime " + curTime + " diff " + diff + " dayL " + dayL + " day " + day);
        }
        return day;
    }
}
