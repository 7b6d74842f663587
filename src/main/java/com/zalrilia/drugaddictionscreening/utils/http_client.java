/*
 * Builds and caches one Retrofit instance for the screening backend and hands out typed
 * HttpService proxies over it. Callers get a service from getHttpService, call an endpoint method,
 * then execute or enqueue the returned Call, while Gson maps request bodies and responses to the
 * model classes.
 */
package com.zalrilia.drugaddictionscreening.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zalrilia.drugaddictionscreening.Models.AddictionModel;
import com.zalrilia.drugaddictionscreening.Models.DiseaseModel;
import com.zalrilia.drugaddictionscreening.Models.RegisterUser;
import com.zalrilia.drugaddictionscreening.Models.RoleModel;
import com.zalrilia.drugaddictionscreening.Models.SaveModel;
import com.zalrilia.drugaddictionscreening.Models.TestModel;
import com.zalrilia.drugaddictionscreening.Models.app_version;
import com.zalrilia.drugaddictionscreening.Models.generic_response_form;
import com.zalrilia.drugaddictionscreening.Models.login_response;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class http_client {

    /**
     * Built on the first getHttpService call and reused afterwards, so its timeouts, converter and
     * base URL stay fixed for the life of the process.
     */
    private static Retrofit client;


    public interface HttpService{

        @POST("Register")
        Call<generic_response_form> SaveRequest(@Header("Authorization") String token, @Body SaveModel saveApi);

        /**
         * Credentials go as a form-encoded body with the fields Username, Password and grant_type,
         * not as JSON.
         */
        @FormUrlEncoded
        @POST("Token")
                Call<login_response> Login(@Field("Username") String username,@Field("Password") String password,@Field("grant_type") String grant_type);

        @GET("GetAppVersion")
        Call<app_version> getAppVersion();

        @GET("AppDashbordCount")
        Call<generic_response_form> getDashBoardCount(@Header("Authorization") String Token);

        /**
         * The leading slash makes Retrofit resolve this path from the host root, dropping any path
         * in the base URL, while the other relative paths are appended to it.
         */
        @GET("/api/MedicalTest/GetAllTest")
        Call<List<TestModel>> getTests();

        @GET("api/Common/GetSuspectedAddtiction")
        Call<List<AddictionModel>> getAddtiction();

        @GET("api/Common/GetSuspecteddiseases")
        Call<List<DiseaseModel>> getDiseases();

        @POST("RegisterUser")
        Call<generic_response_form> register(@Header("Authorization") String Token, @Body RegisterUser registerUser);

        @GET("GetRoles")
        Call<List<RoleModel>> getRoles();

        /**
         * The username is sent as the query parameter id.
         */
        @GET("ForgotPassword")
        Call<generic_response_form> Forgot(@Query("id") String Username);

    }

    public static HttpService getHttpService() {
        if (client == null) {

            OkHttpClient okHttpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(100, TimeUnit.SECONDS)
                    .build();

            // Only fields marked @Expose are read or written, so unannotated model fields stay
            // null on responses and are left out of request bodies.
            Gson gson = new GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .setLenient()
                    .create();

            client = new Retrofit.Builder()
                    .client(okHttpClient)
                    .baseUrl(System.getProperty("api.base.url", "https://api.example/"))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build();

            return client.create(HttpService.class);
        }
        // Later calls reuse the cached client but still create a new service proxy each time.
        return client.create(HttpService.class);
    }


}
