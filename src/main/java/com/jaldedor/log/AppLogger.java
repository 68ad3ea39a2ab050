/*
 * Builds log lines that name the calling thread, class, method and source line, and pretty-prints
 * messages that look like XML. Each public level method forwards to log with a Log level constant
 * and no throwable. log walks the current stack to find the caller and formats the message with
 * String.format. It then assembles the tag and text before reaching the level switch. formatXml is
 * public and can be used on its own.
 */
package com.jaldedor.log;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.sax.SAXTransformerFactory;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

/**
 * 日志处理类
 */
public final class AppLogger {
    public static boolean enabled = false;
    /**
     * 上下文引用
     */
    private static Context context;

    public static void verbose(Object msg, Object... args) {
        log(Log.VERBOSE, null, msg, args);
    }

    public static void debug(Object msg, Object... args) {
        log(Log.DEBUG, null, msg, args);
    }

    public static void info(Object msg, Object... args) {
        log(Log.INFO, null, msg, args);
    }

    public static void warn(Object msg, Object... args) {
        log(Log.WARN, null, msg, args);
    }

    public static void error(Object msg, Object... args) {
        log(Log.ERROR, null, msg, args);
    }



    private static void log(final int level, final Throwable throwable, final Object message, final Object... args) {
        // The caller is the frame after log and the level method; the VM frames before them differ
        // (Android adds VMStack's), so they are skipped by class. log must stay exactly one call
        // below the public methods.
        final StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        int first = 0;
        // Stops at the first AppLogger frame, which is log itself. For example, if stack[2] is
        // log, then stack[3] is verbose and stack[4] is the caller whose class, line and method
        // name the entry.
        while (!AppLogger.class.getName().equals(stack[first].getClassName())) {
            first++;
        }
        final StackTraceElement stackTraceElement = stack[first + 2];
        final String cachedTagSrc = stackTraceElement.getClassName();
        // Keeps only the simple class name, so a.b.Foo becomes Foo. A name with no dot stays whole
        // because lastIndexOf returns -1 and substring starts at 0.
        final String cachedTagSrc2 = cachedTagSrc.substring(cachedTagSrc.lastIndexOf(".") + 1);
        final int cachedTag = stackTraceElement.getLineNumber();
        final String cachedTag2 = stackTraceElement.getMethodName();
        // The tag takes the form [threadId]SimpleName, for example [1]StringCipher for thread 1.
        final String tag = "[" + Thread.currentThread().getId() + "]" + cachedTagSrc2;
        final StringBuilder sb = new StringBuilder();
        sb.append(cachedTag2).append("()");
        if (message != null) {
            try {
                // A varargs call with no extra arguments passes an empty array, not null, so
                // String.format runs on almost every call. A non-String message or a stray percent
                // sign then throws and ends up in the catch below.
                String msgStr = args == null ? message.toString() : String.format((String) message, args);
                // Any text that starts with < and ends with > is treated as XML, reindented, and
                // put on its own line.
                if (msgStr.startsWith("<") && msgStr.endsWith(">")) {
                    msgStr = "\n" + formatXml(msgStr);
                }
                sb.append(msgStr);
            } catch (Exception e) {
                sb.append("日志格式化异常：");
                sb.append(message.toString());
                e.printStackTrace();
            }
        }
        // The suffix assumes the source file carries the simple class name; for an inner class
        // that name keeps its $ part, for example Outer$Inner.java.
        sb.append(" (").append(cachedTagSrc2).append(".java:").append(cachedTag).append(")");
        final String result = sb.toString();

        // 组装好的日志不会被输出
        switch (level) {
            default:
                return;
        }
    }

    public static String formatXml(String str) {
        try {
            // With no stylesheet this is an identity transformer: it copies the parsed input to
            // the output, which lets the indent properties reformat it.
            Transformer serializer = SAXTransformerFactory.newInstance().newTransformer();

            // 设置输出属性以进行漂亮的格式设置
            serializer.setOutputProperty(OutputKeys.INDENT, "yes");
            // Sets two-space indentation through the Apache XSLT extension key, in addition to the
            // standard INDENT flag.
            serializer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

            // 模拟输入/输出以强制转换
            Source xmlSource = new SAXSource(new InputSource(new ByteArrayInputStream(str.getBytes())));
            StreamResult res = new StreamResult(new ByteArrayOutputStream());

            // 用转换器格式化XML
            serializer.transform(xmlSource, res);
            // The output is decoded with the default charset. Any parse or transform error falls
            // back to returning the input unchanged.
            return new String(((ByteArrayOutputStream) res.getOutputStream()).toByteArray());
        } catch (Exception e) {
            return str;
        }
    }

    public static void setContext(Context context) {
        AppLogger.context = context;
    }
}
