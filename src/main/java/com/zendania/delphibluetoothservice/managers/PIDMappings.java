/*
 * Turns a decoded PID response into display text for a sensor ID. Float sensors get one decimal
 * place and a unit suffix (C, %, v or km), and the lamp sensor becomes ON or OFF. The caller must
 * pass the PIDResponseType subclass that matches the sensor, because each branch casts to it.
 */
package com.zendania.delphibluetoothservice.managers;

import com.zendania.delphibluetoothservice.pid.PIDFloatType;
import com.zendania.delphibluetoothservice.pid.PIDMilType;
import com.zendania.delphibluetoothservice.pid.PIDResponseType;

public class PIDMappings {

	/**
	 * Unknown sensor IDs, a failed cast and a null type all end with the empty string. The catch
	 * blocks print the sensor ID and the message instead of passing the exception on.
	 */
	public static String formatSensorValue(int sensorId, PIDResponseType type) throws ClassCastException {
		String formattedValue = "";
		switch(sensorId) {
		
			// temperature sensors
			case 1280:
			case 3840:
			case 23552:
			case 26368:
			case 30464:
				try {
				float value = ((PIDFloatType) type).getValue();
                // String.format uses the default locale, so 23.46f becomes "23.5C" here but may
                // get a comma separator in other locales.
                formattedValue = String.format("%.1f",value) + "C"; //get float value and give it 1 decimal place
				}catch (Exception e) {System.out.println("sensorId " + sensorId + " " + e.getMessage());}
				break;

			// percentage sensors
			case 1024:
			case 12032:
				try {
				float value = ((PIDFloatType) type).getValue();
                formattedValue = String.format("%.1f",value) + "%"; //get float value and give it 1 decimal place
				}catch (Exception e) {System.out.println("sensorId " + sensorId + " " + e.getMessage());}
				break;

			// voltage
			case 16896:
				try {
				float value = ((PIDFloatType) type).getValue();
                formattedValue = String.format("%.1f",value) + "v"; //get float value and give it 1 decimal place
				}catch (Exception e) {System.out.println("sensorId " + sensorId + " " + e.getMessage());}
				break;

			// malfunction indicator lamp
			case 257:
				try {
					boolean value = ((PIDMilType) type).getValue();
					if (value) return "ON";
					else return "OFF";
				}catch (Exception e) {System.out.println("sensorId " + sensorId + " " + e.getMessage());}
				break;

			// distance
			case 8448:
				try {
				float value = ((PIDFloatType) type).getValue();
                formattedValue = String.format("%.1f",value) + "km";
				}catch (Exception e) {System.out.println("sensorId " + sensorId + " " + e.getMessage());}
				break;

		}
		return formattedValue;
	}
	
}
