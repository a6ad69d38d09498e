// Stand-in for the AWS DynamoDB mapper: marks a getter as the range key (attributeName defaults to the property name).
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DynamoDBRangeKey {
    String attributeName() default "";
}
