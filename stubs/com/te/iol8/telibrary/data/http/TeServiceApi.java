// Stand-in for the IOL8 chat SDK's TeServiceApi (the SDK's own classes are not available): its
// Retrofit service. Every request posts the signed form to the path ApiConfig names for it.
package com.te.iol8.telibrary.data.http;

import com.te.iol8.telibrary.data.bean.CallEntity;
import com.te.iol8.telibrary.data.bean.ChatLogEntity;
import com.te.iol8.telibrary.data.bean.HangCallEntity;
import com.te.iol8.telibrary.data.bean.IpEntity;
import com.te.iol8.telibrary.data.bean.LanguageListResultBean;
import com.te.iol8.telibrary.data.bean.MicroOrderEntity;
import com.te.iol8.telibrary.data.bean.OrderEntity;
import com.te.iol8.telibrary.data.bean.StarTranslatorEntity;
import com.te.iol8.telibrary.data.bean.TranslatorStatEntity;
import com.te.iol8.telibrary.data.bean.TwilioTokenEntity;
import com.te.iol8.telibrary.data.bean.UploadFileEntity;
import com.te.iol8.telibrary.data.result.BaseResult;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface TeServiceApi {

    @FormUrlEncoded
    @POST
    Call<ResponseBody> login(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<LanguageListResultBean> getLanguageList(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getLanguage2List(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<TwilioTokenEntity> loginIol(@Url String url, @FieldMap Map<String, String> params);

    @GET
    Call<IpEntity> getCountryByIp(@Url String url, @Query("ip") String ip);

    @FormUrlEncoded
    @POST
    Call<CallEntity> call(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<CallEntity> reCall(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<HangCallEntity> hangCall(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> rejectCall(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> sendTranslatorState(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> cancelOrder(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getTranslatorNum(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<StarTranslatorEntity> getStarTranslators(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> evaluateTranslator(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<TranslatorStatEntity> getTranslatorOnlineStats(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ChatLogEntity> getChatLog(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> pingServer(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseResult> sendAuthResult2Server(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> uploadException(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> keepAliveByMsg(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> userReceive(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> startService(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> getTranslatorByFlowId(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> switchCallMode(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<UploadFileEntity> getFileId(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<MicroOrderEntity> getQuote(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<BaseResult> leaveMsg(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<OrderEntity> createOrder(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ResponseBody> checkSensitiveWords(@Url String url, @FieldMap Map<String, String> params);
}
