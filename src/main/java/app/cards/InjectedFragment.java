/*
 * Base fragment that wires Hilt injection into either a FireFragment or a ChestFragment, chosen by
 * the variant passed to its constructor. It lazily creates one FragmentComponentManager under a
 * lock. It builds a Hilt context wrapper around the host context on first use. On attach it
 * fetches the variant's injector once, guarded by the injected flag. The layout inflater and the
 * default view-model factory are also wrapped, so inflated views and view models reach the same
 * component.
 */
package app.cards;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import app.chest.ChestFragment;
import app.chest.ChestFragmentInjector;

public abstract class InjectedFragment extends androidx.fragment.app.Fragment implements dagger.hilt.internal.GeneratedComponentManager<Object> {

    /**
     * Built once from the host context and then reused. It stays null until getContext or an
     * onAttach overload first runs.
     */
    public android.content.ContextWrapper contextWrapper;
    /**
     * Sampled from Hilt's flag when the wrapper is built. When false, getContext returns null
     * after the fragment loses its host context, instead of the cached wrapper.
     */
    public boolean contextFixDisabled;
    /**
     * Volatile so that the double-checked locking in generatedComponent makes a fully built
     * manager visible to other threads.
     */
    public volatile dagger.hilt.android.internal.managers.FragmentComponentManager componentManager;
    // 0 injects a FireFragment, any other value a ChestFragment.
    public final int variant;
    public final Object componentLock = new Object();
    /**
     * Set before the injector is fetched, so any later onAttach skips injection.
     */
    public boolean injected = false;

    public InjectedFragment(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object generatedComponent() {
        // The read outside the lock avoids locking once the manager exists. The second read inside
        // the lock stops two threads from each creating a manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new dagger.hilt.android.internal.managers.FragmentComponentManager(this);
                }
            }
        }
        return componentManager.generatedComponent();
    }

    /**
     * Only the first call builds the wrapper and samples the flag; later calls change nothing.
     */
    public void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    /**
     * Same steps as initContextWrapper, reached for the ChestFragment variant.
     */
    public void initChestContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(super.getContext(), this);
            contextFixDisabled = dagger.hilt.android.flags.FragmentGetContextFix.isFragmentGetContextFixDisabled(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // With the fix active, a fragment without a host context reports null, as a plain Fragment
        // does, rather than the stale wrapper.
        if (super.getContext() == null && !contextFixDisabled) {
            return null;
        }
        if (variant == 0) {
            initContextWrapper();
        } else {
            initChestContextWrapper();
        }
        return contextWrapper;
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        android.content.ContextWrapper wrapper = contextWrapper;
        // If a wrapper already exists, the activity it wraps must be this one; otherwise
        // checkState throws IllegalStateException.
        dagger.hilt.internal.Preconditions.checkState(wrapper == null || dagger.hilt.android.internal.managers.FragmentComponentManager.findActivity(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        if (variant == 0) {
            initContextWrapper();
            if (!injected) {
                injected = true;
                // The cast checks that the generated component implements the variant's injector.
                // The getClass call that follows throws NullPointerException if the component is
                // null.
                FireFragmentInjector injector = (FireFragmentInjector) generatedComponent();
                FireFragment fragment = (FireFragment) this;
                injector.getClass();
            }
        } else {
            initChestContextWrapper();
            if (!injected) {
                injected = true;
                ChestFragmentInjector injector = (ChestFragmentInjector) generatedComponent();
                ChestFragment fragment = (ChestFragment) this;
                injector.getClass();
            }
        }
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (variant == 0) {
            initContextWrapper();
            if (!injected) {
                injected = true;
                FireFragmentInjector injector = (FireFragmentInjector) generatedComponent();
                FireFragment fragment = (FireFragment) this;
                injector.getClass();
            }
        } else {
            initChestContextWrapper();
            if (!injected) {
                injected = true;
                ChestFragmentInjector injector = (ChestFragmentInjector) generatedComponent();
                ChestFragment fragment = (ChestFragment) this;
                injector.getClass();
            }
        }
    }

    @Override
    public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
        ViewModelProvider.Factory factory = super.getDefaultViewModelProviderFactory();
        // Fails fast with NullPointerException on a null default factory, before Hilt wraps it.
        factory.getClass();
        return dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories.getFragmentFactory(this, factory);
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Cloning the inflater into a Hilt wrapper gives views inflated by this fragment a context
        // that leads to the fragment's component.
        return inflater.cloneInContext(dagger.hilt.android.internal.managers.FragmentComponentManager.createContextWrapper(inflater, this));
    }
}
