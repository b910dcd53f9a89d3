/*
 * Wraps one queued event with its type, payload and creation time in epoch seconds. ReportClient
 * gives it a msgId on its first send, where 0 means none is assigned yet. It counts send attempts
 * in sentTimes, which decides whether a duplicate reply gets a retry.
 */
package com.appsflyer.events;

import com.appsflyer.events.EventTypes.ReportableEvent;

class EventRecord {
    private long msgId = 0;
    private int sentTimes = 0;

    private String eventType;
    private ReportableEvent eventData;
    private int eventTime;

    EventRecord(String type, ReportableEvent data) {
        eventTime = PrefsStore.currentTimeSeconds();
        eventType = type;
        eventData = data;
    }

    String getEventType() {
        return eventType;
    }

    long getMsgId() {
        return msgId;
    }

    public void setSentTimes(int sentTimes) {
        this.sentTimes = sentTimes;
    }

    void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getSentTimes() {
        return sentTimes;
    }

    ReportableEvent getEventData() {
        return eventData;
    }

    int getEventTime() {
        return eventTime;
    }
}
