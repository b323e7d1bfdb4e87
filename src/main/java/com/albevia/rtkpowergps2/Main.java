/*
 * Loads the native library, builds the map screen and, in onCreate, creates each dialog object and
 * each Bluetooth, GPS, NTRIP, download and sound module once, giving the modules the main-thread
 * Handler. The controller's messages arrive on that Handler, and OnControllerMessage turns their
 * what codes into toasts, activity starts or uploads; dialog ids go to PrepareDialog, and
 * MSG_DIALOG_DATA text goes to DialogData. Dialogs are built in onCreateDialog under the same ids,
 * so an id needs a case there before it can be shown. The list helpers read the controller's lists
 * into a TArrayResult whose List and ListID arrays share their indices with a spinner's positions.
 * The HTTP helpers hand their answers back through SetNativeDataString.
 */
package com.albevia.rtkpowergps2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * The launcher activity: shows the map view, creates every dialog and module once and joins them
 * to the controller, the native core. The controller posts its requests to Handler; the Java side
 * calls it through the native methods below.
 */
public class Main extends Activity {
	static {
		// This runs in the static initializer, so the native methods below resolve before any
		// instance can call them.
		System.loadLibrary("rtkpowergps2");
	}

	/** Handler messages besides the dialog ids. */
	public static final int MSG_DIALOG_DATA = 1;
	/**
	 * Each of these values must differ from every dialog id and from the
	 * EditAttributesActivity.DIALOG_* constants, because OnControllerMessage switches on all of
	 * them together and duplicate case labels do not compile.
	 */
	public static final int MSG_TEXT = 2;
	/**
	 * The text is passed straight back into the controller through TCPDownloaderEvent, on the main
	 * thread.
	 */
	public static final int MSG_TCP_EVENT = 255;
	public static final int MSG_EDIT_ATTRIBUTES = 3000;
	public static final int MSG_EDIT_TAGS = 3001;
	public static final int MSG_EXPORT_FILE = 3002;
	public static final int MSG_PREFERENCES = 3003;
	public static final int MSG_PREFERENCES_GPS = 3004;
	public static final int MSG_PREFERENCES_GPS2 = 3005;
	public static final int MSG_PREFERENCES_DM = 3006;
	public static final int MSG_PREFERENCES_IMAGERY = 3007;
	public static final int MSG_RELOAD_ATTRIBUTES = 4000;
	public static final int MSG_SEND_FILE = 5000;
	public static final int MSG_SEND_BYTE_FILE = 5001;

	/**
	 * This is null until the first onCreate runs.
	 */
	public static Context staticContext;
	/**
	 * Toasts and ShowMessage go through this activity, so the message box appears on whichever
	 * activity it names, not always on Main.
	 */
	public Activity CurrentActivity;
	public View CurrentView_;
	/**
	 * This view is added after MapView, so it is stacked above the map in the frame.
	 */
	public View overlayView;
	public GFXView MapView;
	/**
	 * The handler is bound to the main looper, so handleMessage runs on the UI thread whichever
	 * thread sent the message.
	 */
	public Handler AppHandler;

	/**
	 * Nothing in this class assigns this field, but the attribute-editing cases of
	 * OnControllerMessage and DialogData call through it.
	 */
	public EditAttributesActivity actEditAttributes;
	public ExportFileActivity actExportFile;

	public ImportPointsDlg DlgImportPoints;
	public ExportPointsDlg DlgExportPoints;
	public ExportLayerDlg DlgExportLayer;
	public ChangeLayerCSDlg DlgChangeLayerCS;
	public ChangeSheetCSDlg DlgChangeSheetCS;
	public ChangeRTNSettingsDlg DlgChangeRTNSettings;
	public ChooseProjectDlg DlgChooseProject;
	public ProjectDetailsDlg DlgProjectDetails;
	public EditSymbolDlg DlgEditSymbol;
	public AntennaDlg DlgAntenna;
	public GPSFilterDlg DlgGPSFilter;
	public ChangeRTNServerSettingsDlg DlgChangeRTNServerSettings;
	public ChangeGPSSettingsDlg ChangeGPSSettings;
	public PointsTableDlg DlgPointsTable;
	public StartMenuDlg DlgStartMenu;
	public ReportDlg DlgReport;
	public DMSettingsDlg DlgDMSettings;
	public AntennaHRDlg DlgAntennaHR;
	public GPSSurveySettingsDlg DlgGPSSurveySettings;
	public OpenFileDlg DlgOpenFile;
	public LogBookDlg DlgLogBook;
	public TableDlg DlgTable;
	public SaveFileDlg DlgSaveFile;
	public SetupRTK24Dlg DlgSetupRTK24;
	public CreateGridDlg DlgCreateGrid;
	public RestoreProjectDlg DlgRestoreProject;
	public ExportDlg DlgExport;
	public DTSettingsDlg DlgDTSettings;
	public MNTSettingsDlg DlgMNTSettings;
	public TCHSettingsDlg DlgTCHSettings;
	public OTHSettingsDlg DlgOTHSettings;
	public SNSSettingsDlg DlgSNSSettings;
	public RODSettingsDlg DlgRODSettings;
	public HeightOffsetDlg DlgHeightOffset;

