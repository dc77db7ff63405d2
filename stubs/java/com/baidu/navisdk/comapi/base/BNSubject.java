/* Stand-in for the navigation SDK's BNSubject (the SDK can't be had here): the source an observer is told about. */
package com.baidu.navisdk.comapi.base;

public class BNSubject {
}
