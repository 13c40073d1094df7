/*
 * Keeps fetching premium packages while the list stays empty, by reposting itself on the handler
 * every six seconds. Each empty run fetches and increments the shared counter. Once the counter
 * passes 4 the task stops. A run that finds the list already filled clears everything queued on
 * the handler.
 */
package app.buy.packages;

import android.os.Handler;

import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.evvirio.vikiroom.buy.premium.PremiumActivity;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class AnimationLoopTask implements Runnable {
    public final ArrayList<PackageModel> items;
    public final AppCompatActivity activity;
    public final PremiumPackageAdapter adapter;
    public final LottieAnimationView animationView;
    public final RecyclerView recyclerView;
    public final AtomicInteger counter;
    public final Handler handler;

    public AnimationLoopTask(ArrayList<PackageModel> features, AppCompatActivity baseActivity, PremiumPackageAdapter packageAdapter,
            LottieAnimationView lottieView, RecyclerView list, AtomicInteger iteration, Handler handler) {
        this.items = features;
        this.activity = baseActivity;
        this.adapter = packageAdapter;
        this.animationView = lottieView;
        this.recyclerView = list;
        this.counter = iteration;
        this.handler = handler;
    }

    @Override
    public final void run() {
        ArrayList<PackageModel> arrayList = this.items;
        if (arrayList.isEmpty()) {
            // The same list is passed to the loader, so the next run sees whatever the loader
            // added to it.
            PremiumActivity.PremiumPackagesLoader.fetchPremiumPackages(this.adapter, this.recyclerView, this.animationView, this.activity, arrayList);
            this.counter.set(this.counter.get() + 1);
            // With a counter that starts at 0, runs that reach 1 to 4 repost and the run that
            // reaches 5 stops, so there are five fetches in all.
            if (this.counter.get() > 4) {
                this.handler.removeCallbacks(this);
            } else {
                this.handler.postDelayed(this, 6000L);
            }
        } else {
            // Passing null drops every pending callback and message on this handler, including
            // ones not posted by this task.
            this.handler.removeCallbacksAndMessages(null);
        }
    }
}
