/*
 * Routes the fragment lifecycle into five abstract hooks: inflateView builds the view, initViews
 * receives it in onViewCreated, onActivityAttached runs once the host activity is known, and
 * onViewDestroyed then releaseResources run at view teardown. The activity field is filled at most
 * once per instance, by whichever of onViewCreated or onActivityCreated first sees a non-null
 * host.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public abstract class BaseActivityFragment extends Fragment {

    protected AppCompatActivity activity;
    protected View view;

    /**
     * Both onViewCreated and onActivityCreated call this, and the null check on the field makes
     * onActivityAttached run only once. Because the field is never cleared, a view created again
     * later does not trigger the hook again.
     */
    private void attachActivity() {
        if (getActivity() != null && activity == null) {
            activity = (AppCompatActivity) getActivity();
            onActivityAttached(activity);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        attachActivity();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Subclass view cleanup runs before resource release.
        onViewDestroyed();
        releaseResources();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Stored before initViews so subclasses can use the view field from initViews onward.
        this.view = view;
        initViews(view, savedInstanceState);
        attachActivity();
    }

    protected abstract void onViewDestroyed();

    protected abstract void initViews(View view, Bundle savedInstanceState);

    protected abstract View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void onActivityAttached(AppCompatActivity activity);

    protected abstract void releaseResources();

}
