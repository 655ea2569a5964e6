/*
 * Constants shared by the remote-controller screens: intent extra keys, activity result codes,
 * message and menu ids, codes for user-built ("DIY") controller kinds, and drawable and layout-id
 * tables for each built-in controller kind. The only logic is getButtonImageBKId, which turns a
 * button drawable into its matching background drawable by scanning bt_imageidbk_array. Each
 * controller kind (DVD, TV, set-top box, air conditioner, fan, camera, other) has three arrays:
 * button drawables, button view ids in the same order, and {x, y} grid positions on a grid 8 cells
 * wide and 21 high. The three menu_* arrays line up by index in the same way.
 */
package com.yu.Controller;

import android.util.Log;

public class ControllerConst {
	
	//list intent variable name
    public final static String LIST_ID = "id";
    public final static String LIST_NAME = "name";
    public final static String LIST_TYPE = "type";
    public final static String LIST_MODEL = "model";
    public final static String LIST_BRAND = "brand";
    public final static String LIST_VALUE = "vaule";
    public final static String LIST_INFO = "info";
    
    /**
     * Extra key used when a whole controller record is passed rather than its single fields.
     */
    public final static String LIST_CONTROLLERINFO = "controllerinfo";

    //intent tag
    public final static String CONTROLLER_TEMPLE = "controllername";
    public final static String CURRENT_CONTROLLER = "currentselectcontroller";
    public final static String CONTROLLER_TYPE = "controllertype";
    public final static String FAVORITE_CHANGE = "favoritechange";
	public final static String DIY_CONTROLLERINFO = "diycontrollerinfo";
	public final static String DIY_UI_LAYOUTID = "uilayoutid";
	public final static String DIY_UI_BUTTON_ARRAY = "btnarray";
	
	//SEPARATOR_ID
	public final static String SEPARATOR_ID = "-";
	public final static String VALUE_REMOTE = "3";
	public final static String VALUE_FAVORITE = "1";
	public final static String VALUE_LOCAL = "2";
    
	//resultCode
    public final static int RESULTCODE_DIYCONTROLLER = 1;
    public final static int RESULTCODE_DIYCONTROLLERINFO = 2;
    public final static int RESULTCODE_DIYUISETUP = 3;
    public final static int RESULTCODE_DIYCONTROLLERSELECT = 4;
	public final static int RESULTCODE_MYCONTROLLER = 5;
    public final static int RESULTCODE_UPCONTROLLER = 6;
    public final static int RESULTCODE_DOWNCONTROLLER = 7;
	public final static int RESULTCODE_LOCALCONTROLLER = 8;
	public final static int RESULTCODE_MYFAVORITER = 9;
	
	//message
	public final static int MSG_LEARN_STOP		= 3;
	public final static int MSG_LEARN_ERROR		= 4;
	
	//menu id
	public final static int MENU_NUMBER0 	= 0;
	public final static int MENU_NUMBER1 	= 0;
	public final static int MENU_NUMBER2 	= 0;
	public final static int MENU_NUMBER3	= 0;
	public final static int MENU_NUMBER4 	= 0;
	public final static int MENU_NUMBER5 	= 0;
	public final static int MENU_NUMBER6 	= 0;
	public final static int MENU_NUMBER7	= 0;
	public final static int MENU_NUMBER8 	= 0;
	public final static int MENU_NUMBER9 	= 0;
	public final static int MENU_FAVORITOR	= 1;
	/**
	 * DIY and list menu ids run from 101 to 112 with no gaps, which keeps them clear of the 0 and
	 * 1 values above.
	 */
	public final static int MENU_DIY 		= 101;
	public final static int MENU_LOCAL		= 102;
	public final static int MENU_UP			= 103;
	public final static int MENU_DOWN 		= 104;
	public final static int MENU_DIY_FINISH	= 105;
	public final static int MENU_DIY_SETUP 	= 106;
	public final static int MENU_DIY_CON_TEMPLE = 107;
	public final static int MENU_DIY_CON_INFO	= 108;
	public final static int MENU_DIY_ADD_BUTTON = 109;
	public final static int MENU_DIY_CON_EDITER = 110;
	public final static int MENU_DIY_BUTTON_NEXT= 111;
	public final static int MENU_DIY_BUTTON_SAVE= 112;
	
