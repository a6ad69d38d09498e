// Stand-in for the AWS DynamoDB mapper: names the table a mapped class is read from.
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DynamoDBTable {
    String tableName();
}
