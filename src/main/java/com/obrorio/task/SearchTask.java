/*
 * Finds conversations for a keyword in two ways and posts the combined result to a
 * SearchResultFragment's Handler. The first way matches the keyword against contacts of all
 * conversation numbers, by substring or by ordered characters. The second asks
 * MessageDao.searchConversations with the LIKE-escaped keyword. mergeResults joins the two lists
 * so that each number from the contact match appears once. showResults wraps every conversation as
 * a SimpleContact2 and filters those through SearchHelper.searchSimple. It then trims the
 * conversation list to the surviving numbers before sending both lists as messages.
 */
package com.obrorio.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.jaldedor.log.AppLogger;
import com.obrorio.VvmManager;
import com.obrorio.contact2.NumberKeyStrict;
import com.obrorio.contact2.PinyinIndex;
import com.obrorio.contact2.SearchHelper;
import com.obrorio.contact2.SimpleContact2;
import com.obrorio.contact2.SimpleContactList;
import com.obrorio.data.message.MessageDao;
import com.obrorio.data.message.SimpleContact;
import com.obrorio.data.message.VConversation;
import com.obrorio.data.message.VMessage;
import com.obrorio.ui.conversation.SearchResultFragment;
import com.obrorio.util.AppHelper;
import com.obrorio.util.AppUtils;
import com.obrorio.contact.loader.ContactsManager;

import android.support.v4.app.b_2;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 搜索任务, 搜索关键字匹配的联系人
 */
public final class SearchTask implements Runnable {

    /**
     * Taken from the includeVoice argument and passed as the flag to every MessageDao query in
     * this task.
     */
    private boolean exactMatch;
    private String keyword;
    /**
     * LIKE-escaped copy of the keyword, used only for searchConversations. The raw keyword drives
     * the contact matching and SearchHelper.
     */
    private String pinyinKeyword;
    private SearchResultFragment fragment;
    private Context context;
    // 消息存储对象
    private MessageDao messageStore;
    /**
     * 构造函数, 指定关键字搜索联系人
     *
     * @param keyWord 查询关键字
     */
    public SearchTask(SearchResultFragment fragment, String keyWord, boolean includeVoice) {
        this.exactMatch = includeVoice;
        this.fragment = fragment;
        this.context = fragment.getActivity();
        this.keyword = keyWord;
        this.pinyinKeyword = AppUtils.escapeLikePattern(keyWord);

        List<VMessage> messages = new ArrayList<>();

        messageStore = VvmManager.getInstance().getMessageHandler().getDbProvider();
    }


    /**
     * 根据关键字遍历所有对话的联系人, 返回符合关键字的联系人号码
     */
    private static List<String> collectNumbers(List<SimpleContact> list, String keyWord) {
        AppLogger.verbose("SearchContact:keyWord " + keyWord);
        List<String> searchList = new ArrayList<>();
        for (SimpleContact contact : list) {
            String name = contact.name;
            String number = contact.phoneNumber;
            String pinyin = contact.pinyinFirst;

            // run sets pinyinFirst beforehand so it is non-null here. A substring hit skips the
            // character-order test through continue.
            if (name.contains(keyWord) || number.contains(keyWord) || pinyin.contains(keyWord)) {
                AppLogger.verbose("关键字%s匹配到联系人:%s", keyWord, contact.toString());
                if (TextUtils.isDigitsOnly(contact.phoneNumber)) {
                    searchList.add(contact.phoneNumber);
                }
                continue;
            }

            name = b_2.p(name);
            int size = 0;
            for (int i = 0; i < keyWord.length(); i++) {
                char c = keyWord.charAt(i);
                // Keyword characters are upper-cased before lookup, so they match only upper-case
                // characters in the transformed name.
                int index = name.indexOf(String.valueOf(c).toUpperCase());
                if (index >= 0) {
                    size++;
                    if (size >= keyWord.length()) {
                        break;
                    }
                    // Cutting the name after each hit forces the keyword characters to appear in
                    // keyword order, not just anywhere.
                    name = name.substring(index + 1);
                } else {
                    break;
                }
            }

            if (size == keyWord.length() && TextUtils.isDigitsOnly(contact.phoneNumber)) {
                searchList.add(contact.phoneNumber);
            }
        }

        AppLogger.verbose("searchList.size() " + searchList.size());

        return searchList;
    }

