/*
 * Stand-in for the "workflow" task library (not served by any public registry): the condition of
 * Work.cancelWhen; once it holds, no further step and no error report runs.
 */
package workflow;

public interface Cancelable {
    boolean isCanceled();
}
