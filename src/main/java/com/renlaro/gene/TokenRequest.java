/*
 * Holds the device, locale and push fields sent when saving a token.
 */
package com.renlaro.gene;

import androidx.annotation.Keep;

@Keep
public class TokenRequest {
	public String devId;
	public String country;
	public String token;
	public String pushType;
	public String lang;
}
