/*
 * Wraps the consent SDK's ConsentInformation in a process-wide singleton. getInstance creates the
 * wrapper once and stores the SDK object in a static field, and the other public methods forward
 * to that object. requestConsentInfoUpdate adapts the SDK callback to a
 * GoogleConsentInfoUpdateListener. The class also derives a device identifier by hashing the
 * ANDROID_ID setting with MD5, or a fixed placeholder when there is no ID or the device looks like
 * an emulator.
 */
package com.fenralor.consent;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleConsent {

	private final Context context;
	
	private DebugGeography debugGeography;
	private List<String> testDevices;
	private String hashedDeviceId;
	
	private static ConsentInformation consentInformation;
	
	private static GoogleConsent instance;
	
	private GoogleConsent(Context context)
	{
		// Storing the application context keeps the singleton from holding the caller's context,
		// which may be a short-lived Activity.
		this.context = context.getApplicationContext();
		
		debugGeography = DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
		testDevices = new ArrayList<String>();
		// Computed once at construction, so the hash reflects the device state when getInstance
		// first ran.
		hashedDeviceId = getDeviceId();
	}
	
	/**
	 * Only the first call's context is used, and later calls return the same instance and ignore
	 * their argument. Every other method relies on consentInformation, which is set here in the
	 * same synchronized block that creates the first instance.
	 */
	public static synchronized GoogleConsent getInstance(Context context)
	{
		if (instance == null)
		{
			instance = new GoogleConsent(context);
			consentInformation = ConsentInformation.getInstance(context);
		}
		
		return instance;
	}
	
	public void requestConsentInfoUpdate(String[] publisherIds, final GoogleConsentInfoUpdateListener listener) {
		// Each SDK callback is passed straight to the caller's listener, so the listener must be
		// non-null when a callback fires.
		consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
			@Override
			public void onConsentInfoUpdated(ConsentStatus consentStatus) {
				listener.onConsentInfoUpdated(consentStatus);
			}

			@Override
			public void onFailedToUpdateConsentInfo(String errorDescription) {
				listener.onFailedToUpdateConsentInfo(errorDescription);
			}
		});
	}

	public void addTestDevice(String deviceId) {
		consentInformation.addTestDevice(deviceId);
	}

	public boolean isTestDevice() {
		return consentInformation.isTestDevice();
	}

	public DebugGeography getDebugGeography() {
		return consentInformation.getDebugGeography();
	}

	public void setDebugGeography(DebugGeography debugGeography) {
		consentInformation.setDebugGeography(debugGeography);
	}

	public synchronized void setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
		consentInformation.setTagForUnderAgeOfConsent(tagForUnderAgeOfConsent);
	}

	public synchronized boolean isTaggedForUnderAgeOfConsent() {
		return consentInformation.isTaggedForUnderAgeOfConsent();
	}

	public synchronized List<AdProvider> getAdProviders() {
		return consentInformation.getAdProviders();
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		return consentInformation.isRequestLocationInEeaOrUnknown();
	}
	
	public void setConsentStatus(ConsentStatus value) {
		consentInformation.setConsentStatus(value);
	}
	
	/**
	 * The string must exactly match a ConsentStatus constant name. Enum.valueOf throws
	 * IllegalArgumentException for other text and NullPointerException for null, before the SDK is
	 * reached.
	 */
	public void setConsentStatus(String value) {
		consentInformation.setConsentStatus(ConsentStatus.valueOf(value));
	}

	public synchronized ConsentStatus getConsentStatus() {
		return consentInformation.getConsentStatus();
	}
	
	public String getDeviceId() {
		ContentResolver contentResolver = context.getContentResolver();
		String deviceId = (contentResolver == null ? null
				: Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID));
		// A null resolver, a null ANDROID_ID, or any device flagged by isEmulator all hash the
		// same placeholder, so those cases share one identifier.
		return md5(deviceId == null || isEmulator() ? "emulator" : deviceId);
	}

	/**
	 * Returns 32 uppercase hex digits, or null if no MD5 provider is found in any of the three
	 * attempts.
	 */
	private String md5(String s)
	{
		final int MD5_RETRY_MAX_COUNT = 3;
		String ret = null;
		for (int i = 0; i < MD5_RETRY_MAX_COUNT; i++) {
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				digest.update(s.getBytes());
				byte[] md = digest.digest();
				// BigInteger(1, md) reads the digest as non-negative, and %032X left-pads with
				// zeros. Without the padding, a digest starting with byte 0x00 would print as only
				// 30 digits.
				ret = String.format(Locale.US, "%032X", new BigInteger(1, md));
				break;
			} catch (NoSuchAlgorithmException e) {
			} catch (ArithmeticException e) {
				break;
			}
		}

		return ret;
	}
	
	/**
	 * Checks the build fingerprint, model, manufacturer, brand, device and product against typical
	 * emulator values, so a real device reporting such values also counts as an emulator.
	 */
	private boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for x86")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE
						.startsWith("generic"))
				|| "google_sdk".equals(Build.PRODUCT);
	}	
}
