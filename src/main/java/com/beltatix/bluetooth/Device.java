package com.beltatix.bluetooth;

/**
 * POJO for a low-level bluetooth device
 */
public class Device {

	public String name;

	public String address;
}
