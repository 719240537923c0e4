package com.telvivo.sdk.android.model.submission;

import android.text.TextUtils;

import com.telvivo.sdk.android.presenter.BaseSubmissionPresenter;

import java.util.LinkedList;

/**
 * The one queue of conducts to upload in this process, shared by every submission handler, and the
 * "submit all" scripts of the page that filled it.
 */
public class PFSubmissionQueue
{
    private static PFSubmissionQueue instance;

    private final LinkedList<PFSubmissionQueueItem> items = new LinkedList<>();
    private boolean running;
    private String onStartJavascript, onFinishedJavascript;
    private BaseSubmissionPresenter scriptPresenter;

    public static synchronized PFSubmissionQueue getInstance()
    {
        if (instance == null)
        {
            instance = new PFSubmissionQueue();
        }
        return instance;
    }

    public synchronized void push(PFSubmissionQueueItem item)
    {
        items.add(item);
        if (item.getWebPresenter() != null)
        {
            scriptPresenter = item.getWebPresenter();
        }
    }

    /**
     * The next item, or null when none is left; the queue counts as running until then.
     */
    public synchronized PFSubmissionQueueItem pop()
    {
        running = !items.isEmpty();
        return items.poll();
    }

    public synchronized void clear()
    {
        items.clear();
        running = false;
    }

    public synchronized boolean isRunning()
    {
        return running;
    }

    public synchronized boolean isEmpty()
    {
        return items.isEmpty();
    }

    public synchronized void setOnStartJavascript(String onStartJavascript)
    {
        this.onStartJavascript = onStartJavascript;
    }

    public synchronized void setOnFinishedJavascript(String onFinishedJavascript)
    {
        this.onFinishedJavascript = onFinishedJavascript;
    }

    public synchronized void callOnStartJavascript()
    {
        onStartJavascript = run(onStartJavascript);
    }

    public synchronized void callOnFinishedJavascript()
    {
        onFinishedJavascript = run(onFinishedJavascript);
    }

    private String run(String script)
    {
        if (!TextUtils.isEmpty(script) && scriptPresenter != null)
        {
            scriptPresenter.loadScript(script);
        }
        return null;
    }
}
