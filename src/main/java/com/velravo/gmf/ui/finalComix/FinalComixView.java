/*
 * Builds and animates the closing comic screen. The constructor places the comic sprite and a
 * hidden menu button, zooms the comic out and flies a spinning newspaper in. When the comic's
 * action sequence ends, CCCallFunc calls fadeInButton by name. That method reveals the button, a
 * "to be continued" sprite and six credit labels, which fade in while they rise from y = 0 at
 * staggered delays. The z-orders stack the comic at 1, the newspaper and texts at 2, and the
 * button on top at 3.
 */
package com.velravo.gmf.ui.finalComix;

import com.velravo.gmf.ui.controls.SimpleButton;
import com.velravo.gmf.ui.controls.SimpleButtonListener;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCFadeIn;
import org.cocos2d.actions.interval.CCMoveBy;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCRotateBy;
import org.cocos2d.actions.interval.CCScaleTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.actions.interval.CCSpawn;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class FinalComixView extends CCNode {

    private FinalComixController controller;
    private SimpleButton toMenuButton;

    public FinalComixView(final FinalComixController controller) {
        this.controller = controller;

        setAnchorPoint(CGPoint.zero());

        CCSprite sprite = CCSprite.sprite("final_comic.png", false);
        sprite.setPosition(237f, 248f);
        // The anchor's y of 0.775 keeps the point placed at (237, 248) fixed while the sprite
        // shrinks to 0.48, so the zoom closes in on that spot and not on the sprite's centre.
        sprite.setAnchorPoint(0.5f, 0.775256f);
        addChild(sprite, 1);

        toMenuButton = new SimpleButton("button_menu", new SimpleButtonListener() {
            @Override
            public void onUp(SimpleButton button) {
                controller.goToMenu(button);
            }
        }, CGRect.make(250, 25, 120, 120));
        // The button stays hidden until fadeInButton. The comic's sequence calls that method 7 s
        // after construction (0.5 s delay + 3 s zoom + 3.5 s delay). CCCallFunc looks the method
        // up by its name string, so renaming fadeInButton breaks the call.
        toMenuButton.setVisible(false);
        addChild(toMenuButton, 3);

        //  Zoom out the comic, then show the button and credits.
        sprite.runAction(CCSequence.actions(
                CCDelayTime.action_2(0.5f),
                CCScaleTo.action(3f, 0.480000f),
                CCDelayTime.action_2(3.5f),
                CCCallFunc.action(this, "fadeInButton")
        ));

        //  Spinning newspaper flying in.
        sprite = CCSprite.sprite("gazeta.png", false);
        // The newspaper starts small at scale 0.1, tilted, at (580, 420).
        sprite.setScale(0.1f);
        sprite.setPosition(580f, 420f);
        sprite.setRotation(-34.5787f);
        // After 3 s, CCSpawn runs three actions in parallel over 3 s: ten full turns (3600
        // degrees), a move to (132, 146) and growth to 0.65. The newspaper lands at 6 s, one
        // second before fadeInButton runs.
        sprite.runAction(CCSequence.actions(
                CCDelayTime.action_2(3.0f),
                CCSpawn.actions(
                        CCRotateBy.action(3.0f, 3600),
                        CCMoveTo.action(3.0f, CGPoint.ccp(132.0f, 146.0f)),
                        CCScaleTo.action(3f, 0.65f)
                )
        ));
        // z 2 draws the newspaper above the comic at z 1.
        addChild(sprite, 2);
    }

    /**
     * Each call adds a new sprite and six new labels as children. The comic's sequence makes the
     * only call shown.
     */
    public void fadeInButton() {
        // The button fades in over 8 s while the credits rise.
        toMenuButton.fadeInWithDuration(8.0f);

        //  To be continued...
        CCSprite sprite = CCSprite.sprite("to_be_continue.png", false);
        sprite.setPosition(381f, 280f);
        sprite.runAction(CCFadeIn.action_2(2f));
        addChild(sprite, 2);

        // All labels share a 3 s fade and rise. Each label's x is anchor (230) plus or minus a
        // fixed offset. basePadding widens the gap between the left-shifted and right-shifted
        // labels and has no effect at 0.
        float showDuration = 3.0f;
        float basePadding = 0;
        float anchor = 230f;
        float fontSize = 13;
        CCLabel label;

        //  Creds
        //  Idea & Scenario
        label = CCLabel.makeLabel("Idea & Scenario: Ivan Petrov", "Verdana-Bold", fontSize);
        // Anchor (0, 0.5) left-aligns the label at its x, so each offset sets where that line of
        // text starts. Every label starts at y = 0 with opacity 0 and becomes visible only through
        // its fade-in.
        label.setAnchorPoint(0, 0.5f);
        // x = 230 - 40 - 8 = 182. After 0.5 s it rises 240 to y = 240, the top row.
        label.setPosition(anchor - 40 - 8 - basePadding, 0);
        label.setOpacity(0);
        addChild(label, 2);
        label.runAction(CCSequence.actions(
                CCDelayTime.action_2(0.5f),
                CCSpawn.actions(
                        CCFadeIn.action_2(showDuration),
                        CCMoveBy.action_4(showDuration, CGPoint.make(0, 240))
                )
        ));

        //  Art
        label = CCLabel.makeLabel("Art: Oleg Sidorov", "Verdana-Bold", fontSize);
        label.setAnchorPoint(0, 0.5f);
        // x = 230 + 47 = 277. Each later label starts one second later and rises 20 less (220
        // here), so the rows stack downward 20 units apart.
        label.setPosition(anchor + 47 + basePadding, 0);
        label.setOpacity(0);
        addChild(label, 2);
        label.runAction(CCSequence.actions(
                CCDelayTime.action_2(1.5f),
                CCSpawn.actions(
                        CCFadeIn.action_2(showDuration),
                        CCMoveBy.action_4(showDuration, CGPoint.make(0, 220))
                )
        ));

        //  Programming
        label = CCLabel.makeLabel("Programming: Pavel Novak", "Verdana-Bold", fontSize);
        label.setAnchorPoint(0, 0.5f);
        // x = 230 - 21 - 9 = 200. It rises 200 after 2.5 s.
        label.setPosition(anchor - 21 - 9 - basePadding, 0);
        label.setOpacity(0);
        addChild(label, 2);
        label.runAction(CCSequence.actions(
                CCDelayTime.action_2(2.5f),
                CCSpawn.actions(
                        CCFadeIn.action_2(showDuration),
                        CCMoveBy.action_4(showDuration, CGPoint.make(0, 200))
                )
        ));

        //  Second programming credit
        label = CCLabel.makeLabel("Ivan Petrov", "Verdana-Bold", fontSize);
        label.setAnchorPoint(0, 0.5f);
        // x = 309, well to the right of the others, rising 180 after 3.5 s.
        label.setPosition(anchor + 79 + basePadding, 0);
        label.setOpacity(0);
        addChild(label, 2);
        label.runAction(CCSequence.actions(
                CCDelayTime.action_2(3.5f),
                CCSpawn.actions(
                        CCFadeIn.action_2(showDuration),
                        CCMoveBy.action_4(showDuration, CGPoint.make(0, 180))
                )
        ));

        //  Composer
        label = CCLabel.makeLabel("Composer: Marco Rossi", "Verdana-Bold", fontSize);
        label.setAnchorPoint(0, 0.5f);
        // x = 227. It rises 160 after 4.5 s.
        label.setPosition(anchor - 3 - basePadding, 0);
        label.setOpacity(0);
        addChild(label, 2);
        label.runAction(CCSequence.actions(
                CCDelayTime.action_2(4.5f),
                CCSpawn.actions(
                        CCFadeIn.action_2(showDuration),
                        CCMoveBy.action_4(showDuration, CGPoint.make(0, 160))
                )
        ));

        //  Website
        label = CCLabel.makeLabel("www.studio.example", "Verdana-Bold", fontSize);
        label.setAnchorPoint(0, 0.5f);
        // x = 265. It rises only 130, which leaves a 30-unit gap below the row above. It finishes
        // 8.5 s after fadeInButton (5.5 s delay + 3 s).
        label.setPosition(anchor + 35 + basePadding, 0);
        label.setOpacity(0);
        addChild(label, 2);
        label.runAction(CCSequence.actions(
                CCDelayTime.action_2(5.5f),
                CCSpawn.actions(
                        CCFadeIn.action_2(showDuration),
                        CCMoveBy.action_4(showDuration, CGPoint.make(0, 130))
                )
        ));
    }

}
