package app.res;

import app.task.base.BaseResponse;

/**
 * Answer of an asynchronous call: onResult carries the value on success, onError the error text
 * (which may be null) on failure.
 */
public abstract class Callback<T> extends BaseResponse {

    public abstract void onResult(T result);

    public abstract void onError(String error);
}
