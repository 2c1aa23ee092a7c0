/*
 * Shows one saved stream link for editing, loading its URL and title from the DataLinkYoutube
 * store at row index Confix.potition_adlink, and lets the user update or delete that row through
 * confirmation dialogs. Leaving through the back controls compares the fields with the stored row
 * and, if they differ and the URL holds "http", asks whether to save before closing. Between
 * onStart and onStop a receiver for Confix.Type_Brod broadcasts opens or closes a remote menu
 * dialog, and BLE notifications from Confix.bleDevice_login are watched for packets that dismiss a
 * dialog. The floating button sends the "OPEN" broadcast that this receiver handles.
 */
package com.pridatia.psiremoteaec;

import DialogCreate.Dialog;
import DialogCreate.DialogReMoteMenu;
import DialogCreate.DialogReMoteMenuNumber;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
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

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.pridatia.cuttomview.HeaderActivity;
import com.pridatia.database.DataLinkYoutube;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class MainActicityAddLinkDetailYoutube extends HeaderActivity implements DialogClickInterface , View.OnClickListener
{
	private EditText name_vedio_1 , name_title ;
	private ImageView ibBack;
	private TextView tvTitle , bb;
	private LinearLayout layoutBack;
	private boolean check_connext = true  ;
	/**
	 * Created anew in each onStart and unregistered in onStop, so every registration is paired
	 * with one start/stop cycle.
	 */
	private MyMainReceiver myMainReceiver;
	/**
	 * Every read goes through SelectAllData() indexed by Confix.potition_adlink; rows are maps
	 * keyed "col1" for the URL, "col3" for the title and "Code" for the key passed to update and
	 * delete.
	 */
	private  DataLinkYoutube databaseaddlink ;
	private MovableFloatingActionButton floatingActionButton;
	private byte[] writeValue = null;
	private int count_write = 0;
	private ArrayList<byte[]> commandList = new ArrayList<byte[]>();
	private boolean check_write = false;
	private ArrayList<Byte> sendbyte = new ArrayList<>();
	/**
	 * Null until the receiver handles an "OPEN" broadcast, which builds both menus;
	 * Dialog_dismissMoteMenu checks for the null case.
	 */
	private DialogReMoteMenu reMoteMenu = null;
	private DialogReMoteMenuNumber reMoteMenunumber = null;
	@Override
	protected void onDestroy()
	{
		Dialog_dismiss();
		super.onDestroy();
	}

	@Override
	public void onClick( View v )
		{
			// The three back controls share this path, which matches onBackPressed apart from the
			// prompt text.
			if( v.equals( ibBack ) || v.equals( layoutBack ) || v.equals( bb ) )
			{
				// Unchanged means both the URL ("col1") and the title ("col3") equal the stored
				// row exactly; a stored title "News" against a field holding "News " counts as
				// changed and leads to the save prompt.
				if( databaseaddlink.SelectAllData().get( Confix.potition_adlink ).get( "col1" ).equals( name_vedio_1.getText().toString() )  && databaseaddlink.SelectAllData().get( Confix.potition_adlink ).get( "col3" ).equals( name_title.getText().toString() ) )
				{
					finish();
				}
				else
				{
					// A changed URL without "http" is dropped by closing with no prompt; both
					// buttons of the DialogDataCheck prompt also close the screen.
					if( name_vedio_1.getText().toString().contains("http") ||  name_vedio_1.getText().toString().contains("https") )
					{
						DialogDataCheck( "ยืนยันการบันทึก" ,  "คุณต้องการแก้ไขลิงก์นี้?" , "UpdateData"  );
					}
					else
					{
						finish();
					}
				}
			}
		}

	@Override
	public void onCreate( Bundle savedInstanceState )
		 {
			super.onCreate( savedInstanceState );
			setContentView( R.layout.activity_main_addlinkdetail );
			 ibBack = ( ImageView ) findViewById( R.id.ibBack );
		tvTitle = ( TextView ) findViewById( R.id.tvTitle );
		layoutBack = ( LinearLayout ) findViewById( R.id.layoutBack );
		bb= ( TextView ) findViewById( R.id.bb );
		tvTitle.setText( "Edit stream’s link"  );
		bb.setOnClickListener( this );
		ibBack.setOnClickListener( this );
		layoutBack.setOnClickListener( this );
		databaseaddlink = new DataLinkYoutube( this );
		// The button hides itself and broadcasts POSITION=OPEN on the application context;
		// MyMainReceiver, registered in onStart, reacts by showing the remote menu, and any other
		// POSITION makes the button visible again.
		floatingActionButton = ( MovableFloatingActionButton ) findViewById(R.id.floatingAction);
		floatingActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			floatingActionButton.setVisibility( View.GONE );
				Intent intent = new Intent();
				intent.setAction( Confix.Type_Brod );
				intent.putExtra( "POSITION" , "OPEN"  );
				getApplicationContext().sendBroadcast( intent  );
				Log.d("Test" ,  "MovableFloatingActionButton" );
			}
		});
		name_vedio_1 = ( EditText ) findViewById( R.id.name_vedio_1 );
		// The URL field cannot take focus, so keyboard input goes to the title field while the URL
		// still shows the stored value.
		name_vedio_1.setFocusable( false );
			// Confix.potition_adlink must lie within the list returned by SelectAllData, otherwise
			// get throws IndexOutOfBoundsException and the screen fails to open.
			name_vedio_1.setText( databaseaddlink.SelectAllData().get( Confix.potition_adlink ).get( "col1" ) );
			name_title = ( EditText ) findViewById( R.id.name_title );
		name_title.setText( databaseaddlink.SelectAllData().get( Confix.potition_adlink ).get( "col3" )  );
			Button edite_link = ( Button ) findViewById( R.id.edite_link );
			edite_link.setOnClickListener(
					new View.OnClickListener()
						{
							@Override
							public void onClick( View v )
								{
									if( ( name_vedio_1.getText().toString().length() > 10 && name_vedio_1.getText().toString().contains("http") ||  name_vedio_1.getText().toString().contains("https") ) )
										{
											// Save is offered only when the URL passes the check;
											// otherwise Dialog.Alert is called with an empty
											// string and nothing is written.
											DialogData( "Confirm the save"  , "Do you want save this link ?" , "UpdateData"  );
										}
									else
										{
											Dialog.Alert( MainActicityAddLinkDetailYoutube.this , "" );
										}
								}
						}
			);
		Button delte_link = ( Button ) findViewById( R.id.delte_link );
		delte_link.setOnClickListener(
				new View.OnClickListener()
					{
						@Override
						public void onClick( View v )
							{
								// The row is removed by its "Code" only after Confirm is pressed
								// in the dialog built by DialogData.
								DialogData( "Confirm the delete"  , "Do you want delete this link ?" , "delete"  );
							}
					}
		);

	}

	/**
	 * Returns false when there is no active network, and true only when the active network is
	 * connected or connecting.
	 */
	public boolean isOnline()
		 {
			ConnectivityManager cm = ( ConnectivityManager ) getApplication().getSystemService( Context.CONNECTIVITY_SERVICE );
			return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
		}

	@Override
	public void onBackPressed()
		 {
			// super.onBackPressed is not called, so the activity closes only through finish() in
			// these branches or through the buttons of the save prompt.
			if( databaseaddlink.SelectAllData().get( Confix.potition_adlink ).get( "col1" ).equals( name_vedio_1.getText().toString() )  && databaseaddlink.SelectAllData().get( Confix.potition_adlink ).get( "col3" ).equals( name_title.getText().toString() ) )
				{
					finish();
				}
			else
				{
					if( name_vedio_1.getText().toString().contains("http") ||  name_vedio_1.getText().toString().contains("https") )
						{
							DialogDataCheck( "Confirm the save" , "Do you want save this link ?" , "UpdateData" );
						}
					else
						{
							finish();
						}
				}
			;
		}

	@Override
	protected void onPause()
		 {
			super.onPause();
		}
	@Override
	protected void onStart()
		 {
			super.onStart();
			myMainReceiver = new MyMainReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Confix.Type_Brod);
			registerReceiver( myMainReceiver, filter);
			// Subscribes to the characteristic Confix.getUuid of service Confix.ServicegetUuid;
			// each callback is posted to the UI thread with runOnUiThread before it logs or
			// touches dialogs.
			BleManager.getInstance().notify(
					Confix.bleDevice_login,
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
									PSI_Debug.out(HexUtil.formatHexString(data, true));
									// Packets are compared as the text from
									// HexUtil.formatHexString(data, true), so the match is exact
									// on spacing and letter case; two packets call Dialog_dismiss,
									// a third is matched and ignored, and any other is logged,
									// after which every packet is logged once more.
									if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 01 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
										Dialog_dismiss();
									} else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 05 00 02 01 5b 45 5d 00 00 00 00 00 00 00 00 00")) {
										Dialog_dismiss();
									} else if (HexUtil.formatHexString(data, true).equals("5b 53 5d 10 03 00 00 5b 45 5d 00 00 00 00 00 00 00 00 00 00")) {

									} else {
										PSI_Debug.out(HexUtil.formatHexString(data, true) );

									}

									PSI_Debug.out("" + HexUtil.formatHexString(data, true));

								}
							});
						}
					});
			check_connext = true;
		}

	@Override
	public void onClickPositiveButton( DialogInterface pDialog , int pDialogIntefier )
		 {
			// Only identifier 0 dismisses the dialog; any other identifier leaves it open.
			if( pDialogIntefier == 0 )
				{
					AnimationUtils.loadAnimation( this , R.anim.slide_up );
					pDialog.dismiss();
				}
		}

	@Override
	public void onClickNegativeButton( DialogInterface pDialog , int pDialogIntefier )
		 {
		}

	/**
	 * The window token comes from the focused view, so the keyboard is hidden only when the input
	 * manager is active and some view has focus; otherwise nothing happens.
	 */
	public static void hideSoftKeyboard( Activity activity )
		 {
			InputMethodManager inputMethodManager = ( InputMethodManager ) activity.getSystemService( Activity.INPUT_METHOD_SERVICE );
			if( inputMethodManager.isActive()&& activity.getCurrentFocus() != null )
				{
					inputMethodManager.hideSoftInputFromWindow( activity.getCurrentFocus().getWindowToken(), 0 );
				}
		}

	/**
	 * ms becomes the dialog title and title becomes its message. Type "delete" removes the row;
	 * any other type updates it with the URL, today's date as day-month-year joined by dashes, the
	 * title and seven empty strings, and either action then closes the screen.
	 */
	private void DialogData( String ms , String title , final String type )
		 {
			AlertDialog.Builder builder = new AlertDialog.Builder( this );
			builder.setMessage( title );
			builder.setTitle( ms );
			builder.setPositiveButton( "Confirm" , new DialogInterface.OnClickListener()
				 {
					public void onClick( DialogInterface dialog , int id )
						 {
							if( type.equals( "delete" ) )
								{
									databaseaddlink.DeleteData( databaseaddlink.SelectAllData().get( Confix.potition_adlink ).get( "Code" ) );
									finish();
								}
							else
								{
									SimpleDateFormat sdf = new SimpleDateFormat( "dd-MM-yyyy" );
									Date currentDate = new Date();
									databaseaddlink.UpdateData( databaseaddlink.SelectAllData().get( Confix.potition_adlink ).get( "Code" ) , name_vedio_1.getText().toString() , sdf.format( currentDate ) , name_title.getText().toString() , "" , "" , "" , "" , "" , "" , "" );
									finish();
								}
						}
				}
					);
			builder.setNegativeButton( "Cancel" , new DialogInterface.OnClickListener()
				 {
					public void onClick( DialogInterface dialog , int which )
						 {
							dialog.dismiss();
						}
				}
					);
			AlertDialog dialog = builder.create();
			dialog.show();
			// getButton returns the buttons only once the dialog is shown, which is why the white
			// text colour is set after show().
			dialog.getButton( AlertDialog.BUTTON_NEGATIVE ).setTextColor( Color.WHITE );
			dialog.getButton( AlertDialog.BUTTON_POSITIVE ).setTextColor( Color.WHITE );
		}
	/**
	 * Unlike DialogData, type is not read: Confirm always saves the current fields and closes, and
	 * Cancel closes without saving.
	 */
	private void DialogDataCheck( String ms , String title , final String type )
		 {
			AlertDialog.Builder builder = new AlertDialog.Builder( this );
			builder.setMessage( title );
			builder.setTitle( ms );
			builder.setPositiveButton( "Confirm" , new DialogInterface.OnClickListener()
				 {
					public void onClick( DialogInterface dialog , int id )
						 {
								SimpleDateFormat sdf = new SimpleDateFormat( "dd-MM-yyyy" );
								Date currentDate = new Date();
								databaseaddlink.UpdateData( databaseaddlink.SelectAllData().get( Confix.potition_adlink ).get( "Code" ) , name_vedio_1.getText().toString() , sdf.format( currentDate ) , name_title.getText().toString() , "" , "" , "" , "" , "" , "" , "" );
							finish();
							}
				}
					);
			builder.setNegativeButton( "Cancel" , new DialogInterface.OnClickListener()
				 {
					public void onClick( DialogInterface dialog , int which )
						 {
							// Hides the keyboard while this activity still has the focused view,
							// then finishes.
							hideSoftKeyboard( MainActicityAddLinkDetailYoutube.this );
							finish();
							dialog.dismiss();
						}
				}
					);
			AlertDialog dialog = builder.create();
			dialog.show();
			dialog.getButton( AlertDialog.BUTTON_NEGATIVE ).setTextColor( Color.WHITE );
			dialog.getButton( AlertDialog.BUTTON_POSITIVE ).setTextColor( Color.WHITE );
		}
	/**
	 * Closes only the main remote menu; the number menu is closed by the receiver's non-"OPEN"
	 * branch.
	 */
	public void Dialog_dismissMoteMenu()
		 {
			if( reMoteMenu != null )
				{
					reMoteMenu.disbleshowDialog();
				}
		}
	@Override
	protected void onStop()
		 {
			super.onStop();
			Dialog_dismissMoteMenu();
			// Unregisters the receiver registered in onStart; the pairing matters because
			// unregistering a receiver that is not registered throws IllegalArgumentException.
			unregisterReceiver( myMainReceiver );
		}
	private class MyMainReceiver extends BroadcastReceiver
		{
			@Override
			public void onReceive( final Context context , Intent intent )
				 {
					// Each "OPEN" builds fresh menu objects and replaces the previous references;
					// any other POSITION value closes both menus and shows the floating button.
					if( intent.getAction().equals( Confix.Type_Brod ) )
						 {
							if( intent.getStringExtra( "POSITION" ).equals( "OPEN" ) )
								{
									reMoteMenu = new DialogReMoteMenu(  );
									reMoteMenunumber = new DialogReMoteMenuNumber(  );
									reMoteMenu.showDialog( MainActicityAddLinkDetailYoutube.this );
								}
							else
								{
									reMoteMenunumber.disbleshowDialog();
									reMoteMenu.disbleshowDialog();
									floatingActionButton.setVisibility( View.VISIBLE );
								}
						}
				}
		}

	@Override
	protected void onResume()
		 {
			super.onResume();
			// Re-evaluated on every resume, so a known Confix.Mac makes the floating button
			// visible again even after a click hid it; the value "-" keeps it hidden.
			if( Confix.Mac.equals( "-" ) )
				{
					floatingActionButton.setVisibility( View.GONE );
				}
			else
				{
					floatingActionButton.setVisibility( View.VISIBLE );
				}
		}
}
