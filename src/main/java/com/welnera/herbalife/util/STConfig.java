/*
 * Holds app-wide constants: storage paths, Intent and Bundle extra keys, image suffixes,
 * capability bits, notification ids, and client and network type codes, plus a few static fields
 * other code can change at runtime. Static fields initialize in textual order, so DIR_MEDIA_IMAGE
 * and DIR_MEDIA_VIDEO must stay below DIR_PUBLIC_ROOT. Because they use the qualified STConfig.
 * reference, moving them above it would still compile, but they would then be built from null,
 * giving "null/Media/Image/". The CAP_ values are separate single bits, so a mask for audio and
 * video is 0x02 | 0x04 = 0x06, and each bit is tested with &.
 */
package com.welnera.herbalife.util;

import android.os.Environment;

import com.welnera.herbalife.R;
import com.welnera.herbalife.STApp;

/**
 * ----System Config Class----
 * 
 * 管理全局静态配置
 * 
 * 
 */
public class STConfig
{
    // 公共文件路径的根目录
    public static String DIR_PUBLIC_ROOT = Environment.getExternalStorageDirectory() + "/herbalife_shhc";
    // 公共路径文件夹中，存放的图片路径
    public static String DIR_MEDIA_IMAGE = STConfig.DIR_PUBLIC_ROOT + "/Media/Image/";
    // 公共路径文件夹中，存放的视频路径
    public static String DIR_MEDIA_VIDEO = STConfig.DIR_PUBLIC_ROOT + "/Media/Video/";

    /**
     * Non-final, so every registration or send uses whatever value the field holds at that moment.
     */
    public static String RECEIVER_SEND_PHOTO = "com.example.test.RECEIVER_SEND_PHOTO";

    public static final String IMAGE_SUFFIX_ORG = "_3";// 原图
    public static final String IMAGE_SUFFIX_THUMBNAIL = "_2";// 缩略图
    public static final String IMAGE_SUFFIX_COMPRESS = "_1";// 压缩图
    
    public static final String FILE_IMAGE_LOADER_PATH = "ImageLoader";

    //URL
    public static String UPLOAD_IP = "";

    /**
     * These address fields are non-final Strings that can be reassigned at runtime.
     * AVATAR_EXPIRES_TIME is a String rather than a number, so it must be parsed before any time
     * arithmetic.
     */
    public static String DOWNLOAD_IP = "";

    public static String AVATAR_UP_IP = "";

    public static String AVATAR_DOWN_IP = "";

    public static String AVATAR_EXPIRES_TIME = "";
    
    /**
     * A String, so compare it with equals against a textual status, not with == or an int.
     */
    public static final String HTTP_CODE_200 = "200";

    /** 启动闪屏的时间:单位 毫秒 */
    public static final long SPLASH_DELAY = 1000;

    /** 群成员人数上限 */
    public static final int GROUP_MEMBER_UPPER_LIMIT = 64;

    public static final int PLAY_MAX_COUNT = 15;

    /** 最大的复制张数 */
    public static final int MAX_COPY_COUNT = 10;

    /** 发送原图 */
    public final static int UPLOAD_ORG_PIC = 1;

    /** 发送高清图 */
    public final static int UPLOAD_HD_PIC = 0;

    /** 保留字段0x00 */
    public static final int CAP_RETAIN = 0x00;
    /** 音频能力0x02 */
    public static final int CAP_AUDIO = 0x02;
    /** 视频能力0x04 */
    public static final int CAP_VIDEO = 0x04;
    /** 文件传输能力 0x08 */
    public static final int CAP_FILE = 0x08;

    /** 成员 */
    public static final String TRANS_PARCE_GROUPSELECTEDMEMBER = "groupSelectedMember";
    public static final String TRANS_PARCE_MODIFY_NAME = "modifyName";