    /**
     * 遍历所有对话, 以关键字搜索联系人, 然后返回联系人会话列表
     */
    @Override
    public void run() {
        // 查询所有对话, 返回所有对话联系人号码集合
        List<String> keyWords = messageStore.getNumbers(exactMatch);
        AppLogger.info("conversationNumber " + keyWords);
        // With no conversation numbers, an empty list is posted right away and neither contacts
        // nor content are queried.
        if (keyWords.isEmpty()) {
            showResults(new ArrayList<VConversation>(), keyword);
            return;
        }

        AppLogger.info("keyWord " + keyword);

        List<SimpleContact> list = new ArrayList<>();

        for (String number : keyWords) {
            SimpleContact contact = ContactsManager.getInstance().getContact(number);
            // Contacts without pinyinFirst get the number's first character, which gives
            // collectNumbers a non-null value. This needs a non-empty number, or substring throws.
            if (contact.pinyinFirst == null) {
                contact.pinyinFirst = number.substring(0, 1);
            }
            list.add(contact);
        }

        List<String> selectList = collectNumbers(list, keyword);
        List<VConversation> allMessages;
        List<VConversation> phCons = new ArrayList<>();
        List<VConversation> contentCons;

        // The number query runs only when some contact matched; otherwise phCons stays the empty
        // list created above.
        if (!selectList.isEmpty()) {
            //同时匹配号码和发送者/内容，放在同级位置
            phCons = messageStore.queryConversationsByNumbers(selectList, exactMatch);
        }

        contentCons = messageStore.searchConversations(pinyinKeyword, exactMatch);

        AppLogger.info("搜索号码.size() " + phCons.size() + " 搜索内容.size() " + contentCons.size());

        if (phCons.isEmpty() && contentCons.isEmpty()) {
            allMessages = new ArrayList<>();
        } else {
            allMessages = mergeResults(contentCons, phCons);
        }

        showResults(allMessages, keyword);
    }

    /**
     * Removes from contentCons every conversation whose last-message number also appears in
     * phCons, then appends phCons, and returns the same mutated list. Example: content [A,B] and
     * phone [B,C] lose B from content, giving [A] and then [A,B,C], with B taken from the phone
     * list. The i-- after each removal keeps the index on the element that shifted into place.
     */
    private static List<VConversation> mergeResults(List<VConversation> contentCons, List<VConversation> phCons) {
        for (int i = 0; i < contentCons.size(); i++) {
            String number = contentCons.get(i).lastMessage.number;
            boolean isRepeat = false;
            for (VConversation message : phCons) {
                if (number.equals(message.lastMessage.number)) {
                    isRepeat = true;
                    break;
                }
            }
            if (isRepeat) {
                contentCons.remove(i);
                i--;
            }
        }

        contentCons.addAll(phCons);

        return contentCons;
    }

