package com.zendania.delphibluetoothservice;

/**
 * Sensor request codes. Per the names, the high byte is the OBD-II PID number, for example 0x0C00
 * for engine RPM and 0x0D00 for vehicle speed. The low byte is 0 except for MIL and
 * MONITOR_STATUS_THIS_DRIVING_CYCLE. MIL (0x0101) and MONITOR_STATUS_SINCE_DTC_CLEARED (0x0100)
 * differ only in that low byte, and PIDDecoder compares against MIL. Coolant temperature has two
 * codes, 0x0500 and 0x6700.
 */
public class PIDSensorCodes {

    //Calculated load value
    public static final int CALCULATED_LOAD_VALUE =0x400;

    //Engine coolant temperature
    public static final int ENGINE_COOLANT_TEMP =0x500;

    //engine coolant temperature
    public static final int ENGINE_COOLANT_TEMPERATURE = 0x6700;

    //Engine Oil Temperature
    public static final int ENGINE_OIL_TEMPERATURE = 0x5C00;

    //Fuel Pressure
    public static final int FUEL_PRESSURE =0x0A00;

    //Fuel rail pressure
    public static final int FUEL_RAIL_PRESSURE = 0x2300;

    //Engine RPM
    public static final int ENGINE_RPM =0x0C00;

    //Vehicle Speed
    public static final int VEHICLE_SPEED = 0x0D00;

    //Ignition timing advance
    public static final int IGNITION_TIMING_ADVANCE = 0x0E00;

    //Intake air temperature
    public static final int INTAKE_AIR_TEMP =0x0F00;

    //Air flow rate from MAF
    public static final int AIR_FLOW_RATE_FROM_MAF =0x1000;

    //Absolute throttle position
    public static final int ABSOLUTE_THROTTLE_POSITION_SENSOR=0x1100;

    //Commanded EGR
    public static final int COMMANDED_EGR=0x2C00;

    // EGR Error
    public static final int EGR_ERROR= 0x2d00;

    //Commanded evaporative purge
    public static final int COMMANDED_EVAPORATIVE_PURGE =0x2e00;

    //Fuel tank level input
    public static final int FUEL_LEVEL_INPUT = 0x2f00;

    //Distance traveled with MIL on
    public static final int DISTANCE_TRAVELLED_WITH_MIL_ON = 0x2100;

    //Time run with MIL on
    public static final int TIME_RUN_WITH_MIL_ON = 0x4D00;

    //Distance since codes cleared
    public static final int DISTANCE_SINCE_DTC_CLEARED = 0x3100;

    /**
     * Time since engine start, high byte 0x1F.
     */
    public static final int TIME_SINCE_ENGINE_START = 0x1F00;

    //Control module voltage
	public static final int CONTROL_MODULE_VOLTAGE =0x4200;

    //Ambient air temperature
    public static final int AMBIENT_AIR_TEMP = 0x4600;

    //Hybrid battery remaining life
    public static final int HYBRID_BATTERY_REMAINING_LIFE = 0x5B00;

    //Catalyst Temperature Bank 1, sensor 1
    public static final int CATALYST_TEMP_BANK_ONE_SENSOR_ONE = 0x3c00;

    //Catalyst Temperature Bank 2, sensor 1
    public static final int CATALYST_TEMP_BANK_TWO_SENSOR_ONE = 0x3d00;

    //Catalyst Temperature Bank 1, sensor 2
    public static final int CATALYST_TEMP_BANK_ONE_SENSOR_TWO = 0x3e00;

    //Catalyst Temperature Bank 2, sensor 2
    public static final int CATALYST_TEMP_BANK_TWO_SENSOR_TWO = 0x3f00;

    //Charge air cooler temperature
    public static final int CHARGE_AIR_COOLER_TEMP = 0x7700;

    //FuelSystem
    public static final int FUEL_SYSTEM = 0x0300;

    // Freeze DTC
    public static final int FREEZE_DTC = 0x0200;

    // Monitor status
    public static final int MIL = 0x0101;

    // Monitor status
    public static final int MONITOR_STATUS_SINCE_DTC_CLEARED = 0x0100;
    /**
     * Monitor status for this driving cycle. It carries the same 0x01 low byte as MIL.
     */
    public static final int MONITOR_STATUS_THIS_DRIVING_CYCLE = 0x4101;

    //Evap system vapor pressure
    public static final int EVAP_SYSTEM_VAPOR_PRESSURE = 0x3200;

    //Variable Geometry turbo (VGT) control
    public static final int VARIABLE_GEO_TURBO_CONTROL = 0x7100;

    //Boost pressure control
    public static final int BOOST_PRESSURE_CONTROL = 0x7000;

}
