/*
 * Wraps a PageAdapter so that the pager sees many copies of its pages. It reports 32400 times the
 * delegate's count and uses a modulo to map each virtual position back to a real one before
 * forwarding a and g. The h, i and o calls pass straight through, and the other overrides only
 * call getClass on the delegate. delegate must be set before use.
 */
package viewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import adapter.PageAdapter;

import g1.a_2;

public final class DelegatingPagerAdapter extends a_2 {

    public PageAdapter delegate;
    @Override
    public final void a(ViewGroup container, int position, Object object) {
        // With an empty delegate, or one whose count throws, position 0 is forwarded instead of a
        // modulo by zero.
        if (getRealCount() < 1) {
            delegate.a(container, 0, object);
        } else {
            delegate.a(container, getRealPosition(position), object);
        }
    }

    @Override
    public final void b() {
        delegate.getClass();
    }

    @Override
    public final Object g(ViewGroup container, int position) {
        if (getRealCount() < 1) {
            return delegate.g(container, 0);
        }
        return delegate.g(container, getRealPosition(position));

    }

    @Override
    public final boolean h(View view, Object object) {
        return delegate.h(view, object);
    }

    @Override
    public final void i(DataSetObserver observer) {
        delegate.i(observer);
    }

    @Override
    public final void j(Parcelable state, ClassLoader loader) {
        delegate.getClass();
    }

    @Override
    public final Parcelable k() {
        delegate.getClass();
        return null;
    }

    @Override
    public final void l() {
        delegate.getClass();
    }

    @Override
    public final void n() {
        delegate.getClass();
    }

    @Override
    public final void f() {
        delegate.getClass();
    }

    // Repeats the delegate's pages many times so paging appears endless
    @Override
    public final int c() {
        if (getRealCount() < 1) {
            return 0;
        } else {
            // For example, 5 real pages give 5 × 32400 = 162000 virtual positions.
            return getRealCount() * 32400;
        }
    }

    @Override
    public final void e(int position) {
        int realposition = getRealPosition(position);
        delegate.getClass();
    }

    public final int getRealCount() {
        try {
            // Any exception from delegate.c(), including a NullPointerException when delegate is
            // unset, counts as zero pages.
            return delegate.c();
        } catch (Exception ignored) {}
        return 0;
    }

    public final int getRealPosition(int position) {
        // For example, with 5 pages position 12 maps to 12 % 5 = 2, while a count of zero returns
        // 0 so that no division by zero happens.
        return getRealCount() > 0 ? position % getRealCount() : 0;
    }

    @Override
    public final void o(DataSetObserver observer) {
        delegate.o(observer);
    }

    @Override
    public final int d(Object object) {
        delegate.getClass();
        // Returns -2 whatever object is passed.
        return -2;
    }
}
