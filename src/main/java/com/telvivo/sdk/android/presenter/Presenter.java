package com.telvivo.sdk.android.presenter;

/**
 * A presenter that follows its fragment's life.
 */
public interface Presenter {
    void start();

    void stop();

    void destroy();
}
