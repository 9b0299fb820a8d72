/*
 * Declares the server's HTTP endpoints as Retrofit methods, and ApiClient.getApi turns this
 * interface into a live proxy. Every call made through that proxy passes through ApiClient's
 * connectivity check and logging interceptor. Most methods post form fields taken from a map and
 * return a Call whose JSON reply Gson maps onto one of the response classes. Others send a raw
 * RequestBody, multipart parts, or a parameterless GET. Each Call must still be executed or
 * enqueued by the caller before any request goes out, and several paths are shared by more than
 * one method with different arguments or response types.
 */
package com.fenrilix.me4uchat.rest;

import com.github.dalsanex.retrofit2.adapter.download.Download;
import com.fenrilix.me4uchat.response.AllUsersResponse;
import com.fenrilix.me4uchat.response.GroupResponse;
import com.fenrilix.me4uchat.response.MarketResponse;
import com.fenrilix.me4uchat.response.MarketsResponse;
import com.fenrilix.me4uchat.response.StoreResponse;
import com.fenrilix.me4uchat.response.TransactionResponse;
import com.fenrilix.me4uchat.response.UserResponse;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiInterface {
    /**
     * Each map entry becomes one url-encoded form field. Retrofit rejects a null map, a null key
     * or a null value with an IllegalArgumentException before anything is sent.
     */
    @FormUrlEncoded
    @POST("uploadImages")
    Call<UserResponse> uploadImages(@FieldMap HashMap<String, String> upload);

    /**
     * updateUser, updateUserResume, updateUserBVN and a few others take a plain Map, so any Map
     * implementation works, whereas most form calls here require a HashMap.
     */
    @FormUrlEncoded
    @POST("updateUser")
    Call<UserResponse> updateUser(@FieldMap Map<String, String> map);
    /**
     * Sends the given body unchanged with its own content type, so the caller chooses the
     * encoding, unlike the form-encoded updateUser above.
     */
    @POST("newupdateUser")
    Call<UserResponse> newupdateUser(@Body RequestBody body);
    @FormUrlEncoded
    @POST("updateUserResume")
    Call<UserResponse> updateUserResume(@FieldMap Map<String, String> map);


    /**
     * The Java method is getUser but the server path is getUsers.
     */
    @FormUrlEncoded
    @POST("getUsers")
    Call<UserResponse> getUser(@FieldMap Map<String, String> map);

    @GET("getRateNow")
    Call<UserResponse> getRateNow();

    /**
     * Same path as the POST overload further down. This GET form sends no parameters.
     */
    @GET("getAllUsers")
    Call<AllUsersResponse> getAllUsers();

    @GET("getAllMe4UUsers")
    Call<AllUsersResponse> getAllMe4UUsers();

    /**
     * Overload of the GET above on the same path, posting the map's entries as form fields
     * instead.
     */
    @FormUrlEncoded
    @POST("getAllMe4UUsers")
    Call<AllUsersResponse> getAllMe4UUsers(@FieldMap HashMap<String, String> map);

    @GET("getAllAdvert")
    Call<MarketsResponse> getAllAdvert();


    @FormUrlEncoded
    @POST("getMarkets")
    Call<MarketResponse> getMarkets(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getOpenGroups")
    Call<AllUsersResponse> getOpenGroups(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getMarketHistory")
    Call<MarketResponse> getMarketHistory(@FieldMap HashMap<String, String> map);


    /**
     * POST overload of the parameterless GET getAllUsers above, and both parse into
     * AllUsersResponse.
     */
    @FormUrlEncoded
    @POST("getAllUsers")
    Call<AllUsersResponse> getAllUsers(@FieldMap HashMap<String, String> upload);


    @FormUrlEncoded
    @POST("getGroupUsers")
    Call<UserResponse> getGroupUsers(@FieldMap HashMap<String, String> upload);


    @FormUrlEncoded
    @POST("getMarketByCategory")
    Call<MarketResponse> getMarketByCategory(@FieldMap HashMap<String, String> map);

    /**
     * GET on the same path as the POST getMarketByCategory, but the reply is parsed as
     * MarketsResponse rather than MarketResponse.
     */
    @GET("getMarketByCategory")
    Call<MarketsResponse> getMarketByCategory4();

    @FormUrlEncoded
    @POST("getAgent")
    Call<UserResponse> getAgent(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getCardDetail")
    Call<UserResponse> getCardDetail(@FieldMap Map<String, String> map);


    @FormUrlEncoded
    @POST("sendEmailVerificationCode")
    Call<UserResponse> sendEmailVerificationCode(@FieldMap HashMap<String, String> map);


    @FormUrlEncoded
    @POST("claimReward")
    Call<UserResponse> claimReward(@FieldMap HashMap<String, String> map);


    @FormUrlEncoded
    @POST("verificationEmailCode")
    Call<UserResponse> verificationEmailCode(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("updateUserBVN")
    Call<UserResponse> updateUserBVN(@FieldMap Map<String, String> map);

    /**
     * Posts to the same updateUser path as updateUser. Values are Objects, and Retrofit turns each
     * one into form text through its string converter, so an Integer 5 is sent as "5".
     */
    @FormUrlEncoded
    @POST("updateUser")
    Call<UserResponse> updateSetting(@FieldMap Map<String, Object> map);


    @GET("getLeads")
    Call<UserResponse> getLeads();

    @FormUrlEncoded
    @POST("saveTransactionRef")
    Call<UserResponse> saveTransactionRef(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("saveGroup")
    Call<GroupResponse> saveGroup(@FieldMap HashMap<String, String> upload);



    /**
     * Shares the uploadImages path with uploadImages but parses the reply as GroupResponse.
     */
    @FormUrlEncoded
    @POST("uploadImages")
    Call<GroupResponse> saveGroupImage(@FieldMap HashMap<String, String> upload);

    /**
     * The photo part carries its own form name and file body from MultipartBody.Part, while id
     * travels as a separate part named id.
     */
    @Multipart
    @POST("saveGroupImg")
    Call<GroupResponse> saveGroupImg(@Part MultipartBody.Part photo, @Part("id") RequestBody id);


    @FormUrlEncoded
    @POST("getMarketsCount")
    Call<StoreResponse> getMarketsCount(@FieldMap HashMap<String, String> map);

    /**
     * Same multipart shape as saveGroupImg, aimed at a different path and parsed as UserResponse.
     */
    @Multipart
    @POST("imageUpload")
    Call<UserResponse> uploadImage(@Part MultipartBody.Part photo, @Part("id") RequestBody id);

    @POST("addMarketItem")
    Call<UserResponse> addMarketItem(@Body RequestBody body);


    /**
     * The two applyForAgent overloads hit different paths. This one sends a raw body to
     * newApplyForAgent, and the next posts form fields to applyForAgent.
     */
    @POST("newApplyForAgent")
    Call<UserResponse> applyForAgent(@Body RequestBody body);

    @FormUrlEncoded
    @POST("applyForAgent")
    Call<UserResponse> applyForAgent(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getAgentBalance")
    Call<UserResponse> getAgentBalance(@FieldMap HashMap<String, String> upload);

    @FormUrlEncoded
    @POST("sendMoneyAgent")
    Call<UserResponse> sendMoneyAgent(@FieldMap HashMap<String, String> upload); //save local send

    @FormUrlEncoded
    @POST("sendGroupMoney")
    Call<UserResponse> sendGroupMoney(@FieldMap HashMap<String, String> upload);  //save group send

    @FormUrlEncoded
    @POST("deductGroupMoney")
    Call<UserResponse> deductGroupMoney(@FieldMap HashMap<String, String> upload);

    @FormUrlEncoded
    @POST("saveWithdrawRequest")
    Call<UserResponse> saveWithdrawRequest(@FieldMap HashMap<String, String> upload);  //save withdrawal

    @FormUrlEncoded
    @POST("getBonus")
    Call<UserResponse> getBonus(@FieldMap HashMap<String, String> upload);

    @FormUrlEncoded
    @POST("notify")
    Call<UserResponse> notify(@FieldMap HashMap<String, String> upload);  //send notification

    @FormUrlEncoded
    @POST("sendMoneyUserID")
    Call<UserResponse> sendMoneyUserID(@FieldMap HashMap<String, String> upload);

    @FormUrlEncoded
    @POST("deductMoney")
    Call<UserResponse> deductMoney(@FieldMap HashMap<String, String> upload); ////reduce balance

    @FormUrlEncoded
    @POST("contactAgent")
    Call<UserResponse> contactAgent(@FieldMap HashMap<String, String> upload);

    @FormUrlEncoded
    @POST("deleteAccount")
    Call<UserResponse> deleteAccount(@FieldMap HashMap<String, String> upload);

    @FormUrlEncoded
    @POST("sendRequestCode")
    Call<UserResponse> sendRequestCode(@FieldMap HashMap<String, String> upload);  //send pincode

    @FormUrlEncoded
    @POST("getAuser")
    Call<UserResponse> getAuser(@FieldMap HashMap<String, String> upload); //get a user  by id

    @FormUrlEncoded
    @POST("saveitem")
    Call<UserResponse> saveitem(@FieldMap HashMap<String, String> upload);

    @FormUrlEncoded
    @POST("getStarted")
    Call<UserResponse> getStarted(@FieldMap HashMap<String, String> upload);

    @FormUrlEncoded
    @POST("getseerbit")
    Call<UserResponse> getseerbit(@FieldMap HashMap<String, String> upload);

    @FormUrlEncoded
    @POST("getLogout")
    Call<UserResponse> getLogout(@FieldMap HashMap<String, String> upload);

    @FormUrlEncoded
    @POST("orderItem")
    Call<UserResponse> orderItem(@FieldMap HashMap<String, String> upload);

    @FormUrlEncoded
    @POST("deleteItem")
    Call<UserResponse> deleteItem(@FieldMap HashMap<String, String> upload);

    @FormUrlEncoded
    @POST("addItem")
    Call<UserResponse> addItem(@FieldMap HashMap<String, String> upload);

    @FormUrlEncoded
    @POST("getSettings")
    Call<UserResponse> getSettings(@FieldMap HashMap<String, String> upload);

    @FormUrlEncoded
    @POST("getSMSKey")
    Call<UserResponse> getSMSKey(@FieldMap HashMap<String, String> upload);

    @FormUrlEncoded
    @POST("getPin")
    Call<UserResponse> getPin(@FieldMap HashMap<String, String> upload); //get pin

    @FormUrlEncoded
    @POST("getPayPalKey")
    Call<UserResponse> getPayPalKey(@FieldMap HashMap<String, String> upload); //get paypal

    @GET("getVerifyType")
    Call<UserResponse> getVerifyType();

    @FormUrlEncoded
    @POST("getSingleGroup")
    Call<GroupResponse> getSingleGroup(@FieldMap HashMap<String, String> upload); //get single group

    /**
     * Messages come back in the TransactionResponse shape, the same type used by the transaction
     * and bill calls below.
     */
    @FormUrlEncoded
    @POST("getMessages")
    Call<TransactionResponse> getMessages(@FieldMap HashMap<String, String> upload); //get message



    /**
     * Same multipart shape as uploadImage: one prebuilt file part plus an id part.
     */
    @Multipart
    @POST("saveAttachmentFile")
    Call<UserResponse> saveAttachmentFile(@Part MultipartBody.Part photo, @Part("id") RequestBody id);

    @FormUrlEncoded
    @POST("getBankName")
    Call<TransactionResponse> getBankName(@FieldMap HashMap<String, String> upload);

    @FormUrlEncoded
    @POST("getDepositKey")
    Call<TransactionResponse> getDepositKey(@FieldMap HashMap<String, String> upload); //get deposit key

  @FormUrlEncoded
    @POST("getTransactions")
    Call<TransactionResponse> getTransactions(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getAllRavebills")
    Call<TransactionResponse> getAllRavebills(@FieldMap HashMap<String, String> upload);

    @FormUrlEncoded
    @POST("currencyConvert")
    Call<TransactionResponse> currencyConvert(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("transactionFee")
    Call<TransactionResponse> transactionFee(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("processAddLoan")
    Call<TransactionResponse> processAddLoan(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getWithdrawoption")
    Call<TransactionResponse> getWithdrawoption(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getPaymentOption")
    Call<TransactionResponse> getPaymentOption(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("saveEmail")
    Call<TransactionResponse> saveEmail(@FieldMap HashMap<String, String> map);


    @FormUrlEncoded
    @POST("getbillslist")
    Call<TransactionResponse> getbillslist(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("getbillRates")
    Call<TransactionResponse> getbillRates(@FieldMap HashMap<String, String> map);



    @FormUrlEncoded
    @POST("validateAccount")
    Call<TransactionResponse> validateAccount(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("accountverify")
    Call<TransactionResponse> accountverify(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("verifyCode")
    Call<UserResponse> verifyCode(@FieldMap HashMap<String, String> upload);


    @FormUrlEncoded
    @POST("payAllBills")
    Call<TransactionResponse> payAllBills(@FieldMap HashMap<String, String> upload);


    @Streaming
    @GET
    Download.Builder download(@Url String utl);

    @GET
    Call<ResponseBody> downlload(@Url String utl);
}
