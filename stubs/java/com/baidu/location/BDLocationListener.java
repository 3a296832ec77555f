// Stand-in for the Baidu location SDK's listener; a(BDLocation) receives each fix.
package com.baidu.location;

public interface BDLocationListener {
	void a(BDLocation location);
}
