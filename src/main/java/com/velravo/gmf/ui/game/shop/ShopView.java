/*
 * Runs a cocos2d shop screen that shows one shop item at a time, steps through the shop's list in
 * a loop with up/down buttons, and lets the player buy a weapon, upgrade it, buy ammo or buy
 * health. The constructor builds every button, label and panel once; refreshShop then shows or
 * hides them and rewrites their text for the current item. Each purchase handler checks
 * controller.model.money, takes the price off it, adds the price to moneySpend, changes the weapon
 * or the player's weapon map, then calls refreshShop. The weapon map is the model's own map
 * object, so purchases go straight into the game model.
 */
package com.velravo.gmf.ui.game.shop;

import com.velravo.gmf.R;
import com.velravo.gmf.domain.Shop;
import com.velravo.gmf.domain.Weapon;
import com.velravo.gmf.ui.controls.SimpleButton;
import com.velravo.gmf.ui.controls.SimpleButtonListener;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.utils.CCNodeHierarchyExtension;
import com.velravo.gmf.utils.ICCNodeHierarchyExtension;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCFadeOut;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.nodes.CCLabelAtlas;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * A shop panel sprite whose ICCNodeHierarchyExtension methods all forward to the ext helper.
 */
public class ShopView extends CCSprite implements ICCNodeHierarchyExtension {

	private CCNodeHierarchyExtension	ext					= new CCNodeHierarchyExtension(this);
	private GameController				controller;

	/**
	 * The shop's own list object; the current item is weapons.get(weaponIndex).
	 */
	private ArrayList<Weapon>			weapons;
	/**
	 * Keyed by weapon name; an entry means the player owns that weapon, which refreshShop uses to
	 * choose between the buy layout and the upgrade/ammo layout.
	 */
	private HashMap<String, Weapon>		playerWeapons;

	/**
	 * Reassigned on every refreshShop call; the purchase handlers act on whatever item it holds.
	 */
	private Weapon						weapon;

	private SimpleButton				buttonBuy;
	private CCLabelAtlas				buyPrice;
	private SimpleButton				buttonPowerUp;
	private CCLabelAtlas				powerUpPrice;
	private SimpleButton				buttonAmmo;
	private CCLabelAtlas				ammoPrice;
	private CCLabelAtlas				ammoValue;
	private CCSprite					weaponInfo;
	private CCNode						starsBase;
	private CCLabelAtlas				ammoCount;
	private CCLabelAtlas				money;
	private CCSprite					itemView;
	private CCSprite					itemViewFade;
	private CCSprite					healthInfo;
	private CCLabelAtlas				healthPlayer;
	private SimpleButton				buttonBuyHealth;
	private CCLabelAtlas				healthValue;
	private CCLabelAtlas				healthPrice;
	private CCSprite					outOfStock;	
	/**
	 * The player's entry for the current item's name, or null when the item is not owned.
	 */
	private Weapon						playerWeapon;
	
	/**
	 * Kept between 0 and weapons.size() - 1 by the up/down handlers.
	 */
	private int							weaponIndex;
	

