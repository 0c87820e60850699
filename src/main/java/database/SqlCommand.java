package database;

import java.util.List;

/**
 * One SQL statement with the values bound to its parameters.
 */
public class SqlCommand {
    final String sql;
    final List<Object> arguments;

    /**
     * The list is stored as given, not copied, and stays null when the call had no "arguments".
     */
    public SqlCommand(String sql, List<Object> arguments) {
        this.sql = sql;
        this.arguments = arguments;
    }

    public String getSql() {
        return this.sql;
    }

    public List<Object> getArguments() {
        return this.arguments;
    }
}