	/**
	 * These two ids sit outside the 101 to 112 range, so they never collide with the ids above.
	 */
	public final static int MENU_DIY_DEFAULT = 1111;
	public final static int MENU_DIY_PREV = 1051;

   
    //is diy controller infomation
    public static final int DIY_TABLE_COL = 3;
    
    //controller that diy by user
    public static final String[] DIY_CONTROLLER_TYPE = {"TV", "SETBOX", "DVD", "AIRCOND", "FAN","CAM","OTHER"};
    /**
     * Codes 0 to 5 match the positions of "TV" to "CAM" in DIY_CONTROLLER_TYPE; "OTHER" sits at
     * position 6 while its code is 0xff (255), so that code cannot be used as an index into the
     * name array.
     */
    public static final int DIY_CON_TV 		= 0x0;
    public static final int DIY_CON_STU 	= 0x01;
    public static final int DIY_CON_DVD 	= 0x02;
    public static final int DIY_CON_AIR		= 0x03;
    public static final int DIY_CON_FAN 	= 0x04;
    public static final int DIY_CON_CAM		= 0x05;
    public static final int DIY_CON_OTHER	= 0xff;

    
  //test command code
  	public static final short[] CODETEST = {0x33, 0x00, 0x38, (short)0xFF,(short)0xFF};
  
    
  //all button resid and imageBk id;
   	public static final int bt_imageidbk_array[][] = {{R.drawable.btn_on,  		R.drawable.power} ,
   					 		{R.drawable.btn_open,		R.drawable.open},
					        {R.drawable.btn_up, 		R.drawable.up},
					        {R.drawable.btn_left, 		R.drawable.left},
					        {R.drawable.btn_ok, 		R.drawable.ok},
					        {R.drawable.btn_right, 		R.drawable.right},
					        {R.drawable.btn_down, 		R.drawable.down},
					        {R.drawable.btn_volup, 		R.drawable.vol_up},
					        {R.drawable.btn_playpause, 	R.drawable.play_pause},
					        {R.drawable.btn_stop, 		R.drawable.stop},
					        {R.drawable.btn_prev, 		R.drawable.prev},
					        {R.drawable.btn_voldown, 	R.drawable.vol_down},
					        {R.drawable.btn_mute,	 	R.drawable.mute},
					        {R.drawable.btn_muteellipse, 	R.drawable.muteellipse},
					        {R.drawable.btn_menu, 		R.drawable.menu},
					        {R.drawable.btn_next, 		R.drawable.next},
					        {R.drawable.btn_setup, 		R.drawable.setup},
					        {R.drawable.btn_av, 		R.drawable.av_ellipse},
					        {R.drawable.btn_mode, 		R.drawable.mode_ellipse},
					        {R.drawable.btn_chup, 		R.drawable.chn_up},
					        {R.drawable.btn_chdown, 	R.drawable.chn_down},
					        {R.drawable.btn_oscillating, R.drawable.oscillating},
					        {R.drawable.btn_speed, 		R.drawable.speed},
					        {R.drawable.btn_type, 		R.drawable.type},
					        {R.drawable.btn_time, 		R.drawable.time},
					        {R.drawable.btn_camera, 	R.drawable.camera},
					        {R.drawable.btn_silver, 	R.drawable.silver},
					        {R.drawable.btn_red, 		R.drawable.red},
					        {R.drawable.btn_blue, 		R.drawable.blue},
					        {R.drawable.btn_yellow, 	R.drawable.yellow},
					        {R.drawable.btn_green, 		R.drawable.green},
					        {R.drawable.btn_number1, 	R.drawable.num_1},
					        {R.drawable.btn_number2, 	R.drawable.num_2},
					        {R.drawable.btn_number3, 	R.drawable.num_3},
					        {R.drawable.btn_number4, 	R.drawable.num_4},
					        {R.drawable.btn_number5, 	R.drawable.num_5},
					        {R.drawable.btn_number6, 	R.drawable.num_6},
					        {R.drawable.btn_number7, 	R.drawable.num_7},
					        {R.drawable.btn_number8, 	R.drawable.num_8},
					        {R.drawable.btn_number9, 	R.drawable.num_9},
					        {R.drawable.btn_number0, 	R.drawable.num_0},
					        {R.drawable.btn_10add, 		R.drawable.num_10add}};


