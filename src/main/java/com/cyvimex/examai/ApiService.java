/*
 * Declares the HTTP endpoints of the exam service for Retrofit. Each method maps to a relative
 * path and returns an RxJava Observable of RxResult wrapping the typed payload, which RxSubscribe
 * unwraps by result code. The two oauth2 calls and getfaceid send their values as query
 * parameters. Every examcloud call posts a single Map as its request body, so the keys a caller
 * puts in the map are the request fields. Replies typed as JsonObject or Object are not mapped to
 * a bean, and the caller must read them field by field.
 */
package com.cyvimex.examai;

import com.cyvimex.examai.bean.AboutUS;
import com.cyvimex.examai.bean.AccessToken;
import com.cyvimex.examai.bean.AppFaceOrder;
import com.cyvimex.examai.bean.ExamInfo;
import com.cyvimex.examai.bean.Personal;
import com.cyvimex.examai.bean.ScoreBean;
import com.cyvimex.examai.bean.TestAndQuestion;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiService {


    /**
     * Token request: all four values go in the query string, and the reply is bound to
     * AccessToken.
     */
    @GET("oauth2/access_token")
    Observable<RxResult<AccessToken>> access_token(@Query("app_id") String appId,
                                                   @Query("secret") String secret,
                                                   @Query("grant_type") String grantType,
                                                   @Query("version") String version);

    /**
     * Uses the same query style as access_token, adding the token and the user id; the payload
     * stays an untyped Object.
     */
    @GET("oauth2/api_ticket")
    Observable<RxResult<Object>> api_ticket(@Query("app_id") String appId, @Query("access_token") String accessToken,
                                            @Query("type") String type,
                                            @Query("version") String version,
                                            @Query("user_id") String userId);


    /**
     * Posts with no body and no parameters.
     */
    @POST("examcloud/api/login/captcha")
    Observable<RxResult<JsonObject>> captcha();


    @POST("examcloud/api/login/login")
    Observable<RxResult<JsonObject>> login(@Body Map<String, Object> map);

    @POST("examcloud/api/exam/getExamList")
    Observable<RxResult<List<ExamInfo>>> getExamList(@Body Map<String, Object> map);

    @POST("examcloud/api/login/aboutUs")
    Observable<RxResult<AboutUS.DataBean>> aboutUs(@Body Map<String, Object> map);

    @POST("examcloud/api/login/sysDescList")
    Observable<RxResult<List<JsonObject>>> sysDescList(@Body Map<String, Object> map);

    @POST("examcloud/api/exam/getExamById")
    Observable<RxResult<ExamInfo>> getExamById(@Body Map<String, Object> map);


    @POST("examcloud/api/exam/getTestInfo")
    Observable<RxResult<TestAndQuestion.DataBean>> getTestInfo(@Body Map<String, Object> map);

    @POST("examcloud/api/exam/submitSignleExam")
    Observable<RxResult<JsonObject>> submitSignleExam(@Body Map<String, Object> map);

    @POST("examcloud/api/exam/submitPicExam")
    Observable<RxResult<JsonObject>> submitPicExam(@Body Map<String, Object> map);

    @POST("examcloud/api/exam/submitTest")
    Observable<RxResult<JsonObject>> submitTest(@Body Map<String, Object> map);

    @POST("examcloud/api/exam/lookAllScore")
    Observable<RxResult<List<ScoreBean.DataBean>>> lookAllScore(@Body Map<String, Object> map);


    @POST("examcloud/api/login/myInfo")
    Observable<RxResult<Personal.DataBean>> myInfo(@Body Map<String, Object> map);

    @POST("examcloud/api/login/sysSetParams")
    Observable<RxResult<JsonObject>> sysSetParams(@Body Map<String, Object> map);

    /**
     * The Java name and the path differ here: addPerson posts to addPerson1, while identityFace
     * below posts to addPerson, so match calls by path, not by method name.
     */
    @POST("examcloud/api/login/addPerson1")
    Observable<RxResult<JsonObject>> addPerson(@Body Map<String, Object> map);

    @POST("examcloud/api/login/addPerson")
    Observable<RxResult<JsonObject>> identityFace(@Body Map<String, Object> map);

    /**
     * MainActivity reads the order number, app id, sign, face id, version, nonce and user id from
     * this DataBeanX reply to build the face SDK input.
     */
    @POST("examcloud/api/faceVerify/createAppFaceOrder")
    Observable<RxResult<AppFaceOrder.DataBeanX>> createFaceOrder(@Body Map<String, Object> map);

    @POST("examcloud/api/faceVerify/createQueryfaceRecord")
    Observable<RxResult<JsonObject>> createQueryfaceRecord(@Body Map<String, Object> map);

    @POST("examcloud/api/login/faceVerifyParams")
    Observable<RxResult<JsonObject>> faceVerifyParams(@Body Map<String, Object> map);

    @POST("examcloud/api/login/liveParams")
    Observable<RxResult<JsonObject>> liveParams(@Body Map<String, Object> map);


    @POST("examcloud/api/login/updPwd")
    Observable<RxResult<JsonObject>> updPwd(@Body Map<String, Object> map);

    /**
     * Although declared as POST, it sends all nine values, including the sign and the photo
     * string, as query parameters with no body, and its path lies outside the examcloud/api
     * prefix.
     */
    @POST("server/getfaceid")
    Observable<RxResult<Object>> getfaceid(@Query("webankAppId") String webankAppId, @Query("orderNo") String orderNo,
                                           @Query("name") String name,
                                           @Query("idNo") String idNo,
                                           @Query("userId") String userId,
                                           @Query("sourcePhotoType") String sourcePhotoType,
                                           @Query("version") String version,
                                           @Query("sign") String sign,
                                           @Query("sourcePhotoStr") String sourcePhotoStr);

}
