/*
 * Stand-in for the "workflow" task library (not served by any public registry): one step of a
 * Work chain, turning the previous step's value into the next one.
 */
package workflow.action;

public interface Action<A, B> {
    B call(A arg);
}
