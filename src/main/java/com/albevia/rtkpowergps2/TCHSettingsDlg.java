/*
 * Shows a settings dialog with two spinners, model and source, and returns the chosen pair.
 * PrepareDialog parses the code into dlgMsgID right away and also passes it in the Bundle as
 * "Code", which CreateDialog copies into RetCode. CreateDialog fills the spinners from
 * CreateSolidList attributes 101 and 102 and loads the form data from attribute 201. Accept sends
 * the serialized model and source under RetCode, and Cancel sends an empty string. Because
 * CreateDialog uses dlgMsgID for every request, PrepareDialog must run first.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

public class TCHSettingsDlg
	extends AppDlg
{

Spinner					TCHSModel;
TextView				TCHSModelCaption;

Spinner					TCHSSource;
TextView				TCHSSourceCaption;

Button					DMSScan;

boolean					Updating;

TArrayResult			listModels;
TArrayResult			listSources;
TArrayResult			listStreams;
/**
 * Source spinner icons; the constructor adds dev_bt and then dev_file, in that order.
 */
AppIconList				iconList = new AppIconList( main );

public
	TCHSettingsDlg( Context ctx )
	{
		super( ctx );
		iconList.AddIconFromResource( R.drawable.dev_bt );
		iconList.AddIconFromResource( R.drawable.dev_file );
	} //-TCHSettingsDlg()



public
void PrepareDialog( Message msg )
{
String[] flist = ((String) msg.obj).split( "\t" );
Bundle list = new Bundle();

	list.putString( "Code", flist[ 0 ] );
	// dlgMsgID is set here, unlike in the other dialogs, so it is already valid when CreateDialog
	// requests the lists; a non-numeric code throws before the dialog is shown.
	dlgMsgID = Integer.parseInt( flist[ 0 ] );  
	list.putString( "Title", flist[ 1 ] );
	list.putString( "Accept", flist[ 2 ] );
	list.putString( "Cancel", flist[ 3 ] );

	// Removing the dialog first makes Android build it again with the new Bundle.
	main.removeDialog( 2047 );
	main.showDialog( 2047, list );
}//-PrepareDialog()




public
AlertDialog CreateDialog( Bundle args )
{
	Args = args;
	// CU is given the context before any of its calls below.
	CU.AppContext = main;
	EntryView = LayoutInflater.from( main ).inflate( R.layout.tchsettings, null );

	RetCode = args.getString( "Code" );
	
	TCHSModelCaption = (TextView) EntryView.findViewById( R.id.TCHSModelCaption );  
	TCHSModel = (Spinner) EntryView.findViewById( R.id.TCHSModel );  
	TCHSSourceCaption = (TextView) EntryView.findViewById( R.id.TCHSSourceCaption );  
	TCHSSource = (Spinner) EntryView.findViewById( R.id.TCHSSource );  

	// Both listeners are empty, so changing a selection sends nothing; only Accept reads the
	// spinners.
	TCHSModel.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener ()  
		{
			@Override
			public
			void onItemSelected( AdapterView<?> parent, View view, int position, long id )
			{
			}
			  
			@Override
			public
			void onNothingSelected( AdapterView<?> parent )
			{
			}
		} );
	TCHSSource.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener ()  
		{
			@Override
			public
			void onItemSelected( AdapterView<?> parent, View view, int position, long id )
			{
			}//-onItemSelected()
			  
			@Override
			public void onNothingSelected( AdapterView<?> parent )
			{
			}
		} );

		// Both spinners are filled before form serialization begins, and the same list objects are
		// used later by InitializeControlList and by Accept.
		listModels = main.CreateSolidList( dlgMsgID, 101 );
		main.FillComboBoxList( TCHSModel, listModels );

		listSources = main.CreateSolidList( dlgMsgID, 102 );
		CU.FillIconComboBoxList( TCHSSource, listSources, iconList );

		String fields = main.GetAttributeFromFunction( dlgMsgID, 201 );

		CU.BeginFormSerialization( EntryView, fields );
		CU.InitializeControlList( listModels, TCHSModel, TCHSModelCaption );
		CU.InitializeControlList( listSources, TCHSSource, TCHSSourceCaption );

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
			String retv = "";

				// Model is serialized before source; the receiver gets them in this order.
				retv = retv + CU.SerializeControlList( listModels, TCHSModel );	
				retv = retv + CU.SerializeControlList( listSources, TCHSSource );	
				
				main.SetNativeDataString( RetCode, retv );
				dialog.dismiss();
			}
		} ).create();

	dlgLic.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
	// The back key cannot close the dialog, so it closes only through a button, and each button
	// sends a reply.
	dlgLic.setCancelable( false );
	dlgLic.setIcon( R.drawable.options_icon );
	dlgLic.setView( EntryView );

	dlgLic.setTitle( Args.getString( "Title" ) );
	return dlgLic;
}//-CreateDialog()

} //-class TCHSettingsDlg
