// Stand-in for the JPush SDK's callback of JPushInterface.setAlias
// (cn.jpush.android.api.TagAliasCallback): gotResult(...) receives the result code, the alias and
// the tags.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int responseCode, String alias, Set<String> tags);
}
