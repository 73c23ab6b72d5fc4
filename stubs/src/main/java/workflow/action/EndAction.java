/*
 * Stand-in for the "workflow" task library (not served by any public registry): the last step of
 * a chain, which takes the value and gives nothing on.
 */
package workflow.action;

public abstract class EndAction<T> implements Action<T, Void> {

    public abstract void end(T arg);

    @Override
    public Void call(T arg) {
        end(arg);
        return null;
    }
}
