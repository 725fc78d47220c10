package gartenex;

import javax.help.HelpBroker;

public class GartenexBase {

	// -------- members -------- //
	private static HelpBroker helpBroker;

	// -------- properties methods -------- //

	/**
	 * Gets the help broker
	 *
	 * @return Help broker
	 */
	public static HelpBroker getHelpBroker() {

		return helpBroker;
	}

	/**
	 * Sets the help broker
	 *
	 * @param hB New help broker
	 */
	public static void setHelpBroker(HelpBroker hB) {

		helpBroker = hB;

		return;
	}
}
