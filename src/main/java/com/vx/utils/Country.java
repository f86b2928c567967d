/*
 * Plain holder pairing a country's display name with its dialing code.
 */
package com.vx.utils;

public class Country {
	public String name;
	public String phoneCode;
}
