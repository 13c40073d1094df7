/*
 * Holds one untyped delegate and reuses it for four unrelated jobs, each casting it to the type it
 * needs: an iterator over a character sequence, a FIDO2 binder call, status-bar inset handling,
 * and wiring a transport component. Which method may be called depends on what the delegate holds.
 * The inset path keeps state in the ActivityDelegate across calls, namely cached rects and a
 * lazily added guard view. The build path fills component fields in the order their dependencies
 * require.
 */
package fido2;

import scheduling.DefaultSchedulerFactory;
import scheduling.SchedulerConfig;
import scheduling.SchedulerFactory;

import upload.InitializerFactory;
import upload.UploaderFactory;

import store.DatabaseFactory;
import store.EventStoreFactory;
import store.StoreConfigFactory;

import options.CredentialOptions;

import util.animation.Fido2ServiceClient;
import util.animation.Fido2ServiceProxy;
import util.animation.ServiceProxy;

import insets.InsetsListener;
import insets.ViewHelper;
import insets.WindowInsetsWrapper;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Parcel;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.internal.ads.fU;
import com.google.android.gms.internal.ads.qU;
import com.google.android.gms.internal.ads.uU;
import com.google.android.gms.internal.ads.vU;

import base.ActivityDelegate;

import client.ServiceClient;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.concurrent.Executor;

import tasks.ResultListener;

import widget.SystemWindowsHelper;

import calls.ArrayProvider;

import transport.ExecutorModule;
import transport.RuntimeFactory;
import transport.TransportComponent;

import backend.MetadataFactory;
import backend.RegistryFactory;

import di.CachedProvider;
import di.InstanceProvider;

import inject.ValueProvider;

public final class Fido2ResponseHandler implements ArrayProvider, uU, InsetsListener {
  /**
   * It is an fU for a, CredentialOptions for accept, ActivityDelegate for onApplyWindowInsets, and
   * a Context for build.
   */
  public Object delegate;

  public Fido2ResponseHandler(Object delegate) {
    this.delegate = delegate;
  }

  @Override
  public Iterator a(vU splitter, CharSequence instance) {
    return new qU(instance, (fU) this.delegate);
  }

  @Override
  public void accept(Object request, Object resultListener) {
        try {
          ServiceClient serviceClient = (Fido2ServiceClient) request;
          ResultListener result = (ResultListener) resultListener;
          
          Fido2CallbackStub callback = new Fido2CallbackStub(result);

          ServiceProxy proxy = (Fido2ServiceProxy) serviceClient.getService();

          // Parcel layout: interface token, then callback binder, then a presence flag, then the
          // options fields. The remote side reads them in that order.
          Parcel obtain = Parcel.obtain();
          obtain.writeInterfaceToken(proxy.descriptor);
          obtain.writeStrongBinder(callback);
          CredentialOptions options = (CredentialOptions) this.delegate;
          // The 1 marks a non-null parcelable ahead of its fields, following the usual AIDL
          // convention.
          obtain.writeInt(1);
          options.writeToParcel(obtain, 0);
          Parcel obtain2 = Parcel.obtain();

          try {
            // Transaction code 1 picks the remote method. Flags 0 make the call block until the
            // reply arrives.
            proxy.remote.transact(1, obtain, obtain2, 0);
            // Throws if the remote side wrote an exception into the reply.
            obtain2.readException();
          } finally {
            // Recycling in finally returns both pooled parcels even when the transaction throws.
            obtain.recycle();
            obtain2.recycle();
          }
        } catch (Throwable th) {
          throw rethrow(th);
        }
      }

