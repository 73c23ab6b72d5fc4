/*
 * Stand-in for the "workflow" task library (not served by any public registry): hears a step's
 * failure, on the main thread.
 */
package workflow;

public interface ErrorListener {
    void onError(Throwable throwable);
}
