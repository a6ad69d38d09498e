// Stand-in for the AWS Android SDK (com.amazonaws.auth): source of AWS credentials. The stand-in services
// read local files and need no credentials, so the provider carries none.
package com.amazonaws.auth;

public interface AWSCredentialsProvider {
    void refresh();
}
