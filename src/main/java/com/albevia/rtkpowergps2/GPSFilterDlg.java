/*
 * Builds a modal three-tab settings dialog of checkbox-and-number filter controls and reports the
 * user's choices through main.SetNativeDataString. PrepareDialog splits a tab-separated request,
 * stores the return code and starting tab, and has main show dialog 2028 with the captions in a
 * bundle. CreateDialog then inflates the layout, binds and fills every control, and wires the
 * buttons: Accept sends all values as one string and Cancel sends an empty one. OnDataForDialog
 * and Return let outside code pick the tab or close the dialog. CreateDialog parses RetCode, which
 * PrepareDialog sets, so a request normally goes through PrepareDialog first.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

/**
 * The fields used here but not declared (main, RetCode, dlgLic, EntryView, Args, dlgMsgID,
 * Updating) are inherited from AppDlg.
 */
public class GPSFilterDlg extends AppDlg {
	
	/**
	 * First control set: checkbox and number pairs, labels, four plain checkboxes and GPSFReqCtr.
	 * Their values form the first block of the string that Accept sends.
	 */
	TextView GPSFCaption1;
	CheckBox GPSFXYCaption;
	EditText GPSFXY;
	CheckBox GPSFHCaption;
	EditText GPSFH;
	CheckBox GPSFXY2Caption;
	EditText GPSFXY2;
	CheckBox GPSFH2Caption;
	EditText GPSFH2;
	CheckBox GPSFDOPCaption;
	EditText GPSFDOP;
	CheckBox GPSFECaption;
	EditText GPSFE;
	TextView GPSFCaption2;
	CheckBox GPSFDXYCaption;
	EditText GPSFDXY;
	CheckBox GPSFDHCaption;
	EditText GPSFDH;
	TextView GPSFInfo1;
	TextView GPSFCaption3;
	CheckBox GPSFCH1;
	CheckBox GPSFCH2;
	CheckBox GPSFCH3;
	CheckBox GPSFCH4;
	CheckBox GPSFReqCtr;
	TextView GPSFInfo2;

	/**
	 * Second control set, with the S suffix, serialized as the second block of the Accept string.
	 */
	TextView GPSFCaption1S;
	CheckBox GPSFXYCaptionS;
	EditText GPSFXYS;
	CheckBox GPSFHCaptionS;
	EditText GPSFHS;
	CheckBox GPSFXY2CaptionS;
	EditText GPSFXY2S;
	CheckBox GPSFH2CaptionS;
	EditText GPSFH2S;
	CheckBox GPSFDOPCaptionS;
	EditText GPSFDOPS;
	CheckBox GPSFECaptionS;
	EditText GPSFES;
	TextView GPSFCaption2S;
	CheckBox GPSFDXYCaptionS;
	EditText GPSFDXYS;
	CheckBox GPSFDHCaptionS;
	EditText GPSFDHS;
	TextView GPSFInfo1S;
	TextView GPSFInfo2S;
	TextView GPSFCaption3S;
	CheckBox GPSFCH1S;
	CheckBox GPSFCH2S;
	CheckBox GPSFCH3S;
	CheckBox GPSFCH4S;
	CheckBox GPSFReqCtrS;
	/**
	 * Tilt pairs, one for each control set even though all are declared here. GPSFTILT goes into
	 * the first block, GPSFTILTT into the second and GPSFTILTK into the third.
	 */
	CheckBox GPSFTILTCaption;
	EditText GPSFTILT;
	CheckBox GPSFTILTTCaption;
	EditText GPSFTILTT;
	CheckBox GPSFTILTKCaption;
	EditText GPSFTILTK;

	/**
	 * Third control set, with the K suffix, serialized as the third block of the Accept string.
	 */
	TextView GPSFCaption1K;
	CheckBox GPSFXYCaptionK;
	EditText GPSFXYK;
	CheckBox GPSFHCaptionK;
	EditText GPSFHK;
	CheckBox GPSFXY2CaptionK;
	EditText GPSFXY2K;
	CheckBox GPSFH2CaptionK;
	EditText GPSFH2K;
	CheckBox GPSFDOPCaptionK;
	EditText GPSFDOPK;
	CheckBox GPSFECaptionK;
	EditText GPSFEK;
	TextView GPSFCaption2K;
	CheckBox GPSFDXYCaptionK;
	EditText GPSFDXYK;
	CheckBox GPSFDHCaptionK;
	EditText GPSFDHK;
	TextView GPSFInfo1K;
	TextView GPSFInfo2K;
	TextView GPSFCaption3K;
	CheckBox GPSFCH1K;
	CheckBox GPSFCH2K;
	CheckBox GPSFCH3K;
	CheckBox GPSFCH4K;
	CheckBox GPSFReqCtrK;

