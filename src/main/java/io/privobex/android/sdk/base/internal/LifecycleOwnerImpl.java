package io.privobex.android.sdk.base.internal;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

/**
 * A lifecycle that its holder moves by hand, so that LiveData observers registered with it receive
 * values only between STARTED and DESTROYED.
 */
public class LifecycleOwnerImpl implements LifecycleOwner {
    public final LifecycleRegistry registry = new LifecycleRegistry(this);

    public LifecycleOwnerImpl(Lifecycle.State state) {
        registry.setCurrentState(state);
    }

    public void markState(Lifecycle.State state) {
        registry.setCurrentState(state);
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return registry;
    }
}
