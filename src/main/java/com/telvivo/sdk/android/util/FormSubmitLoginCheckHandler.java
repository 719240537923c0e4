package com.telvivo.sdk.android.util;

/**
 * What to do once the session check before a submission has answered.
 */
public abstract class FormSubmitLoginCheckHandler {

    public abstract void loginCheckSuccess();

    public abstract void loginCheckFailure();
}
