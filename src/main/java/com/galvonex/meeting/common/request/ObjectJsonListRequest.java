/*
 * Variant of ObjectJsonRequest that parses a JSON array into a List using the Type captured from a
 * TypeToken, because a plain Class cannot carry the element type. It passes null as classOfT to
 * the parent, whose parse it replaces entirely. A null result and malformed JSON both surface as
 * ParseException.
 */
package com.galvonex.meeting.common.request;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.GsonProvider;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;

import java.lang.reflect.Type;
import java.util.List;

public class ObjectJsonListRequest<T> extends ObjectJsonRequest<List<T>> {
    private Type type;

    public ObjectJsonListRequest(String url, Response.Listener<List<T>> callback, Object o, TypeToken
            typeToken) {
        super(url, callback, o, null);
        type = typeToken.getType();
    }

    @Override
    protected List<T> parse(String response) throws ParseException {
        List<T> t;
        try {
            t = (List<T>) GsonProvider.getGson().fromJson(response, type);
            if (t == null) {
                throw new ParseException(new Throwable());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            throw new ParseException(e.getCause());
        }
        return t;
    }

}
