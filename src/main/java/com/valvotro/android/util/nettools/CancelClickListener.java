/*
 * Dialog button handler that cancels the dialog it belongs to when clicked.
 */
package com.valvotro.android.util.nettools;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }

}
