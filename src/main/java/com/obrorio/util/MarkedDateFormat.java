package com.obrorio.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats dates with a fixed pattern; while marked, the marker is put in front of the text. Keeps
 * state like SimpleDateFormat, so one instance may only be used from one thread at a time.
 */
@SuppressLint("SimpleDateFormat")
public final class MarkedDateFormat {

    private final String marker;
    private final SimpleDateFormat format;
    private boolean marked;

    public MarkedDateFormat(String marker, String pattern) {
        this.marker = marker;
        this.format = new SimpleDateFormat(pattern);
    }

    public void setMarked(boolean marked) {
        this.marked = marked;
    }

    public boolean isMarked() {
        return marked;
    }

    public String format(Date date) {
        String text = format.format(date);
        return marked ? marker + text : text;
    }
}