  @Override
  public WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets) {
    // The original top is kept so the insets are rebuilt only if the top value is later consumed.
    int top = insets.top();
    ActivityDelegate impl = (ActivityDelegate) delegate;
    int newInsetTop = insets.top();
    boolean guardShown;
    View marginView = impl.marginView;
    // Without a margin view that has margin layout params, nothing is adjusted and the guard is
    // hidden.
    if (marginView != null && (marginView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
        boolean changed = true;
        ViewGroup.MarginLayoutParams marginLayoutParams =
            (ViewGroup.MarginLayoutParams) impl.marginView.getLayoutParams();
        boolean isShown = impl.marginView.isShown();
        if (isShown) {
            // The rects are allocated once and reused on later inset passes.
            if (impl.insetsRect == null) {
                impl.insetsRect = new Rect();
                impl.outRect = new Rect();
            }
            Rect rect = impl.insetsRect;
            Rect rect2 = impl.outRect;
            rect.set(insets.left(), insets.top(), insets.right(), insets.bottom());
            ViewGroup viewGroup = impl.container;
            
            // On API 29 and up a helper is used. Below that, the hidden View method is looked up
            // by reflection only once, guarded by lookedUp. If the lookup or the invoke fails,
            // rect keeps the raw inset values.
            if (Build.VERSION.SDK_INT >= 29) {
                SystemWindowsHelper.Api29Impl.computeFitSystemWindows(viewGroup, rect, rect2);
            } else {
              if (!SystemWindowsHelper.lookedUp) {
                SystemWindowsHelper.lookedUp = true;
                try {
                  Method declaredMethod =
                      View.class.getDeclaredMethod(
                          "computeFitSystemWindows", 
                          Rect.class,
                          Rect.class);
                  SystemWindowsHelper.fitMethod = declaredMethod;
                  if (!declaredMethod.isAccessible()) {
                    SystemWindowsHelper.fitMethod.setAccessible(true);
                  }
                } catch (NoSuchMethodException unused) {
                  Log.d("ViewUtils", "Could not find method computeFitSystemWindows. Oh well.");
                }
              }
              Method method = SystemWindowsHelper.fitMethod;
              if (method != null) {
                try {
                  method.invoke(viewGroup, rect, rect2);
                } catch (Exception exception) {
                  Log.d("ViewUtils", "Could not invoke computeFitSystemWindows", exception);
                }
              }
            }
            int insetTop = rect.top;
            int insetLeft = rect.left;
            int insetRight = rect.right;
            ViewGroup viewGroup2 = impl.container;
            WindowInsetsWrapper rootInsets = ViewHelper.RootInsets.get(viewGroup2);
            // Root side insets default to 0 when the container has none. They become the guard's
            // side margins.
            int rootLeft = rootInsets == null ? 0 : rootInsets.left();
            int rootRight = rootInsets == null ? 0 : rootInsets.right();

            boolean marginsChanged;
            // Margins are written only when they differ, and marginsChanged records whether
            // setLayoutParams is needed.
            if (marginLayoutParams.topMargin != insetTop || marginLayoutParams.leftMargin != insetLeft || marginLayoutParams.rightMargin != insetRight) {
                marginLayoutParams.topMargin = insetTop;
                marginLayoutParams.leftMargin = insetLeft;
                marginLayoutParams.rightMargin = insetRight;
                marginsChanged = true;
            } else {
                marginsChanged = false;
            }
            Context context = impl.context;

            // A guard is created only for a positive top inset when none exists yet. An existing
            // guard is resized to the top margin and root side margins.
            if (insetTop <= 0 || impl.guardView != null) {
                View guardView = impl.guardView;
                if (guardView != null) {
                    ViewGroup.MarginLayoutParams guardLayoutParams =
                        (ViewGroup.MarginLayoutParams) guardView.getLayoutParams();
                    int height = guardLayoutParams.height;
                    int topMargin = marginLayoutParams.topMargin;
                    if (height != topMargin || guardLayoutParams.leftMargin != rootLeft || guardLayoutParams.rightMargin != rootRight) {
                        guardLayoutParams.height = topMargin;
                        guardLayoutParams.leftMargin = rootLeft;
                        guardLayoutParams.rightMargin = rootRight;
                        impl.guardView.setLayoutParams(guardLayoutParams);
                    }
                }
            } else {
                // The new guard starts GONE (8), spans the width (-1), is as tall as the top
                // margin, and uses gravity 51 (top and left). It is appended at index -1, the end.
                View newGuardView = new View(context);
                impl.guardView = newGuardView;
                newGuardView.setVisibility(8);
                FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(-1, marginLayoutParams.topMargin, 51);
                layoutParams.leftMargin = rootLeft;
                layoutParams.rightMargin = rootRight;
                impl.container.addView(impl.guardView, -1, layoutParams);
            }
            View currentGuard = impl.guardView;
            guardShown = currentGuard != null;
            // The colour is picked only while the guard is not yet visible (0). One of two colour
            // resources is chosen by the light-status-bar flag (8192).
            if (guardShown && currentGuard.getVisibility() != 0) {
                View coloredGuard = impl.guardView;
                coloredGuard.setBackgroundColor((coloredGuard.getWindowSystemUiVisibility() & 8192) != 0 ?
                    context.getColor(2131099654)
                    : context.getColor(2131099653));
            }
            // Unless keepTopInset is set, an existing guard consumes the top inset so children do
            // not pad for it again.
            if (!impl.keepTopInset && guardShown) {
                newInsetTop = 0;
            }
            changed = marginsChanged;
        } else if (marginLayoutParams.topMargin != 0) {
            marginLayoutParams.topMargin = 0;
            guardShown = false;
        } else {
            guardShown = false;
            changed = false;
        }
        if (changed) {
          impl.marginView.setLayoutParams(marginLayoutParams);
        }
    } else {
        guardShown = false;
    }
    View guard = impl.guardView;
    if (guard != null) {
      int visibility;
      // Within the shown branch, guardShown is true whenever a guard exists; otherwise the guard
      // is GONE (8).
      if (!guardShown) {
        visibility = 8;
      } else {
        visibility = 0;
      }
      guard.setVisibility(visibility);
    }
    // For example, a top inset of 63 with a guard and keepTopInset false is passed on as top 0,
    // with the other sides kept.
    if (top != newInsetTop) {
        insets = insets.replace(insets.left(), newInsetTop, insets.right(), insets.bottom());
    }
    return ViewHelper.applyInsets(view, insets);
  }

  public TransportComponent build() {
    // The delegate must be a Context. If it is null, an IllegalStateException names the missing
    // type.
    Context context = (Context) this.delegate;
    if (context == null) {
      throw new IllegalStateException(Context.class.getCanonicalName() + " must be set");
    }
    TransportComponent component = new TransportComponent();
    // Fields are filled in dependency order, since later factories read providers stored on the
    // component just before.
    component.executorProvider = CachedProvider.of(ExecutorModule.Holder.INSTANCE);
    InstanceProvider contextProvider = new InstanceProvider<>(context);
    component.contextProvider = contextProvider;
    MetadataFactory metadataFactory = new MetadataFactory(contextProvider);
    component.registryProvider = CachedProvider.of(new RegistryFactory(contextProvider, metadataFactory));
    InstanceProvider storedContextProvider = component.contextProvider;
    // Unlike its neighbours, the database factory is stored without a CachedProvider wrapper.
    component.databaseProvider = new DatabaseFactory(storedContextProvider);
    ValueProvider configProvider = component.configProvider =
        CachedProvider.of(new StoreConfigFactory(storedContextProvider));
    DatabaseFactory databaseFactory = component.databaseProvider;
    // The event store is built from the database factory and the store config provider.
    ValueProvider eventStoreProvider = CachedProvider.of(new EventStoreFactory(databaseFactory, configProvider));
    component.eventStoreProvider = eventStoreProvider;
    SchedulerConfig schedulerConfig = new SchedulerConfig();
    InstanceProvider schedulerContextProvider = component.contextProvider;
    SchedulerFactory schedulerFactory =
        new SchedulerFactory(schedulerContextProvider, eventStoreProvider, schedulerConfig);
    ValueProvider<Executor> executorProvider = component.executorProvider;
    ValueProvider registryProvider = component.registryProvider;
    DefaultSchedulerFactory defaultSchedulerFactory = new DefaultSchedulerFactory(
        executorProvider, registryProvider, schedulerFactory, eventStoreProvider, eventStoreProvider);
    UploaderFactory uploaderFactory = new UploaderFactory(schedulerContextProvider, registryProvider,
        eventStoreProvider, schedulerFactory, executorProvider, eventStoreProvider, eventStoreProvider);
    InitializerFactory initializerFactory =
        new InitializerFactory(executorProvider, eventStoreProvider, schedulerFactory, eventStoreProvider);
    // The runtime provider joins the scheduler, uploader and initializer factories built above.
    component.runtimeProvider =
        CachedProvider.of(new RuntimeFactory(defaultSchedulerFactory, uploaderFactory, initializerFactory));
    return component;
  }

  /**
   * The delegate stays null here. build throws until a Context is assigned.
   */
  public Fido2ResponseHandler() {}

  /** Rethrows a checked exception without declaring it. */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast is erased at run time, so the original throwable propagates unchanged. The
    // RuntimeException return type lets callers write throw rethrow(th).
    throw (T) thrown;
  }
}
