/*
 * Checks whether a tour is licensed on this device and starts the background restore of license
 * files. The constructor loads an RSA public key from license.gh. verifyLicense reads
 * license_<tourId>.gh, splits off a 256-byte signature, and verifies the rest with SHA1withRSA.
 * Only then does it decrypt the rest to JSON, whose phone_id and tour_id must match, and passing
 * tours are cached. deviceId is shared with RestoreLicensesTask, which sends it as phone_id when
 * fetching licenses that verifyLicense later checks against the same value.
 */
package hu.miraria.guideathand_nyitottbalaton.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import hu.miraria.guideathand_nyitottbalaton.application.GuideAtHandApplication;
import hu.miraria.guideathand_nyitottbalaton.application.MapAssets;
import hu.miraria.guideathand_nyitottbalaton.application.Service;
import hu.miraria.guideathand_nyitottbalaton.download_module.fetch.HttpService;
import hu.miraria.guideathand_nyitottbalaton.language_module.LanguageManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LicenseManager implements Service {

	private AppLogger log = new AppLogger(LicenseManager.class.getName());
	private Context context = null;
	/**
	 * Stays null if license.gh cannot be read or parsed, and verifyLicense then rejects every tour
	 * not already cached.
	 */
	private PublicKey publicKey = null;
	/**
	 * Holds only tours that passed every check; just key presence is tested, and entries are never
	 * removed.
	 */
	private Map<String, Boolean> licenseCache = new HashMap<String, Boolean>();

	public LicenseManager(Context ctx) {

		context = ctx;

		// Any failure is logged and swallowed, so construction always succeeds even without a
		// usable key.
		try {
			File fDS = new File(MapAssets.resolveContentPath("license.gh"));
			FileInputStream fsDS = new FileInputStream(fDS);
			// The whole file is taken as an X.509-encoded public key.
			byte[] dataToCheckSignature = new byte[(int) fDS.length()];
			fsDS.read(dataToCheckSignature);
			fsDS.close();

			KeyFactory kf = KeyFactory.getInstance("RSA");
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(dataToCheckSignature);
			publicKey = kf.generatePublic(keySpec);
		} catch (Exception e) {
			log.error("Cannot readpublic key!", e);
		}
	}

	@Override
	public void shutdown() {
	}

    /**
     * Tries the telephony device id, then the Wi-Fi MAC address, then Secure.ANDROID_ID, hashing
     * the first one available with Digests.hash. A null id throws on getBytes, is caught, and
     * falls through to the next source.
     */
    public final String deviceId() {

		try {

			String id = Digests.hash(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId().getBytes());
			if (id != null) return id;

		} catch (Exception e) { }

		try {

			String macAddress = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
			if (macAddress != null) return Digests.hash(macAddress.getBytes());

		} catch (Exception e) { }

		try {

			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (androidId != null) return Digests.hash(androidId.getBytes());

        } catch (Exception e) { }

		// Returned unhashed only when all three sources fail.
		return "def";
	}

	/**
	 * The Handler is bound to the calling thread's Looper, so this must be called from a thread
	 * that has one; the dismiss tasks run there.
	 */
	public final void restorePurchases(Activity a) {

		final Activity activity = a;
		final LanguageManager lm = GuideAtHandApplication.getInstance().getService(LanguageManager.class);
		final HttpService downloader = GuideAtHandApplication.getInstance().getService(HttpService.class);
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(lm.getText("ProcessingRestorePurchases"));
		progressDialog.show();

		final Handler handler = new Handler();

		new Thread(new RestoreLicensesTask(this, downloader, handler, progressDialog)).start();
	}

	public final boolean verifyLicense(String tourId) {

        // A cache hit skips the file read and the device and tour checks.
        if (licenseCache.containsKey(tourId)) return true;

		File input = new File(MapAssets.resolveContentPath("license_"+tourId+".gh"));

		if (!input.exists()) {
			return false;
		}

		if (publicKey == null) return false;

		try {

			FileInputStream fis = new FileInputStream(input);
			long flen = input.length();
			// Layout is a 256-byte signature followed by the encrypted payload; a 1000-byte file
			// gives 256 signature bytes and a 744-byte payload.
			byte[] dataSignature = new byte[256];
			fis.read(dataSignature);
			byte[] dataToCheckSignature = new byte[(int) (flen-256)];
			fis.read(dataToCheckSignature);
			fis.close();

			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(publicKey);
			signature.update(dataToCheckSignature);
			if (!signature.verify(dataSignature)) {
				log.info("Wrong signature!");
				return false;
			} else {
				// The signature covers the encrypted bytes, so decryption happens only after
				// verification passes.
				String json = DesStreams.decryptToString(new ByteArrayInputStream(dataToCheckSignature));
				JSONObject data = new JSONObject(json);
				String phoneId = data.getString("phone_id");
				String licenseTourId = data.getString("tour_id");
				if (!deviceId().equals(phoneId)) {
					log.info("Invalid phone id!");
					return false;
				}
				// Binding tour_id means a license copied under another tour's file name is
				// rejected.
				if (!tourId.equals(licenseTourId)) {
					log.info("Invalid tour id!");
					return false;
				}
			}

            licenseCache.put(tourId, true);

		} catch (Exception e) {
			// A short file, a bad payload or missing JSON keys all end here as false.
			log.error("Error in license file check!", e);
			return false;
		}

		return true;
	}
}
