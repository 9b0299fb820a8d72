// Stand-in for com.rilixtech.CountryCodePicker (countrycodepicker, not served here): a working
// picker view showing "(NG) +234". Countries, names and dial codes come from java.util.Locale and
// libphonenumber; a click (while clickable and enabled) opens a list to choose from. Layout
// attributes supported: ccp_defaultNameCode, ccp_customMasterCountries, ccp_textSize, ccp_textColor
// (declared in stubs/res/values/attrs.xml).
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrilix.me4uchat.R;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CountryCodePicker extends LinearLayout {

    /** Called each time a country is selected, by the user or by a set... call. */
    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    private static List<Country> allCountries;

    private TextView label;
    private Country defaultCountry;
    private Country selectedCountry;
    private String customMasterCountries;
    private OnCountryChangeListener onCountryChangeListener;

    public CountryCodePicker(Context context) {
        super(context);
        init(null);
    }

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CountryCodePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        label = new TextView(getContext());
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        String defaultNameCode = null;
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CountryCodePicker);
        try {
            defaultNameCode = a.getString(R.styleable.CountryCodePicker_ccp_defaultNameCode);
            customMasterCountries = a.getString(R.styleable.CountryCodePicker_ccp_customMasterCountries);
            int textSize = a.getDimensionPixelSize(R.styleable.CountryCodePicker_ccp_textSize, 0);
            if (textSize > 0) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            if (a.hasValue(R.styleable.CountryCodePicker_ccp_textColor)) {
                label.setTextColor(a.getColor(R.styleable.CountryCodePicker_ccp_textColor, 0));
            }
        } finally {
            a.recycle();
        }

        // Default: the layout's name code, else the SIM's or network's country, else the locale's.
        if (defaultNameCode == null || byNameCode(defaultNameCode) == null) {
            defaultNameCode = Locale.getDefault().getCountry();
            TelephonyManager telephony = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                if (byNameCode(telephony.getSimCountryIso()) != null) {
                    defaultNameCode = telephony.getSimCountryIso();
                } else if (byNameCode(telephony.getNetworkCountryIso()) != null) {
                    defaultNameCode = telephony.getNetworkCountryIso();
                }
            }
        }
        defaultCountry = byNameCode(defaultNameCode);
        if (defaultCountry == null) {
            defaultCountry = byNameCode("US");
        }
        setSelectedCountry(defaultCountry);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickable() && isEnabled()) {
                    showSelectionDialog();
                }
            }
        });
    }

    private static synchronized List<Country> getAllCountries() {
        if (allCountries == null) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            List<Country> countries = new ArrayList<>();
            Set<String> regions = phoneUtil.getSupportedRegions();
            for (String iso : Locale.getISOCountries()) {
                if (regions.contains(iso)) {
                    countries.add(new Country(iso, String.valueOf(phoneUtil.getCountryCodeForRegion(iso)),
                            new Locale("", iso).getDisplayCountry(Locale.ENGLISH)));
                }
            }
            final Collator collator = Collator.getInstance(Locale.ENGLISH);
            Collections.sort(countries, new Comparator<Country>() {
                @Override
                public int compare(Country c1, Country c2) {
                    return collator.compare(c1.getName(), c2.getName());
                }
            });
            allCountries = Collections.unmodifiableList(countries);
        }
        return allCountries;
    }

    private static Country byNameCode(String nameCode) {
        if (nameCode == null) {
            return null;
        }
        for (Country country : getAllCountries()) {
            if (country.getIso().equalsIgnoreCase(nameCode.trim())) {
                return country;
            }
        }
        return null;
    }

    /** The custom master countries when set (comma-separated name codes), else all countries. */
    private List<Country> getSelectableCountries() {
        List<Country> countries = new ArrayList<>();
        if (customMasterCountries != null) {
            for (String nameCode : customMasterCountries.split(",")) {
                Country country = byNameCode(nameCode);
                if (country != null && !countries.contains(country)) {
                    countries.add(country);
                }
            }
        }
        return countries.isEmpty() ? getAllCountries() : countries;
    }

    private void showSelectionDialog() {
        final List<Country> countries = getSelectableCountries();
        String[] items = new String[countries.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = countries.get(i).getName() + " (+" + countries.get(i).getPhoneCode() + ")";
        }
        // Each row is plain text such as "Nigeria (+234)". The library's own selection dialog also
        // draws each country's flag.
        new AlertDialog.Builder(getContext())
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setSelectedCountry(countries.get(which));
                    }
                })
                .show();
    }

    private void setSelectedCountry(Country country) {
        selectedCountry = country;
        // The label here is text only. The library's picker shows a flag image beside the code by
        // default.
        label.setText("(" + country.getIso() + ") +" + country.getPhoneCode());
        if (onCountryChangeListener != null) {
            onCountryChangeListener.onCountrySelected(country);
        }
    }

    public void setOnCountryChangeListener(OnCountryChangeListener onCountryChangeListener) {
        this.onCountryChangeListener = onCountryChangeListener;
    }

    /** Sets the default country (an unknown code leaves it); resetToDefaultCountry selects it. */
    public void setDefaultCountryUsingNameCode(String nameCode) {
        Country country = byNameCode(nameCode);
        if (country != null) {
            defaultCountry = country;
        }
    }

    public void resetToDefaultCountry() {
        setSelectedCountry(defaultCountry);
    }

    /** Limits the selection list to these name codes, e.g. "ng,ke,gh"; null or "" lifts it. */
    public void setCustomMasterCountries(String customMasterCountries) {
        this.customMasterCountries = customMasterCountries;
    }

    /** The list here has no search box, so this changes nothing. */
    public void setSelectionDialogShowSearch(boolean selectionDialogShowSearch) {
    }

    /** Selects the country of this name code, or the default country for an unknown code. */
    public void setCountryForNameCode(String nameCode) {
        Country country = byNameCode(nameCode);
        setSelectedCountry(country != null ? country : defaultCountry);
    }

    /** Selects the main country of this dial code (1: US, 44: GB), or the default country. */
    public void setCountryForPhoneCode(int phoneCode) {
        Country country = byNameCode(PhoneNumberUtil.getInstance().getRegionCodeForCountryCode(phoneCode));
        setSelectedCountry(country != null ? country : defaultCountry);
    }

    public String getDefaultCountryCode() {
        return defaultCountry.getPhoneCode();
    }

    public String getDefaultCountryCodeWithPlus() {
        return "+" + getDefaultCountryCode();
    }

    public String getDefaultCountryName() {
        return defaultCountry.getName();
    }

    public String getDefaultCountryNameCode() {
        return defaultCountry.getIso();
    }

    public String getSelectedCountryCode() {
        return selectedCountry.getPhoneCode();
    }

    public String getSelectedCountryCodeWithPlus() {
        return "+" + getSelectedCountryCode();
    }

    public String getSelectedCountryName() {
        return selectedCountry.getName();
    }

    public String getSelectedCountryNameCode() {
        return selectedCountry.getIso();
    }
}
