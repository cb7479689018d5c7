/*
 * A single Runnable for posted tasks, in which kind decides how target is cast and what runs.
 */
package app.brivilin.support;

import kotlin.jvm.functions.Function0;

/**
 * A runnable whose {@code kind} selects what it runs. Kind 4 runs a task on the
 * thread it is posted to (PendingEventStore.runOnMainThread).
 */
public final class PostedRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public PostedRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // An unsupported kind fails when it is run, not when it is constructed.
        switch (kind) {
            case 4:
                ((Function0) target).invoke();
                return;
            case 6:
                // The Hanvon ripple restore posted 300 ms after an armPageTurn.
                ((HanvonRippleController) target).restoreRipple();
                return;
            default:
                throw new IllegalStateException("no runnable of kind " + kind);
        }
    }
}
