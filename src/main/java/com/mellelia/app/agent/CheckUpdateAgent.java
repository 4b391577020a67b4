/*
 * Checks for a newer app version. It first applies a TimeFairy delay, then loads a properties file
 * from AppUtil's update URL and reads the version key. It returns a SoftwareInfo with version, url
 * and force flag only when AppUtil.shouldUpdateToNewVersion approves that version, and returns
 * null otherwise.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.util.TimeFairy;
import com.mellelia.app.common.SoftwareInfo;
import com.mellelia.app.util.AppUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

/**
 * The task of checking whether app should update to new version.
 * 
 */
public class CheckUpdateAgent extends AbstractAgent<SoftwareInfo> {

	public static final String KEY_VERSION = "version";
	public static final String KEY_URL = "url";
	public static final String KEY_FORCE_UPDATE = "forceUpdate";

	/**
	 * This initial 5000 is always overwritten, since both constructors assign the value; the
	 * no-argument one gives 3000.
	 */
	private int sleepMiSec = 5 * 1000;

	public CheckUpdateAgent(int sleepMiSec) {
		this.sleepMiSec = sleepMiSec;
	}

	public CheckUpdateAgent() {
		this(3 * 1000);
	}

	@Override
	protected SoftwareInfo doExecute() throws HttpRPCException {

		try {

			new TimeFairy(sleepMiSec).sleepIfNecessary();

			URL updateURL = new URL(AppUtil.getUpdateURL());
			HttpURLConnection conn = (HttpURLConnection) updateURL
					.openConnection();
			Properties props = new Properties();
			props.load(conn.getInputStream());

			String version = props.getProperty(KEY_VERSION);
			SoftwareInfo info = null;
			if (AppUtil.shouldUpdateToNewVersion(version)) {
				String url = props.getProperty(KEY_URL);
				// A missing key defaults to "false", and parseBoolean yields true only for "true"
				// in any letter case.
				String forceUpdate = props.getProperty(KEY_FORCE_UPDATE,
						"false");
				info = new SoftwareInfo(version, url,
						Boolean.parseBoolean(forceUpdate));
			}

			return info;

		} catch (Exception ex) {
			// Every failure, including a malformed URL, I/O or a delay error, is rethrown as
			// HttpRPCException with the original as cause, so callers handle one type.
			throw new HttpRPCException(ex.getMessage(), 20, ex);
		}

	}
}
