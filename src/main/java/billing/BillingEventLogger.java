/*
 * Serves two unrelated jobs through two shared untyped fields: building and sending billing log
 * events, and looking up string resources or a Volley cache directory. Which job works depends on
 * the constructor used, since each method casts the two fields to the types that constructor
 * stored. The log methods wrap a payload in an I3_2 built with the stored v3_2 and hand it to the
 * EventQueue. They catch any Throwable and log it under BillingLogger, so a logging failure never
 * reaches the caller.
 */
package billing;

import android.content.Context;
import android.content.res.Resources;

import checks.Preconditions;
import destination.TransportTargets;
import encoding.Encoding;
import runtime.EventTransportRuntime;

import com.google.android.gms.internal.play_billing.H3_2;
import com.google.android.gms.internal.play_billing.I0_2;
import com.google.android.gms.internal.play_billing.I3_2;
import com.google.android.gms.internal.play_billing.M3_2;
import com.google.android.gms.internal.play_billing.P3_2;
import com.google.android.gms.internal.play_billing.g3_2;
import com.google.android.gms.internal.play_billing.j3_2;
import com.google.android.gms.internal.play_billing.o3_2;
import com.google.android.gms.internal.play_billing.v3_2;

import java.io.File;

public final class BillingEventLogger implements BroadcastActionRegistry {
    /**
     * Holds an EventQueue, a resource package name String or a Context, depending on the
     * constructor; methods cast it without checking which.
     */
    public final Object loggerOrContext;
    /**
     * Holds a v3_2, a Resources, or null that later becomes a File; it is not final because
     * getVolleyCacheDir fills it on first use.
     */
    public Object payloadOrResources;

    public BillingEventLogger(Context context, v3_2 clientInfo) {
        EventQueue holder = new EventQueue();
        try {
            // If initialize or any later call in this chain throws, the catch below sets failed on
            // the queue and leaves its transport unset, so construction itself does not fail.
            EventTransportRuntime.initialize(context);
            holder.transport = EventTransportRuntime.getInstance().newFactory(TransportTargets.BILLING).getTransport("PLAY_BILLING_LIBRARY", new Encoding("proto"), new EventTransformer());
        } catch (Throwable th) {
            holder.failed = true;
        }
        this.loggerOrContext = holder;
        this.payloadOrResources = clientInfo;
    }

    /**
     * Only i == 2 sets up resource lookup for getResourceString; every other value keeps the
     * context for getVolleyCacheDir, with the cache slot starting at null.
     */
    public BillingEventLogger(Context context, int i) {
        switch (i) {
            case 2:
                Preconditions.checkNotNull(context);
                Resources resources = context.getResources();
                this.payloadOrResources = resources;
                // The package that owns this resource id becomes the package that
                // getResourceString searches by name.
                this.loggerOrContext = resources.getResourcePackageName(2131951775);
                return;
            default:
                this.loggerOrContext = context;
                this.payloadOrResources = null;
                return;
        }
    }

    /**
     * Creates the directory object once from the context's cache directory and reuses it. It works
     * only after the non-2 branch of the int constructor, because the other branches leave a
     * Resources or v3_2 in the field and the File cast throws.
     */
    public File getVolleyCacheDir() {
        if (((File) this.payloadOrResources) == null) {
            this.payloadOrResources = new File(((Context) this.loggerOrContext).getCacheDir(), "volley");
        }
        return (File) this.payloadOrResources;
    }

    /**
     * Looks the name up as a string resource in the stored package. getIdentifier returns 0 for an
     * unknown name, which yields null here rather than reaching getString.
     */
    public String getResourceString(String str) {
        int id = ((Resources) this.payloadOrResources).getIdentifier(str, "string", (String) this.loggerOrContext);
        if (id == 0) {
            return null;
        }
        return ((Resources) this.payloadOrResources).getString(id);
    }

    /**
     * A null payload is dropped before anything is built; inside the try, any cast or build
     * failure is only logged.
     */
    public void logConfigEvent(g3_2 payload) {
        if (payload == null) {
            return;
        }
        try {
            H3_2 eventBuilder = I3_2.v();
            eventBuilder.j((v3_2) this.payloadOrResources);
            // i() is called on the builder before each direct write to its z field, here before
            // I3_2.p stores the payload.
            eventBuilder.i();
            I3_2.p((I3_2) eventBuilder.z, payload);
            ((EventQueue) this.loggerOrContext).log((I3_2) eventBuilder.d());
        } catch (Throwable th) {
            I0_2.f("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Same flow as logConfigEvent, with the payload stored through I3_2.q.
     */
    public void logErrorEvent(j3_2 payload) {
        if (payload == null) {
            return;
        }
        try {
            H3_2 eventBuilder = I3_2.v();
            eventBuilder.j((v3_2) this.payloadOrResources);
            eventBuilder.i();
            I3_2.q((I3_2) eventBuilder.z, payload);
            ((EventQueue) this.loggerOrContext).log((I3_2) eventBuilder.d());
        } catch (Throwable th) {
            I0_2.f("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Unlike logConfigEvent there is no null check, so the payload goes straight to I3_2.r inside
     * the try.
     */
    public void logPurchaseEvent(o3_2 payload) {
        try {
            H3_2 eventBuilder = I3_2.v();
            eventBuilder.j((v3_2) this.payloadOrResources);
            eventBuilder.i();
            I3_2.r((I3_2) eventBuilder.z, payload);
            I3_2 event = (I3_2) eventBuilder.d();
            ((EventQueue) this.loggerOrContext).log(event);
        } catch (Throwable th) {
            I0_2.f("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Same flow as logPurchaseEvent, with the payload stored through I3_2.t.
     */
    public void logSessionEvent(M3_2 payload) {
        try {
            EventQueue eventQueue = (EventQueue) this.loggerOrContext;
            H3_2 eventBuilder = I3_2.v();
            eventBuilder.j((v3_2) this.payloadOrResources);
            eventBuilder.i();
            I3_2.t((I3_2) eventBuilder.z, payload);
            eventQueue.log((I3_2) eventBuilder.d());
        } catch (Throwable th) {
            I0_2.f("BillingLogger", "Unable to log.", th);
        }
    }

    /**
     * Same flow as logConfigEvent, with the payload stored through I3_2.u.
     */
    public void logResponseEvent(P3_2 payload) {
        if (payload == null) {
            return;
        }
        try {
            H3_2 eventBuilder = I3_2.v();
            eventBuilder.j((v3_2) this.payloadOrResources);
            eventBuilder.i();
            I3_2.u((I3_2) eventBuilder.z, payload);
            ((EventQueue) this.loggerOrContext).log((I3_2) eventBuilder.d());
        } catch (Throwable th) {
            I0_2.f("BillingLogger", "Unable to log.", th);
        }
    }
}
