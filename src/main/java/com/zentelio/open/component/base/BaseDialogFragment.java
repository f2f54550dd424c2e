/*
 * Gives every dialog a main-thread handler, a showing flag kept by onStart and onStop, an optional
 * lifecycle owner that is destroyed with the dialog, and a guarded show. onCreate applies the
 * no-title style and only then calls setupViewModel. getViewModel returns null unless a subclass
 * overrides it.
 */
package com.zentelio.open.component.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zentelio.open.component.login.viewmodel.BaseViewModel;
import com.zentelio.open.component.login.viewmodel.DialogLifecycleOwner;

/**
 * 弹窗基类：主线程 handler、是否在显示、弹窗自己的 lifecycleOwner，以及可选的 ViewModel
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Bound to the main looper, so posted work runs on the UI thread. onDestroy drops whatever is
     * still pending.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True only between onStart and onStop. Callbacks that arrive later can check it to skip UI
     * work.
     */
    protected boolean isShowing;
    /**
     * Left null here. A subclass that assigns one has it destroyed in onDestroy.
     */
    protected DialogLifecycleOwner lifecycleOwner;

    protected BaseViewModel getViewModel() {
        return null;
    }

    protected void setupViewModel() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        setupViewModel();
    }

    @Override
    public void onStart() {
        super.onStart();
        isShowing = true;
    }

    @Override
    public void onStop() {
        isShowing = false;
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Passing null removes every pending callback and message, so nothing posted runs after
        // the dialog is gone.
        handler.removeCallbacksAndMessages(null);
        if (lifecycleOwner != null) {
            lifecycleOwner.destroy();
        }
        super.onDestroy();
    }

    /**
     * 显示弹窗；状态已保存或同 tag 的弹窗已在时不显示，返回 false
     */
    public boolean reallyShow(FragmentManager manager, String tag) {
        // Committing after state is saved would throw, and a fragment already under the same tag
        // means that dialog is up. Both cases return false and show nothing.
        if (manager.isStateSaved() || manager.findFragmentByTag(tag) != null) {
            return false;
        }
        show(manager, tag);
        return true;
    }

    protected void showToast(String msg) {
        // requireContext throws if the fragment is not attached, so call this only while attached.
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
