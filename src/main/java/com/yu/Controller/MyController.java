/*
 * Shows each favourite remote controller as one page of a swipeable pager, with one extra last
 * page for adding a new remote. InitialData loads the favourites list from ButtonDataDB and picks
 * the starting page from the launching intent, from saved preferences, or from the first entry.
 * MyAdapter then builds an ArrayListFragment for each page, which places that controller's buttons
 * at stored coordinates. Pressing a button copies its play data into a shared static buffer and
 * sends it on a worker thread through SendSignProcess; holding a button sends a repeat code every
 * 500 ms until it is released. The selected controller id is written to private preferences on
 * every page change and on state save.
 */
package com.yu.Controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyController extends SherlockFragmentActivity {
	
    private final static String TAG="MyController";
    private int mFavoriteCount = 0;
    /**
     * Static so that MyAdapter and the static ArrayListFragment read the same list. Each entry is
     * a map holding "id" and "name" strings, and the pager always has one more page than the list
     * has entries.
     */
    private static List<Map<String, Object>> mControllerList;
    private ControllerInfo mCurrentControllerInfo;
    public static ButtonDataDB mButtonDataDB;
    private String mCurrentControllerID;
    /**
     * Buffer shared by the click listeners, which fill it, and SendSignRunnable, which sends it.
     * Each listener assigns it before it starts the send thread.
     */
    static byte[] mArraySendIRData = null;
    /**
     * Static so the static nested fragment class can reach it, along with m_Vib. Both are set in
     * onCreate before any page exists.
     */
    static SendSignProcess mSendSign;
    static Vibrator m_Vib;
    /**
     * The last send thread. A new press joins it before starting another, so two sends never run
     * at the same time.
     */
    private static Thread mSendSignThread = null;
    private static Drawable mDrawableCircle;
    private static int mTouchID;
    private AudioManager mAudioManage = null;
    /**
     * The music-stream volume the user had when the activity resumed, put back in onStop.
     */
    private int iUserAudioVolValue;
    static final int NUM_ITEMS = 10;
    ViewPager mPager;
    MyAdapter mAdapter;    
    private int mCurrentItemNo = 0;
	/**
	 * Runs the delayed repeats of SendRepeatSignRunnable. It is created with the looper of the
	 * thread that loads the class.
	 */
	static Handler mTimerHander = new Handler();
	/**
	 * A short code sent on each repeat tick while a button is held, in place of the button's full
	 * play data.
	 */
	static byte[] mKeyRepeatHead = {0x00,0x3D};

	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// The theme is set before super.onCreate so the Sherlock action bar is built with it.
    	setTheme(R.style.Theme_Sherlock);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);                                
        setContentView(R.layout.fragment_pager);     
        // InitialData must run before the adapter and title are set up, because getCount and
        // UpdateBarTitle read mControllerList and mCurrentItemNo.
        InitialData();
        // The sender is prepared here, before any page can deliver a button press.
        mSendSign = new SendSignProcess();
        mSendSign.initDecode();
        mAdapter = new MyAdapter(getSupportFragmentManager());
        UpdateBarTitle(mCurrentItemNo);
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.setAdapter(mAdapter);        
        mPager.setCurrentItem(mCurrentItemNo);
        m_Vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        mAudioManage = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    	// Pages 0 to size-1 are controllers, and page size is the add page.
    	mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){			
			@Override
			public void onPageScrollStateChanged(int state) {				
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {				
			}
			@Override
			public void onPageSelected(int position) {				
				// The position is already below size+1, so the modulo leaves it unchanged; for
				// example, with 3 favourites page 3 stays 3 and shows the add-new title. SaveState
				// then stores the id chosen by UpdateBarTitle. On the add page, that is the id
				// left over from the previous page.
				UpdateBarTitle(position% (mControllerList.size() + 1));		
				SaveState();
			}
    	});
    }      
    @Override
	public boolean onKeyUp( int keyCode, KeyEvent event )
	{
    	// Back is also consumed on release, because onKeyDown handles it by leaving the activity.
    	return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyUp(keyCode, event); 
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean result = false;
		// Back returns to FragmentTabs. CLEAR_TOP removes any activities stacked above an existing
		// FragmentTabs instance, and finish closes this one.
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Intent intent = new Intent(this,FragmentTabs.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
			result=true;			
		}
		else
	       result = super.onKeyDown(keyCode, event);
		return(result);
	}	
	@SuppressWarnings("deprecation")
	@Override
    protected void onResume() 
    {
		super.onResume();
     	if(mAudioManage != null) 
     	{
     		// The user's music volume is kept so onStop can restore it. The stream is then set to
     		// its maximum with no UI flag, and sound effects are unloaded while this screen is in
     		// front.
     		iUserAudioVolValue = mAudioManage.getStreamVolume(AudioManager.STREAM_MUSIC);
            mAudioManage.setStreamVolume(AudioManager.STREAM_MUSIC,mAudioManage.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);             	            
            mAudioManage.unloadSoundEffects();
     	}	 
     	// Registered here and unregistered in onPause, so it is active only while the activity is
     	// resumed.
     	MediaButtonDisabler.register(this);     	  	 
    }		
    @Override
    protected void onPause() 
    {
    	MediaButtonDisabler.unregister(this);
    	super.onPause();   	
    }
    @Override
    protected void onPostResume() 
    {
    	super.onPostResume();
    }
    
    public void UpdateBarTitle(int pos)
    {
        // Valid positions run from 0 to size, and any larger position changes nothing. Position
        // size is the add page, which has no controller, so mCurrentControllerID keeps its old
        // value there. The subtitle counts from one over size+1 pages; for example, 3 favourites
        // at position 1 show "2/4".
        if(mControllerList.size()>=pos)
        {
        	if(pos==mControllerList.size())
        	   getSupportActionBar().setTitle(getString(R.string.addnewremote));
        	else
        	{
                getSupportActionBar().setTitle((String)mControllerList.get(pos).get("name"));
                mCurrentControllerID=(String)mControllerList.get(pos).get("id");
        	}
            getSupportActionBar().setSubtitle(new StringBuilder(Integer.toString(pos+1)).append("/").append(Integer.toString(mControllerList.size()+1)).toString());
        }
    }
    
    
    @Override
    protected void onStop()
    {
        if(mAudioManage != null)
        {
        	// Only a volume inside the stream's valid range is restored. The sound effects
        	// unloaded in onResume are then reloaded.
        	if(iUserAudioVolValue>=0 && iUserAudioVolValue<=mAudioManage.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
        	{
        	    mAudioManage.setStreamVolume(AudioManager.STREAM_MUSIC,iUserAudioVolValue,0);            	        		
        	}
        	mAudioManage.loadSoundEffects();
        }
        super.onStop();
    }
    
    @Override
    protected void onDestroy()
    {        
    	// Static call that releases the sender's audio track when the activity is destroyed.
    	SendSignProcess.DestoryAudioTrack();
    	super.onDestroy();
    }
    
    public void InitialData()
    {
        // Static so the fragments can query buttons and controller info through it.
        mButtonDataDB = new ButtonDataDB(this);     
        // Loads the controllers stored as VALUE_FAVORITE, the favourites list that backs every
        // page.
        mControllerList = mButtonDataDB.GetControllerListOfValue(ControllerConst.VALUE_FAVORITE);
        mFavoriteCount = mControllerList.size();
        // With no favourites, mCurrentItemNo stays 0 and the pager shows only the add page. The
        // UpdateBarTitle call in onCreate then replaces this title with the add-new one, since
        // page 0 is the add page.
        if(mFavoriteCount == 0)
        {
    	   getSupportActionBar().setTitle(getString(R.string.favempty));    	
        }
        else
        {            
            // The id comes first from the launching intent, then from the value saved by
            // SaveState, then from the first favourite.
            String sUserWantControllerID = getIntent().getStringExtra("currentselectcontroller");
            if(sUserWantControllerID !=null)
            	mCurrentControllerID = sUserWantControllerID;
            else
            {             
                SharedPreferences prefs=getPreferences(MODE_PRIVATE);
                mCurrentControllerID=prefs.getString("currentselectcontroller", (String)mControllerList.get(0).get("id"));
            }             
            // An id that is no longer among the favourites gives -1, which falls back to the first
            // page.
            mCurrentItemNo=GetPosFromID(mCurrentControllerID);
            if(mCurrentItemNo<0)
               mCurrentItemNo=0;
            mCurrentControllerInfo = mButtonDataDB.GetControllerInfo(mCurrentControllerID);
        }
    }

    /**
     * Matches on "id". It returns -1 if nothing matches. It expects every entry's id to be
     * non-null, and it throws a NullPointerException if srcid is null and the list is non-empty.
     */
    public int GetPosFromID(String srcid)
    {    	
    	if(mControllerList.size()!=0)
    	{
            for(int i=0;i<mControllerList.size();i++)
            {
    	        String id = (String) mControllerList.get(i).get("id");
    	        if(id.compareTo(srcid) == 0)
    	            return i;
            }
    	}
        return -1;
    }

    public void SaveState()
    {    	
       // Written under the same key that InitialData reads back. commit writes synchronously.
       SharedPreferences prefs=getPreferences(MODE_PRIVATE);
       SharedPreferences.Editor edit=prefs.edit();
       {
          edit.putString("currentselectcontroller",mCurrentControllerID);                   
       }    
       edit.commit();
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// RESULTCODE_MYFAVORITER is the only result handled; any other result is ignored.
		if(resultCode==ControllerConst.RESULTCODE_MYFAVORITER)
		{
		    // MyFavorite and MyRemoteLib are both started with request code 5, and only the result
		    // code is checked here.
		    if(data!=null)
		    {
		    	mCurrentControllerID=data.getStringExtra("currentselectcontroller");  
		    	// A missing "favoritechange" extra counts as a change. On a change, the activity
		    	// relaunches itself with CLEAR_TOP and finishes, so the new instance rebuilds the
		    	// list from the database in InitialData.
		    	boolean ischange=data.getBooleanExtra("favoritechange",true);
		    	if(ischange)
		    	{
		    		Intent intent = new Intent(this,MyController.class);
		    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    		startActivity(intent);
		    		finish();
		    	}
		    	// An empty id leaves the current page untouched. Otherwise the pager jumps to that
		    	// controller's page, falling back to page 0, and the choice is saved.
		    	if(!mCurrentControllerID.equals(""))
		    	{
		    		setTitle(mCurrentControllerID);	 
		    		mCurrentItemNo=GetPosFromID(mCurrentControllerID);
		    		if(mCurrentItemNo<0)
		    		mCurrentItemNo=0;
		    		mPager.setCurrentItem(mCurrentItemNo);	    		
		    		mCurrentControllerInfo = mButtonDataDB.GetControllerInfo(mCurrentControllerID);
		    		SaveState();		    		
		    	}
		    }		     
		}
	}  
	
	
	@Override
	protected void onTitleChanged(CharSequence title, int color) {		
		super.onTitleChanged(title, color);		
	}    
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);        
        // Saving here keeps the selection when the system stops the activity without a page
        // change.
        SaveState(); 
    }        
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		
		// MENU_LOCAL matches the case in onOptionsItemSelected that opens MyRemoteLib.
		menu.add(android.view.Menu.FIRST, ControllerConst.MENU_FAVORITOR, 0, getString(R.string.favorite)).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		menu.add(android.view.Menu.FIRST, ControllerConst.MENU_LOCAL, 0, getString(R.string.remotelib)).setIcon(R.drawable.database_server).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);		
		menu.add(android.view.Menu.FIRST, ControllerConst.MENU_UP, 0, getString(R.string.uplist));
		menu.add(android.view.Menu.FIRST, ControllerConst.MENU_DOWN, 0, getString(R.string.downlist));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

	       Intent intent = new Intent();
	       
	       switch(item.getItemId()){

	           
	           // The favourites and remote-library screens are opened for a result, which
	           // onActivityResult handles. The up and down screens are opened without one. Every
	           // item, matched or not, returns true.
	           case ControllerConst.MENU_FAVORITOR:
	        	   intent.setClass(MyController.this,MyFavorite.class);
	        	   intent.putExtra("favoritechange", false);
	        	   intent.putExtra("currentselectcontroller","");
	        	   startActivityForResult(intent,5);
	               break;
	           case ControllerConst.MENU_LOCAL:
	        	   intent.putExtra("favoritechange", false);
	        	   intent.setClass(MyController.this,MyRemoteLib.class);
	        	   startActivityForResult(intent,5);
	               break;
	           case ControllerConst.MENU_UP:
	        	   intent.setClass(MyController.this,UpController.class);
	        	   startActivity(intent);
	               break;
	           case ControllerConst.MENU_DOWN:
	        	   intent.setClass(MyController.this,DownController.class);
	        	   startActivity(intent);
	               break;
	       }
	       
	       return true;
	}    

    /**
     * One page for each favourite plus the add page. The state adapter keeps only fragments near
     * the current page alive and rebuilds the others from their arguments.
     */
    public class MyAdapter extends FragmentStatePagerAdapter 
    {
        public MyAdapter(FragmentManager fm) 
        {
            super(fm);
        }
        @Override
        public Object instantiateItem(ViewGroup container, int position) 
        {
            return super.instantiateItem(container, position);
        }
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) 
        {            
            super.destroyItem(container, position, object);
        }
        @Override
        public boolean isViewFromObject(View view, Object object) 
        {

            return super.isViewFromObject(view, object);
        }
        @Override
        public int getCount() 
        {
            // The extra page is the add-new page.
            return(mControllerList.size()+1);
        }

        @Override
        public Fragment getItem(int position)
        {
            ArrayListFragment fragment;
            
    	    // The add page gets null controller info, and every other page looks up its
    	    // ControllerInfo in the database by the entry's id. The count passed in is size+1, the
    	    // page count, so the fragment detects the last page as num == size-1; for example, 3
    	    // favourites give pages 0 to 3, and page 3 is the add page.
    	    if(position == mControllerList.size())
   	       fragment = ArrayListFragment.newInstance(position,mControllerList.size()+1,null);
    	    else
       	    {
   	          String id = (String) mControllerList.get(position).get("id");
   	          fragment = ArrayListFragment.newInstance(position,mControllerList.size()+1,mButtonDataDB.GetControllerInfo(id));
      	    }
            return fragment;
        }
    }

    /**
     * Static nested fragment, so the framework can recreate it from its arguments. It reaches
     * activity state only through the outer class's static fields.
     */
    public static class ArrayListFragment extends SherlockFragment 
    {
        private int mNum = 0;  
        private ControllerInfo mControllerInfo;        
        /**
         * Both button maps are keyed by the counter k from SetButtonView, which is also the tag
         * each listener turns back into an mBtInfo key.
         */
        Map<Integer,ImageButton> mImageButtonMap;
        Map<Integer,Button> mButtonMap;
        Map<Integer,ButtonInfo> mBtInfo;
        ImageView[] imageViews;
        View mView;
    	/**
    	 * Runs on a new thread for each press. It sends the shared buffer once, then vibrates for
    	 * 30 ms as feedback.
    	 */
    	Runnable SendSignRunnable = new Runnable()
    	{
    		public void run()
    		{    			
    			mSendSign.SendSign(mArraySendIRData,0);
    			m_Vib.vibrate(30);
    			Log.d(TAG, "send ir data...");
    		}
    	};   
    	
    	/**
    	 * Runs on mTimerHander and reposts itself every 500 ms, sending the repeat code each time,
    	 * until a touch-up or cancel removes it.
    	 */
    	Runnable SendRepeatSignRunnable = new Runnable()
    	{
    		public void run()
    		{    			    			
    			mSendSign.SendSign(mKeyRepeatHead,0);    			
    			mTimerHander.postDelayed(SendRepeatSignRunnable, 500); 
    			Log.d(TAG, "send ir repeate data...");
    		}
    	};   
        /**
         * Create a new instance, providing "num", "size" and the controller info
         * as arguments.
         */
        static ArrayListFragment newInstance(int num,int controllcnt,ControllerInfo info) 
        {
            ArrayListFragment f = new ArrayListFragment();        

            // Supply num input as an argument.
            Bundle args = new Bundle();
            // Arguments survive fragment recreation. The info is null on the add page.
            args.putInt("num", num);
            args.putInt("size", controllcnt);
            args.putParcelable("controllerinfo", info);
            f.setArguments(args);
            
            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) 
        {
            super.onCreate(savedInstanceState);           
        }
       
        @Override
        public void onResume()
        {
        	super.onResume();    	    
        }

        /**
         * Builds the views from mBtInfo, which onCreateView fills first. Keys 0 to size-1 are
         * looked up and null entries are skipped, so k counts only the views actually made and
         * becomes each view's tag and map key. For example, with entries 0, 1 and 2 all present,
         * the tags are "0", "1" and "2".
         */
        public void SetButtonView(int size,int num,View v,Map<Integer,ButtonInfo> btndata,ControllerInfo info)
        {
    	    int buttoncount = mBtInfo.size();                   
            int k=0;            
            mImageButtonMap = new HashMap<Integer,ImageButton>();
            mButtonMap = new HashMap<Integer,Button>();
            AbsoluteLayout layout = (AbsoluteLayout)v.findViewById(R.id.layout);
            for(int i=0;i<buttoncount;i++)
            {
        	   ButtonInfo btinfo = mBtInfo.get(i);
               ImageButton btn;
               Button btn1;
        	   if(btinfo!=null)
        	   {
                   // An mIsImageButton value of 1 makes an ImageButton showing mButtonID as its
                   // image, with the matching background from ControllerConst or a transparent
                   // one. Any other value makes a text Button whose background is mButtonID and
                   // whose label is mButtonName in black bold 20sp.
                   if (btinfo.mIsImageButton == 1) 
                       {
                    btn = new ImageButton(this.getSherlockActivity());                    
                           btn.setImageResource(btinfo.mButtonID);
                           btn.setOnClickListener(new OnButtonListener());
                           btn.setOnLongClickListener(new OnLongerButtonListener());
                           btn.setOnTouchListener(new OnMyTouchListener());
                           int iimagebkid=ControllerConst.getButtonImageBKId(btinfo.mButtonID);
                           if(iimagebkid!=-1)
                        	   btn.setBackgroundResource(iimagebkid);
                           else
                        	   btn.setBackgroundColor(Color.TRANSPARENT);
                           btn.setPadding(0, 0, 0, 0);
                           btn.setId(btinfo.mButtonID);                    
                    btn.setTag(Integer.toString(k));
                    // AbsoluteLayout places the view at the stored left and top at its natural
                    // size. The right and bottom bounds are applied later by the delayed pass.
                    btn.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        	AbsoluteLayout.LayoutParams.WRAP_CONTENT, btinfo.mButtonLeft, btinfo.mButtonTop));
                    layout.addView(btn);
        		    mImageButtonMap.put(k, btn);
        		    k++;
                       } 
                   else 
                       {
                           btn1 = new Button(this.getSherlockActivity());
                           btn1.setBackgroundResource(btinfo.mButtonID);
                           btn1.setOnClickListener(new OnButtonListener());  
                           btn1.setOnLongClickListener(new OnLongerButtonListener());
                           btn1.setOnTouchListener(new OnMyTouchListener());
                           btn1.setPadding(0, 0, 0, 0);
                           btn1.setId(btinfo.mButtonID);
                           btn1.setText(btinfo.mButtonName);
                           btn1.setTextColor(getResources().getColor(android.R.color.black));
                           btn1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                           btn1.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
                           btn1.setTag(Integer.toString(k));
                           btn1.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                        	  btinfo.mButtonLeft, btinfo.mButtonTop));               
                           layout.addView(btn1);
                           mButtonMap.put(k, btn1);
                    k++;
                   }   
        	   }                
            }
        
            mView = v;
        
            // Apply the stored button bounds once the layout has been attached.
            new Handler().postDelayed(new Runnable()
            {
			   @Override
			   public void run() 
			   {
			       // After 200 ms, each view gets its full stored rectangle through layout(), with
			       // the maps read by key i, and then the page is redrawn.
			       if(mBtInfo!=null)
			       {
          	           Rect rt= new Rect();
          	           int buttoncount = mBtInfo.size();
                       for(int i=0;i<buttoncount;i++)
                       {
                      	  ButtonInfo info =  mBtInfo.get(i);
                      	  rt.set(info.mButtonLeft, info.mButtonTop, info.mButtonRight,info.mButtonBottom);
                      	  if(info.mIsImageButton==1)
                      	  {
                      	      ImageButton btn = mImageButtonMap.get(i);
                      	      btn.layout(rt.left, rt.top, rt.right, rt.bottom);
                      	  }
                      	  else
                      	  {
                      	      Button btn1 = mButtonMap.get(i);
                      	      btn1.layout(rt.left, rt.top, rt.right, rt.bottom);
                      	  }
                       }          
                       mView.postInvalidate();
			       }
			   }
            }, 200);    	  
        }
       
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
        {        	
            View v;
            
            // Missing arguments give num 0 and size 0.
            mNum = getArguments() != null ? getArguments().getInt("num") : 0;
            
            int size = getArguments() != null ? getArguments().getInt("size") : 0;            
            // The add page shows an image that opens DiyTempleSelect.
            if (mNum == (size-1)) 
            {// the last page offers adding a new remote
            	v = inflater.inflate(R.layout.add_to_favorite, container, false);
            	ImageView addbutton  = (ImageView)v.findViewById(R.id.imageView_add);
            	addbutton.setOnClickListener(new View.OnClickListener() 
            	{            		
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent();
						intent.setClass(getSherlockActivity(),DiyTempleSelect.class);
						startActivity(intent);						
					}
				});
            	return v;
          }
          else
          { 
              mControllerInfo = getArguments() != null ? (ControllerInfo)getArguments().getParcelable("controllerinfo") : null;                
              mBtInfo = mButtonDataDB.GetButtonItem(mControllerInfo.mControllerID);
              
              // A controller with no buttons or a layout id of 0 gets the diy_nobutton layout.
              // Otherwise the mycontroller layout is filled by SetButtonView.
              if(mBtInfo==null || mBtInfo.size()==0 || mControllerInfo==null || mControllerInfo.mLayoutID==0)
              {
        	      v = inflater.inflate(R.layout.diy_nobutton, container, false);
              }
              else
              {
                  v = inflater.inflate(R.layout.mycontroller, container, false);
        	      SetButtonView(size,mNum,v,mBtInfo,mControllerInfo);            
              } 	 
          }         
      	  return v;
        }

        public class OnButtonListener implements View.OnClickListener 
        {
            @Override
            public void onClick(View v) 
            {                                
                // The tag set in SetButtonView is the key into mBtInfo.
                String str = (String) v.getTag();
                int index  = Integer.valueOf(str);  
                ButtonInfo info = mBtInfo.get(index);
                Log.d(TAG, "OnButtonListener");
                if(info!=null)
                {            	   
                    mArraySendIRData = info.mPlayData;
                    // Play data of three bytes or fewer is not sent. The join blocks the UI thread
                    // until the previous send ends, so sends stay in order and never overlap on
                    // the shared buffer.
                    if(mArraySendIRData.length>3)
                    {
                        if(mSendSignThread!=null)
                        {
            	            try
            	            {
            	                mSendSignThread.join();
            	                mSendSignThread= null;
            	            }
            	            catch (Exception e)
                            {
           	                 Log.e(TAG,"mSendSignThread close fail!"+e.getMessage()); 
                            } 
                        }  
                        mSendSignThread = new Thread(SendSignRunnable);
                        mSendSignThread.start();
                    }               
               }
            }
        }
        
        public class OnLongerButtonListener implements View.OnLongClickListener 
        {
            @Override
            public boolean onLongClick(View v) 
            {                                
                String str = (String) v.getTag();
                int index  = Integer.valueOf(str);  
                ButtonInfo info = mBtInfo.get(index);
                Log.d(TAG, "OnLongerButtonListener");                
                if(info!=null)
                {            	   
                    mArraySendIRData = info.mPlayData;
                    if(mArraySendIRData.length>3)
                    {
                        if(mSendSignThread!=null)
                        {
            	            try
            	            {
            	                mSendSignThread.join();
            	                mSendSignThread= null;
            	            }
            	            catch (Exception e)
                            {
           	                 Log.e(TAG,"mSendSignThread close fail!"+e.getMessage()); 
                            } 
                        }  
                        mSendSignThread = new Thread(SendSignRunnable);
                        mSendSignThread.start();
                        // Any pending repeat is removed first, so only one repeat chain runs. The
                        // first repeat comes 2000 ms after the press, and later ones every 500 ms.
                        // Returning true consumes the long click, so no normal click fires on
                        // release.
                        mTimerHander.removeCallbacks(SendRepeatSignRunnable); 
                        mTimerHander.postDelayed(SendRepeatSignRunnable, 2000);                                   
                        return true;
                    } 
                } 
                // Returning false lets the framework treat the press as a normal click.
                return false;
            }
        }
        
        public class OnMyTouchListener implements View.OnTouchListener 
        {
			@Override
			public boolean onTouch(View v, MotionEvent event) 
			{
                int ea = event.getAction();
                switch(ea)
                {
                	case MotionEvent.ACTION_CANCEL:
                	case MotionEvent.ACTION_UP:
                		// Releasing the button, or a cancelled press, stops the repeat. It returns
                		// false so the click and long-click handling still run.
                		mTimerHander.removeCallbacks(SendRepeatSignRunnable);
                		break;
                }
				return false;
			}
        	
        }  
    }
}
