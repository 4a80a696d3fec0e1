package com.sollatra.FFTriathlon.controls;

/**
 * An ApiListener that also hears a task's progress.
 */
public interface ExtendedApiListener<T> extends ApiListener<T> {

    void onUpdate(BaseTask task, Object update);
}
