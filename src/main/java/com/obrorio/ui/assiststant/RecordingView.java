/*
 * Operations a recording display implements: reset, show content and volume, and toggle the
 * progress and cancel views.
 */
package com.obrorio.ui.assiststant;

public interface RecordingView {

    void reset();

    void setContent(String content);

    void setVolume(int volume);

    void setProgressBarShown(boolean shown);

    void setCancelViewVisibility(boolean visible);

}
