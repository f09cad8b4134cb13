package io.privobex.android.sdk.authentication.identity;

import android.text.TextUtils;

/**
 * Who uses the SDK: a member with the JWT that the member's sign-in gave, or the guest.
 */
public class Identity {
    public static final Identity GUEST = new Identity(null);

    public final String token;

    public Identity(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public boolean isGuest() {
        return TextUtils.isEmpty(token);
    }
}
