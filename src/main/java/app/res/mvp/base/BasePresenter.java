package app.res.mvp.base;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Holds the attached view; viewAttached tells whether getView() may be called.
 */
public abstract class BasePresenter<V extends BaseView> {

    protected final AtomicBoolean viewAttached = new AtomicBoolean(false);

    private V view;

    public void attachView(V view) {
        this.view = view;
        viewAttached.set(true);
    }

    public void detachView() {
        viewAttached.set(false);
        this.view = null;
    }

    public V getView() {
        return view;
    }
}
