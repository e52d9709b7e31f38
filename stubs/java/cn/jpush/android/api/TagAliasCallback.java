// Stand-in for the JPush API's TagAliasCallback (cn.jpush.android.api): the result of setting the
// alias and tags - 0 on success, else an error code (6002: timed out or no connection).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
