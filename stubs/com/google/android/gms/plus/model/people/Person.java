// Stand-in for the legacy Google+ Person model: only the getters the app reads.
package com.google.android.gms.plus.model.people;

public interface Person {

    String getId();

    String getDisplayName();

    int getGender();

    Name getName();

    interface Name {

        String getGivenName();
    }
}
