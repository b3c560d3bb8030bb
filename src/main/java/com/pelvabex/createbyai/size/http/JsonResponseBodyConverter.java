/*
 * Reads a response body into a string and parses it into the target Type, trying fastjson first
 * and Gson last. Parse failures are wrapped in IOException.
 */
package com.pelvabex.createbyai.size.http;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private Type type;

    @Override
    public T convert(ResponseBody value) throws IOException {
        return parseBody(value);
    }

    public JsonResponseBodyConverter(Type type) {
        this.type = type;
    }

    /**
     * Lines are joined with no separator, so line breaks in the body are dropped: "a\nb" becomes
     * "ab". The body is closed in finally whether or not reading fails.
     */
    public T parseBody(ResponseBody body) throws IOException {
        String result;
        try {
            BufferedReader reader = new BufferedReader(body.charStream());
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            result = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            body.close();
        }

        try {
            return parseJson(result);
        } catch (Exception e) {
            throw new IOException(e);
        }

    }

    /**
     * Tries three parses in turn. If the raw text fails, it is re-encoded as a JSON string literal
     * and parsed again, so a bare body such as hello can become the String "hello". If that fails
     * too, Gson parses the raw text and any error it throws propagates.
     */
    private T parseJson(String result) {
        try {
            return JSON.parseObject(result, type);
        } catch (Exception e) {
            try {
                return JSON.<T>parseObject(JSON.toJSONString(result), type);
            } catch (Exception e2) {
                Gson gson = new Gson();
                return gson.fromJson(result, type);
            }
        }
    }
}
