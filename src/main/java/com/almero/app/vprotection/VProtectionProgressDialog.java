/*
 * Builds a ProgressDialog that neither the back key nor a touch outside can dismiss, dims the
 * screen heavily behind it, and sets its message and title once in the constructor.
 */
package com.almero.app.vprotection;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.WindowManager;

public class VProtectionProgressDialog extends ProgressDialog {

    public VProtectionProgressDialog(Context context, String message, String title) {
        super(context);
        dialogFeatureSet();
        setCancelable(false);
        setMessage(message);
        setTitle(title);
    }

    private void dialogFeatureSet() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // At 0.85 the screen behind the dialog is mostly dark. The amount only takes effect
        // because FLAG_DIM_BEHIND is added below.
        lp.dimAmount = 0.85f;
        lp.windowAnimations = android.R.style.Animation_Dialog;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);
    }

}
