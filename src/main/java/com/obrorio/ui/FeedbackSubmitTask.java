/*
 * Submits the user's feedback. run builds an XML body, passes it with the app channel to b_2.b,
 * and maps the returned ResultEntity code onto a message for the fragment's feedbackHandler. Code
 * 0 becomes 500, code 2 becomes 502 and any other code becomes 501, which are the three cases
 * FeedbackHandler handles.
 */
package com.obrorio.ui;

import android.os.Message;
import android.support.v4.app.b_2;
import android.util.Xml;

import com.obrorio.net.ResultEntity;
import com.obrorio.util.AppUtils;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

final class FeedbackSubmitTask implements Runnable {
    private ProposalFeedbackFragment fragment;
    private String content;

    FeedbackSubmitTask(ProposalFeedbackFragment fragment, String content) {
        this.fragment = fragment;
        this.content = content;
    }

    @Override
    public void run() {
        ResultEntity<Void> result = b_2.b(AppUtils.getChannel(fragment.activity
                .getApplicationContext()), buildFeedbackXml());
        Message message;
        if (result.getCode() == 0) {
            //提交成功
            message = fragment.feedbackHandler.obtainMessage(500);
            fragment.feedbackHandler.sendMessage(message);
        } else if (result.getCode() == 2) {
            //用户输入的内容为空
            message = fragment.feedbackHandler.obtainMessage(502);
            fragment.feedbackHandler.sendMessage(message);
        } else {//提交失败
            message = fragment.feedbackHandler.obtainMessage(501);
            fragment.feedbackHandler.sendMessage(message);
        }
    }

    /**
     * Builds <vvm><feedback><ver>…</ver><type>0</type><content>…</content></feedback></vvm>, using
     * the app version name and the stored content as text. If the serializer throws, the stack
     * trace is printed and null is returned, and run passes that null on unchanged.
     */
    private String buildFeedbackXml() {

        String resultXml = null;

        // 生成serializer对象
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();

        try {
            // 为serializer对象指定输出
            serializer.setOutput(writer);
            // 开始文档，encoding:UTF-8 standalone:true
            serializer.startDocument("utf-8", true);

            // <vvm></vvm>
            serializer.startTag(null, "vvm");

            serializer.startTag(null, "feedback");

            serializer.startTag(null, "ver");
            serializer.text(AppUtils.getVersionName(fragment.activity));
            serializer.endTag(null, "ver");

            serializer.startTag(null, "type");
            serializer.text("0");
            serializer.endTag(null, "type");

            serializer.startTag(null, "content");
            // text() escapes markup in the user's content, so "<" is written as "&lt;".
            serializer.text(content);
            serializer.endTag(null, "content");

            serializer.endTag(null, "feedback");

            serializer.endTag(null, "vvm");

            // 结束文档
            serializer.endDocument();

            // The string is read only after endDocument, which closes any open tags and flushes
            // output to the writer.
            resultXml = writer.toString();

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return resultXml;

    }
}
