/*
 * Runnable that passes one message's sender and body to the manager's message handler. Any
 * exception, such as one from a non-numeric type field, is printed and logged instead of leaving
 * run().
 */
package com.obrorio.smack;

import com.jaldedor.log.AppLogger;

final class MessageProcessor implements Runnable {
    private ConnectionManager manager;
    private String from;
    private String body;

    MessageProcessor(ConnectionManager manager, String from, String body) {
        this.manager = manager;
        this.from = from;
        this.body = body;
    }

    @Override
    public final void run() {
        try {
            manager.messageHandler.handleMessage(from, body);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.error("消息处理出错,请检查消息解析部分");
        }
    }
}
