/*
 * Dialog cancel listener that GooglePlusAuthProvider passes to its Play services error dialog;
 * cancelling does nothing.
 */
package unnamed;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final GooglePlusAuthProvider owner;
    CancelListener(GooglePlusAuthProvider owner){this.owner=owner;}
    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }
}
