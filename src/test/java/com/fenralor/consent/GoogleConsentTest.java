/*
 * Checks, under Robolectric, that GoogleConsent and GoogleConsentFormBuilder pass consent updates,
 * device ids, debug geography, status and form choices through to listeners and stored state. A
 * Recorder implements both listener interfaces and appends one string per callback to calls, so
 * each test compares the kind and order of its callbacks in one assertion. JUnit creates a new
 * test object for each test, so calls starts empty every time.
 */
package com.fenralor.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoogleConsentTest {

	private final List<String> calls = new ArrayList<String>();
	private final Context app = RuntimeEnvironment.getApplication();
	private final GoogleConsent consent = GoogleConsent.getInstance(app);

	private class Recorder implements GoogleConsentInfoUpdateListener, GoogleConsentFormListener {
		public void onConsentInfoUpdated(ConsentStatus status) {
			calls.add("updated " + status);
		}

		public void onFailedToUpdateConsentInfo(String error) {
			// Only whether the error text is empty is recorded, so tests do not depend on its
			// wording.
			calls.add(error.isEmpty() ? "failed" : "failed with text");
		}

		public void onConsentFormLoaded() {
			calls.add("loaded");
		}

		public void onConsentFormError(String error) {
			calls.add("error");
		}

		public void onConsentFormOpened() {
			calls.add("opened");
		}

		public void onConsentFormClosed(ConsentStatus status, Boolean adFree) {
			calls.add("closed " + status + " " + adFree);
		}
	}

	@Test
	public void updateReachesListenerAndDeliversAdProviders() {
		// An activity context must give the same object as the application context.
		assertSame(consent, GoogleConsent.getInstance(Robolectric.buildActivity(Activity.class).get()));
		consent.setConsentStatus(ConsentStatus.PERSONALIZED);
		consent.requestConsentInfoUpdate(new String[] {"pub-1", "pub-2"}, new Recorder());
		// An empty id array must fail with a non-empty message. As checked below, it must also
		// leave the two providers from the earlier update in place.
		consent.requestConsentInfoUpdate(new String[0], new Recorder());
		assertEquals(Arrays.asList("updated PERSONALIZED", "failed with text"), calls);
		assertEquals(2, consent.getAdProviders().size());
		assertEquals("pub-2", consent.getAdProviders().get(1).getId());
	}

	@Test
	public void deviceIdHashesAndroidIdAndGeographyDecidesLocationOnTestDevice() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
		// Both expected ids are 32 uppercase hex digits, the format the test-device check
		// compares, so registering getDeviceId() below marks this device.
		assertEquals("B3EEABB8EE11C2BE770B684D95219ECB", consent.getDeviceId());
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "abc");
		assertEquals("900150983CD24FB0D6963F7D28E17F72", consent.getDeviceId());

		// The device is registered after ANDROID_ID is set to abc, so the id matches the current
		// device.
		consent.addTestDevice(consent.getDeviceId());
		assertTrue(consent.isTestDevice());
		consent.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
		// In ConsentInformation the location flag is recomputed only during an update, so each
		// geography change is followed by one before the flag is read.
		consent.requestConsentInfoUpdate(new String[] {"pub-1"}, new Recorder());
		assertFalse(consent.isRequestLocationInEeaOrUnknown());
		consent.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
		consent.requestConsentInfoUpdate(new String[] {"pub-1"}, new Recorder());
		assertTrue(consent.isRequestLocationInEeaOrUnknown());
	}

	@Test
	public void consentStatusByExactNameAndUnderAgeTag() {
		consent.setConsentStatus("NON_PERSONALIZED");
		assertEquals(ConsentStatus.NON_PERSONALIZED, consent.getConsentStatus());
		// Only the exact constant name is accepted; a lowercase name must throw.
		assertThrows(IllegalArgumentException.class, () -> consent.setConsentStatus("personalized"));
		consent.setTagForUnderAgeOfConsent(true);
		assertTrue(consent.isTaggedForUnderAgeOfConsent());
	}

	@Test
	public void formStoresThePickAndReachesListener() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// A null privacy policy URL must be rejected when the builder is created.
		assertThrows(IllegalArgumentException.class, () -> new GoogleConsentFormBuilder(activity, null));
		// The status is reset first so the final check reflects the click rather than an earlier
		// value.
		consent.setConsentStatus(ConsentStatus.UNKNOWN);
		ConsentForm form = new GoogleConsentFormBuilder(activity, new URL("https://example.com/privacy"))
				.withPersonalizedAdsOption().withNonPersonalizedAdsOption().withListener(new Recorder()).build();
		form.load();
		form.show();
		// The options were added personalized then non-personalized, so item 1 is
		// non-personalized. Because that status is not UNKNOWN, the form reports adFree as false.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(Arrays.asList("loaded", "opened", "closed NON_PERSONALIZED false"), calls);
		assertEquals(ConsentStatus.NON_PERSONALIZED, consent.getConsentStatus());
	}
}
