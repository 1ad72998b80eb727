// Stand-in for the legacy Google+ People API (Plus.PeopleApi): Google+ is gone, so nobody is
// ever loaded or signed in.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.plus.model.people.Person;

public interface People {

    PendingResult<LoadPeopleResult> loadVisible(GoogleApiClient client, String pageToken);

    Person getCurrentPerson(GoogleApiClient client);

    interface LoadPeopleResult {
    }
}
