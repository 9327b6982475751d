/*
 * Parses a reference-data string of separated key/value segments into settings such as cache time,
 * masks, threshold, system unit, locale, endpoint and method names, web view URL and a sequence
 * number. The constructor reads the key names and the separators from the application's
 * properties, so parseRefData matches whatever names are configured there. Fields are only
 * overwritten, never reset, so values from an earlier parse stay until a later parse replaces
 * them.
 */
package wit.sire.mSeller.common.model;

import java.io.Serializable;
import java.util.Properties;

import wit.sire.mSeller.core.GenericMSellerApp;

public class RefDataConfig implements Serializable {

	private static final long serialVersionUID = 1180011373550381788L;
	/**
	 * Returned by getTimeout when no cache time has been parsed.
	 */
	private static final Long defaultTimeout = 60L;
	private String[] masks;
	private Long cacheTime;
	private Double threshold;
	private String systemUnit;
	private long sequence;
	private String[] pubElements;
	private String systemLocale;
	private String webViewUrl;
	private String gprsEndpoint;
	private String gprsEchoMethod;
	private String gprsSmscMethod;
	private String bestIpMethod;
	private final String dataKey;
	private final String pubKey;
	private final String systemUnitKey;
	private final String marketingMsgKey;
	private final String gprsConfKey;
	private final String refDataElementsSeparator;
	private final String refDataKeySeparator;
	private final String refDataValueSeparator;
	private final String refDataMasksSeparator;
	private final String gprsEndpointKey;
	private final String gprsEchoMethodKey;
	private final String gprsSmscMethodKey;
	private final String gprsBestIpMethodKey;
	private final String webViewUrlKey;
	private final String localeKey;

	public Double getThreshold(){
		return threshold;
	}
	
	/**
	 * Each key name and separator falls back to a fixed default when its property is absent; for
	 * example, segments split on "#" and a key is split from its value on "=".
	 */
	public RefDataConfig() {
		Properties props = GenericMSellerApp.getInstance().getPropertiesStore().getProperties();
		this.dataKey = props.getProperty("data_element_key", "data");
		this.pubKey = props.getProperty("pub_element_key", "pub");
		this.systemUnitKey = props.getProperty("system_unit_element_key", "systemUnit");
		this.marketingMsgKey = props.getProperty("mkt_msg_element_key", "marketingMsg");
		this.gprsConfKey = props.getProperty("gprs_conf_element_key", "gprsConf");
		this.refDataElementsSeparator = props.getProperty("ref_data_elements_separator", "#");
		this.refDataKeySeparator = props.getProperty("ref_data_key_value_separator", "=");
		this.refDataValueSeparator = props.getProperty("ref_data_element_value_separator", "&");
		this.refDataMasksSeparator = props.getProperty("ref_data_masks_separator", ",");
		this.gprsEndpointKey = props.getProperty("gprs_endpoint_element_key", "gprsEndPoint");
		this.gprsEchoMethodKey = props.getProperty("gprs_echo_method_element_key", "gprsEchoMethod");
		this.gprsSmscMethodKey = props.getProperty("gprs_smsc_method_element_key", "gprsSMSCMethod");
		this.gprsBestIpMethodKey = props.getProperty("gprs_best_ip_method_element_key", "gprsBestIpMethod");
		this.webViewUrlKey = props.getProperty("webview_url_element_key", "webViewUrl");
		this.localeKey = props.getProperty("locale_element_key", "systemLocale");
	}

