// Stand-in for Firebase Auth's UserProfileChangeRequest: a new display name for a user.
package com.google.firebase.auth;

public class UserProfileChangeRequest {
    private final String displayName;
    final boolean displayNameSet;

    UserProfileChangeRequest(String displayName, boolean displayNameSet) {
        this.displayName = displayName;
        this.displayNameSet = displayNameSet;
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * Unlike Firebase's builder, this one offers no setPhotoUri, so only the display name can
     * change.
     */
    public static class Builder {
        private String displayName;
        private boolean displayNameSet;

        public Builder setDisplayName(String displayName) {
            this.displayName = displayName;
            this.displayNameSet = true;
            return this;
        }

        public UserProfileChangeRequest build() {
            return new UserProfileChangeRequest(displayName, displayNameSet);
        }
    }
}
