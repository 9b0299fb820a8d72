// Stand-in for com.flutterwave.raveandroid.RavePayActivity (rave_android, not served here): the
// result codes of a Rave payment. Billing stand-in: a payment ends cancelled (unpaid) unless a
// test's own call to setNextResultForTests says otherwise, for the next payment only.
package com.flutterwave.raveandroid;

/**
 * The library's RavePayActivity is an activity; this class cannot be instantiated or started.
 */
public final class RavePayActivity {

    public static final int RESULT_SUCCESS = 111;
    public static final int RESULT_ERROR = 222;
    public static final int RESULT_CANCELLED = 333;

    private static Integer nextResultCode;
    private static String nextResponse;

    private RavePayActivity() {
    }

    /** For tests only: the result code and "response" extra of the next payment, read once. */
    public static synchronized void setNextResultForTests(int resultCode, String response) {
        nextResultCode = resultCode;
        nextResponse = response;
    }

    /** The test's result if one is set (and clears it), else null. */
    static synchronized Object[] takeNextResult() {
        if (nextResultCode == null) {
            return null;
        }
        Object[] result = {nextResultCode, nextResponse};
        nextResultCode = null;
        nextResponse = null;
        return result;
    }
}
