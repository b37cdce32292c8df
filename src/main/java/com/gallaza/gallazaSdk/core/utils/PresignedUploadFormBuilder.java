/*
 * Turns a presigned upload model into the text form fields sent alongside an uploaded image, or
 * returns null when no model is given.
 */
package com.gallaza.gallazaSdk.core.utils;

import com.gallaza.idenfysdk.core.networking.models.requestBodies.PresignedUrlModel;

import java.util.LinkedHashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.Nullable;

public final class PresignedUploadFormBuilder {
    @Nullable
    public final LinkedHashMap<String, RequestBody> buildFormFields(@Nullable PresignedUrlModel presignedUrlModel) {
        if (presignedUrlModel != null) {
            // LinkedHashMap keeps insertion order, so the fields are iterated as Content-Type,
            // key, AWSAccessKeyId, signature, policy.
            LinkedHashMap<String, RequestBody> form = new LinkedHashMap<>();
            // Content-Type is fixed to image/png rather than taken from the model, and every value
            // is wrapped as a text/plain body.
            form.put("Content-Type", RequestBody.create(MediaType.parse("text/plain"), "image/png"));
            form.put("key", RequestBody.create(MediaType.parse("text/plain"), presignedUrlModel.getFields().getKey()));
            form.put("AWSAccessKeyId", RequestBody.create(MediaType.parse("text/plain"), presignedUrlModel.getFields().getAWSAccessKeyId()));
            form.put("signature", RequestBody.create(MediaType.parse("text/plain"), presignedUrlModel.getFields().getSignature()));
            form.put("policy", RequestBody.create(MediaType.parse("text/plain"), presignedUrlModel.getFields().getPolicy()));
            return form;
        }
        return null;
    }
}
