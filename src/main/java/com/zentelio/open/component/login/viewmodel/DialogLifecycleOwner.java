/*
 * Gives a dialog a lifecycle it controls directly. Observers see STARTED from construction and are
 * removed once destroy moves the state to DESTROYED. BaseDialogFragment calls destroy from
 * onDestroy.
 */
package com.zentelio.open.component.login.viewmodel;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * 弹窗自己的生命周期：创建即 STARTED，弹窗销毁时 DESTROYED（观察者随之移除）
 */
public class DialogLifecycleOwner implements LifecycleOwner {
    private final LifecycleRegistry registry = new LifecycleRegistry(this);

    public DialogLifecycleOwner() {
        // Going straight to STARTED lets LiveData observers registered with this owner receive
        // values at once.
        registry.setCurrentState(Lifecycle.State.STARTED);
    }

    public void destroy() {
        registry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
