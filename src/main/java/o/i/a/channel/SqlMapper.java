/*
 * Turns a call's SQL command into a map with "sql" and "arguments" keys.
 */
package o.i.a.channel;

import java.util.HashMap;
import java.util.Map;

import database.SqlCommand;

public class SqlMapper {
    public static Map<String, Object> toSqlMap(CallData callData) {
        SqlCommand sqlQuery = callData.getSqlQuery();
        if (sqlQuery != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("sql", sqlQuery.getSql());
            map.put("arguments", sqlQuery.getArguments());
            return map;
        }
        // Callers get null rather than an empty map when the call carries no SQL command.
        return null;
    }
}
