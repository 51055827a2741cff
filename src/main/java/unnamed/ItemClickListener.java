/*
 * Callback for list rows, separating a plain selection from a menu request, each with the row view
 * and its position.
 */
package unnamed;

import android.view.View;

public interface ItemClickListener {

    void onItemSelected(View v, int pos);
    void onItemMenuRequested(View v, int pos);
}
