/*
 * Manages contextual modes: it stores them in local database tables, sends mode settings to a
 * server as small XML bodies over a Volley request queue, formats their time ranges and repeat
 * days for display, and decides whether an incoming call is intercepted. A single instance is
 * created under the static lock, and its construction starts an asynchronous model load.
 * fetchContextualModels parses the server's XML, flags the mode in effect through applyActiveFlags
 * and hands the list to a saver task. currentModel is read and written only under the same lock.
 * Time handling splits one-time modes (repeat days containing 0, full date-time strings) from
 * weekly modes (hour-minute strings such as "2300").
 */
package com.obrorio.contextual;

import android.content.Context;
import android.support.v4.app.b_2;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Xml;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.jaldedor.log.AppLogger;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.obrorio.R;
import com.obrorio.contact.loader.ContactsManager;
import com.lornelia.data.AccountDatabaseHelper;
import com.lornelia.data.CommonDatabaseHelper;
import com.obrorio.data.model.AllowCallContacts;
import com.obrorio.data.model.ContextualModel;
import com.obrorio.net.ApiRequest;
import com.obrorio.net.ApiUrls;
import com.obrorio.task.ThreadPools;
import com.obrorio.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 情景模式信息管理
 */
public final class ContextualManager {
    /**
     * Static monitor shared by singleton creation, every read and write of currentModel and the
     * empty-table check in insertDefaultModelsIfEmpty, so these steps never interleave with each
     * other.
     */
    static Object lock = new Object();

    /**
     * Every setting request built by sendContextualModel and resetOnServer is added to this one
     * queue, which is created once in the constructor.
     */
    private final RequestQueue requestQueue;

    /**
     * Display texts are read from resources once at construction, so describeRepeatDays needs no
     * Context afterwards.
     */
    private final String onceText;
    private final String everydayText;
    private final String weekendText;
    private final String workDayText;
    /**
     * Indexed with day - 1 for repeat days 1 to 7; describeRepeatDays drops the first two
     * characters of each entry before using it.
     */
    private final String[] repeatDayNames;

    /**
     * Starts empty and is returned as-is by getAllowNumbers; no method in this class adds entries
     * to it.
     */
    private List<String> allowNumbers;
    private static ContextualManager instance;
    /**
     * Read and written only through its plain accessors, without the lock.
     */
    private boolean initialized;
    /**
     * Package-private so helper classes in this package can reach it; getCurrentModel and
     * setCurrentModel access it under lock.
     */
    ContextualModel currentModel;

    /**
     * 设置当前情景模式，并加载其允许来电号码
     */
    static void setCurrentModel(ContextualManager manager, ContextualModel model) {
        // Loading the allowed numbers inside the lock, before the assignment, means a reader of
        // currentModel never gets a model whose allow list is still unloaded. A null model clears
        // the current mode and skips the database query.
        synchronized (lock) {
            if (model != null) {
                model.setAllowCallNumbers(queryAllowNumbers(model.getType()));
            }
            manager.currentModel = model;
            AppLogger.info("curModel " + manager.currentModel);
        }
    }

    private ContextualManager(Context context) {
        // The queue is built once per process, because the constructor runs only from getInstance.
        requestQueue = b_2.a(context, (com.android.volley.toolbox.HttpStack) null);

        onceText = context.getString(R.string.content_once);
        everydayText = context.getString(R.string.content_everyday);
        weekendText = context.getString(R.string.content_weekend);
        workDayText = context.getString(R.string.content_work_day);
        repeatDayNames = context.getResources().getStringArray(R.array.repeat_day);

        allowNumbers = new ArrayList<>();

        // The load is queued on a worker thread, so getInstance returns before any model is loaded
        // and currentModel may still be null right afterwards.
        loadModels();
    }

    /**
     * The context is used only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static ContextualManager getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                instance = new ContextualManager(context);
            }
            return instance;
        }
    }

    /**
     * Returns at once; ContextualModelLoader runs on the shared thread pool with a reference to
     * this manager.
     */
    public void loadModels() {
        ThreadPools.execute(new ContextualModelLoader(this));
    }

