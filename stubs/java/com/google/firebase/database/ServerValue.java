// Stand-in for Firebase Realtime Database's ServerValue: TIMESTAMP is the placeholder map
// {".sv": "timestamp"}, which the in-memory tree replaces by the current time in millis when it is
// written.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {

    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
