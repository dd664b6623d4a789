// Stand-in for the TapTap account that a TapTap login returns (the TapTap SDK is not served here).
package com.taptap.sdk.login;

public class TapTapAccount {
    private final AccessToken accessToken;

    public TapTapAccount(String kid, String macKey) {
        accessToken = new AccessToken(kid, macKey);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public static class AccessToken {
        private final String kid;
        private final String macKey;

        AccessToken(String kid, String macKey) {
            this.kid = kid;
            this.macKey = macKey;
        }

        public String getKid() {
            return kid;
        }

        public String getMacKey() {
            return macKey;
        }
    }
}
