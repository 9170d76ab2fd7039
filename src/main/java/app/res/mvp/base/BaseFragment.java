package app.res.mvp.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Injects and attaches the presenter once the fragment has its activity, and binds the views of
 * the inflated layout.
 */
public abstract class BaseFragment extends Fragment {

    protected BasePresenter basePresenter;

    private Unbinder unbinder;

    public abstract int getLayoutId();

    protected abstract void setupDependencies();

    protected abstract void attachPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupDependencies();
        attachPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        // The presenter lets go of the view before the views are unbound.
        basePresenter.detachView();
        unbinder.unbind();
        super.onDestroy();
    }
}
