package com.calromex.network;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.ByteArrayBody;

public class EntityBuilderHelper {

    public static HttpEntity buildUploadCapturedImageEntity(String user_id,
                                                            byte[] imageByteArray, String filename) {

        MultipartEntityBuilder mMultipartEntityBuilder = MultipartEntityBuilder
                .create();
        mMultipartEntityBuilder.addTextBody("user_id", user_id);
        ByteArrayBody body = new ByteArrayBody(imageByteArray, filename);
        mMultipartEntityBuilder.addPart("image", body);
        return mMultipartEntityBuilder.build();

    }

    public static HttpEntity buildSendVideoCaptureMail(String latitude,
                                                       String longitude, String message, String sendername,
                                                       String toemail, String user_id, String video) {
        MultipartEntityBuilder mMultipartEntityBuilder = MultipartEntityBuilder
                .create();
        mMultipartEntityBuilder.addTextBody("latitude", latitude);
        mMultipartEntityBuilder.addTextBody("longitude", longitude);
        mMultipartEntityBuilder.addTextBody("message", message);
        mMultipartEntityBuilder.addTextBody("sendername", sendername == null ? ""
                : sendername);
        mMultipartEntityBuilder.addTextBody("toemail", toemail);
        mMultipartEntityBuilder.addTextBody("user_id", user_id);
        mMultipartEntityBuilder.addTextBody("video", video);
        return mMultipartEntityBuilder.build();
    }

    public static HttpEntity buildRefreshToeknEntity(String client_id,
                                                     String client_secret, String refresh_token) {
        MultipartEntityBuilder mMultipartEntityBuilder = MultipartEntityBuilder
                .create();
        mMultipartEntityBuilder.addTextBody("client_id", client_id);
        mMultipartEntityBuilder.addTextBody("client_secret", client_secret);
        mMultipartEntityBuilder.addTextBody("refresh_token", refresh_token);
        mMultipartEntityBuilder.addTextBody("grant_type", "refresh_token");
        return mMultipartEntityBuilder.build();
    }

}