	/**
	 * Index of the tab selected when the dialog is built, valid from 0 to 2. PrepareDialog and
	 * OnDataForDialog set it, and Accept resets it to 0.
	 */
	int CurrentTab = 0;
		
	/**
	 * No controls exist yet; they are bound only when CreateDialog runs.
	 */
	public GPSFilterDlg(Context context) {
		super(context);
	}
	
	/**
	 * Reads a command from data[1], so data must hold at least two elements. For example, {x,
	 * "STK"} with a built dialog sets CurrentTab to 1 and dismisses the dialog if it is showing.
	 * Any other value leaves the tab unchanged but still dismisses a showing dialog.
	 */
	@Override
	public void OnDataForDialog(String data[])
	{
		// Before the first CreateDialog, dlgLic is null, so tab requests are ignored at that
		// point.
		if((dlgLic != null) && (data[1].equals("STK")))
			CurrentTab = 1;
		if((dlgLic != null) && (data[1].equals("MSR")))
			CurrentTab = 0;
		
		// Dismissing happens only while the dialog is visible. "CLOSE" sets the tab back to 0 so
		// the next build starts on the first tab.
		if((dlgLic != null) && (dlgLic.isShowing())){
			if(data[1].equals("CLOSE"))
				CurrentTab = 0;
			
			dlgLic.dismiss();
		}
	}
	
	/**
	 * Reports AnswerStr as the result for RetCode and closes the dialog. It needs dlgLic to have
	 * been built by CreateDialog, or dismiss fails on null.
	 */
	public void Return(String AnswerStr)
	{
		main.SetNativeDataString(RetCode, AnswerStr);
		dlgLic.dismiss();
	}
	
