/*
 * Shows a login and password dialog and returns what the user typed. PrepareDialog splits a
 * tab-separated message: the reply code goes into RetCode and the captions go into a Bundle for
 * dialog 2041. CreateDialog reads that Bundle and parses RetCode into dlgMsgID, so PrepareDialog
 * must run first. Accept sends the serialized credentials back under RetCode, and Cancel sends an
 * empty string. Check passes the credentials as attribute 1000 and leaves the dialog open.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class SetupRTK24Dlg
	extends AppDlg
{
EditText				R24Login;
TextView				R24LoginCaption;
EditText				R24Pass;
TextView				R24PassCaption;
Button					STRCheck;

	public SetupRTK24Dlg( Context ctx )
	{
		super( ctx );
	} //-SetupRTK24Dlg()

// closes the dialog when the native side sends "CLOSE"
public
void OnDataForDialog( String[] list )
{
	// Messages that arrive while no dialog is showing are ignored; list must hold at least two
	// elements, and any command other than "CLOSE" does nothing.
	if( dlgLic != null && dlgLic.isShowing() )
	{
		if( list[ 1 ].equals( "CLOSE" ) )
		{
			dlgLic.dismiss();
		}
	}
}//-OnDataForDialog()

public
void Return( String msg )
{
	// Replies under the same RetCode that the buttons use, then closes the dialog.
	main.SetNativeDataString( RetCode, msg );
	dlgLic.dismiss();
}//-Return()

public
void PrepareDialog( Message msg )
{
// For "7\tLogin\tOK\tCancel\tCheck", RetCode becomes "7" and the next four fields become the
// captions; fewer than five fields throws ArrayIndexOutOfBoundsException.
String[] flist = ((String) msg.obj).split( "\t" );
Bundle list = new Bundle();

	RetCode = flist[ 0 ];
	list.putString( "Title", flist[ 1 ] );
	list.putString( "Accept", flist[ 2 ] );
	list.putString( "Cancel", flist[ 3 ] );
	list.putString( "Check", flist[ 4 ] );

	// Removing the dialog first makes Android build it again with the new Bundle instead of
	// showing the cached one.
	main.removeDialog( 2041 );
	main.showDialog( 2041, list );
}//-PrepareDialog()


public
String SerializeCredentials()
{
String retv = "";

	// Login comes first and password second, the order in which both Accept and Check send them.
	retv = retv + CU.SerializeControl( R24Login );  
	retv = retv + CU.SerializeControl( R24Pass );  
	
	return retv;
}//-SerializeCredentials()


public
AlertDialog CreateDialog( Bundle args )
{
	Args = args;
	EntryView = LayoutInflater.from( main ).inflate( R.layout.setuprtk24, null );

	// RetCode must be numeric; otherwise NumberFormatException is thrown before the dialog is
	// built.
	dlgMsgID = Integer.parseInt( RetCode );
	Updating = true;

	R24LoginCaption = (TextView) EntryView.findViewById( R.id.R24LoginCaption );  
	R24Login = (EditText) EntryView.findViewById( R.id.R24Login );  
	R24PassCaption = (TextView) EntryView.findViewById( R.id.R24PassCaption );  
	R24Pass = (EditText) EntryView.findViewById( R.id.R24Pass );  

	STRCheck = (Button) EntryView.findViewById( R.id.STRCheck );  
	STRCheck.setText( Args.getString( "Check" ) );
	// Check sends the current entries but, unlike the Accept button, does not dismiss the dialog.
	STRCheck.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick( View arg0 )
			{
				String creds = SerializeCredentials();
				main.SetAttributeForFunction( dlgMsgID, 1000, creds );
			}//-onClick()
		} );

	Args = args;

	dlgLic = new AlertDialog.Builder( main )
		.setNegativeButton( Args.getString( "Cancel"), new DialogInterface.OnClickListener() 
		{
			public void onClick( DialogInterface dialog, int whichButton )
			{
				main.SetNativeDataString( RetCode, "" );
				dialog.dismiss();
			}
		} )
		.setPositiveButton( Args.getString( "Accept" ), new DialogInterface.OnClickListener() 
		{
			public void onClick( DialogInterface dialog, int whichButton )
			{
			String retv = SerializeCredentials();

				main.SetNativeDataString( RetCode, retv );
				dialog.dismiss();
			}
		} ).create();

	// Form data is taken from attribute 201 of the dialog's function, and the two fields are
	// initialized after it.
	CU.BeginFormSerialization( EntryView, main.GetAttributeFromFunction( dlgMsgID, 201 ) );
		
	CU.InitializeControl( R24Login );
	CU.InitializeControl( R24Pass );

	dlgLic.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
	// The back key cannot close the dialog, so it closes only through a button, a "CLOSE" message
	// or Return, and each button sends a reply.
	dlgLic.setCancelable( false );
	dlgLic.setIcon( R.drawable.options_icon );
	dlgLic.setView( EntryView );

	dlgLic.setTitle( Args.getString( "Title" ) );
	return dlgLic;
}//-CreateDialog()

} //-class SetupRTK24Dlg
