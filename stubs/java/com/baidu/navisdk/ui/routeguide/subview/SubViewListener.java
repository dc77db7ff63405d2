/* Stand-in for the navigation SDK's sub-view listener (the SDK can't be had here). */
package com.baidu.navisdk.ui.routeguide.subview;

public interface SubViewListener {
}
