// Stand-in for the AWS SDK (com.amazonaws.services.dynamodbv2.model): a DynamoDB value, string (S) or number (N).
package com.amazonaws.services.dynamodbv2.model;

public class AttributeValue {

    private String s;
    private String n;

    public AttributeValue withS(String s) {
        this.s = s;
        return this;
    }

    public AttributeValue withN(String n) {
        this.n = n;
        return this;
    }

    public String getS() {
        return s;
    }

    public String getN() {
        return n;
    }

    @Override
    public String toString() {
        return s != null ? "{S: " + s + "}" : "{N: " + n + "}";
    }
}
