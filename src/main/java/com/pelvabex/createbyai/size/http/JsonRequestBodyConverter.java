/*
 * Turns any request value into a body by writing its toString() as UTF-8, labelled with the
 * configured content type, or with application/json when none is given.
 */
package com.pelvabex.createbyai.size.http;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;

import retrofit2.Converter;

public class JsonRequestBodyConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    private String contentType;

    public JsonRequestBodyConverter(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        return toRequestBody(value);
    }

    /**
     * Returns null instead of throwing when building the body fails; the exception is only
     * printed.
     */
    public RequestBody toRequestBody(T value) throws IOException {
        try {
            Buffer buffer = new Buffer();
            Writer writer = new OutputStreamWriter(buffer.outputStream(), UTF8_CHARSET);
            writer.write(value.toString());
            // Closing the writer flushes the encoded bytes into the buffer; without it
            // readByteString could miss characters still held by the writer.
            writer.close();


            MediaType mediaType;
            try {
                // A null or empty contentType picks the JSON default; a value such as "text/plain"
                // is parsed and used as given.
                mediaType = TextUtils.isEmpty(contentType) ? JSON_MEDIA_TYPE : MediaType.parse(contentType);
            } catch (Exception e) {
                mediaType = JSON_MEDIA_TYPE;
                e.printStackTrace();
            }
            return RequestBody.create(mediaType, buffer.readByteString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
