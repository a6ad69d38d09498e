// Stand-in for the AWS SDK (com.amazonaws.services.dynamodbv2): the DynamoDB client; the stand-in mapper reads
// tables from local JSON files, so the client only carries its credentials provider.
package com.amazonaws.services.dynamodbv2;

import com.amazonaws.auth.AWSCredentialsProvider;

public class AmazonDynamoDBClient {

    private final AWSCredentialsProvider credentialsProvider;

    public AmazonDynamoDBClient(AWSCredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }
}
