package app.cards;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.W_2;

import app.chest.ChestFragment;
import app.chest.ChestFragmentInjector;

/**
 * Base for two fragment kinds chosen by variant; the component manager is created once and lazily,
 * and injection runs at most once per instance.
 */
public abstract class InjectedFragment extends androidx.fragment.app.q_2 implements H8.b_2 {

    public E8.g_2 contextWrapper;
    public boolean contextFixDisabled;
    public volatile E8.e_2 componentManager;
    // 0 injects a FireFragment, any other value a ChestFragment.
    public final int variant;
    public final Object componentLock = new Object();
    public boolean injected = false;

    public InjectedFragment(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object a() {
        // Double-checked locking; the volatile field lets the unlocked first read see a fully
        // built manager.
        if (componentManager == null) {
            synchronized (componentLock) {
                if (componentManager == null) {
                    componentManager = new E8.e_2(this);
                }
            }
        }
        return componentManager.a();
    }

    public void initContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = new E8.g_2(super.getContext(), this);
            contextFixDisabled = B8.a_2.a(super.getContext());
        }
    }

    public void initChestContextWrapper() {
        if (contextWrapper == null) {
            contextWrapper = new E8.g_2(super.getContext(), this);
            contextFixDisabled = B8.a_2.a(super.getContext());
        }
    }

    /**
     * Returns null while detached unless the context fix is disabled; otherwise always the same
     * wrapper, built on first use.
     */
    @Override
    public final Context getContext() {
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
        E8.g_2 wrapper = contextWrapper;
        // A fragment kept across activities would keep a wrapper bound to the old activity, so
        // attaching to a different one fails here.
        H8.c_2.a(wrapper == null || E8.e_2.c(wrapper) == activity, "onAttach called multiple times with different Context! Hilt Fragments should not be retained.");
        if (variant == 0) {
            initContextWrapper();
            // Both onAttach overloads may run for one attach; the flag keeps injection from
            // happening twice.
            if (!injected) {
                injected = true;
                // The cast fails if the component does not match the variant, so variant must
                // agree with the subclass.
                FireFragmentInjector injector = (FireFragmentInjector) a();
                FireFragment fragment = (FireFragment) this;
                injector.getClass();
            }
        } else {
            initChestContextWrapper();
            if (!injected) {
                injected = true;
                ChestFragmentInjector injector = (ChestFragmentInjector) a();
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
                FireFragmentInjector injector = (FireFragmentInjector) a();
                FireFragment fragment = (FireFragment) this;
                injector.getClass();
            }
        } else {
            initChestContextWrapper();
            if (!injected) {
                injected = true;
                ChestFragmentInjector injector = (ChestFragmentInjector) a();
                ChestFragment fragment = (ChestFragment) this;
                injector.getClass();
            }
        }
    }

    @Override
    public final W_2 getDefaultViewModelProviderFactory() {
        W_2 factory = super.getDefaultViewModelProviderFactory();
        // Wraps the default factory so view models come from the injected factories, with the
        // default as fallback.
        D8.c_2 factories = ((D8.b_2) V7.I_2.b(D8.b_2.class, this)).a();
        factory.getClass();
        return new D8.d_2((I8.b_2) factories.r, factory, (k1.h_2) factories.z);
    }

    @Override
    public final LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // Clones the inflater so views inflated by this fragment get the wrapped context.
        return inflater.cloneInContext(new E8.g_2(inflater, this));
    }
}
