// Stand-in for the Facebook SDK's Profile: there is no Facebook profile service here, so there is
// never a current profile.
package com.facebook;

public class Profile {

    private String firstName;
    private String lastName;

    private Profile() {
    }

    public static Profile getCurrentProfile() {
        return null;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