	public ShopView(Shop shop, GameController controller) {

		// An anchor of zero makes the background's position its bottom-left corner.
		super("shop_back.png", false);
		this.controller = controller;
		setAnchorPoint(CGPoint.zero());

		this.weapons = shop.weapons;
		this.playerWeapons = controller.model.weapons;
		
		SimpleButton up = new SimpleButton("button_up", new SimpleButtonListener() {

			@Override
			public void onUp(SimpleButton button) {

				ShopView.this.onButtonUp(button);
			}
		}, CGRect.make(100, 270, 100, 100));
		up.setSoundOnUp(R.raw.metalic);
		addChild(up, 1);

		SimpleButton down = new SimpleButton("button_down", new SimpleButtonListener() {

			@Override
			public void onUp(SimpleButton button) {

				ShopView.this.onButtonDown(button);
			}
		}, CGRect.make(101, 50, 100, 100));
		down.setSoundOnUp(R.raw.metalic);
		addChild(down, 1);

		SimpleButton done = new SimpleButton("button_done", new SimpleButtonListener() {

			@Override
			public void onUp(SimpleButton button) {

				ShopView.this.onDone(button);
			}
		}, CGRect.make(429, 30, 50, 50));
		done.setSoundOnUp(R.raw.fm_click);
		addChild(done, 1);

		buttonBuy = new SimpleButton("button_buy", new SimpleButtonListener() {

			@Override
			public void onUp(SimpleButton button) {

				ShopView.this.onBuy(button);
			}
		}, CGRect.make(335, 236, 200, 60));
		buttonBuy.setSoundOnUp(R.raw.fm_change_waepon);
		addChild(buttonBuy, 1);

		// The placeholder text is replaced in refreshShop; children of a button are positioned
		// relative to that button.
		buyPrice = CCLabelAtlas.label("12345", "fonts/font_numbers_white.png", 24, 30, '.');
		buyPrice.setPosition(10, 0);
		buyPrice.setAnchorPoint(0, 0.5f);
		buyPrice.setScale(0.7f);
		buttonBuy.addChild(buyPrice, 3);

		// The local dolar variable is reused for several decorative icons; only sprites kept in
		// fields are changed after construction.
		CCSprite dolar = CCSprite.sprite("dolar.png", false);
		dolar.setPosition(0, 0);
		buttonBuy.addChild(dolar, 3);

		buttonPowerUp = new SimpleButton("button_power_up", new SimpleButtonListener() {

			@Override
			public void onUp(SimpleButton button) {

				ShopView.this.onPowerUp(button);
			}
		}, CGRect.make(335, 91, 200, 60));
		buttonPowerUp.setSoundOnUp(R.raw.fm_change_waepon);
		addChild(buttonPowerUp, 1);

		powerUpPrice = CCLabelAtlas.label("1234", "fonts/font_numbers_white.png", 24, 30, '.');
		powerUpPrice.setPosition(60, 0);
		powerUpPrice.setAnchorPoint(0, 0.5f);
		powerUpPrice.setScale(0.7f);
		buttonPowerUp.addChild(powerUpPrice, 3);

		dolar = CCSprite.sprite("dolar.png", false);
		dolar.setPosition(50, 0);
		buttonPowerUp.addChild(dolar, 3);

		buttonAmmo = new SimpleButton("button_ammo", new SimpleButtonListener() {

			@Override
			public void onUp(SimpleButton button) {

				ShopView.this.onAmmo(button);
			}
		}, CGRect.make(335, 166, 200, 60));
		buttonAmmo.setSoundOnUp(R.raw.fm_change_waepon);
		addChild(buttonAmmo, 1);

		ammoPrice = CCLabelAtlas.label("1234", "fonts/font_numbers_white.png", 24, 30, '.');
		ammoPrice.setPosition(48, -15);
		ammoPrice.setAnchorPoint(0, 0.5f);
		ammoPrice.setScale(0.5f);
		buttonAmmo.addChild(ammoPrice, 3);

		dolar = CCSprite.sprite("dolar.png", false);
		dolar.setScale(0.7f);
		dolar.setPosition(40, -15);
		buttonAmmo.addChild(dolar, 3);
		
		ammoValue = CCLabelAtlas.label("1234", "fonts/font_numbers_white.png", 24, 30, '.');
		ammoValue.setPosition(48, 15);
		ammoValue.setAnchorPoint(0, 0.5f);
		ammoValue.setScale(0.5f);
		buttonAmmo.addChild(ammoValue, 3);

		dolar = CCSprite.sprite("plus.png", false);
		dolar.setScale(0.5f);
		dolar.setPosition(40, 15);
		buttonAmmo.addChild(dolar, 3);

		// weaponInfo and healthInfo sit at the same spot; refreshShop shows only one of them.
		weaponInfo = CCSprite.sprite("button_power_ammo_0000.png", false);
		weaponInfo.setPosition(335, 242);
		addChild(weaponInfo, 1);

		// Holds the upgrade star sprites, which refreshShop rebuilds every time.
		starsBase = CCNode.node();
		starsBase.setPosition(142, 76);
		weaponInfo.addChild(starsBase, 1);

		ammoCount = CCLabelAtlas.label("1234", "fonts/font_numbers_white.png", 24, 30, '.');
		ammoCount.setPosition(130, 44);
		ammoCount.setAnchorPoint(0, 0.5f);
		ammoCount.setScale(0.5f);
		weaponInfo.addChild(ammoCount, 1);

		dolar = CCSprite.sprite("money.png", false);
		dolar.setPosition(455.75f, 299.5f);
		dolar.setScale(0.8f);
		addChild(dolar, 1);

		money = CCLabelAtlas.label("123", "fonts/font_numbers_white.png", 24, 30, '.');
		money.setPosition(430, 299.5f);
		money.setScale(0.5f);
		money.setAnchorPoint(1, 0.5f);
		addChild(money, 1);

		healthInfo = CCSprite.sprite("button_health_0000.png", false);
		healthInfo.setPosition(335, 242);
		addChild(healthInfo, 1);
		
		healthPlayer = CCLabelAtlas.label("1234", "fonts/font_numbers_white.png", 24, 30, '.');
		healthPlayer.setPosition(230, 64);
		healthPlayer.setAnchorPoint(1, 0.5f);
		healthPlayer.setScale(0.8f);
		healthInfo.addChild(healthPlayer, 1);
		
		// This button shares buttonAmmo's rectangle and outOfStock's position; refreshShop's
		// visibility rules never show more than one of the three at once.
		buttonBuyHealth = new SimpleButton("button_buy", new SimpleButtonListener() {

			@Override
			public void onUp(SimpleButton button) {

				ShopView.this.onBuyHealth(button);
			}
		}, CGRect.make(335, 166, 200, 60));
		buttonBuyHealth.setSoundOnUp(R.raw.fm_change_waepon);
		addChild(buttonBuyHealth, 1);
		
		healthValue = CCLabelAtlas.label("1234", "fonts/font_numbers_white.png", 24, 30, '.');
		healthValue.setPosition(8, 15);
		healthValue.setAnchorPoint(0, 0.5f);
		healthValue.setScale(0.5f);
		buttonBuyHealth.addChild(healthValue, 3);

		dolar = CCSprite.sprite("plus.png", false);
		dolar.setScale(0.5f);
		dolar.setPosition(0, 15);
		buttonBuyHealth.addChild(dolar, 3);

		healthPrice = CCLabelAtlas.label("1234", "fonts/font_numbers_white.png", 24, 30, '.');
		healthPrice.setPosition(8, -15);
		healthPrice.setAnchorPoint(0, 0.5f);
		healthPrice.setScale(0.5f);
		buttonBuyHealth.addChild(healthPrice, 3);

		dolar = CCSprite.sprite("dolar.png", false);
		dolar.setScale(0.7f);
		dolar.setPosition(0, -15);
		buttonBuyHealth.addChild(dolar, 3);
		
		outOfStock = CCSprite.sprite("button_out_of_stock_0000.png", false);
		outOfStock.setPosition(335, 166);
		addChild(outOfStock, 1);
		
		// refreshShop reads weapons.get(0) straight away, so the shop list must not be empty.
		weaponIndex = 0;

		refreshShop();
	}

