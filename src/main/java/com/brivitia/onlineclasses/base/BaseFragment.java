/*
 * Inflation and the init hooks are split between onCreateView and onViewCreated. The cached view
 * and the initialized flag are the only state they share.
 */
package com.brivitia.onlineclasses.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments. The layout from setLayoutResource is kept in view, then initView,
 * initData and initListener run in that order. Both happen once per fragment instance: when a pager
 * detaches the fragment and attaches it again, the same view comes back with what it shows.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Root of the inflated layout; in onViewCreated the parameter of the same name hides it.
     */
    protected View view;
    private boolean initialized;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            // attachToRoot is false because the fragment manager adds the returned view to
            // container itself.
            view = inflater.inflate(setLayoutResource(), container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!initialized) {
            // The flag is set before the hooks run, so a hook that throws is not run again on the
            // next view creation.
            initialized = true;
            initView();
            initData();
            initListener();
        }
    }

    public abstract int setLayoutResource();

    public abstract void initView();

    public abstract void initData();

    public abstract void initListener();
}
