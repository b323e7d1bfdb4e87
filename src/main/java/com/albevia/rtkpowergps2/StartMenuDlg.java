/*
 * Builds and runs a full-screen start menu dialog with six tabs. Its captions, list contents and
 * status texts are fetched from main through numbered attribute requests, and its buttons and
 * spinners report back by setting numbered attributes under the same dlgMsgID. PrepareDialog packs
 * a tab-separated message into a Bundle and asks the activity to show dialog 2032. CreateDialog
 * takes a Bundle with those keys, inflates the layout, wires the tabs and controls, and fills the
 * project, data source and layer spinners through the UpdateSheet, UpdateProject, UpdateSource,
 * UpdateLayer cascade. While the dialog shows, OnDataForDialog can close it or reload a level of
 * that cascade. The fifth and sixth tabs are rebuilt each time they are selected, and buttons that
 * leave the menu go through Return.
 */
package com.albevia.rtkpowergps2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on members declared in AppDlg rather than here: main, CU, EntryView, dlgLic, dlgMsgID,
 * RetCode, Args and Updating. CreateDialog must run before any Update or Refresh method, because
 * those read EntryView and dlgMsgID.
 */
public class StartMenuDlg extends AppDlg {
	
	/**
	 * The three spinner lists are replaced on every reload. The source and layer listeners index
	 * ListID with the selected spinner position, so each list must stay the one last passed to
	 * FillComboBoxList for its spinner.
	 */
	TArrayResult listProjects;
	TArrayResult listSources;
	TArrayResult listLayers;

	TextView STRProjectCaption, STRDataSourceCaption, STRLayerCaption;
	Spinner STRProject, STRDataSource, STRLayer;
	Button STRProjectMore;
	Button STRProjectSetup, STRProjectCreate;
	Button STRSettings, STRServerSettings;
	TextView STRModuleCaption;
	Button STRMeasureGPS, STRStakeoutGPS, STRTable, STRTasks, STRMap, STRShowLog;
	TextView GPSReports1, GPSReports2, GPSReports3;
	
	TextView STRGPSHardwareCaption, STRGPSHardwareName;
	TextView STRRTNHardwareCaption, STRRTNHardwareName;
	TextView STRDMHardwareCaption, STRDMHardwareName;
	TextView STRGPS2HardwareCaption, STRGPS2HardwareName;
	TextView STRTCHHardwareCaption, STRTCHHardwareName;
	TextView STRMNTHardwareCaption, STRMNTHardwareName;
	TextView STRDTHardwareCaption, STRDTHardwareName;
	
	Button STRGPSHardwareConnect, STRGPSHardwareSetup, STRRescanBT;
	Button STRRTNHardwareConnect, STRRTNHardwareSetup;
	Button STRDMHardwareConnect, STRDMHardwareSetup, STRDMPilot;
	Button STRGPS2HardwareConnect, STRGPS2HardwareSetup, STRTCHHardwareConnect; 
	Button STRTCHHardwareSetup, STRTCHPilot, STRMNTHardwareConnect, STRMNTPilot;
	Button STRMNTHardwareSetup, STRGPSHardwareInterface, STRGPSHardwareTolerance;
	Button STRGPSHardwareAntH, STRDTHardwareConnect, STRDTHardwareSetup, STRDTPilot;
	
	TextView STRLayerImportExportCaption;
	TextView STRGPSReportsCaption, STRCalcReportsCaption;
	Button STRLayerOptions;
	TextView STRLayerInfoObjects;
	Button STRLayerMoreInfo;
	Button STRLayerImport, STRLayerExport, STRLayerImportPoints, STRLayerExportPoints;
	Button STRGPSReportsCreate, STRGPSReportsShow, STRGPSReportsInfo;
	Button STRCalcReportsCreate, STRCalcReportsShow;
	Button STRGPS2HardwareInterface, STRGPS2HardwareTolerance, STRGPS2HardwareAntH;
	Button STRDataSourceAdd, STRLayerAdd;
	
	Button STREditLastMeasure, STRHistory;
	TextView STRHistoryCaption;
	
	TextView STRLogoVersion1, STRLogoVersion2, STRLogoVersion3;
	
	/**
	 * Stays null until RefreshTabM first builds the fifth tab, so GetViewByName("RunCommand")
	 * returns null before then.
	 */
	Button RunCommandButton; 
	
	/**
	 * Index of the visible tab, in the order the tabs are added: W=0, P=1, S=2, R=3, M=4, I=5. The
	 * listener in CreateDialog keeps it current, and it survives on this instance, so a rebuilt
	 * dialog reopens on the last tab. The constructor's starting value of 1 opens the "P" tab.
	 */
	int CurrentTab;
	/**
	 * Each flag is cleared just before its spinner is refilled. The next selection callback from
	 * that spinner is then swallowed and sets the flag back, so a programmatic refill is not
	 * reported to main as a user choice.
	 */
	boolean STRProjectOnChangeEnabled;
	boolean STRDataSourceOnChangeEnabled;
	boolean STRLayerOnChangeEnabled;
	
  public StartMenuDlg(Context context) {
		super(context);
		CurrentTab = 1;
		ArrayM = new STRHolder1Array();
	}

	/**
	 * Maps each generated row button on the fifth tab to its row number. Clicks can then report
	 * the row without a separate listener object per row.
	 */
	STRHolder1Array ArrayM;
	
	/**
	 * Pairs a view with the row index it was created for.
	 */
	private class STRHolder1 {
		  public View view; 
		  public int index;
		  STRHolder1(View _view, int _index) 
		  {
		    view = _view;
		    index = _index;
		  }
		}
		/**
		 * Entries are appended in creation order and only removed all at once by Clear. One row
		 * can own up to two entries, one per button.
		 */
		private class STRHolder1Array {
		  public List<STRHolder1> list= new ArrayList<STRHolder1>();
		  
		  STRHolder1Array() {}
		  
