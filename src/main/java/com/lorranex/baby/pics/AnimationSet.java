/*
 * Runs a group of ViewPropertyAnimatorCompat animators as one unit. start() pushes the shared
 * duration, interpolator and listener onto each animator before starting it, and listenerAdapter
 * folds the animators' separate callbacks into one start and one end for the outer listener. The
 * started flag gates add() and the three setters, so configuration belongs before start(). The
 * flag clears on cancel() or once every animator has ended, and the set can then start again.
 */
package com.lorranex.baby.pics;

import android.view.View;
import android.view.animation.Interpolator;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

import java.util.ArrayList;
import java.util.Iterator;

public class AnimationSet {
    public final ArrayList<ViewPropertyAnimatorCompat> animators;
    public long duration;
    public Interpolator interpolator;
    public ViewPropertyAnimatorListener listener;
    public boolean started;
    public final ViewPropertyAnimatorListenerAdapter listenerAdapter;

    public AnimationSet() {
        this.animators = new ArrayList<>();
        // -1 means no shared duration, so start() leaves each animator's own duration alone.
        this.duration = -1;
        this.listenerAdapter = new ViewPropertyAnimatorListenerAdapter() {
            // Counts end callbacks in the current run. When it reaches animators.size() the whole
            // set has ended; with three animators, the outer onAnimationEnd fires on the third
            // end.
            public int finishedCount;
            public boolean started;

            {
                this.started = false;
                this.finishedCount = 0;
            }

            @Override
            public void onAnimationStart(View view) {
                // Only the first animator to start reports. The outer listener receives a null
                // view rather than any one animator's view.
                if (!this.started) {
                    this.started = true;
                    if (AnimationSet.this.listener != null) {
                        AnimationSet.this.listener.onAnimationStart(null);
                    }
                }
            }

            @Override
            public void onAnimationEnd(View view) {
                this.finishedCount += 1;
                if (this.finishedCount == AnimationSet.this.animators.size()) {
                    if (AnimationSet.this.listener != null) {
                        AnimationSet.this.listener.onAnimationEnd(null);
                    }
                    // Clears both counters and the outer started flag, so the set can be started
                    // again.
                    resetState();
                }
            }

            public void resetState() {
                this.finishedCount = 0;
                this.started = false;
                AnimationSet.this.reset();
            }
        };
    }

    public void reset() {
        this.started = false;
    }

    public void cancel() {
        if (this.started) {
            Iterator<ViewPropertyAnimatorCompat> iterator = this.animators.iterator();

            while (iterator.hasNext()) {
                ViewPropertyAnimatorCompat animator = iterator.next();
                animator.cancel();
            }

            this.started = false;
        }
    }

    public void start() {
        if (!this.started) {
            Iterator<ViewPropertyAnimatorCompat> iterator = this.animators.iterator();

            while (iterator.hasNext()) {
                ViewPropertyAnimatorCompat animator = iterator.next();
                // Zero is a valid shared duration; only the -1 default is skipped.
                if (this.duration >= 0L) {
                    animator.setDuration(this.duration);
                }

                if (this.interpolator != null) {
                    animator.setInterpolator(this.interpolator);
                }

                // The adapter is attached only when an outer listener exists, so without one no
                // ends are counted.
                if (this.listener != null) {
                    animator.setListener(this.listenerAdapter);
                }

                animator.start();
            }

            this.started = true;
        }
    }

    public AnimationSet add(ViewPropertyAnimatorCompat animator) {
        if (!this.started) {
            this.animators.add(animator);
        }

        return this;
    }

    /**
     * Unlike add(), this appends even after start(). The second animator's delay is the first
     * animator's duration at call time; a 300 ms first animator gives the second a 300 ms delay.
     */
    public AnimationSet playAfter(ViewPropertyAnimatorCompat first, ViewPropertyAnimatorCompat second) {
        this.animators.add(first);
        second.setStartDelay(first.getDuration());
        this.animators.add(second);
        return this;
    }

    public AnimationSet setDuration(long duration) {
        if (!this.started) {
            this.duration = duration;
        }

        return this;
    }

    public AnimationSet setInterpolator(Interpolator interpolator) {
        if (!this.started) {
            this.interpolator = interpolator;
        }

        return this;
    }

    public AnimationSet setListener(ViewPropertyAnimatorListener listener) {
        if (!this.started) {
            this.listener = listener;
        }

        return this;
    }
}
