/*
 * Shows one saved stream link (the row at Confix.potition_adlink in DataLinkCustomDownload) so the
 * user can edit or delete it, and asks whether to save changed text when the user leaves with
 * Back. Every read takes the whole table from SelectAllData and indexes it by that position, so
 * the position must stay valid while the screen is open. Between onStart and onStop, a broadcast
 * receiver and a BLE notify subscription are active. The floating button and the receiver together
 * open and close a remote-menu dialog through the Confix.Type_Brod broadcast.
 */
package com.pridatia.psiremoteaec;

import DialogCreate.Dialog;
import DialogCreate.DialogReMoteMenu;
import DialogCreate.DialogReMoteMenuNumber;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.pridatia.cuttomview.HeaderActivity;
import com.pridatia.database.DataLinkCustomDownload;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MainActicityAddLinkDetaildownload extends HeaderActivity implements DialogClickInterface, View.OnClickListener {
    private ImageView ibBack;
    private TextView tvTitle, bb;
    private Context context;
    private LinearLayout tabmenu;
    private MovableFloatingActionButton floatingActionButton;
    private LinearLayout layoutBack;
    /**
     * Database helper for the link table; created in onCreate and used for every read, update and
     * delete on this screen.
     */
    private DataLinkCustomDownload databaseaddlink;
    private EditText name_vedio_1;
    TextView name_title;
    private MyMainReceiver myMainReceiver;
    /**
     * Stays null until an OPEN broadcast arrives; the receiver's close branch and
     * Dialog_dismissMoteMenu rely on it after that.
     */
    private DialogReMoteMenu reMoteMenu = null;
    private DialogReMoteMenuNumber reMoteMenunumber = null;

    @Override
    protected void onDestroy() {
        Dialog_dismiss();
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        if (view.equals(ibBack) || view.equals(bb)) {
            finish();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_addlinkdetaildownlaod);
        ibBack = (ImageView) findViewById(R.id.ibBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        layoutBack = (LinearLayout) findViewById(R.id.layoutBack);
        tabmenu = (LinearLayout) findViewById(R.id.tabmenu);
        bb = (TextView) findViewById(R.id.bb);
        tvTitle.setText("Edit stream’s link");
        // The floating button does not open the menu itself. It hides itself and sends an OPEN
        // broadcast, which MyMainReceiver picks up and turns into the remote-menu dialog.
        floatingActionButton = (MovableFloatingActionButton) findViewById(R.id.floatingAction);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatingActionButton.setVisibility(View.GONE);
                Intent it = new Intent();
                it.setAction(Confix.Type_Brod);
                it.putExtra("POSITION", "OPEN");
                getApplicationContext().sendBroadcast(it);
                Log.d("Test", "MovableFloatingActionButton");
            }
        });
        bb.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        layoutBack.setOnClickListener(this);

        databaseaddlink = new DataLinkCustomDownload(MainActicityAddLinkDetaildownload.this);
        tabmenu.setVisibility(View.GONE);
        name_vedio_1 = (EditText) findViewById(R.id.name_vedio_1);
        // Column col1 holds the link text and col3 the title; onBackPressed compares both columns
        // against these two views to tell whether anything changed.
        name_vedio_1.setText(databaseaddlink.SelectAllData().get(Confix.potition_adlink).get("col1"));
        name_title = (TextView) findViewById(R.id.name_title);
        name_title.setText(databaseaddlink.SelectAllData().get(Confix.potition_adlink).get("col3"));
        Button edit = (Button) findViewById(R.id.edite_link);
        // The edit button is hidden, so saving from this screen happens only through the Back-key
        // path in onBackPressed; the listener below is still wired.
        edit.setVisibility(View.GONE);
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (name_vedio_1.getText().toString().length() > 10 && name_vedio_1.getText().toString().contains("http")) {
                    DialogData("Confirm the save", "Do you want save this link ?", "UpdateData");
                } else {
                    Dialog.Alert(MainActicityAddLinkDetaildownload.this, "Check link");
                }
            }
        });
        Button delete = (Button) findViewById(R.id.delte_link);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogData("Confirm the delete", "Do you want delete this link ?", "delete");
            }
        });
    }

    /**
     * Returns true only when there is an active network that is connected or connecting; a null
     * active network gives false.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onBackPressed() {

        // If both the link and the title still match the stored row, the screen closes without
        // asking.
        if ((databaseaddlink.SelectAllData().get(Confix.potition_adlink).get("col1")).equals(name_vedio_1.getText().toString()) && (databaseaddlink.SelectAllData().get(Confix.potition_adlink).get("col3")).equals(name_title.getText().toString())) {
            finish();
        } else {
            // Changed text that contains "http" prompts for a save. Changed text without "http" is
            // dropped silently and the screen closes.
            if (name_vedio_1.getText().toString().contains("http")) {
                DialogDataCheck("Confirm the save", "Do you want save this link ?", "UpdateData");
            } else {
                finish();
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new receiver is created on every start; onStop unregisters this same instance, so the
        // two calls must stay paired.
        myMainReceiver = new MyMainReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Confix.Type_Brod);
        registerReceiver(myMainReceiver, filter);
        // Subscribes to notifications from the logged-in BLE device using the service and
        // characteristic UUIDs kept in Confix; each callback switches to the UI thread before
        // logging or touching dialogs.
        BleManager.getInstance().notify(Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PSI_Debug.out("notify success");
                            }
                        });
                    }

                    @Override
                    public void onNotifyFailure(final BleException exception) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PSI_Debug.out(exception.toString());
                            }
                        });
                    }

                    @Override
                    public void onCharacteristicChanged(final byte[] data) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Each notification is turned into a space-separated hex string
                                // and compared whole against fixed replies; only two of them close
                                // the dialog.
                                PSI_Debug.out(HexUtil.formatHexString(data, true));
                                // Specific device responses close the open dialog
                                if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                    Dialog_dismiss();
                                } else {
                                    if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 02 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
                                        Dialog_dismiss();
                                    } else {
                                        if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 03 00 00 5b 45 5d 00 00 00 00 00 00 00 00 00 00")) {
                                        } else {
                                            PSI_Debug.out(HexUtil.formatHexString(data, true));
                                        }
                                    }
                                }
                                PSI_Debug.out(HexUtil.formatHexString(data, true));
                            }
                        });
                    }
                });
    }

    @Override
    public void onClickPositiveButton(DialogInterface pDialog, int pDialogIntefier) {
        // Only dialog identifier 0 is handled here; other identifiers leave the dialog open.
        if (pDialogIntefier == 0) {
            AnimationUtils.loadAnimation(this, R.anim.slide_up);
            pDialog.dismiss();
        }
    }

    @Override
    public void onClickNegativeButton(DialogInterface pDialog, int pDialogIntefier) {

    }

    /**
     * Reads the string's bytes in the platform default charset as an unsigned big-endian number
     * and prints it in hex. For example, "AB" gives bytes 0x41 0x42 and the result "4142"; an
     * empty string gives zero, printed as "0".
     */
    public static String toHexString(String arg) {
        return String.format("%x", new BigInteger(1, arg.getBytes()));
    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Skips the call when no view has focus, because a window token is needed to hide the
        // keyboard.
        if (inputMethodManager.isActive() && activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    private class MyMainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals(Confix.Type_Brod)) {
                // OPEN builds new dialog objects and shows the remote menu. Any other POSITION
                // value closes both menus and shows the floating button again; that branch needs
                // an earlier OPEN to have created them.
                if (intent.getStringExtra("POSITION").equals("OPEN")) {
                    reMoteMenu = new DialogReMoteMenu();
                    reMoteMenunumber = new DialogReMoteMenuNumber();
                    reMoteMenu.showDialog(MainActicityAddLinkDetaildownload.this);
                } else {
                    reMoteMenunumber.disbleshowDialog();
                    reMoteMenu.disbleshowDialog();
                    floatingActionButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Builds a confirmation dialog whose Confirm action depends on type. "delete" removes the row
     * by its Code column; any other value saves the current link and title. Either way the
     * activity finishes.
     */
    private void DialogData(String ms, String title, final String type) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setMessage(title);
        builder.setTitle(ms);
        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (type.equals("delete")) {
                    databaseaddlink.DeleteData(databaseaddlink.SelectAllData().get(Confix.potition_adlink).get("Code"));
                    finish();
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    Date date = new Date();
                    // Updates the row found by Code with the edited link, today's date as
                    // two-digit day, two-digit month and four-digit year separated by dashes, and
                    // the title; the seven remaining columns are written as empty strings.
                    databaseaddlink.UpdateData(databaseaddlink.SelectAllData().get(Confix.potition_adlink).get("Code"), name_vedio_1.getText().toString(), sdf.format(date), name_title.getText().toString(), "", "", "", "", "", "", "");
                    finish();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
        // The buttons only exist after show(), so their colors are set afterwards.
        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(Color.WHITE);
        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.WHITE);
    }

    /**
     * Back-key variant of DialogData. It always saves on Confirm, and its Cancel also closes the
     * screen after hiding the keyboard, so both choices leave the activity.
     */
    private void DialogDataCheck(String ms, String title, final String type) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setMessage(title);
        builder.setTitle(ms);
        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                Date date = new Date();
                databaseaddlink.UpdateData(databaseaddlink.SelectAllData().get(Confix.potition_adlink).get("Code"), name_vedio_1.getText().toString(), sdf.format(date), name_title.getText().toString(), "", "", "", "", "", "", "");
                finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                hideSoftKeyboard(MainActicityAddLinkDetaildownload.this);
                finish();
                dialog.dismiss();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();

        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(Color.WHITE);
        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.WHITE);
    }

    /**
     * Closes the remote menu only if an OPEN broadcast has created it; before that the field is
     * null and nothing happens.
     */
    public void Dialog_dismissMoteMenu() {
        if (reMoteMenu != null) {
            reMoteMenu.disbleshowDialog();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes the menu before unregistering, because once unregistered the receiver can no
        // longer handle a close broadcast while the activity is stopped.
        Dialog_dismissMoteMenu();
        unregisterReceiver(myMainReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When Confix.Mac is "-", the floating button stays hidden, so the remote menu cannot be
        // opened from this screen.
        if (Confix.Mac.equals("-")) {
            floatingActionButton.setVisibility(View.GONE);
        } else {
            floatingActionButton.setVisibility(View.VISIBLE);
        }
    }
}
