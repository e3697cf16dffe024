/*
 * Holds app-wide constants: broadcast action strings, custom numeric error codes, a display limit
 * of 11 and two portrait image file names. All of them are public static final, so users share
 * them by value.
 */
package com.welnera.herbalife.config;

/**
 * 全局变量
 * */
public class GlobalVariables {
	//用户信息
	public static final String ACTION_BROADCAST_USER_INFO = "action_broadcast_user_info";
	//时时消费者信息
	public static final String ACTION_BROADCAST_SHOW_TEAM_LIST = "action_broadcast_show_team_list";
	//消费者被用户选中
    public static final String ACTION_BROADCAST_SHOW_SELECT = "action_broadcast_show_select";
    
    //自定义错误码
    public static final int NET_ERROR_TEST_DATA_EXCEPTION = 1420;//测量时数据异常
    /**
     * Further custom error codes in the same set as NET_ERROR_TEST_DATA_EXCEPTION; code that
     * checks them compares by number.
     */
    public static final int NET_ERROR_USER_DELETE =1002;
    public static final int NET_ERROR_HAS_NOT_CUSTOMER = 2002;
    public static final int NET_ERROR_HAS_NOT_FAMILY_MEMBER = 2003;

    //中心界面圆环最大界面量
    public static final int MAIN_SHOW_MAX_SIZE = 11 ;  
    
    //头像图片文件名
    public static final String FILE_PORTRAIT_NAME = "portrait.jpg";    
    /**
     * Paired with FILE_PORTRAIT_NAME; this one names the cropped portrait image.
     */
    public static final String FILE_CROP_PORTRAIT_NAME = "portrait_crop.jpg";
    
}
