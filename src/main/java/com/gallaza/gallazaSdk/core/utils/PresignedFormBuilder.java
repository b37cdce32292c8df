/*
 * Turns a presigned upload model into multipart form fields for an upload. A null model returns
 * null instead of an empty map.
 */
package com.gallaza.gallazaSdk.core.utils;

import com.gallaza.idenfysdk.core.networking.models.requestBodies.PresignedUrlModel;

import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.Nullable;

public final class PresignedFormBuilder {
    @Nullable
    public final LinkedHashMap<String, RequestBody> buildFormFields(@Nullable PresignedUrlModel presignedUrlModel) {
        if (presignedUrlModel != null) {
            // A LinkedHashMap keeps insertion order, so the parts go out in the order they are put
            // below.
            LinkedHashMap<String, RequestBody> map = new LinkedHashMap<>();
            // Content-Type is always image/png, whatever the model holds. Each value is wrapped as
            // a text/plain body.
            map.put("Content-Type", RequestBody.create(MediaType.parse("text/plain"), "image/png"));
            map.put("key", RequestBody.create(MediaType.parse("text/plain"), presignedUrlModel.getFields().getKey()));
            map.put("AWSAccessKeyId", RequestBody.create(MediaType.parse("text/plain"), presignedUrlModel.getFields().getAWSAccessKeyId()));
            map.put("signature", RequestBody.create(MediaType.parse("text/plain"), presignedUrlModel.getFields().getSignature()));
            map.put("policy", RequestBody.create(MediaType.parse("text/plain"), presignedUrlModel.getFields().getPolicy()));
            return map;
        }
        return null;
    }
}