	/**
	 * The manager's Channel is set to 1 in onCreate; the tests see that number in its opened and
	 * closed reports to the controller.
	 */
	public BluetoothManager BTMgr;
	public BluetoothManagerLE BTMgr2;
	public BluetoothComPort BTComPort;
	public GPSModule GPS;
	public CompassModule Compass;
	public NTRIPServer NTRIP;
	public TCPDownloader TCP;
	public Downloader Download;
	public SynchroBeep Beep;

	// Calls into the controller.
	public native String GetAttributeFromFunction(int msgID, int attr);
	public native void SetAttributeForFunction(int msgID, int attr, String value);
	/**
	 * Post returns every HTTP answer or error text through this call, under the caller's code.
	 */
	public native void SetNativeDataString(String code, String value);
	public native String GetMessageExtString(int msgID, int key);
	public native void SendMessageExtString(int msgID, int key, String value);
	public native void SendMessageEx(String message);
	/**
	 * ReadList sizes its arrays with this count and then asks for entries 0 to count-1.
	 */
	public native int GetNativeStorageListItemsCountExt(int msgID, int key);
	/** Entry idx of list key: "id\ttext\tfield3\tfield4\tfield5\tint1\tint2", trailing fields optional. */
	public native String GetNativeStorageListItemExt(int msgID, int key, int idx);
	/** TCPDownloader's event: "opened", a chunk of data, "finished" or an error text. */
	public native void TCPDownloaderEvent(String event);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The static context is set before any dialog or module is built, so their constructors
		// can already use it.
		staticContext = this;
		CurrentActivity = this;
		CU.AppContext = this;

		FrameLayout frame = new FrameLayout(this);
		// Both views live in one FrameLayout: the map fills it and overlayView is drawn on top of
		// it.
		MapView = new GFXView(this);
		overlayView = new View(this);
		frame.addView(MapView);
		frame.addView(overlayView);
		setContentView(frame);
		CurrentView_ = overlayView;

