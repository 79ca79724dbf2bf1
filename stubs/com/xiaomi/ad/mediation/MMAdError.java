// Stand-in for the Xiaomi mediation SDK (an ad service, not available here): a load or show error.
package com.xiaomi.ad.mediation;

public class MMAdError {
    public static final int NO_FILL = 204;

    public final int errorCode;
    public final String errorMessage;

    public MMAdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }
}
