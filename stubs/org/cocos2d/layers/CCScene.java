/* Stand-in for the 2D engine, which draws nothing: the root node of a screen. */
package org.cocos2d.layers;

import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {
}
