// Stand-in for the AWS DynamoDB mapper: marks a getter as an attribute (attributeName defaults to the property name).
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface DynamoDBAttribute {
    String attributeName() default "";
}
