package app.res.mvp.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Sets the layout, binds the views, then lets the screen inject its presenter and attach to it.
 */
public abstract class BaseActivity extends AppCompatActivity {

    protected BasePresenter basePresenter;

    private Unbinder unbinder;

    public abstract int getLayoutId();

    protected abstract void setupDependencies();

    protected abstract void attachPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        setupDependencies();
        attachPresenter();
    }

    @Override
    protected void onDestroy() {
        // The presenter lets go of the view before the views are unbound.
        basePresenter.detachView();
        unbinder.unbind();
        super.onDestroy();
    }
}