	/**
	 * Expects msg.obj to be a String of at least five tab-separated fields: return code, title,
	 * Accept caption, Cancel caption and tab index. For example, "7\tFilter\tOK\tBack\t1" gives
	 * RetCode "7", the title "Filter" and CurrentTab 1. Fewer fields throw
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public void PrepareDialog(Message msg) {
		String[] flist = ((String)msg.obj).split("\t");
		Bundle list = new Bundle();
		RetCode = flist[0];
		list.putString("Title", flist[1]);
		list.putString("Accept", flist[2]);
		list.putString("Cancel", flist[3]);
		// A non-numeric fifth field throws NumberFormatException. The number becomes the tab
		// index, so only 0 to 2 select an existing tab.
		CurrentTab = Integer.parseInt(flist[4]);

		// Both calls use id 2028. The bundle keys Title, Accept and Cancel are read back by
		// CreateDialog through args.
		main.removeDialog(2028);
		main.showDialog(2028, list);
		
	}

	/**
	 * Builds the dialog from the captions in args and the RetCode set by PrepareDialog. It binds
	 * every control, creates the buttons, adds the tabs, fills the controls, and then fixes
	 * keyboard, cancel and view settings before returning dlgLic.
	 */
	@Override
	public AlertDialog CreateDialog(Bundle args) {
		Args = args;
		EntryView = LayoutInflater.from(main).inflate(R.layout.gpsfilter, null);
		// RetCode must be a decimal integer here or parseInt throws. The parsed id is used again
		// for the attribute lookup before the controls are filled.
		dlgMsgID = Integer.parseInt(RetCode);
		Updating = true;
		
		// Each lookup depends on the id existing in the gpsfilter layout. A missing id yields
		// null, which fails later when that control is filled or serialized.
		GPSFCaption1 = (TextView) EntryView.findViewById(R.id.GPSFCaption1);
		GPSFXYCaption = (CheckBox) EntryView.findViewById(R.id.GPSFXYCaption);
		GPSFXY = (EditText) EntryView.findViewById(R.id.GPSFXY);
		GPSFHCaption = (CheckBox) EntryView.findViewById(R.id.GPSFHCaption);
		GPSFH = (EditText) EntryView.findViewById(R.id.GPSFH);
		GPSFXY2Caption = (CheckBox) EntryView.findViewById(R.id.GPSFXY2Caption);
		GPSFXY2 = (EditText) EntryView.findViewById(R.id.GPSFXY2);
		GPSFH2Caption = (CheckBox) EntryView.findViewById(R.id.GPSFH2Caption);
		GPSFH2 = (EditText) EntryView.findViewById(R.id.GPSFH2);
		GPSFDOPCaption  = (CheckBox) EntryView.findViewById(R.id.GPSFDOPCaption);
		GPSFDOP = (EditText) EntryView.findViewById(R.id.GPSFDOP);
		GPSFECaption  = (CheckBox) EntryView.findViewById(R.id.GPSFECaption);
		GPSFE = (EditText) EntryView.findViewById(R.id.GPSFE);
		GPSFCaption2 = (TextView) EntryView.findViewById(R.id.GPSFCaption2K);
		GPSFDXYCaption = (CheckBox) EntryView.findViewById(R.id.GPSFDXYCaptionK);
		GPSFDXY = (EditText) EntryView.findViewById(R.id.GPSFDXYK);
		GPSFDHCaption = (CheckBox) EntryView.findViewById(R.id.GPSFDHCaptionK);
		GPSFDH = (EditText) EntryView.findViewById(R.id.GPSFDHK);
		GPSFInfo1 = (TextView) EntryView.findViewById(R.id.GPSFInfo1);
		GPSFCaption3 = (TextView) EntryView.findViewById(R.id.GPSFCaption3);
		GPSFCH1 = (CheckBox) EntryView.findViewById(R.id.GPSFCH1);
		GPSFCH2 = (CheckBox) EntryView.findViewById(R.id.GPSFCH2);
		GPSFCH3 = (CheckBox) EntryView.findViewById(R.id.GPSFCH3);
		GPSFCH4 = (CheckBox) EntryView.findViewById(R.id.GPSFCH4);
		GPSFReqCtr = (CheckBox) EntryView.findViewById(R.id.GPSFReqCtr);
		GPSFInfo2 = (TextView) EntryView.findViewById(R.id.GPSFInfo2);

		// Binds the second control set.
		GPSFCaption1S = (TextView) EntryView.findViewById(R.id.GPSFCaption1S);
		GPSFXYCaptionS = (CheckBox) EntryView.findViewById(R.id.GPSFXYCaptionS);
		GPSFXYS = (EditText) EntryView.findViewById(R.id.GPSFXYS);
		GPSFHCaptionS = (CheckBox) EntryView.findViewById(R.id.GPSFHCaptionS);
		GPSFHS = (EditText) EntryView.findViewById(R.id.GPSFHS);
		GPSFXY2CaptionS = (CheckBox) EntryView.findViewById(R.id.GPSFXY2CaptionS);
		GPSFXY2S = (EditText) EntryView.findViewById(R.id.GPSFXY2S);
		GPSFH2CaptionS = (CheckBox) EntryView.findViewById(R.id.GPSFH2CaptionS);
		GPSFH2S = (EditText) EntryView.findViewById(R.id.GPSFH2S);
		GPSFDOPCaptionS  = (CheckBox) EntryView.findViewById(R.id.GPSFDOPCaptionS);
		GPSFDOPS = (EditText) EntryView.findViewById(R.id.GPSFDOPS);
		GPSFECaptionS  = (CheckBox) EntryView.findViewById(R.id.GPSFECaptionS);
		GPSFES = (EditText) EntryView.findViewById(R.id.GPSFES);
		GPSFCaption2S = (TextView) EntryView.findViewById(R.id.GPSFCaption2S);
		GPSFDXYCaptionS = (CheckBox) EntryView.findViewById(R.id.GPSFDXYCaptionS);
		GPSFDXYS = (EditText) EntryView.findViewById(R.id.GPSFDXYS);
		GPSFDHCaptionS = (CheckBox) EntryView.findViewById(R.id.GPSFDHCaptionS);
		GPSFDHS = (EditText) EntryView.findViewById(R.id.GPSFDHS);
		GPSFInfo1S = (TextView) EntryView.findViewById(R.id.GPSFInfo1S);
		GPSFInfo2S = (TextView) EntryView.findViewById(R.id.GPSFInfo2S);
		GPSFCaption3S = (TextView) EntryView.findViewById(R.id.GPSFCaption3S);
		GPSFCH1S = (CheckBox) EntryView.findViewById(R.id.GPSFCH1S);
		GPSFCH2S = (CheckBox) EntryView.findViewById(R.id.GPSFCH2S);
		GPSFCH3S = (CheckBox) EntryView.findViewById(R.id.GPSFCH3S);
		GPSFCH4S = (CheckBox) EntryView.findViewById(R.id.GPSFCH4S);
		GPSFCH4S = (CheckBox) EntryView.findViewById(R.id.GPSFCH4S);
		GPSFReqCtrS = (CheckBox) EntryView.findViewById(R.id.GPSFReqCtrS);
		GPSFTILT = (EditText) EntryView.findViewById(R.id.GPSFTILT);
		GPSFTILTCaption = (CheckBox) EntryView.findViewById(R.id.GPSFTILTCaption);
		GPSFTILTT = (EditText) EntryView.findViewById(R.id.GPSFTILTT);
		GPSFTILTTCaption = (CheckBox) EntryView.findViewById(R.id.GPSFTILTTCaption);
		GPSFTILTK = (EditText) EntryView.findViewById(R.id.GPSFTILTK);
		GPSFTILTKCaption = (CheckBox) EntryView.findViewById(R.id.GPSFTILTKCaption);

		// Binds the third control set.
		GPSFCaption1K = (TextView) EntryView.findViewById(R.id.GPSFCaption1K);
		GPSFXYCaptionK = (CheckBox) EntryView.findViewById(R.id.GPSFXYCaptionK);
		GPSFXYK = (EditText) EntryView.findViewById(R.id.GPSFXYK);
		GPSFHCaptionK = (CheckBox) EntryView.findViewById(R.id.GPSFHCaptionK);
		GPSFHK = (EditText) EntryView.findViewById(R.id.GPSFHK);
		GPSFXY2CaptionK = (CheckBox) EntryView.findViewById(R.id.GPSFXY2CaptionK);
		GPSFXY2K = (EditText) EntryView.findViewById(R.id.GPSFXY2K);
		GPSFH2CaptionK = (CheckBox) EntryView.findViewById(R.id.GPSFH2CaptionK);
		GPSFH2K = (EditText) EntryView.findViewById(R.id.GPSFH2K);
		GPSFDOPCaptionK  = (CheckBox) EntryView.findViewById(R.id.GPSFDOPCaptionK);
		GPSFDOPK = (EditText) EntryView.findViewById(R.id.GPSFDOPK);
		GPSFECaptionK  = (CheckBox) EntryView.findViewById(R.id.GPSFECaptionK);
		GPSFEK = (EditText) EntryView.findViewById(R.id.GPSFEK);
		GPSFCaption2K = (TextView) EntryView.findViewById(R.id.GPSFCaption2K);
		GPSFDXYCaptionK = (CheckBox) EntryView.findViewById(R.id.GPSFDXYCaptionK);
		GPSFDXYK = (EditText) EntryView.findViewById(R.id.GPSFDXYK);
		GPSFDHCaptionK = (CheckBox) EntryView.findViewById(R.id.GPSFDHCaptionK);
		GPSFDHK = (EditText) EntryView.findViewById(R.id.GPSFDHK);
		GPSFInfo1K = (TextView) EntryView.findViewById(R.id.GPSFInfo1K);
		GPSFInfo2K = (TextView) EntryView.findViewById(R.id.GPSFInfo2K);
		GPSFCaption3K = (TextView) EntryView.findViewById(R.id.GPSFCaption3K);
		GPSFCH1K = (CheckBox) EntryView.findViewById(R.id.GPSFCH1K);
		GPSFCH2K = (CheckBox) EntryView.findViewById(R.id.GPSFCH2K);
		GPSFCH3K = (CheckBox) EntryView.findViewById(R.id.GPSFCH3K);
		GPSFCH4K = (CheckBox) EntryView.findViewById(R.id.GPSFCH4K);
		GPSFCH4K = (CheckBox) EntryView.findViewById(R.id.GPSFCH4K);
		GPSFReqCtrK = (CheckBox) EntryView.findViewById(R.id.GPSFReqCtrK);

		Args = args;
		// The dialog is stored in dlgLic so that OnDataForDialog and Return can dismiss it later.
		dlgLic = new AlertDialog.Builder(main)
		.setNegativeButton(args.getString("Cancel"),
				new DialogInterface.OnClickListener() {
					// Cancel reports an empty string for RetCode, with no control values.
					public void onClick(DialogInterface dialog, int whichButton) {
						main.SetNativeDataString(RetCode, "");
						dialog.dismiss();
					}
				}
				)
		.setPositiveButton(args.getString("Accept"),
				new DialogInterface.OnClickListener() {
					// Accept joins the outputs of all controls in one fixed order and sends them
					// under RetCode.
					public void onClick(DialogInterface dialog, int whichButton) {
	
						// Each block has the same order: the eight captioned checkboxes, CH1 to
						// CH4, ReqCtr, then the tilt edit, its checkbox, and the six number
						// fields. Labels and info views are not included. Reordering these lines
						// changes the position of every later value in the string sent at 330.
						String retv = "";
		
						retv += CU.SerializeControl(GPSFXYCaption);
						retv += CU.SerializeControl(GPSFHCaption);
						retv += CU.SerializeControl(GPSFXY2Caption);
						retv += CU.SerializeControl(GPSFH2Caption);
						retv += CU.SerializeControl(GPSFDOPCaption);
						retv += CU.SerializeControl(GPSFECaption);
						retv += CU.SerializeControl(GPSFDXYCaption);
						retv += CU.SerializeControl(GPSFDHCaption);
						retv += CU.SerializeControl(GPSFCH1);
						retv += CU.SerializeControl(GPSFCH2);
						retv += CU.SerializeControl(GPSFCH3);
						retv += CU.SerializeControl(GPSFCH4);
						retv += CU.SerializeControl(GPSFReqCtr);
						retv += CU.SerializeControl(GPSFTILT);
						retv += CU.SerializeControl(GPSFTILTCaption);
						retv += CU.SerializeControl(GPSFXY);
						retv += CU.SerializeControl(GPSFH);
						retv += CU.SerializeControl(GPSFXY2);
						retv += CU.SerializeControl(GPSFH2);
						retv += CU.SerializeControl(GPSFDOP);
						retv += CU.SerializeControl(GPSFE);
						retv += CU.SerializeControl(GPSFDXY);
						retv += CU.SerializeControl(GPSFDH);
						// The second block starts here, using the S controls in the same order as
						// the first.
						retv += CU.SerializeControl(GPSFXYCaptionS);
						retv += CU.SerializeControl(GPSFHCaptionS);
						retv += CU.SerializeControl(GPSFXY2CaptionS);
						retv += CU.SerializeControl(GPSFH2CaptionS);
						retv += CU.SerializeControl(GPSFDOPCaptionS);
						retv += CU.SerializeControl(GPSFECaptionS);
						retv += CU.SerializeControl(GPSFDXYCaptionS);
						retv += CU.SerializeControl(GPSFDHCaptionS);
						retv += CU.SerializeControl(GPSFCH1S);
						retv += CU.SerializeControl(GPSFCH2S);
						retv += CU.SerializeControl(GPSFCH3S);
						retv += CU.SerializeControl(GPSFCH4S);
						retv += CU.SerializeControl(GPSFReqCtrS);
						retv += CU.SerializeControl(GPSFTILTT);
						retv += CU.SerializeControl(GPSFTILTTCaption);
						retv += CU.SerializeControl(GPSFXYS);
						retv += CU.SerializeControl(GPSFHS);
						retv += CU.SerializeControl(GPSFXY2S);
						retv += CU.SerializeControl(GPSFH2S);
						retv += CU.SerializeControl(GPSFDOPS);
						retv += CU.SerializeControl(GPSFES);
						retv += CU.SerializeControl(GPSFDXYS);
						retv += CU.SerializeControl(GPSFDHS);
						// The third block starts here, using the K controls in the same order.
						retv += CU.SerializeControl(GPSFXYCaptionK);
						retv += CU.SerializeControl(GPSFHCaptionK);
						retv += CU.SerializeControl(GPSFXY2CaptionK);
						retv += CU.SerializeControl(GPSFH2CaptionK);
						retv += CU.SerializeControl(GPSFDOPCaptionK);
						retv += CU.SerializeControl(GPSFECaptionK);
						retv += CU.SerializeControl(GPSFDXYCaptionK);
						retv += CU.SerializeControl(GPSFDHCaptionK);
						retv += CU.SerializeControl(GPSFCH1K);
						retv += CU.SerializeControl(GPSFCH2K);
						retv += CU.SerializeControl(GPSFCH3K);
						retv += CU.SerializeControl(GPSFCH4K);
						retv += CU.SerializeControl(GPSFReqCtrK);
						retv += CU.SerializeControl(GPSFTILTK);
						retv += CU.SerializeControl(GPSFTILTKCaption);
						retv += CU.SerializeControl(GPSFXYK);
						retv += CU.SerializeControl(GPSFHK);
						retv += CU.SerializeControl(GPSFXY2K);
						retv += CU.SerializeControl(GPSFH2K);
						retv += CU.SerializeControl(GPSFDOPK);
						retv += CU.SerializeControl(GPSFEK);
						retv += CU.SerializeControl(GPSFDXYK);
						retv += CU.SerializeControl(GPSFDHK);
						
						main.SetNativeDataString(RetCode, retv);
						// Resets the stored tab after a successful Accept.
						CurrentTab = 0;
						dialog.dismiss();
					}
				}
				).create();

		// TabHost.setup() must be called before addTab when the host is not inside a TabActivity,
		// otherwise addTab fails.
		TabHost tabs = (TabHost) EntryView.findViewById(android.R.id.tabhost);
		tabs.setup();

		// Each tab shows the sheet whose id is given to setContent. Tabs are indexed 0, 1 and 2 in
		// the order they are added.
		TabHost.TabSpec tabpage1 = tabs.newTabSpec("1");
    	tabpage1.setContent(R.id.GPSFTabsheet1);
    	tabpage1.setIndicator("POMIAR");
    	tabs.addTab(tabpage1);

		TabHost.TabSpec tabpage2 = tabs.newTabSpec("2");
		tabpage2.setContent(R.id.GPSFTabsheet2);
		tabpage2.setIndicator("TYCZENIE");
		tabs.addTab(tabpage2);
		tabs.setCurrentTab(CurrentTab);
    	
		// The third tab is added last, so it has index 2.
		TabHost.TabSpec tabpage3 = tabs.newTabSpec("3");
		tabpage3.setContent(R.id.GPSFTabsheet3);
		tabpage3.setIndicator("KONTROLA");
		tabs.addTab(tabpage3);
		// All three tabs exist now, so any CurrentTab value from 0 to 2 selects its page.
		tabs.setCurrentTab(CurrentTab);

		
        // Called once, with the inflated view and the value main returns for this dialog id and
        // 201, before any InitializeControl call. Unlike the Accept handler, the calls below also
        // cover the caption and info text views.
        CU.BeginFormSerialization(EntryView, main.GetAttributeFromFunction(dlgMsgID,201));
        CU.InitializeControl(GPSFXYCaption);
        CU.InitializeControl(GPSFHCaption);
        CU.InitializeControl(GPSFXY2Caption);
        CU.InitializeControl(GPSFH2Caption);
        CU.InitializeControl(GPSFDOPCaption);
        CU.InitializeControl(GPSFECaption);
        CU.InitializeControl(GPSFDXYCaption);
        CU.InitializeControl(GPSFDHCaption);
        CU.InitializeControl(GPSFCH1);
        CU.InitializeControl(GPSFCH2);
        CU.InitializeControl(GPSFCH3);
        CU.InitializeControl(GPSFCH4);
        CU.InitializeControl(GPSFReqCtr);
        CU.InitializeControl(GPSFTILT);
        CU.InitializeControl(GPSFTILTCaption);
        CU.InitializeControl(GPSFXY);
        CU.InitializeControl(GPSFH);
        CU.InitializeControl(GPSFXY2);
        CU.InitializeControl(GPSFH2);
        CU.InitializeControl(GPSFDOP);
        CU.InitializeControl(GPSFE);
        CU.InitializeControl(GPSFDXY);
        CU.InitializeControl(GPSFDH);
        // The label and info views of the first set are filled here, although their text is never
        // sent back.
        CU.InitializeControl(GPSFCaption1);
        CU.InitializeControl(GPSFCaption2);
        CU.InitializeControl(GPSFCaption3);
        CU.InitializeControl(GPSFInfo1);
        CU.InitializeControl(GPSFInfo2);
        CU.InitializeControl(GPSFXYCaptionS);
        CU.InitializeControl(GPSFHCaptionS);
        CU.InitializeControl(GPSFXY2CaptionS);
        CU.InitializeControl(GPSFH2CaptionS);
        CU.InitializeControl(GPSFDOPCaptionS);
        CU.InitializeControl(GPSFECaptionS);
        CU.InitializeControl(GPSFDXYCaptionS);
        CU.InitializeControl(GPSFDHCaptionS);
        CU.InitializeControl(GPSFCH1S);
        CU.InitializeControl(GPSFCH2S);
        CU.InitializeControl(GPSFCH3S);
        CU.InitializeControl(GPSFCH4S);
        CU.InitializeControl(GPSFReqCtrS);
        CU.InitializeControl(GPSFTILTT);
        CU.InitializeControl(GPSFTILTTCaption);
        CU.InitializeControl(GPSFXYS);
        CU.InitializeControl(GPSFHS);
        CU.InitializeControl(GPSFXY2S);
        CU.InitializeControl(GPSFH2S);
        CU.InitializeControl(GPSFDOPS);
        CU.InitializeControl(GPSFES);
        CU.InitializeControl(GPSFDXYS);
        CU.InitializeControl(GPSFDHS);
        // Label and info views of the second set.
        CU.InitializeControl(GPSFCaption1S);
        CU.InitializeControl(GPSFCaption2S);
        CU.InitializeControl(GPSFCaption3S);
        CU.InitializeControl(GPSFInfo1S);
        CU.InitializeControl(GPSFInfo2S);
        CU.InitializeControl(GPSFXYCaptionK);
        CU.InitializeControl(GPSFHCaptionK);
        CU.InitializeControl(GPSFXY2CaptionK);
        CU.InitializeControl(GPSFH2CaptionK);
        CU.InitializeControl(GPSFDOPCaptionK);
        CU.InitializeControl(GPSFECaptionK);
        CU.InitializeControl(GPSFDXYCaptionK);
        CU.InitializeControl(GPSFDHCaptionK);
        CU.InitializeControl(GPSFCH1K);
        CU.InitializeControl(GPSFCH2K);
        CU.InitializeControl(GPSFCH3K);
        CU.InitializeControl(GPSFCH4K);
        CU.InitializeControl(GPSFReqCtrK);
        CU.InitializeControl(GPSFTILTK);
        CU.InitializeControl(GPSFTILTKCaption);
        CU.InitializeControl(GPSFXYK);
        CU.InitializeControl(GPSFHK);
        CU.InitializeControl(GPSFXY2K);
        CU.InitializeControl(GPSFH2K);
        CU.InitializeControl(GPSFDOPK);
        CU.InitializeControl(GPSFEK);
        CU.InitializeControl(GPSFDXYK);
        CU.InitializeControl(GPSFDHK);
        // Label and info views of the third set.
        CU.InitializeControl(GPSFCaption1K);
        CU.InitializeControl(GPSFCaption2K);
        CU.InitializeControl(GPSFCaption3K);
        CU.InitializeControl(GPSFInfo1K);
        CU.InitializeControl(GPSFInfo2K);
		
		// Keeps the soft keyboard hidden when the window gains focus, even though the dialog has
		// many edit fields.
		dlgLic.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		
		// Back and outside touches do not close the dialog. It closes only through its buttons,
		// OnDataForDialog or Return.
		dlgLic.setCancelable(false);
		dlgLic.setIcon(R.drawable.options_icon);
		// The view is attached after create(); AlertDialog accepts setView up to the time it is
		// shown.
		dlgLic.setView(EntryView);
		dlgLic.setTitle(args.getString("Title"));
		return dlgLic;
	}
	
}
