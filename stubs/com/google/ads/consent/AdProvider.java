// Stand-in for the ad consent SDK (see README).
package com.google.ads.consent;

public class AdProvider {

	private final String id;

	public AdProvider(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
