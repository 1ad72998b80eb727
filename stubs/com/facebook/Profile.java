// Stand-in for the Facebook SDK's Profile: a plain holder. Tests set one with the real API's
// static setCurrentProfile(new Profile(firstName, lastName)); LoginManager.logOut() clears it.
package com.facebook;

public class Profile {

    private static Profile currentProfile;

    private final String firstName;
    private final String lastName;

    public Profile(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void setCurrentProfile(Profile profile) {
        currentProfile = profile;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
