/*
 * Application-wide holder for shared session state: the logged-in user, the current guest and its
 * scale record, the selected user, a list of users to show, a token, a hotline string and a
 * parameter object passed between screens. onCreate must run first, because it sets the static
 * instance, initializes preferences, creates the app directory, image-loader cache and log file,
 * and builds the activity stack manager that the guest-closing and logout methods use. Database
 * objects are created lazily, and getDaoSession and getSQLDatabase both go through getDaoMaster.
 * The shown-user list is rebuilt from a comma-separated id string in preferences, and
 * setShowUserList writes that string back.
 */
package com.welnera.herbalife;

import android.app.Activity;
import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.welnera.herbalife.activity.MainActivity;
import com.welnera.herbalife.activity.account.LoginActivity;
import com.welnera.herbalife.activity.coach.GuestActivity1;
import com.welnera.herbalife.activity.coach.GuestActivity3;
import com.welnera.herbalife.activity.coach.GuestActivity4;
import com.welnera.herbalife.activity.coach.GuestActivity5;
import com.welnera.herbalife.activity.display.MainPageActivity;
import com.welnera.herbalife.component.UniversalImageLoader;
import com.welnera.herbalife.model.ScaleDetailEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.newdb.DaoMaster;
import com.welnera.herbalife.newdb.DaoSession;
import com.welnera.herbalife.newdb.HerbalifeDbService;
import com.welnera.herbalife.util.PreferencesUtils;
import com.welnera.library.file.FileUtils;
import com.welnera.library.log.LogFile;

import java.io.File;
import java.util.ArrayList;

public class STApp extends Application {
    private static STApp app = null;
    private static final String TAG = "STAPP";

    public static final String FILE_APP_ROOT_DIRECTORY = "Herbalife";  //文件系统中app文件夹
    public static final String DB_NAME = "herbalife.db";

    private ScaleDetailEntity guestScaleDetailEntity;
    private MainActivity mainActivity;
    private Object activityParameterObject;
    private LogFile logFile;
    ActivityStackManager activityStackManager;

    private String mToken ;
    private String mHotLine ;
    private UserInfoEntity user_login;
    private UserInfoEntity user_current_guest;
    private UserInfoEntity user_selected;
    private ArrayList<UserInfoEntity> showUserList = new ArrayList<>();

    /**
     * Returns the instance stored by onCreate. An instance built here has not gone through
     * onCreate, so its stack manager and log file stay null.
     */
    public static STApp getApp() {
        if(app == null) app = new STApp();
        return app;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stores the framework-created instance so that getApp returns it instead of constructing
        // a new one.
        this.app = this;
        PreferencesUtils.init(this);
        FileUtils.getInstance().setDir(FILE_APP_ROOT_DIRECTORY);
        String path = FileUtils.getInstance().getAppPath(this);
        // Both this path and the log path append directly to path, so path must already end with a
        // separator, e.g. ".../Herbalife/" gives ".../Herbalife/ImageLoader/".
        String imageLoaderPath = path + "ImageLoader"+ File.separator;
        FileUtils.getInstance().makeDir(imageLoaderPath);
        UniversalImageLoader.getInstance().init(this, imageLoaderPath);
        logFile = new LogFile(true, path + "log");
        activityStackManager = new ActivityStackManager();
    }
    //数据库相关

    public SQLiteDatabase db;
    private DaoMaster daoMaster;
    private DaoSession daoSession;
    public DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            // The writable database is requested only once; the resulting master is cached and
            // returned on every later call.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(getApplicationContext(), DB_NAME, null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }



    public DaoSession getDaoSession() {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();//这里daoSession这个在使用的使用才通过daoMasger被初始化了一次，以后一直不会
            }
            // newSession runs only on the first call; every later call returns the same cached
            // session.
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    public SQLiteDatabase getSQLDatabase() {
        if (db == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            // The cached handle is the database the DaoMaster was built with, so SQL run through
            // it and DAO access use the same file.
            db = daoMaster.getDatabase();
        }
        return db;
    }
    //日志相关

