/*
 * Lets the user edit or delete one saved stream link, loads its link and title from the
 * DataLinkCustom rows at index Confix.potition_adlink, and also acts as a BLE remote screen.
 * Saving, deleting and leaving with unsaved changes all go through a confirmation AlertDialog that
 * writes the row, or removes it, and then finishes the activity. onStart registers a broadcast
 * receiver and a BLE notify callback, and onStop unregisters that receiver, so the two must stay
 * paired. The floating button and the receiver pass a "POSITION" broadcast between them to open
 * the remote menu dialog and later close it.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.pridatia.cuttomview.HeaderActivity;
import com.pridatia.database.DataLinkCustom;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class MainActicityAddLinkDetail extends HeaderActivity implements DialogClickInterface, View.OnClickListener {
    private EditText name_vedio_1;
    private EditText  name_title;
    private   TextView   tvTitle;
    private   TextView  bb;
    private   ImageView  ibBack;
    private  LinearLayout  layoutBack;
    private Context context;
    /**
     * Gives access to the stored rows; each row is read as a map whose "col1" holds the link,
     * "col3" the title and "Code" the key passed to UpdateData and DeleteData.
     */
    private  DataLinkCustom databaseaddlink;
    private MovableFloatingActionButton floatingActionButton;
    private MyMainReceiver myMainReceiver;
    /**
     * Both menu dialogs stay null until the first "OPEN" broadcast arrives, and each later "OPEN"
     * creates them again.
     */
    private DialogReMoteMenu reMoteMenu=null;
    private DialogReMoteMenuNumber reMoteMenunumber=null;

    @Override
    protected void onDestroy() {
        // Dismisses any open dialog before the activity is torn down.
        Dialog_dismiss();
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        if (v.equals(ibBack) || v.equals(layoutBack) || v.equals(bb)) {
            // Leaves at once when neither the link nor the title differs from the stored row.
            if (databaseaddlink.SelectAllData().get(Confix.potition_adlink).get("col1").equals(name_vedio_1.getText().toString()) && databaseaddlink.SelectAllData().get(Confix.potition_adlink).get("col3").equals(name_title.getText().toString())) {
                finish();
            } else {
                // Edits are offered for saving only when the link field still contains "http".
                // Otherwise the activity closes and the edits are dropped without asking.
                if (name_vedio_1.getText().toString().contains("http")) {
                    String ms = "Confirm the save";
                    String title = "Do you want save this link ?";
                    String type = "UpdateData";
                    // DialogDataCheck is used rather than DialogData so that Cancel also leaves
                    // the screen instead of returning to the form.
                    DialogDataCheck(ms, title, type);
                } else {
                    finish();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_addlinkdetail);
        ibBack = (ImageView) findViewById(R.id.ibBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        layoutBack = (LinearLayout) findViewById(R.id.layoutBack);
        bb = (TextView) findViewById(R.id.bb);
        tvTitle.setText("Edit stream’s link");
        floatingActionButton=(MovableFloatingActionButton)findViewById(R.id.floatingAction);
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides itself until the receiver sees a broadcast other than "OPEN", which makes
                // it visible again.
                floatingActionButton.setVisibility(View.GONE);
                Intent intent = new Intent();
                intent.setAction(Confix.Type_Brod);
                intent.putExtra("POSITION", "OPEN");
                // Goes out through the application context and comes back to MyMainReceiver, which
                // is registered for the same Confix.Type_Brod action while the activity is
                // started.
                getApplicationContext().sendBroadcast(intent);
                Log.d("Test","MovableFloatingActionButton");

            }
        });
        bb.setOnClickListener(this);
        ibBack.setOnClickListener(this);
        layoutBack.setOnClickListener(this);
        databaseaddlink = new DataLinkCustom(this);
        name_vedio_1 = (EditText) findViewById(R.id.name_vedio_1);
        // Fills both fields from the stored row, so the back checks can tell whether anything was
        // edited.
        name_vedio_1.setText(databaseaddlink.SelectAllData().get(Confix.potition_adlink).get("col1"));
        name_title = (EditText) findViewById(R.id.name_title);
        name_title.setText(databaseaddlink.SelectAllData().get(Confix.potition_adlink).get("col3"));
        Button button_edite = (Button) findViewById(R.id.edite_link);
        button_edite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both conditions must hold: a 10-character entry fails even if it contains
                // "http", while any entry of 11 or more characters that contains "http" passes.
                if (name_vedio_1.getText().toString().length() > 10 && name_vedio_1.getText().toString().contains("http")) {
                    String ms = "Confirm the save";
                    String title = "Do you want save this link ?";
                    String type = "UpdateData";
                    DialogData(ms, title, type);
                } else {
                    Dialog.Alert(MainActicityAddLinkDetail.this, "");
                }

            }
        });

        Button button_delet = (Button) findViewById(R.id.delte_link);
        button_delet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ms = "Confirm the delete";
                String title = "Do you want delete this link ?";
                String type = "delete";
                DialogData(ms, title, type);
            }
        });
    }

    /**
     * Returns false when there is no active network, because getActiveNetworkInfo then gives null.
     * It also returns true while a connection is still being made.
     */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }
    @Override
    public void onBackPressed() {
        // Applies the same rules as the header back controls in onClick, so the system back key
        // and the on-screen back controls act alike.
        if (databaseaddlink.SelectAllData().get(Confix.potition_adlink).get("col1").equals(name_vedio_1.getText().toString()) && databaseaddlink.SelectAllData().get(Confix.potition_adlink).get("col3").equals(name_title.getText().toString())) {
            finish();
        } else {
            if (name_vedio_1.getText().toString().contains("http")) {
                String ms = "Confirm the save";
                String title = "Do you want save this link ?";
                String type = "UpdateData";
                DialogDataCheck(ms, title, type);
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
        // A new receiver is made on each start, and onStop unregisters it, so only one stays
        // registered at a time.
        myMainReceiver = new MyMainReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Confix.Type_Brod);
        registerReceiver(myMainReceiver, filter);
        // Subscribes to notifications from the logged-in device's characteristic for as long as
        // the activity is visible.
        BleManager.getInstance().notify(
                Confix.bleDevice_login,
                Confix.ServicegetUuid,
                Confix.getUuid,
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        // Each callback moves its work onto the UI thread, because the dialogs and
                        // toasts it touches must be used there.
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
                                PSI_Debug.out(HexUtil.formatHexString(data, true));
                                // Compares the packet as spaced hex text against fixed 20-byte
                                // patterns. Either of the first two patterns closes the open
                                // dialog and shows a long toast with its own message.
                                if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 01 5b 45 5d 00 00 00 00 00 00 00 00 00")){
                                    Dialog_dismiss();
                                    Toast.makeText(getApplicationContext(),"เชื่อมต่อ Youtube เรียบร้อย",Toast.LENGTH_LONG).show();
                                }else if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 02 01 5b 45 5d 00 00 00 00 00 00 00 00 00")){
                                    Dialog_dismiss();
                                    Toast.makeText(getApplicationContext(),"เชื่อมต่อ  Youtube ไม่ได้",Toast.LENGTH_LONG).show();
                                }else   if(HexUtil.formatHexString(data, true).equals("5b 53 5d 10 03 00 00 5b 45 5d 00 00 00 00 00 00 00 00 00 00")){
                                    // this packet is not logged a second time
                                }else{
                                    PSI_Debug.out(HexUtil.formatHexString(data, true));
                                }
                                PSI_Debug.out("" + HexUtil.formatHexString(data, true));
                            }
                        });
                    }
                });

    }


    @Override
    public void onClickPositiveButton(DialogInterface pDialog, int pDialogIntefier) {
        // Only the dialog identified by 0 reacts; other identifiers leave the dialog open.
        if (pDialogIntefier == 0) {
            pDialog.dismiss();
        }
    }
    @Override
    public void onClickNegativeButton(DialogInterface pDialog, int pDialogIntefier) {}

    private class MyMainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if (intent.getAction().equals(Confix.Type_Brod)) {
                // "OPEN" creates new menu dialogs and shows the main one. Any other value closes
                // both dialogs and brings back the floating button.
                if (intent.getStringExtra("POSITION").equals("OPEN")) {
                    reMoteMenu= new DialogReMoteMenu();
                    reMoteMenunumber= new DialogReMoteMenuNumber();
                    reMoteMenu.showDialog(MainActicityAddLinkDetail.this);
                }else{
                    reMoteMenunumber.disbleshowDialog();
                    reMoteMenu.disbleshowDialog();
                    floatingActionButton.setVisibility(View.VISIBLE);
                }

            }
        }
    }
    /**
     * Treats the bytes from the platform default charset as one positive number and prints it in
     * hex, so leading zero bytes are lost. A single "A" gives "41", but a line feed followed by
     * "A" gives "a41", not "0a41", and an empty string gives "0".
     */
    public static String toHexString(String arg) {

        return String.format("%x", new BigInteger(1, arg.getBytes()));

    }

    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        // Needs a focused view, because the keyboard is hidden through that view's window token;
        // with no focus it does nothing.
        if (inputMethodManager.isActive() && activity.getCurrentFocus()!=null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Handles both delete and update, depending on type. Cancel only closes the dialog and leaves
     * the user on the form.
     */
    private void DialogData(String ms, String title, final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActicityAddLinkDetail.this);
        builder.setMessage(title);
        builder.setTitle(ms);
        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (type.equals("delete")) {
                    // Deletes by the row's "Code" and closes the screen without asking for
                    // anything else.
                    databaseaddlink.DeleteData(databaseaddlink.SelectAllData().get(Confix.potition_adlink).get("Code"));
                    finish();
                } else {
                    // Stamps the edit with today's date as two-digit day, two-digit month and
                    // four-digit year joined by hyphens.
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                    Date date = new Date();
                    // Writes the link, the date and the title into the row found by "Code", and
                    // passes empty strings for the seven remaining columns.
                    databaseaddlink.UpdateData(
                            databaseaddlink.SelectAllData().get(Confix.potition_adlink).get("Code"),
                            name_vedio_1.getText().toString(),
                            sdf.format(date),
                            name_title.getText().toString(),
                            "",
                            "",
                            "",
                            "",
                            "",
                            "",
                            ""
                    );
                    finish();
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        // The buttons can be fetched only after show() has created the dialog's views, so they are
        // coloured after show().
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
    }

    /**
     * Used when leaving with unsaved changes: Confirm saves the same way as DialogData's update
     * path, and Cancel hides the keyboard and leaves without saving.
     */
    private void DialogDataCheck(String ms, String title, final String type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActicityAddLinkDetail.this);
        builder.setMessage(title);
        builder.setTitle(ms);
        builder.setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
                Date date = new Date();
                databaseaddlink.UpdateData(
                        databaseaddlink.SelectAllData().get(Confix.potition_adlink).get("Code"),
                        name_vedio_1.getText().toString(),
                        sdf.format(date),
                        name_title.getText().toString(),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        ""
                );
                finish();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                hideSoftKeyboard(MainActicityAddLinkDetail.this);
                finish();
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.WHITE);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.WHITE);
    }
    public void Dialog_dismissMoteMenu() {
        // Does nothing when no "OPEN" broadcast has created the menu yet.
        if(reMoteMenu!=null){ reMoteMenu.disbleshowDialog();}
    }
    @Override
    protected void onStop() {
        super.onStop();
        Dialog_dismissMoteMenu();
        // Pairs with the registration in onStart; an unregister with no matching register would
        // throw.
        unregisterReceiver(myMainReceiver);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A Mac value of "-" hides the floating remote button; any other value shows it.
        if(Confix.Mac.equals("-")){ floatingActionButton.setVisibility(View.GONE);
        }else{  floatingActionButton.setVisibility(View.VISIBLE);
        }
    }
}
