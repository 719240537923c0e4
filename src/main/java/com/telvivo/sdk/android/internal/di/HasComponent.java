package com.telvivo.sdk.android.internal.di;

/**
 * Implemented by an activity that owns the dependency component its fragments inject from.
 */
public interface HasComponent<C> {
    C getComponent();
}