    /**
     * Maps a button drawable id to its background drawable id by a linear scan of column 0 of
     * bt_imageidbk_array, returning column 1 of the first matching row. For example,
     * R.drawable.btn_ok is found in row 4 and R.drawable.ok is returned.
     */
    public static int getButtonImageBKId(int ibtsrcid){
    	// The scan stops at the first match, so if a drawable appeared in two rows only the
    	// earlier pairing would ever be returned.
    	for(int i = 0; i < bt_imageidbk_array.length; i++){
    		if(ibtsrcid == bt_imageidbk_array[i][0]){
    			return bt_imageidbk_array[i][1];
    		}
    	}
    	// No row matched, so the lookup is logged and -1 is returned; callers need to check for -1
    	// before using the result as a resource id.
    	Log.d("ControllerConst", "getButtonImageBKId fail.");
    	return -1;
    }
    
   //all controller default infomation
    public static final int[] dvd_imageid_default = {R.drawable.btn_on,R.drawable.btn_open,R.drawable.btn_up,R.drawable.btn_left
		,R.drawable.btn_ok,R.drawable.btn_right,R.drawable.btn_down,R.drawable.btn_volup
		,R.drawable.btn_playpause,R.drawable.btn_stop,R.drawable.btn_prev,R.drawable.btn_voldown
		,R.drawable.btn_muteellipse,R.drawable.btn_menu,R.drawable.btn_next,R.drawable.btn_number1
		,R.drawable.btn_number2,R.drawable.btn_number3,R.drawable.btn_setup,R.drawable.btn_number4
		,R.drawable.btn_number5,R.drawable.btn_number6,R.drawable.btn_number7,R.drawable.btn_number8
		,R.drawable.btn_number9,R.drawable.btn_number0,R.drawable.btn_10add};
    
    /**
     * View ids for the DVD layout, in the same order as dvd_imageid_default; for example, position
     * 0 pairs R.drawable.btn_on with R.id.dvd_button_on.
     */
    public static final int[] dvd_button_default = {R.id.dvd_button_on,R.id.dvd_button_open,R.id.dvd_button_up,R.id.dvd_button_left
		,R.id.dvd_button_ok,R.id.dvd_button_right,R.id.dvd_button_down,R.id.dvd_button_volup
		,R.id.dvd_button_playpause,R.id.dvd_button_stop,R.id.dvd_button_prev,R.id.dvd_button_voldown
		,R.id.dvd_button_mute,R.id.dvd_button_menu,R.id.dvd_button_next,R.id.dvd_button_num1
		,R.id.dvd_button_num2,R.id.dvd_button_num3,R.id.dvd_button_setup,R.id.dvd_button_num4
		,R.id.dvd_button_num5,R.id.dvd_button_num6,R.id.dvd_button_num7,R.id.dvd_button_num8
		,R.id.dvd_button_num9,R.id.dvd_button_num0,R.id.dvd_button_num10p};
    
    //pos for map btn_imageid_default by width is 8 childs, height is 21 childs 
    public static final int[][] dvd_button_defpos = {{1,1},{7,1},{4,3},{2,5},
    												{4,5},{6,5},{4,7},{1,9},
    												{3,9},{5,9},{7,9},{1,11},
    												{3,11},{5,11},{7,11},{1,15},
    												{3,15},{5,15},{7,15},{1,17},
    												{3,17},{5,17},{1,19},{3,19},
    												{5,19},{1,21},{3,21},{5,21}};
    
