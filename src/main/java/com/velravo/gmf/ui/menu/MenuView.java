/*
 * Shows four full-screen menu pages and slides between them, with fixed buttons drawn over the
 * pages. Only the current page sits at the origin; the others wait one screen width to the left.
 * slide moves the old and new pages together inside a PositionContainer and queues any slide
 * requested while one is running. onSlideDone replays the queue in order and switches on a touch
 * area that is live only on the last page.
 */
package com.velravo.gmf.ui.menu;

import com.velravo.gmf.R;
import com.velravo.gmf.ui.controls.ISimpleButtonListener;
import com.velravo.gmf.ui.controls.SimpleButton;
import com.velravo.gmf.utils.PositionContainer;

import java.util.ArrayList;

import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * The Class MenuView.
 */
public class MenuView extends CCNode
{
    /**
     * Number of pages. It must match the four sprites added to backgrounds in the constructor,
     * since slide and the constructor index backgrounds up to this count.
     */
    public static int TOTAL_COUNT = 4;

    private int currentIndex;

    private MenuController controller;

    /**
     * True from the start of a slide until onSlideDone. While it is set, new requests go into
     * queue instead of starting.
     */
    private boolean sliding;
    /**
     * Holds pending directions in request order. onSlideDone takes one per finished slide, so
     * three quick taps give three consecutive slides.
     */
    private ArrayList<Integer> queue;
    public ArrayList<CCSprite> backgrounds;

    private PositionContainer container;

    private SimpleButton sparkyButton;

    /**
     * Instantiates a new menu view.
     * 
     * @param menuController
     *            menu controller
     * @param index
     *            index of the page shown first
     */
    public MenuView(MenuController menuController, int index)
    {
        currentIndex = index;
        controller = menuController;

        queue = new ArrayList<Integer>();
        backgrounds = new ArrayList<CCSprite>();

        // Holds the two pages that move during a slide; slide fills both slots before running the
        // move.
        container = new PositionContainer(new CCNode[2]);
        addChild(container);

        setAnchorPoint(0.0f, 0.0f);

        CCSprite tempSprite;
        CGSize winsize = CCDirector.sharedDirector().winSize();
        // The order of these additions fixes the page indices: 0 how to play, 1 about, 2 main, 3
        // our games.
        tempSprite = CCSprite.sprite("menu_how_to_play.png", false);
        tempSprite.setAnchorPoint(CGPoint.getZero());
        tempSprite.setPosition(-1.0f * winsize.width, 0.0f);
        addChild(tempSprite, 1);
        backgrounds.add(tempSprite);

        tempSprite = CCSprite.sprite("menu_about.png", false);
        tempSprite.setAnchorPoint(CGPoint.getZero());
        tempSprite.setPosition(-1.0f * winsize.width, 0.0f);
        addChild(tempSprite, 1);
        backgrounds.add(tempSprite);

        tempSprite = CCSprite.sprite("menu_main.png", false);
        tempSprite.setAnchorPoint(CGPoint.getZero());
        tempSprite.setPosition(0.0f, 0.0f);
        addChild(tempSprite, 1);
        backgrounds.add(tempSprite);

        tempSprite = CCSprite.sprite("menu_our_games.png", false);
        tempSprite.setAnchorPoint(CGPoint.getZero());
        tempSprite.setPosition(-1.0f * winsize.width, 0.0f);
        addChild(tempSprite, 1);
        backgrounds.add(tempSprite);

        tempSprite = CCSprite.sprite("MENU_Plashka.png", false);
        tempSprite.setAnchorPoint(0.5f, 0.0f);
        tempSprite.setPosition(240.0f, 0.0f);
        addChild(tempSprite, 2);

        SimpleButton button;
        button = new SimpleButton("Left_Button_Menu", new ISimpleButtonListener()
        {

            @Override
            public void onUp(SimpleButton sender)
            {
            }

            @Override
            public void onMoving(SimpleButton sender)
            {
            }

            @Override
            public void onDown(SimpleButton sender)
            {
                controller.onLeft();
            }

        }, CGRect.make(35.0f, 15.0f, 90.0f, 90.0f));

        button.setSoundOnDown(R.raw.metalic);
        addChild(button, 2);

        button = new SimpleButton("Play_Button", new ISimpleButtonListener()
        {

            @Override
            public void onUp(SimpleButton sender)
            {
            }

            @Override
            public void onMoving(SimpleButton sender)
            {
            }

            @Override
            public void onDown(SimpleButton sender)
            {
                controller.onPlay();
            }

        }, CGRect.make(232.0f, 20.0f, 120.0f, 90.0f));

        button.setSoundOnDown(R.raw.metalic);
        addChild(button, 3);

        button = new SimpleButton("Right_Button_Menu", new ISimpleButtonListener()
        {

            @Override
            public void onUp(SimpleButton sender)
            {
            }

            @Override
            public void onMoving(SimpleButton sender)
            {
            }

            @Override
            public void onDown(SimpleButton sender)
            {
                controller.onRight();
            }
        }, CGRect.make(440.0f, 15.0f, 90.0f, 90.0f));

        button.setSoundOnDown(R.raw.metalic);
        addChild(button, 4);

        button = new SimpleButton("atlases/menu/facebook_like_button1.png", new ISimpleButtonListener()
        {

            @Override
            public void onUp(SimpleButton sender)
            {
            }

            @Override
            public void onMoving(SimpleButton sender)
            {
            }

            @Override
            public void onDown(SimpleButton sender)
            {
                controller.onFacebook();
            }
        }, CGRect.make(420.0f, 290.0f, 63.0f, 28.0f), false);

        button.setSoundOnDown(R.raw.metalic);
        addChild(button, 5);

        // An image-less touch area that calls onVelravoGames. It is enabled only while page 3 is
        // current.
        sparkyButton = new SimpleButton(null, null, new ISimpleButtonListener()
        {

            @Override
            public void onUp(SimpleButton sender)
            {
            }

            @Override
            public void onMoving(SimpleButton sender)
            {
            }

            @Override
            public void onDown(SimpleButton sender)
            {
                controller.onVelravoGames();
            }

        }, CGRect.make(100.0f, 300.0f, 500.0f, 200.0f), true);

        sparkyButton.setSoundOnDown(R.raw.metalic);
        // Touch is on only on the last page, which a restored menu may start on; onSlideDone
        // switches it.
        sparkyButton.setIsTouchEnabled(currentIndex == TOTAL_COUNT - 1);
        addChild(sparkyButton, 6);

        // Overrides the default placements above, so the restored start page, and not always page
        // 2, is the one on screen.
        for (int i = 0; i < TOTAL_COUNT; i++)
        {
            if (i == currentIndex)
                backgrounds.get(i).setPosition(0.0f, 0.0f);
            else
                backgrounds.get(i).setPosition(-1.0f * winsize.width, 0.0f);
        }
    }

