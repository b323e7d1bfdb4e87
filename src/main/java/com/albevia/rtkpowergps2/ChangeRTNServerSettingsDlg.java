/*
 * Edits a server connection profile: profile name, host, port, protocol, login, password, stream,
 * method, position options and a connection reset. Lists, current values and saved field values
 * all come from Main, keyed by dlgMsgID. CU restores the controls from a serialized string, and
 * Accept serializes them back in a fixed order to Main under RetCode. While the dialog is showing,
 * OnDataForDialog lets the other side close it or fill the profile, host and port. The Updating
 * flag keeps the spinner listeners from reporting back while the code itself refills the lists.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

public class ChangeRTNServerSettingsDlg extends AppDlg
{
/**
 * Replaced on every UpdateStreamsList call.
 */
TArrayResult listStreams;

TextView RTNSProfileCaption;
EditText RTNSProfile;
TextView RTNSHostCaption;
EditText RTNSHost;
TextView RTNSPortCaption;
EditText RTNSPort;
TextView RTNSProtocolCaption;
Spinner RTNSProtocol;
TextView RTNSLoginCaption;
EditText RTNSLogin;
TextView RTNSPasswordCaption;
EditText RTNSPassword;
TextView RTNSServiceCaption;
Spinner RTNSService;
TextView RTNSSMethodCaption;
Spinner RTNSSMethod;
Button RTNSButton1;
Button RTNSButton2;
Button RTNSTemplate;
TextView RTNSPassPosCaption;
CheckBox RTNSPos1;
CheckBox RTNSPos1B;
CheckBox RTNSPos2;
TextView RTNSBLCaption;
EditText RTNSConstPosB;
EditText RTNSConstPosL;
CheckBox RTNSPos3;
CheckBox RTNSResetConn;
CheckBox RTNSAlt;
TextView RTNSInfoPos;
TextView RTNSLastPassedPosCaption;
TextView RTNSLastPassedPosB;
TextView RTNSLastPassedPosL;
LinearLayout RTNSGroupNTRIP;

/**
 * While true, the protocol listener skips UpdateWindowSize and the service listener skips writing
 * attribute 2 back to Main.
 */
boolean Updating=false;

public ChangeRTNServerSettingsDlg(Context ctx)
{
super(ctx);
// This ID is passed to every CreateList, GetAttributeFromFunction and SetAttributeForFunction call
// for this dialog.
dlgMsgID=-1387266045;
}
public void OnDataForDialog(String []list)
{
	// list[1] holds the command and list[2] the FILL payload. Messages that arrive before the
	// dialog exists, or after it is dismissed, are ignored.
	if ((dlgLic!=null)&&(dlgLic.isShowing()))
	{
	if (list[1].equals("CLOSE")) dlgLic.dismiss();
	if (list[1].equals("FILL")) //wypelnianie z profilu
		{
		FillFields(list[2]);
		}
	   }
}
public void FillFields(String outdata)
{
String[] flist;
// outdata needs at least three ';'-separated fields, profile;host;port. For example "A;h;2101"
// fills the three fields. The protocol is then reset to the first entry.
flist=outdata.split(";");
RTNSProfile.setText(flist[0]);
RTNSHost.setText(flist[1]);
RTNSPort.setText(flist[2]);
RTNSProtocol.setSelection(0);
}
@Override
public View GetViewByName(String name)
{
// Only the template button can be looked up by name; any other name returns null.
return (name.equals("RTNSTemplate"))?RTNSTemplate:null;
}

public void UpdateWindowSize()
{
// Protocol position 1 hides the NTRIP group, and every other position shows it.
if (RTNSProtocol.getSelectedItemPosition()==1)
	{
	RTNSGroupNTRIP.setVisibility(View.GONE);
	}
else
	{
	RTNSGroupNTRIP.setVisibility(View.VISIBLE);
	}
}