    /**
     * Extra key whose int value is NOTIFICATION_HAS_VOICE or NOTIFICATION_HAS_MEETING.
     */
    public static final String TRANS_INT_NOTIFY_INTYPE = "intype";
    public static final int NOTIFICATION_HAS_VOICE = 1;
    public static final int NOTIFICATION_HAS_MEETING = 2;

    public static final String TRANS_STRING_LOCALGALLERY_SHOWLIST = "localGalleryShowList";
    public static final String TRANS_STRING_LOCALGALLERY_POSITION = "localGalleryPosition";

    public static final String TRANS_BOOL_NOTIFICATION_CLICK = "notificationClick";

    public static final String TRANS_AV_READ_RECORD = "AVReadRecord";

    /**
     * Same string as ParcelType.SESSION, so both keys address one slot when used in the same
     * Bundle.
     */
    public static final String TRANS_STRING_SESSION = "session";
    /**
     * The value "phoneNum" differs from TRANS_PHONE_NUM's "phone_num". The two keys are not
     * interchangeable.
     */
    public static final String TRANS_STRING_PARENT_PATH = "phoneNum";

    /**
     * An int limit despite the TRANS_ prefix, not an extra key.
     */
    public static final int TRANS_INT_LOCALGALLERY_SEND_UPLIMIT = 6;
    // 创建多人通话时所带的人数
    public static final String TRANS_START_VOICE_MEETING_PEOPLE_COUNT = "people_count";
    public static final String TRANS_PHONE_NUM = "phone_num";

    // 微信登陆
    public static final String WECHAT_APPID = "YOUR_WECHAT_APPID";
    // 新浪微博登陆
    public static final String WEIBO_APPID = "YOUR_WEIBO_APPID";

    /** 软键盘高度 */
    public static int KEYBOARD_HEIGHT = 100;

    /** API请求会话头，表示客户端类型 */
    public static class ClientType
    {
        /** 客户端类型:未知 */
        public static final int OTHER = 1;
        /** 客户端类型:IOS */
        public static final int IOS = 2;
        /** 客户端类型:Android */
        public static final int ANDROID = 3;
    }

    /** 跳转注册界面 */
    public static final int GOTO_REGISTER_ACTIVITY = -404;

    public static final int CREATE_MESSAGE_TIME_INTERVAL = 180000;

    /** API请求会话头，表示当前APN的类型 */
    public static class APNType
    {
        /** APN类型:保留值 */
        public static final int RETAIN = 0;
        /** APN类型:CMNET */
        public static final int CMNET = 1;
        /** APN类型:WIFI或者WLAN模式 */
        public static final int WIFIORWLAN = 2;
        /** APN类型:其它模式 */
        public static final int OTHER = 3;
    }

    /**
     * Plain mutable statics shared across the process. Alerts, sound and shake start on, while
     * isKillService and isOnForeground start off.
     */
    public static class GlobalConfig
    {
        public static boolean isKillService = false;
        // 是否在前台运行
        public static boolean isOnForeground = false;
        public static boolean isAlertNotify = true;
        public static boolean isAlertSound = true;
        public static boolean isAlertshake = true;
    }

    /**
     * Notification ids are kept distinct so a message notification and a voice or meeting
     * notification can show together, since NotificationManager replaces a notification posted
     * again under the same id. They match the intype values 1 and 2 only numerically.
     */
    public static final int NOTIFYID_HAS_MSG = 1;
    public static final int NOTIFYID_HAS_VOICE_OR_MEETING = 2;

    /** 头像列表的高宽 */
    public static class AvatarSize
    {
        /**
         * Computed once, when AvatarSize is first used, from the app's dimension resource passed
         * through AndroidUtil.dp2px. STApp.getApp() must already return the app at that point, and
         * the value does not follow later configuration changes.
         */
        public static final int DEFAULT_SIZE = AndroidUtil.dp2px(STApp.getApp(), STApp.getApp().getResources()
                .getDimension(R.dimen.widget_size_medium));

