// Stand-in for the AWS Android SDK (com.amazonaws): a failure to reach or use an AWS service.
package com.amazonaws;

public class AmazonClientException extends RuntimeException {

    public AmazonClientException(String message) {
        super(message);
    }

    public AmazonClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
