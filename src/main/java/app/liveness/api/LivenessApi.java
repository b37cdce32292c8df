/*
 * Retrofit interface for three JSON POST endpoints. One trades an auth token request for a session
 * token body, one enrolls with a session payload, and one verifies identity from a prebuilt
 * request body. Each returns an RxJava Single, so a request is only made when the Single is
 * subscribed.
 */
package app.liveness.api;

import com.gallaza.idenfysdk.core.networking.models.requestBodies.AuthTokenRequest;

import app.session.request.SessionPayload;
import app.session.request.SessionTokenBody;

import io.reactivex.Single;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LivenessApi
{
    @POST("liveliness/session-token/v3")
    @Headers("Content-Type: application/json")
    @NotNull
    Single<SessionTokenBody> requestSessionToken(@Body @NotNull AuthTokenRequest authTokenRequest);

    @POST("liveliness/enrollment/v3")
    @Headers("Content-Type: application/json")
    @NotNull
    Single<ResponseBody> enroll(@Body @NotNull SessionPayload sessionPayload);

    @POST("liveliness/verify-id/v3")
    @Headers("Content-Type: application/json")
    @NotNull
    Single<ResponseBody> verifyId(@Body @NotNull RequestBody requestBody);
}
