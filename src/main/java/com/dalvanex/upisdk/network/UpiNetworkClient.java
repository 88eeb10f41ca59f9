/*
 * Creates the Retrofit services for the order call and for the payment report. Each getter builds
 * a fresh Retrofit with a Gson converter whose callbacks run on the main thread.
 */
package com.dalvanex.upisdk.network;

import android.os.Handler;
import android.os.Looper;

import com.dalvanex.upisdk.model.OrderUpiResponse;
import com.dalvanex.upisdk.model.TransactionRes;
import com.dalvanex.upisdk.model.TransactionResponse;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

/** Retrofit services of the UPI backend; answers are delivered on the main thread. */
public class UpiNetworkClient {

    /** The order call on the host's domain. */
    public interface OrderApiService {
        /**
         * Form-encoded, so each FieldMap entry is sent as a form field of the POST body.
         */
        @FormUrlEncoded
        @POST("api/upi/order")
        Call<OrderUpiResponse> getOrderUpi(@FieldMap HashMap<String, Object> params);
    }

    /** The payment report, posted to the callback URL the order named. */
    public interface CallbackApiService {
        /**
         * "." resolves to the base URL itself, so the report goes to the order's callback address,
         * with the hash added as a query parameter.
         */
        @POST(".")
        Call<TransactionRes> confirmTransaction(@Body TransactionResponse transactionResponse, @Query("hash") String hash);
    }

    public static OrderApiService getApiService(String baseUrl) {
        return retrofit(baseUrl).create(OrderApiService.class);
    }

    public static CallbackApiService getApiServiceCallback(String baseUrl) {
        return retrofit(baseUrl).create(CallbackApiService.class);
    }

    private static Retrofit retrofit(String baseUrl) {
        // callbackExecutor posts every Call callback through this Handler, so listeners run on the
        // main looper.
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build();
    }
}