	/**
	 * Called by name through CCCallFuncN at the end of the fade action. The field is cleared only
	 * when the finished sprite is the one it still references, so a newer fade sprite keeps its
	 * reference.
	 */
	public void removeNode(Object node) {
		
		((CCNode) node).removeFromParentAndCleanup(true);
		if (node == itemViewFade) {
			itemViewFade = null;
		}
	}
	
	/**
	 * Rebuilds the display for weapons[weaponIndex] and chooses one of three layouts: health item,
	 * owned weapon, or unowned weapon.
	 */
	private void refreshShop() {

		weapon = weapons.get(weaponIndex);
		// The item sprite is created on the first call; later calls only swap its frame, which
		// must already be in the shared frame cache.
		if (itemView == null) {
			itemView = CCSprite.sprite("store_element_" + weapon.name + "_0000.png", false);
			itemView.setPosition(100, 160);
			addChild(itemView, 1);
		}

		itemView.setDisplayFrame(CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName("store_element_" + weapon.name + "_0000.png"));
		// Removing the earlier overlay first means fast repeated taps leave at most one fading
		// sprite.
		if (itemViewFade != null) {
			itemViewFade.removeFromParentAndCleanup(true);
			itemViewFade = null;
		}

		
		// Places the _0001 frame one z-level above the item and fades it out over 0.5 seconds,
		// then hands it to removeNode.
		itemViewFade = CCSprite.sprite("store_element_" + weapon.name + "_0001.png", false);
		itemViewFade.setPosition(itemView.getPosition());
		itemViewFade.runAction(CCSequence.actions(CCFadeOut.action(0.5f), CCCallFuncN.action(this, "removeNode")));
		addChild(itemViewFade, itemView.getZOrder() + 1);

		playerWeapon = playerWeapons.get(weapon.name);

		money.setString(Integer.toString(controller.model.money));
		
		// type 3 is the health item
		if (weapon.type == Weapon.PLAYER_WEAPON_MEDICINE) {
			
			buttonBuy.setVisible(false);
			weaponInfo.setVisible(false);
			buttonPowerUp.setVisible(false);
			buttonAmmo.setVisible(false);
			
			healthInfo.setVisible(true);
			// life is a fraction where 1.0 is full. The button appears only below full health and
			// while stock remains; outOfStock covers the zero-stock case.
			buttonBuyHealth.setVisible(controller.model.life < 1.0 && weapon.cartridgeCount > 0);
			outOfStock.setVisible(weapon.cartridgeCount <= 0);
			
			// Shown as a percentage through Float.toString, so a life of 0.75 displays as "75.0".
			healthPlayer.setString(Float.toString(controller.model.life * 100));
			healthPrice.setString(Integer.toString(weapon.priceCartridge));
			healthValue.setString(Integer.toString(weapon.cartridge));
		} else {
			healthInfo.setVisible(false);
			buttonBuyHealth.setVisible(false);
			if (playerWeapon != null) {
				buttonBuy.setVisible(false);
				weaponInfo.setVisible(true);
				// Hidden once upgrade reaches WEAPON_UPGRADE_COUNT; this visibility check is the
				// only limit on further upgrades.
				buttonPowerUp.setVisible(playerWeapon.upgrade < Weapon.WEAPON_UPGRADE_COUNT);
				buttonAmmo.setVisible(weapon.cartridgeCount > 0);
				// When stock runs out, the out-of-stock sprite takes the ammo button's place.
				outOfStock.setVisible(!buttonAmmo.getVisible());
	
				// The cartridge icon is created once inside buttonAmmo and then only re-framed for
				// later weapons.
				if (ammoView == null) {
					ammoView = CCSprite.sprite("patron_" + weapon.name + ".png", false);
					ammoView.setPosition(-93, 0);
					ammoView.setScale(0.75f);
					buttonAmmo.addChild(ammoView, 3);
				} else {
					ammoView.setDisplayFrame(CCSpriteFrameCache.spriteFrameByName("patron_" + weapon.name + ".png"));
				}
		
				int stars = playerWeapon.upgrade;
		
				// Old stars are removed first so the rows do not pile up. With upgrade 2, stars 0
				// and 1 use the lit frame and the rest use the dim frame, placed at x = 0, 25, 50
				// and so on.
				starsBase.removeAllChildren(true);
				for (int i = 0; i < Weapon.WEAPON_UPGRADE_COUNT; i++) {
					CCSprite star = CCSprite.sprite(i < stars ? "star_0001.png" : "star_0000.png", false);
					star.setPosition(i * 25, 0);
					starsBase.addChild(star, 1);
				}
		
				ammoPrice.setString(Integer.toString(weapon.priceCartridge));
				ammoCount.setString(Integer.toString(playerWeapon.ammoCount));
				ammoValue.setString(Integer.toString(weapon.cartridge));
		
				powerUpPrice.setString(Integer.toString(playerWeapon.upgradePrice()));
			} else {
				// For an unowned weapon, the buy button needs remaining stock; only its price
				// label is refreshed.
				buttonBuy.setVisible(weapon.cartridgeCount > 0);
				buyPrice.setString(Integer.toString(weapon.priceWeapon));
		
				outOfStock.setVisible(false);
				weaponInfo.setVisible(false);
				buttonPowerUp.setVisible(false);
				buttonAmmo.setVisible(false);
			}
		}
	}