    public LogFile getLogFile() {
        return logFile;
    }

    public void setLogFile(LogFile logFile) {
        this.logFile = logFile;
    }

    //登陆用户相关
    public UserInfoEntity getLoginUser() {
        return user_login;
    }

    public void setLoginUser(UserInfoEntity user) {
        this.user_login = user;
    }

    public UserInfoEntity getGuestUser() {
        return user_current_guest;
    }

    public void setGuestUser(UserInfoEntity user) {
        this.user_current_guest = user;
    }

    public ScaleDetailEntity getGuestScaleDetailEntity() {
        return guestScaleDetailEntity;
    }

    public void setGuestScaleDetailEntity(ScaleDetailEntity guestScaleDetailEntity) {
        this.guestScaleDetailEntity = guestScaleDetailEntity;
    }

    /**
     * Resets only the guest and its scale record; finishAllGuestActivity instead replaces the
     * guest with an empty entity and leaves the scale record set.
     */
    public void clearGuest(){
        guestScaleDetailEntity = null ;
        user_current_guest = null ;
    }

    public Object getActivityParameterObject() {
        return activityParameterObject;
    }

    public void setActivityParameterObject(Object activityParameterObject) {
        this.activityParameterObject = activityParameterObject;
    }
    public void clearActivityParameterObject(){
        this.activityParameterObject = null;
    }

    public UserInfoEntity getSelectedUser() {
        // Falls back to the login user whenever nothing is selected, so after logout clears both
        // fields this returns null until a user is set again.
        if (user_selected == null)  setSelectedUser(user_login);
        return user_selected;
    }

    public void setSelectedUser(UserInfoEntity user) {
        this.user_selected = user;
    }


    public ArrayList<UserInfoEntity> getShowUserList() {
        // Preferences are read only while the list is empty; once it is filled, later calls reuse
        // the in-memory list.
        if (showUserList.size() == 0){
            String str_users = PreferencesUtils.User.getString("user_show_list");
            if (!TextUtils.isEmpty(str_users)){
                // Each piece is parsed as an int id, e.g. "3,7," gives ["3","7"]; String.split
                // drops the trailing empty piece left by the trailing comma that setShowUserList
                // writes.
                String[] ids =  str_users.split(",");
                UserInfoEntity user  = null ;
                for (String id :ids){
                    user = HerbalifeDbService.getInstance().loadUserInfoEntity(Integer.parseInt(id));
                    // Ids with no stored entity, and entities already in the list by equals, are
                    // skipped.
                    if (user != null && !showUserList.contains(user)){
                        // getLoginUser must be non-null here. When the login user's id is met
                        // after other users, the login user object goes to the front; when it is
                        // met first, the loaded entity is appended.
                        if (user.getId() == getLoginUser().getId() && showUserList.size() != 0){
                            showUserList.add(0,getLoginUser());
                        }else {
                            showUserList.add(user);
                        }
                    }
                }
            }
        }
        // Makes sure the login user is in the list, at index 0 whenever other users exist; on an
        // empty list, add and add(0) give the same result.
        if (!showUserList.contains(getLoginUser())){
            if (showUserList.size() == 0){
                showUserList.add(getLoginUser());
            }else {
                showUserList.add(0,getLoginUser());
            }
        }
        return showUserList;
    }

    /**
     * Replaces the in-memory list and stores the ids in list order with a trailing comma, e.g.
     * "3,7,", a format the loader in getShowUserList accepts.
     */
    public void setShowUserList(ArrayList<UserInfoEntity> showUserList) {
        this.showUserList = showUserList;
        String showUserId = "";
        for (UserInfoEntity user :showUserList){
            showUserId += user.getId() + ",";
        }
        PreferencesUtils.User.putString("user_show_list", showUserId);
    }