		// The handler is created before the modules because their constructors receive it.
		AppHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				OnControllerMessage(msg);
			}
		};

		// Each dialog object is built once and kept; its Dialog is made on demand in
		// onCreateDialog.
		DlgImportPoints = new ImportPointsDlg(this);
		DlgExportPoints = new ExportPointsDlg(this);
		DlgExportLayer = new ExportLayerDlg(this);
		DlgChangeLayerCS = new ChangeLayerCSDlg(this);
		DlgChangeSheetCS = new ChangeSheetCSDlg(this);
		DlgChangeRTNSettings = new ChangeRTNSettingsDlg(this);
		DlgChooseProject = new ChooseProjectDlg(this);
		DlgProjectDetails = new ProjectDetailsDlg(this);
		DlgEditSymbol = new EditSymbolDlg(this);
		DlgAntenna = new AntennaDlg(this);
		DlgGPSFilter = new GPSFilterDlg(this);
		DlgChangeRTNServerSettings = new ChangeRTNServerSettingsDlg(this);
		ChangeGPSSettings = new ChangeGPSSettingsDlg(this);
		DlgPointsTable = new PointsTableDlg(this);
		DlgStartMenu = new StartMenuDlg(this);
		DlgReport = new ReportDlg(this);
		DlgDMSettings = new DMSettingsDlg(this);
		DlgAntennaHR = new AntennaHRDlg(this);
		DlgGPSSurveySettings = new GPSSurveySettingsDlg(this);
		DlgOpenFile = new OpenFileDlg(this);
		DlgLogBook = new LogBookDlg(this);
		DlgTable = new TableDlg(this);
		DlgSaveFile = new SaveFileDlg(this);
		DlgSetupRTK24 = new SetupRTK24Dlg(this);
		DlgCreateGrid = new CreateGridDlg(this);
		DlgRestoreProject = new RestoreProjectDlg(this);
		DlgExport = new ExportDlg(this);
		DlgDTSettings = new DTSettingsDlg(this);
		DlgMNTSettings = new MNTSettingsDlg(this);
		DlgTCHSettings = new TCHSettingsDlg(this);
		DlgOTHSettings = new OTHSettingsDlg(this);
		DlgSNSSettings = new SNSSettingsDlg(this);
		DlgRODSettings = new RODSettingsDlg(this);
		DlgHeightOffset = new HeightOffsetDlg(this);

		BTMgr = new BluetoothManager(this, AppHandler);
		// Channel numbers tell the controller which link a socket report is about: 1 for this
		// manager, 2 for BLE and 3 for the COM port.
		BTMgr.Channel = 1;
		BTMgr2 = new BluetoothManagerLE(this, AppHandler);
		BTMgr2.Channel = 2;
		BTComPort = new BluetoothComPort(this, AppHandler);
		BTComPort.Channel = 3;
		GPS = new GPSModule(this);
		Compass = new CompassModule(this);
		NTRIP = new NTRIPServer(this, AppHandler);
		TCP = new TCPDownloader(this, AppHandler);
		Download = new Downloader(this, AppHandler);
		Beep = new SynchroBeep(this);

		// BTService is started alongside the activity.
		startService(new Intent(this, BTService.class));
		// Bluetooth discovery and the phone GPS need location, granted at run time from SDK 23 on.
		if (Build.VERSION.SDK_INT >= 23)
			requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
					Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
	}

	@Override
	protected void onPause() {
		// Pausing is mirrored: the map pauses before the activity does here, and resumes after it
		// in onResume.
		MapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MapView.onResume();
	}

	/**
	 * Routes a message of the controller: a dialog id opens that dialog with the message's
	 * tab-separated text; MSG_DIALOG_DATA hands the text to the open dialog that field 0 names;
	 * the others start what only the controller starts.
	 */
	void OnControllerMessage(Message msg) {
		switch (msg.what) {
		case MSG_DIALOG_DATA:
			// Field 0 is the target dialog's id, and the whole array, field 0 included, is passed
			// on; for example "2037\tA\tB" calls DialogData(2037, ["2037","A","B"]).
			String[] list = ((String) msg.obj).split("\t");
			// If field 0 is not a decimal int, parseInt throws.
			DialogData(Integer.parseInt(list[0]), list);
			break;
		case MSG_TEXT:
			// CurrentActivity supplies the toast's context.
			Toast.makeText(CurrentActivity, (String) msg.obj, Toast.LENGTH_SHORT).show();
			break;
		case MSG_TCP_EVENT:
			TCPDownloaderEvent((String) msg.obj);
			break;
		case MSG_EDIT_ATTRIBUTES:
			startActivity(new Intent(this, EditAttributesActivity.class));
			break;
		case MSG_EDIT_TAGS:
			startActivity(new Intent(this, EditTags.class));
			break;
		case MSG_EXPORT_FILE:
			startActivity(new Intent(this, ExportFileActivity.class));
			break;
		case MSG_PREFERENCES:
			startActivity(new Intent(this, Preferences.class));
			break;
		case MSG_PREFERENCES_GPS:
			startActivity(new Intent(this, PreferencesGPS.class));
			break;
		case MSG_PREFERENCES_GPS2:
			startActivity(new Intent(this, PreferencesGPS2.class));
			break;
		case MSG_PREFERENCES_DM:
			startActivity(new Intent(this, PreferencesDistanceMeter.class));
			break;
		case MSG_PREFERENCES_IMAGERY:
			startActivity(new Intent(this, PreferencesImagery.class));
			break;
		case MSG_RELOAD_ATTRIBUTES:
			// This case and the three after it need actEditAttributes to be set.
			actEditAttributes.ReloadList();
			break;
		case EditAttributesActivity.DIALOG_EDITSTRING:
			actEditAttributes.StartStringEditDialog(msg);
			break;
		case EditAttributesActivity.DIALOG_EDITCOMBO:
			actEditAttributes.StartComboEditDialog(msg);
			break;
		case EditAttributesActivity.DIALOG_EDITINTEGER:
			actEditAttributes.StartIntegerEditDialog(msg);
			break;
		case MSG_SEND_FILE:
			// The text needs at least four tab-separated fields, and they are passed in order to
			// SendFileTask; MSG_SEND_BYTE_FILE needs three.
			String[] f = ((String) msg.obj).split("\t");
			new SendFileTask(this, f[0], f[1], f[2], f[3]).execute();
			break;
		case MSG_SEND_BYTE_FILE:
			String[] b = ((String) msg.obj).split("\t");
			new SendByteFileTask(this, b[0], b[1], b[2]).execute();
			break;
		default:
			// Every other what value is treated as a dialog id.
			PrepareDialog(msg);
		}
	}

	/**
	 * Dialog ids with no case here are ignored; 2017 and 2019, the options sub-dialogs, are only
	 * created, never prepared.
	 */
	void PrepareDialog(Message msg) {
		switch (msg.what) {
		case 2016: DlgImportPoints.PrepareDialog(msg); break;
		case 2018: DlgExportPoints.PrepareDialog(msg); break;
		case 2020: DlgExportLayer.PrepareDialog(msg); break;
		case 2021: DlgChangeLayerCS.PrepareDialog(msg); break;
		case 2022: DlgChangeSheetCS.PrepareDialog(msg); break;
		case 2023: DlgChangeRTNSettings.PrepareDialog(msg); break;
		case 2024: DlgChooseProject.PrepareDialog(msg); break;
		case 2025: DlgProjectDetails.PrepareDialog(msg); break;
		case 2026: DlgEditSymbol.PrepareDialog(msg); break;
		case 2027: DlgAntenna.PrepareDialog(msg); break;
		case 2028: DlgGPSFilter.PrepareDialog(msg); break;
		case 2029: DlgChangeRTNServerSettings.PrepareDialog(msg); break;
		case 2030: ChangeGPSSettings.PrepareDialog(msg); break;
		case 2031: DlgPointsTable.PrepareDialog(msg); break;
		case 2032: DlgStartMenu.PrepareDialog(msg); break;
		case 2033: DlgReport.PrepareDialog(msg); break;
		case 2034: DlgDMSettings.PrepareDialog(msg); break;
		case 2035: DlgAntennaHR.PrepareDialog(msg); break;
		case 2036: DlgGPSSurveySettings.PrepareDialog(msg); break;
		case 2037: DlgOpenFile.PrepareDialog(msg); break;
		case 2038: DlgLogBook.PrepareDialog(msg); break;
		case 2039: DlgTable.PrepareDialog(msg); break;
		case 2040: DlgSaveFile.PrepareDialog(msg); break;
		case 2041: DlgSetupRTK24.PrepareDialog(msg); break;
		case 2042: DlgCreateGrid.PrepareDialog(msg); break;
		case 2043: DlgRestoreProject.PrepareDialog(msg); break;
		case 2044: DlgExport.PrepareDialog(msg); break;
		case 2045: DlgDTSettings.PrepareDialog(msg); break;
		case 2046: DlgMNTSettings.PrepareDialog(msg); break;
		case 2047: DlgTCHSettings.PrepareDialog(msg); break;
		case 2048: DlgOTHSettings.PrepareDialog(msg); break;
		case 2049: DlgSNSSettings.PrepareDialog(msg); break;
		case 2050: DlgRODSettings.PrepareDialog(msg); break;
		case 2051: DlgHeightOffset.PrepareDialog(msg); break;
		}
	}

	/** Commands and values of the controller for an open dialog. */
	void DialogData(int id, String[] list) {
		// Only the dialogs listed here accept data, and text for any other id is dropped.
		switch (id) {
		case 2027: DlgAntenna.OnDataForDialog(list); break;
		case 2028: DlgGPSFilter.OnDataForDialog(list); break;
		case 2029: DlgChangeRTNServerSettings.OnDataForDialog(list); break;
		case 2032: DlgStartMenu.OnDataForDialog(list); break;
		case 2035: DlgAntennaHR.OnDataForDialog(list); break;
		case 2036: DlgGPSSurveySettings.OnDataForDialog(list); break;
		case 2037: DlgOpenFile.OnDataForDialog(list); break;
		case 2038: DlgLogBook.OnDataForDialog(list); break;
		case 2039: DlgTable.OnDataForDialog(list); break;
		case 2040: DlgSaveFile.OnDataForDialog(list); break;
		case 2041: DlgSetupRTK24.OnDataForDialog(list); break;
		case 2042: DlgCreateGrid.OnDataForDialog(list); break;
		case 2043: DlgRestoreProject.OnDataForDialog(list); break;
		case 2044: DlgExport.OnDataForDialog(list); break;
		case EditAttributesActivity.DIALOG_EDITSTRING: actEditAttributes.DlgStringEdit.OnDataForDialog(list); break;
		case EditAttributesActivity.DIALOG_EDITCOMBO: actEditAttributes.DlgComboEdit.OnDataForDialog(list); break;
		case EditAttributesActivity.DIALOG_EDITINTEGER: actEditAttributes.DlgIntegerEdit.OnDataForDialog(list); break;
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		switch (id) {
		case 2000:
			// The text is set only when the dialog is created; onPrepareDialog sets just the
			// title.
			View textEntryView = LayoutInflater.from(this).inflate(R.layout.messagebox, null);
			((TextView) textEntryView.findViewById(R.id.MsgBoxText)).setText(args.getString("Text"));
			return new AlertDialog.Builder(this)
					.setIcon(R.drawable.alert_dialog_icon)
					.setView(textEntryView)
					.setTitle("")
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.dismiss();
						}
					}).create();
		case 2016: return DlgImportPoints.CreateDialog(args);
		// 2017 and 2019 open the options dialogs owned by the import and export points dialogs.
		case 2017: return DlgImportPoints.dlgOptions.CreateDialog(args);
		case 2018: return DlgExportPoints.CreateDialog(args);
		case 2019: return DlgExportPoints.dlgOptions.CreateDialog(args);
		case 2020: return DlgExportLayer.CreateDialog(args);
		case 2021: return DlgChangeLayerCS.CreateDialog(args);
		case 2022: return DlgChangeSheetCS.CreateDialog(args);
		case 2023: return DlgChangeRTNSettings.CreateDialog(args);
		case 2024: return DlgChooseProject.CreateDialog(args);
		case 2025: return DlgProjectDetails.CreateDialog(args);
		case 2026: return DlgEditSymbol.CreateDialog(args);
		case 2027: return DlgAntenna.CreateDialog(args);
		case 2028: return DlgGPSFilter.CreateDialog(args);
		case 2029: return DlgChangeRTNServerSettings.CreateDialog(args);
		case 2030: return ChangeGPSSettings.CreateDialog(args);
		case 2031: return DlgPointsTable.CreateDialog(args);
		case 2032: return DlgStartMenu.CreateDialog(args);
		case 2033: return DlgReport.CreateDialog(args);
		case 2034: return DlgDMSettings.CreateDialog(args);
		case 2035: return DlgAntennaHR.CreateDialog(args);
		case 2036: return DlgGPSSurveySettings.CreateDialog(args);
		case 2037: return DlgOpenFile.CreateDialog(args);
		case 2038: return DlgLogBook.CreateDialog(args);
		case 2039: return DlgTable.CreateDialog(args);
		case 2040: return DlgSaveFile.CreateDialog(args);
		case 2041: return DlgSetupRTK24.CreateDialog(args);
		case 2042: return DlgCreateGrid.CreateDialog(args);
		case 2043: return DlgRestoreProject.CreateDialog(args);
		case 2044: return DlgExport.CreateDialog(args);
		case 2045: return DlgDTSettings.CreateDialog(args);
		case 2046: return DlgMNTSettings.CreateDialog(args);
		case 2047: return DlgTCHSettings.CreateDialog(args);
		case 2048: return DlgOTHSettings.CreateDialog(args);
		case 2049: return DlgSNSSettings.CreateDialog(args);
		case 2050: return DlgRODSettings.CreateDialog(args);
		case 2051: return DlgHeightOffset.CreateDialog(args);
		}
		// A null return for an unknown id makes Activity.showDialog throw.
		return null;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		// The title is applied on every show; for all other ids the default preparation runs.
		if (id == 2000)
			((AlertDialog) dialog).setTitle(args.getString("Title"));
		else
			super.onPrepareDialog(id, dialog, args);
	}

	/** The message box (dialog 2000) on the current activity. */
	public void ShowMessage(String text, String title) {
		Bundle args = new Bundle();
		args.putString("Text", text);
		args.putString("Title", title);
		// removeDialog drops the cached box, so showDialog calls onCreateDialog again and picks up
		// the new Text.
		CurrentActivity.removeDialog(2000);
		CurrentActivity.showDialog(2000, args);
	}

	// Lists of the controller ----------------------------------------------------------------

	/** Fills list in place with list key of message msgID: List, ListID and ListS1. */
	void ReadList(TArrayResult list, int msgID, int key) {
		// Each call replaces List, ListID and ListS1 with new objects, and all three share the
		// index i.
		int count = GetNativeStorageListItemsCountExt(msgID, key);
		list.List = new String[count];
		list.ListID = new String[count];
		list.ListS1 = new ArrayList<StorageClass1>();
		for (int i = 0; i < count; i++) {
			// An entry is tab-separated; field 0 is the id, field 1 the shown text, and fields 5
			// and 6 become ints.
			StringListExt item = new StringListExt(GetNativeStorageListItemExt(msgID, key, i));
			list.ListID[i] = item.GetString(0);
			list.List[i] = item.GetString(1);
			// For example "7\tBase\ta\tb\tc\t3\tx" gives ListID[i]="7", List[i]="Base" and the
			// ints 3 and 0, because "x" does not parse.
			list.ListS1.add(new StorageClass1(item.GetString(0), item.GetString(1), item.GetString(2),
					item.GetString(3), item.GetString(4), IntOf(item.GetString(5)), IntOf(item.GetString(6))));
		}
	}

	/**
	 * Any text that is not a decimal int, the empty string included, gives 0 instead of throwing.
	 */
	private static int IntOf(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Returns a new TArrayResult, whereas the FillComboBox* methods refill the one passed in.
	 */
	public TArrayResult CreateSolidList(int msgID, int key) {
		TArrayResult list = new TArrayResult();
		ReadList(list, msgID, key);
		return list;
	}

	/**
	 * CreateList and CreateListExt take the same path as CreateSolidList.
	 */
	public TArrayResult CreateList(int msgID, int key) {
		return CreateSolidList(msgID, key);
	}

	public TArrayResult CreateListExt(int msgID, int key) {
		return CreateSolidList(msgID, key);
	}

	public TArrayResult CreateListFromActionArray(String code, int key) {
		// The code must be decimal text, or parseInt throws NumberFormatException.
		return CreateSolidList(Integer.parseInt(code), key);
	}

	public void FillComboBoxList(Spinner spinner, TArrayResult list) {
		// The adapter shows list.List, so spinner position p matches List[p] and ListID[p], which
		// the getters below rely on.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, list.List);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	/** Fills the spinner and selects the entry whose id is current. */
	public void FillComboBoxList(Spinner spinner, TArrayResult list, String current) {
		FillComboBoxList(spinner, list);
		// The spinner is filled first, because setSelection needs the new adapter's positions.
		SetComboBoxViewIndex(spinner, list, current);
	}

	/** Fills list, in place, with the global list of the code, and the spinner with it. */
	public void FillComboBoxView(Spinner spinner, int code, TArrayResult list) {
		// Key 0 selects the message's default list.
		FillComboBoxViewExt(spinner, code, 0, list);
	}

	public void FillComboBoxViewExt(Spinner spinner, int msgID, int key, TArrayResult list) {
		ReadList(list, msgID, key);
		FillComboBoxList(spinner, list);
	}

	/**
	 * This does exactly what FillComboBoxViewExt does.
	 */
	public void FillComboBoxViewExtFast(Spinner spinner, int msgID, int key, TArrayResult list) {
		FillComboBoxViewExt(spinner, msgID, key, list);
	}

	public void SetComboBoxViewIndex(Spinner spinner, TArrayResult list, String id) {
		// The first matching id wins; with no match, the spinner keeps its current selection.
		for (int i = 0; i < list.ListID.length; i++)
			if (list.ListID[i].equals(id)) {
				spinner.setSelection(i);
				return;
			}
	}

	/** The text of the selected entry, "" with none. */
	public String GetComboBoxValue(Spinner spinner, TArrayResult list) {
		int pos = spinner.getSelectedItemPosition();
		// getSelectedItemPosition returns -1 when nothing is selected, which maps to "".
		return pos < 0 ? "" : list.List[pos];
	}

	/** The id of the selected entry, "" with none. */
	public String GetSelectedComboBoxListItem(Spinner spinner, TArrayResult list) {
		int pos = spinner.getSelectedItemPosition();
		return pos < 0 ? "" : list.ListID[pos];
	}

	/** Column spinners list "none" then the column numbers, so the position is the column. */
	public void SetColumnCombo(Spinner spinner, int column) {
		// For example, column 3 selects position 3, because position 0 is "none".
		spinner.setSelection(column);
	}

	public void SetSpinnerItems(Spinner spinner, List<String> items) {
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, items);
		adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
		spinner.setAdapter(adapter);
	}

	// HTTP -----------------------------------------------------------------------------------

	/**
	 * GETs url on a worker thread and returns the body as text; throws on any failure. Its caller
	 * fetches a caster's table, so it sends the NTRIP headers under which a caster answers in HTTP form.
	 */
	public String HTTP_Get(final String url) throws Exception {
		// The request runs inside a FutureTask so it can execute on its own thread and still
		// return a value or throw to the caller.
		FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
			public String call() throws Exception {
				HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
				// Connect times out after 10 s and each read after 15 s; either timeout throws out
				// of get().
				con.setConnectTimeout(10000);
				con.setReadTimeout(15000);
				con.setRequestProperty("Ntrip-Version", "Ntrip/2.0");
				con.setRequestProperty("User-Agent", "NTRIP FieldSurvey/1.0");
				try {
					return new String(ReadAll(con), "UTF-8");
				} finally {
					con.disconnect();
				}
			}
		});
		// get() blocks the calling thread until the worker ends, and an exception from call() is
		// rethrown wrapped in ExecutionException.
		new Thread(task).start();
		return task.get();
	}

	/** The body of an answer; an HTTP error status throws. */
	private static byte[] ReadAll(HttpURLConnection con) throws Exception {
		// getResponseCode makes the request if it has not yet been sent; for example, a 404 throws
		// "HTTP 404" before any body is read.
		if (con.getResponseCode() >= 400)
			throw new java.io.IOException("HTTP " + con.getResponseCode());
		InputStream in = con.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads 4 KB chunks until read returns -1, so the whole body is held in memory.
		for (int n; (n = in.read(buf)) != -1;)
			out.write(buf, 0, n);
		in.close();
		return out.toByteArray();
	}

	/**
	 * POSTs url with body and hands the server's answer to the controller under code; a failure
	 * hands on its error text.
	 */
	private void Post(String code, String url, String contentType, byte[] head, String file, byte[] tail) {
		String answer;
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(30000);
			// setDoOutput allows a request body; the body is streamed as head, then the file's
			// bytes, then tail.
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", contentType);
			OutputStream out = con.getOutputStream();
			out.write(head);
			// The file is copied in 4 KB chunks; a missing file throws, and its error text becomes
			// the answer.
			InputStream in = new FileInputStream(file);
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;)
				out.write(buf, 0, n);
			in.close();
			out.write(tail);
			out.close();
			// The body is fully written and closed before the response is read.
			answer = new String(ReadAll(con), "UTF-8");
			con.disconnect();
		} catch (Exception e) {
			// On any failure the controller receives the exception's text instead of an answer.
			answer = e.toString();
		}
		// Exactly one reply goes to the controller per Post, success or failure.
		SetNativeDataString(code, answer);
	}

	/** Uploads the file at filePath as a multipart form field "file" named fileName. */
	public void SendFile(String code, String url, String filePath, String fileName) {
		// The boundary includes the current time in milliseconds, so it differs between uploads.
		String boundary = "----rtkpowergps2" + System.currentTimeMillis();
		// The part headers end with a blank line (CRLF CRLF), after which the file's bytes follow
		// directly.
		String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
				+ fileName + "\"\r\nContent-Type: application/octet-stream\r\n\r\n";
		// The tail "CRLF--boundary--" closes the part and ends the multipart body.
		Post(code, url, "multipart/form-data; boundary=" + boundary, head.getBytes(), filePath,
				("\r\n--" + boundary + "--\r\n").getBytes());
	}

	/** Uploads the bytes of the file as the request body. */
	public void SendByteFile(String code, String url, String fileName) {
		// Empty head and tail make the file's bytes the whole body.
		Post(code, url, "application/octet-stream", new byte[0], fileName, new byte[0]);
	}
}
