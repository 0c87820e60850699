/*
 * Contract for one incoming call. It reports its outcome as a Result and exposes named arguments,
 * an SQL command, an error policy and the method name.
 */
package o.i.a.channel;

import database.SqlCommand;

public interface CallData extends Result {
    <T> T getArgument(String key);

    SqlCommand getSqlQuery();

    boolean isIgnoreErrors();

    Integer getLimit();

    boolean isBatch();

    String getMethod();
    boolean hasArgument(String key);

    Boolean isTransaction();
}