    /**
     * position is matched against user ids, not list indexes. Null removes the entry unless it is
     * the login user, whose entry stays; a user replaces the entry.
     */
    public void setShowUserList(int position , UserInfoEntity showUser ){
        if (showUserList != null && showUserList.size() != 0){
            for (UserInfoEntity user : showUserList){
                if (position == user.getId()){
                    if (showUser == null && position != getLoginUser().getId()){
                        // The return after this block ends the for-each loop, so its iterator is
                        // never advanced after the list has been changed.
                        showUserList.remove(showUserList.indexOf(user));

                        String str_users = PreferencesUtils.User.getString("user_show_list");
                        // match whole ids only, so removing 1 leaves 11 intact
                        str_users = ("," + str_users).replace("," + position + ",", ",").substring(1);
                        PreferencesUtils.User.putString("user_show_list", str_users);
                    }else if (showUser != null) {
                        // Only the in-memory entry is replaced, at the same index; the stored id
                        // string is left as it was.
                        showUserList.set( showUserList.indexOf(user) , showUser);
                    }
                    return;
                }
            }
        }

    }

    /**
     * 关闭所有的客座流程
     */
    public void finishAllGuestActivity() {
        // The guest becomes an empty entity rather than null, so getGuestUser returns a non-null
        // value after this call.
        user_current_guest = new UserInfoEntity();
        Activity guestActivity1 =  activityStackManager.getActivityFromStack(GuestActivity1.class);
        if (guestActivity1 != null) guestActivity1.finish();

        Activity guestActivity3 = activityStackManager.getActivityFromStack(GuestActivity3.class);
        if (guestActivity3 != null) guestActivity3.finish();

        Activity guestActivity4 = activityStackManager.getActivityFromStack(GuestActivity4.class);
        if (guestActivity4 != null) guestActivity4.finish();

        Activity guestActivity5 = activityStackManager.getActivityFromStack(GuestActivity5.class);
        if (guestActivity5 != null) guestActivity5.finish();

        // The main page is looked up with an extra argument of 2 and closed only when it reports
        // guest mode, so a non-guest main page stays open.
        Activity guestActivity2 = activityStackManager.getActivityFromStack(MainPageActivity.class, 2);
        if (guestActivity2 != null && ((MainPageActivity) guestActivity2).isGuest())
            guestActivity2.finish();
    }

    /**
     * 退出用户登录
     */
    public void logout() {

        // In-memory session state is cleared before the stored data and the open screens are
        // cleared.
        user_login = null;
        user_selected = null ;
        mToken = null;
        showUserList.clear();

        HerbalifeDbService.getInstance().deleteAll();
        PreferencesUtils.Client.clearCurrentUser();

        // Each screen is taken off the stack as it is closed, so the next one comes to the top.
        Activity login = null;
        // Runs once for each stack entry counted at the start. Each pass pops the current top,
        // finishes it unless it is the login screen, and keeps the login screen aside.
        for(int i = activityStackManager.getActivityStackSize(); i > 0 ; i--) {
            Activity activity = activityStackManager.currentActivity();
            activityStackManager.popActivity(activity);
            if(activity.getClass().equals(LoginActivity.class)){
                login = activity;
            }else {
                activity.finish();
            }
        }
        // If a login screen was open, it is pushed back, so the stack ends up holding only that
        // screen.
        if (login != null) {
            activityStackManager.pushActivity(login);
        }
    }

    public String getHotLine() {
        return mHotLine;
    }

    public void setHotLine(String hotLine) {
        this.mHotLine = hotLine;
    }

    public boolean isLogin(){
        // Login state depends only on having a non-empty token, taken from memory or, if that is
        // empty, from preferences.
        return !TextUtils.isEmpty(getToken());
    }

    public String getToken() {
        // While the cached token is null or empty, every call reads it again from preferences;
        // once a non-empty token is found, it is cached.
        if(TextUtils.isEmpty(mToken)){
            mToken = PreferencesUtils.Client.getToken();
        } return  mToken;
    }

    public void setToken(String mToken) {
        this.mToken = mToken;
    }


    public ActivityStackManager getActivityStackManager() {
        return activityStackManager;
    }


}
