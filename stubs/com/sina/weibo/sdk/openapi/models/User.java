/* Stand-in for the Weibo SDK's User (com.sina.weibo.sdk.openapi.models): the profile fields the
 * app reads. Not the real SDK. */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    public String id;
    public String name;
    public String avatar_large;

    public static User parse(String json) {
        User user = new User();
        try {
            JSONObject o = new JSONObject(json);
            user.id = o.optString("id");
            user.name = o.optString("name");
            user.avatar_large = o.optString("avatar_large");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }
}
