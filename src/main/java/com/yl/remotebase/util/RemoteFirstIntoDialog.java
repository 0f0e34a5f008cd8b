/*
 * Shows the remote's usage guide in the CustomDialog style; the OK button in its layout closes it,
 * and the dismiss listener set in the constructor then records the flag.
 */
package com.yl.remotebase.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import com.yl.remotebase.R;
import com.yl.vlibrary.app.LConstant;
import com.yl.vlibrary.utils.SpManager;

/**
 * 首次进入遥控器的使用说明。Once closed it stores first_into_remote=false, so it shows only once.
 */
public class RemoteFirstIntoDialog extends Dialog {

    public RemoteFirstIntoDialog(Context context) {
        super(context, R.style.CustomDialog);
        // Set on dismiss rather than on the button, so closing by the back key or an outside touch
        // writes the flag as well.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                SpManager.startWrite(getContext(), LConstant.SP_NAME).putBoolean("first_into_remote", false).commit();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_dialog_first_into);
        // tv_ok only dismisses; the flag is written by the dismiss listener.
        findViewById(R.id.tv_ok).setOnClickListener(v -> dismiss());
    }
}
