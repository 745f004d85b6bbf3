/*
 * Orders servers for ServerManager by the sum of sort and the four weight fields, largest first:
 * totals of 10 and 15 give 15 - 10 = 5, so the server with 15 sorts ahead.
 */
package app.adconfig;

import com.fenrivel.hulopro.ui.model.HaloServer;

class ServerComparator implements java.util.Comparator<HaloServer> {
	final ServerManager manager;

	ServerComparator(ServerManager manager) {
		this.manager = manager;
	}

	// higher total weight sorts first
	public int compareServers(HaloServer s1, HaloServer s2) {
		int score1 = s1.sort + s1.bandwidthWeight + s1.ecpmWeight + s1.connectionsWeight + s1.vpsWeight;
		int score2 = s2.sort + s2.bandwidthWeight + s2.ecpmWeight + s2.connectionsWeight + s2.vpsWeight;
		return score2 - score1;
	}

	@Override
	public int compare(HaloServer s1, HaloServer s2) {
		return compareServers(s1, s2);
	}
}
