// Stand-in for the AWS DynamoDB mapper (com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper): DynamoDB can't be
// reached here, so a scan reads the table from <amp.dynamodb.dir>/<tableName>.json (a JSON array of items, each an
// object attribute -> string/number/boolean), keeps the items matching "attr = :val [and ...]" and maps them onto
// the class through its annotated getters and their setters.
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import com.amazonaws.AmazonClientException;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.amazonaws.services.dynamodbv2.model.AttributeValue;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DynamoDBMapper {

    /** System property naming the folder that holds the table files. */
    public static final String DIR_PROPERTY = "amp.dynamodb.dir";

    private static final Pattern CONDITION = Pattern.compile("\\s*([\\w.]+)\\s*=\\s*(:\\w+)\\s*");

    private DynamoDBMapper() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private AmazonDynamoDBClient client;

        public Builder dynamoDBClient(AmazonDynamoDBClient client) {
            this.client = client;
            return this;
        }

        /** Accepted for the API's sake: the tables come from amp.dynamodb.dir, not from the configuration. */
        public Builder awsConfiguration(AWSConfiguration configuration) {
            return this;
        }

        public DynamoDBMapper build() {
            if (client == null) throw new IllegalArgumentException("A DynamoDB client is required");
            return new DynamoDBMapper();
        }
    }

    /** The table's items that pass the filter; AmazonClientException if the table can't be read. */
    public <T> List<T> parallelScan(Class<T> clazz, DynamoDBScanExpression scanExpression, int totalSegments) {
        // Unlike the SDK's mapper, which splits the scan into totalSegments parallel segments and
        // returns a lazily paginated list, this stub only checks that totalSegments is at least 1
        // and reads the whole table into an ArrayList at once.
        DynamoDBTable table = clazz.getAnnotation(DynamoDBTable.class);
        if (table == null || totalSegments < 1) throw new IllegalArgumentException("Not a table class or no segments");
        String dir = System.getProperty(DIR_PROPERTY);
        File file = new File(dir == null ? "" : dir, table.tableName() + ".json");
        if (dir == null || dir.isEmpty() || !file.isFile()) {
            throw new AmazonClientException("Unable to reach DynamoDB table " + table.tableName() + " (" + DIR_PROPERTY + "=" + dir + ")");
        }
        JsonArray items;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            items = new JsonParser().parse(reader).getAsJsonArray();
        } catch (Exception e) {
            throw new AmazonClientException("Unable to read DynamoDB table " + table.tableName(), e);
        }
        Map<String, AttributeValue> conditions = conditions(scanExpression);
        List<T> result = new ArrayList<>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (matches(item, conditions)) result.add(toObject(clazz, item));
        }
        return result;
    }

    /** attribute name -> wanted value, from "a = :v1 and b = :v2". */
    private static Map<String, AttributeValue> conditions(DynamoDBScanExpression expression) {
        Map<String, AttributeValue> conditions = new LinkedHashMap<>();
        String filter = expression == null ? null : expression.getFilterExpression();
        if (filter == null || filter.trim().isEmpty()) return conditions;
        Map<String, AttributeValue> values = expression.getExpressionAttributeValues();
        // Only equality tests joined by "and" are understood here, so a filter the real service
        // would evaluate, such as one using "<", "or" or a function, throws
        // IllegalArgumentException instead of being sent to DynamoDB.
        for (String part : filter.trim().split("(?i)\\s+and\\s+")) {
            Matcher m = CONDITION.matcher(part);
            AttributeValue value = !m.matches() || values == null ? null : values.get(m.group(2));
            if (value == null) throw new IllegalArgumentException("Unsupported filter or missing value: " + filter);
            conditions.put(m.group(1), value);
        }
        return conditions;
    }

    private static boolean matches(JsonObject item, Map<String, AttributeValue> conditions) {
        for (Map.Entry<String, AttributeValue> c : conditions.entrySet()) {
            JsonElement v = item.get(c.getKey());
            if (v == null || !v.isJsonPrimitive()) return false;
            JsonPrimitive p = v.getAsJsonPrimitive();
            AttributeValue want = c.getValue();
            boolean ok = want.getS() != null ? p.isString() && p.getAsString().equals(want.getS())
                    : want.getN() != null && p.isNumber()
                    && new BigDecimal(p.getAsString()).compareTo(new BigDecimal(want.getN())) == 0;
            if (!ok) return false;
        }
        return true;
    }

    /** Sets each annotated getter's attribute (annotation name, else the property name) through its setter. */
    private static <T> T toObject(Class<T> clazz, JsonObject item) {
        try {
            T object = clazz.getDeclaredConstructor().newInstance();
            for (Method getter : clazz.getMethods()) {
                String name = attributeName(getter);
                if (name == null) continue;
                String property = getter.getName().substring(getter.getName().startsWith("is") ? 2 : 3);
                if (name.isEmpty()) name = Character.toLowerCase(property.charAt(0)) + property.substring(1);
                JsonElement v = item.get(name);
                if (v == null || v.isJsonNull()) continue;
                Class<?> type = getter.getReturnType();
                clazz.getMethod("set" + property, type).invoke(object, convert(v, type));
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Unable to map an item onto " + clazz.getName(), e);
        }
    }

    private static String attributeName(Method getter) {
        DynamoDBHashKey hash = getter.getAnnotation(DynamoDBHashKey.class);
        DynamoDBRangeKey range = getter.getAnnotation(DynamoDBRangeKey.class);
        DynamoDBAttribute attribute = getter.getAnnotation(DynamoDBAttribute.class);
        return hash != null ? hash.attributeName() : range != null ? range.attributeName()
                : attribute != null ? attribute.attributeName() : null;
    }

    private static Object convert(JsonElement v, Class<?> type) {
        if (type == String.class) return v.getAsString();
        if (type == Double.class || type == double.class) return v.getAsDouble();
        if (type == Long.class || type == long.class) return v.getAsLong();
        if (type == Integer.class || type == int.class) return v.getAsInt();
        if (type == Boolean.class || type == boolean.class) {
            JsonPrimitive p = v.getAsJsonPrimitive();
            return p.isBoolean() ? p.getAsBoolean() : p.getAsDouble() != 0;
        }
        throw new IllegalArgumentException("Unsupported attribute type " + type.getName());
    }
}
