/*
 * A pair of callbacks that an implementer supplies to handle a dialog's positive and negative
 * buttons.
 */
package com.pridatia.psiremoteaec;

import android.content.DialogInterface;

public interface DialogClickInterface {
    void onClickPositiveButton(DialogInterface dialog, int which);

    void onClickNegativeButton(DialogInterface dialog, int which);
}
