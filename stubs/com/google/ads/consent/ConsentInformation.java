// Stand-in for the ad consent SDK (see README).
package com.google.ads.consent;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ConsentInformation {

	private static ConsentInformation instance;

	private final Context context;
	private final List<String> testDevices = new ArrayList<String>();
	private DebugGeography debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
	private boolean tagForUnderAgeOfConsent;
	private List<AdProvider> adProviders = new ArrayList<AdProvider>();
	private boolean requestLocationOutsideEea;
	private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

	private ConsentInformation(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ConsentInformation getInstance(Context context) {
		if (instance == null) {
			instance = new ConsentInformation(context);
		}
		return instance;
	}

	/**
	 * Answers synchronously from local state instead of querying a server as the SDK does; each
	 * publisher id becomes an ad provider.
	 */
	public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
		if (publisherIds == null || publisherIds.length == 0) {
			listener.onFailedToUpdateConsentInfo("No publisher ids given");
			return;
		}
		adProviders = new ArrayList<AdProvider>();
		for (String publisherId : publisherIds) {
			adProviders.add(new AdProvider(publisherId));
		}
		requestLocationOutsideEea = isTestDevice() && debugGeography == DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA;
		listener.onConsentInfoUpdated(consentStatus);
	}

	public void addTestDevice(String deviceId) {
		testDevices.add(deviceId);
	}

	public boolean isTestDevice() {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			byte[] md = MessageDigest.getInstance("MD5").digest((androidId == null ? "emulator" : androidId).getBytes());
			return testDevices.contains(String.format(Locale.US, "%032X", new BigInteger(1, md)));
		} catch (NoSuchAlgorithmException e) {
			return false;
		}
	}

	public DebugGeography getDebugGeography() {
		return debugGeography;
	}

	public void setDebugGeography(DebugGeography debugGeography) {
		this.debugGeography = debugGeography;
	}

	public void setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
		this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
	}

	public boolean isTaggedForUnderAgeOfConsent() {
		return tagForUnderAgeOfConsent;
	}

	public List<AdProvider> getAdProviders() {
		return adProviders;
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return !requestLocationOutsideEea;
	}

	/**
	 * The status is kept in memory only, unlike the SDK, which stores it in shared preferences.
	 */
	public void setConsentStatus(ConsentStatus consentStatus) {
		this.consentStatus = consentStatus;
	}

	public ConsentStatus getConsentStatus() {
		return consentStatus;
	}
}
