// Stand-in for the Baidu location SDK's location mode enum (obfuscated name com.baidu.location.r).
package com.baidu.location;

public enum r {
	Hight_Accuracy
}
