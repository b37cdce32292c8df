/*
 * Retrofit interface for the single liveness verification call. It posts a JSON LivenessCheck and
 * returns the raw response body.
 */
package app.network.api;

import com.gallaza.idenfysdk.core.networking.models.requestBodies.LivenessCheck;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface LivenessApi {

    @Headers({"Content-Type: application/json"})
    @POST("liveliness/verify/v3")
    Single<ResponseBody> verifyLiveness(
            @Body LivenessCheck body
    );

}
