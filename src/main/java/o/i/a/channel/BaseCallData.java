package o.i.a.channel;

import java.util.List;

import database.SqlCommand;

/**
 * Reads the SQL command and the call's switches from its arguments; subclasses say where the
 * arguments and the method name come from.
 */
public abstract class BaseCallData implements CallData {

    /**
     * Null when the call has no "sql" argument; the values for its parameters come from
     * "arguments".
     */
    @Override
    public SqlCommand getSqlQuery() {
        String sql = getArgument("sql");
        if (sql == null) {
            return null;
        }
        List<Object> arguments = getArgument("arguments");
        return new SqlCommand(sql, arguments);
    }

    @Override
    public boolean isIgnoreErrors() {
        // Only a Boolean true counts, so a missing or non-Boolean value reads as false.
        return Boolean.TRUE.equals(getArgument("ignoreErrors"));
    }

    @Override
    public Integer getLimit() {
        return getArgument("limit");
    }

    @Override
    public boolean isBatch() {
        // Batching depends on the method name alone, never on an argument.
        return "batch".equals(getMethod());
    }

    @Override
    public Boolean isTransaction() {
        // Boxed, so an absent switch can stay apart from an explicit false.
        return getArgument("transaction");
    }
}