    /** TV Default info by width is 8 childs, height is 21 childs*/
    public static final int[] tv_imageid_default = {R.drawable.btn_on,R.drawable.btn_mute,R.drawable.btn_up,R.drawable.btn_left
		,R.drawable.btn_ok,R.drawable.btn_right,R.drawable.btn_down,R.drawable.btn_volup
		,R.drawable.btn_av,R.drawable.btn_mode,R.drawable.btn_chup,R.drawable.btn_voldown
		,R.drawable.btn_chdown,R.drawable.btn_number1,R.drawable.btn_number2,R.drawable.btn_number3
		,R.drawable.btn_setup,R.drawable.btn_number4,R.drawable.btn_number5,R.drawable.btn_number6
		,R.drawable.btn_number7,R.drawable.btn_number8,R.drawable.btn_number9,R.drawable.btn_number0
		,R.drawable.btn_10add};
    
    /**
     * TV button view ids; position i here goes with position i of tv_imageid_default, such as
     * position 1, which pairs btn_mute with tv_button_mute.
     */
    public static final int[] tv_button_default = {R.id.tv_button_on,R.id.tv_button_mute,R.id.tv_button_up,R.id.tv_button_left
		,R.id.tv_button_ok,R.id.tv_button_right,R.id.tv_button_down,R.id.tv_button_volup
		,R.id.tv_button_av,R.id.tv_button_mode,R.id.tv_button_chup,R.id.tv_button_voldown
		,R.id.tv_button_chdown,R.id.tv_button_num1,R.id.tv_button_num2,R.id.tv_button_num3
		,R.id.tv_button_setup,R.id.tv_button_num4,R.id.tv_button_num5,R.id.tv_button_num6
		,R.id.tv_button_num7,R.id.tv_button_num8,R.id.tv_button_num9,R.id.tv_button_num0
		,R.id.tv_button_num10p};
    
    /**
     * {x, y} cells for TV buttons on the 8 by 21 grid. Columns use 1 to 7 and rows use odd numbers
     * 1 to 21, which leaves a free cell between neighbouring buttons.
     */
    public static final int[][] tv_button_defpos = {{1,1},{7,1},{4,3},{2,5},
													{4,5},{6,5},{4,7},{1,9},
													{3,9},{5,9},{7,9},{1,11},
													{7,11},{1,15},{3,15},{5,15},
													{7,15},{1,17},{3,17},{5,17},
													{1,19},{3,19},{5,19},{1,21},
													{3,21},{5,21}};
    
   //机顶盒
    public static final int stu_imageid_default[]={R.drawable.btn_on,R.drawable.btn_mute,R.drawable.btn_up,R.drawable.btn_left
	,R.drawable.btn_ok,R.drawable.btn_right,R.drawable.btn_down,R.drawable.btn_volup
	,R.drawable.btn_playpause,R.drawable.btn_stop,R.drawable.btn_chup,R.drawable.btn_voldown
	,R.drawable.btn_prev,R.drawable.btn_next,R.drawable.btn_chdown};

    /**
     * Set-top box view ids, in the same order as stu_imageid_default, with 15 entries in each
     * array.
     */
    public static final int stu_button_default[]={R.id.stu_button_on,R.id.stu_button_mute,R.id.stu_button_up,R.id.stu_button_left
										,R.id.stu_button_ok,R.id.stu_button_right,R.id.stu_button_down,R.id.stu_button_volup
										,R.id.stu_button_playpause,R.id.stu_button_stop,R.id.stu_button_chup,R.id.stu_button_voldown
										,R.id.stu_button_prev,R.id.stu_button_next,R.id.stu_button_chdown};
    
    /**
     * Grid cells for set-top box buttons; the first eleven match the DVD and TV positions, so
     * shared keys such as power and the direction pad land in the same place.
     */
    public static final int stu_button_defpos[][]={{1,1},{7,1},{4,3},{2,5},
													{4,5},{6,5},{4,7},{1,9},
													{3,9},{5,9},{7,9},{1,11},
													{3,11},{5,11},{7,11}};
    /**控制器*/
    //airconductrol default
    public static final int[]  air_imageid_default = {R.drawable.btn_on,R.drawable.sj2,R.drawable.sj};
    
    /**
     * Air conditioner view ids; the plus and reduce buttons take the sj2 and sj drawables at the
     * same positions in air_imageid_default.
     */
    public static final int[]  air_button_default = {R.id.air_button_on,R.id.air_button_plus,R.id.air_button_reduce};
    
