package app.res.mvp.base;

/**
 * Marker for the screens a BasePresenter drives.
 */
public interface BaseView {
}
