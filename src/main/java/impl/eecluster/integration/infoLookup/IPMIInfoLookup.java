package impl.eecluster.integration.infoLookup;

import com.evterio.infrastructure.Helper;
import com.evterio.model.IPMICard;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * IPMI card of each host, from /conf/ipmi_cards.properties (HOST=ADDRESS USER PASSWORD).
 */
public class IPMIInfoLookup {
	private static final String FILE = "/conf/ipmi_cards.properties";

	/**
	 * The host's card as a list of one, or an empty list when none is set.
	 */
	public List<IPMICard> getIPMICards(String hostname) {
		List<IPMICard> cards = new ArrayList<IPMICard>();
		try {
			String[] card = Helper.loadPropertyFromFile(FILE, hostname).trim().split("\\s+", 3);
			cards.add(new IPMICard(hostname, card[0], card[1], card[2]));
		} catch (IOException e) {
			// no card
		}
		return cards;
	}
}