	/**
	 * Created lazily by refreshShop the first time an owned weapon is shown.
	 */
	private CCSprite ammoView;

	/**
	 * Moves to the next item and wraps around: with 5 items, index 4 becomes 0.
	 */
	public void onButtonUp(SimpleButton sender) {

		weaponIndex++;
		if (weaponIndex >= weapons.size()) {
			weaponIndex = 0;
		}

		refreshShop();
	}
	
	/**
	 * Moves to the previous item and wraps around: index 0 becomes weapons.size() - 1.
	 */
	public void onButtonDown(SimpleButton sender) {

		weaponIndex--;
		if (weaponIndex < 0) {
			weaponIndex = weapons.size() - 1;
		}

		refreshShop();
	}
	
	/**
	 * Stores the shop's own Weapon object in the player's map. Because of that, later ammo and
	 * upgrade changes act on that same object. Does nothing when money is short.
	 */
	public void onBuy(SimpleButton sender) {

		if (controller.model.money >= weapon.priceWeapon) {
			playerWeapons.put(weapon.name, weapon);
			controller.model.money -= weapon.priceWeapon;
			controller.model.moneySpend += weapon.priceWeapon;
			refreshShop();
		}
	}

	/**
	 * Removes all children before returning control through controller.onContinue.
	 */
	public void onDone(SimpleButton sender) {

		removeAllChildren(true);
		controller.onContinue(sender);
	}

