/*
 * Maps numeric sensor ids to a label string resource, an icon drawable and a display string with a
 * unit suffix. Both lookup tables are static and are built lazily by the first call to their
 * getter, then reused. formatSensorValue uses no table; its switch cases are the decimal forms of
 * the same hex keys, for example 1280 is 0x0500 and 23552 is 0x5C00.
 */
package com.zendania.cm.carhealth;

import android.util.SparseArray;

import com.zendania.cm.R;
import com.zendania.delphibluetoothservice.pid.PIDFloatType;
import com.zendania.delphibluetoothservice.pid.PIDResponseType;

public class PIDMappings {
	
	private static SparseArray<Integer> pidLabelIds = null;
	private static SparseArray<Integer> pidImageIds = null;

	public static int getPIDLabelId(int sensorId) {
		
		if(pidLabelIds == null) {
			initialisePIDLabelIds();
		}
		
		// indexOfKey is negative for an id missing from the table. Such ids get
		// R.string.unknown_sensor_id instead of SparseArray's null default, which would fail when
		// unboxed to the int return type.
		return pidLabelIds.indexOfKey(sensorId) >= 0 ? pidLabelIds.get(sensorId) : R.string.unknown_sensor_id;
	}
	
	public static int getPIDImageResource(int sensorId) {
		
		// The placeholder remains the result for any id without an entry. For example 0x0400 has a
		// label but no icon entry, so it shows this image.
		int imageResource = R.drawable.ch_gears_placeholder_icon;
		
		if(pidImageIds == null) {
			initialisePIDImageIds();
		}
		
		if(pidImageIds.get(sensorId) != null) {
			imageResource = pidImageIds.get(sensorId);
		}
		
		return imageResource;
		
	}
	
	private static void initialisePIDLabelIds() {
		// Two ids, 0x0500 and 0x6700, share the coolant temperature label, so different sensors
		// can display the same text.
		pidLabelIds = new SparseArray<Integer>();
		pidLabelIds.put(0x0500, R.string.engine_coolant_temp);
		pidLabelIds.put(0x6700, R.string.engine_coolant_temp);
		pidLabelIds.put(0x2F00, R.string.fuel_level_input);
		pidLabelIds.put(0x0F00, R.string.intake_air_temp);
		pidLabelIds.put(0x2100, R.string.distance_travelled_mil);
		pidLabelIds.put(0x4D00, R.string.time_run_mil);
		pidLabelIds.put(0x5B00, R.string.hybrid_battery_life);
		pidLabelIds.put(0x5C00, R.string.engine_oil_temp);
		pidLabelIds.put(0x7000, R.string.boost_pressure_control);
		pidLabelIds.put(0x7100, R.string.variable_geo_control);
		pidLabelIds.put(0x7700, R.string.charge_air_temp);
		pidLabelIds.put(0x4200, R.string.battery_voltage);
		pidLabelIds.put(0x0400, R.string.calculated_load_value);

	}
	
	private static void initialisePIDImageIds() {
		pidImageIds = new SparseArray<Integer>();
		pidImageIds.put(0x0500,R.drawable.ch_coolantl_icon);
		pidImageIds.put(0x6700,R.drawable.ch_coolantl_icon);
		pidImageIds.put(0x2F00,R.drawable.ch_fuel_icon);
		pidImageIds.put(0x0F00,R.drawable.ch_gears_placeholder_icon);
		pidImageIds.put(0x2100,R.drawable.ch_gears_placeholder_icon);
		pidImageIds.put(0x4D00,R.drawable.ch_gears_placeholder_icon);
		pidImageIds.put(0x5B00,R.drawable.ch_battery_icon);
		pidImageIds.put(0x5C00,R.drawable.ch_coolantl_icon);
		pidImageIds.put(0x7000,R.drawable.ch_coolantl_icon);
		pidImageIds.put(0x7100,R.drawable.ch_coolantl_icon);
		pidImageIds.put(0x7700,R.drawable.ch_coolantl_icon);
		pidImageIds.put(0x4200,R.drawable.ch_battery_icon);
		
	}
	
	/**
	 * Returns an empty string for any id without a case, for example 0x4D00 (19712) or 0x0400
	 * (1024), even though both have labels. Every listed case casts sensorValue to PIDFloatType,
	 * so any other response type for those ids throws ClassCastException.
	 */
	public static String formatSensorValue(int id, PIDResponseType sensorValue){
		
		float sensorValueFloat = 0;
		String formattedValue = "";
		
		switch(id){
			case 1280://Engine Coolant Temperature
				sensorValueFloat = ((PIDFloatType)sensorValue).getValue();
				// Formats to one decimal place in the default locale, then appends the unit, so a
				// value of 87.0 becomes "87.0C".
				formattedValue = String.format("%.1f", sensorValueFloat) + "C";
				break;
			case 23552://Engine Oil Temperature
				sensorValueFloat = ((PIDFloatType)sensorValue).getValue();
				formattedValue = String.format("%.1f", sensorValueFloat) + "C";
				break;
			case 26368://Engine Coolant Temperature
				sensorValueFloat = ((PIDFloatType)sensorValue).getValue();
				formattedValue = String.format("%.1f", sensorValueFloat) + "C";
				break;
			case 12032:	//Fuel Tank Level Input
				sensorValueFloat = ((PIDFloatType)sensorValue).getValue();
				// The percent sign is appended after formatting, so it is never read as a format
				// specifier. A value of 42.5 becomes "42.5%".
				formattedValue = String.format("%.1f", sensorValueFloat) + "%";
				break;
			case 3840://Engine Intake Air Temperature
				sensorValueFloat = ((PIDFloatType)sensorValue).getValue();
				formattedValue = String.format("%.1f", sensorValueFloat) + "C";
				break;
			case 8448://Distance travelled with MIL on
				sensorValueFloat = ((PIDFloatType)sensorValue).getValue();
				formattedValue = String.format("%.1f", sensorValueFloat) + "km";
				break;
			case 16896://Battery Voltage
				sensorValueFloat = ((PIDFloatType)sensorValue).getValue();
				// A voltage of 12.6 becomes "12.6v".
				formattedValue = String.format("%.1f", sensorValueFloat) + "v";
				break;
			case 30464://Charge Air Temperature
				sensorValueFloat = ((PIDFloatType)sensorValue).getValue();
				formattedValue = String.format("%.1f", sensorValueFloat) + "C";
				break;
		}
		
		
		return formattedValue;
	}

}
