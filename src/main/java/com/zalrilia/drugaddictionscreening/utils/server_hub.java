/*
 * Wraps each endpoint of http_client's service in a method that builds the call, adds the
 * signed-in user's Authorization value where the endpoint takes one, and passes the call to
 * enqueue. enqueue maps Retrofit's two callbacks onto OnResult, so every screen handles one shape
 * of answer. The typed sub-interfaces only fix OnResult's type argument. Roles, diseases and
 * addictions are requested without a token; login sends the grant type "password".
 */
package com.zalrilia.drugaddictionscreening.utils;

import com.zalrilia.drugaddictionscreening.Models.AddictionModel;
import com.zalrilia.drugaddictionscreening.Models.DiseaseModel;
import com.zalrilia.drugaddictionscreening.Models.RegisterUser;
import com.zalrilia.drugaddictionscreening.Models.RoleModel;
import com.zalrilia.drugaddictionscreening.Models.SaveModel;
import com.zalrilia.drugaddictionscreening.Models.generic_response_form;
import com.zalrilia.drugaddictionscreening.Models.login_response;
import com.zalrilia.drugaddictionscreening.app_state;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Makes the server calls of http_client asynchronously and hands each answer to a callback on
 * the main thread: a successful body to onSuccess, an HTTP error or a failed connection to
 * onFailed.
 */
public class server_hub {

    /** The status code handed to onFailed when no answer came at all. */
    public static final int NO_RESPONSE = -1;

    private static server_hub instance;

    public static server_hub getInstance() {
        if (instance == null)
            instance = new server_hub();
        return instance;
    }

    public interface OnResult<T> {
        void onSuccess(T response);

        void onFailed(int statusCode, String message);
    }

    /**
     * OnCountResult and OnGenericResult carry the same type and differ only in name.
     */
    public interface OnCountResult extends OnResult<generic_response_form> {
    }

    public interface OnGenericResult extends OnResult<generic_response_form> {
    }

    public interface OnLoginResult extends OnResult<login_response> {
    }

    public interface OnRoleResult extends OnResult<List<RoleModel>> {
    }

    public interface OnDiseaseResult extends OnResult<List<DiseaseModel>> {
    }

    public interface OnAddictionResult extends OnResult<List<AddictionModel>> {
    }

    /** The Authorization header of the signed-in user; null (no header) before sign-in. */
    private String token() {
        String token = app_state.getInstance().access_token;
        // Example: a stored token abc becomes "Bearer abc". Protected calls made before sign-in
        // are refused by the server, as the 401 in ServerCallsTest shows.
        return token == null ? null : "Bearer " + token;
    }

    public void Login(String username, String password, OnLoginResult result) {
        // The third argument is the OAuth password grant type, sent along with the user name and
        // password.
        enqueue(http_client.getHttpService().Login(username, password, "password"), result);
    }

    public void GetCounts(OnCountResult result) {
        enqueue(http_client.getHttpService().getDashBoardCount(token()), result);
    }

    public void Register(RegisterUser user, OnGenericResult result) {
        enqueue(http_client.getHttpService().register(token(), user), result);
    }

    public void GetRoles(OnRoleResult result) {
        enqueue(http_client.getHttpService().getRoles(), result);
    }

    public void SaveRequest(SaveModel record, OnGenericResult result) {
        enqueue(http_client.getHttpService().SaveRequest(token(), record), result);
    }

    public void GetDisease(OnDiseaseResult result) {
        enqueue(http_client.getHttpService().getDiseases(), result);
    }

    public void GetAddiction(OnAddictionResult result) {
        enqueue(http_client.getHttpService().getAddtiction(), result);
    }

    private <T> void enqueue(Call<T> call, final OnResult<T> result) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    // Retrofit gives a null body for 204 and 205 answers, so onSuccess can receive
                    // null.
                    result.onSuccess(response.body());
                    return;
                }
                // The error body is already read into memory, so reading it here does no I/O.
                String message = null;
                try {
                    message = response.errorBody().string();
                } catch (IOException ignored) {
                }
                // An empty error body falls back to the status line; for example, a 500 with
                // reason "Internal Server Error" gives "Server error 500 Internal Server Error".
                if (message == null || message.isEmpty())
                    message = "Server error " + response.code() + " " + response.message();
                // The error body is passed on as raw text without parsing; in ServerCallsTest a
                // 401 arrives as "Authorization has been denied for this request.".
                result.onFailed(response.code(), message);
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Connection errors, timeouts and body-conversion failures all end here with
                // NO_RESPONSE. If t.getMessage() is null, the text ends in "null".
                result.onFailed(NO_RESPONSE, "Could not reach the server: " + t.getMessage());
            }
        });
    }
}