	/**
	 * The price is read before upgrade is increased, so the player pays for the level being left.
	 * setUpgrade copies the new level onto the shop's item.
	 */
	public void onPowerUp(SimpleButton sender) {
		
		if (playerWeapon != null) {
			int price = playerWeapon.upgradePrice();
			
			if (controller.model.money >= price) {
				playerWeapon.upgrade++;
				weapon.setUpgrade(playerWeapon.upgrade);
	
				controller.model.money -= price;
				controller.model.moneySpend += price;
				refreshShop();
			}
		}
	}

	/**
	 * Example: priceCartridge 50, cartridge 30, money 120, ammoCount 10 and stock 3 become money
	 * 70, ammoCount 40 and stock 2.
	 */
	public void onAmmo(SimpleButton sender) {

		if (playerWeapon != null && controller.model.money >= weapon.priceCartridge) {
			controller.model.money -= weapon.priceCartridge;
			controller.model.moneySpend += weapon.priceCartridge;
			playerWeapon.ammoCount += weapon.cartridge;
			weapon.cartridgeCount--;
			refreshShop();
		}
	}
	
	/**
	 * Here cartridge is a health percentage: a cartridge of 25 gives addLife(0.25). The division
	 * by 100.0 avoids integer truncation. Price and stock are handled the same way as ammo.
	 */
	public void onBuyHealth(SimpleButton sender) {

		if (controller.model.money >= weapon.priceCartridge) {
			controller.view.lifeBar.addLife((float)(weapon.cartridge / 100.0));
			controller.model.money -= weapon.priceCartridge;
			controller.model.moneySpend += weapon.priceCartridge;
			weapon.cartridgeCount--;
			refreshShop();
		}
	}

	/**
	 * Each of the four interface methods forwards to the CCNodeHierarchyExtension that was built
	 * with this view.
	 */
	@Override
	public void resumeTimersForHierarchy() {

		ext.resumeTimersForHierarchy();
	}

	@Override
	public void pauseTimersForHierarchy() {

		ext.pauseTimersForHierarchy();
	}

	@Override
	public void resumeButtonsTouch() {

		ext.resumeButtonsTouch();
	}

	@Override
	public void pauseButtonsTouch() {

		ext.pauseButtonsTouch();
	}
}
