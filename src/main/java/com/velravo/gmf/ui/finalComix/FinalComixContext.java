/*
 * Loads the final comic scene's only atlas, reporting progress 0.1 before the load and 0.8 after
 * it.
 */
package com.velravo.gmf.ui.finalComix;

import com.velravo.gmf.core.SceneContext;
import com.velravo.gmf.core.SceneController;

public class FinalComixContext extends SceneContext {

    public FinalComixContext(SceneController controller) {
        super(controller);
    }

    @Override
    public void doLoadResources() {
        doProgress(0.1f);

        loadAtlas("atlases/finalComix/finalComix.plist");

        doProgress(0.8f);
    }

}
