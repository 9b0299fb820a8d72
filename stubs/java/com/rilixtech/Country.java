// Stand-in for com.rilixtech.Country (countrycodepicker, not served here): one country of the
// picker, with its ISO code, dial code and English name.
package com.rilixtech;

public class Country {

    private final String iso;
    private final String phoneCode;
    private final String name;

    Country(String iso, String phoneCode, String name) {
        this.iso = iso;
        this.phoneCode = phoneCode;
        this.name = name;
    }

    /** Upper-case ISO 3166 code, e.g. "NG". */
    public String getIso() {
        return iso;
    }

    /** Dial code without "+", e.g. "234". */
    public String getPhoneCode() {
        return phoneCode;
    }

    /** English name, e.g. "Nigeria". */
    public String getName() {
        return name;
    }
}