		  void Clear() { list.clear(); }
		  void Add(View _view, int _index) {list.add(new STRHolder1(_view, _index)); } 

		  /**
		   * Linear search that compares by reference (==) and returns the index of the first entry
		   * holding this exact view object. It returns -1 when the view was never added, or was
		   * added before the last Clear.
		   */
		  int GetIndex(View _view)
		  {
			  for(int i=0;i<list.size(); i++)
			  {
				  STRHolder1 hold = list.get(i);
				  if (hold.view == _view) {
					  return hold.index;
				  }
			  }
			  return -1;
		  }
		}
  
	/**
	 * Handles a command word sent while the dialog is up. Only ResList[1] is read, so the array
	 * needs at least two elements or the lookups throw ArrayIndexOutOfBoundsException. The checks
	 * are independent ifs, but a string can equal only one of the words. RELSH reloads everything
	 * from projects down, RELPR from sources down, RELSR from layers down, and RELLR only the
	 * layer stage.
	 */
	public void OnDataForDialog(String[] ResList)
	{
		// if dialog window is not shown - OnDataForDialog has no sense...
		if (dlgLic == null) return;
		// dlgLic is null until the first CreateDialog, and after a dismiss isShowing is false.
		// Commands in either state are dropped rather than touching views that are not on screen.
		if (!dlgLic.isShowing()) return;
		
		if (ResList[1].equals("CLOSE")) { dlgLic.dismiss(); }
		if (ResList[1].equals("RELSH")) { UpdateSheet(); }
		if (ResList[1].equals("RELPR")) { UpdateProject(); }
		if (ResList[1].equals("RELSR")) { UpdateSource(); }
		if (ResList[1].equals("RELLR")) { UpdateLayer(); }
		if (ResList[1].equals("UPDATEHW")) { UpdateHardwareNames(); }
		
		
	}

	/**
	 * Lets shared code fetch a few controls by name, for example to point at them. Any other name
	 * gives null.
	 */
	@Override
	public View GetViewByName(String ItemName)
	{
		if (ItemName.equals("RunCommand")) return RunCommandButton;
		if (ItemName.equals("STRTasks"))  return STRTasks;
		if (ItemName.equals("STRProjectMore"))  return STRProjectMore;
		if (ItemName.equals("STRLayerOptions"))  return STRLayerOptions;
		return null;
	}
	
	/**
	 * Refreshes only the seven hardware name fields, using the string read under attribute 202.
	 * CreateDialog calls it once, and the UPDATEHW command calls it again.
	 */
	public void UpdateHardwareNames()
	{
		CU.BeginFormSerialization(EntryView, main.GetAttributeFromFunction(dlgMsgID, 202));
		CU.InitializeControl(STRGPSHardwareName);
		CU.InitializeControl(STRDMHardwareName);
		CU.InitializeControl(STRRTNHardwareName);
		CU.InitializeControl(STRGPS2HardwareName);
		CU.InitializeControl(STRTCHHardwareName);
		CU.InitializeControl(STRMNTHardwareName);
		CU.InitializeControl(STRDTHardwareName);
	}
	
	/**
	 * Refreshes the three GPS report status texts from the string read under attribute 210.
	 */
	public void UpdateGPSReportsStatus()
	{
		CU.BeginFormSerialization(EntryView, main.GetAttributeFromFunction(dlgMsgID, 210));
		CU.InitializeControl(GPSReports1);
		CU.InitializeControl(GPSReports2);
		CU.InitializeControl(GPSReports3);
	}
	
	
	public void UpdateLayerStat()
	{
		
	}
	
	/**
	 * Top of the reload cascade. Updating stays true for the whole chain, including the nested
	 * project, source and layer reloads.
	 */
	public void UpdateSheet()
	{
		Updating = true;
		// Must be cleared before FillComboBoxList so the selection event caused by the refill is
		// swallowed by the listener in CreateDialog.
		STRProjectOnChangeEnabled = false;
		// Lists come from CreateSolidList with 101 for projects, 102 for sources and 103 for
		// layers. The string under attribute 301 is then handed to CU along with the spinner and
		// its list.
		listProjects = main.CreateSolidList(dlgMsgID, 101);
		main.FillComboBoxList(STRProject, listProjects);
		String strBuff = main.GetAttributeFromFunction(dlgMsgID, 301);
		CU.BeginFormSerialization(EntryView, strBuff);
		CU.InitializeControlList(STRProject, listProjects);
		// A new project selection can change the sources and layers, so the lower spinners are
		// rebuilt every time the project list is.
		UpdateProject();
		Updating = false;
	}

	/**
	 * Middle of the cascade, also entered directly by RELPR. Unlike UpdateSheet it does not touch
	 * Updating, so a direct call leaves that flag as it was.
	 */
	public void UpdateProject()
	{
		STRDataSourceOnChangeEnabled = false;
		listSources = main.CreateSolidList(dlgMsgID, 102);
		main.FillComboBoxList(STRDataSource, listSources);
		CU.BeginFormSerialization(EntryView, main.GetAttributeFromFunction(dlgMsgID, 302));
		CU.InitializeControlList(STRDataSource, listSources);
		UpdateSource();
	}
	
	/**
	 * Last spinner stage, entered directly by RELSR. It reloads the layer list under 103 and the
	 * string under attribute 303.
	 */
	public void UpdateSource()
	{
		STRLayerOnChangeEnabled = false;
		listLayers = main.CreateSolidList(dlgMsgID, 103);
		main.FillComboBoxList(STRLayer, listLayers);
		CU.BeginFormSerialization(EntryView, main.GetAttributeFromFunction(dlgMsgID, 303));
		CU.InitializeControlList(STRLayer, listLayers);
		UpdateLayer();
	}
	
	public void UpdateLayer()
	{
		UpdateLayerStat();
	}
	