        /** 大头像的高宽 */
        public static final int BIGGER_SIZE = 450;
    }

    public static class ParcelType
    {
        public static final String SECTIONS = "sections";
        public static final String CONTACTS = "contacts";
        public static final String MESSAGES = "msgs";
        public static final String SESSIONS = "sessions";
        public static final String SESSION = "session";
    }

    /**
     * STATE_ONLINE 在线 STATE_OFFLINE 离线
     */
    public static final int STATE_ONLINE = 0;
    public static final int STATE_OFFLINE = 1;
    /**
     * Lies outside the 0 and 1 pair, so a check for online versus offline alone does not cover it.
     */
    public static final int STATE_DEFEAT = -1;

    /** 搜索来源类型 */
    public static final int DIAL_FRAGMENT_SEARCH = 1;

    /**
     * Differs from DIAL_FRAGMENT_SEARCH so the two search sources can be told apart.
     */
    public static final int CONTACT_FRAGMENT_SEARCH = 2;

    /**
     * Request code to match in onActivityResult; it must differ from any other request code used
     * by the same activity.
     */
    public static final int INTENT_REQUESTCODE_ADDGROUPMEMBER = 9999;
    public static final String TRANS_PARCE_ADD_GROUPMEMBER = "addGroupMembers";

    public static final String TRANS_PARCE_REGISTER_COUNTRY = "countryList";
    public static final String TRANS_PARCE_COUNTRY_COUNTRY = "country";
    public static final String TRANS_PARCE_COUNTRY_COUNTRYCODE = "countryCode";
    public static final String TRANS_PARCE_MSG_SESSIONID = "sessionId";
    public static final String TRANS_PARCE_CONTACT_LIST = "contact_list";
    public static final String TRANS_PARCE_MSGID = "msgId";
    public static final String TRANS_PARCE_CONTACT = "contact";
    public static final String TRANS_MAJOR_WHAT = "major_what";
    public static final String TRANS_PARCE_USER = "user";
    public static final String TRANS_PARCE_CROPIMAGE_TYPE = "imageType";
    public static final String TRANS_PARCE_CROPIMAGE_PATH = "imagePath";
    public static final String TRANS_STRING_MOBILECODE = "registerMobileCode";
    public static final String TRANS_STRING_EMAIL = "registerEmail";
    public static final String TRANS_STRING_MOBILE = "registerMobile";

    // 1表示原图，0表示高清图
    public static final String TRANS_INT_ISORGPIC = "orgpic";
    public static final String TRANS_BOOLEAN_ISSHOWDRAWER = "isshowdr";
    public static final String TRANS_BOOLEAN_ISADDCONTACT = "isadd";
    public static final String TRANS_INTEGER_STOPFLAG = "stopflag";
    public static final String TRANS_STRING_PHONENUMBER = "phoneno";

    public static final String TRANS_STRING_DISPLAYNAME = "disname";
    public static final String TRANS_STRING_PHOTOPATH = "photopath";

    public static final String TRANS_STRING_GROUPID = "groupId";
    public static final String TRANS_STRING_STMESSAGEINFOMSGID = "stmessageinfomsgId";
    public static final String TRANS_STRING_STMESSAGESESSIONID = "stmessagesessionId";
    public static final String TRANS_FORWARD_MSG_LIST = "forward_msgs";

    public static final String TRANS_MEDIA_TYPE = "media_type";
    public static final String TRANS_CALL_TYPE = "call_type";

    /** RSA公钥 */
    public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCpj79pwqveLto2r3+/MUzEoRkNZvaJRCOpzCtqt2qb3MGwsB2Un3yVeUlf/ufmrgT1onwqATnvfe4t1bhjVFb8bvey03nXTDkz8QXM30mvtjma5CJmxgfsIp7YpN3SSEZlqNNHCJpvJSUTf7dw98GbWYrGwvRRG8du/FtfMxxaIQIDAQAB";
}
