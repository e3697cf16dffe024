/*
 * Fetches one page of messages and turns each item into a MessageEntity before handing the list,
 * total count and page index to the listener. request() stores the page index and toRequest()
 * sends the GET. The success handler walks the "items" array, parsing nested measurement content
 * and converting update times. A 10003 status calls refreshToken(); on success the same page is
 * requested again, and on failure getMessageListFail reports it.
 */
package com.welnera.herbalife.web.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.welnera.herbalife.model.MessageEntity;
import com.welnera.herbalife.model.MessageMeasureInfo;
import com.welnera.herbalife.util.DateUtil;
import com.welnera.herbalife.web.interfaces.base.BaseClient;
import com.welnera.herbalife.web.interfaces.base.BaseInterface;
import com.welnera.herbalife.web.interfaces.base.HttpListener;
import com.welnera.herbalife.web.interfaces.base.PackageHttpResponseHandler;
import com.welnera.library.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取消息列表
 *
 */
public class GetMessageListInterface extends BaseInterface {

    public GetMessageListInterface(Context context, HttpListener listener) {
        super(context, listener);
    }

    @Override
    protected void refreshTokenSuccess() {
        toRequest();
    }

    @Override
    protected void refreshTokenFail(int errorCode, String content) {
        listener.getMessageListFail(errorCode, content);
    }

    public void request(int userId, int pageIndex, int pageSize) {
        requestParams = new RequestParams();
	    // The page index is sent as parameter pi in string form, and it is the only parameter
	    // placed in the request.
	    requestParams.put("pi", String.valueOf(pageIndex));
        toRequest();
    }

    private void toRequest() {
        BaseClient.get(context, "/Message/GetPager",
                requestParams, new PackageHttpResponseHandler() {

                    @Override
                    public void onPackageSuccess(int statusCode,
                                                 JSONObject jsonObject) throws Exception {
	                    JSONObject dataJson = jsonObject.getJSONObject("data");
	                    // getInt throws JSONException when a key is missing or not numeric, so the
	                    // response must carry pagesize and totalpage as well as the two values
	                    // passed on.
	                    dataJson.getInt("pagesize");
	                    int pi = dataJson.getInt("pageindex");
	                    int totalcount = dataJson.getInt("totalcount");
	                    dataJson.getInt("totalpage");
	                    List<MessageEntity> entityList = new ArrayList<>();
	                    JSONArray jsonArray = dataJson.getJSONArray("items");
	                    // An empty items array yields an empty list, and the listener is still
	                    // called with the counts.
	                    if (jsonArray != null && jsonArray.length() >0){
		                    for (int i=0; i<jsonArray.length();i++){
			                    MessageEntity messageEntity = gson.fromJson(jsonArray.getString(i), MessageEntity.class);
			                    // Entries that Gson turns into null are skipped rather than added.
			                    if (messageEntity != null){
				                    // Type 3 messages carry a JSON document in their content,
				                    // which is parsed into MessageMeasureInfo and attached; empty
				                    // content leaves it unset.
				                    if (messageEntity.getMessagetype() == 3 && !TextUtils.isEmpty(messageEntity.getContent())){
					                    MessageMeasureInfo messageMeasureInfo = gson.fromJson(messageEntity.getContent(), MessageMeasureInfo.class);
					                    messageEntity.setMessageMeasureInfo(messageMeasureInfo);
				                    }
				                    // Non-empty update times are replaced in place with the output
				                    // of DateUtil.getTime, so the listener sees the converted
				                    // form.
				                    if (messageEntity.getUpdated() != null && !"".equals(messageEntity.getUpdated())) {
					                    messageEntity.setUpdated(DateUtil.getTime(messageEntity.getUpdated()));
				                    }
				                    entityList.add(messageEntity);
			                    }
		                    }

	                    }
	                    listener.getMessageListSuccess(totalcount,pi,entityList);
                    }

                    @Override
                    public void onPackageFailure(int statusCode, String content) {
                        if (statusCode == HttpListener.ERROR_CODE_10003) {
                            refreshToken();
                        } else {
                            listener.getMessageListFail(statusCode, content);
                        }
                    }

                });
    }

}
