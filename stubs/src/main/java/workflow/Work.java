/*
 * Stand-in for the "workflow" task library (not served by any public registry): a request
 * pipeline. Work.make().sub(..).next(..).ui(..).onError(..).cancelWhen(..).flow() runs the steps
 * in order, each with the value the previous one gave: sub and next steps on the shared
 * background executor (Global), ui steps on the main thread. A step that throws ends the chain
 * and the error listener hears it on the main thread; a met cancel condition ends it silently.
 */
package workflow;

import java.util.ArrayList;
import java.util.List;

import workflow.action.Action;

public class Work<T> {

    private static class Step {
        final Action<Object, Object> action;
        final boolean onUi;

        @SuppressWarnings("unchecked")
        Step(Action<?, ?> action, boolean onUi) {
            this.action = (Action<Object, Object>) action;
            this.onUi = onUi;
        }
    }

    private final List<Step> steps;
    private ErrorListener errorListener;
    private Cancelable cancelable;

    private Work(List<Step> steps) {
        this.steps = steps;
    }

    public static Work<Void> make() {
        return new Work<>(new ArrayList<Step>());
    }

    private <R> Work<R> then(Action<?, ?> action, boolean onUi) {
        steps.add(new Step(action, onUi));
        Work<R> work = new Work<>(steps);
        work.errorListener = errorListener;
        work.cancelable = cancelable;
        return work;
    }

    /** The source step: runs off the main thread. */
    public <R> Work<R> sub(Action<? super T, R> action) {
        return then(action, false);
    }

    /** A following step off the main thread. */
    public <R> Work<R> next(Action<? super T, R> action) {
        return then(action, false);
    }

    /** A following step on the main thread. */
    public <R> Work<R> ui(Action<? super T, R> action) {
        return then(action, true);
    }

    public Work<T> onError(ErrorListener listener) {
        this.errorListener = listener;
        return this;
    }

    public Work<T> cancelWhen(Cancelable cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public void flow() {
        run(0, null);
    }

    private boolean canceled() {
        return cancelable != null && cancelable.isCanceled();
    }

    private void run(final int index, final Object value) {
        if (index >= steps.size() || canceled()) {
            return;
        }
        final Step step = steps.get(index);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (canceled()) {
                    return;
                }
                Object result;
                try {
                    result = step.action.call(value);
                } catch (final Throwable e) {
                    fail(e);
                    return;
                }
                Work.this.run(index + 1, result);
            }
        };
        if (step.onUi) {
            Global.getGlobalHandler().post(task);
        } else {
            Global.getGlobalExecutor().execute(task);
        }
    }

    private void fail(final Throwable e) {
        if (errorListener == null) {
            return;
        }
        Global.getGlobalHandler().post(new Runnable() {
            @Override
            public void run() {
                if (!canceled()) {
                    errorListener.onError(e);
                }
            }
        });
    }
}
