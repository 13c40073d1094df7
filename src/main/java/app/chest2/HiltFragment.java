package app.chest2;

import app.components.FragmentComponents;
import dagger.hilt.android.internal.managers.ViewComponentManager.FragmentContextWrapper;

import app.api.UseServiceApi;
import app.builders.ComponentBuilder;
import app.di.ComponentHolder;
import app.di.Conditions;
import app.providers.FactorySource;
import app.support.FragmentContextCheck;
import app.viewmodels.InjectingViewModelFactory;
import app.viewmodels.ViewModelFactories;
import app.viewmodels.ViewModelFactoryEntryPoint;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.q_2;
import androidx.lifecycle.W_2;

/**
 * Fragment that wraps its context and supplies injected view model factories; the component is
 * created lazily and once only.
 */
public abstract class HiltFragment extends q_2 implements ComponentHolder {
    public final Object componentLock = new Object();
    public volatile FragmentComponents componentManager;
    public FragmentContextWrapper contextWrapper;
    public boolean contextRetained;
    public boolean injected = false;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        ensureContext();
        if (!this.injected) {
            this.injected = true;
            ((FragmentInjector) component()).getClass();
        }
    }

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        FragmentContextWrapper wrapper = this.contextWrapper;
        // A wrapper made for a different activity means the fragment was reattached to a new host,
        // which this check rejects.
        Conditions.check(wrapper == null || FragmentComponents.baseContext(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        ensureContext();
        if (!this.injected) {
            this.injected = true;
            ((FragmentInjector) component()).getClass();
        }
    }

    @Override
    public final Object component() {
        // Double-checked locking; componentManager is volatile so that other threads see a fully
        // built instance.
        if (this.componentManager == null) {
            synchronized (this.componentLock) {
                if (this.componentManager == null) {
                    this.componentManager = new FragmentComponents(this);
                }
            }
        }
        return this.componentManager.get();
    }

    public final void ensureContext() {
        // The wrapper and the retention flag are computed once, from the first context seen.
        if (this.contextWrapper == null) {
            this.contextWrapper = new FragmentContextWrapper(super.getContext(), this);
            this.contextRetained = FragmentContextCheck.check(super.getContext());
        }
    }

    @Override
    public final Context getContext() {
        // Returns null while detached unless the context check marked the context as retained.
        if (super.getContext() == null && !this.contextRetained) {
            return null;
        }
        ensureContext();
        return this.contextWrapper;
    }

    @Override
    public final W_2 getDefaultViewModelProviderFactory() {
        W_2 defaultFactory = super.getDefaultViewModelProviderFactory();
        ViewModelFactories builder = ((ViewModelFactoryEntryPoint) UseServiceApi.castComponent(ViewModelFactoryEntryPoint.class, this)).factories();
        // Throws NullPointerException when the default factory is null, before it gets wrapped.
        defaultFactory.getClass();
        ComponentBuilder owner = (ComponentBuilder) builder.componentBuilder;
        FactorySource factory = (FactorySource) builder.factorySource;
        return new InjectingViewModelFactory(factory, defaultFactory, owner);
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
        LayoutInflater inflater = super.onGetLayoutInflater(savedInstanceState);
        // Inflaters are cloned onto the wrapped context so inflated views see the fragment's
        // context rather than the bare host.
        return inflater.cloneInContext(new FragmentContextWrapper(inflater, this));
    }
}