    /**
     * The air conditioner uses the same first three cells as the other layouts: top left, top
     * right, and centre of row 3.
     */
    public static final int[][] air_button_defpos = {{1,1},{7,1},{4,3}};
    
    //fan control default
    public static final int[]  fan_imageid_default = {R.drawable.btn_on,R.drawable.btn_oscillating
													,R.drawable.btn_speed,R.drawable.btn_type,R.drawable.btn_time};
    
    /**
     * Fan view ids, in the same order as the five fan drawables above.
     */
    public static final int[]  fan_button_default = {R.id.fan_button_on,R.id.fan_button_oscillating
        											,R.id.fan_button_speed,R.id.fan_button_type,R.id.fan_button_time};
    
    /**
     * Fan buttons sit in two columns (x = 1 and x = 7) on rows 1, 3 and 5.
     */
    public static final int[][] fan_button_defpos = {{1,1},{7,1},{1,3},{7,3},{1,5}};
    
    //camera control default
    public static final int[]  camera_imageid_default = {R.drawable.btn_on,R.drawable.btn_camera};
    
    /**
     * Camera view ids: power and the camera button, in drawable order.
     */
    public static final int[]  camera_button_default = {R.id.camera_button_on,R.id.camera_button_camera};
    
    /**
     * The camera's two buttons take the top-left and top-right cells.
     */
    public static final int[][] camera_button_defpos = {{1,1},{7,1}};
    
    //other control default
    public static final int[]  other_imageid_default = {R.drawable.btn_on};
    
    /**
     * The "other" controller has only a power button, placed at the top left below.
     */
    public static final int[]  other_button_default = {R.id.oth_button_on};
    
    /**
     * Single grid cell for the "other" controller's power button.
     */
    public static final int[][] other_button_defpos = {{1,1}};
    
    /**
     * The five colour button drawables.
     */
    public static final int[] common_button_id = {R.drawable.btn_silver,R.drawable.btn_yellow,R.drawable.btn_blue
    	    													,R.drawable.btn_red,R.drawable.btn_green};
    
   
    //menu array data
    public static final int[] menu_image_array = { R.drawable.btn_number0, R.drawable.btn_number1,
        											R.drawable.btn_number2,R.drawable.btn_number3,
        											R.drawable.btn_number4,R.drawable.btn_number5,
        											R.drawable.btn_number6,R.drawable.btn_number7,
        											R.drawable.btn_number8,R.drawable.btn_number9,
        											R.drawable.btn_up,R.drawable.btn_left,
        					R.drawable.btn_ok, R.drawable.btn_right, 
        					R.drawable.btn_down, R.drawable.btn_silver,
        					R.drawable.btn_yellow, R.drawable.btn_blue, 
        					R.drawable.btn_red, R.drawable.btn_green };
    
    /**
     * Background drawables lined up by index with menu_image_array; for example, index 10 pairs
     * btn_up with up, and index 15 pairs btn_silver with silver.
     */
    public static final int[] menu_imagebkid_array = { R.drawable.num_0, R.drawable.num_1,
										R.drawable.num_2,R.drawable.num_3,
										R.drawable.num_4,R.drawable.num_5,
										R.drawable.num_6,R.drawable.num_7,
										R.drawable.num_8,R.drawable.num_9,
										R.drawable.up,R.drawable.left,
    				R.drawable.ok, R.drawable.right, 
    				R.drawable.down, R.drawable.silver,
    				R.drawable.yellow, R.drawable.blue, 
    				R.drawable.red, R.drawable.green };
    
    /**
     * Label string ids lined up by index with the two menu image arrays. The five colour entries
     * (indices 15 to 19) all use R.string.customizerk, so those menu items share one label.
     */
    public static final int[] menu_name_array = {R.string.number0,R.string.number1
									    ,R.string.number2,R.string.number3
									    ,R.string.number4,R.string.number5
									    ,R.string.number6,R.string.number7
    									,R.string.number8,R.string.number9
    									,R.string.directup,R.string.directleft
				, R.string.directok, R.string.directright
				, R.string.directdown, R.string.customizerk
				, R.string.customizerk, R.string.customizerk
				, R.string.customizerk, R.string.customizerk};
}
