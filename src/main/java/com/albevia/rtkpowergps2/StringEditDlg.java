/*
 * Shows a one-line text edit dialog and replies through main_hq.SendMessageExtString, keyed by
 * dlgMsgID. Accept sends code 1 with the text, and Cancel or the back key sends code 0 with an
 * empty string. PrepareDialog must run before CreateDialog because it sets RetCode, which
 * CreateDialog parses. Captions arrive in a different order from the other dialogs: title, then
 * cancel, then accept.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.EditText;

public class StringEditDlg
	extends CustomAppDlg
{

EditText				EASTEdit;

	public StringEditDlg( Context hqContext, Context ctx )
	{
		super( hqContext, ctx );
	} //-StringEditDlg()

// closes the dialog when the native side sends "CLOSE"
public
void OnDataForDialog( String[] list )
{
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
	// Code 1 marks an accepted value; the cancel paths use 0.
	main_hq.SendMessageExtString( dlgMsgID, 1, msg );
	dlgLic.dismiss();
}//-Return()

public
void PrepareDialog( Message msg )
{
// For "12\tName\tCancel\tOK", RetCode is "12" and the third field is the Cancel caption; fewer
// than four fields throws ArrayIndexOutOfBoundsException.
String[] flist = ((String) msg.obj).split( "\t" );
Bundle list = new Bundle();

	RetCode = flist[ 0 ];
	list.putString( "Title", flist[ 1 ] );
	list.putString( "Cancel", flist[ 2 ] );
	list.putString( "Accept", flist[ 3 ] );

	// Removing the dialog first makes Android build it again with the new captions.
	main.removeDialog( EditAttributesActivity.DIALOG_EDITSTRING );
	main.showDialog( EditAttributesActivity.DIALOG_EDITSTRING, list );
}//-PrepareDialog()


public
AlertDialog CreateDialog( Bundle args )
{
	Args = args;
	EntryView = LayoutInflater.from( main ).inflate( R.layout.editstring, null );

	// A non-numeric RetCode throws NumberFormatException here.
	dlgMsgID = Integer.parseInt( RetCode );
	Updating = true;

	EASTEdit = (EditText) EntryView.findViewById( R.id.EASTEdit );  


	Args = args;

	dlgLic = new AlertDialog.Builder( main )
		.setNegativeButton( Args.getString( "Cancel"), new DialogInterface.OnClickListener() 
		{
			public void onClick( DialogInterface dialog, int whichButton )
			{
				main_hq.SendMessageExtString( dlgMsgID, 0, "" );
				// The back key, which can also close this cancelable dialog, sends the same
				// reply (see the cancel listener).
				dlgLic.dismiss();
			}
		} )
		.setOnCancelListener( new DialogInterface.OnCancelListener()
		{
			public void onCancel( DialogInterface dialog )
			{
				// Android calls this listener only on cancel and not on dismiss, so the Cancel
				// button's dismiss does not send a second reply.
				main_hq.SendMessageExtString( dlgMsgID, 0, "" );
			}
		} )
		.setPositiveButton( Args.getString( "Accept" ), new DialogInterface.OnClickListener() 
		{
			public void onClick( DialogInterface dialog, int whichButton )
			{
			String retv = EASTEdit.getText().toString();

				Return( retv );
			}
		} ).create();

	CU.BeginFormSerialization( EntryView, main_hq.GetAttributeFromFunction( dlgMsgID, 201 ) );
		
	CU.InitializeControl( EASTEdit );

	// The keyboard is forced open because the text field is the dialog's only input.
	dlgLic.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE );
	// Unlike the settings dialogs, this one can be closed with the back key, which goes through
	// the cancel listener.
	dlgLic.setCancelable( true );
	dlgLic.setIcon( R.drawable.edit_attribute );
	dlgLic.setView( EntryView );

	dlgLic.setTitle( Args.getString( "Title" ) );
	return dlgLic;
}//-CreateDialog()

} //-class StringEditDlg
