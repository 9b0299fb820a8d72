// Stand-in for com.flutterwave.raveandroid.rave_java_commons.Meta (rave_android, not served here):
// one name/value pair of a payment's metadata.
package com.flutterwave.raveandroid.rave_java_commons;

public class Meta {

    private final String metaname;
    private final String metavalue;

    public Meta(String metaname, String metavalue) {
        this.metaname = metaname;
        this.metavalue = metavalue;
    }
}
