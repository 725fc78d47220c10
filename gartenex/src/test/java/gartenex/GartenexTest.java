package gartenex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.help.HelpBroker;

import org.junit.jupiter.api.Test;

class GartenexTest {

	@Test
	void displayHelpShowsTheHelpSet() throws Exception {
		Gartenex.displayHelp(GartenexTest.class.getClassLoader(), false);
		HelpBroker broker = null;
		for (int i = 0; i < 200 && (broker == null || !broker.isDisplayed()); i++) {
			Thread.sleep(100);
			broker = GartenexBase.getHelpBroker();
		}
		assertTrue(broker != null && broker.isDisplayed(), "help window displayed");
		broker.getCurrentURL().openStream().close(); // the page shown exists
		broker.setDisplayed(false);
	}
}