    /**
     * For each conversation it builds a SimpleContact2 from the contact of the last message's
     * number, with three segments in order: the number, the body with sender words masked, and the
     * voice URL. SearchHelper.searchSimple filters these by the keyword. The conversation list is
     * then cleared when nothing survives, or trimmed to the numbers that survive.
     */
    private void showResults(List<VConversation> matchedMessages, String keyWord) {
        SimpleContactList searchChoices = new SimpleContactList();
        SimpleContactList contactList;
        if (matchedMessages.isEmpty()) {
            contactList = new SimpleContactList();
        } else {
            contactList = new SimpleContactList();
            for (VConversation msg : matchedMessages) {
                SimpleContact contact = ContactsManager.getInstance().getContact(msg.lastMessage.number);

                SimpleContact2 data = new SimpleContact2();
                data.setId(contact.id);
                data.setContactId(contact.contactId);
                data.setName(contact.name);
                data.setPhoneNumber(contact.phoneNumber);

                NumberKeyStrict key = new NumberKeyStrict();
                key.number = msg.lastMessage.number;
                data.addSegment(key);


                key = new NumberKeyStrict();
                VMessage message = msg.lastMessage;

                String result;

                // The sender value is split on commas, each part is quoted with Pattern.quote, and
                // the parts are joined with "|" into one case-insensitive pattern. Every hit in
                // the body becomes "**". Example: sender "ab,cd" and body "xAByCD" give "x**y**".
                if(!TextUtils.isEmpty(message.getSender())) {
                    // 将敏感词替换为 **
                    String[] mSensitiveWordsArray = message.getSender().split(",");
                    StringBuilder sensitiveWords = new StringBuilder("(" + Pattern.quote(mSensitiveWordsArray[0]) + ")");
                    for (int i = 1; i < mSensitiveWordsArray.length; i++) {
                        sensitiveWords.append("|(").append(Pattern.quote(mSensitiveWordsArray[i])).append(")");
                    }
                    AppLogger.info("sensitiveWords " + sensitiveWords.toString());
                    StringBuffer stringBuffer = new StringBuffer();
                    Pattern pattern = Pattern.compile(sensitiveWords.toString(), Pattern.CASE_INSENSITIVE);
                    Matcher matcher = pattern.matcher(message.body);
                    while (matcher.find()) {
                        matcher.appendReplacement(stringBuffer, "**");
                    }
                    matcher.appendTail(stringBuffer);
                    AppLogger.info("message.body " + message.body);
                    AppLogger.info("result " + stringBuffer.toString());
                    result = stringBuffer.toString();
                } else {
                    result = message.body;
                }

                key.number = result;
                data.addSegment(key);

                //添加语音url到NumberKey
                NumberKeyStrict keyPath = new NumberKeyStrict();
                keyPath.number = message.voice.url;
                data.addSegment(keyPath);

                data.pinyinFirst = contact.pinyinFirst;

                PinyinIndex pinyinIndex = PinyinIndex.buildIndex(b_2.p(data.name2));
                data.setPinyinIndex(pinyinIndex);

                contactList.add(data);
            }
        }

        List<SimpleContact2> resultList = SearchHelper.searchSimple(keyWord, contactList);
        searchChoices.addAll(resultList);

        AppLogger.verbose("1 匹配前.size() " + matchedMessages.size() + " 匹配后.size() " + searchChoices.size());

        if (searchChoices.isEmpty()) {
            matchedMessages.clear();
        } else if (matchedMessages.size() > searchChoices.size()) {
            for (int i = 0; i < matchedMessages.size(); i++) {
                String number = matchedMessages.get(i).lastMessage.number;
                boolean isRepeat = false;
                for (SimpleContact2 data : searchChoices) {
                    if (data.phoneNumber2.equals(number)) {
                        isRepeat = true;
                        break;
                    }
                }

                if (!isRepeat) {
                    matchedMessages.remove(i);
                    i--;
                }
            }
        }

        AppLogger.verbose("2 匹配前.size() " + matchedMessages.size() + " 匹配后.size() " + searchChoices.size());

        // Nothing is posted when the fragment has no Handler. The conversation list is always sent
        // as message 109, while the choices go as message 2 only when non-empty.
        Handler handler = fragment.getHandler();
        if (handler != null) {
            Message message = handler.obtainMessage(109);

            if (!matchedMessages.isEmpty()) {
                AppHelper.fillContacts(matchedMessages);
            }
            message.obj = matchedMessages;
            handler.sendMessage(message);

            if (!searchChoices.isEmpty()) {
                Message voiceTipsMessage = handler.obtainMessage(2);
                voiceTipsMessage.obj = searchChoices;
                handler.sendMessage(voiceTipsMessage);
            }
        }
    }
}