public void UpdateStreamsList()
{
// updset records whether this call set the flag, so a call made while Updating is already true
// leaves it set for the outer caller.
boolean updset=false;
if (!Updating)
	{
	updset=true;
	Updating=true;
	}
listStreams=null;
listStreams=main.CreateList(dlgMsgID,2);
// Attribute 102 names the stream to preselect in the refilled list.
String currentStream=main.GetAttributeFromFunction(dlgMsgID,102);
main.FillComboBoxList(RTNSService,listStreams,currentStream);
if (updset) Updating=false;
}
public void PrepareDialog(Message msg)
{
Bundle list;
String[] flist;
// msg.obj needs at least four tab-separated fields. removeDialog forces CreateDialog to run again
// with this Bundle.
flist=(((String)msg.obj)).split("\t");
list=new Bundle();
list.putString("Code",flist[0]);
list.putString("Title",flist[1]);
list.putString("Accept",flist[2]);
list.putString("Cancel",flist[3]);
main.removeDialog(2029);
main.showDialog(2029,list);
}
public AlertDialog CreateDialog(Bundle args)
{
TArrayResult listProtocols;
TArrayResult listMethods;

this.Args=args;
EntryView=LayoutInflater.from(main).inflate(R.layout.rtnserversettings,null);
RetCode=args.getString("Code");

RTNSProfileCaption=(TextView)EntryView.findViewById(R.id.RTNSProfileCaption);
RTNSProfile=(EditText)EntryView.findViewById(R.id.RTNSProfile);

RTNSHostCaption=(TextView)EntryView.findViewById(R.id.RTNSHostCaption);
RTNSHost=(EditText)EntryView.findViewById(R.id.RTNSHost);
RTNSPortCaption=(TextView)EntryView.findViewById(R.id.RTNSPortCaption);
RTNSPort=(EditText)EntryView.findViewById(R.id.RTNSPort);
RTNSProtocolCaption=(TextView)EntryView.findViewById(R.id.RTNSProtocolCaption);
RTNSProtocol=(Spinner)EntryView.findViewById(R.id.RTNSProtocol);
RTNSGroupNTRIP=(LinearLayout)EntryView.findViewById(R.id.RTNSGroupNTRIP);
RTNSLoginCaption=(TextView)EntryView.findViewById(R.id.RTNSLoginCaption);
RTNSLogin=(EditText)EntryView.findViewById(R.id.RTNSLogin);
RTNSPasswordCaption=(TextView)EntryView.findViewById(R.id.RTNSPasswordCaption);
RTNSPassword=(EditText)EntryView.findViewById(R.id.RTNSPassword);
RTNSServiceCaption=(TextView)EntryView.findViewById(R.id.RTNSServiceCaption);
RTNSService=(Spinner)EntryView.findViewById(R.id.RTNSService);
RTNSSMethodCaption=(TextView)EntryView.findViewById(R.id.RTNSSMethodCaption);
RTNSSMethod=(Spinner)EntryView.findViewById(R.id.RTNSMethod);
RTNSButton1=(Button)EntryView.findViewById(R.id.RTNSButton1);
RTNSButton2=(Button)EntryView.findViewById(R.id.RTNSButton2);
RTNSTemplate=(Button)EntryView.findViewById(R.id.RTNSTemplate);
RTNSPassPosCaption=(TextView)EntryView.findViewById(R.id.RTNSPassPosCaption);
RTNSPos1=(CheckBox)EntryView.findViewById(R.id.RTNSPos1);
RTNSPos1B=(CheckBox)EntryView.findViewById(R.id.RTNSPos1B);
RTNSPos2=(CheckBox)EntryView.findViewById(R.id.RTNSPos2);
RTNSBLCaption=(TextView)EntryView.findViewById(R.id.RTNSBLCaption);
RTNSConstPosB=(EditText)EntryView.findViewById(R.id.RTNSConstPosB);
RTNSConstPosL=(EditText)EntryView.findViewById(R.id.RTNSConstPosL);
RTNSPos3=(CheckBox)EntryView.findViewById(R.id.RTNSPos3);
RTNSResetConn=(CheckBox)EntryView.findViewById(R.id.RTNSResetConn);
RTNSAlt=(CheckBox)EntryView.findViewById(R.id.RTNSAlt);
RTNSInfoPos=(TextView)EntryView.findViewById(R.id.RTNSInfoPos);
RTNSLastPassedPosCaption=(TextView)EntryView.findViewById(R.id.RTNSLastPassedPosCaption);
RTNSLastPassedPosB=(TextView)EntryView.findViewById(R.id.RTNSLastPassedPosB);
RTNSLastPassedPosL=(TextView)EntryView.findViewById(R.id.RTNSLastPassedPosL);

RTNSProtocol.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
{
public void onItemSelected(AdapterView<?>parent,View view,int position,long id){if (!Updating) UpdateWindowSize();}
public void onNothingSelected(AdapterView<?>parent) {}
});

RTNSService.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
{
public void onItemSelected(AdapterView<?>parent,View view,int position,long id){
// Sends the new stream position to Main as soon as it changes, not only on Accept.
if (!Updating) main.SetAttributeForFunction(dlgMsgID,2,Integer.toString(RTNSService.getSelectedItemPosition()));
}
public void onNothingSelected(AdapterView<?>parent) {}
});

