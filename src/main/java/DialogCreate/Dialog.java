/*
 * Static helpers that build and show a platform AlertDialog in one call. Each overload creates a
 * new builder from the given context, sets the message (and the title where one is passed) and the
 * buttons, then calls show(). The shown dialog is not returned or stored, so a caller has no
 * handle to it afterwards.
 */
package DialogCreate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Dialog {
    public static void Alert(Context context, CharSequence messge,
                             CharSequence title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(messge);
        builder.setNegativeButton("", null);
        builder.show();
    }

    public static void Alert(Context context, CharSequence messge) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(messge);
        builder.setNegativeButton("", null);
        builder.show();
    }

    /**
     * The caller picks the single button's label and click listener, and both are attached to the
     * negative button.
     */
    public static void Alert(Context context, CharSequence message,
                             CharSequence buttonText, final DialogInterface.OnClickListener listerner) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton(buttonText, listerner);
        builder.show();
    }

    /**
     * The left text and listener become the negative button and the right ones the positive
     * button, so each listener only receives clicks for its own button.
     */
    public static void Alert2Button(Context context, String textMessage,
                                    String textButtonLeft, String textButtonRight,
                                    final DialogInterface.OnClickListener listernerLeft,
                                    final DialogInterface.OnClickListener listernerRight) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(textMessage);
        builder.setNegativeButton(textButtonLeft, listernerLeft);
        builder.setPositiveButton(textButtonRight, listernerRight);
        builder.show();
    }
}
