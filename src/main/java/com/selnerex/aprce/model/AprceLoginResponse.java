/*
 * Login response that adds the logged-in User to the common response fields. Its nested
 * deserializer fills the base fields with a plain Gson parse, then reads the "data" member
 * separately as a User when it is a JSON object.
 */
package com.selnerex.aprce.model;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;

public class AprceLoginResponse extends AprceResponse implements Serializable {

    private User mUser;

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        mUser = user;
    }

    public static class AprceLoginResponseDeserializer implements JsonDeserializer<AprceLoginResponse> {

        @Override
        public AprceLoginResponse deserialize(JsonElement json, Type typeOfT,
                                              JsonDeserializationContext context) throws JsonParseException {
            // A new Gson with no custom adapters does the plain parse, so this deserializer is not
            // called again recursively.
            AprceLoginResponse loginResponse = new Gson()
                    .fromJson(json, AprceLoginResponse.class);

            JsonObject jsonObject = json.getAsJsonObject();
            // "data" may not be an object (e.g. an array); only parse it as a user when it is an object
            if (jsonObject.has("data")) {
                JsonElement data = jsonObject.get("data");
                // isJsonObject() is already false for JSON null, so the second check never changes
                // the outcome; a missing or non-object data leaves the user as the plain parse set
                // it.
                if (data.isJsonObject() && !data.isJsonNull()) {
                    User user = new Gson().fromJson(data, User.class);
                    loginResponse.setUser(user);
                }
            }

            return loginResponse;
        }

    }
}