	/**
	 * Exit path for buttons that leave the menu. The result word, such as "MAP" or "DMPILOT", is
	 * stored with SetNativeDataString under the RetCode taken from the Bundle, and only then is
	 * the dialog dismissed.
	 */
	public void Return(String strBuffOp)
	{
		main.SetNativeDataString(RetCode, strBuffOp);
		dlgLic.dismiss();
	}
	
	/**
	 * Appends one status entry to LLP: a bold caption line, then a row holding the value text and
	 * a right-aligned box for up to two buttons. An empty cButtonA or cButtonB leaves that button
	 * out. nStyle 2 shows the value in red; any other number shows it in cyan. nIndex is the row
	 * number stored for the buttons' clicks.
	 */
	public void AddTabMItem(LinearLayout LLP, String cCaption, String cValue, int nStyle, String cButtonB, String cButtonA, int nIndex)
	{
		LinearLayout item = new LinearLayout(main);
		LinearLayout itembB = new LinearLayout(main);
		itembB.setOrientation(LinearLayout.HORIZONTAL);
		itembB.setGravity(Gravity.RIGHT);
		item.setOrientation(LinearLayout.HORIZONTAL);

		TextView cview = new TextView(main);
		cview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		cview.setTypeface(null, Typeface.BOLD);
		cview.setText(cCaption);
		// The caption is added to LLP itself, not to the row, so it sits on its own line above the
		// value and buttons.
		LLP.addView(cview);
		
		LinearLayout.LayoutParams llpv1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		
		// A weight of 1.0 and a 15-pixel bottom margin space the rows apart. These params are set
		// before the row is added, so they are the ones LLP uses.
		llpv1.setMargins(0, 0, 0, 15);
		item.setLayoutParams(llpv1);

		LLP.addView(item);

		TextView mview = new TextView(main);
		mview.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mview.setText(cValue);
		// setWidth takes pixels, so the value column is 220 px wide whatever the screen density.
		// Text sizes above are in sp and do scale.
		mview.setWidth(220);
		if (nStyle == 2) mview.setTextColor(Color.RED); else mview.setTextColor(Color.CYAN);
		item.addView(mview);
		
		item.addView(itembB);
		// getLayoutParams only returns an object after the view has been added to a parent with
		// generated params. Both height changes must therefore come after the addView calls, or
		// itembB.getLayoutParams() would be null.
		itembB.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
		// Converts 45 dp to pixels with the screen density. At a density of 2.0 the row is 90 px
		// tall, and the cast truncates any fraction.
		item.getLayoutParams().height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, main.getResources().getDisplayMetrics());
		
