/*
 * Checks which buttons the shop shows on each page, by opening it through
 * GameController.onGoToShop with a Shop built from JSON. The test pages through the offers with
 * the up and down buttons and buys with the buy and ammo buttons, checking the model after each
 * step.
 */
package com.velravo.gmf.ui.game.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.velravo.gmf.Phone;
import com.velravo.gmf.domain.Shop;
import com.velravo.gmf.ui.game.GameController;
import com.velravo.gmf.ui.loader.Loader;
import com.velravo.gmf.ui.loader.LoaderController;
import com.velravo.gmf.ui.shared.AppModel;

import org.cocos2d.nodes.CCDirector;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** What the shop offers for stock, ownership, upgrade level, life and money. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class ShopRulesTest {

	@Test
	public void offersFollowStockOwnershipUpgradeLifeAndMoney() throws Exception {
		Phone phone = Phone.start();
		phone.waitSeconds(3);
		AppModel.sharedAppModel().currentLevel = 2;
		// 15 money pays exactly for the 5 ammo pack and the 10 health offer below.
		AppModel.sharedAppModel().setMoney(15);
		Loader.load(LoaderController.SCENE_GAME);
		phone.waitSeconds(3);
		GameController game = (GameController) CCDirector.sharedDirector().getRunningScene();
		// Five stars and full life hide the power-up and health offers at first.
		game.model.weapons.get("revolver").upgrade = 5;
		game.model.life = 1;
		// From the checks below, id 2 is the uzi with no packs in stock, id 0 the shotgun at 999,
		// and id 1 the revolver with one 20-round pack at 5. The fourth entry costs 10 and its
		// cartridge of 50 adds 0.5 life.
		game.onGoToShop(new Shop(new JSONObject("{distance:0.3,layer:5,y:160,weapons:["
				+ "{id:2,priceWeapon:10,priceCartridge:1,cartridge:1,cartridgeCount:0},"
				+ "{id:0,priceWeapon:999,priceCartridge:1,cartridge:1,cartridgeCount:2},"
				+ "{id:1,priceWeapon:0,priceCartridge:5,cartridge:20,cartridgeCount:1},"
				+ "{id:3,priceWeapon:0,priceCartridge:10,cartridge:50,cartridgeCount:1}]}")));
		phone.waitSeconds(0.1);

		assertNotNull(phone.find("store_element_uzi_0000.png"));
		// With no packs in stock, the uzi page shows neither a buy button nor an out-of-stock
		// button.
		assertNull("no uzi in stock to buy", phone.find("button_buy_0000.png"));
		assertNull(phone.find("button_out_of_stock_0000.png"));

		phone.tapButton("button_up_0000.png");
		phone.tapButton("button_buy_0000.png");
		assertNull("999 is too much for 15", game.model.weapons.get("shotgun"));
		// A failed purchase leaves the buy button in place.
		assertNotNull(phone.find("button_buy_0000.png"));

		phone.tapButton("button_up_0000.png");
		assertNull("no power-up past five stars", phone.find("button_power_up_0000.png"));
		int ammo = game.model.weapons.get("revolver").ammoCount;
		phone.tapButton("button_ammo_0000.png");
		assertEquals(ammo + 20, game.model.weapons.get("revolver").ammoCount);
		// Once the only pack is sold, the ammo button gives way to out-of-stock.
		assertNull("the last pack is sold", phone.find("button_ammo_0000.png"));
		assertNotNull(phone.find("button_out_of_stock_0000.png"));

		phone.tapButton("button_up_0000.png");
		assertNull("no health at full life", phone.find("button_buy_0000.png"));
		game.model.life = 0.4f;
		// Paging down and back up rebuilds the page, so the lowered life now shows the health
		// offer.
		phone.tapButton("button_down_0000.png");
		phone.tapButton("button_up_0000.png");
		phone.tapButton("button_buy_0000.png");
		// 0.4 + 0.5 = 0.9.
		assertEquals(0.9f, game.model.life, 0.001f);
		assertNotNull(phone.find("button_out_of_stock_0000.png"));
		assertEquals(0, game.model.money);
		// 15 - 5 - 10 = 0, and the spend total counts both purchases.
		assertEquals(15, game.model.moneySpend);
	}
}
