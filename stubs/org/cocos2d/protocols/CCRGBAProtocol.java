/* Stand-in for the 2D engine, which draws nothing: a node with an opacity. */
package org.cocos2d.protocols;

public interface CCRGBAProtocol {
	/** 0 (transparent) to 255 (opaque). */
	void setOpacity(int opacity);

	int getOpacity();
}
