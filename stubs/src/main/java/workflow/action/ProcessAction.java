/*
 * Stand-in for the "workflow" task library (not served by any public registry): a step that works
 * with the value and passes the same value on.
 */
package workflow.action;

public abstract class ProcessAction<T> implements Action<T, T> {

    public abstract void process(T arg);

    @Override
    public T call(T arg) {
        process(arg);
        return arg;
    }
}
