// Stand-in for the AWS DynamoDB mapper (com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper): scan options,
// a filter expression such as "a = :v1 and b = :v2" with the values for its placeholders.
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import com.amazonaws.services.dynamodbv2.model.AttributeValue;

import java.util.Map;

public class DynamoDBScanExpression {

    private String filterExpression;
    private Map<String, AttributeValue> expressionAttributeValues;

    public DynamoDBScanExpression withFilterExpression(String filterExpression) {
        this.filterExpression = filterExpression;
        return this;
    }

    public DynamoDBScanExpression withExpressionAttributeValues(Map<String, AttributeValue> values) {
        this.expressionAttributeValues = values;
        return this;
    }

    public String getFilterExpression() {
        return filterExpression;
    }

    public Map<String, AttributeValue> getExpressionAttributeValues() {
        return expressionAttributeValues;
    }
}
