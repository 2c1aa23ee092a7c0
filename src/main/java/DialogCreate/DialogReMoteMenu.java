/*
 * Shows a title-less dialog with a transparent window background, filled with remote-control image
 * buttons, and turns each tap into a Bluetooth LE write. showDialog inflates the layout and stores
 * the context. SetData binds the numbered buttons and the play, resolution and info icons to
 * position codes. writeBlutooh looks the code up in a byte table and, when it is in range, calls
 * writeCharacteristic, which queues a write through BleManager to the device, service and
 * characteristic held in Confix. The more button swaps this dialog for a new
 * DialogReMoteMenuNumber, and disbleshowDialog closes this dialog and then asks that one to close.
 */
package DialogCreate;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;
import com.pridatia.psiremoteaec.Confix;
import com.pridatia.psiremoteaec.PSI_Debug;
import com.pridatia.psiremoteaec.R;

/**
 * Each instance owns one AlertDialog and remembers the number dialog it opened, if any. The views
 * and context are filled in by showDialog and SetData, so they stay null until showDialog has run.
 */
public class DialogReMoteMenu implements DialogInterface {
    private AlertDialog menuDialog = null;
    /**
     * Position code of the last tapped button. The click listeners write it and writeBlutooh reads
     * it right after, so each tap overwrites the previous code.
     */
    private int potition_onclick = 0;
    private boolean check_click_ = true;
    /**
     * One-shot guard for the not-connected toast. It starts true, is cleared on the first such
     * failure and is never set back, so that toast appears at most once per instance.
     */
    boolean check_connext = true;

