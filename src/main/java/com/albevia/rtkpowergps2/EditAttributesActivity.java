/*
 * Shows a screen listing attributes that main supplies for a fixed message id, with Add, Delete
 * and More buttons and a progress bar. Each button click and each row click is sent back through
 * main.SendMessageExtString with its own code; for a row click, the code is 100 and the text is
 * the row position. ReloadList rebuilds the adapter from main.CreateListExt and reads the progress
 * value and caption from attributes 202 and 203. While in front, the activity registers itself and
 * a view with main, and gives them back in onPause. It hosts string, combo and integer edit
 * dialogs: Start* calls forward to each dialog's PrepareDialog, and onCreateDialog builds them by
 * id.
 */
package com.albevia.rtkpowergps2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class EditAttributesActivity extends Activity  {
	
	/**
	 * These ids are the cases onCreateDialog dispatches to the three edit dialogs.
	 */
	public static final int DIALOG_EDITSTRING=4001;
	public static final int DIALOG_EDITCOMBO=4002;
	public static final int DIALOG_EDITINTEGER=4003;
	
	public static String counter="";
	
	Main main;
	int dlgMsgID;

	
	public IntegerEditDlg DlgIntegerEdit;
	public ComboEditDlg DlgComboEdit;
	public StringEditDlg DlgStringEdit;
	
	TextView AETListCaption;	
	ListView AETList;
	Button AETAdd;
	Button AETDelete;
	Button AETMore;
	ProgressBar AETProgress;
	TextView AETProgressCaption;
	
	TArrayResult listItems;
	
	
	/**
	 * The list is indexed by each row's getIField2, so that value must be 0 to 5: ok, error, warn,
	 * ok2, expander down, expander up.
	 */
	static ArrayList<Bitmap> mIcons;	
	
	
/**
 * Rebuilds the shared static list on each call, replacing the bitmaps decoded earlier.
 */
void PrepareIcons(Context context)
{
	mIcons=new ArrayList<Bitmap>();
	mIcons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.iconlist_ok));	
	mIcons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.iconlist_error));
	mIcons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.iconlist_warn));
	mIcons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.iconlist_ok2));
	mIcons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.expander_down));
	mIcons.add(BitmapFactory.decodeResource(context.getResources(), R.drawable.expander_up));		
}	
	

 /** Called when the activity is first created. */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    // Every message and attribute lookup in this activity uses this fixed id.
    dlgMsgID=-1325399808;
    
    main=(Main)Main.staticContext;   
    
	// Registered as the current activity here and in onResume, and restored to main in onPause,
	// so native callbacks reach whichever screen is in front.
	main.CurrentActivity=this;   
	
	// The icons must exist before ReloadList, because the adapter reads mIcons in getView.
	PrepareIcons(main);
	    
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    // The dialogs are created before any Start* call can reach them.
    DlgStringEdit=new StringEditDlg(main,this);    
    DlgComboEdit=new ComboEditDlg(main,this);    
    DlgIntegerEdit=new IntegerEditDlg(main,this);    
    
    setContentView(R.layout.editattr);    	   
    
    // Lets main reach this activity directly, for example to call ReloadList or the Start*
    // methods.
    main.actEditAttributes=this;
    
    AETList=(ListView)findViewById(R.id.AETList);    
    AETListCaption=(TextView)findViewById(R.id.AETListCaption);    
    AETAdd=(Button)findViewById(R.id.AETAdd);
    AETDelete=(Button)findViewById(R.id.AETDelete);
    AETMore=(Button)findViewById(R.id.AETMore);
    AETProgress=(ProgressBar)findViewById(R.id.AETProgress);
    AETProgressCaption=(TextView)findViewById(R.id.AETProgressCaption);
    
    AETListCaption.setText("Lista atrybutów ");
    
    
    AETAdd.setOnClickListener(new View.OnClickListener() {
		public void onClick(View arg0) {
			// Each button sends its own code (1001, 1002, 1003) with a fixed text under dlgMsgID.
			main.SendMessageExtString(dlgMsgID, 1001, "M1");						
		}
	});    
    
    AETDelete.setOnClickListener(new View.OnClickListener() {		
		public void onClick(View arg0) {
			main.SendMessageExtString(dlgMsgID, 1002, "M2");	
		}
	});
    
    AETMore.setOnClickListener(new View.OnClickListener() {    	
		public void onClick(View arg0) {
			main.SendMessageExtString(dlgMsgID, 1003, "M3");
		}
	});
    
    AETList.setOnItemClickListener(new AdapterView.OnItemClickListener() {		
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {			
			// The clicked row's position is sent as decimal text with code 100. For example, the
			// third row sends "2".
			main.SendMessageExtString(dlgMsgID, 100,Integer.toString(pos));			
		}
	});
      
    
    View view = getWindow().getDecorView();
    main.CurrentView_=AETAdd;                        
    
    // The whole window's decor view is passed with the selector 201 string, and then the three
    // buttons are initialized against it.
    CU.BeginFormSerialization(view,main.GetAttributeFromFunction(dlgMsgID, 201));    
    CU.InitializeControl(AETAdd);    
    CU.InitializeControl(AETDelete);    
    CU.InitializeControl(AETMore);    
    
    ReloadList();
  }
  
  /**
   * The first visible position is saved before the adapter is replaced and restored afterwards, so
   * a reload keeps the scroll place. Attribute 202 must parse as an int, or Integer.parseInt
   * throws NumberFormatException.
   */
  public void ReloadList()
  {
	  int pos=AETList.getFirstVisiblePosition();
	   
	  Log.i("list ae","reload");
	  
	  listItems=main.CreateListExt(dlgMsgID, 1);
	  
	  Log.i("list ae","reload1");
	  
	  AETList.setAdapter(new EditAttrAdapter(main,listItems));
	  
	  Log.i("list ae","reload2");
	  
	  AETList.setSelection(pos);  
	  
	  Log.i("list ae","reload3");
	  
	  String s="OUT:"+main.GetAttributeFromFunction(dlgMsgID, 202);   	      
	  
	  Log.i("list ae","reload4");
	  
	  s="["+Integer.toString(dlgMsgID)+"]";  
	  
	  int progress=Integer.parseInt(main.GetAttributeFromFunction(dlgMsgID, 202));
	  
	  Log.i("list ae","reload5");
	  
      AETProgress.setProgress(progress);      
      AETProgressCaption.setText(main.GetAttributeFromFunction(dlgMsgID, 203));
  }
    
    
  /**
   * Maps a button's name to the button itself. For example, "AETMore" returns AETMore, and any
   * other name returns null.
   */
  public View GetViewByName(String name)
  {
	  return ("AETAdd".equals(name)?AETAdd:("AETDelete".equals(name)?AETDelete:("AETMore".equals(name)?AETMore:null)));	   
  }
  
    
  @Override
  protected void onPause() {
	  // Hands the current activity and view back to main while this screen is not in front.
	  main.CurrentActivity=main;
	  main.CurrentView_=main.overlayView;   
      super.onPause();
  }    

  @Override
  protected void onResume() {
      super.onResume();
	  // Registers again after returning to the front, mirroring onPause.
	  main.CurrentActivity=this;
	  main.CurrentView_=AETAdd;
  }

  public void StartIntegerEditDialog(Message args)
  {	  
	  DlgIntegerEdit.PrepareDialog(args);
  }    
  
  public void StartStringEditDialog(Message args)
  {	  
	  DlgStringEdit.PrepareDialog(args);
  }    
  
  public void StartComboEditDialog(Message args)
  {	  
	  DlgComboEdit.PrepareDialog(args);
  }
  
  
   @Override
  protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
	// Created dialogs are cached, so dialog 2000's title is refreshed from the Bundle each time it
	// is shown.
	switch (id) {	  	  
	  case 2000:
		  	AlertDialog adlg = (AlertDialog) dialog;
		  	adlg.setTitle(args.getString("Title"));  	
		  	break;
	  default:super.onPrepareDialog(id, dialog, args);
	  	break;
	}	
  }  
   
   
   /**
    * Dispatches by id to the matching edit dialog's CreateDialog; an unknown id returns null.
    */
   @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
    	AlertDialog dlgLic=null;
        
    	switch (id) {
    	case DIALOG_EDITSTRING:
    		dlgLic=DlgStringEdit.CreateDialog(args);
    		break;
    	case DIALOG_EDITCOMBO:
    		dlgLic=DlgComboEdit.CreateDialog(args);
    		break;    		    	    	
    	case DIALOG_EDITINTEGER:
    		dlgLic=DlgIntegerEdit.CreateDialog(args);
    		break;
    	// Dialog 2000 is a message box whose text comes from the Bundle's "Text" key and whose
    	// single button only dismisses it.
    	case 2000:    		
    	    Log.e("onCreateDialog","EditA");    		    	
    		LayoutInflater factory = LayoutInflater.from(this);        			
    	   	final View textEntryView = factory.inflate(R.layout.messagebox, null);        	
    		
    		final TextView tv=(TextView)textEntryView.findViewById(R.id.MsgBoxText);        	
    		tv.setText(args.getString("Text"));        	
    		
    		dlgLic=new AlertDialog.Builder(this)
    		.setIcon(R.drawable.alert_dialog_icon)
    		.setView(textEntryView)
    		.setTitle("Zapisz")    		
    		.setPositiveButton("OK", new DialogInterface.OnClickListener() {
    			public void onClick(DialogInterface dialog, int whichButton) {    				
    				dialog.dismiss();	                        
    			}
    		})
    		.create();
    		
    		break;
    		
    	}    	    
		
	    return dlgLic;
	}
   
   public class EditAttrAdapter extends BaseAdapter implements  View.OnClickListener {

    	private Context context;
    	private TArrayResult list;
    	
    	public EditAttrAdapter(Context ctx,TArrayResult l)
		{
    		context=ctx;
    		list=l;
		}    	
    	
		public int getCount() {
			// The row count is the size of ListS1 in the list passed in, so replacing the list
			// requires a new adapter, as ReloadList does.
			return list.ListS1.size();			
		}
		public Object getItem(int arg0) {
			return list.ListS1.get(arg0);
		}
		public long getItemId(int arg0) {
			return arg0;
		}
		
		public void onClick(View arg0) {			
		}
		
		public void SetCaption(View convertView, int idx, String value)
    	{
    		TextView tv=(TextView)convertView.findViewById(idx);
    		
    		if (tv!=null)
    			tv.setText(value);
    	}
		
		/**
		 * Reuses convertView when given and inflates listrow_a only for a new row. IField1 sets
		 * the indent at 50 pixels per level, so a value of 2 gives a left padding of 100.
		 */
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			StorageClass1 entry = list.ListS1.get(position);
    		
    		if (convertView==null) {            	
    			LayoutInflater inflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			convertView=inflater.inflate(R.layout.listrow_a, null);
    		}    		
    		
    		if (entry!=null) {    			
    			
    			LinearLayout ll=(LinearLayout)convertView.findViewById(R.id.LRALayout);    			
    			ll.setPadding(entry.getIField1()*50, 0, 0, 0);
    						
    			SetCaption(convertView,R.id.LRATagName,entry.getField1());
    			// The secondary captions are set to empty strings on every bind.
    			SetCaption(convertView,R.id.LRATagName2,"");
    			
    			SetCaption(convertView,R.id.LRATagValue,entry.getField2());
    			SetCaption(convertView,R.id.LRATagValue2,"");
    			
    			ImageView icon=(ImageView)convertView.findViewById(R.id.LRAIcon);    			    			    			   
    			// Picks the status icon by IField2 from mIcons, and setLeft moves it by the same
    			// indent as the padding.
    			icon.setImageBitmap(mIcons.get(entry.getIField2()));
    			icon.setLeft(entry.getIField1()*50);    			
    		}    		
    		return convertView;
		}    
   } 
   
  
}