RTNSButton1.setOnClickListener(new View.OnClickListener()
{
public void onClick(View v)
{
String url=RTNSHost.getText().toString()+":"+RTNSPort.getText().toString();
if (!url.contains("http")) url="http://"+url;
try {
String retm=main.HTTP_Get(url);
main.SetAttributeForFunction(dlgMsgID,2000,retm);
} catch (Exception e) {main.ShowMessage(main.getResources().getString(R.string.err_msg_serv_not_responding),main.getResources().getString(R.string.error));}
UpdateStreamsList();
}
});
RTNSButton2.setOnClickListener(new View.OnClickListener()
{
public void onClick(View v)
{
// Shows the text of attribute 1000 in a message with an empty title.
String msg=main.GetAttributeFromFunction(dlgMsgID,1000);
main.ShowMessage(msg,"");
}
});
RTNSTemplate.setOnClickListener(new View.OnClickListener()
{
public void onClick(View v)
{
main.SetAttributeForFunction(dlgMsgID,5000,"*");
}
});

// The protocol and method spinners are filled, with "0" preselected, before CU restores saved
// values into them.
listProtocols=main.CreateList(dlgMsgID,3);
main.FillComboBoxList(RTNSProtocol,listProtocols,"0");
listMethods=main.CreateList(dlgMsgID,4);
main.FillComboBoxList(RTNSSMethod,listMethods,"0");

// Attribute 201 supplies the saved field string. BeginFormSerialization receives it before the
// controls are initialized one by one.
String fields=main.GetAttributeFromFunction(dlgMsgID,201);
CU.BeginFormSerialization(EntryView,fields);
CU.InitializeControl(RTNSProfile,RTNSProfileCaption);
CU.InitializeControl(RTNSHost,RTNSHostCaption);
CU.InitializeControl(RTNSPort,RTNSPortCaption);
CU.InitializeControl(RTNSLogin,RTNSLoginCaption);
CU.InitializeControl(RTNSPassword,RTNSPasswordCaption);
CU.InitializeControl(RTNSConstPosB);
CU.InitializeControl(RTNSConstPosL);
CU.InitializeControl(RTNSLastPassedPosB);
CU.InitializeControl(RTNSLastPassedPosL);
CU.InitializeControl(RTNSPos1);
CU.InitializeControl(RTNSPos1B);
CU.InitializeControl(RTNSPos2);
CU.InitializeControl(RTNSPos3);
CU.InitializeControl(RTNSResetConn);
CU.InitializeControl(RTNSAlt);
CU.InitializeControl(RTNSProtocol,RTNSProtocolCaption);
CU.InitializeControl(RTNSService,RTNSServiceCaption);
CU.InitializeControlList(RTNSSMethod,listMethods);
CU.InitializeControl(RTNSSMethodCaption);
CU.InitializeControl(RTNSPassPosCaption);

// Runs after the protocol spinner is restored, so the NTRIP group's visibility matches the
// restored protocol.
UpdateStreamsList();
UpdateWindowSize();

dlgLic=new AlertDialog.Builder(main)
.setNegativeButton(args.getString("Cancel"),new DialogInterface.OnClickListener()
{
public void onClick(DialogInterface dialog,int whichButton)
{
main.SetNativeDataString(RetCode,"");
dialog.dismiss();
}
})

.setPositiveButton(args.getString("Accept"),new DialogInterface.OnClickListener()
{
public void onClick(DialogInterface dialog,int whichButton)
{
// The order of these calls is the field order of the result string. The last-passed position
// fields are shown but not included.
String retv="";
retv+=CU.SerializeControl(RTNSProfile);
retv+=CU.SerializeControl(RTNSHost);
retv+=CU.SerializeControl(RTNSPort);
retv+=CU.SerializeControl(RTNSProtocol);
retv+=CU.SerializeControl(RTNSLogin);
retv+=CU.SerializeControl(RTNSPassword);
retv+=CU.SerializeControl(RTNSService);
retv+=CU.SerializeControl(RTNSSMethod);
retv+=CU.SerializeControl(RTNSPos1);
retv+=CU.SerializeControl(RTNSPos1B);
retv+=CU.SerializeControl(RTNSPos2);
retv+=CU.SerializeControl(RTNSPos3);
retv+=CU.SerializeControl(RTNSConstPosB);
retv+=CU.SerializeControl(RTNSConstPosL);
retv+=CU.SerializeControl(RTNSResetConn);
retv+=CU.SerializeControl(RTNSAlt);
main.SetNativeDataString(RetCode,retv);
dialog.dismiss();
}
}).create();

// Keeps the soft keyboard hidden when the dialog opens.
dlgLic.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
// The dialog can only be closed by its buttons or by a CLOSE message. A CLOSE message dismisses it
// without writing any result.
dlgLic.setCancelable(false);
dlgLic.setIcon(R.drawable.options_icon);
dlgLic.setView(EntryView);
dlgLic.setTitle(args.getString("Title"));
return dlgLic;
}
}
