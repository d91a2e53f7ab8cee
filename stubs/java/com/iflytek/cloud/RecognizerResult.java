// Stands in for the iFlytek speech SDK's RecognizerResult (com.iflytek.cloud), which is not served:
// one result of a recognition session as the SDK's JSON text.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
