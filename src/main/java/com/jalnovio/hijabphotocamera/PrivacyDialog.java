/*
 * Shows a privacy consent dialog and, on request, a second dialog with the full privacy text.
 * Accepting from either one starts MainMenuActivity and finishes the current screen. The Context
 * passed in is cast to Activity for finish, so it must be an Activity.
 */
package com.jalnovio.hijabphotocamera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;

import com.jalnovio.hijabphotocamera.app.PhotoEditorApplication;

/**
 * Privacy consent dialog, neither cancelable nor dismissed by an outside tap. Every accepting path
 * stores false through setPrivacyPending and opens MainMenuActivity.
 */
public class PrivacyDialog {

    public void showPrivacyDialog(final Context context){

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        builder.setTitle(context.getString(R.string.perlu));
        // Below Android M no dialog is shown and the user goes straight to MainMenuActivity. The
        // pending flag is left unchanged, so isPrivacyPending keeps its stored value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setView(R.layout.dialog_privacy);
        }
        else {
            context.startActivity(new Intent(context, MainMenuActivity.class));
            ((Activity)context).finish();
            return;
        }
        builder.setPositiveButton(context.getString(R.string.berikut), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed before the activity that owns it is finished.
                dialog.dismiss();
                ((PhotoEditorApplication)(context.getApplicationContext())).setPrivacyPending(false);
                context.startActivity(new Intent(context, MainMenuActivity.class));
                ((Activity)context).finish();
            }
        }).setNeutralButton(context.getString(R.string.baca), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Closes the consent dialog and opens the message dialog in its place; no flag is
                // stored on this path until that dialog is accepted.
                dialog.dismiss();
                showPrivacyMessage(context);
            }
        });

        AlertDialog alertDialog = builder.create();
        // With both settings off, back and outside taps cannot close the dialog, so a button is
        // the only way out.
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    public void showPrivacyMessage(final Context context){
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.setView(R.layout.view_privacy);
        }
        else {
            // Below M the text comes from a string resource instead of the layout.
            builder.setMessage(R.string.privacy_content);
        }
        builder.setPositiveButton(context.getString(R.string.berikut), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((PhotoEditorApplication)(context.getApplicationContext())).setPrivacyPending(false);
                context.startActivity(new Intent(context, MainMenuActivity.class));
                ((Activity)context).finish();
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }
}
