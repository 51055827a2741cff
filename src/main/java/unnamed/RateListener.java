/*
 * Callback run when one of the rate dialog's buttons is tapped.
 */
package unnamed;

public interface RateListener {
    void onClick();
}