    /**
     * Removes every row of the contextual model table in the account database; an SQLException is
     * printed and swallowed, so callers cannot tell whether anything was deleted.
     */
    public static void deleteAllContextualModels() {
        AppLogger.info("deleteAllContextualModel");
        try {
            DeleteBuilder<ContextualModel, Integer> deleteBuilder = AccountDatabaseHelper.getInstance().getContextualModelDao().deleteBuilder();
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void sendContextualModel(ContextualModel contextualModel) {
        AppLogger.info("contextualModel " + contextualModel);
        if (contextualModel == null) {
            b_2.s("contextualModel == null");
        } else {
            //封装请求内容
            ApiRequest request = new ApiRequest<>(Request.Method.POST, ApiUrls.setContextualUrl, new ModelResponseListener(this, contextualModel));
            // Fields are appended in the fixed order type, begtime, endtime, retime, fileid,
            // permit, opt, timeedit. For a weekly type 3 mode, from 23:00 to 07:00 on weekdays,
            // the body begins
            // <vvm><type>3</type><begtime>2300</begtime><endtime>0700</endtime><retime>1,2,3,4,5</retime>.
            StringBuilder builder = new StringBuilder();
            builder
                    .append("<vvm>")
                    .append("<type>")
                    .append(contextualModel.getType())
                    .append("</type>")
                    .append("<begtime>")
                    .append(contextualModel.getStartTime())
                    .append("</begtime>")
                    .append("<endtime>")
                    .append(contextualModel.getEndTime())
                    .append("</endtime>")
                    .append("<retime>")
                    .append(contextualModel.getRepeatTime())
                    .append("</retime>")
                    .append("<fileid>")
                    .append(contextualModel.getReplyVoiceFileId())
                    .append("</fileid>")
                    .append("<permit>")
                    .append(contextualModel.getAllowCallType())
                    .append("</permit>")
                    .append("<opt>")
                    .append(contextualModel.isSelected() ? 0 : 1)
                    .append("</opt>")
                    .append("<timeedit>")
                    .append(contextualModel.isEdited() ? 1 : 0)
                    .append("</timeedit>")
                    .append("</vvm>");

            AppLogger.info("builder.toString() " + builder.toString());
            request.setPostBody(builder.toString());

            // The request carries two listeners: a ModelResponseListener passed to the constructor
            // and this ModelUpdateCallback; both are bound to the same model.
            request.setListener(new ModelUpdateCallback(this, contextualModel));
            requestQueue.add(request);
        }
    }

    public void resetOnServer() {
        // Sends type -1 with no other fields. The response listener gets a null model and the
        // callback is DeselectAllCallback, not a per-model update.
        ApiRequest request = new ApiRequest<>(Request.Method.POST, ApiUrls.setContextualUrl, new ModelResponseListener(this, null));
        StringBuilder builder = new StringBuilder();
        builder
                .append("<vvm>")
                .append("<type>")
                .append("-1")
                .append("</type>")
                .append("</vvm>");
        request.setPostBody(builder.toString());
        request.setListener(new DeselectAllCallback(this));
        requestQueue.add(request);
    }

    /**
     * 将允许来电号码添加到数据库
     *
     * @param allowNums   来电号码
     * @param allowCallID 类型ID
     */
    public static void saveAllowNumbers(List<String> allowNums, int allowCallID) {
        // Writes one row per number, all tagged with allowCallID. A failed insert is printed and
        // skipped, so the remaining numbers are still written. Duplicates are not checked, and an
        // empty list writes nothing.
        AllowCallContacts callContacts;
        Dao<AllowCallContacts, Integer> contactCategoryDao = CommonDatabaseHelper.getInstance().getContactCategoryDao();

        for (String num : allowNums) {
            callContacts = new AllowCallContacts();
            callContacts.setType(allowCallID);
            callContacts.setAllowNum(num);

            try {
                contactCategoryDao.create(callContacts);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 清除指定类型号码
     *
     * @param modelType 类型
     */
    public static void deleteAllowNumbersByModel(int modelType) {
        // Deletes every allowed-number row whose contextual_model column equals modelType; other
        // modes' numbers are kept.
        try {
            Dao<AllowCallContacts, Integer> contactsDao = CommonDatabaseHelper.getInstance().getContactCategoryDao();
            DeleteBuilder<AllowCallContacts, Integer> deleteBuilder = contactsDao.deleteBuilder();
            deleteBuilder.where().eq("contextual_model", modelType);
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 计算自定义号码数量
     *
     * @param modelType 类型
     * @return 号码数量
     */
    public static int countAllowNumbers(int modelType) {
        // Returns 0 when the count query fails, which callers cannot tell apart from a mode with
        // no numbers.
        int totalCount = 0;
        Dao<AllowCallContacts, Integer> contactsDao = CommonDatabaseHelper.getInstance().getContactCategoryDao();
        try {
            QueryBuilder<AllowCallContacts, Integer> builder = contactsDao.queryBuilder();
            builder.where().eq("contextual_model", modelType);
            totalCount = (int) builder.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return totalCount;
    }

    /**
     * 查询所有允许来电号码
     *
     * @return 号码列表
     */
    public static List<String> queryAllAllowNumbers(int modelType) {
        // The query has no where clause, so the number of every row in the table is returned;
        // errors yield whatever was collected, usually an empty list.
        List<String> nums = new ArrayList<>();
        Dao<AllowCallContacts, Integer> contactsDao = CommonDatabaseHelper.getInstance().getContactCategoryDao();
        try {
            QueryBuilder<AllowCallContacts, Integer> builder = contactsDao.queryBuilder();
            List<AllowCallContacts> contactsList = builder.query();
            for (AllowCallContacts allowCallContacts : contactsList) {
                nums.add(allowCallContacts.getAllowNum());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return nums;
    }

    /**
     * 查询自定义模式下的号码
     */
    public static ArrayList<String> queryAllowNumbers(int modelType) {
        // Same read as queryAllAllowNumbers, filtered to rows whose contextual_model equals
        // modelType; setCurrentModel uses it to fill a model's allow list.
        ArrayList<String> allowNums = new ArrayList<>();
        Dao<AllowCallContacts, Integer> contactsDao = CommonDatabaseHelper.getInstance().getContactCategoryDao();
        try {
            QueryBuilder<AllowCallContacts, Integer> builder = contactsDao.queryBuilder();
            builder.where().eq("contextual_model", modelType);
            List<AllowCallContacts> contactsList = builder.query();
            for (AllowCallContacts contacts : contactsList) {
                allowNums.add(contacts.getAllowNum());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        AppLogger.info("allowNums " + allowNums);
        return allowNums;
    }

    /**
     * With everyDay true the input is returned unchanged. Otherwise the first two characters are
     * the hour and the rest the minute, set on today's date with seconds zeroed, then formatted by
     * AppUtils.formatCompactDateTime; for example "0730" becomes today at 07:30. Any parse failure
     * yields "0000".
     */
    public static String formatTime(String time, boolean everyDay) {
        if (!everyDay) {
            String hourStr = "00";
            String hourminuStr = "00";
            String formatTime = "0000";
            try {
                hourStr = time.substring(0, 2);
                hourminuStr = time.substring(2);

                Date date = new Date();
                date.setHours(Integer.parseInt(hourStr));
                date.setMinutes(Integer.parseInt(hourminuStr));
                date.setSeconds(0);
                formatTime = AppUtils.formatCompactDateTime(date.getTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
            time = formatTime;
        }
        return time;
    }

    /**
     * Hour comes from the first two characters and minute from the last two, so "2300" and "23:00"
     * both give 23:00 today. On failure the current time is returned, which makes the caller's
     * range checks compare the current time with itself.
     */
    public static long parseTimeToMillis(String timeText) {
        long newTime = System.currentTimeMillis();
        try {
            String hourStr = timeText.substring(0, 2);
            String hourminuStr = timeText.substring(timeText.length() - 2);

            Date date = new Date();
            date.setHours(Integer.parseInt(hourStr));
            date.setMinutes(Integer.parseInt(hourminuStr));
            date.setSeconds(0);

            newTime = date.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newTime;
    }

    /**
     * Returns beginHour, beginMinute, endHour, endMinute. An exception part-way keeps the entries
     * already filled and leaves the rest at "00".
     */
    public static String[] splitTimeRange(ContextualModel contextualModel) {
        String[] result = {"00", "00", "00", "00"};
        try {
            // One-time modes store full date-time strings, so each is parsed and reformatted as a
            // compact time before its first two characters are taken as the hour.
            if (contextualModel.parseRepeatDays().contains(0)) {//一次性
                String originBeginTime = contextualModel.getStartTime();
                String originEndTime = contextualModel.getEndTime();
                long beginTime = AppUtils.parseCompactDateTime(originBeginTime);
                String begin = AppUtils.formatCompactTime(beginTime);
                result[0] = begin.substring(0, 2);
                result[1] = begin.substring(2);

                long endTime = AppUtils.parseCompactDateTime(originEndTime);
                String end = AppUtils.formatCompactTime(endTime);
                result[2] = end.substring(0, 2);
                result[3] = end.substring(2);
            } else {
                // Weekly modes already store hour-minute text: "2300" splits into "23" and "00".
                result[0] = contextualModel.getStartTime().substring(0, 2);
                result[1] = contextualModel.getStartTime().substring(2);
                result[2] = contextualModel.getEndTime().substring(0, 2);
                result[3] = contextualModel.getEndTime().substring(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * For one-time modes this method also rewrites the model's start and end times, so calling it
     * changes the model as well as producing a label.
     */
    public String buildTimeLabel(ContextualModel contextualModel) {
        String timeLabel;
        if (contextualModel.parseRepeatDays().contains(0)) { //一次性
            String originBeginTime = contextualModel.getStartTime();
            String originEndTime = contextualModel.getEndTime();
            long beginTime = AppUtils.parseCompactDateTime(originBeginTime);
            long endTime = AppUtils.parseCompactDateTime(originEndTime);

            String begin = AppUtils.formatTime(beginTime);
            String end = AppUtils.formatTime(endTime);

            long curTime = System.currentTimeMillis();

            // A begin instant already in the past is moved to today at the same clock time, via
            // AppUtils.parseTimeToday.
            if (beginTime < curTime) {
                beginTime = AppUtils.parseTimeToday(begin);
            }

            // The end is recomputed by AppUtils.nextOccurrence from its clock time and the
            // adjusted begin instant.
            endTime = AppUtils.nextOccurrence(end, beginTime);

            // Equal begin and end clock times, for example 09:00 to 09:00, are treated as a full
            // day, so the end moves forward 24 hours.
            if (begin.equals(end)) {
                endTime += DateUtils.DAY_IN_MILLIS;
            }

            // If the end has still passed, both ends shift a day so the range lies ahead: with
            // begin 08:00, end 09:00 and now 10:00, the range becomes tomorrow 08:00 to 09:00.
            if (endTime < curTime) {
                endTime += DateUtils.DAY_IN_MILLIS;
                beginTime += DateUtils.DAY_IN_MILLIS;
            }

            String beginTimeText = AppUtils.formatCompactDateTime(beginTime);
            String endTimeText = AppUtils.formatCompactDateTime(endTime);

            // The adjusted range is stored back on the model and re-parsed from those strings, so
            // the label is built from exactly what was saved.
            contextualModel.setStartTime(beginTimeText);
            contextualModel.setEndTime(endTimeText);

            beginTime = AppUtils.parseCompactDateTime(contextualModel.getStartTime());
            endTime = AppUtils.parseCompactDateTime(contextualModel.getEndTime());

            begin = AppUtils.formatTime(beginTime);
            end = AppUtils.formatTime(endTime);

            curTime = System.currentTimeMillis();
            Date nowDate = new Date(curTime);
            Date beginDate = new Date(beginTime);
            Date endDate = new Date(endTime);
            String timeFormat;
            // Compares weekdays, not full dates. A begin on a later weekday gets the "明天 " prefix;
            // otherwise the end gets it when its weekday differs from today.
            if (nowDate.getDay() == beginDate.getDay()) {
                if (nowDate.getDay() == endDate.getDay()) {
                    timeFormat = "%s-%s";
                    timeLabel = String.format(timeFormat, begin, end);
                } else {
                    timeFormat = "%s-%s";
                    timeLabel = String.format(timeFormat, begin, "明天 " + end);
                }
            } else {
                timeFormat = "%s-%s";
                timeLabel = String.format(timeFormat, "明天 " + begin, end);
            }

        } else {
            // Weekly modes show stored clock times directly: "2300" and "0700" give "23:00-07:00".
            String origBegin = contextualModel.getStartTime();
            String origEnd = contextualModel.getEndTime();
            String begin = formatHourMinute(origBegin);
            String end = formatHourMinute(origEnd);
            timeLabel = String.format("%s-%s", begin, end);
        }
        return timeLabel;
    }

    /**
     * Null or empty input gives "00:00", as does a string shorter than two characters, whose
     * substring throws and is caught. "0730" gives "07:30".
     */
    private static String formatHourMinute(String time) {
        String formatTime = "00:00";
        if (!TextUtils.isEmpty(time)) {
            try {
                formatTime = time.substring(0, 2) + ":" + time.substring(2);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return formatTime;
    }

    /**
     * Runs only for modes whose times were never edited, and never for type 3. Types 1, 4 and 5
     * get one hour from now and type 2 three hours, so type 2 at 14:10 gets 14:10 to 17:10. Any
     * other type leaves both values at 0, the epoch.
     */
    public void fillDefaultTimes(ContextualModel contextualModel) {
        long beginTime = 0;
        long endTime = 0;
        if (!contextualModel.isEdited() && contextualModel.getType() != 3) { // 时间没有修改过
            if (contextualModel.getType() == 1) {
                Date date = new Date();
                beginTime = date.getTime();

                endTime = date.getTime() + DateUtils.HOUR_IN_MILLIS;
            } else if (contextualModel.getType() == 2) {
                Date date = new Date();
                beginTime = date.getTime();

                endTime = date.getTime() + 3 * DateUtils.HOUR_IN_MILLIS;
            } else if (contextualModel.getType() == 4) {
                Date date = new Date();
                beginTime = date.getTime();

                endTime = date.getTime() + DateUtils.HOUR_IN_MILLIS;
            } else if (contextualModel.getType() == 5) {
                Date date = new Date();
                beginTime = date.getTime();

                endTime = date.getTime() + DateUtils.HOUR_IN_MILLIS;
            }

            // One-time modes store full date-time strings and weekly modes store compact clock
            // times, matching how splitTimeRange and buildTimeLabel read each kind.
            if (contextualModel.parseRepeatDays().contains(0)) {
                String beginTimeText = AppUtils.formatCompactDateTime(beginTime);
                String endTimeText = AppUtils.formatCompactDateTime(endTime);

                contextualModel.setStartTime(beginTimeText);
                contextualModel.setEndTime(endTimeText);
            } else {
                String beginText = AppUtils.formatCompactTime(beginTime);
                String endText = AppUtils.formatCompactTime(endTime);
                contextualModel.setStartTime(beginText);
                contextualModel.setEndTime(endText);
            }
            AppLogger.info("checkInitTime contextualModel " + contextualModel);
        }
    }

    /**
     * Starts from the one-time text and replaces it only when the repeat days do not include 0.
     */
    public String describeRepeatDays(ContextualModel contextualModel) {
        String desc = onceText; // 一次性
        if (!contextualModel.parseRepeatDays().contains(0)) { // 重复模式0=一次性，1~7=周一至周日
            String daysOfWeek = contextualModel.getRepeatTime();
            List<Integer> days = new ArrayList<>();
            // The repeat time is a comma-separated list of day numbers; a non-numeric entry throws
            // NumberFormatException out of this method.
            String[] daysArray = daysOfWeek.split(",");
            for (String day : daysArray) {
                days.add(Integer.parseInt(day));
            }
            List<Integer> monToFri = Arrays.asList(1, 2, 3, 4, 5);
            // Checks run in order: seven entries give the every-day text, exactly 6 and 7 the
            // weekend text, and exactly 1 to 5 the workday text. Any other set, such as "1,3",
            // gives "周" followed by each day's trimmed name and a space, leaving a trailing space.
            if (days.size() == 7) {
                desc = everydayText;
            } else if (days.size() == 2 && (days.contains(6) && days.contains(7))) {
                desc = weekendText;
            } else if (days.size() == 5 && days.containsAll(monToFri)) {
                desc = workDayText;
            } else {
                StringBuilder daysText = new StringBuilder();
                daysText.append("周");
                for (int j = 0; j < days.size(); j++) {
                    int day = days.get(j);
                    String dayName = repeatDayNames[day - 1];
                    daysText.append(dayName.substring(2))
                            .append(" ");
                }
                desc = daysText.toString();
            }
        }
        return desc;
    }

    public List<ContextualModel> fetchContextualModels() {
        // Empty or null reply text yields an empty list and saves nothing.
        String result = b_2.g();
        List<ContextualModel> newModels = new ArrayList<>();
        if (TextUtils.isEmpty(result)) {
            return newModels;
        }
        AppLogger.info("contextualModle result" + result);

        ContextualModel contextualModel = null;
        int curSelected = 0;

        try {
            XmlPullParser parser = Xml.newPullParser();
            InputStream tInputStringStream = new ByteArrayInputStream(result.trim().getBytes("UTF-8"));
            parser.setInput(tInputStringStream, "UTF-8");

            String tagName;
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        tagName = parser.getName();
                        // Any ret value other than "0" makes the method return null, not an empty
                        // list, so callers must handle both results.
                        if ("ret".equals(tagName)) {
                            String ret = parser.nextText();
                            if (!ret.equals("0")) {
                                return null;
                            }
                        } else if ("modules".equals(tagName)) {
                            // 容器标签，无需处理
                        } else if ("contextual".equals(tagName)) {
                            // Each contextual tag starts a new model; the child tags that follow
                            // set fields on it until its end tag adds it to the list.
                            contextualModel = new ContextualModel();
                            String modelType = parser.getAttributeValue(null, "type");
                            int modelTypeId = Integer.valueOf(modelType);
                            contextualModel.setType(modelTypeId);
                            String textGreet = parser.getAttributeValue(null, "desc");
                            contextualModel.setName(textGreet);
                        } else if ("begtime".equals(tagName)) {
                            contextualModel.setStartTime(parser.nextText());
                        } else if ("endtime".equals(tagName)) {
                            contextualModel.setEndTime(parser.nextText());
                        } else if ("retime".equals(tagName)) {
                            contextualModel.setRepeatTime(parser.nextText());
                        } else if ("timeedit".equals(tagName)) {
                            int timeEdit = Integer.parseInt(parser.nextText());
                            contextualModel.setEditTime(timeEdit);
                        } else if ("permit".equals(tagName)) {
                            int permit = Integer.parseInt(parser.nextText());
                            contextualModel.setAllowCallType(permit);
                        } else if ("vox".equals(tagName)) {
                            // 容器标签，无需处理
                        } else if ("fileid".equals(tagName)) {
                            contextualModel.setReplyVoiceFileId(parser.nextText());
                        } else if ("name".equals(tagName)) {
                            contextualModel.setReplyVoiceName(parser.nextText());
                        } else if ("url".equals(tagName)) {
                            contextualModel.setReplyVoiceUrl(parser.nextText());
                        } else if ("effect".equals(tagName)) {
                            // effect is a 1-based position in the model list; applyActiveFlags
                            // selects the model at index effect - 1.
                            curSelected = Integer.parseInt(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagName = parser.getName();
                        if ("contextual".equals(tagName)) {
                            newModels.add(contextualModel);
                        } else if ("vvm".equals(tagName)) {
                            // Flags are applied only when the closing vvm tag is reached, after
                            // every contextual element has been collected.
                            newModels = applyActiveFlags(newModels, curSelected);
                        }
                        break;
                }

                eventType = parser.next();
            }
            tInputStringStream.close();
            // Only a non-empty list is passed to ContextualModelSaver, which runs on the thread
            // pool; the caller gets the list before it is saved.
            if (newModels.size() != 0) {
                AppLogger.info("updateContextualModel " + newModels.size());
                ThreadPools.execute(new ContextualModelSaver(this, newModels));
            }
            return newModels;
        } catch (UnsupportedEncodingException | XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newModels;
    }

    /**
     * Selects the entry at index curSelected - 1 and clears every other entry. With effect 2, only
     * the second model can be selected, and an effect of 0 selects none.
     */
    private List applyActiveFlags(List<ContextualModel> newModels, int curSelected) {
        List<ContextualModel> contextualModels = new ArrayList<>();
        for (int i = 0; i < newModels.size(); i++) {
            ContextualModel newEntry = newModels.get(i);
            if (i == curSelected - 1) {
                boolean contextActive = true;

                // A one-time model whose end has already passed is cleared even when the server
                // named it; its begin time is not checked.
                if (newEntry.parseRepeatDays().contains(0)) {
                    String timeStart = newEntry.getStartTime();
                    String timeEnd = newEntry.getEndTime();

                    long beginTime = AppUtils.parseCompactDateTime(timeStart);
                    long endTime = AppUtils.parseCompactDateTime(timeEnd);

                    long curTime = System.currentTimeMillis();
                    if (curTime >= endTime)
                        contextActive = false;
                }
                if (contextActive) {
                    newEntry.setSelected(1);
                } else {
                    newEntry.setSelected(0);
                }
            } else {
                newEntry.setSelected(0);
            }
            contextualModels.add(newEntry);
        }
        return contextualModels;
    }

    public ContextualModel getCurrentModel() {
        synchronized (lock) {
            return currentModel;
        }
    }

    /**
     * When the cached current model matches, the callback runs synchronously on the caller's
     * thread. Otherwise ModelByTypeLoader runs on the thread pool and calls back from there.
     */
    public void getModelByType(int modelType, ModelCallback callback) {
        ContextualModel current = getCurrentModel();
        if (current != null && current.getType() == modelType) {
            callback.onModelLoaded(current);
        } else {
            ThreadPools.execute(new ModelByTypeLoader(this, modelType, callback));
        }
    }

    /**
     * 是否拦截本次来电， true为拦截
     */
    public boolean shouldInterceptCall(String incomingCallNumber, ContextualModel contextualModel) {
        // Returns true only for an active mode with allow type 2 or 3 whose list lacks the caller.
        // A null model, an inactive mode, allow type 1 or any other type lets the call through.
        boolean isIntercept = false;
        AppLogger.info("来电号码 " + incomingCallNumber + " model " + contextualModel);
        if (contextualModel == null) {
            b_2.s("model == null");
        } else {
            if (isModelActiveNow(contextualModel)) {
                int type = contextualModel.getAllowCallType(); //1接受所有来电，2仅允许联系人，3自定义来电允许的号码
                AppLogger.info("type " + type);
                if (type == 1) {
                    AppLogger.info("1 AllowAllCall ");
                } else if (type == 2) {
                    // Membership uses exact string equality, so the incoming number must be
                    // formatted the same way as the cached contact numbers.
                    List<String> addressBookNumbers = ContactsManager.getInstance().getCachedPhoneNumbers();
                    boolean inAddressBookFlag = addressBookNumbers.contains(incomingCallNumber);
                    AppLogger.info("2 Address contains " + inAddressBookFlag);
                    if (inAddressBookFlag) {
                        isIntercept = false;
                    } else {
                        isIntercept = true;
                    }
                    return isIntercept;
                } else if (type == 3) {
                    // The allow list here is the one loaded by setCurrentModel from the
                    // allowed-number table.
                    boolean allowCallFlag = contextualModel.getAllowCallNumbers().contains(incomingCallNumber);
                    AppLogger.info("3 Custom contains " + allowCallFlag + " getAllowCallNumberList() " + contextualModel.getAllowCallNumbers());
                    if (allowCallFlag) {
                        isIntercept = false;
                    } else {
                        isIntercept = true;
                    }
                    return isIntercept;
                }
            }
            AppLogger.info("不挂断！！！！");
        }

        return isIntercept;
    }

    /**
     * One-time modes compare full date-times; weekly modes compare today's clock times and
     * weekdays.
     */
    public boolean isModelActiveNow(ContextualModel contextualModel) {
        boolean isActiveNow = false;
        if (contextualModel.parseRepeatDays().contains(0)) {
            AppLogger.info("一次性事件");
            isActiveNow = isWithinTimeRange(contextualModel);
        } else {
            AppLogger.info("重复事件");
            Calendar calendar = Calendar.getInstance();
            long curTime = System.currentTimeMillis();
            calendar.setTimeInMillis(curTime);
            // Calendar counts Sunday as 1 through Saturday as 7; subtracting 1 and mapping 0 to 7
            // gives Monday 1 through Sunday 7, matching the repeat-day numbering.
            int today = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (today == 0) {
                today = 7;
            }
            List<Integer> daysOfWeek = contextualModel.parseRepeatDays();
            AppLogger.info("days " + daysOfWeek + " today " + today);

            String beginText = contextualModel.getStartTime();
            String endText = contextualModel.getEndTime();

            AppLogger.info("beginText " + beginText + " endText " + endText);
            long beginTime = parseTimeToMillis(beginText);
            long endTime = parseTimeToMillis(endText);

            AppLogger.info("beginTime " + new Date(beginTime));
            AppLogger.info("curTime " + new Date(curTime));
            AppLogger.info("endTime " + new Date(endTime));

            // Begin before end on the same day is a plain window. Equal texts fall to the
            // cross-day branch, so "0900" to "0900" counts as active from 09:00 until 09:00 the
            // next day.
            if (beginTime < endTime && !beginText.equals(endText)) { // 一天之内
                AppLogger.info("设置时间在一天之内");
                if (daysOfWeek.contains(today) && beginTime <= curTime && curTime <= endTime) {
                    isActiveNow = true;
                    AppLogger.info("在时间段内");
                }
            } else {
                AppLogger.info("设置时间为跨天");
                // Monday's yesterday wraps to 7, Sunday.
                int yesterday = today - 1;
                if (yesterday == 0) {
                    yesterday = 7;
                }
                // Early-morning part of an overnight window: with 2300 to 0700 on days 1 to 5,
                // Saturday at 06:00 is active because Friday, day 5, is in the list and 06:00 is
                // before 07:00.
                if (daysOfWeek.contains(yesterday) && curTime < endTime) { // 在昨天结束时间之前
                    isActiveNow = true;
                    AppLogger.info("在昨天结束时间之前");
                } else if (daysOfWeek.contains(today) && beginTime < curTime) {//在今天开始时间之后
                    isActiveNow = true;
                    AppLogger.info("在今天开始时间之后");
                }
            }
        }
        return isActiveNow;
    }

    /**
     * Both ends are inclusive, so a call at exactly the end instant still counts as inside the
     * range.
     */
    public static boolean isWithinTimeRange(ContextualModel model) {
        long curTime = System.currentTimeMillis();
        long beginTime = AppUtils.parseCompactDateTime(model.getStartTime());
        long endTime = AppUtils.parseCompactDateTime(model.getEndTime());

        AppLogger.info("beginTime " + new Date(beginTime));
        AppLogger.info("curTime " + new Date(curTime));
        AppLogger.info("endTime " + new Date(endTime));

        return beginTime <= curTime && curTime <= endTime;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public List<String> getAllowNumbers() {
        return allowNumbers;
    }

    /**
     * Deletes by number across all mode types, one delete per entry. Returns true when at least
     * one row was removed; failures are printed and skipped.
     */
    public static boolean deleteAllowNumbers(List<String> deleteNumbers) {
        boolean result = false;
        int updateCount = 0;
        Dao<AllowCallContacts, Integer> contactsDao = CommonDatabaseHelper.getInstance().getContactCategoryDao();
        DeleteBuilder<AllowCallContacts, Integer> deleteBuilder;
        for (String number : deleteNumbers) {
            try {
                deleteBuilder = contactsDao.deleteBuilder();
                deleteBuilder.where().eq("allowNum", number);
                updateCount += deleteBuilder.delete();
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        if (updateCount > 0) {
            result = true;
        }

        return result;
    }

    public void insertDefaultModelsIfEmpty() {
        try {
            // Checking for emptiness and inserting under the lock stops two concurrent callers
            // from both seeing an empty table and inserting the defaults twice.
            synchronized (lock) {
                Dao<ContextualModel, Integer> contextualModelDao = AccountDatabaseHelper.getInstance().getContextualModelDao();
                List<ContextualModel> contextualModels = contextualModelDao.queryForAll();
                AppLogger.info("contextualModels.size() " + contextualModels.size());
                if (contextualModels.isEmpty()) {
                    ContextualModel meetingModel = new ContextualModel(0, 1, "会议模式", "0", "", "", 0, 2, "18AD85374B8534ACFE053C414A8C05F96SPX3", "您拨打的用户暂时无法接听", "http://203.0.113.10:8020/f?fid=18AD85374B8534ACFE053C414A8C05F96SPX3");
                    ContextualModel vehicleModel = new ContextualModel(0, 2, "出行模式", "0", "", "", 0, 2, "18AD85374B8534ACFE053C414A8C05F96SPX3", "您拨打的用户暂时无法接听", "http://203.0.113.10:8020/f?fid=18AD85374B8534ACFE053C414A8C05F96SPX3");
                    ContextualModel sleepingModel = new ContextualModel(0, 3, "睡眠模式", "1,2,3,4,5", "2300", "0700", 0, 2, "18AD85374B8534ACFE053C414A8C05F96SPX3", "您拨打的用户暂时无法接听", "http://203.0.113.10:8020/f?fid=18AD85374B8534ACFE053C414A8C05F96SPX3");
                    ContextualModel disturbModel = new ContextualModel(0, 4, "免打扰模式", "0", "", "", 0, 3, "18AD85374B8534ACFE053C414A8C05F96SPX3", "您拨打的用户暂时无法接听", "http://203.0.113.10:8020/f?fid=18AD85374B8534ACFE053C414A8C05F96SPX3");
                    try {
                        // All four default models are written through one callBatchTasks call; a
                        // failure is printed and leaves the table as the batch left it.
                        contextualModelDao.callBatchTasks(new ModelBatchInsertTask(this, contextualModelDao, meetingModel, vehicleModel, sleepingModel, disturbModel));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将所有已选中的情景模式重置为未选中
     */
    static void clearSelectedModels(ContextualManager manager) {
        // The manager argument is not used. Every selected row is set back to 0 in one update, and
        // the number of changed rows is logged.
        try {
            Dao<ContextualModel, Integer> contextualModelDao = AccountDatabaseHelper.getInstance().getContextualModelDao();
            UpdateBuilder<ContextualModel, Integer> updateBuilder = contextualModelDao.updateBuilder();
            updateBuilder.updateColumnValue("selected", 0).where().eq("selected", 1);
            AppLogger.info("update count " + contextualModelDao.update(updateBuilder.prepare()));
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the model found by getModelByType, either on the caller's thread or on a pool
     * thread.
     */
    public interface ModelCallback {

        void onModelLoaded(ContextualModel model);
    }
}