	/**
	 * Example: "data=1&3&120&30&A,B&0.5#systemUnit=U#42" sets cacheTime 120, masks [A, B],
	 * threshold 0.5, systemUnit U and sequence 42. Each split takes a regular expression, and only
	 * the text between the first and second key separator is used as the value.
	 */
	public void parseRefData(String refData) {
		String[] pairedElements = refData.split(this.refDataElementsSeparator);
		
		for (String s : pairedElements) {
			String[] keyValue = s.split(this.refDataKeySeparator);
			
			// Empty segments, such as the one between "##", are skipped here.
			if (keyValue.length > 0 && keyValue[0] != null && keyValue[0].length() > 0) {
				// Data value positions are fixed: index 2 is the cache time, 4 the masks list and
				// 5 the threshold. A missing position leaves its field as it was.
				if (keyValue[0].equalsIgnoreCase(this.dataKey)) {
					if (keyValue.length > 1) {
						String[] dataValues = keyValue[1].split(this.refDataValueSeparator);
						if (dataValues.length > 0) {
							String distVersion = dataValues[0];
							// do nothing
						}
						
						if (dataValues.length > 1) {
							try {
								Integer refreshAttemps = Integer.parseInt(dataValues[1]);
							} catch (NumberFormatException e) {
							}
						}

						if (dataValues.length > 2){
							try{
								// A non-numeric cache time is ignored, so getTimeout keeps the
								// previous value or the default.
								cacheTime = Long.parseLong(dataValues[2]);
							} catch(NumberFormatException e) {
							}
						}

						if (dataValues.length > 3){
							try{
								Long timeout = Long.parseLong(dataValues[3]);
							} catch(NumberFormatException e) {
							}
						}

						if (dataValues.length > 4) {
							// Masks are split again on their own separator, "," by default.
							this.masks = dataValues[4].split(this.refDataMasksSeparator);
						}

						if (dataValues.length > 5){
							try{
								threshold = Double.parseDouble(dataValues[5]);
							} catch (NumberFormatException e) {
							}
						}

						if (dataValues.length > 6){
							try{
								Long expiryToleranceMinutes = Long.parseLong(dataValues[6]);
							} catch (NumberFormatException e) {
							}
							if (dataValues.length > 7){
								try{
									Integer maxAttemptsToInitKey = Integer.parseInt(dataValues[7]);
								} catch (NumberFormatException e) {
								}
							}
						}
					}
				}else if (keyValue[0].equalsIgnoreCase(this.pubKey)) {
					// Pub elements keep every value separated by the value separator.
					if (keyValue.length > 1) {
						this.pubElements = keyValue[1].split(this.refDataValueSeparator);
					}
				} else if (keyValue[0].equalsIgnoreCase(this.systemUnitKey)) {
					// The system unit and the locale are stored as raw strings.
					if (keyValue.length > 1) {
						this.systemUnit = keyValue[1];
					}
				} else if (keyValue[0].equalsIgnoreCase(this.localeKey)) {
					if (keyValue.length > 1) {
						this.systemLocale = keyValue[1];
					}
				} else if (keyValue[0].equalsIgnoreCase(this.gprsConfKey)) {
					if (keyValue.length > 1) {
						String[] gprsElements = keyValue[1].split(this.refDataValueSeparator);
						
						if (gprsElements.length > 0) {
							// just skip furtherment
							String host = gprsElements[0];
						}

						if (gprsElements.length > 1) {
							String user = gprsElements[1];
						}

						if (gprsElements.length > 2) {
							String password = gprsElements[2];
						}

						if (gprsElements.length > 3) {
							try {
								Integer maxDayAttempt = Integer.parseInt(gprsElements[3]);
							} catch (NumberFormatException nfe) {
							}
						}

						if (gprsElements.length > 4) {
							String smscPrivate = gprsElements[4];
						}

						if (gprsElements.length > 5) {
							String smscPublic = gprsElements[5];
						}

						if (gprsElements.length > 6) {
							String echoPrivate = gprsElements[6];
						}

						if (gprsElements.length > 7) {
							String echoPublic = gprsElements[7];
						}

						if (gprsElements.length > 8) {
							String debugTel = gprsElements[8];
						}
					}
				} else if (keyValue[0].equalsIgnoreCase(this.marketingMsgKey)) {
					if (keyValue.length > 1) {
						String marketingMsg = keyValue[1];
					}
				} else if (keyValue[0].equalsIgnoreCase(this.gprsEndpointKey)) {
					if (keyValue.length > 1) {
						// Endpoint and method keys are matched ignoring case, and their values are
						// stored as given.
						this.gprsEndpoint = keyValue[1];
						String.format("Parsed %s with value %s", this.gprsEndpointKey, this.gprsEndpoint);
					}
				} else if (keyValue[0].equalsIgnoreCase(this.gprsEchoMethodKey)) {
					if (keyValue.length > 1) {
						this.gprsEchoMethod =  keyValue[1];
						String.format("Parsed %s with value %s", this.gprsEchoMethodKey, this.gprsEchoMethod);
					}
				} else if (keyValue[0].equalsIgnoreCase(this.gprsSmscMethodKey)) {
					if (keyValue.length > 1) {
						this.gprsSmscMethod =  keyValue[1];
						String.format("Parsed %s with value %s", this.gprsSmscMethodKey, this.gprsSmscMethod);
					}
				} else if (this.gprsBestIpMethodKey.equals(keyValue[0]) && keyValue.length > 1) {
					// Unlike the keys above, this key is matched case-sensitively and only when it
					// has a value. Otherwise the segment falls through to the web view and
					// sequence checks.
					this.bestIpMethod = keyValue[1];
					String.format("Parsed %s with value %s", this.gprsBestIpMethodKey, this.bestIpMethod);
				} else if (keyValue[0].equals(this.webViewUrlKey)) {
					// The web view key is also matched case-sensitively.
					if (keyValue.length > 1) {
						this.webViewUrl = keyValue[1];
						String.format("Parsed %s with value %s", this.webViewUrlKey, this.webViewUrl);
					}
				} else if (keyValue.length == 1) {
					// Reached only by a segment with no key separator and no matching key; a
					// number there becomes the sequence, and anything else is ignored.
					try {
						this.sequence = Long.parseLong(keyValue[0]);
					} catch (NumberFormatException nfe) {
					
					}
				}
			}
		}
	}
	
	public String getSystemLocale() {
		return systemLocale;
	}
	
	public String[] getMasks() {
		return masks;
	}
	
	/**
	 * Falls back to 60 when no data segment has supplied a numeric cache time.
	 */
	public Long getTimeout() {
		return cacheTime == null ? RefDataConfig.defaultTimeout : cacheTime;
	}
	
	public String[] getPubElements() {
		return this.pubElements;
	}
	
	public String getWebViewUrl() {
		return this.webViewUrl;
	}
	
	public String getSystemUnit() {
		return this.systemUnit;
	}
	
	/**
	 * Returns 0 until a bare numeric segment has been parsed.
	 */
	public Long getSequence() {
		return this.sequence;
	}
}