		// Button A is added before button B, so when both exist A sits to the left inside the
		// right-aligned box.
		if (!cButtonA.isEmpty()) {
			Button addbutton = new Button(main);
			addbutton.setBackgroundResource(R.drawable.appbutton);
			LinearLayout.LayoutParams llpv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			llpv.setMargins(5, 5, 5, 5);
			addbutton.setLayoutParams(llpv);
			addbutton.setText(cButtonA);
			addbutton.setWidth(80);
			itembB.addView(addbutton);
			// Registers the button under this row's index so the shared click code below can look
			// the row up again.
			ArrayM.Add(addbutton, nIndex);
			
			
			addbutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Sends the row number as text under attribute 5001. For the button created
					// for row 2, GetIndex returns 2 and the call sends "2".
					main.SetAttributeForFunction(dlgMsgID, 5001, Integer.toString(ArrayM.GetIndex(v)));
					
				}
			});
		}
		if (!cButtonB.isEmpty()) {
			Button addbutton = new Button(main);
			addbutton.setBackgroundResource(R.drawable.appbutton);
			addbutton.setText(cButtonB);
			LinearLayout.LayoutParams llpv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
	                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			llpv.setMargins(5, 5, 5, 5);
			addbutton.setLayoutParams(llpv);
			addbutton.setWidth(100);
			itembB.addView(addbutton);
			// This button is registered too, but its click below always sends "*" under 5002,
			// whatever its row.
			ArrayM.Add(addbutton, nIndex);

			addbutton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					main.SetAttributeForFunction(dlgMsgID, 5002, "*");
					}
			});
		}

		
	}

	/**
	 * Rebuilds the fifth tab each time it is selected. It reads a row count from attribute 501 and
	 * one tab-separated row from each of 5000, 5001 and so on. It then adds a status refresh
	 * button (5100) and a run-command button (5101) at the bottom.
	 */
	public void RefreshTabM()
	{
		LinearLayout LLP = EntryView.findViewById(R.id.STRTabsheet5Panel);
		// Views and the button table are cleared together. This keeps ArrayM from holding buttons
		// that are no longer on screen and from giving duplicate index lookups.
		LLP.removeAllViews();
		ArrayM.Clear();
		String strBuff;
		// A count that is not an integer makes Integer.parseInt throw NumberFormatException. A
		// count of 0 leaves only the two bottom buttons.
		int nCount = Integer.parseInt(main.GetAttributeFromFunction(dlgMsgID, 501));
		for(int i = 0; i < nCount; i++) {
			// Row i is read from attribute 5000 + i. With a count of 3, rows come from 5000, 5001
			// and 5002.
			strBuff = main.GetAttributeFromFunction(dlgMsgID, 5000 + i);
		    String[] fList = strBuff.split("\t");
		    // A row with fewer than six fields is skipped, but i still advances. The next row
		    // keeps index i + 1, so button indices always equal attribute offsets. For a row
		    // "A\tB\t2\tX\tY\tZ" the caption is "A", the value "B" in red, button B "X" and button
		    // A "Y". The sixth field is not read.
		    if (fList.length >= 6)
			  AddTabMItem(LLP, fList[0], fList[1], Integer.parseInt(fList[2]), fList[3], fList[4], i);
		}
		// This caption is fixed in code, unlike the captions fetched from main.
		Button rSButton = new Button(main);
		rSButton.setBackgroundResource(R.drawable.appbutton);
		rSButton.setText("AKTUALIZUJ STATUS");
		LinearLayout.LayoutParams llpv1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		llpv1.setMargins(5, 5, 5, 15);
		rSButton.setLayoutParams(llpv1);
		LLP.addView(rSButton);
		rSButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				main.SetAttributeForFunction(dlgMsgID, 5100, "*");
				}
		});
		// A new button replaces the field on every refresh, so GetViewByName always returns the
		// one now on screen.
		RunCommandButton = new Button(main);
		RunCommandButton.setBackgroundResource(R.drawable.appbutton);
		RunCommandButton.setText("wykonaj polecenie");
		LinearLayout.LayoutParams llpv = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
		llpv.setMargins(5, 5, 5, 15);
		RunCommandButton.setLayoutParams(llpv);
		LLP.addView(RunCommandButton);
		RunCommandButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				main.SetAttributeForFunction(dlgMsgID, 5101, "*");
				}
		});
		
	}
	
	/**
	 * Rebuilds the sixth tab each time it is selected. It inflates the credits layout, fills the
	 * three version texts and three link captions from attributes 701 to 706, and wires the help
	 * and link buttons to 6001 to 6004.
	 */
	public void RefreshTabI()
	{
		LinearLayout LLP = EntryView.findViewById(R.id.STRTabsheet6Panel);
		LayoutInflater inflater = (LayoutInflater) main.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		// Inflated with a null root, so the layout is not attached yet. The addView below attaches
		// it.
		View insList = inflater.inflate(R.layout.credits, null);
			   
		LLP.removeAllViews();
		LLP.addView(insList);
		
		// These lookups go through EntryView. They only find the credits views because insList was
		// added to LLP first, and LLP sits inside EntryView.
		STRLogoVersion1 = EntryView.findViewById(R.id.STRLogoVersion1);
		STRLogoVersion2 = EntryView.findViewById(R.id.STRLogoVersion2);
		STRLogoVersion3 = EntryView.findViewById(R.id.STRLogoVersion3);
		STRLogoVersion1.setText(main.GetAttributeFromFunction(dlgMsgID, 701));
		STRLogoVersion2.setText(main.GetAttributeFromFunction(dlgMsgID, 702));
		STRLogoVersion3.setText(main.GetAttributeFromFunction(dlgMsgID, 703));
		
		Button STRHelp = (Button)EntryView.findViewById(R.id.STRHelp); 
		STRHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				main.SetAttributeForFunction(dlgMsgID, 6001, "*");
			}
		});
		
		Button STRL1 = (Button)EntryView.findViewById(R.id.STRL1); 
		STRL1.setText(main.GetAttributeFromFunction(dlgMsgID, 704));
		STRL1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				main.SetAttributeForFunction(dlgMsgID, 6002, "*");
			}
		});
		
		Button STRL2 = (Button)EntryView.findViewById(R.id.STRL2); 
		STRL2.setText(main.GetAttributeFromFunction(dlgMsgID, 705));
		STRL2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				main.SetAttributeForFunction(dlgMsgID, 6003, "*");
			}
		});
		
		Button STRL3 = (Button)EntryView.findViewById(R.id.STRL3); 
		STRL3.setText(main.GetAttributeFromFunction(dlgMsgID, 706));
		STRL3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				main.SetAttributeForFunction(dlgMsgID, 6004, "*");
			}
		});

		
	}
	
	/**
	 * msg.obj must be a String with at least eight tab-separated fields, or the indexing throws
	 * ArrayIndexOutOfBoundsException. Field 0 is the numeric code, field 1 the title and fields 2
	 * to 7 the six tab captions.
	 */
	public void PrepareDialog(Message msg)
	{
	    String[] fList = ((String) msg.obj).split("\t");
	
		Bundle LBundle = new Bundle();
		LBundle.putString("Code", fList[0]);
		LBundle.putString("Title", fList[1]);
		LBundle.putString("Tab1", fList[2]); 
		LBundle.putString("Tab2", fList[3]); 
		LBundle.putString("Tab3", fList[4]); 
		LBundle.putString("Tab4", fList[5]); 
		LBundle.putString("Tab5", fList[6]); 
		LBundle.putString("Tab6", fList[7]);
		
		// The activity reuses a dialog it has already created for the same id. Removing 2032 first
		// makes showDialog build a fresh one, so the new Bundle is used.
		main.removeDialog(2032);
	 	main.showDialog(2032, LBundle);

	}
	
	/**
	 * Builds the dialog from a Bundle holding Code and Tab1 to Tab6. Tabs and lookups come first,
	 * then static captions and listeners, then the spinner cascade through UpdateSheet, and the
	 * window is sized last.
	 */
	public AlertDialog CreateDialog(Bundle LArgs)
	{	
		Args = LArgs;
		LayoutInflater factory = LayoutInflater.from(main);
		EntryView = factory.inflate(R.layout.startmenu, null);
		RetCode = Args.getString("Code");
		// Code must be an integer string, or Integer.parseInt throws. The same text is kept as
		// RetCode for Return, and its numeric form is sent with every attribute call.
		dlgMsgID =  Integer.parseInt(RetCode);
		// Stays true while the controls are being filled, and is cleared at the end of this
		// method.
		Updating = true;
		
		dlgLic = new AlertDialog.Builder(main)
				.setIcon(R.drawable.export_icon).setView(EntryView).setTitle("").create();

		TabHost tabs=(TabHost) EntryView.findViewById(android.R.id.tabhost);
		// A TabHost found with findViewById has to be set up before tabs can be added to it.
		tabs.setup();

		// ADD TAB 1
		TabHost.TabSpec tabpage3=tabs.newTabSpec("W");
		// Variable numbers do not match positions. The first tab added shows STRTabsheet3 under
		// the Tab1 caption, and a tab's position comes only from the order of addTab calls.
		tabpage3.setContent(R.id.STRTabsheet3);
		tabpage3.setIndicator(Args.getString("Tab1"));
		tabs.addTab(tabpage3);

		// ADD TAB 2
		TabHost.TabSpec tabpage1=tabs.newTabSpec("P");
		tabpage1.setContent(R.id.STRTabsheet1);
		tabpage1.setIndicator(Args.getString("Tab2"));
		tabs.addTab(tabpage1);
			
		// ADD TAB 3
		TabHost.TabSpec tabpage2=tabs.newTabSpec("S");
		tabpage2.setContent(R.id.STRTabsheet2);
		tabpage2.setIndicator(Args.getString("Tab3"));
		tabs.addTab(tabpage2);
				
		// ADD TAB 4
		TabHost.TabSpec tabpage4=tabs.newTabSpec("R");
		tabpage4.setContent(R.id.STRTabsheet4);
		tabpage4.setIndicator(Args.getString("Tab4"));
		tabs.addTab(tabpage4);

		// ADD TAB 5
		TabHost.TabSpec tabpage5 = tabs.newTabSpec("M");
		tabpage5.setContent(R.id.STRTabsheet5);
		tabpage5.setIndicator(Args.getString("Tab5"));
		tabs.addTab(tabpage5);
		
		// ADD TAB 6
		TabHost.TabSpec tabpage6 = tabs.newTabSpec("I");
		tabpage6.setContent(R.id.STRTabsheet6);
		tabpage6.setIndicator(Args.getString("Tab6"));
		tabs.addTab(tabpage6);
		
		tabs.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
		@Override
			public void onTabChanged(String tabId) {
				if (tabId.equals("W")) CurrentTab = 0;
				if (tabId.equals("P")) CurrentTab = 1;
				if (tabId.equals("S")) CurrentTab = 2;
				if (tabId.equals("R")) CurrentTab = 3;
				if (tabId.equals("M")) { CurrentTab = 4; RefreshTabM(); }
				if (tabId.equals("I")) { CurrentTab = 5; RefreshTabI(); }
			}
		});
		
		// Runs after the listener is registered. When CurrentTab is 4 or 5, switching to that tab
		// makes the listener rebuild its panel straight away.
		tabs.setCurrentTab(CurrentTab);

		GPSReports1 = (TextView) EntryView.findViewById(R.id.STRGPSReportsModuleValueCaption);		
		GPSReports2 = (TextView) EntryView.findViewById(R.id.STRGPSReportsModuleStatusValueCaption);		
		GPSReports3 = (TextView) EntryView.findViewById(R.id.STRGPSReportsModuleVersionValueCaption);
		
		STRProjectCaption = (TextView) EntryView.findViewById(R.id.STRProjectCaption);		
		STRProject = (Spinner) EntryView.findViewById(R.id.STRProject);		
		STRProjectMore = (Button) EntryView.findViewById(R.id.STRProjectMore);		
		STRProjectCreate = (Button) EntryView.findViewById(R.id.STRProjectCreate);		
		STRProjectSetup = (Button) EntryView.findViewById(R.id.STRProjectSetup);		
		STRSettings = (Button) EntryView.findViewById(R.id.STRSettings);
		STRServerSettings = (Button) EntryView.findViewById(R.id.STRServerSettings);
		
		STRModuleCaption = (TextView) EntryView.findViewById(R.id.STRModuleCaption);		
		STRMeasureGPS = (Button) EntryView.findViewById(R.id.STRMeasureGPS);
		STRStakeoutGPS = (Button) EntryView.findViewById(R.id.STRStakeoutGPS);		
		STRTable = (Button) EntryView.findViewById(R.id.STRTable);
		STRTasks = (Button) EntryView.findViewById(R.id.STRTasks);
		STRMap = (Button) EntryView.findViewById(R.id.STRMap);
		STRShowLog = (Button) EntryView.findViewById(R.id.STRShowLog);
				
		STRGPSHardwareCaption = (TextView) EntryView.findViewById(R.id.STRGPSHardwareCaption);
		STRGPSHardwareName = (TextView) EntryView.findViewById(R.id.STRGPSHardwareName);
		STRGPSHardwareConnect = (Button) EntryView.findViewById(R.id.STRGPSHardwareConnect);
		STRGPSHardwareSetup = (Button) EntryView.findViewById(R.id.STRGPSHardwareSetup);
		STRRescanBT = (Button) EntryView.findViewById(R.id.STRRescanBT);
		STRGPSHardwareInterface = (Button) EntryView.findViewById(R.id.STRGPSHardwareInterface);
		STRGPSHardwareTolerance = (Button) EntryView.findViewById(R.id.STRGPSHardwareTolerance);
		STRGPSHardwareAntH = (Button) EntryView.findViewById(R.id.STRGPSHardwareAntH);
		
		STRDMHardwareCaption = (TextView) EntryView.findViewById(R.id.STRDMHardwareCaption);
		STRDMHardwareName = (TextView) EntryView.findViewById(R.id.STRDMHardwareName);
		STRDMHardwareConnect = (Button) EntryView.findViewById(R.id.STRDMHardwareConnect);
		STRDMHardwareSetup = (Button) EntryView.findViewById(R.id.STRDMHardwareSetup);
		STRDMPilot = (Button) EntryView.findViewById(R.id.STRDMPilot);
		
		STRTCHHardwareCaption = (TextView) EntryView.findViewById(R.id.STRTCHHardwareCaption);
		STRMNTHardwareCaption = (TextView) EntryView.findViewById(R.id.STRMNTHardwareCaption);
		STRDTHardwareCaption = (TextView) EntryView.findViewById(R.id.STRDTHardwareCaption); 
		STRTCHHardwareConnect = (Button) EntryView.findViewById(R.id.STRTCHHardwareConnect);
		STRTCHHardwareSetup = (Button) EntryView.findViewById(R.id.STRTCHHardwareSetup);
		STRTCHPilot = (Button) EntryView.findViewById(R.id.STRTCHPilot);
		STRMNTHardwareConnect = (Button) EntryView.findViewById(R.id.STRMNTHardwareConnect);
		STRMNTHardwareSetup = (Button) EntryView.findViewById(R.id.STRMNTHardwareSetup);
		STRMNTPilot = (Button) EntryView.findViewById(R.id.STRMNTPilot);
		STRDTHardwareConnect = (Button) EntryView.findViewById(R.id.STRDTHardwareConnect);
		STRDTHardwareSetup = (Button) EntryView.findViewById(R.id.STRDTHardwareSetup);
		STRDTPilot = (Button) EntryView.findViewById(R.id.STRDTPilot);
		
		STRGPSReportsInfo = (Button) EntryView.findViewById(R.id.STRGPSReportsInfo);
		
		STRRTNHardwareCaption = (TextView) EntryView.findViewById(R.id.STRRTNHardwareCaption);
		STRRTNHardwareName = (TextView) EntryView.findViewById(R.id.STRRTNHardwareName);

		STRRTNHardwareConnect = (Button) EntryView.findViewById(R.id.STRRTNHardwareConnect);
		STRRTNHardwareSetup = (Button) EntryView.findViewById(R.id.STRRTNHardwareSetup);

		STRGPS2HardwareCaption = (TextView) EntryView.findViewById(R.id.STRGPS2HardwareCaption);
		STRGPS2HardwareName = (TextView) EntryView.findViewById(R.id.STRGPS2HardwareName);
		STRGPS2HardwareConnect = (Button) EntryView.findViewById(R.id.STRGPS2HardwareConnect);
		STRGPS2HardwareSetup = (Button) EntryView.findViewById(R.id.STRGPS2HardwareSetup);
		STRGPS2HardwareInterface = (Button) EntryView.findViewById(R.id.STRGPS2HardwareInterface);
		STRGPS2HardwareTolerance = (Button) EntryView.findViewById(R.id.STRGPS2HardwareTolerance);
		STRGPS2HardwareAntH = (Button) EntryView.findViewById(R.id.STRGPS2HardwareAntH);
			
		STRTCHHardwareName = (TextView) EntryView.findViewById(R.id.STRTCHHardwareName);
		STRMNTHardwareName = (TextView) EntryView.findViewById(R.id.STRMNTHardwareName);
		STRDTHardwareName = (TextView) EntryView.findViewById(R.id.STRDTHardwareName);
		
		STRDataSourceCaption = (TextView) EntryView.findViewById(R.id.STRDataSourceCaption);
		STRDataSource = (Spinner) EntryView.findViewById(R.id.STRDataSource);  
		STRDataSourceAdd = (Button) EntryView.findViewById(R.id.STRDataSourceAdd);
		
		STRLayerCaption = (TextView) EntryView.findViewById(R.id.STRLayerCaption);
		STRLayer = (Spinner) EntryView.findViewById(R.id.STRLayer);
		STRLayerAdd = (Button) EntryView.findViewById(R.id.STRLayerAdd);
		STRLayerOptions = (Button) EntryView.findViewById(R.id.STRLayerOptions);
		STRLayerMoreInfo = (Button) EntryView.findViewById(R.id.STRLayerMoreInfo);
		STRLayerInfoObjects = (TextView) EntryView.findViewById(R.id.STRLayerInfoObjects);

		STRLayerImportExportCaption = (TextView) EntryView.findViewById(R.id.STRLayerImportExportCaption);
		STRLayerImport = (Button) EntryView.findViewById(R.id.STRLayerImport);
		STRLayerImportPoints = (Button) EntryView.findViewById(R.id.STRLayerImportPoints);
		STRLayerExport = (Button) EntryView.findViewById(R.id.STRLayerExport);
		STRLayerExportPoints = (Button) EntryView.findViewById(R.id.STRLayerExportPoints);
		
		STRGPSReportsCaption = (TextView) EntryView.findViewById(R.id.STRGPSReportsCaption);
		STRGPSReportsCreate = (Button) EntryView.findViewById(R.id.STRGPSReportsCreate);
		STRGPSReportsShow = (Button) EntryView.findViewById(R.id.STRGPSReportsShow);
		
		STRCalcReportsCaption = (TextView) EntryView.findViewById(R.id.STRCalcReportsCaption);
		STRCalcReportsCreate = (Button) EntryView.findViewById(R.id.STRCalcReportsCreate);
		STRCalcReportsShow = (Button) EntryView.findViewById(R.id.STRCalcReportsShow);
		
		Button STRGPSReportsOptions = (Button) EntryView.findViewById(R.id.STRGPSReportsOptions);

		TextView STRGPSReportsModuleCaption = (TextView) EntryView.findViewById(R.id.STRGPSReportsModuleCaption);
		TextView STRGPSReportsModuleStatusCaption = (TextView) EntryView.findViewById(R.id.STRGPSReportsModuleStatusCaption);
		TextView STRGPSReportsModuleVersionCaption = (TextView) EntryView.findViewById(R.id.STRGPSReportsModuleVersionCaption);
		
		// INVISIBLE still keeps the options button's space in the layout. GONE removes the calc
		// report caption and buttons from the layout entirely.
		STRGPSReportsOptions.setVisibility(View.INVISIBLE);
		STRCalcReportsCaption.setVisibility(View.GONE);
		STRCalcReportsCreate.setVisibility(View.GONE);
		STRCalcReportsShow.setVisibility(View.GONE);
	
		// The report status and hardware names are filled once here. Later refreshes come only
		// from OnDataForDialog or from reopening the dialog.
		UpdateGPSReportsStatus();
		UpdateHardwareNames();
	    UpdateLayerStat();
	    
		// Only these seven buttons get the appbutton background in code. The rest keep whatever
		// the layout gives them.
		STRProjectCreate.setBackgroundResource(R.drawable.appbutton);
		STRProjectSetup.setBackgroundResource(R.drawable.appbutton);
		STRMeasureGPS.setBackgroundResource(R.drawable.appbutton);
		STRStakeoutGPS.setBackgroundResource(R.drawable.appbutton);
		STRTasks.setBackgroundResource(R.drawable.appbutton);
		STRTable.setBackgroundResource(R.drawable.appbutton);
		STRMap.setBackgroundResource(R.drawable.appbutton);
		 
		STRProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Swallows the first callback after a refill, which UpdateSheet triggers, and
				// re-arms the flag. Later user picks are reported.
				if (!STRProjectOnChangeEnabled) { STRProjectOnChangeEnabled = true; return; }
				// Sends the plain spinner position as text. The source and layer listeners instead
				// send the ListID entry for the position.
				main.SetAttributeForFunction(dlgMsgID, 10, Integer.toString(STRProject.getSelectedItemPosition()));
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
			 
			 STRProjectCreate.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 4, "NEW");
					}
				});
			 STRProjectMore.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 8, "MORE");
					}
				});
			 STRProjectSetup.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 5, "EDIT");
					}
				});
			 STRSettings.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 7, "SETTINGS");
					}
				});
			 
			 // Goes through SendMessageEx with a fixed message instead of an attribute under
			 // dlgMsgID, so it does not depend on this dialog's code.
			 STRServerSettings.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SendMessageEx("SetupRTK24");
					}
				});
			 
			 STRMeasureGPS.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// These buttons end the menu through Return, so a result word is stored
						// under RetCode before the dialog closes.
						Return("GPSMEASURE");
					}
				});
			 STRStakeoutGPS.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Return("GPSSTAKEOUT");
					}
				});
			 STRRescanBT.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.BTMgr.GetListWU();
					}
				});
			 STRTable.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Return("POINTSTABLE");
					}
				});
			 STRTasks.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 3, "TASKS");	
					}
				});
			 STRMap.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Return("MAP");
					}
				});
			 STRShowLog.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Return("PROJECTLOG");
					}
				});
			 // Hardware attribute ids are grouped by row: 1101 to 1105 for the first receiver,
			 // 1201 to 1205 for the second, 1301 and 1302 for DM, 1304 and 1305 for RTN, then
			 // 1401, 1501 and 1601 families. An id change must match the handler on the other
			 // side.
			 STRGPSHardwareConnect.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1101, "*");
				}
			 });
			 STRGPSHardwareSetup.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1102, "*");
				}
			 });
			 STRGPSHardwareInterface.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1103, "*");
				}
			 });
			 STRGPSHardwareTolerance.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1104, "*");
				}
			 });
			 STRGPSHardwareAntH.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1105, "*");
				}
			 });
			 STRDMHardwareConnect.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1301, "*");
						}								
			 });
			 STRDMHardwareSetup.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1302, "*");
						}
			 });
			 STRDMPilot.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Return("DMPILOT");
						}								
			 });
			 STRRTNHardwareConnect.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1304, "*");
						}								
			 });
			 STRRTNHardwareSetup.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1305, "*");
						}
			 });
			 STRGPS2HardwareConnect.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1201, "*");
				}
			 });
			 STRGPS2HardwareSetup.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1202, "*");
				}
			 });
			 STRGPS2HardwareInterface.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1203, "*");
				}
			 });
			 STRGPS2HardwareTolerance.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1204, "*");
				}
			 });
			 STRGPS2HardwareAntH.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1205, "*");
				}
			 });
			 STRTCHHardwareConnect.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1401, "*");
				}
			 });
			 STRTCHHardwareSetup.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1402, "*");
				}
			 });
			 STRTCHPilot.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Return("TCHPILOT");
						}								
			 });
			 STRMNTHardwareConnect.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1501, "*");
				}
			 });
			 STRMNTHardwareSetup.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1502, "*");
				}
			 });
			 STRMNTPilot.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Return("MNTPILOT");
						}								
			 });
			 STRDTHardwareConnect.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1601, "*");
					}								
			 });
			 STRDTHardwareSetup.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						main.SetAttributeForFunction(dlgMsgID, 1602, "*");
				}
			 });
			 STRDTPilot.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Return("DTPILOT");
						}								
			 });
			 STRDataSource.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						if (!STRDataSourceOnChangeEnabled) { STRDataSourceOnChangeEnabled = true; return; }
						// Sends the source's ListID rather than its position. With
						// listSources.ListID = {"7","9"} and the second entry picked, the call
						// sends "9".
						main.SetAttributeForFunction(dlgMsgID, 11, listSources.ListID[STRDataSource.getSelectedItemPosition()]);
						
					}
					public void onNothingSelected(AdapterView<?> parent) {}
				});
				 STRDataSourceAdd.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							main.SetAttributeForFunction(dlgMsgID, 2007, "*");
						}
					});
					 STRLayer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
							if (!STRLayerOnChangeEnabled) { STRLayerOnChangeEnabled = true; return; }
							// Same lookup for layers. listLayers must be the list UpdateSource
							// last put into this spinner, or the position can point at the wrong
							// id or past the end of ListID.
							main.SetAttributeForFunction(dlgMsgID, 12, listLayers.ListID[STRLayer.getSelectedItemPosition()]);
							
						}
						public void onNothingSelected(AdapterView<?> parent) {}
					});
					 STRLayerAdd.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								main.SetAttributeForFunction(dlgMsgID, 2006, "*");
							}
						});
					STRLayerOptions.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							main.SetAttributeForFunction(dlgMsgID, 2005, "*");
						}
					});
					STRLayerMoreInfo.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
							main.SetAttributeForFunction(dlgMsgID, 2000, "*");
							}
					});
					// The four import and export buttons set their attribute and then dismiss
					// directly, without Return. No result word is stored under RetCode for them.
					STRLayerImport.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
							main.SetAttributeForFunction(dlgMsgID, 2001, "*");
							dlgLic.dismiss();
							}
					});
					STRLayerImportPoints.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
							main.SetAttributeForFunction(dlgMsgID, 2002, "*");
							dlgLic.dismiss();
							}
					});
					STRLayerExport.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
							main.SetAttributeForFunction(dlgMsgID, 2003, "*");
							dlgLic.dismiss();
							}
					});
					STRLayerExportPoints.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
							main.SetAttributeForFunction(dlgMsgID, 2004, "*");
							dlgLic.dismiss();
							}
					});
					// Report actions use ids 4001 to 4004 and 4100, each with a fixed word as the
					// value instead of "*".
					STRGPSReportsInfo.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							main.SetAttributeForFunction(dlgMsgID, 4100, "GPSREPORTSINFO");
							}
					});
					STRGPSReportsCreate.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							main.SetAttributeForFunction(dlgMsgID, 4001, "STRGPSREPORTSCREATE");
							}
					});
					STRGPSReportsShow.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							main.SetAttributeForFunction(dlgMsgID, 4002, "STRGPSREPORTSSHOW");
							}
						});
					STRCalcReportsCreate.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							main.SetAttributeForFunction(dlgMsgID, 4003, "STRCALCREPORTSCREATE");
						}
					});
					STRCalcReportsShow.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							main.SetAttributeForFunction(dlgMsgID, 4004, "STRCALCREPORTSSHOW");
						}
					});

					// STRVerInfo is looked up only here, so nothing else in the class can refresh
					// it after creation.
					TextView STRVerInfo = (TextView) EntryView.findViewById(R.id.STRVerInfo);
					// The string read under attribute 201 is handed to CU.BeginFormSerialization.
					// The static captions and buttons are then passed to CU.InitializeControl, in
					// the same pattern as UpdateHardwareNames.
					CU.BeginFormSerialization(EntryView, main.GetAttributeFromFunction(dlgMsgID, 201));
					CU.InitializeControl(STRProjectCaption);
					CU.InitializeControl(STRDataSourceCaption);
					CU.InitializeControl(STRLayerCaption);
					CU.InitializeControl(STRProjectMore);
					CU.InitializeControl(STRProjectSetup);
					CU.InitializeControl(STRSettings);
					CU.InitializeControl(STRModuleCaption);
					CU.InitializeControl(STRMeasureGPS);
					CU.InitializeControl(STRStakeoutGPS);
					CU.InitializeControl(STRTable);
					CU.InitializeControl(STRTasks);
					CU.InitializeControl(STRMap);
					CU.InitializeControl(STRShowLog);
					CU.InitializeControl(STRGPSHardwareCaption);
					CU.InitializeControl(STRDMHardwareCaption);
					CU.InitializeControl(STRRTNHardwareCaption);
					CU.InitializeControl(STRGPS2HardwareCaption);
					CU.InitializeControl(STRTCHHardwareCaption);
					CU.InitializeControl(STRMNTHardwareCaption);
					CU.InitializeControl(STRDTHardwareCaption);
					CU.InitializeControl(STRGPSHardwareConnect);
					CU.InitializeControl(STRGPSHardwareSetup);
					CU.InitializeControl(STRGPSHardwareInterface);
					CU.InitializeControl(STRGPSHardwareTolerance);
					CU.InitializeControl(STRGPSHardwareAntH);
					CU.InitializeControl(STRDMHardwareConnect);
					CU.InitializeControl(STRDMHardwareSetup);
					CU.InitializeControl(STRDMPilot);
					CU.InitializeControl(STRRTNHardwareConnect);
					CU.InitializeControl(STRRTNHardwareSetup);
					CU.InitializeControl(STRGPS2HardwareConnect);
					CU.InitializeControl(STRGPS2HardwareSetup);
					CU.InitializeControl(STRGPS2HardwareInterface);
					CU.InitializeControl(STRGPS2HardwareTolerance);
					CU.InitializeControl(STRGPS2HardwareAntH);
					CU.InitializeControl(STRTCHHardwareConnect);
					CU.InitializeControl(STRTCHHardwareSetup);
					CU.InitializeControl(STRTCHPilot);
					CU.InitializeControl(STRMNTHardwareConnect);
					CU.InitializeControl(STRMNTHardwareSetup);
					CU.InitializeControl(STRMNTPilot);
					CU.InitializeControl(STRDTHardwareConnect);
					CU.InitializeControl(STRDTHardwareSetup);
					CU.InitializeControl(STRDTPilot);
					CU.InitializeControl(STRGPSReportsCaption);
					CU.InitializeControl(STRGPSReportsCreate);
					CU.InitializeControl(STRGPSReportsShow);
					CU.InitializeControl(STRCalcReportsCaption);
					CU.InitializeControl(STRCalcReportsCreate);
					CU.InitializeControl(STRCalcReportsShow);
					CU.InitializeControl(STRVerInfo);
					CU.InitializeControl(STRGPSReportsModuleCaption);
					CU.InitializeControl(STRGPSReportsModuleStatusCaption);
					CU.InitializeControl(STRGPSReportsModuleVersionCaption);
					CU.InitializeControl(STRGPSReportsInfo);
										
					CU.InitializeControl(STRLayerOptions);
					CU.InitializeControl(STRLayerMoreInfo);
					CU.InitializeControl(STRLayerImportExportCaption);
					CU.InitializeControl(STRLayerImport);
					CU.InitializeControl(STRLayerImportPoints);
					CU.InitializeControl(STRLayerExport);
					CU.InitializeControl(STRLayerExportPoints);

					// Fills the three spinners last, after their listeners exist and with their
					// flags cleared. The events the refills cause are therefore swallowed and not
					// sent back to main.
					UpdateSheet();
					
		// UpdateSheet has already cleared Updating itself. Clearing it here also covers the
		// earlier setup steps.
		Updating = false;
					
		// Called after create(). The window is then centered, the blur flag is cleared, and the
		// layout is set to MATCH_PARENT in both directions so the dialog fills the screen.
		dlgLic.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The flags field is a bit mask. AND with the complement removes only the blur bit and
		// keeps the other window flags.
		Window window = dlgLic.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.CENTER;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(wlp);
        // Both dimensions are MATCH_PARENT, so the dialog takes the whole window width and height.
        dlgLic.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        return dlgLic;
	}
	

}