    public int getCurrentIndex()
    {
        return currentIndex;
    }

    public void slide(int direction)
    {
        // Requests made during a running slide are queued, so currentIndex changes only when a
        // slide actually begins.
        if (sliding)
        {
            queue.add(Integer.valueOf(direction));
        }
        else
        {
            sliding = true;

            CCSprite oldSprite = backgrounds.get(currentIndex);
            currentIndex += direction;

            // Wraps one step past either end: going left (-1) from page 0 gives page 3, and going
            // right from page 3 gives page 0. Only the -1 and 1 sent by onLeft and onRight land on
            // these checks.
            if (currentIndex == -1)
                currentIndex = TOTAL_COUNT - 1;
            else if (currentIndex == TOTAL_COUNT)
                currentIndex = 0;

            CCSprite sprite = backgrounds.get(currentIndex);

            CGSize winsize = CCDirector.sharedDirector().winSize();
            // Places the incoming page one screen width out on the side it comes from: to the
            // right of the screen for 1, to the left for -1.
            sprite.setPosition(winsize.width * direction, 0.0f);

            // Resets the container to the origin before each slide, because the previous slide
            // left it one width away.
            container.setSelfPosition(0.0f, 0.0f);
            container.setAnchorPoint(0.0f, 0.0f);
            container.setShift(winsize.width * direction, 0.0f);
            container.movebleChildren[0] = oldSprite;
            container.movebleChildren[1] = sprite;

            // Moves the container one width against the direction over one second, then calls
            // onSlideDone by name through CCCallFunc.
            container.runAction(CCSequence.actions(CCMoveTo.action(1.0f, CGPoint.ccp(winsize.width * (direction * -1),
                    0.0f)), CCCallFunc.action(this, "onSlideDone")));
        }
    }

    /**
     * if we have any commands that wait wait to started, we started them
     */
    public void onSlideDone()
    {
        // Cleared before taking from the queue, so the queued slide call starts right away instead
        // of queueing itself again.
        sliding = false;

        if (queue.size() > 0)
        {
            int direction = queue.get(0).intValue();
            queue.remove(0);

            slide(direction);
        }
        else
        {
            // Runs only once the queue has drained, not between chained slides.
            System.gc();
        }

        // Checked after any queued slide has started, so it follows the new currentIndex that
        // slide has already set.
        if (currentIndex == TOTAL_COUNT - 1)
        {
            sparkyButton.setIsTouchEnabled(true);
        }
        else
        {
            sparkyButton.setIsTouchEnabled(false);
        }
    }
}
