/*
 * Callback base for every HTTP request: each operation has a success method that carries its
 * parsed result and a fail method that takes an error code and a message. All bodies are empty, so
 * a caller subclasses this and overrides only the pair for the request it starts. Request classes
 * receive an instance as BaseInterface.listener. Failures carry either the 100xx codes defined
 * here or the code that PackageHttpResponseHandler takes from the server reply.
 */
package com.welnera.herbalife.web.interfaces.base;

import com.welnera.herbalife.model.CustomerTeamEntity;
import com.welnera.herbalife.model.DimensionGraph;
import com.welnera.herbalife.model.GuestDesEntity;
import com.welnera.herbalife.model.HealthGraphPoint;
import com.welnera.herbalife.model.ItemDetail;
import com.welnera.herbalife.model.MessageEntity;
import com.welnera.herbalife.model.ScaleDetailEntity;
import com.welnera.herbalife.model.ScaleListEntity;
import com.welnera.herbalife.model.SlimmingPlanEntity;
import com.welnera.herbalife.model.UserInfoEntity;
import com.welnera.herbalife.model.WeiDuHistoryEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HttpListener {
    /**
     * Codes for failures found while getting or reading a reply. PackageHttpResponseHandler uses
     * 10001 for a null body, 10002 for a parse or handler exception and 10003 for a reply whose
     * status is 3.
     */
    public static final int ERROR_CODE_10001 = 10001;
    public static final int ERROR_CODE_10002 = 10002;
    public static final int ERROR_CODE_10003 = 10003;
    public static final int ERROR_CODE_10004 = 10004;
    public static final int ERROR_CODE_10005 = 10005;
    public static final int ERROR_CODE_10006 = 10006;

    /**
     * Each message shares its code's suffix. 10001 to 10003 carry the same retry text, so only the
     * code tells those cases apart.
     */
    public static final String ERROR_MESSAGE_10001 = "网络请求失败，请重试";
    public static final String ERROR_MESSAGE_10002 = "网络请求失败，请重试";
    public static final String ERROR_MESSAGE_10003 = "网络请求失败，请重试";
    public static final String ERROR_MESSAGE_10004 = "提交图片失败，请重试";
    public static final String ERROR_MESSAGE_10005 = "下载更新包失败，请重试";
    public static final String ERROR_MESSAGE_10006 = "无测量记录或用户未设置塑形计划";

    /**
     * Numeric codes with no paired message in this class. PackageHttpResponseHandler forwards the
     * reply's error or status value unchanged, so a fail callback can receive values in this range
     * and compare them against these constants.
     */
    public static final int ERROR_CODE_1001 = 1001;
    public static final int ERROR_CODE_1002 = 1002;
    public static final int ERROR_CODE_1003 = 1003;
    public static final int ERROR_CODE_1004 = 1004;
    public static final int ERROR_CODE_1005 = 1005;
    public static final int ERROR_CODE_1011 = 1011;

    /**
     * A second group of plain int codes, again with no message constant here.
     */
    public static final int ERROR_CODE_1111 = 1111;
    public static final int ERROR_CODE_1112 = 1112;
    public static final int ERROR_CODE_1113 = 1113;
    public static final int ERROR_CODE_1114 = 1114;

    /**
     * Success callbacks receive objects already parsed from the reply, and any callback left
     * without an override silently drops its result.
     */
    public void getSingleSuccess(ScaleDetailEntity item) {

    }

    public void getSingleFail(int errCode, String errMsg) {

    }

    public void uploadImpedanceSuccess(ScaleDetailEntity item) {

    }

    public void uploadImpedanceFail(int errCode, String errMsg) {

    }

    /**
     * Receives the user record together with the ut string; BaseClient sends whatever
     * STApp.getToken returns as the ut header on each later request.
     */
    public void loginSuccess(UserInfoEntity userInfo, String ut) {
    }

    public void loginFail(int errCode, String errMsg) {
    }

    public void logoutSuccess() {
    }

    public void logoutFail(int errCode, String errMsg) {
    }

    public void getFamilySuccess(ArrayList<UserInfoEntity> members) {
    }

    public void getFamilyFail(int errCode, String errMsg) {
    }

    public void getVerifyCodeSuccess() {
    }

    public void getVerifyCodeFail(int errCode, String errMsg) {
    }

    public void registerSuccess() {
    }

    public void registerFail(int errCode, String errMsg) {
    }

    /**
     * BaseInterface overrides this pair in its internal refreshTokenListener to forward the
     * refresh outcome to the request's own hooks. The parameters are named errorCode/errorMessage
     * here but keep the same order as errCode/errMsg elsewhere.
     */
    public void refreshTokenSuccess() {
    }

    public void refreshTokenFail(int errorCode, String errorMessage) {
    }

    public void shareSuccess(JSONObject shareInfo) {
    }

    public void shareFail(int errCode, String errMsg) {
    }

    /**
     * Version data arrives as separate values rather than one entity: the version name, an int
     * versionCode, the download url, a versionStr, a content text, an int downloadType and a
     * hotLine string.
     */
    public void getVersionSuccess(String version, int versionCode, String downloadUrl, String versionStr, String content, int downloadType, String hotLine) {
    }

    public void getVersionFail(int errCode, String errMsg) {
    }

    public void getWeiDuSuccess(WeiDuHistoryEntity weiDuHistory) {

    }

    public void getWeiDuFail(int errCode, String errMsg) {

    }

    /**
     * Paged callbacks pass the total count and the current page before the items;
     * getOneListSuccess uses the same order.
     */
    public void getWeiDuListSuccess(int total, int page, List<WeiDuHistoryEntity> weiDuList) {

    }

    public void getWeiDuListFail(int errCode, String errMsg) {

    }

    public void addWeiDuSuccess() {

    }

    public void addWeiDuFail(int errCode, String errMsg) {

    }

    public void addCustomerSuccess(String id) {

    }

    public void addCustomerFail(int errCode, String errMsg) {

    }

    public void loginCoachSuccess() {

    }

    public void loginCoachFail(int errCode, String errMsg) {

    }

    public void joinFamilySuccess() {

    }

    public void joinFamilyFail(int errCode, String errMsg) {

    }

    public void forgetPasswordSuccess() {

    }

    public void forgetPasswordFail(int errCode, String errMsg) {

    }

    public void bodyEstimateSuccess(GuestDesEntity guestDesEntity) {

    }

    public void bodyEstimateFail(int errCode, String errMsg) {

    }

    public void getSlimmingPlanSuccess(SlimmingPlanEntity slimmingPlanEntity) {

    }

    public void getSlimmingPlanFail(int errCode, String errMsg) {

    }

    /**
     * Unlike most success callbacks, this one hands over the raw JSONObject, and the override does
     * the parsing.
     */
    public void getTrendChartSuccess(JSONObject newJson) {

    }

    public void getTrendChartFail(int errCode, String errMsg) {

    }

    public void getWeiDuTrendChartSuccess(List<DimensionGraph> dimensionEntity) {

    }

    public void getWeiDuTrendChartFail(int errCode, String errMsg) {

    }

    public void getOneListSuccess(int total, int page, List<ScaleListEntity> scaleDetailEntities) {

    }

    public void getOneListFail(int errCode, String errMsg) {

    }

    public void getCustomerSuccess(List<CustomerTeamEntity> teams) {

    }

    public void getCustomerFail(int errCode, String errMsg) {

    }

    /**
     * Passes back a single int type instead of an entity; deleteFamilySuccess, addTeamSuccess,
     * deleteCustomerSuccess and deleteTeamSuccess likewise return one int.
     */
    public void quitFamilySuccess(int type) {

    }

    public void quitFamilyFail(int errCode, String errMsg) {

    }

    public void inviteFamilySuccess() {

    }

    public void inviteFamilyFail(int errCode, String errMsg) {

    }

    public void deleteFamilySuccess(int id) {

    }

    public void deleteFamilyFail(int errCode, String errMsg) {

    }

    public void saveVisitorInfoSuccess() {

    }

    public void saveVisitorInfoFail(int errCode, String errMsg) {

    }

    /**
     * The token comes first and the user second, the reverse of loginSuccess.
     */
    public void guestRegisterSuccess(String token, UserInfoEntity userInfo) {

    }

    public void guestRegisterFail(int errCode, String errMsg) {

    }

    public void resetPasswordSuccess() {

    }

    public void resetPasswordFail(int errCode, String errMsg) {

    }

    public void uploadImageSuccess(String url) {

    }

    public void uploadImageFail(int errCode, String errMsg) {

    }

    public void uploadInfoSuccess() {

    }

    public void uploadInfoFail(int errCode, String errMsg) {

    }

    public void weightCtrlSuccess() {

    }

    public void weightCtrlFail(int errCode, String errMsg) {

    }

    public void getDeleteCodeSuccess() {

    }

    public void getDeleteCodeFail(int errCode, String errMsg) {

    }

    public void deleteAccountSuccess() {

    }

    public void deleteAccountFail(int errCode, String errMsg) {

    }

    /**
     * Receives the downloaded file itself; among the constants above, 10005 is the code whose
     * message concerns a failed update-package download.
     */
    public void downloadApkSuccess(File file) {

    }

    public void downloadApkFail(int errCode, String errMsg) {

    }

    public void bindPushIdSuccess(String cid) {

    }

    public void bindPushIdFail(int errCode, String errMsg) {

    }

    /**
     * allSize and curPage take the place of total and page in the other paged callbacks.
     */
    public void getMessageListSuccess(int allSize, int curPage, List<MessageEntity> messageEntities) {

    }

    public void getMessageListFail(int errCode, String errMsg) {

    }

    public void agreeCoachSuccess() {

    }

    public void agreeCoachFail(int errCode, String errMsg) {

    }

    public void addRecordSuccess() {

    }

    public void addRecordFail(int errCode, String errMsg) {

    }

    public void deleteRecordSuccess() {

    }

    public void deleteRecordFail(int errCode, String errMsg) {

    }

    /**
     * The result is only a flag, and false is still a success, distinct from hasNewMessageFail.
     */
    public void hasNewMessageSuccess(boolean hasMessage) {

    }

    public void hasNewMessageFail(int errCode, String errMsg) {

    }

    public void getItemDetailSuccess(ItemDetail itemDetail) {

    }

    public void getItemDetailFail(int errCode, String errMsg) {

    }

    public void getGraphSuccess(HealthGraphPoint healthGraphPoint) {

    }

    public void getGraphFail(int errCode, String errMsg) {

    }

    public void refreshUserInfoSuccess(UserInfoEntity userInfo) {

    }

    public void refreshUserInfoFail(int errCode, String errMsg) {

    }

    public void getCoachSuccess(boolean isHas,UserInfoEntity userInfoEntity) {

    }

    /**
     * This is the failure counterpart of getCoachSuccess, so an override must use this name, not
     * getCoachFail.
     */
    public void getCoachInfoFail(int errCode, String errMsg) {

    }

    public void feedbackSuccess() {

    }

    public void feedbackFail(int errCode, String errMsg) {

    }

    public void deleteMessageSuccess() {

    }

    public void deleteMessageFail(int errCode, String errMsg) {

    }

    public void addTeamSuccess(int id) {

    }

    public void addTeamFail(int errCode, String errMsg) {

    }

    public void addCustomerToTeamSuccess() {

    }

    public void addCustomerToTeamFail(int errCode, String errMsg) {

    }

    public void addRemarkSuccess() {

    }

    public void addRemarkFail(int errCode, String errMsg) {

    }

    public void deleteCustomerSuccess(int userId) {

    }

    public void deleteCustomerFail(int errCode, String errMsg) {

    }

    public void deleteTeamSuccess(int teamId) {

    }

    public void deleteTeamFail(int errCode, String errMsg) {

    }

    public void sortTeamSuccess() {

    }

    public void sortTeamFail(int errCode, String errMsg) {

    }

    public void unbindingSuccess() {

    }

    public void unbindingFail(int errCode, String errMsg) {

    }

    /**
     * Echoes back both the team id and the new name.
     */
    public void editTeamNameSuccess(int id,String name) {

    }

    public void editTeamNameFail(int errCode, String errMsg) {

    }

    /**
     * Like every method here it does nothing unless overridden, so an unhandled callback ends its
     * request with no visible effect.
     */
    public void existEquipmentSuccess() {

    }

    public void existEquipmentFail(int errCode, String errMsg) {

    }
}
