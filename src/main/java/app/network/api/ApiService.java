/*
 * Retrofit description of the backend REST calls. Each method returns an RxJava Single, which
 * sends its request only when subscribed and emits one parsed result or an error. POST endpoints
 * take a JSON request body, while the GET endpoints pass the auth token as a query parameter or
 * take nothing. The multipart upload methods send to a full URL supplied by the caller instead of
 * a path relative to the base URL.
 */
package app.network.api;

import com.gallaza.gallazaSdk.SdkResponseModels.AutenticationResult.AuthenticationResultResponseInternal;
import com.gallaza.gallazaSdk.identificationresults.domain.models.SkipWaitingOptions;
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentDataAfterAnalyzationDTO;
import com.gallaza.idenfysdk.core.models.documentTypeData.DocumentTypeDTO;
import com.gallaza.idenfysdk.core.networking.models.requestBodies.AuthTokenRequest;
import com.gallaza.idenfysdk.core.networking.models.requestBodies.CountrySetRequest;
import com.gallaza.idenfysdk.core.networking.models.requestBodies.DocumentTypeRequest;
import com.gallaza.idenfysdk.core.networking.models.requestBodies.PresignedUrlModel;
import com.gallaza.idenfysdk.core.networking.models.requestBodies.S3RequestData;
import com.gallaza.idenfysdk.core.networking.models.requestBodies.SetDeviceTypeForAPI;
import com.gallaza.idenfysdk.core.networking.models.requestBodies.StreamPost;
import com.gallaza.idenfysdk.core.networking.models.responseBodies.CountryCode;
import com.gallaza.idenfysdk.core.networking.models.responseBodies.PartnerInfoDTO;
import com.gallaza.idenfysdk.core.networking.models.responseBodies.URLResponse;

import app.liveness.dto.LivenessLicenseDto;

import io.reactivex.Single;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * The token travels as an authToken query parameter. The JSON reply is converted into a list
     * of document type objects.
     */
    @GET("document/list-v2")
    Single<List<DocumentTypeDTO>> getDocumentTypes(
        @Query("authToken") String authToken
    );

    /**
     * The Content-Type header marks the converted body as JSON for these POST endpoints.
     */
    @Headers({"Content-Type: application/json"})
    @POST("identification/set/platform")
    Single<SetDeviceTypeForAPI> setPlatform(
            @Body SetDeviceTypeForAPI body
    );

    @Headers({"Content-Type: application/json"})
    @POST("partner/info")
    Single<PartnerInfoDTO> getPartnerInfo(
            @Body AuthTokenRequest body
    );

    /**
     * Takes no arguments and relies only on the base URL.
     */
    @GET("other/geoip-country")
    Single<CountryCode> getGeoIpCountry();

    @Headers({"Content-Type: application/json"})
    @POST("identification/start-process")
    Single<SkipWaitingOptions> startProcess(
            @Body AuthTokenRequest body
    );

    /**
     * Returns the raw ResponseBody, so the caller must read or close it, and no model is parsed.
     */
    @Headers({"Content-Type: application/json"})
    @POST("token/start-session")
    Single<ResponseBody> startSession(
            @Body AuthTokenRequest body
    );

    @Headers({"Content-Type: application/json"})
    @POST("document/set")
    Single<ResponseBody> setDocumentType(
            @Body DocumentTypeRequest body
    );

    @Headers({"Content-Type: application/json"})
    @POST("storage/store/stream-v2")
    Single<ResponseBody> storeStream(
            @Body StreamPost body
    );

    @Headers({"Content-Type: application/json"})
    @POST("storage/store/upload-v2")
    Single<ResponseBody> storeUpload(
            @Body StreamPost body
    );

    @Multipart
    @POST
    Single<Response<ResponseBody>> uploadParts(
            @PartMap Map<String, RequestBody> map,
            @Url String url
    );

    /**
     * The leading slash resolves the path from the host root, so any path segment in the base URL
     * is dropped here. The relative paths in the other methods keep that segment.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/storage/url/videozip")
    Single<PresignedUrlModel> getVideoZipUrl(
            @Body S3RequestData data
    );

    @Headers({"Content-Type: application/json"})
    @POST("identification/get/result")
    Single<AuthenticationResultResponseInternal> getResult(
            @Body AuthTokenRequest body
    );

    @Headers({"Content-Type: application/json"})
    @POST("identification/set/country")
    Single<ResponseBody> setCountry(
            @Body CountrySetRequest body
    );

    /**
     * This is a GET with the token as a query parameter, unlike the POST calls that wrap the token
     * in AuthTokenRequest.
     */
    @GET("document/get")
    Single<DocumentDataAfterAnalyzationDTO> getDocumentData(
            @Query("authToken") String authToken
    );

    /**
     * Sends S3RequestData and parses the reply into a PresignedUrlModel.
     */
    @Headers({"Content-Type: application/json"})
    @POST("storage/url/stream-v2")
    Single<PresignedUrlModel> getStreamUrl(@Body S3RequestData req);

    @Headers({"Content-Type: application/json"})
    @POST("storage/url/upload-v2")
    Single<PresignedUrlModel> getUploadUrl(@Body S3RequestData req);


    /**
     * Identical to uploadParts except for the Connection: close header. That header asks for the
     * connection to be closed after the reply instead of being kept for reuse.
     */
    @POST
    @Multipart
    @Headers({"Connection: close"})
    Single<Response<ResponseBody>> uploadPartsConnectionClose(
            @PartMap Map<String, RequestBody> map,
            @Url String url
    );

    /**
     * Takes no parameters and is parsed into LivenessLicenseDto.
     */
    @GET("liveliness/license/mobile")
    Single<LivenessLicenseDto> getLivenessLicense();

    @Headers({"Content-Type: application/json"})
    @POST("identification/get/redirect-url")
    Single<URLResponse> getRedirectUrl(
            @Body AuthTokenRequest body
    );

    /**
     * Leading slash again, so the path resolves from the host root, as with getVideoZipUrl.
     */
    @Headers({"Content-Type: application/json"})
    @POST("/identification/cancel")
    Single<ResponseBody> cancelIdentification(
            @Body AuthTokenRequest body
    );

}