    /**
     * Stores the context that the click listeners, the close broadcast and the toast read later,
     * so those only work after this call.
     */
    public void showDialog(final Context activity) {
        context = activity;
        View view = LayoutInflater.from(activity).inflate(R.layout.remotecontor_ittv_menu1, null);
        menuDialog = new AlertDialog.Builder(activity).create();
        // A window feature can only be requested before the dialog's content is created, which
        // happens on show(), so this call comes before show().
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.setCanceledOnTouchOutside(true);
        // With a transparent window background, only the inflated layout's own drawing is visible
        // instead of the default dialog background.
        menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        menuDialog.setView(view);
        SetData(view);
        // The dialog was created just above and is not yet showing, so this check passes and
        // show() runs on each call.
        if (!menuDialog.isShowing()) {
            menuDialog.show();
        }
        // A touch outside the dialog bounds broadcasts a close request
        menuDialog.getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press is checked, so one outside touch yields one broadcast
                // rather than one per move event.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    Rect dialogBounds = new Rect();
                    // The decor view's bounds are compared with the touch position, whose float
                    // coordinates are truncated to whole pixels.
                    menuDialog.getWindow().getDecorView().getHitRect(dialogBounds);
                    if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
                        PSI_Debug.out("ACTION_DOWN out");
                        Intent intent = new Intent();
                        intent.setAction(Confix.Type_Brod);
                        intent.putExtra("POSITION", "CLOSE");
                        context.sendBroadcast(intent);
                    }
                }
                // Returning false leaves the touch unconsumed, so the view's normal touch handling
                // still runs after the broadcast.
                return false;
            }
        });
    }

    /**
     * Assigned only by the more button. It stays null until that button is tapped, and then holds
     * the latest number dialog opened from here.
     */
    private DialogReMoteMenuNumber number;

    /**
     * Closes this dialog, then the number dialog opened from it. Each step has its own try, so an
     * exception in the first, such as menuDialog still being null before showDialog, does not stop
     * the second, and a null number is caught and only logged.
     */
    public void disbleshowDialog() {
        try {
            if (menuDialog.isShowing()) {
                menuDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            PSI_Debug.out("Exception");
        }
        try {
            number.disbleshowDialog();
        } catch (Exception e) {
            e.printStackTrace();
            PSI_Debug.out("Exception");
        }

    }

    /**
     * Looks up every view by id in the inflated layout and attaches one listener to each. An id
     * missing from the layout would make findViewById return null, and the following
     * setOnClickListener call would throw.
     */
    private void SetData(View bottomSheetView) {
        button1 = (ImageView) bottomSheetView.findViewById(R.id.button_1);
        button2 = (ImageView) bottomSheetView.findViewById(R.id.button_2);
        button3 = (ImageView) bottomSheetView.findViewById(R.id.button_3);
        button4 = (ImageView) bottomSheetView.findViewById(R.id.button_4);
        button5 = (ImageView) bottomSheetView.findViewById(R.id.button_5);
        button6 = (ImageView) bottomSheetView.findViewById(R.id.button_6);
        button7 = (ImageView) bottomSheetView.findViewById(R.id.button_7);
        button8 = (ImageView) bottomSheetView.findViewById(R.id.button_8);
        button9 = (ImageView) bottomSheetView.findViewById(R.id.button_9);
        button10 = (ImageView) bottomSheetView.findViewById(R.id.button_10);
        button11 = (ImageView) bottomSheetView.findViewById(R.id.button_11);
        button12 = (ImageView) bottomSheetView.findViewById(R.id.button_more);
        button12 = (ImageView) bottomSheetView.findViewById(R.id.button_more);
        button_play = (ImageView) bottomSheetView.findViewById(R.id.button_play);
        resolution_icon_ = (ImageView) bottomSheetView.findViewById(R.id.resolution_icon_);
        info_icon_ = (ImageView) bottomSheetView.findViewById(R.id.info_icon_);
        // Codes used here: button1 sends 11, button2 sends 0, button3 to button11 send 2 to 10,
        // play sends 12, resolution 13 and info 14. Code 1 is not used in this dialog. For
        // example, tapping button_1 stores 11, and writeBlutooh then reads table entry 11.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                potition_onclick = 11;
                writeBlutooh();
            }
        });
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                potition_onclick = 0;
                writeBlutooh();
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                potition_onclick = 2;
                writeBlutooh();
            }
        });
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                potition_onclick = 3;
                writeBlutooh();
            }
        });
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                potition_onclick = 4;
                writeBlutooh();
            }
        });
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                potition_onclick = 5;
                writeBlutooh();
            }
        });
        button7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                potition_onclick = 6;
                writeBlutooh();
            }
        });
        button8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                potition_onclick = 7;
                writeBlutooh();
            }
        });
        button9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                potition_onclick = 8;
                writeBlutooh();
            }
        });
        button10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                potition_onclick = 9;
                writeBlutooh();
            }
        });
        button11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                potition_onclick = 10;
                writeBlutooh();
            }
        });
        // The more button swaps dialogs. This one is dismissed first, then a new number dialog is
        // built on the same context and kept in number so that disbleshowDialog can reach it.
        button12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuDialog.dismiss();
                number = new DialogReMoteMenuNumber();
                number.showDialog(context);

            }
        });
        button_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                potition_onclick = 12;
                writeBlutooh();
            }
        });
        resolution_icon_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                potition_onclick = 13;
                writeBlutooh();
            }
        });
        info_icon_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                potition_onclick = 14;
                writeBlutooh();
            }
        });

    }

    /**
     * Maps the stored position code to one byte. The bounds check comes first and &&
     * short-circuits, so a code at or past the table length never indexes the table and nothing is
     * written.
     */
    private void writeBlutooh() {
        byte[] data = new byte[]{};
        if (potition_onclick < data.length && writeCharacteristic(data[potition_onclick])) {
            check_click_ = true;
        }
    }

    /**
     * Logs the service and characteristic UUIDs, then queues one write to the device in
     * Confix.bleDevice_login. It returns true as soon as BleManager.write has been called, and the
     * outcome arrives later through the callback, so the return value says nothing about delivery.
     */
    public boolean writeCharacteristic(final byte values) {
        byte[] data = new byte[]{};
        PSI_Debug.out(Confix.ServicegetUuid);
        PSI_Debug.out(Confix.getUuid);
        BleManager.getInstance().write(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                data,
                new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(final int current, final int total, final byte[] justWrite) {
                    }

                    // A failure is always logged. A not-connected failure, matched by its exact
                    // description text, also shows a toast, but only while check_connext is still
                    // true.
                    @Override
                    public void onWriteFailure(final BleException exception) {
                        PSI_Debug.out(exception.getDescription());

                        if (exception.getDescription().equals("This device not connect!")) {
                            if (check_connext) {
                                check_connext = false;
                                Toast.makeText(context, "", Toast.LENGTH_LONG).show();
                            }
                        }
                    }

                });
        return true;
    }


    /**
     * Both DialogInterface methods only log. They do not close menuDialog; disbleshowDialog and
     * the more button do that.
     */
    @Override
    public void cancel() {
        PSI_Debug.out("cancel ");
    }

    @Override
    public void dismiss() {
        PSI_Debug.out("dismiss data");
    }

    /**
     * Context from the latest showDialog call. The listeners and callbacks read this field when
     * they fire, not when they are created.
     */
    private Context context;
    private ImageView button1;
    private ImageView button2;
    private ImageView button3;
    private ImageView button4;
    private ImageView button5;
    private ImageView button6;
    private ImageView button7;
    private ImageView button8;
    private ImageView button9;
    private ImageView button10;
    private ImageView button11;
    private ImageView button12;
    private ImageView button_play;
    private ImageView resolution_icon_;
    private ImageView info_icon_;

}
