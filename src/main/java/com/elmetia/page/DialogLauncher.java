package com.elmetia.page;

import android.app.Dialog;
import android.content.DialogInterface;

import com.elmetia.core.ActivityContextHolder;
import com.elmetia.res.Resources2;

public class DialogLauncher {
    /**
     * The page is attached to the dialog before showPage is called.
     */
    private static void showDialog(Dialog dialog, BasePage page, boolean paintBackground) {
        page.showInDialog(dialog, paintBackground);
        page.showPage();
    }

    /**
     * Uses the activity held by ActivityContextHolder. Dialogs opened here never dim what is
     * behind them. Cancelling the dialog (Back) closes the page.
     */
    public static void show(final BasePage page) {
        Dialog dialog = new Dialog(ActivityContextHolder.getActivity(), Resources2.style.dialog_theme);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                page.close();
            }
        });
        showDialog(dialog, page, false);
    }
}
